package cz.nn.admin.certificates.model.sub;

import cz.nn.admin.certificates.model.base.X509StoreReqResultBase;
import cz.nn.common.enums.X509EStoreResult;
import cz.nn.common.persistence.enums.EnumConverterBase;

/**
 * Model class for the X.509 store request result database object mapping
 */
public class X509StoreReqResult extends X509StoreReqResultBase {

    /**
     * Gets the  ResultEnum enum value.
     *
     * @return the  value.
     */
    public X509EStoreResult getResultEnum() {
        // Reads the stored result code back into an enum. This is the reverse of setResultEnum,
        // which stores only the code.
        EnumConverterBase<X509EStoreResult> enumConverterBase = new EnumConverterBase<>(X509EStoreResult.class);
        return enumConverterBase.convertToEntityAttribute(getResult());
    }

    /**
     * Sets the  ResultEnum enum value.
     *
     * @param categoryEnum result status
     */
    public void setResultEnum(X509EStoreResult categoryEnum) {
        // Only the code is persisted. A null argument throws NullPointerException here.
        this.setResult(categoryEnum.getCode());
    }

    @Override
    public String toString() {
        return "X509StoreReqResult(super=" + super.toString() + ")";
    }
}
