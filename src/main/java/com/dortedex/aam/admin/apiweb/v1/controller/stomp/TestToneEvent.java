/*
 * Notification event that adds a sink id, a device id and a status to BasicNotificationEvent; the
 * fields are boxed, so each stays null until its setter is called.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.stomp;

public class TestToneEvent extends BasicNotificationEvent {

    Integer sinkId;
    Integer deviceId;
    Boolean status;

    public Integer getSinkId() {
        return sinkId;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setSinkId(Integer sinkId) {
        this.sinkId = sinkId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
