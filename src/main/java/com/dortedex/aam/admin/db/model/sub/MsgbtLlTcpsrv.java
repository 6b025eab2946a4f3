package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.MsgbtLlTcpsrvBase;

/**
 * The TCP server of a message channel (table msgbt_ll_tcpsrv, id = msgbt_chan.id).
 */
public class MsgbtLlTcpsrv extends MsgbtLlTcpsrvBase {
}
