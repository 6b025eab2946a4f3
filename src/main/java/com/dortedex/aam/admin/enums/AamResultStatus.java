/*
 * Marker interface letting the general, media and file-system status enums be handled as one type.
 */
package com.dortedex.aam.admin.enums;

public interface AamResultStatus {
}
