/*
 * Reflects a model class once into parallel lists of mapped fields and column names, plus the key
 * field, the fields that can hold joined objects and a no-argument constructor, and caches the
 * result per class. Relation builds all its SQL from these lists and relies on their order: column
 * i of a select belongs to fields.get(i), so read and fill take consecutive result-set indexes. A
 * class without an @Id column field or a no-argument constructor fails in Meta.of with
 * IllegalStateException.
 */
package cz.nn.nnmapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.jdbc.support.JdbcUtils;

/**
 * How a model class maps to its table. Table and column names are the class's simple name and the
 * field names in snake_case (X509StoreReq is x509_store_req, ownerType is owner_type). The columns
 * are the instance fields of simple JDBC types in the class and its superclasses; the other
 * instance fields, and those marked {@link Assoc}, can hold joined objects.
 */
final class Meta {

    /**
     * Shared by all threads; computeIfAbsent builds each class's Meta only once.
     */
    private static final Map<Class<?>, Meta> CACHE = new ConcurrentHashMap<>();

    final String table;
    /**
     * fields and columns are parallel lists: columns.get(i) is the column of fields.get(i).
     */
    final List<Field> fields = new ArrayList<>();
    final List<String> columns = new ArrayList<>();
    final Field id;
    final IdType idType;
    private final List<Field> refs = new ArrayList<>();
    private final Constructor<?> constructor;

    static Meta of(Class<?> type) {
        return CACHE.computeIfAbsent(type, Meta::new);
    }

    private Meta(Class<?> type) {
        table = snake(type.getSimpleName());
        List<Class<?>> hierarchy = new ArrayList<>();
        // Walks up to Object and inserts at the front, so superclass columns come before subclass
        // columns.
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        Field idField = null;
        for (Class<?> c : hierarchy) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                // An @Assoc field is a reference even when its type is simple, and so is an enum
                // or any other type that isSimple rejects.
                if (f.isAnnotationPresent(Assoc.class) || !isSimple(f.getType())) {
                    refs.add(f);
                    continue;
                }
                fields.add(f);
                columns.add(snake(f.getName()));
                // If several column fields carry @Id, the last one in hierarchy order wins; an @Id
                // on a reference field is never seen.
                if (f.isAnnotationPresent(Id.class)) {
                    idField = f;
                }
            }
        }
        if (idField == null) {
            throw new IllegalStateException(type.getName() + " has no @Id field");
        }
        id = idField;
        idType = idField.getAnnotation(Id.class).type();
        try {
            constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(type.getName() + " has no constructor without arguments", e);
        }
    }

    /**
     * Example: X509StoreReq becomes X509_Store_Req after the first pattern and x509_store_req
     * after lowercasing; the second pattern splits acronyms, so HTTPServer becomes http_server.
     */
    static String snake(String name) {
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").replaceAll("([A-Z])([A-Z][a-z])", "$1_$2").toLowerCase();
    }

    private static boolean isSimple(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == Boolean.class || t == UUID.class || t == byte[].class
                || Number.class.isAssignableFrom(t) || Date.class.isAssignableFrom(t) || Temporal.class.isAssignableFrom(t);
    }

    /**
     * Works only for mapped fields: an unmapped field gives index -1, and get then throws
     * IndexOutOfBoundsException.
     */
    String column(Field f) {
        return columns.get(fields.indexOf(f));
    }

    /**
     * The mapped field of this name or column.
     */
    Field field(String name) {
        // Matches either the Java name or the column, so both ownerType and owner_type find the
        // same field.
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName().equals(name) || columns.get(i).equals(name)) {
                return fields.get(i);
            }
        }
        throw new IllegalArgumentException("No column " + name + " in " + table);
    }

    /**
     * The field that holds objects of the joined class, singly or in a collection.
     */
    Field ref(Class<?> joined) {
        // Returns the first reference in hierarchy order whose type is the class itself or a
        // parameterized collection of it; a raw collection never matches.
        for (Field f : refs) {
            if (f.getType() == joined || Collection.class.isAssignableFrom(f.getType())
                    && f.getGenericType() instanceof ParameterizedType p && p.getActualTypeArguments()[0] == joined) {
                return f;
            }
        }
        throw new IllegalStateException("No field for " + joined.getSimpleName() + " in " + table);
    }

    /**
     * A new object filled from the columns of this class, which start at index start of the row.
     */
    Object read(ResultSet rs, int start) throws SQLException {
        try {
            Object o = constructor.newInstance();
            fill(o, rs, start);
            return o;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void fill(Object o, ResultSet rs, int start) throws SQLException {
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            // Columns are read consecutively from start in fields order, so the node's columns
            // must have been selected in that same order.
            Object v = JdbcUtils.getResultSetValue(rs, start + i, f.getType());
            // A SQL null is not set on a primitive field, which keeps its default, because setting
            // null there would throw.
            if (v != null || !f.getType().isPrimitive()) {
                set(f, o, v);
            }
        }
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

}
