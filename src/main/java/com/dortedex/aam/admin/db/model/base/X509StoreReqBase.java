/*
 * Mapper entity base for a store request: an identity id, integer type and format codes, a pars
 * string, and raw key and data bytes.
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
public class X509StoreReqBase {
        
    @Id(type = IdType.IDENTITY)
    private Integer id;    
    private Integer type;
    private Integer format;
    private String pars;
    private byte[] key;
    private byte[] data;    
}
