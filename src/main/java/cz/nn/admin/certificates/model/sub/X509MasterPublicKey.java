package cz.nn.admin.certificates.model.sub;

import cz.nn.admin.certificates.model.base.X509MasterPublicKeyBase;

/**
 * Model class for the X.509 master public key database object mapping
 */
public class X509MasterPublicKey extends X509MasterPublicKeyBase {
}
