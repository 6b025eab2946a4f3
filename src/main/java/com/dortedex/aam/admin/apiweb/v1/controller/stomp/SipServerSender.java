/*
 * Spring component whose inherited sendMessage publishes SIP server payloads to their topic,
 * reaching every client subscribed there.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.stomp;

import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Component;

@Component
public class SipServerSender extends AbstractSender {

    public SipServerSender(SimpMessagingTemplate messagingTemplate) {
        super(messagingTemplate);
    }

    @Override
    String getTopic() {
        return "/topic/sipserver";
    }
}
