/*
 * Enum of the three ways a scheduler time is expressed. The same constants serve both the start
 * and the end type columns.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * How a scheduler time is given (db_itf_scheduler_times.timeschedstarttype / timeschedendtype): a
 * specific time of day, or an offset from the opening (start) or closing (end) hour.
 */
public enum DbitfESchedulerTimeSched implements HasCode {

    /**
     * SPECIFIC_TIME is 0, so a stored 0 reads as a fixed time of day.
     */
    SPECIFIC_TIME(0),
    RELATIVE_FROM_START(1),
    RELATIVE_FROM_END(2),
    ;

    private final int code;

    DbitfESchedulerTimeSched(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
