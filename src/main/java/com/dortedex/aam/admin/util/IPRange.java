/*
 * Immutable block of consecutive addresses. A range of exactly one address has size 1.
 */
package com.dortedex.aam.admin.util;

/**
 * size IPv4 addresses starting at base (the address as a number).
 */
public class IPRange {

    public final long base;
    public final int size;

    public IPRange(long base, int size) {
        this.base = base;
        this.size = size;
    }
}
