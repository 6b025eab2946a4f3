/*
 * Enum of scheduler recurrence patterns; its codes 0 to 7 are the values kept in the column.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Recurrence of a scheduler (db_itf_schedulers.repeattype). NONE must stay 0: an event is reported
 * as single when the stored repeat type is 0.
 */
public enum DbitfESchedulerRepeatType implements HasCode {

    NONE(0),
    DAILY_EVERY_X_DAY(1),
    DAILY_WORKING_DAYS(2),
    WEEKLY(3),
    /**
     * The monthly and yearly patterns each come as a SPECIFIC and a WEEKDAY variant with
     * consecutive codes, 4 and 5, then 6 and 7.
     */
    MONTHLY_SPECIFIC(4),
    MONTHLY_WEEKDAY(5),
    YEARLY_SPECIFIC(6),
    YEARLY_WEEKDAY(7),
    ;

    private final int code;

    DbitfESchedulerRepeatType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
