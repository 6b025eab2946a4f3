/*
 * A mutable holder for one class setting. Only uuid is final, so Lombok's constructor takes just
 * the uuid; theClass and mute start null, and gainOffset starts at 0.0.
 */
package com.dortedex.aam.admin.apisite.classsetting;

import java.util.UUID;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

/**
 * Volume and mute of one class on a site or zone (one aam_prop_category row, by its uuid).
 */
@Getter
@Setter
@RequiredArgsConstructor
public class ClassSetting {

    private final UUID uuid;
    private ClassEnum theClass;
    /** The volume in dB (the column holds hundredths). */
    private double gainOffset;
    /** Null: the default (inherited) mute. */
    private Boolean mute;
}
