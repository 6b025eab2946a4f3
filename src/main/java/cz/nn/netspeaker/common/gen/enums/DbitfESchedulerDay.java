/*
 * Bit-flag enum of scheduler days; each constant exposes its bit through getCode.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Day flags of a scheduler (db_itf_schedulers.weeklydaymask). Every code is a distinct bit, so a set
 * of days is the sum of their codes and is read back with a bitwise AND.
 */
public enum DbitfESchedulerDay implements HasCode {

    /**
     * Monday, Wednesday and Friday give 1 + 4 + 16 = 21. Since 21 & 4 is not zero, Wednesday is in
     * the set.
     */
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(4),
    THURSDAY(8),
    FRIDAY(16),
    SATURDAY(32),
    SUNDAY(64),
    /**
     * HOLIDAY takes the eighth bit, so a mask with every flag set is 255.
     */
    HOLIDAY(128),
    ;

    private final int code;

    DbitfESchedulerDay(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
