/*
 * Declares CRUD access to maintenance records, plus getOne, which picks one record for a given
 * sink id.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamMaintenance;

import java.util.List;

public interface AamMaintenanceDao {
    List<AamMaintenance> getAll();

    AamMaintenance getOne(int sinkId);

    void create(AamMaintenance aamMaintenance);

    AamMaintenance getById(int id);

    void update(AamMaintenance aamMaintenance);

    void delete(int id);
}
