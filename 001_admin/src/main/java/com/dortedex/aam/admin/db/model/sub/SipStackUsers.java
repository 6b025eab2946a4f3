package com.dortedex.aam.admin.db.model.sub;

/**
 * The SIP stack user of a device (table sip_stack_users).
 */
public class SipStackUsers extends cz.nn.common.spring.web.security.model.sub.SipStackUsers {
}
