/*
 * Plain mapped row with Lombok accessors; the database assigns id on insert.
 */
package cz.nn.common.spring.web.security.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

/**
 * Columns of sec_role_maps: grants role roleid to user srcid.
 */
@Getter
@Setter
public class SecRoleMapsBase {

    @Id(type = IdType.IDENTITY)
    protected Integer id;
    /**
     * There is one row per role held, so a user with three roles has three rows.
     */
    protected Integer srcid;
    protected Integer roleid;
}
