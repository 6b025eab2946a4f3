/*
 * Declares playlist persistence: a deep save, a shallow save, delete by id and loading one
 * playlist.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPlaylist;

public interface AamPlaylistDao {

    void save(AamPlaylist aamPlaylist);

    void delete(int id);

    void saveShallow(AamPlaylist aamPlaylist);

    AamPlaylist getPlaylist(Integer playlistId);
}
