package cz.nn.nnmapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that holds joined objects (a model class or a List of one) instead of a column,
 * and names the foreign key. Names are columns or field names; "b" may be left out with the id
 * meant.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Assoc {

    /**
     * A column of this name in both tables.
     */
    String value() default "";

    /**
     * "a=b": column a of this class's table holds column b of the joined table.
     */
    String fkHere() default "";

    /**
     * "a=b": column a of the joined table holds column b of this class's table.
     */
    String fkThere() default "";

}
