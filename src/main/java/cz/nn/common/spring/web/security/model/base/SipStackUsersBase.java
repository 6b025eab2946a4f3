/*
 * Mapped row with only a generated id and the port column.
 */
package cz.nn.common.spring.web.security.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

/**
 * The columns of sip_stack_users that the security DAOs read.
 */
@Getter
@Setter
public class SipStackUsersBase {

    @Id(type = IdType.IDENTITY)
    protected Integer id;
    /**
     * Boxed, so the field can hold null.
     */
    protected Integer port;
}
