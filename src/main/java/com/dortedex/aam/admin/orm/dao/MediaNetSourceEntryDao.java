/*
 * Declares removal and lookup of MediaNetSourceEntry rows by their source id, plus saving a single
 * entry.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.MediaNetSourceEntry;

import java.util.List;

public interface MediaNetSourceEntryDao {

    void deleteAllWithSourceId(int sourceId);

    List<MediaNetSourceEntry> loadBySourceId(int sourceId);

    void save(MediaNetSourceEntry mediaNetSourceEntry);
}
