/*
 * Implements MediaNetSourceDao with a Relation built per call, each set up for its own use. save
 * uses withNonInsertableNulls, single loads add a to-many join to MediaNetSourceEntry, and listing
 * uses a plain relation.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.MediaNetSource;
import com.dortedex.aam.admin.db.model.sub.MediaNetSourceEntry;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToMany;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MediaNetSourceDaoImpl implements MediaNetSourceDao {

    @Autowired
    private DSConf dsConf;

    @Override
    public void save(MediaNetSource mediaNetSource) {
        Relation<MediaNetSource> relation = new Relation<>(MediaNetSource.class).withNonInsertableNulls();
        relation.save(dsConf, mediaNetSource);
    }

    @Override
    public MediaNetSource getNetSource(Integer id) {
        Relation<MediaNetSource> relation = new Relation<>(MediaNetSource.class).withJoins(
            new ToMany<>(MediaNetSourceEntry.class)
        );
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public List<MediaNetSource> getAll() {
        // This relation declares no join, so unlike getNetSource the list is loaded without the
        // MediaNetSourceEntry relation.
        Relation<MediaNetSource> relation = new Relation<>(MediaNetSource.class);
        return relation.loadManyAll(dsConf);
    }
}
