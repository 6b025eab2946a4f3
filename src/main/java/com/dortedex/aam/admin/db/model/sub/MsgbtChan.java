/*
 * Adds the TCP server association to the generated channel base. The mapper fills it through the
 * shared id, and getMsgbtLlTcpsrv reads it.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.MsgbtChanBase;

import cz.nn.nnmapper.Assoc;

/**
 * A message channel of the system core (table msgbt_chan) with the TCP server it listens on.
 */
public class MsgbtChan extends MsgbtChanBase {

    /**
     * The TCP server row shares the channel's id.
     */
    @Assoc(fkThere = "id")
    private MsgbtLlTcpsrv msgbtLlTcpsrv;

    public MsgbtLlTcpsrv getMsgbtLlTcpsrv() {
        return msgbtLlTcpsrv;
    }
}
