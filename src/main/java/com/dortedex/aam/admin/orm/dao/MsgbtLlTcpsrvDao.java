/*
 * Declares listing, loading by id and saving of MsgbtLlTcpsrv records.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.MsgbtLlTcpsrv;

import java.util.List;

public interface MsgbtLlTcpsrvDao {

    List<MsgbtLlTcpsrv> getAll();

    MsgbtLlTcpsrv getById(int id);

    void save(MsgbtLlTcpsrv msgbtLlTcpsrv);
}
