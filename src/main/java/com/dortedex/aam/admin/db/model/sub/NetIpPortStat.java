package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.NetIpPortStatBase;

/**
 * An IP port in use on a node (table net_ip_port_stat), written by the system core on a rescan.
 */
public class NetIpPortStat extends NetIpPortStatBase {
}
