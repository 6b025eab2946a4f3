package cz.nn.admin.certificates.model.sub;

import cz.nn.admin.certificates.model.base.X509StoreReqBase;

/**
 * Model class for the X.509 store request database object mapping
 */
public class X509StoreReq extends X509StoreReqBase {

    @Override
    public String toString() {
        // Wraps the base class text so that log output shows the subclass name.
        return "X509StoreReq(super=" + super.toString() + ")";
    }
}
