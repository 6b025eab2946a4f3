package com.dortedex.aam.admin.apiweb.v1.controller.event;

import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.validation.annotation.ColorExists;
import com.dortedex.aam.admin.validation.annotation.EventTimes;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import java.time.LocalDateTime;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

@EventTimes
public class EventJson {

  /**
   * Boxed types keep null apart from zero or false, so a field missing from the JSON stays null.
   */
  private Integer id;

  private Integer zoneId;

  private Integer sourceId;
  private String sourceName;
  private NetspkEAamSourceType sourceType;
  private Integer sourceDuration;
  private Integer libraryItemId;

  private NetspkEAamSourceCategory category;

  private Integer schedulerId;

  @NotNull
  @Pattern(regexp = "^[\\w\\-\\s]+$")
  private String name;

  /**
   * Minute precision only. Output drops seconds, and input must match the pattern exactly, with no
   * seconds part.
   */
  @JsonSerialize(using = LocalDateTimeSerializer.class)
  @JsonDeserialize(using = LocalDateTimeDeserializer.class)
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm")
  private LocalDateTime from;

  @JsonSerialize(using = LocalDateTimeSerializer.class)
  @JsonDeserialize(using = LocalDateTimeDeserializer.class)
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm")
  private LocalDateTime to;

  private SourcePriorityGroup priorityGroup;
  private Integer priority;

  /**
   * colorId may be omitted because required is false.
   */
  @ColorExists(required = false)
  private Integer colorId;
  @Pattern(regexp = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$")
  private String colorHex;

  /**
   * A Boolean rather than a boolean, so null (absent) stays distinct from false.
   */
  private Boolean exception;
  private String schedulerName;
  private Integer schedulerColorId;
  private String schedulerColorHex;
  private Boolean singleEvent;

  public Integer getId() {
    return id;
  }

  public Integer getZoneId() {
    return zoneId;
  }

  public Integer getSourceId() {
    return sourceId;
  }

  public String getSourceName() {
    return sourceName;
  }

  public NetspkEAamSourceType getSourceType() {
    return sourceType;
  }

  public Integer getSourceDuration() {
    return sourceDuration;
  }

  public Integer getLibraryItemId() {
    return libraryItemId;
  }

  public NetspkEAamSourceCategory getCategory() {
    return category;
  }

  public Integer getSchedulerId() {
    return schedulerId;
  }

  @NotNull
  public String getName() {
    return name;
  }

  public LocalDateTime getFrom() {
    return from;
  }

  public LocalDateTime getTo() {
    return to;
  }

  public SourcePriorityGroup getPriorityGroup() {
    return priorityGroup;
  }

  public Integer getPriority() {
    return priority;
  }

  public Integer getColorId() {
    return colorId;
  }

  public String getColorHex() {
    return colorHex;
  }

  public Boolean getException() {
    return exception;
  }

  public String getSchedulerName() {
    return schedulerName;
  }

  public Integer getSchedulerColorId() {
    return schedulerColorId;
  }

  public String getSchedulerColorHex() {
    return schedulerColorHex;
  }

  public Boolean getSingleEvent() {
    return singleEvent;
  }

  public void setId(final Integer id) {
    this.id = id;
  }

  public void setZoneId(final Integer zoneId) {
    this.zoneId = zoneId;
  }

  public void setSourceId(final Integer sourceId) {
    this.sourceId = sourceId;
  }

  public void setSourceName(final String sourceName) {
    this.sourceName = sourceName;
  }

  public void setSourceType(final NetspkEAamSourceType sourceType) {
    this.sourceType = sourceType;
  }

  public void setSourceDuration(final Integer sourceDuration) {
    this.sourceDuration = sourceDuration;
  }

  public void setLibraryItemId(final Integer libraryItemId) {
    this.libraryItemId = libraryItemId;
  }

  public void setCategory(final NetspkEAamSourceCategory category) {
    this.category = category;
  }

  public void setSchedulerId(final Integer schedulerId) {
    this.schedulerId = schedulerId;
  }

  public void setName(@NotNull final String name) {
    this.name = name;
  }

  /**
   * The field's format is repeated on the setter so that deserialization through the setter reads
   * the same minute-precision string.
   */
  @JsonDeserialize(using = LocalDateTimeDeserializer.class)
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm")
  public void setFrom(final LocalDateTime from) {
    this.from = from;
  }

  @JsonDeserialize(using = LocalDateTimeDeserializer.class)
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm")
  public void setTo(final LocalDateTime to) {
    this.to = to;
  }

  public void setPriorityGroup(final SourcePriorityGroup priorityGroup) {
    this.priorityGroup = priorityGroup;
  }

  public void setPriority(final Integer priority) {
    this.priority = priority;
  }

  public void setColorId(final Integer colorId) {
    this.colorId = colorId;
  }

  public void setColorHex(final String colorHex) {
    this.colorHex = colorHex;
  }

  public void setException(final Boolean exception) {
    this.exception = exception;
  }

  public void setSchedulerName(final String schedulerName) {
    this.schedulerName = schedulerName;
  }

  public void setSchedulerColorId(final Integer schedulerColorId) {
    this.schedulerColorId = schedulerColorId;
  }

  public void setSchedulerColorHex(final String schedulerColorHex) {
    this.schedulerColorHex = schedulerColorHex;
  }

  public void setSingleEvent(final Boolean singleEvent) {
    this.singleEvent = singleEvent;
  }
}
