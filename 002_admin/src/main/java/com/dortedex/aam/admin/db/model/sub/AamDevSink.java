package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevSinkBase;

import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Sink row with its status, zone links, owning device and maintenance entry.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class AamDevSink extends AamDevSinkBase {
    
    /**
     * Matched through the sinkid column on the status row.
     */
    @Assoc(fkThere = "sinkid")
    private AamDevSinkStat aamDevSinkStat;
    
    @Assoc(fkThere = "sinkid")
    private List<AamZoneSink> aamZoneSinks;
    
    /**
     * This row's devid points at the device id.
     */
    @Assoc(fkHere = "devid=id")
    private AamDev aamDev;
    
    /**
     * Pairs with AamMaintenance.aamDevSink through int1; change both ends together.
     */
    @Assoc(fkThere = "int1")
    private AamMaintenance aamMaintenance;
}
