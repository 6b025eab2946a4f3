package cz.nn.common.spring.web.security.model.sub;

import com.dortedex.aam.admin.db.model.base.SecUsersBase;

import cz.nn.nnmapper.Assoc;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * User of the security library (table sec_users) with its role maps.
 */
@Getter
@Setter
public class SecUsers extends SecUsersBase {

    /**
     * Role maps whose srcid is this user's id.
     */
    @Assoc(fkThere = "srcid=id")
    private List<SecRoleMaps> secRoleMaps = new ArrayList<>();
}
