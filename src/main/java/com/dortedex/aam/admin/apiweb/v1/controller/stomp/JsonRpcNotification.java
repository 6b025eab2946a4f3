/*
 * Generic envelope for any params type; the final jsonrpc gets no Lombok setter and is always 2.0.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.stomp;

import lombok.Getter;
import lombok.Setter;

/**
 * A JSON-RPC 2.0 notification: a method with its params and no id.
 */
@Getter
@Setter
public class JsonRpcNotification<T> {

    private final String jsonrpc = "2.0";

    private String method;

    private T params;
}
