package cz.nn.admin.certificates.model.sub;

import cz.nn.admin.certificates.model.base.X509CertsBase;

/**
 * Model class for the X.509 certificates database object mapping
 */
public class X509Certs extends X509CertsBase {
	
}
