/*
 * Holds one row of a device source table, with hand-written getters and setters and a Lombok
 * toString over every field. The integer id comes from an identity column, and the row also
 * carries a separate UUID. Most columns are foreign-key style integers that point at the device,
 * properties, audio profile, category, endpoint and monitor rows. All columns use wrapper types,
 * so an unset or SQL NULL column stays null rather than zero or false.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.ToString;

@ToString
public class AamDevSourceBase {

    // Indicates unique ID. Set by passed ID, database sequence, or identity
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    // column uuid
    protected java.util.UUID uuid;
    // column devid
    protected Integer devid;
    // column enable
    protected Boolean enable;
    // column volume
    protected Integer volume;
    // column name
    protected String name;
    // column propid
    protected Integer propid;
    // column type
    protected Integer type;
    // column audioprofileid
    protected Integer audioprofileid;
    // column categoryid
    protected Integer categoryid;
    // column endpointid
    protected Integer endpointid;
    // column monitorid
    protected Integer monitorid;
    // column latency
    protected Integer latency;

    // Getters
    public Integer getId() {
        // Null until the mapper assigns the identity value or a caller sets it.
        return id;
    }

    public java.util.UUID getUuid() {
        // Independent of the integer id; nothing here generates or checks it.
        return uuid;
    }

    public Integer getDevid() {
        return devid;
    }

    public Boolean getEnable() {
        // Null, true and false are distinct states; unboxing to boolean while null throws
        // NullPointerException.
        return enable;
    }

    public Integer getVolume() {
        // Returned unchanged; no range is enforced on volume or latency here.
        return volume;
    }

    public String getName() {
        return name;
    }

    public Integer getPropid() {
        return propid;
    }

    public Integer getType() {
        return type;
    }

    public Integer getAudioprofileid() {
        return audioprofileid;
    }

    public Integer getCategoryid() {
        return categoryid;
    }

    public Integer getEndpointid() {
        return endpointid;
    }

    public Integer getMonitorid() {
        return monitorid;
    }

    public Integer getLatency() {
        return latency;
    }

    // Setters
    public void setId(final Integer id) {
        // No validation is done; any value, including null, replaces the current id.
        this.id = id;
    }

    public void setUuid(final java.util.UUID uuid) {
        this.uuid = uuid;
    }

    public void setDevid(final Integer devid) {
        this.devid = devid;
    }

    public void setEnable(final Boolean enable) {
        this.enable = enable;
    }

    public void setVolume(final Integer volume) {
        this.volume = volume;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPropid(final Integer propid) {
        this.propid = propid;
    }

    public void setType(final Integer type) {
        this.type = type;
    }

    public void setAudioprofileid(final Integer audioprofileid) {
        this.audioprofileid = audioprofileid;
    }

    public void setCategoryid(final Integer categoryid) {
        this.categoryid = categoryid;
    }

    public void setEndpointid(final Integer endpointid) {
        this.endpointid = endpointid;
    }

    public void setMonitorid(final Integer monitorid) {
        this.monitorid = monitorid;
    }

    public void setLatency(final Integer latency) {
        this.latency = latency;
    }
}
