/*
 * Deletes, loads and saves MediaNetSourceEntry rows for one source id through the injected
 * data-source configuration. Deletion runs raw SQL, while loading and saving each build their own
 * Relation.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.MediaNetSourceEntry;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MediaNetSourceEntryDaoImpl implements MediaNetSourceEntryDao {

    @Autowired
    private DSConf dsConf;

    @Override
    public void deleteAllWithSourceId(int sourceId) {
        // One plain SQL delete removes every entry of the source without loading them first.
        RsCommand.execute(dsConf, "delete from media_net_source_entry where sourceid=:sourceId",
            Map.of("sourceId", sourceId)
        );
    }

    @Override
    public List<MediaNetSourceEntry> loadBySourceId(int sourceId) {
        Relation<MediaNetSourceEntry> relation = new Relation<>(MediaNetSourceEntry.class);
        // The map holds one condition, so only entries whose sourceid equals the argument are
        // matched.
        return relation.loadManyByFields(dsConf, Map.of(
            MediaNetSourceEntry.Fields.sourceid, sourceId
        ));
    }

    @Override
    public void save(MediaNetSourceEntry mediaNetSourceEntry) {
        // The withNonInsertableNulls option is set only on this save's own Relation, so loading is
        // not affected by it.
        Relation<MediaNetSourceEntry> relation = new Relation<>(MediaNetSourceEntry.class).withNonInsertableNulls();
        relation.save(dsConf, mediaNetSourceEntry);
    }
}
