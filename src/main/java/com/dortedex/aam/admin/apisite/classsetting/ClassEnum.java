/*
 * Maps the integer class codes stored for class settings to enum constants and back.
 */
package com.dortedex.aam.admin.apisite.classsetting;

/**
 * The class (source category, aam_category.type) of a class setting. Type 2 (advertisement) is
 * left out by every query of the repository, so it has no constant here.
 */
public enum ClassEnum {

    MUSIC(1),
    ANNOUNCEMENT(3),
    PAGING(4),
    ;

    private final int code;

    ClassEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Searches the constants one by one. Code 2, or any other unknown code, throws
     * IllegalArgumentException instead of returning null.
     */
    public static ClassEnum asClassEnum(int code) {
        for (ClassEnum classEnum : values()) {
            if (classEnum.code == code) {
                return classEnum;
            }
        }
        throw new IllegalArgumentException("Unknown class code " + code);
    }
}
