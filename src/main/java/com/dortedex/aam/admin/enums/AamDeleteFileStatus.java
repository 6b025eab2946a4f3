/*
 * Names the possible outcomes of a file deletion request, with no codes attached.
 */
package com.dortedex.aam.admin.enums;

public enum AamDeleteFileStatus {
    DELETED,
    ACCESS_DENIED,
    BLOCKED,
    UNSUPPORTED,
    USED_IN_PLAYLIST
}
