/*
 * Declares saving, loading by id and listing of MediaNetSource records.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.MediaNetSource;

import java.util.List;

public interface MediaNetSourceDao {

    void save(MediaNetSource mediaNetSource);

    MediaNetSource getNetSource(Integer id);

    List<MediaNetSource> getAll();
}
