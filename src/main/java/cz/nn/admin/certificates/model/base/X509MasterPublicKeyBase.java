/*
 * Record with an identity-typed id and a keyid, given Lombok getters, setters and a toString that
 * includes both fields.
 */
package cz.nn.admin.certificates.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class X509MasterPublicKeyBase {

    @Id(type = IdType.IDENTITY)
    private Integer id;
    private Integer keyid;

}
