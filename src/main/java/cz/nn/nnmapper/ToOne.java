/*
 * A join that fills one field from the row holding the foreign key; withAlias and withJoins change
 * this instance and return it, so calls can be chained.
 */
package cz.nn.nnmapper;

import java.util.List;

/**
 * One-to-one: the joined row holds the foreign key to this row; fills a single field.
 */
public class ToOne<T> extends Join<T> {

    public ToOne(Class<T> type) {
        super(type);
    }

    public ToOne<T> withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public ToOne<T> withJoins(Join<?>... joins) {
        this.joins.addAll(List.of(joins));
        return this;
    }

}
