/*
 * Enumerates three registration states: registered, unregistered, or incompatible user agent.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipmic;

public enum RegisteredEnum {
    REGISTERED,
    UNREGISTERED,
    INCOMPATIBLE_USER_AGENT
}
