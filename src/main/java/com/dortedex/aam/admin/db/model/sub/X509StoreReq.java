/*
 * Concrete store request entity whose toString includes the fields of its base type.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.X509StoreReqBase;

import lombok.ToString;

@ToString(callSuper = true)
public class X509StoreReq extends X509StoreReqBase {

}
