package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.NetInterfaceAddrTypeBase;

/**
 * A logical address type of the network interfaces (table net_interface_addr_type).
 */
public class NetInterfaceAddrType extends NetInterfaceAddrTypeBase {

  /**
   * Field names for loadManyByFields.
   */
  public static final class Fields {
    public static final String type = "type";

    private Fields() {
    }
  }
}
