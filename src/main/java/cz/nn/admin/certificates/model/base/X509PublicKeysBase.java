/*
 * Mapped row holding one stored public key, with accessors from Lombok. The id is marked as an
 * identity key.
 */
package cz.nn.admin.certificates.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class X509PublicKeysBase {

    @Id(type = IdType.IDENTITY)
    private Integer id;
    /**
     * DER encoded X.509 SubjectPublicKeyInfo of an RSA key.
     */
    private byte[] data;

}
