/*
 * Spring component that is a BatchNotificationProducer sending through the injected
 * SchedulerSender; it adds no behaviour of its own.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.SchedulerSender;

import org.springframework.stereotype.Component;

@Component
public class SchedulerNotificationProducer extends BatchNotificationProducer {

    SchedulerNotificationProducer(SchedulerSender sender) {
        super(sender);
    }
}
