/*
 * Adds to the row change the owner of the changed properties: objectId identifies it and
 * objectType tells whether it is a site or a zone.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.stomp;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;

import lombok.Getter;
import lombok.Setter;

/**
 * A change of volumes, with the site or zone whose properties changed.
 */
@Getter
@Setter
public class VolumesNotificationEvent extends BasicNotificationEvent {

    private Integer objectId;

    private NetspkEAamPropType objectType;
}
