/*
 * Represents one item with a key, a library id, a url flag, a path, a duration, artist, title and
 * album text, and two int result fields, all exposed through plain accessors. Boxed fields start
 * as null. The primitive fields start at false or 0 and can never be null.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

public class AamLibraryItemBase {

@Id(type = IdType.IDENTITY)
protected Integer id;

protected Integer libraryid;

/**
 * This is a primitive boolean, so its accessor is isUrl() rather than getUrl(). An unset value
 * reads as false.
 */
protected boolean url;

protected String path;

protected Integer duration;

protected String artist;

protected String title;

protected String album;

/**
 * A plain int cannot tell "not set" apart from 0. A new object reports 0 for both result_type and
 * result_id.
 */
protected int result_type;

protected int result_id;

public AamLibraryItemBase() {
}

public Integer getId(){
    return this.id;
}

public Integer getLibraryid(){
    return this.libraryid;
}

public boolean isUrl(){
    return this.url;
}

public String getPath(){
    return this.path;
}

public Integer getDuration(){
    return this.duration;
}

public String getArtist(){
    return this.artist;
}

public String getTitle(){
    return this.title;
}

public String getAlbum(){
    return this.album;
}

public int getResult_type(){
    return this.result_type;
}

public int getResult_id(){
    return this.result_id;
}

public void setId(final Integer id){
    this.id=id;
}

public void setLibraryid(final Integer libraryid){
    this.libraryid=libraryid;
}

public void setUrl(final boolean url){
    this.url=url;
}

public void setPath(final String path){
    this.path=path;
}

public void setDuration(final Integer duration){
    this.duration=duration;
}

public void setArtist(final String artist){
    this.artist=artist;
}

public void setTitle(final String title){
    this.title=title;
}

public void setAlbum(final String album){
    this.album=album;
}

public void setResult_type(final int result_type){
    this.result_type=result_type;
}

public void setResult_id(final int result_id){
    this.result_id=result_id;
}
}
