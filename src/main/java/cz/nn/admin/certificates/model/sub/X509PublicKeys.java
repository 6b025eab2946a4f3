package cz.nn.admin.certificates.model.sub;

import cz.nn.admin.certificates.model.base.X509PublicKeysBase;

/**
 * Model class for the X.509 public keys database object mapping
 */
public class X509PublicKeys extends X509PublicKeysBase {

}
