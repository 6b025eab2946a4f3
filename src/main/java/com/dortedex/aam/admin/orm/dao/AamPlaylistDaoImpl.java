/*
 * Saves, loads and deletes playlists, building a Relation per call over the injected DSConf. save
 * and getPlaylist attach a ToMany join to playlist items, and getPlaylist nests a ToOnePrim
 * library item join under it, so each loaded item carries its library item. saveShallow and delete
 * use a bare playlist relation with no joins.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;
import com.dortedex.aam.admin.db.model.sub.AamPlaylist;
import com.dortedex.aam.admin.db.model.sub.AamPlaylistItem;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOnePrim;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AamPlaylistDaoImpl implements AamPlaylistDao{

    @Autowired
    private DSConf dsConf;


    @Override
    public void save(AamPlaylist aamPlaylist) {
        // The item join is configured with withNonInsertableNulls here as in getPlaylist; the
        // playlist relation itself is not.
        Relation<AamPlaylist> relation = new Relation<>(AamPlaylist.class).withJoins(
                new ToMany<>(AamPlaylistItem.class)
                        .withNonInsertableNulls());
        relation.save(dsConf, aamPlaylist);
    }

    @Override
    public void delete(int id) {
        Relation<AamPlaylist> relation = new Relation<>(AamPlaylist.class);
        relation.deleteOneById(dsConf, id);
    }

    @Override
    public AamPlaylist getPlaylist(Integer playlistId){
        Relation<AamPlaylist> relation = new Relation<>(AamPlaylist.class).withJoins(
                new ToMany<>(AamPlaylistItem.class)
                        .withNonInsertableNulls()
                .withJoins(new ToOnePrim<>(AamLibraryItem.class)
                ));
        return relation.loadOneById(dsConf, playlistId);
    }

    @Override
    public void saveShallow(AamPlaylist aamPlaylist){
        Relation<AamPlaylist> relation = new Relation<>(AamPlaylist.class);
        relation.save(dsConf, aamPlaylist);
    }
}
