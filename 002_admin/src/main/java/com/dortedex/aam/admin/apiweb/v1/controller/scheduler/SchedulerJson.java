package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

import com.dortedex.aam.admin.api.json.LibraryItemJson;
import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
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

/**
 * Request and response body for one scheduler entry. Jackson maps each property by its getter and
 * setter names. Renaming an accessor, including the spelling of maxOccurencies, changes the JSON
 * key that clients must send.
 */
public class SchedulerJson {
	private Integer id;
	private Integer zoneId;
	private NetspkEAamSourceCategory category;
	private String name;
	private Integer sourceId;
	private LibraryItemJson libraryItem;
	private NetspkEAamSourceType sourceType;
	private TimeSchedulingEnum timeSchedulingType;
	/**
	 * Both lists start empty, so a body that omits them gives an empty list rather than null. A
	 * body that sends an explicit null still reaches the setter and leaves null here.
	 */
	private List<RelativeOpenTimeJson> relativeTimes = new ArrayList<>();
	private List<SpecificTimeJson> specificTimes = new ArrayList<>();
	private SourcePriorityGroup priority;
	/**
	 * This is a primitive, so an omitted value reads as false, unlike the Boolean day flags below.
	 */
	private boolean queueable;
	/**
	 * Dates travel as plain strings: a four-digit year, then a two-digit month and day, joined by
	 * hyphens. The setter carries the same pattern, so reading and writing use one form.
	 */
	@JsonDeserialize(using = LocalDateDeserializer.class)
	@JsonSerialize(using = LocalDateSerializer.class)
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
	private LocalDate startOn;
	private DbitfESchedulerEndType endOnType;
	@JsonDeserialize(using = LocalDateDeserializer.class)
	@JsonSerialize(using = LocalDateSerializer.class)
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
	private LocalDate endOn;
	private Integer maxOccurencies;
	private RecureEveryEnum repeatType;
	private DailyRecurrencesEnum dailyRecurrencesType;
	private Integer dayEvery;

	private Integer dayInMonth;
	private DaysEnum dayInWeek;
	private Integer weekEvery;
	/**
	 * Wrapper Booleans keep three states. Null means the key was absent or sent as null, and
	 * callers must tell that apart from false before unboxing.
	 */
	private Boolean onMon;
	private Boolean onTue;
	private Boolean onWed;
	private Boolean onThu;
	private Boolean onFri;
	private Boolean onSat;
	private Boolean onSun;
	private Boolean onHol;
	private MonthlyRecurrenceEnum monthlyRecurrenceType;
	private Integer monthEvery;
	private WeekInMonthEnum monthlyWeekInMonth;
	private YearlyRecurrenceEnum yearlyRecurrenceType;
	private Integer yearEvery;
	private WeekInMonthEnum yearlyWeekInMonth;
	private MonthsEnum month;
	private Integer colorId;



	public Integer getId() {
		return id;
	}

	public Integer getZoneId() {
		return zoneId;
	}

	public NetspkEAamSourceCategory getCategory() {
		return category;
	}

	public String getName() {
		return name;
	}

	public Integer getSourceId() {
		return sourceId;
	}

	public LibraryItemJson getLibraryItem() {
		return libraryItem;
	}

	public NetspkEAamSourceType getSourceType() {
		return sourceType;
	}

	public TimeSchedulingEnum getTimeSchedulingType() {
		return timeSchedulingType;
	}

	/**
	 * Returns the list held here, not a copy, so changes made by the caller show in this object.
	 */
	public List<RelativeOpenTimeJson> getRelativeTimes() {
		return relativeTimes;
	}

	public List<SpecificTimeJson> getSpecificTimes() {
		return specificTimes;
	}

	public SourcePriorityGroup getPriority() {
		return priority;
	}

	public boolean isQueueable() {
		return queueable;
	}

	public LocalDate getStartOn() {
		return startOn;
	}

	public DbitfESchedulerEndType getEndOnType() {
		return endOnType;
	}

	public LocalDate getEndOn() {
		return endOn;
	}

	public Integer getMaxOccurencies() {
		return maxOccurencies;
	}

	public RecureEveryEnum getRepeatType() {
		return repeatType;
	}

	public DailyRecurrencesEnum getDailyRecurrencesType() {
		return dailyRecurrencesType;
	}

	public Integer getDayEvery() {
		return dayEvery;
	}

	public Integer getDayInMonth() {
		return dayInMonth;
	}

	public DaysEnum getDayInWeek() {
		return dayInWeek;
	}

	public Integer getWeekEvery() {
		return weekEvery;
	}

	public Boolean getOnMon() {
		return onMon;
	}

	public Boolean getOnTue() {
		return onTue;
	}

	public Boolean getOnWed() {
		return onWed;
	}

	public Boolean getOnThu() {
		return onThu;
	}

	public Boolean getOnFri() {
		return onFri;
	}

	public Boolean getOnSat() {
		return onSat;
	}

	public Boolean getOnSun() {
		return onSun;
	}

	public Boolean getOnHol() {
		return onHol;
	}

	public MonthlyRecurrenceEnum getMonthlyRecurrenceType() {
		return monthlyRecurrenceType;
	}

	public Integer getMonthEvery() {
		return monthEvery;
	}

	public WeekInMonthEnum getMonthlyWeekInMonth() {
		return monthlyWeekInMonth;
	}

	public YearlyRecurrenceEnum getYearlyRecurrenceType() {
		return yearlyRecurrenceType;
	}

	public Integer getYearEvery() {
		return yearEvery;
	}

	public WeekInMonthEnum getYearlyWeekInMonth() {
		return yearlyWeekInMonth;
	}

	public MonthsEnum getMonth() {
		return month;
	}

	public Integer getColorId() {
		return colorId;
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
	 * The setter repeats the deserializer and pattern so that input parsed through it accepts only
	 * the string form the field writes out.
	 */
	@JsonDeserialize(using = LocalDateDeserializer.class)
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
	public void setStartOn(final LocalDate startOn) {
		this.startOn = startOn;
	}

	public void setEndOnType(final DbitfESchedulerEndType endOnType) {
		this.endOnType = endOnType;
	}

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
}
