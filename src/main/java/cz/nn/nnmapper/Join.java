/*
 * Node of the join tree that Relation walks depth-first in list order. Its fields are set by the
 * fluent methods of Relation and ToMany, and its flags control orphan deletion and which null
 * columns a save leaves out.
 */
package cz.nn.nnmapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A model class joined to the class above it in a relation. The field it fills is the field of
 * that class whose type, or List element type, is the joined class; the foreign key comes from
 * that field's {@link Assoc}. Without an alias the table name is the alias.
 */
public abstract class Join<T> {

    final Class<T> type;
    final List<Join<?>> joins = new ArrayList<>();
    String alias;
    boolean deleteOrphan;
    boolean nonInsertableNulls;
    boolean nonUpdatableNulls;

    protected Join(Class<T> type) {
        this.type = type;
    }

}
