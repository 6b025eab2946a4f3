/*
 * Carries one event as a mutable bean that Jackson reads and writes through its getters and
 * setters. Bean Validation annotations on its fields and on the class itself limit what may be
 * accepted. Each getter and setter only reads or writes its own field, so the class has no other
 * shared state and no required order of calls. Fields cover the zone, the source, the scheduler,
 * the time window, the priority and the colour.
 */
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

/**
 * JSON bean for event list
 */
@EventTimes
public class EventJson
{
    /**
     * Every field uses a boxed type, so a property missing from the JSON stays null instead of
     * becoming 0 or false, and callers must null-check before unboxing.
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
    /**
     * A name must be present and must be one or more word characters, hyphens or whitespace:
     * "Morning news-1" passes, while "News!" and the empty string fail. In Java regex, \w is
     * ASCII-only by default, so accented letters are rejected.
     */
    @NotNull
    @Pattern(regexp = "^[\\w\\-\\s]+$")
    private String name;
    
    /**
     * Both ends of the window use minute precision, with the date, a literal T, then hours and
     * minutes. Input with seconds or another layout fails to parse, and output omits seconds.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm")
    private LocalDateTime from;

    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm")
    private LocalDateTime to;

    private SourcePriorityGroup priorityGroup;
    private Integer priority;

    @ColorExists(required = false)
    private Integer colorId;
    @Pattern(regexp = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$")
    private String colorHex;

    /**
     * As a Boolean, this keeps three states: true, false, and null when it was never set.
     */
    private Boolean exception;
  
    private String schedulerName;
    private Integer schedulerColorId;
    private String schedulerColorHex;
    private Boolean singleEvent;
    

    public Integer getId()
    {
      return id;
    }

    public Integer getZoneId()
    {
      return zoneId;
    }

    public Integer getSourceId()
    {
      return sourceId;
    }

    public String getSourceName()
    {
      return sourceName;
    }

    public NetspkEAamSourceType getSourceType()
    {
      return sourceType;
    }

    public Integer getSourceDuration()
    {
      return sourceDuration;
    }

    public Integer getLibraryItemId()
    {
      return libraryItemId;
    }

    public NetspkEAamSourceCategory getCategory() {
        return category;
    }

    public Integer getSchedulerId()
    {
      return schedulerId;
    }

    @NotNull
    public String getName()
    {
      return name;
    }

    public LocalDateTime getFrom()
    {
      return from;
    }

    public LocalDateTime getTo()
    {
      return to;
    }

    public SourcePriorityGroup getPriorityGroup()
    {
      return priorityGroup;
    }

    public Integer getPriority()
    {
      return priority;
    }

    public Integer getColorId()
    {
      return colorId;
    }

    public String getColorHex()
    {
      return colorHex;
    }

    public Boolean getException()
    {
      return exception;
    }

    public String getSchedulerName()
    {
      return schedulerName;
    }

    public Integer getSchedulerColorId()
    {
      return schedulerColorId;
    }

    public String getSchedulerColorHex()
    {
      return schedulerColorHex;
    }
    
    public Boolean getSingleEvent() {
        return singleEvent;
    }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setZoneId(Integer zoneId) {
    this.zoneId = zoneId;
  }

  public void setSourceId(Integer sourceId) {
    this.sourceId = sourceId;
  }

  public void setSourceName(String sourceName) {
    this.sourceName = sourceName;
  }

  public void setSourceType(NetspkEAamSourceType sourceType) {
    this.sourceType = sourceType;
  }

  public void setSourceDuration(Integer sourceDuration) {
    this.sourceDuration = sourceDuration;
  }

  public void setLibraryItemId(Integer libraryItemId) {
    this.libraryItemId = libraryItemId;
  }

  public void setCategory(NetspkEAamSourceCategory category) {
    this.category = category;
  }

  public void setSchedulerId(Integer schedulerId) {
    this.schedulerId = schedulerId;
  }

  public void setName(@NotNull final String name) {
    this.name = name;
  }

  /**
   * These annotations repeat the field's format, so deserializing through this setter parses the
   * same minute-precision text as the field does.
   */
  @JsonDeserialize(using = LocalDateTimeDeserializer.class)
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm")
  public void setFrom(LocalDateTime from) {
    this.from = from;
  }

  /**
   * This uses the same format as setFrom, so both ends of the window accept identical text.
   */
  @JsonDeserialize(using = LocalDateTimeDeserializer.class)
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm")
  public void setTo(LocalDateTime to) {
    this.to = to;
  }

  public void setPriorityGroup(SourcePriorityGroup priorityGroup) {
    this.priorityGroup = priorityGroup;
  }

  public void setPriority(Integer priority) {
    this.priority = priority;
  }

  public void setColorId(Integer colorId) {
    this.colorId = colorId;
  }

  public void setColorHex(String colorHex) {
    this.colorHex = colorHex;
  }

  public void setException(Boolean exception) {
    this.exception = exception;
  }

  public void setSchedulerName(String schedulerName) {
    this.schedulerName = schedulerName;
  }

  public void setSchedulerColorId(Integer schedulerColorId) {
    this.schedulerColorId = schedulerColorId;
  }

  public void setSchedulerColorHex(String schedulerColorHex) {
    this.schedulerColorHex = schedulerColorHex;
  }

  public void setSingleEvent(Boolean singleEvent) {
    this.singleEvent = singleEvent;
  }
}
