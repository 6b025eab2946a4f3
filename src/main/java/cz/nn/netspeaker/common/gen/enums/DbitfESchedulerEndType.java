/*
 * Enum of scheduler end rules, each of which exposes its stored int through getCode.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * How a scheduler ends (db_itf_schedulers.endtype): at enddate, or after endoccurencies occurrences.
 */
public enum DbitfESchedulerEndType implements HasCode {

    /**
     * Codes start at 1, so a stored 0 matches no constant.
     */
    END_BY_DATE(1),
    END_BY_OCCURENCIES(2),
    ;

    private final int code;

    DbitfESchedulerEndType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
