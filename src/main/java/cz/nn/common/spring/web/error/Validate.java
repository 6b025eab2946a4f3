/*
 * Static request guards. A failed check throws the AxisErrorException built by reportInvalidValue.
 */
package cz.nn.common.spring.web.error;

/**
 * Checks of request values that answer the client with a 400 naming the field.
 */
public final class Validate {

    private Validate() {
    }

    /**
     * Rejects only null, so empty strings or collections pass.
     */
    public static void notNull(Object value, String fieldName) {
        if (value == null) {
            throw AxisErrorException.reportInvalidValue(fieldName, "Must not be null");
        }
    }
}
