/*
 * Base of the topic senders: each subclass names one broker destination through getTopic.
 * sendMessage converts any payload with the template's message converter and publishes it to that
 * destination.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.stomp;

import org.springframework.messaging.simp.SimpMessagingTemplate;

/**
 * Sends notifications to the STOMP clients subscribed to a topic of the simple broker.
 */
public abstract class AbstractSender {

    private final SimpMessagingTemplate messagingTemplate;

    protected AbstractSender(SimpMessagingTemplate messagingTemplate) {
        this.messagingTemplate = messagingTemplate;
    }

    /**
     * Package-private, so only senders in this package can supply a topic.
     */
    abstract String getTopic();

    public void sendMessage(Object message) {
        messagingTemplate.convertAndSend(getTopic(), message);
    }
}
