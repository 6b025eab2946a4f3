/*
 * Keeps a nullable integer key plus a repeat count and a shuffle flag; both are primitives that
 * default to 0 and false on a new object.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

public class AamPlaylistBase {

@Id(type = IdType.IDENTITY)
protected Integer id;

/**
 * No bounds are enforced here: setRepeatcount accepts any int, including negatives.
 */
protected int repeatcount;

protected boolean shuffle;

public AamPlaylistBase() {
}

public Integer getId(){
    return this.id;
}

public int getRepeatcount(){
    return this.repeatcount;
}

public boolean isShuffle(){
    return this.shuffle;
}

public void setId(final Integer id){
    this.id=id;
}

public void setRepeatcount(final int repeatcount){
    this.repeatcount=repeatcount;
}

public void setShuffle(final boolean shuffle){
    this.shuffle=shuffle;
}
}
