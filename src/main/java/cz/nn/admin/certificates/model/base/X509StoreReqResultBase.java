/*
 * Result record holding a result code, storepars and resultpars strings, and a validto stored as
 * java.sql.Timestamp rather than the LocalDateTime used by X509CertsBase, with Lombok accessors.
 */
package cz.nn.admin.certificates.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class X509StoreReqResultBase {

    @Id(type = IdType.IDENTITY)
    private Integer id;
    private Integer result;
    private String storepars;
    private String resultpars;
    private Timestamp validto;

}
