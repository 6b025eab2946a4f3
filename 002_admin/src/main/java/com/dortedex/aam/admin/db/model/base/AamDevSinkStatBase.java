package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AamDevSinkStatBase {

    // Indicates unique ID. Set by passed ID, database sequence, or identity
    @Id(type = IdType.PASSED)
    protected Integer sinkid;
    // column sourceid
    protected Integer sourceid;
    // column volume
    protected Integer volume;
    // column ipaddr
    protected String ipaddr;
    // column port
    protected Integer port;
    // column overrun
    protected Integer overrun;
    // column underrun
    protected Integer underrun;
    // column correction
    protected Integer correction;
    // column avrdelay
    protected Integer avrdelay;
    // column rx
    protected Integer rx;
    // column lost
    protected Integer lost;
    // column resync
    protected Integer resync;
    // column connecttime
    protected java.sql.Timestamp connecttime;
    // column updatetime
    protected java.sql.Timestamp updatetime;
    // column upcounter1
    protected Integer upcounter1;
    // column upcounter2
    protected Integer upcounter2;
    // column latency
    protected Integer latency;
    // column mute
    protected Boolean mute;
    // column streamtype
    protected Integer streamtype;

}
