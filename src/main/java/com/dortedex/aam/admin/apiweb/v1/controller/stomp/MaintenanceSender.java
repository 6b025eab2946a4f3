/*
 * Spring component that hands the messaging template to AbstractSender and reports /topic/testtone
 * from getTopic as its topic.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.stomp;

import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Component;

@Component
public class MaintenanceSender extends AbstractSender {

    public MaintenanceSender(SimpMessagingTemplate messagingTemplate) {
        super(messagingTemplate);
    }

    @Override
    String getTopic() {
        return "/topic/testtone";
    }
}
