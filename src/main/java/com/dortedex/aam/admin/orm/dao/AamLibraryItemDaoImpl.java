/*
 * Reads and writes library item rows through the mapper's Relation, building a new Relation in
 * each method over the injected DSConf. Path lookups are limited to one library id and to rows
 * whose url flag is false. The list lookup splits very long path lists into several queries and
 * concatenates their results, while the directory lookup matches by path prefix with LIKE.
 * findItemWithLibraryById loads an item together with its library through an explicit join.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamLibrary;
import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;
import com.dortedex.aam.admin.util.ObjectFilter;
import com.google.common.collect.Lists;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;
import cz.nn.nnmapper.ToOnePrim;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AamLibraryItemDaoImpl implements AamLibraryItemDao {

    @Autowired
    private DSConf dsConf;
    /**
     * Equals Short.MAX_VALUE (32767). Lists that would bind more than this with libId are split,
     * so each query binds one partition plus libId.
     */
    private final int MAX_BIND_VARIABLES = Short.MAX_VALUE;


    @Override
    public void save(AamLibraryItem aamLibraryItem) {
        // Only save configures withNonInsertableNulls; the read and delete relations here use the
        // default setup.
        Relation<AamLibraryItem> relation = new Relation<>(AamLibraryItem.class).withNonInsertableNulls();
        relation.save(dsConf, aamLibraryItem);
    }

    @Override
    public List<AamLibraryItem> getAll() {
        Relation<AamLibraryItem> relation = new Relation<>(AamLibraryItem.class);
        return relation.loadManyAll(dsConf);
    }

    @Override
    public AamLibraryItem findById(Integer id) {
        Relation<AamLibraryItem> relation = new Relation<>(AamLibraryItem.class);
        // A missing id yields null rather than an empty Optional.
        return relation.loadOneByIdOpt(dsConf, id).orElse(null);
    }

    @Override
    public List<AamLibraryItem> findFilesByLibIdAndPaths(int libId, List<String> paths){
        // An empty path list returns an immutable empty list without touching the database.
        if(paths.isEmpty())
            return List.of();

        Relation<AamLibraryItem> relation = new Relation<>(AamLibraryItem.class);

        String condition = "where libraryid = :libId and path in (:paths) and not url";

        // Example: 32767 paths reach this branch and are cut into lists of 32766 and 1, so each
        // query binds at most 32767 values with libId; 32766 paths skip it and bind exactly 32767
        // in one query.
        if(paths.size() >= MAX_BIND_VARIABLES){
            // Partition into smaller lists to prevent setting too many bind variables.
            List<List<String>> partitionedPaths = Lists.partition(paths, MAX_BIND_VARIABLES - 1);

            List<AamLibraryItem> result = new ArrayList<>();

            for(List<String> pathsPart : partitionedPaths){
                // Results are appended in partition order, one query per partition.
                result.addAll(relation.loadMany(dsConf, new SimpleQuery(condition,
                        Map.of("libId", libId, "paths", pathsPart))));
            }
            return result;
        }
        else {
            return relation.loadMany(dsConf, new SimpleQuery(condition,
                    Map.of("libId", libId, "paths", paths)));
        }
    }

    @Override
    public List<AamLibraryItem> findFilesByLibIdAndDirectory(Integer libId, String dir) {
        // dir has its backslashes doubled, so it is a LIKE pattern of itself; the separator follows.
        Relation<AamLibraryItem> relation = new Relation<>(AamLibraryItem.class);
        // The separator gets the same backslash doubling, so with a backslash separator the
        // pattern ends in two backslashes then %, and with / it ends in /%, matching every path
        // under dir at any depth.
        return relation.loadMany(dsConf, new SimpleQuery("where libraryid = :libId and path like :pattern and not url",
                Map.of("libId", libId, "pattern", dir + StringUtils.replace(File.separator, "\\", "\\\\") + "%")));
    }

    @Override
    public void delete(int id) {
        Relation<AamLibraryItem> relation = new Relation<>(AamLibraryItem.class);
        relation.deleteOneById(dsConf, id);
    }

    @Override
    public List<AamLibraryItem> findByFilter(ObjectFilter filter){
        Relation<AamLibraryItem> relation = new Relation<>(AamLibraryItem.class).withAlias("ali");

        String where = filter.getWhereString();
        // The where and sort strings are joined with nothing between them, and the same filter
        // supplies the bound parameters.
        String conditionFull =  where + filter.getSortString();

        return relation.selectMany(dsConf, new SimpleQuery(conditionFull, filter.getPagebleParameterMap()));
    }

    @Override
    public AamLibraryItem findItemWithLibraryById(Integer itemId){
        // The aliases ali and al must match those written in the join text passed to selectOne
        // below.
        Relation<AamLibraryItem> relation = new Relation<>(AamLibraryItem.class)
                .withAlias("ali")
                .withJoins(new ToOnePrim<>(AamLibrary.class)
                        .withAlias("al"));

        return relation.selectOne(dsConf, "join aam_library al on ali.libraryid=al.id where ali.id=:itemId", Map.of("itemId", itemId));
    }
}
