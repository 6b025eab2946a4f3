/*
 * Adds an X509EStoreResult enum view over the inherited integer result code. The getter converts
 * the stored code through EnumConverterBase, and the setter writes back the enum's code.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.X509StoreReqResultBase;

import cz.nn.common.enums.X509EStoreResult;
import cz.nn.common.persistence.enums.EnumConverterBase;

import lombok.ToString;

@ToString(callSuper = true)
public class X509StoreReqResult extends X509StoreReqResultBase {

    public X509EStoreResult getResultEnum() {
        // A new converter is built on each call to map the stored result code to its enum
        // constant.
        EnumConverterBase<X509EStoreResult> enumConverterBase = new EnumConverterBase(X509EStoreResult.class);
        return enumConverterBase.convertToEntityAttribute(this.getResult());
    }

    public void setResultEnum(X509EStoreResult categoryEnum) {
        // The argument must not be null, because getCode is called on it directly.
        this.setResult(categoryEnum.getCode());
    }
}
