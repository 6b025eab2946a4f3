/*
 * Builder for a one-to-many join: its fluent methods set the Join fields that Relation reads and
 * return ToMany so calls chain. Unlike Relation, it offers no way to keep nulls out of updates.
 */
package cz.nn.nnmapper;

import java.util.List;

/**
 * One-to-many: the joined rows hold the foreign key; fills a List field.
 */
public class ToMany<T> extends Join<T> {

    public ToMany(Class<T> type) {
        super(type);
    }

    public ToMany<T> withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public ToMany<T> withJoins(Join<?>... joins) {
        // Nested joins accumulate and are walked in this order.
        this.joins.addAll(List.of(joins));
        return this;
    }

    /**
     * save deletes the parent's rows that its list no longer holds; deleting the parent deletes
     * all of them first.
     */
    public ToMany<T> withDeleteOrphan() {
        deleteOrphan = true;
        return this;
    }

    /**
     * Inserts leave out the columns whose value is null, so the database defaults apply.
     */
    public ToMany<T> withNonInsertableNulls() {
        nonInsertableNulls = true;
        return this;
    }

}
