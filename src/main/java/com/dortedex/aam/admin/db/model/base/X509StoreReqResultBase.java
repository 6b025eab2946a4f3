/*
 * Mapper entity base for the outcome of a store request: an identity id, an integer result code,
 * store and result parameter strings, and a validto timestamp.
 */
package com.dortedex.aam.admin.db.model.base;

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
