/*
 * Defines the one reason value, INVALID_DATA, that field errors can carry.
 */
package cz.nn.common.spring.web.error;

/**
 * Reasons given in the field errors of an {@link AxisErrorResponse}.
 */
public enum ReasonType {
    INVALID_DATA
}
