/*
 * Reads and saves session queues through one relation aliased q.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamSessionQueue;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class AamSessionQueueDaoImpl implements AamSessionQueueDao {

    private final DSConf dsConf;
    private final Relation<AamSessionQueue> relation = new Relation<>(AamSessionQueue.class).withAlias("q");

    public AamSessionQueueDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public AamSessionQueue getDefaultQueue(int siteId) {
        // The lowest id among the site's queues counts as first; e.g. site 2 with queues 4 and 9
        // yields queue 4.
        return relation.selectOne(dsConf, "where q.siteid = :siteId order by q.id limit 1", Map.of("siteId", siteId));
    }

    @Override
    public void save(AamSessionQueue aamSessionQueue) {
        relation.save(dsConf, aamSessionQueue);
    }
}
