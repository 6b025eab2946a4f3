package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.SipStackRegistrarBase;

/**
 * A registration of a SIP stack user, written by the system core (table sip_stack_registrar).
 */
public class SipStackRegistrar extends SipStackRegistrarBase {
}
