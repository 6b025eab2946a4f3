/*
 * Sends a report status to clients at once, with no batching, as a JSON-RPC "update" whose params
 * are a one-entry map under "status".
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.ReportSender;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ReportNotificationProducer {

    private static final Logger log = LoggerFactory.getLogger(ReportNotificationProducer.class);

    private final ReportSender reportSender;

    public ReportNotificationProducer(ReportSender reportSender) {
        this.reportSender = reportSender;
    }

    public void sendReportNotification(String status) {
        log.debug("Report download notification");

        JsonRpcNotification<Map<String, Object>> reportNotification = new JsonRpcNotification<>();
        // Map.of rejects a null value with NullPointerException, so a null status fails before
        // anything is sent.
        reportNotification.setParams(Map.of("status", status));
        reportNotification.setMethod("update");
        reportSender.sendMessage(reportNotification);
    }

}
