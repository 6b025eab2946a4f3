/*
 * Declares loading one MsgbtChan or a list of them, and two ways of saving a MsgbtChan.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.MsgbtChan;

import java.util.List;

public interface MsgbtChanDao {

    MsgbtChan getMsgbtChan();

    List<MsgbtChan> getMsgbtChans();

    void saveMsgbtChan(MsgbtChan msgbtChan);

    void saveMsgbtChan2(MsgbtChan msgbtChan);
}
