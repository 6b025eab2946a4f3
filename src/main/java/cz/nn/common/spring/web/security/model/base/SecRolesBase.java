/*
 * Mapped role row whose id is generated by the database.
 */
package cz.nn.common.spring.web.security.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

/**
 * Columns of sec_roles.
 */
@Getter
@Setter
public class SecRolesBase {

    @Id(type = IdType.IDENTITY)
    protected Integer id;
    /**
     * convertToRoles returns this name as it is stored.
     */
    protected String name;
}
