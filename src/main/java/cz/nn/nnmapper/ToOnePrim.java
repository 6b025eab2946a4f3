/*
 * A join that fills one field by following this row's foreign key to the joined row's key;
 * withAlias and withJoins change this instance and return it, so calls can be chained.
 */
package cz.nn.nnmapper;

import java.util.List;

/**
 * Many-to-one: this row holds the foreign key to the joined row's key; fills a single field.
 */
public class ToOnePrim<T> extends Join<T> {

    public ToOnePrim(Class<T> type) {
        super(type);
    }

    public ToOnePrim<T> withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public ToOnePrim<T> withJoins(Join<?>... joins) {
        this.joins.addAll(List.of(joins));
        return this;
    }

}
