/*
 * Mutable certificate record holding id, flags, descr, a LocalDateTime validto and the issuerid
 * that findByIssuerId filters on, with Lombok accessors.
 */
package cz.nn.admin.certificates.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class X509CertsBase {

    @Id(type = IdType.IDENTITY)
    private Integer id;
    private Integer flags;
    private String descr;
    private LocalDateTime validto;
    private Integer issuerid;

}
