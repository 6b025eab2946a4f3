/*
 * Maps a tree of joined model classes to SQL in two ways. The select methods build one query whose
 * column list covers the root and every join depth-first, then rebuild the object graph row by row
 * using a shared cursor and a map of objects already seen. The load methods select each node alone
 * and fill each join with extra queries over the keys they collected. save writes depth-first
 * (referenced objects, then the row, then dependants), each row through saveRow's
 * update-then-insert, and deletes remove delete-orphan child rows before their parents.
 */
package cz.nn.nnmapper;

import cz.nn.nnmapper.exception.NoRecordException;
import cz.nn.nnmapper.exception.SaveException;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.dao.DataAccessException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * A model class (the root) with the classes joined to it, mapped to SQL.
 * <p>
 * The select methods run "select &lt;columns of the root and every join&gt; from &lt;table&gt; &lt;alias&gt;
 * &lt;suffix&gt;", where the caller's suffix writes the joins with the aliases of the joins. The load
 * methods read the root rows alone and then each join with one query per join, along the foreign
 * keys of the {@link Assoc} fields. Rows of the same root (by id) make one object, and joined rows
 * one object per id under each parent; a null id means no joined object. Parameters are :name
 * parameters, collection values expand to a list.
 * <p>
 * save writes the root and cascades along the joins; delete methods first delete the rows of
 * {@link ToMany#withDeleteOrphan()} joins. Database errors of writes come as {@link SaveException}.
 */
public class Relation<T> {

    /**
     * Largest key list bound to one child query in load; 25000 parent keys make three queries of
     * 10000, 10000 and 5000.
     */
    private static final int MAX_KEYS = 10000;

    private final Join<T> root;

    public Relation(Class<T> rootClass) {
        root = new Join<>(rootClass) { };
    }

    /**
     * The caller's SQL suffix must qualify root columns with this alias; without an alias, the
     * table name serves.
     */
    public Relation<T> withAlias(String alias) {
        root.alias = alias;
        return this;
    }

    public Relation<T> withJoins(Join<?>... joins) {
        // Repeated calls accumulate joins, and their order here is the column order of a select.
        root.joins.addAll(List.of(joins));
        return this;
    }

    /**
     * Inserts leave out the columns whose value is null, so the database defaults apply.
     */
    public Relation<T> withNonInsertableNulls() {
        root.nonInsertableNulls = true;
        return this;
    }

    /**
     * Updates leave out the columns whose value is null.
     */
    public Relation<T> withNonUpdatableNulls() {
        root.nonUpdatableNulls = true;
        return this;
    }

    public List<T> selectMany(DSConf dsConf, String sqlSuffix) {
        return selectMany(dsConf, sqlSuffix, Map.of());
    }

    public List<T> selectMany(DSConf dsConf, String sqlSuffix, Map<String, ?> params) {
        // Deep select: join columns are selected too, so the suffix must join their tables using
        // the joins' aliases.
        return select(dsConf, root, true, from(dsConf, root), sqlSuffix, params);
    }

    public List<T> selectMany(DSConf dsConf, Query query) {
        return selectMany(dsConf, query.getQueryString(), query.getQueryParameters());
    }

    public T selectOne(DSConf dsConf, String sqlSuffix, Map<String, ?> params) {
        // Several rows of one root count as one record; more than one distinct root throws
        // IllegalStateException.
        return single(selectMany(dsConf, sqlSuffix, params)).orElseThrow(this::noRecord);
    }

    public Optional<T> selectOneOpt(DSConf dsConf, String sqlSuffix, Map<String, ?> params) {
        return single(selectMany(dsConf, sqlSuffix, params));
    }

    /**
     * The number of distinct roots the query finds.
     */
    public long selectCount(DSConf dsConf, Query query) {
        // Counting distinct root ids keeps join rows from inflating the count.
        return dsConf.jdbc().queryForObject("select count(distinct " + column(dsConf, root, meta(root).id) + ") from "
                + from(dsConf, root) + " " + query.getQueryString(), query.getQueryParameters(), Long.class);
    }

    /**
     * One page of the roots the query finds, in the order of the pageable's sort (properties are
     * root fields) and then of the id, each with its joins. The query must not order itself.
     */
    public Page<T> selectPage(DSConf dsConf, Query query, Pageable pageable) {
        Meta m = meta(root);
        String id = column(dsConf, root, m.id);
        // Each sort key takes the minimum per group because the id query groups by root id; for
        // example, sorting by name descending gives min(alias.name) DESC, and the id then breaks
        // ties.
        String order = pageable.getSort().stream()
                .map(o -> "min(" + column(dsConf, root, m.field(o.getProperty())) + ") " + o.getDirection() + ", ")
                .collect(Collectors.joining());
        // First query: only the page's root ids. For page 2 of size 20 it ends with limit 20
        // offset 40; an unpaged pageable gets every id.
        List<Object> ids = dsConf.jdbc().query("select " + id + " from " + from(dsConf, root) + " " + query.getQueryString()
                        + " group by " + id + " order by " + order + id
                        + (pageable.isPaged() ? " limit " + pageable.getPageSize() + " offset " + pageable.getOffset() : ""),
                query.getQueryParameters(), (rs, i) -> JdbcUtils.getResultSetValue(rs, 1, m.id.getType()));
        Map<Object, T> byId = new HashMap<>();
        if (!ids.isEmpty()) {
            // Copied so that the caller's map gains no nnIds entry; a caller parameter named nnIds
            // would be overwritten.
            Map<String, Object> params = new HashMap<>(query.getQueryParameters());
            params.put("nnIds", ids);
            // Second query: the root table is replaced by a subselect of the page's ids under the
            // same alias, so the caller's suffix still applies and only those roots are read, with
            // their join rows.
            String from = "(select * from " + quote(dsConf, m.table) + " where " + quote(dsConf, m.column(m.id))
                    + " in (:nnIds)) " + alias(root);
            select(dsConf, root, true, from, query.getQueryString(), params).forEach(o -> byId.put(Meta.get(m.id, o), o));
        }
        // Restores the id query's order; ids the second query no longer finds are dropped, so a
        // page can be shorter than its size.
        List<T> content = ids.stream().map(byId::get).filter(Objects::nonNull).collect(Collectors.toList());
        return new PageImpl<>(content, pageable, selectCount(dsConf, query));
    }

    public List<T> loadMany(DSConf dsConf, Query query) {
        // Shallow: join tables are not in the from clause, and each join is filled by its own
        // follow-up queries.
        return load(dsConf, root, query.getQueryString(), query.getQueryParameters());
    }

    public List<T> loadManyAll(DSConf dsConf) {
        return load(dsConf, root, "", Map.of());
    }

    /**
     * The roots whose fields (names or columns) equal the values.
     */
    public List<T> loadManyByFields(DSConf dsConf, Map<String, ?> fieldValues) {
        // Columns are qualified with the root alias because this select has one. The map doubles
        // as the parameters, so its keys must be valid parameter names, and an empty map loads
        // every row.
        return load(dsConf, root, where(dsConf, alias(root) + ".", fieldValues), fieldValues);
    }

    public T loadOneById(DSConf dsConf, Object id) {
        return loadOneByIdOpt(dsConf, id).orElseThrow(this::noRecord);
    }

    public Optional<T> loadOneByIdOpt(DSConf dsConf, Object id) {
        return single(load(dsConf, root, "where " + column(dsConf, root, meta(root).id) + " = :nnId",
                Collections.singletonMap("nnId", id)));
    }

    public void save(DSConf dsConf, T obj) {
        write(() -> save(dsConf, root, obj));
    }

    public void delete(DSConf dsConf, T obj) {
        // Deletes by the object's id only; joins are removed only where they are delete-orphan.
        deleteOneById(dsConf, Meta.get(meta(root).id, obj));
    }

    public void deleteOneById(DSConf dsConf, Object id) {
        // Unqualified column, because the delete statement names the table without an alias.
        write(() -> deleteWhere(dsConf, root, "where " + quote(dsConf, meta(root).column(meta(root).id)) + " = :nnId",
                Collections.singletonMap("nnId", id)));
    }

    public void deleteManyByFields(DSConf dsConf, Map<String, ?> fieldValues) {
        // An empty map yields no where clause and deletes every row of the root table.
        write(() -> deleteWhere(dsConf, root, where(dsConf, "", fieldValues), fieldValues));
    }

    private NoRecordException noRecord() {
        return new NoRecordException("No record in " + meta(root).table);
    }

    private static <X> Optional<X> single(List<X> list) {
        if (list.size() > 1) {
            throw new IllegalStateException("Expected one record, found " + list.size());
        }
        return list.stream().findFirst();
    }

    private String where(DSConf dsConf, String prefix, Map<String, ?> fieldValues) {
        // Each key is resolved by field name or column, and an unknown key throws
        // IllegalArgumentException. A null value becomes is null, so its parameter goes unused:
        // ownerType=1 and name=null give where owner_type = :ownerType and name is null, with the
        // columns quoted after the prefix.
        return fieldValues.isEmpty() ? "" : "where " + fieldValues.keySet().stream()
                .map(k -> prefix + quote(dsConf, meta(root).column(meta(root).field(k)))
                        + (fieldValues.get(k) == null ? " is null" : " = :" + k))
                .collect(Collectors.joining(" and "));
    }

    private static void write(Runnable action) {
        try {
            // Only DataAccessException is converted; other runtime exceptions pass through
            // unchanged.
            action.run();
        } catch (DataAccessException e) {
            throw new SaveException(e.getMessage(), e);
        }
    }

    private static Meta meta(Join<?> node) {
        return Meta.of(node.type);
    }

    private static String quote(DSConf dsConf, String identifier) {
        return dsConf.profile().quote(identifier);
    }

    private static String alias(Join<?> node) {
        return node.alias != null ? node.alias : meta(node).table;
    }

    private static String from(DSConf dsConf, Join<?> node) {
        return quote(dsConf, meta(node).table) + " " + alias(node);
    }

    private static String column(DSConf dsConf, Join<?> node, Field field) {
        // Alias-qualified column for selects; deletes and saveRow use bare quoted columns because
        // their statements have no alias.
        return alias(node) + "." + quote(dsConf, meta(node).column(field));
    }

    /**
     * With deep, the columns of the joins are selected too and their objects built.
     */
    @SuppressWarnings("unchecked")
    private static <X> List<X> select(DSConf dsConf, Join<X> node, boolean deep, String from, String suffix, Map<String, ?> params) {
        List<String> columns = new ArrayList<>();
        columns(dsConf, node, deep, columns);
        // Every column gets a unique nn_N label numbered across the whole tree, so equal column
        // names in joined tables cannot clash; rows are still read by position.
        String sql = "select " + String.join(", ", columns) + " from " + from + " " + suffix;
        List<X> result = new ArrayList<>();
        // Shared across rows: a root spread over several rows is built once and added to the
        // result at its first row.
        Map<List<Object>, Object> seen = new HashMap<>();
        dsConf.jdbc().query(sql, params, (RowCallbackHandler) rs -> {
            Object o = read(rs, node, deep, List.of(), new int[] {1}, seen);
            if (o != null) {
                result.add((X) o);
            }
        });
        return result;
    }

    private static void columns(DSConf dsConf, Join<?> node, boolean deep, List<String> columns) {
        for (Field f : meta(node).fields) {
            columns.add(column(dsConf, node, f) + " as nn_" + columns.size());
        }
        if (deep) {
            // Depth-first in join order; read must walk the tree in exactly this order to find
            // each node's columns.
            node.joins.forEach(j -> columns(dsConf, j, true, columns));
        }
    }

    /**
     * Reads the node's columns at pos and those of its joins; returns the object when the row
     * brings a new one under the parent key (a null parent key means no parent object).
     */
    @SuppressWarnings("unchecked")
    private static Object read(ResultSet rs, Join<?> node, boolean deep, List<Object> parentKey, int[] pos,
                               Map<List<Object>, Object> seen) throws SQLException {
        Meta m = meta(node);
        // pos is a one-element cursor shared by the recursion. It advances past this node's
        // columns before anything is read, so later nodes stay aligned even when this one is
        // skipped.
        int start = pos[0];
        pos[0] += m.fields.size();
        // Without a parent object no id is read, so every node below it is skipped too; an outer
        // join with no match gives a null id with the same effect.
        Object id = parentKey == null ? null : JdbcUtils.getResultSetValue(rs, start + m.fields.indexOf(m.id), m.id.getType());
        List<Object> key = null;
        if (id != null) {
            // The key chains the parent's key with this node and its id: root 7 gives [root, 7]
            // and its child 3 gives [root, 7, join, 3], so the same child under two parents makes
            // two objects.
            key = new ArrayList<>(parentKey);
            key.add(node);
            key.add(id);
        }
        Object o = key == null ? null : seen.get(key);
        boolean fresh = key != null && o == null;
        // An object is fresh only on the first row with its key; later rows reuse it and only
        // descend to collect new children.
        if (fresh) {
            o = m.read(rs, start);
            seen.put(key, o);
        }
        for (Join<?> join : deep ? node.joins : List.<Join<?>>of()) {
            Field f = m.ref(join.type);
            boolean many = Collection.class.isAssignableFrom(f.getType());
            if (fresh) {
                // Overwrites whatever the constructor put in the field, so lists start empty and
                // single references start unset.
                Meta.set(f, o, many ? new ArrayList<>() : null);
            }
            Object child = read(rs, join, true, key, pos, seen);
            // A child is returned only when fresh, so each is added once; a single reference keeps
            // the first child found.
            if (child != null && many) {
                ((Collection<Object>) Meta.get(f, o)).add(child);
            } else if (child != null && Meta.get(f, o) == null) {
                Meta.set(f, o, child);
            }
        }
        return fresh ? o : null;
    }

    private static <X> List<X> load(DSConf dsConf, Join<X> node, String suffix, Map<String, ?> params) {
        // Shallow select of this node; duplicate rows produced by the suffix merge by id.
        List<X> list = select(dsConf, node, false, from(dsConf, node), suffix, params);
        for (Join<?> join : node.joins) {
            Fk fk = fk(node, join);
            // Distinct non-null keys only; with none, no child query runs and every parent gets an
            // empty list or null.
            List<Object> keys = list.stream().map(p -> Meta.get(fk.parent, p)).filter(Objects::nonNull).distinct()
                    .collect(Collectors.toList());
            Map<Object, List<Object>> byKey = new HashMap<>();
            for (int i = 0; i < keys.size(); i += MAX_KEYS) {
                // The load is recursive, so the children's own joins are filled too; ordering by
                // child id fixes the list order.
                List<?> children = load(dsConf, join, "where " + column(dsConf, join, fk.child) + " in (:nnKeys) order by "
                        + column(dsConf, join, meta(join).id), Map.of("nnKeys", keys.subList(i, Math.min(keys.size(), i + MAX_KEYS))));
                // Keys are normalized so that an Integer column still matches a Long field.
                children.forEach(c -> byKey.computeIfAbsent(norm(Meta.get(fk.child, c)), k -> new ArrayList<>()).add(c));
            }
            for (X p : list) {
                List<Object> children = byKey.getOrDefault(norm(Meta.get(fk.parent, p)), List.of());
                // Each parent gets its own list copy; a single reference takes the child with the
                // lowest id, or null.
                Meta.set(fk.field, p, fk.many ? new ArrayList<>(children) : children.isEmpty() ? null : children.get(0));
            }
        }
        return list;
    }

    /**
     * Numbers compare by value, whatever their class.
     */
    private static Object norm(Object value) {
        // Integer 5 and Long 5 differ as map keys, but both become long 5 here.
        return value instanceof Number n ? n.longValue() : value;
    }

    /**
     * The field of the parent that the join fills, and the foreign key: parent column = child
     * column, with here telling that the parent holds the key.
     */
    private record Fk(Join<?> join, Field field, boolean many, boolean here, Field parent, Field child) {
    }

    private static Fk fk(Join<?> parent, Join<?> join) {
        // The parent field is found by the join's class, and only an @Assoc on that field gives
        // the key.
        Field f = meta(parent).ref(join.type);
        Assoc assoc = f.getAnnotation(Assoc.class);
        if (assoc == null) {
            throw new IllegalStateException(f + " has no @Assoc");
        }
        // fkThere takes precedence over fkHere; here means the parent row holds the key.
        boolean here = assoc.fkThere().isEmpty();
        // With only a value, @Assoc("site_id") gives site_id=site_id on both tables, with the
        // parent holding the key.
        String spec = !here ? assoc.fkThere() : assoc.fkHere().isEmpty() ? assoc.value() + "=" + assoc.value() : assoc.fkHere();
        String[] sides = spec.split("=");
        Meta near = here ? meta(parent) : meta(join);
        Meta far = here ? meta(join) : meta(parent);
        Field nearField = near.field(sides[0].trim());
        // A missing right side means the far class's id: fkThere "owner_id" gives near
        // join.owner_id and far parent id, so parent becomes the parent's id field and child the
        // join's owner_id field.
        Field farField = sides.length > 1 ? far.field(sides[1].trim()) : far.id;
        return new Fk(join, f, Collection.class.isAssignableFrom(f.getType()), here,
                here ? nearField : farField, here ? farField : nearField);
    }

    /**
     * Saves the objects the node holds the keys of, its own row, and then the objects holding its key.
     */
    private static void save(DSConf dsConf, Join<?> node, Object o) {
        List<Fk> fks = node.joins.stream().map(j -> fk(node, j)).collect(Collectors.toList());
        for (Fk fk : fks) {
            Object target = Meta.get(fk.field, o);
            if (fk.here && target != null) {
                // Referenced objects are saved first so that their generated keys exist before
                // this row stores them.
                save(dsConf, fk.join, target);
                // Copied after the save, so a key the database generated is the one stored.
                Meta.set(fk.parent, o, Meta.get(fk.child, target));
            }
        }
        saveRow(dsConf, node, o);
        for (Fk fk : fks) {
            Object value = Meta.get(fk.field, o);
            // A null dependant field is skipped entirely, orphan deletion included; only an empty
            // collection deletes all of the parent's rows.
            if (fk.here || value == null) {
                continue;
            }
            // Read after saveRow, so a newly inserted parent already holds its generated key.
            Object key = Meta.get(fk.parent, o);
            Field childId = meta(fk.join).id;
            List<Object> kept = new ArrayList<>();
            for (Object child : fk.many ? (Collection<?>) value : List.of(value)) {
                Meta.set(fk.child, child, key);
                save(dsConf, fk.join, child);
                // The ids after saving, generated ones included, are the rows kept from orphan
                // deletion.
                kept.add(Meta.get(childId, child));
            }
            if (fk.join.deleteOrphan) {
                // Deletes the parent's rows that were not kept; with nothing kept, the not in part
                // is omitted, which avoids an empty list, and every row of the parent goes. The
                // deletion cascades through the join's own orphan joins.
                deleteWhere(dsConf, fk.join, "where " + quote(dsConf, meta(fk.join).column(fk.child)) + " = :nnKey"
                        + (kept.isEmpty() ? "" : " and " + quote(dsConf, meta(fk.join).column(childId)) + " not in (:nnKept)"),
                        Map.of("nnKey", key, "nnKept", kept));
            }
        }
    }

    private static void saveRow(DSConf dsConf, Join<?> node, Object o) {
        Meta m = meta(node);
        Object id = Meta.get(m.id, o);
        Map<String, Object> params = new HashMap<>();
        List<String> sets = new ArrayList<>();
        List<String> insertColumns = new ArrayList<>();
        List<String> insertValues = new ArrayList<>();
        for (int i = 0; i < m.fields.size(); i++) {
            Field f = m.fields.get(i);
            Object value = Meta.get(f, o);
            String column = quote(dsConf, m.columns.get(i));
            // Parameters are named by field index (p0, p1 and so on) and are shared by update and
            // insert.
            params.put("p" + i, value);
            // The update sets every non-key column and leaves out nulls only with
            // nonUpdatableNulls.
            if (f != m.id && (value != null || !node.nonUpdatableNulls)) {
                sets.add(column + " = :p" + i);
            }
            // The insert takes every non-null value, the key included, and nulls of non-key
            // columns unless nonInsertableNulls; a null key is always left to the database.
            if (value != null || f != m.id && !node.nonInsertableNulls) {
                insertColumns.add(column);
                insertValues.add(":p" + i);
            }
        }
        String table = quote(dsConf, m.table);
        if (id != null) {
            String where = " where " + quote(dsConf, m.column(m.id)) + " = :p" + m.fields.indexOf(m.id);
            // With nothing to set, a count takes the place of the update, so whether the row
            // exists is still known.
            int rows = sets.isEmpty()
                    ? dsConf.jdbc().queryForObject("select count(*) from " + table + where, params, Integer.class)
                    : dsConf.jdbc().update("update " + table + " set " + String.join(", ", sets) + where, params);
            if (rows > 0) {
                return;
            }
            // Other id types fall through and insert the row with the given key.
            if (m.idType == IdType.IDENTITY) {
                throw new SaveException("No row in " + m.table + " with id " + id + " to update");
            }
        }
        // Returning all columns and filling the object brings back the generated key and database
        // defaults, in the field order that fill expects.
        String returning = m.columns.stream().map(c -> quote(dsConf, c)).collect(Collectors.joining(", "));
        dsConf.jdbc().query("insert into " + table + (insertColumns.isEmpty() ? " default values" : " ("
                        + String.join(", ", insertColumns) + ") values (" + String.join(", ", insertValues) + ")")
                        + " returning " + returning, params, (RowCallbackHandler) rs -> m.fill(o, rs, 1));
    }

    /**
     * Deletes the node's rows matching the where clause (unqualified columns), after the rows of
     * its delete-orphan joins that belong to them.
     */
    private static void deleteWhere(DSConf dsConf, Join<?> node, String where, Map<String, ?> params) {
        String table = quote(dsConf, meta(node).table);
        // Child rows go first, while the parent rows can still be selected by the where clause;
        // that is why the clause must use unqualified columns of the node's table.
        for (Join<?> join : node.joins) {
            if (join.deleteOrphan) {
                Fk fk = fk(node, join);
                // Recursive, so the child's own orphan joins are cleared before the child rows;
                // params are shared by all levels.
                deleteWhere(dsConf, join, "where " + quote(dsConf, meta(join).column(fk.child)) + " in (select "
                        + quote(dsConf, meta(node).column(fk.parent)) + " from " + table + " " + where + ")", params);
            }
        }
        dsConf.jdbc().update("delete from " + table + " " + where, params);
    }

}
