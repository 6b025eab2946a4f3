/*
 * Data carrier for one scheduler entry: its zone and source, time slots, priority, the date range
 * it runs in, a recurrence rule, a display color and the nearest upcoming event. Jackson maps it
 * to and from JSON through the getter and setter names, so renaming an accessor renames the JSON
 * property. The recurrence fields are grouped by repeat kind, but nothing here ties a group to
 * repeatType. Every field can be set or read on its own, and keeping them consistent is up to
 * whoever fills the object.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

import com.dortedex.aam.admin.api.json.LibraryItemJson;
import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.apiweb.v1.controller.event.EventJson;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;

import cz.nn.netspeaker.common.gen.enums.DbitfESchedulerEndType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class SchedulerJson {

  /**
   * Boxed, so an id missing from JSON stays null instead of 0.
   */
  private Integer id;
  private Integer zoneId;
  private NetspkEAamSourceCategory category;
  private String name;
  private Integer sourceId;
  /**
   * Held as a nested object and written as a nested JSON object next to sourceId; the two fields
   * are independent.
   */
  private LibraryItemJson libraryItem;
  private NetspkEAamSourceType sourceType;
  private TimeSchedulingEnum timeSchedulingType;
  /**
   * Both time lists start as empty ArrayLists, so a new object, or JSON without these keys, gives
   * an empty list from the getter rather than null. An explicit JSON null still goes through the
   * setter and replaces the list with null.
   */
  private List<RelativeOpenTimeJson> relativeTimes = new ArrayList<>();
  private List<SpecificTimeJson> specificTimes = new ArrayList<>();
  private SourcePriorityGroup priority;
  /**
   * Primitive boolean: if absent from JSON it stays false, and Jackson exposes it as property
   * queueable through isQueueable.
   */
  private boolean queueable;

  /**
   * The deserializer, serializer and pattern make startOn travel as a single string of four-digit
   * year, two-digit month and two-digit day joined by hyphens. A value that does not match the
   * pattern fails deserialization.
   */
  @JsonDeserialize(using = LocalDateDeserializer.class)
  @JsonSerialize(using = LocalDateSerializer.class)
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
  private LocalDate startOn;

  /**
   * Together with endOn and maxOccurencies below, this describes when the schedule ends; the three
   * are separate fields with no check between them.
   */
  private DbitfESchedulerEndType endOnType;
  @JsonDeserialize(using = LocalDateDeserializer.class)
  @JsonSerialize(using = LocalDateSerializer.class)
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
  private LocalDate endOn;
  /**
   * The JSON property keeps this spelling because Jackson derives it from getMaxOccurencies, so a
   * client using another spelling is not bound to this field.
   */
  private Integer maxOccurencies;
  /**
   * Selects which recurrence group below applies, yet all groups are plain fields and may be
   * filled at once.
   */
  private RecureEveryEnum repeatType;
  // subtypes DAILY
  private DailyRecurrencesEnum dailyRecurrencesType;
  /**
   * dayEvery, dayInMonth and dayInWeek are reference types, so an unused option stays null and
   * must be null-checked before unboxing.
   */
  private Integer dayEvery;
  private Integer dayInMonth;
  private DaysEnum dayInWeek;
  // subtypes WEEKLY
  private Integer weekEvery;
  /**
   * The day flags are Boolean wrappers, so null, false and true differ; unboxing a null flag, for
   * example in an if condition, throws NullPointerException.
   */
  private Boolean onMon;
  private Boolean onTue;
  private Boolean onWed;
  private Boolean onThu;
  private Boolean onFri;
  private Boolean onSat;
  private Boolean onSun;
  /**
   * onHol is an extra flag beside the seven weekday flags and is read and written the same way.
   */
  private Boolean onHol;
  // subtypes MONTHLY
  private MonthlyRecurrenceEnum monthlyRecurrenceType;
  private Integer monthEvery;
  /**
   * monthlyWeekInMonth and yearlyWeekInMonth share WeekInMonthEnum but are separate fields, so
   * setting one leaves the other unchanged.
   */
  private WeekInMonthEnum monthlyWeekInMonth;
  // subtypes YEARLY
  private YearlyRecurrenceEnum yearlyRecurrenceType;
  private Integer yearEvery;
  private WeekInMonthEnum yearlyWeekInMonth;
  /**
   * month is a MonthsEnum constant, not a number, and sits with the yearly group.
   */
  private MonthsEnum month;
  // custom event color
  private Integer colorId;
  /**
   * colorHex is a free string stored as given, with no link to colorId enforced here.
   */
  private String colorHex;
  // the nearest upcoming event
  private EventJson nearestUpcomingEvent;

  public Integer getId() {
    return this.id;
  }

  public Integer getZoneId() {
    return this.zoneId;
  }

  public NetspkEAamSourceCategory getCategory() {
    return this.category;
  }

  public String getName() {
    return this.name;
  }

  public Integer getSourceId() {
    return this.sourceId;
  }

  public LibraryItemJson getLibraryItem() {
    return this.libraryItem;
  }

  public NetspkEAamSourceType getSourceType() {
    return this.sourceType;
  }

  public TimeSchedulingEnum getTimeSchedulingType() {
    return this.timeSchedulingType;
  }

  /**
   * Returns the live list, not a copy, so a caller adding to it changes this object.
   */
  public List<RelativeOpenTimeJson> getRelativeTimes() {
    return this.relativeTimes;
  }

  public List<SpecificTimeJson> getSpecificTimes() {
    return this.specificTimes;
  }

  public SourcePriorityGroup getPriority() {
    return this.priority;
  }

  public boolean isQueueable() {
    return this.queueable;
  }

  public LocalDate getStartOn() {
    return this.startOn;
  }

  public DbitfESchedulerEndType getEndOnType() {
    return this.endOnType;
  }

  public LocalDate getEndOn() {
    return this.endOn;
  }

  public Integer getMaxOccurencies() {
    return this.maxOccurencies;
  }

  public RecureEveryEnum getRepeatType() {
    return this.repeatType;
  }

  public DailyRecurrencesEnum getDailyRecurrencesType() {
    return this.dailyRecurrencesType;
  }

  public Integer getDayEvery() {
    return this.dayEvery;
  }

  public Integer getDayInMonth() {
    return this.dayInMonth;
  }

  public DaysEnum getDayInWeek() {
    return this.dayInWeek;
  }

  public Integer getWeekEvery() {
    return this.weekEvery;
  }

  public Boolean getOnMon() {
    return this.onMon;
  }

  public Boolean getOnTue() {
    return this.onTue;
  }

  public Boolean getOnWed() {
    return this.onWed;
  }

  public Boolean getOnThu() {
    return this.onThu;
  }

  public Boolean getOnFri() {
    return this.onFri;
  }

  public Boolean getOnSat() {
    return this.onSat;
  }

  public Boolean getOnSun() {
    return this.onSun;
  }

  public Boolean getOnHol() {
    return this.onHol;
  }

  public MonthlyRecurrenceEnum getMonthlyRecurrenceType() {
    return this.monthlyRecurrenceType;
  }

  public Integer getMonthEvery() {
    return this.monthEvery;
  }

  public WeekInMonthEnum getMonthlyWeekInMonth() {
    return this.monthlyWeekInMonth;
  }

  public YearlyRecurrenceEnum getYearlyRecurrenceType() {
    return this.yearlyRecurrenceType;
  }

  public Integer getYearEvery() {
    return this.yearEvery;
  }

  public WeekInMonthEnum getYearlyWeekInMonth() {
    return this.yearlyWeekInMonth;
  }

  public MonthsEnum getMonth() {
    return this.month;
  }

  public Integer getColorId() {
    return this.colorId;
  }

  public String getColorHex() {
    return this.colorHex;
  }

  /**
   * Returned as a nested EventJson and written as a nested JSON object; nothing in this class
   * computes it.
   */
  public EventJson getNearestUpcomingEvent() {
    return this.nearestUpcomingEvent;
  }

  public void setId(final Integer id) {
    this.id = id;
  }

  public void setZoneId(final Integer zoneId) {
    this.zoneId = zoneId;
  }

  public void setCategory(final NetspkEAamSourceCategory category) {
    this.category = category;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setSourceId(final Integer sourceId) {
    this.sourceId = sourceId;
  }

  public void setLibraryItem(final LibraryItemJson libraryItem) {
    this.libraryItem = libraryItem;
  }

  public void setSourceType(final NetspkEAamSourceType sourceType) {
    this.sourceType = sourceType;
  }

  public void setTimeSchedulingType(final TimeSchedulingEnum timeSchedulingType) {
    this.timeSchedulingType = timeSchedulingType;
  }

  /**
   * Replaces the list reference as given, without copying, and passing null removes the empty-list
   * default.
   */
  public void setRelativeTimes(final List<RelativeOpenTimeJson> relativeTimes) {
    this.relativeTimes = relativeTimes;
  }

  public void setSpecificTimes(final List<SpecificTimeJson> specificTimes) {
    this.specificTimes = specificTimes;
  }

  public void setPriority(final SourcePriorityGroup priority) {
    this.priority = priority;
  }

  public void setQueueable(final boolean queueable) {
    this.queueable = queueable;
  }

  /**
   * The setter repeats the deserializer and pattern of the startOn field, so incoming JSON dates
   * are parsed with the same yyyy-MM-dd pattern.
   */
  @JsonDeserialize(using = LocalDateDeserializer.class)
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
  public void setStartOn(final LocalDate startOn) {
    this.startOn = startOn;
  }

  public void setEndOnType(final DbitfESchedulerEndType endOnType) {
    this.endOnType = endOnType;
  }

  /**
   * Parses endOn the same way as setStartOn; no check is made that endOn falls after startOn.
   */
  @JsonDeserialize(using = LocalDateDeserializer.class)
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
  public void setEndOn(final LocalDate endOn) {
    this.endOn = endOn;
  }

  public void setMaxOccurencies(final Integer maxOccurencies) {
    this.maxOccurencies = maxOccurencies;
  }

  public void setRepeatType(final RecureEveryEnum repeatType) {
    this.repeatType = repeatType;
  }

  public void setDailyRecurrencesType(final DailyRecurrencesEnum dailyRecurrencesType) {
    this.dailyRecurrencesType = dailyRecurrencesType;
  }

  public void setDayEvery(final Integer dayEvery) {
    this.dayEvery = dayEvery;
  }

  public void setDayInMonth(final Integer dayInMonth) {
    this.dayInMonth = dayInMonth;
  }

  public void setDayInWeek(final DaysEnum dayInWeek) {
    this.dayInWeek = dayInWeek;
  }

  public void setWeekEvery(final Integer weekEvery) {
    this.weekEvery = weekEvery;
  }

  public void setOnMon(final Boolean onMon) {
    this.onMon = onMon;
  }

  public void setOnTue(final Boolean onTue) {
    this.onTue = onTue;
  }

  public void setOnWed(final Boolean onWed) {
    this.onWed = onWed;
  }

  public void setOnThu(final Boolean onThu) {
    this.onThu = onThu;
  }

  public void setOnFri(final Boolean onFri) {
    this.onFri = onFri;
  }

  public void setOnSat(final Boolean onSat) {
    this.onSat = onSat;
  }

  public void setOnSun(final Boolean onSun) {
    this.onSun = onSun;
  }

  public void setOnHol(final Boolean onHol) {
    this.onHol = onHol;
  }

  public void setMonthlyRecurrenceType(final MonthlyRecurrenceEnum monthlyRecurrenceType) {
    this.monthlyRecurrenceType = monthlyRecurrenceType;
  }

  public void setMonthEvery(final Integer monthEvery) {
    this.monthEvery = monthEvery;
  }

  public void setMonthlyWeekInMonth(final WeekInMonthEnum monthlyWeekInMonth) {
    this.monthlyWeekInMonth = monthlyWeekInMonth;
  }

  public void setYearlyRecurrenceType(final YearlyRecurrenceEnum yearlyRecurrenceType) {
    this.yearlyRecurrenceType = yearlyRecurrenceType;
  }

  public void setYearEvery(final Integer yearEvery) {
    this.yearEvery = yearEvery;
  }

  public void setYearlyWeekInMonth(final WeekInMonthEnum yearlyWeekInMonth) {
    this.yearlyWeekInMonth = yearlyWeekInMonth;
  }

  public void setMonth(final MonthsEnum month) {
    this.month = month;
  }

  public void setColorId(final Integer colorId) {
    this.colorId = colorId;
  }

  public void setColorHex(final String colorHex) {
    this.colorHex = colorHex;
  }

  public void setNearestUpcomingEvent(final EventJson nearestUpcomingEvent) {
    this.nearestUpcomingEvent = nearestUpcomingEvent;
  }
}
