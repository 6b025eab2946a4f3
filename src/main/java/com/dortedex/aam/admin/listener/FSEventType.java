/*
 * Kinds of library file system change that are queued and processed.
 */
package com.dortedex.aam.admin.listener;

public enum FSEventType {
    CREATE,
    CREATE_DIR,
    DELETE,
    DELETE_DIR,
    MODIFY;
}
