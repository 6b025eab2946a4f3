package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPlaylistBase;

import cz.nn.nnmapper.Assoc;

import java.util.List;

/**
 * Playlist row with its items; fkThere means each item row holds a playlistid equal to this
 * playlist's id, and setItems attaches a list directly.
 */
public class AamPlaylist extends AamPlaylistBase {

  @Assoc(fkThere = "playlistid=id")
  private List<AamPlaylistItem> items;

  public void setItems(List<AamPlaylistItem> items) {
    this.items = items;
  }
}
