/*
 * Contract for the SIP server rows, keyed by virtual address: load one or all, save and delete.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.SipStackCfg;

import java.util.List;

/**
 * SIP servers (sip_stack_cfg), by id (the virtual address).
 */
public interface SipStackCfgDao {

    /**
     * @throws cz.nn.nnmapper.exception.NoRecordException when there is no such server
     */
    SipStackCfg load(Integer virtaddr);

    /**
     * All servers, sorted by id and therefore by virtual address.
     */
    List<SipStackCfg> loadAll();

    /**
     * Stores a server row.
     */
    void save(SipStackCfg sipStackCfg);

    void delete(Integer virtaddr);
}
