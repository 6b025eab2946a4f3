/*
 * Reads and writes playlist items. A static RELATION, aliased api with a ToOnePrim join to the
 * library item aliased ali, is built once and shared by getItem and deleteItem(AamPlaylistItem);
 * the other methods build a fresh relation per call without the join. Lists come back either as
 * the items of one playlist in sequence order or as the ids of playlists that contain a given
 * file.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;
import com.dortedex.aam.admin.db.model.sub.AamPlaylistItem;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToOnePrim;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AamPlaylistItemDaoImpl implements AamPlaylistItemDao {

    @Autowired
    private DSConf dsConf;

    /**
     * Static, so all instances share one configured relation; it reads no instance state.
     */
    private static Relation<AamPlaylistItem> RELATION = new Relation<>(AamPlaylistItem.class)
            .withAlias("api")
            .withJoins(new ToOnePrim<>(AamLibraryItem.class)
                    .withAlias("ali"));


    @Override
    public AamPlaylistItem getItem(Integer itemId) {
        return RELATION.loadOneById(dsConf, itemId);
    }

    @Override
    public void saveItem(AamPlaylistItem aamPlaylistItem) {
        Relation<AamPlaylistItem> relation = new Relation<>(AamPlaylistItem.class).withAlias("api");
        relation.save(dsConf, aamPlaylistItem);
    }

    @Override
    public void deleteItem(AamPlaylistItem aamPlaylistItem) {
        RELATION.delete(dsConf, aamPlaylistItem);
    }

    @Override
    public void deleteItem(int aamPlaylistItemId) {
        Relation<AamPlaylistItem> relation = new Relation<>(AamPlaylistItem.class);
        relation.deleteOneById(dsConf, aamPlaylistItemId);
    }

    @Override
    public AamPlaylistItem addItem(Integer propid, AamPlaylistItem aamPlaylistItem){
        Relation<AamPlaylistItem> relation = new Relation<>(AamPlaylistItem.class);
        // Returns the same instance that was passed to save.
        relation.save(dsConf, aamPlaylistItem);
        return aamPlaylistItem;
    }

    @Override
    public List<AamPlaylistItem> getPlaylistItems(int playlistId) {
        Relation<AamPlaylistItem> relation = new Relation<>(AamPlaylistItem.class).withAlias("api");
        // Sorted ascending by api.sequence, using the alias set on this relation.
        return relation.selectMany(dsConf, "where api.playlistid=:playlistId order by api.sequence", Map.of("playlistId", playlistId));
    }

    @Override
    public List<Integer> getPlaylistIdsByFileId(Integer fileId){
        Relation<AamPlaylistItem> relation = new Relation<>(AamPlaylistItem.class);

        // One id per matching item, not deduplicated: a file used twice in one playlist puts that
        // playlist id in the list twice.
        return relation.selectMany(dsConf, "where fileid=:fileId", Map.of("fileId", fileId)).stream()
                .map(AamPlaylistItem::getPlaylistid)
                .collect(Collectors.toList());
    }
}
