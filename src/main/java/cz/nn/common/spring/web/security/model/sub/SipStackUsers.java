package cz.nn.common.spring.web.security.model.sub;

import cz.nn.common.spring.web.security.model.base.SipStackUsersBase;

/**
 * SIP stack user (table sip_stack_users), read for the port that owns a user.
 */
public class SipStackUsers extends SipStackUsersBase {
}
