/*
 * Spring bean that batches content zone events and sends them through the ContentZoneSender it is
 * constructed with.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.ContentZoneSender;

import org.springframework.stereotype.Component;

@Component
public class ContentZoneNotificationProducer extends BatchNotificationProducer {

    ContentZoneNotificationProducer(ContentZoneSender sender) {
        super(sender);
    }
}
