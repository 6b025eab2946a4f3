/*
 * Certificate record with flags, a description, a validity end time and an issuer id, all private
 * and reached only through Lombok accessors.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;
import lombok.Getter;
import lombok.Setter;

import java.time.LocalDateTime;

@Getter
@Setter
public class X509CertsBase {
    @Id(type = IdType.IDENTITY)
    private Integer id;
    private Integer flags;
    private String descr;
    /**
     * LocalDateTime holds no zone, so the stored instant depends on how callers interpret it.
     */
    private LocalDateTime validto;
    private Integer issuerid;
}
