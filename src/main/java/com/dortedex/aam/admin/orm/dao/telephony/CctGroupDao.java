/*
 * Contract for looking up a CCT group by its name and for saving a group.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctGroups;

import java.util.Optional;

/**
 * CCT user groups (cct_groups).
 */
public interface CctGroupDao {

    Optional<CctGroups> findCctGroupByName(String name);

    void saveCctGroup(CctGroups cctGroup);
}
