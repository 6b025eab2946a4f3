/*
 * Mapper entity base holding a database-generated identity id and an integer keyid, with Lombok
 * supplying accessors and toString.
 */
package com.dortedex.aam.admin.db.model.base;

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
