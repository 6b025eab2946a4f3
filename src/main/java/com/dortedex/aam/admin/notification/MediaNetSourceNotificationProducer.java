/*
 * Spring component that is a BatchNotificationProducer whose output goes through the injected
 * MediaNetSourceSender; all behaviour is inherited.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.MediaNetSourceSender;

import org.springframework.stereotype.Component;

@Component
public class MediaNetSourceNotificationProducer extends BatchNotificationProducer {

    MediaNetSourceNotificationProducer(MediaNetSourceSender sender) {
        super(sender);
    }
}
