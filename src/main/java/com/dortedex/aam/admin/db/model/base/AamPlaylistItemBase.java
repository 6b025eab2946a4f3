/*
 * Mapped row that places one library item in a playlist: playlistid links to the playlist, fileid
 * to the item, and sequence orders the items.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

public class AamPlaylistItemBase {

@Id(type = IdType.IDENTITY)
protected Integer id;

protected Integer playlistid;

/**
 * The library item (aam_library_item.id) played.
 */
protected Integer fileid;

protected Integer sequence;

public AamPlaylistItemBase() {
}

public Integer getId(){
    return this.id;
}

public Integer getPlaylistid(){
    return this.playlistid;
}

public Integer getFileid(){
    return this.fileid;
}

public void setPlaylistid(final Integer playlistid){
    this.playlistid=playlistid;
}

public void setFileid(final Integer fileid){
    this.fileid=fileid;
}

/**
 * The only accessor for sequence in this class; there is no getter for it.
 */
public void setSequence(final Integer sequence){
    this.sequence=sequence;
}
}
