/*
 * Loads and saves MsgbtChan rows through one relation aliased ch that also joins its
 * MsgbtLlTcpsrv. getMsgbtChan picks the speaker channel and saveMsgbtChan uses it as a guard,
 * while saveMsgbtChan2 saves whatever it is given.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.MsgbtChan;
import com.dortedex.aam.admin.db.model.sub.MsgbtLlTcpsrv;

import cz.nn.netspeaker.common.gen.enums.NspkSrvEMsgbChanType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;
import cz.nn.nnmapper.ToOne;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MsgbtChanDaoImpl implements MsgbtChanDao {

    @Autowired
    private DSConf dsConf;

    private Relation<MsgbtChan> relation = new Relation<>(MsgbtChan.class)
        .withAlias("ch")
        .withJoins(new ToOne<>(MsgbtLlTcpsrv.class));

    @Override
    public MsgbtChan getMsgbtChan() {
        // Joins msgbt_nspk_app on the same id and keeps rows whose cfg_type is the SPEAKER code,
        // ordered by id. Exactly two such rows are required, and the one with the lower id is
        // returned.
        List<MsgbtChan> msgbtChans = relation.loadMany(dsConf, new SimpleQuery("join msgbt_nspk_app a on ch.id=a.id where a.cfg_type=:cfgType order by ch.id",
            Map.of("cfgType", NspkSrvEMsgbChanType.SPEAKER.getCode())));
        if (msgbtChans.size() != 2)
            throw new IllegalStateException("Expected to have just 2 records in msgbt but found " + msgbtChans.size());

        return msgbtChans.get(0);
    }

    @Override
    public List<MsgbtChan> getMsgbtChans() {
        // Filters on the name column with the literal Speakers, not on cfg_type as getMsgbtChan
        // does.
        return relation.loadMany(dsConf, new SimpleQuery("where name=:name order by id",
            Map.of("name", "Speakers")
        ));
    }

    @Override
    public void saveMsgbtChan(MsgbtChan msgbtChan) {
        // The speaker query runs first, so if there are not exactly two speaker rows this throws
        // IllegalStateException before the ids are compared.
        MsgbtChan speakerChan = this.getMsgbtChan();
        if(!msgbtChan.getId().equals(speakerChan.getId()))
            throw new IllegalArgumentException("Not right instance of msgbt_chan passed");
        relation.save(dsConf, msgbtChan);
    }

    @Override
    public void saveMsgbtChan2(MsgbtChan msgbtChan) {
        relation.save(dsConf, msgbtChan);
    }
}
