package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPlaylistItemBase;

import cz.nn.nnmapper.Assoc;

/**
 * Playlist item that also carries the library item whose id equals the fileid held in this row.
 */
public class AamPlaylistItem extends AamPlaylistItemBase {

  @Assoc(fkHere = "fileid=id")
  private AamLibraryItem aamLibraryItem;
}
