/*
 * Contract for the code-backed enums. Each getCode must be fixed and unique within its enum.
 */
package cz.nn.common.persistence.enums;

/**
 * An enum whose constants are stored in the database as an int code. The code, not the ordinal,
 * is what columns hold and what EnumConverterBase and EnumAccessorUtil look constants up by.
 */
public interface HasCode {

    int getCode();
}
