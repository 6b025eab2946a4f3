/*
 * Declares one read that returns every node, ordered by id in the implementation.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfInstances;

import java.util.List;

/**
 * The nodes of the system (db_itf_instances).
 */
public interface DbItfInstancesDao {

    List<DbItfInstances> getAll();
}
