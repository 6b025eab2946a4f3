/*
 * Splits source priorities into three contiguous integer bands and maps between a priority, its
 * group and a group id. priorityGroup finds the band a priority falls in. nextPriority and
 * prevPriority move a priority up or down by the largest listed step that keeps it inside a given
 * group. The ids run opposite to the bands: HIGH is 0 but owns the highest numbers.
 */
package com.dortedex.aam.admin.api.json;

import java.util.Optional;
import java.util.stream.Stream;

public enum SourcePriorityGroup {

    HIGH(0) {
        @Override
        public int lowerBoundary() {
            return HIGH_LOWER;
        }

        @Override
        public int upperBoundary() {
            return HIGH_UPPER;
        }
    },
    MEDIUM(1) {
        @Override
        public int lowerBoundary() {
            return MEDIUM_LOWER;
        }

        @Override
        public int upperBoundary() {
            return MEDIUM_UPPER;
        }
    },
    LOW(2) {
        @Override
        public int lowerBoundary() {
            return LOW_LOWER;
        }

        @Override
        public int upperBoundary() {
            return LOW_UPPER;
        }
    };

    public abstract int lowerBoundary();

    public abstract int upperBoundary();

    final int id;

    private static final int STEP = 100;
    /**
     * Each band spans INTERVAL + 1 values: LOW 100000–399999, MEDIUM 400000–699999, HIGH
     * 700000–999999.
     */
    private static final int INTERVAL = 299999;
    private static final int LOW_LOWER = 100000;
    private static final int LOW_UPPER = LOW_LOWER + INTERVAL;
    private static final int MEDIUM_LOWER = LOW_UPPER + 1;
    private static final int MEDIUM_UPPER = MEDIUM_LOWER + INTERVAL;
    private static final int HIGH_LOWER = MEDIUM_UPPER + 1;
    private static final int HIGH_UPPER = HIGH_LOWER + INTERVAL;

    SourcePriorityGroup(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Rejects values outside 100000–999999, then raises the group by thresholds; for example,
     * 450000 passes MEDIUM_LOWER but not HIGH_LOWER, so it gives MEDIUM.
     */
    public static SourcePriorityGroup priorityGroup(int priority) {
        if (priority > HIGH_UPPER || priority < LOW_LOWER) {
            throw new IllegalArgumentException("Source assignment priority out of boundary");
        }

        SourcePriorityGroup priorityGroup = LOW;
        if (priority >= MEDIUM_LOWER) {
            priorityGroup = MEDIUM;
        }
        if (priority >= HIGH_LOWER) {
            priorityGroup = HIGH;
        }
        return priorityGroup;
    }

    /**
     * A null or 0 priority starts at lower boundary + 1000, e.g. 401000 for MEDIUM. For MEDIUM,
     * 699950 gives 699970, since +100 and +50 overshoot 699999. At or above the upper boundary,
     * the result is empty.
     */
    public static Optional<Integer> nextPriority(SourcePriorityGroup group, Integer currentPriority) {
        if (currentPriority == null || currentPriority == 0) {
            return Optional.of(group.lowerBoundary() + 1000);
        }
        if (currentPriority < group.lowerBoundary()) {
            throw new IllegalArgumentException("Current priority " + currentPriority + " is out of boundary for group " + group);
        }

        // largest step that still stays inside the group
        return Stream.of(100, 50, 20, 10, 5, 2, 1)
                .map(step -> currentPriority + step)
                .filter(prio -> prio <= group.upperBoundary())
                .findFirst();
    }

    /**
     * Mirrors nextPriority downward: MEDIUM 400030 gives 400010. A priority at the lower boundary
     * yields empty, and null or 0 also gives lower + 1000.
     */
    public static Optional<Integer> prevPriority(SourcePriorityGroup group, Integer currentPriority) {
        if (currentPriority == null || currentPriority == 0) {
            return Optional.of(group.lowerBoundary() + 1000);
        }
        if (currentPriority < group.lowerBoundary()) {
            throw new IllegalArgumentException("Current priority " + currentPriority + " is out of boundary for group " + group);
        }

        // largest step that still stays inside the group
        return Stream.of(100, 50, 20, 10, 5, 2, 1)
                .map(step -> currentPriority - step)
                .filter(prio -> prio >= group.lowerBoundary())
                .findFirst();
    }

    /**
     * An unmatched id falls back to LOW rather than failing.
     */
    public static SourcePriorityGroup getById(int id) {
        for (SourcePriorityGroup item : values())
            if (item.id == id)
                return item;
        return SourcePriorityGroup.LOW;
    }
}
