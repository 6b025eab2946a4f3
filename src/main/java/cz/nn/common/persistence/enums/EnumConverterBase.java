/*
 * JPA attribute converter that subclasses bind to one code-backed enum. Writing takes the
 * constant's code. Reading turns the stored or parsed value into an int and passes it to
 * EnumAccessorUtil for the lookup.
 */
package cz.nn.common.persistence.enums;

import javax.persistence.AttributeConverter;

/**
 * Converts between an enum constant and its int code (HasCode.getCode). Null converts to null in
 * both directions.
 * <p>
 * The database side is declared as Object, not Integer, because callers also pass values taken
 * from parsed JSON maps (static type Object). A convertToEntityAttribute(Object) overload next to
 * an AttributeConverter&lt;E, Integer&gt; would have the same erasure as the interface method, which
 * javac rejects; so the one method takes Object and accepts Integer columns, any other Number and
 * numeric Strings. convertToDatabaseColumn still returns Integer.
 */
public class EnumConverterBase<E extends Enum<E> & HasCode> implements AttributeConverter<E, Object> {

    /**
     * Needed at run time because the generic type is erased. It names the enum in error messages
     * and drives the lookup.
     */
    private final Class<E> enumClass;

    public EnumConverterBase(Class<E> enumClass) {
        this.enumClass = enumClass;
    }

    @Override
    public Integer convertToDatabaseColumn(E attribute) {
        return attribute == null ? null : attribute.getCode();
    }

    /**
     * An unknown code, or a value that is neither a Number nor a numeric String, throws
     * IllegalArgumentException. A Number is read with intValue().
     */
    @Override
    public E convertToEntityAttribute(Object dbData) {
        if (dbData == null) {
            return null;
        }
        int code;
        if (dbData instanceof Number) {
            // intValue truncates and narrows, so a Double 2.9 reads as code 2 and a Long outside
            // the int range wraps before the lookup.
            code = ((Number) dbData).intValue();
        } else if (dbData instanceof String) {
            try {
                // Surrounding spaces are trimmed, so " 3 " reads as 3. A signed text such as "-1"
                // also parses, and then fails only at the lookup unless some constant has that
                // code.
                code = Integer.parseInt(((String) dbData).trim());
            } catch (NumberFormatException e) {
                // Keeps the parse failure as the cause, so the original message stays visible.
                throw new IllegalArgumentException("Not a code of " + enumClass.getName() + ": " + dbData, e);
            }
        } else {
            throw new IllegalArgumentException("Not a code of " + enumClass.getName() + ": " + dbData);
        }
        // An unknown code throws IllegalArgumentException from EnumAccessorUtil.
        return EnumAccessorUtil.getEnum(enumClass, code);
    }
}
