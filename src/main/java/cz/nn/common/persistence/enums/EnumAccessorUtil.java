/*
 * Single static lookup that turns an int code back into its enum constant. EnumConverterBase calls
 * it after reading a code.
 */
package cz.nn.common.persistence.enums;

/**
 * Looks up enum constants by their database code.
 */
public final class EnumAccessorUtil {

    private EnumAccessorUtil() {
    }

    /**
     * Returns the constant of enumClass whose getCode() equals code. The class is not bounded by
     * HasCode at compile time, so an enum that does not implement it is rejected here; a code that
     * no constant carries is rejected too. Both throw IllegalArgumentException.
     */
    public static <T extends Enum<T>> T getEnum(Class<T> enumClass, int code) {
        // Checks the class itself up front, so the HasCode cast inside the loop cannot fail.
        if (!HasCode.class.isAssignableFrom(enumClass)) {
            throw new IllegalArgumentException(enumClass + " is not enum implementing HasCode");
        }
        // Linear scan in declaration order, so if two constants shared a code the first declared
        // would win. For example, X509EStoreResult with code 4 returns INVALID_PASSWORD.
        for (T constant : enumClass.getEnumConstants()) {
            if (((HasCode) constant).getCode() == code) {
                return constant;
            }
        }
        throw new IllegalArgumentException("No constant of " + enumClass.getName() + " has code " + code);
    }
}
