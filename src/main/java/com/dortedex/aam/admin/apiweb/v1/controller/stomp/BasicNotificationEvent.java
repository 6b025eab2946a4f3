/*
 * Plain Lombok bean that describes one changed row and is sent as a notification payload.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.stomp;

import lombok.Getter;
import lombok.Setter;

/**
 * A change of a row: its table (type), its id and the operation (INSERT, UPDATE, DELETE).
 */
@Getter
@Setter
public class BasicNotificationEvent {

    private Integer id;

    private String type;

    private String operation;
}
