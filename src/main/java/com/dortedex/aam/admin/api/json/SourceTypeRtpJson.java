/*
 * Holds the RTP settings of a source for the admin API and remembers which of them were set. Each
 * of the nine setters adds its Fields constant to dirtyFields and then stores the value, so a
 * request that leaves out a property can be told from one that sends it. The two use flags are
 * primitive booleans: left unset they read false, and only isDirtyField shows whether that false
 * was actually sent. Getters don't touch the set, and nothing here clears it.
 */
package com.dortedex.aam.admin.api.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.EnumSet;
import java.util.List;

/**
 * RTP source type data
 */
public class SourceTypeRtpJson {

    @Schema(example = "4343",description = "Maximum time of data drop out when source is pronounced as inactive")
    private Integer dropoutTime;

    @Schema(example = "244.32.43.22",description = "UDP requested multicast group if valid IP address")
    private String multicastIpAddr;

    @Schema(example = "1234",description = "UDP listening port")
    private Integer listeningPort;

    @Schema(example = "11.20.10.20",description = "Used for verification peer data stream if valid IP address")
    private String originIpAddr;

    @Schema(example = "2233",description = "Used for verification peer UDP port of data stream if not 0")
    private Integer originPort;

    /**
     * With NON_NULL the payloadTypes key is left out of written JSON when the list is null, while
     * an empty list is still written as [].
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Schema(description = "Nested RTP payload type JSON")
    private List<RtpPayloadTypeJson> payloadTypes;

    @Schema(example = "40",description = "Used for setting delay on RTP stream. Possible values 40-160 ms")
    private Integer latency;

    /**
     * Because it is primitive, it reads false until setUseMulticastIpAddr runs, and the getter
     * can't show whether it was ever given.
     */
    @Schema(example = "false",description = "Related to multicastIpAddr. When false then such address will not be used")
    private boolean useMulticastIpAddr;

    @Schema(example = "false",description = "Related to originIpAddr. When false then such address will not be used")
    private boolean useOriginIpAddr;

    /**
     * Has nine constants, one per property and named like it; the setters add them and
     * isDirtyField tests them.
     */
    public enum Fields {
        dropoutTime,
        multicastIpAddr,
        listeningPort,
        originIpAddr,
        originPort,
        payloadTypes,
        latency,
        useMulticastIpAddr,
        useOriginIpAddr
    }

    @JsonIgnore
    private EnumSet<SourceTypeRtpJson.Fields> dirtyFields = EnumSet.noneOf(SourceTypeRtpJson.Fields.class);

    @JsonIgnore
    public boolean isDirtyField(final SourceTypeRtpJson.Fields field) {
        return dirtyFields.contains(field);
    }

    public void setDropoutTime(final Integer dropoutTime) {
        this.dirtyFields.add(SourceTypeRtpJson.Fields.dropoutTime);
        this.dropoutTime = dropoutTime;
    }

    public void setMulticastIpAddr(final String multicastIpAddr) {
        this.dirtyFields.add(SourceTypeRtpJson.Fields.multicastIpAddr);
        this.multicastIpAddr = multicastIpAddr;
    }

    public void setListeningPort(final Integer listeningPort) {
        this.dirtyFields.add(SourceTypeRtpJson.Fields.listeningPort);
        this.listeningPort = listeningPort;
    }

    public void setOriginIpAddr(final String originIpAddr) {
        this.dirtyFields.add(SourceTypeRtpJson.Fields.originIpAddr);
        this.originIpAddr = originIpAddr;
    }

    public void setOriginPort(final Integer originPort) {
        this.dirtyFields.add(SourceTypeRtpJson.Fields.originPort);
        this.originPort = originPort;
    }

    /**
     * Stores the caller's list reference as it is, so later edits to that list show through
     * getPayloadTypes.
     */
    public void setPayloadTypes(final List<RtpPayloadTypeJson> payloadTypes) {
        this.dirtyFields.add(SourceTypeRtpJson.Fields.payloadTypes);
        this.payloadTypes = payloadTypes;
    }

    public void setUseMulticastIpAddr(final boolean useMulticastIpAddr) {
        this.dirtyFields.add(SourceTypeRtpJson.Fields.useMulticastIpAddr);
        this.useMulticastIpAddr = useMulticastIpAddr;
    }

    public void setUseOriginIpAddr(final boolean useOriginIpAddr) {
        this.dirtyFields.add(SourceTypeRtpJson.Fields.useOriginIpAddr);
        this.useOriginIpAddr = useOriginIpAddr;
    }

    /**
     * No range check happens here: any Integer, null included, is stored and marked dirty.
     */
    public void setLatency(final Integer latency) {
        this.dirtyFields.add(SourceTypeRtpJson.Fields.latency);
        this.latency = latency;
    }

    public Integer getDropoutTime() {
        return dropoutTime;
    }

    public String getMulticastIpAddr() {
        return multicastIpAddr;
    }

    public Integer getListeningPort() {
        return listeningPort;
    }

    public String getOriginIpAddr() {
        return originIpAddr;
    }

    public Integer getOriginPort() {
        return originPort;
    }

    public List<RtpPayloadTypeJson> getPayloadTypes() {
        return payloadTypes;
    }

    public Integer getLatency() {
        return latency;
    }

    public boolean isUseMulticastIpAddr() {
        return useMulticastIpAddr;
    }

    public boolean isUseOriginIpAddr() {
        return useOriginIpAddr;
    }

    /**
     * Returns the live set rather than a copy.
     */
    public EnumSet<Fields> getDirtyFields() {
        return dirtyFields;
    }
}
