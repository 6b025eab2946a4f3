/*
 * Parses, checks and prints the address ranges of the mcastRange field. parse turns text into an
 * IPRange through address, validateOverlap compares the parsed ranges, and format writes a range
 * back in the same notation. Every refusal is a 400 AxisErrorException naming mcastRange.
 */
package com.dortedex.aam.admin.util;

import com.google.common.net.InetAddresses;

import cz.nn.common.spring.web.error.AxisErrorException;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Multicast ranges written as "first-last" or as one address, e.g. "239.0.0.0-239.0.0.100".
 */
public final class IPRangeUtil {

    private static final String FIELD = "mcastRange";

    private IPRangeUtil() {
    }

    /**
     * Refuses (400) ranges that share an address.
     */
    public static void validateOverlap(List<IPRange> ranges) {
        // Sorts a copy by start, so the caller's list keeps its order. Once the ranges are sorted,
        // any overlap also shows between two neighbours, so only consecutive pairs are compared.
        List<IPRange> sorted = new ArrayList<>(ranges);
        sorted.sort(Comparator.comparingLong(r -> r.base));
        for (int i = 1; i < sorted.size(); i++) {
            IPRange previous = sorted.get(i - 1);
            if (sorted.get(i).base < previous.base + previous.size) {
                throw AxisErrorException.reportInvalidValue(FIELD, "Range " + format(sorted.get(i))
                    + " overlaps range " + format(previous));
            }
        }
    }

    /**
     * The range of "first-last" or of one address; anything but IPv4 multicast addresses with
     * first <= last is refused (400).
     */
    public static IPRange parse(String text) {
        String[] ends = text.split("-", -1);
        if (ends.length > 2) {
            throw AxisErrorException.reportInvalidValue(FIELD, "Not a range: " + text);
        }
        long first = address(ends[0]);
        // Without a dash the range is that single address, with size 1.
        long last = ends.length == 2 ? address(ends[1]) : first;
        if (last < first) {
            throw AxisErrorException.reportInvalidValue(FIELD, "The range ends before it starts: " + text);
        }
        return new IPRange(first, (int) (last - first + 1));
    }

    public static String format(IPRange range) {
        // fromInteger takes the low 32 bits, so narrowing the long base gives back the same
        // address.
        String first = InetAddresses.fromInteger((int) range.base).getHostAddress();
        return range.size == 1 ? first
            : first + "-" + InetAddresses.fromInteger((int) (range.base + range.size - 1)).getHostAddress();
    }

    private static long address(String text) {
        InetAddress address;
        try {
            address = InetAddresses.forString(text.trim());
        } catch (IllegalArgumentException e) {
            throw AxisErrorException.reportInvalidValue(FIELD, "Not an IP address: " + text);
        }
        if (!(address instanceof Inet4Address) || !address.isMulticastAddress()) {
            throw AxisErrorException.reportInvalidValue(FIELD, "Not an IPv4 multicast address: " + text);
        }
        // coerceToInteger returns a signed int, which is negative for every multicast address.
        // toUnsignedLong makes it positive so that comparisons and size arithmetic follow address
        // order.
        return Integer.toUnsignedLong(InetAddresses.coerceToInteger(address));
    }
}
