/*
 * Spring bean that batches device detail events and sends them through the DeviceDetailSender it
 * is constructed with.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.DeviceDetailSender;

import org.springframework.stereotype.Component;

@Component
public class DeviceDetailNotificationProducer extends BatchNotificationProducer {

    DeviceDetailNotificationProducer(DeviceDetailSender sender) {
        super(sender);
    }
}
