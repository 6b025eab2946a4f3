/*
 * Contract for playlist items. It gets, saves, adds to a playlist by propid, lists a playlist and
 * deletes by item or id. It also reverse-looks-up the playlists using a library item.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPlaylistItem;

import java.util.List;

/**
 * Items of the playlists (aam_playlist_item), each playing one library item.
 */
public interface AamPlaylistItemDao {

  AamPlaylistItem getItem(Integer itemId);

  void saveItem(AamPlaylistItem aamPlaylistItem);

  void deleteItem(AamPlaylistItem aamPlaylistItem);

  void deleteItem(int aamPlaylistItemId);

  AamPlaylistItem addItem(Integer propid, AamPlaylistItem aamPlaylistItem);

  List<AamPlaylistItem> getPlaylistItems(int playlistId);

  /**
   * The playlists that play the library item fileId, once per item.
   */
  List<Integer> getPlaylistIdsByFileId(Integer fileId);
}
