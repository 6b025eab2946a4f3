/*
 * Maps one scheduler row together with its play-source and colour-map associations. Plain
 * accessors carry the date range and the recurrence settings. The end type is exposed only as
 * DbitfESchedulerEndType, through an enum getter and setter that convert to and from the stored
 * code. Fields holds the column names that loaders filter on.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.DbitfESchedulerEndType;
import cz.nn.nnmapper.Assoc;
import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.time.LocalDateTime;

/**
 * A scheduler (table db_itf_schedulers): a time plan playing the source selection extid
 * (aam_prop_source, type AAM_PROP_SOURCE). Which recurrence fields apply depends on repeattype
 * (DbitfESchedulerRepeatType); its times are the db_itf_scheduler_times rows.
 */
public class DbItfSchedulers {

  /**
   * Field names for loadManyByFields.
   */
  public static final class Fields {
    /**
     * The values must match the column names exactly, because they are used as field keys when
     * loading schedulers by extid or by type.
     */
    public static final String extid = "extid";
    public static final String type = "type";

    /**
     * Private constructor: Fields only holds constants and is never instantiated.
     */
    private Fields() {
    }
  }

  /**
   * IDENTITY: the id is null on a new scheduler until the insert returns the generated key.
   */
  @Id(type = IdType.IDENTITY)
  protected Integer id;
  protected String name;
  /**
   * type has a setter but no getter. It is written together with extid and is one of the keys in
   * Fields.
   */
  protected Integer type;
  protected Integer extid;
  /**
   * Id of the opening hours row that relative times are measured against. This class can set it
   * but not read it.
   */
  protected Integer openinghoursid;
  protected LocalDateTime startdate;
  protected LocalDateTime enddate;
  /**
   * endtype has no plain getter or setter. It is reached only through the enum pair below, which
   * stores the enum's code.
   */
  protected Integer endtype;
  /**
   * endoccurencies and enddate are both nullable, and endtype decides which of them bounds the
   * schedule.
   */
  protected Integer endoccurencies;
  protected Integer repeattype;
  /**
   * The recurrence fields are Integer rather than int, so the groups that repeattype does not use
   * can stay null.
   */
  protected Integer dayilyrecure;
  protected Integer weeklyrecure;
  protected Integer weeklydaymask;
  protected Integer monthlydayinmonth;
  protected Integer monthlyrecure;
  protected Integer monthlyweekinmonth;
  protected Integer monthlydaymask;
  protected Integer yearlyrecure;
  protected Integer yearlydayofmonth;
  protected Integer yearlymonth;
  protected Integer yearlyweekinmonth;
  protected Integer yearlydaymask;

  /**
   * Resolved by matching this row's extid against the id of aam_prop_source. There is no setter,
   * so only the mapper fills it.
   */
  @Assoc(fkHere = "extid=id")
  protected AamPropSource aamPropSource;

  /**
   * The colour map of type SCHEDULER; the DAO that joins it filters the type.
   */
  @Assoc(fkThere = "objectid=id")
  protected AamColourMap colourMap;

  /**
   * Builds a new converter on each call and turns the stored code into the enum constant. The
   * result for a null or unknown code depends on how EnumConverterBase treats it.
   */
  public DbitfESchedulerEndType getEndtypeEnum() {
    return new EnumConverterBase<>(DbitfESchedulerEndType.class).convertToEntityAttribute(endtype);
  }

  public void setEndtypeEnum(DbitfESchedulerEndType endtypeEnum) {
    // A null enum sets the column to null instead of calling getCode.
    this.endtype = endtypeEnum == null ? null : endtypeEnum.getCode();
  }

  public Integer getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Integer getExtid() {
    return extid;
  }

  public void setExtid(Integer extid) {
    this.extid = extid;
  }

  public void setType(Integer type) {
    this.type = type;
  }

  public void setOpeninghoursid(Integer openinghoursid) {
    this.openinghoursid = openinghoursid;
  }

  public LocalDateTime getStartdate() {
    return startdate;
  }

  public void setStartdate(LocalDateTime startdate) {
    this.startdate = startdate;
  }

  public LocalDateTime getEnddate() {
    return enddate;
  }

  public void setEnddate(LocalDateTime enddate) {
    this.enddate = enddate;
  }

  public Integer getEndoccurencies() {
    return endoccurencies;
  }

  public void setEndoccurencies(Integer endoccurencies) {
    this.endoccurencies = endoccurencies;
  }

  public Integer getRepeattype() {
    return repeattype;
  }

  public void setRepeattype(Integer repeattype) {
    this.repeattype = repeattype;
  }

  public Integer getDayilyrecure() {
    return dayilyrecure;
  }

  public void setDayilyrecure(Integer dayilyrecure) {
    this.dayilyrecure = dayilyrecure;
  }

  public Integer getWeeklyrecure() {
    return weeklyrecure;
  }

  public void setWeeklyrecure(Integer weeklyrecure) {
    this.weeklyrecure = weeklyrecure;
  }

  public Integer getWeeklydaymask() {
    return weeklydaymask;
  }

  public void setWeeklydaymask(Integer weeklydaymask) {
    this.weeklydaymask = weeklydaymask;
  }

  public Integer getMonthlydayinmonth() {
    return monthlydayinmonth;
  }

  public void setMonthlydayinmonth(Integer monthlydayinmonth) {
    this.monthlydayinmonth = monthlydayinmonth;
  }

  public Integer getMonthlyrecure() {
    return monthlyrecure;
  }

  public void setMonthlyrecure(Integer monthlyrecure) {
    this.monthlyrecure = monthlyrecure;
  }

  public Integer getMonthlyweekinmonth() {
    return monthlyweekinmonth;
  }

  public void setMonthlyweekinmonth(Integer monthlyweekinmonth) {
    this.monthlyweekinmonth = monthlyweekinmonth;
  }

  public Integer getMonthlydaymask() {
    return monthlydaymask;
  }

  public void setMonthlydaymask(Integer monthlydaymask) {
    this.monthlydaymask = monthlydaymask;
  }

  public Integer getYearlyrecure() {
    return yearlyrecure;
  }

  public void setYearlyrecure(Integer yearlyrecure) {
    this.yearlyrecure = yearlyrecure;
  }

  public Integer getYearlydayofmonth() {
    return yearlydayofmonth;
  }

  public void setYearlydayofmonth(Integer yearlydayofmonth) {
    this.yearlydayofmonth = yearlydayofmonth;
  }

  public Integer getYearlymonth() {
    return yearlymonth;
  }

  public void setYearlymonth(Integer yearlymonth) {
    this.yearlymonth = yearlymonth;
  }

  public Integer getYearlyweekinmonth() {
    return yearlyweekinmonth;
  }

  public void setYearlyweekinmonth(Integer yearlyweekinmonth) {
    this.yearlyweekinmonth = yearlyweekinmonth;
  }

  public Integer getYearlydaymask() {
    return yearlydaymask;
  }

  public void setYearlydaymask(Integer yearlydaymask) {
    this.yearlydaymask = yearlydaymask;
  }

  public AamPropSource getAamPropSource() {
    return aamPropSource;
  }

  public AamColourMap getColourMap() {
    return colourMap;
  }
}
