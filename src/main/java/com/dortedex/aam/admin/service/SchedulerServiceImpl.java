/*
 * Spring service that stores recurring schedules for a zone and source, reads them back into
 * SchedulerJson, and lists, edits and deletes their calendar occurrences. Writes go through
 * persistScheduler, which saves the scheduler row first so that its id can key the colour map, the
 * prop-source event link and the time rows. Reads rebuild the JSON from the scheduler, its prop
 * source, dev source, colour map and time rows. An edited occurrence is left alone when nothing
 * changed, or is replaced by a flagged exception row while the base row is marked deleted. An
 * occurrence's colour comes from its own calendar colour map before its scheduler's.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.LibraryItemJson;
import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.apiweb.v1.controller.event.EventJson;
import com.dortedex.aam.admin.apiweb.v1.controller.event.HasExceptionJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.DailyRecurrencesEnum;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.DaysEnum;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.MonthlyRecurrenceEnum;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.MonthsEnum;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.RecureEveryEnum;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.RelativeOpenTimeJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.RelativeToType;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.SchedulerJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.SpecificTimeJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.TimeSchedulingEnum;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.WeekInMonthEnum;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.YearlyRecurrenceEnum;
import com.dortedex.aam.admin.db.model.base.DbItfSchedulerCalendarBase;
import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamColourMap;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;
import com.dortedex.aam.admin.db.model.sub.AamPlaylist;
import com.dortedex.aam.admin.db.model.sub.AamPlaylistItem;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.db.model.sub.AamPropSourceEvent;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.DbItfOpeningHours;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulerCalendar;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulerTimes;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulers;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamColourDao;
import com.dortedex.aam.admin.orm.dao.AamColourMapDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamLibraryItemDao;
import com.dortedex.aam.admin.orm.dao.AamPlaylistDao;
import com.dortedex.aam.admin.orm.dao.AamPlaylistItemDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceEventDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.orm.dao.DbItfOpeningHoursDao;
import com.dortedex.aam.admin.orm.dao.DbItfSchedulerCalendarDao;
import com.dortedex.aam.admin.orm.dao.DbItfSchedulerTimesDao;
import com.dortedex.aam.admin.orm.dao.DbItfSchedulersDao;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.common.spring.web.error.Validate;
import cz.nn.common.spring.web.page.LimitedListWrapper;
import cz.nn.netspeaker.common.gen.enums.DbitfESchedulerDay;
import cz.nn.netspeaker.common.gen.enums.DbitfESchedulerEndType;
import cz.nn.netspeaker.common.gen.enums.DbitfESchedulerRepeatType;
import cz.nn.netspeaker.common.gen.enums.DbitfESchedulerTimeSched;
import cz.nn.netspeaker.common.gen.enums.DbitfESchedulerType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamColouringType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.nnmapper.exception.NoRecordException;
import cz.nn.nnmapper.exception.SaveException;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SchedulerServiceImpl implements SchedulerService {

  /**
   * Used only for the warning about multiple similar calendars in updateEvent.
   */
  private static final Logger log = LoggerFactory.getLogger(SchedulerServiceImpl.class);
  /**
   * Page size for getEvents: the DAO is asked for one more row than this so overflow can be
   * detected; for example 1001 rows back means the list is trimmed to 1000 and flagged as limited.
   */
  private final static int EVENTS_LIMIT = 1000;

  private final DbItfSchedulersDao dbItfSchedulersDao;
  private final AamZoneDao aamZoneDao;
  private final AamPlaylistDao aamPlaylistDao;
  private final AamPropSourceDao aamPropSourceDao;
  private final AamPropDao aamPropDao;
  private final DbItfSchedulerTimesDao dbItfSchedulerTimesDao;
  private final AamDevSourceDao aamDevSourceDao;
  /**
   * Used to apply the requested priority group on create and to decide whether a prop source's
   * playfile source may be removed on scheduler delete.
   */
  private final ZoneService zoneService;
  private final DbItfSchedulerCalendarDao dbItfSchedulerCalendarDao;
  private final AamColourDao aamColourDao;
  private final AamColourMapDao aamColourMapDao;
  private final AamSiteDao aamSiteDao;
  private final DbItfOpeningHoursDao dbItfOpeningHoursDao;
  private final AamCategoryDao aamCategoryDao;
  private final AamPlaylistItemDao aamPlaylistItemDao;
  private final AamLibraryItemDao aamLibraryItemDao;
  private final AamPropSourceEventDao aamPropSourceEventDao;

  /**
   * Spring injects all seventeen collaborators; the parameter order differs from the field order,
   * but each parameter is assigned to its matching field.
   */
  public SchedulerServiceImpl(
      AamPropDao aamPropDao,
      DbItfSchedulersDao dbItfSchedulersDao,
      AamZoneDao aamZoneDao,
      AamPlaylistDao aamPlaylistDao,
      AamPropSourceDao aamPropSourceDao,
      DbItfSchedulerTimesDao dbItfSchedulerTimesDao,
      DbItfOpeningHoursDao dbItfOpeningHoursDao,
      AamDevSourceDao aamDevSourceDao,
      ZoneService zoneService,
      DbItfSchedulerCalendarDao dbItfSchedulerCalendarDao,
      AamColourDao aamColourDao,
      AamColourMapDao aamColourMapDao,
      AamSiteDao aamSiteDao,
      AamCategoryDao aamCategoryDao,
      AamPlaylistItemDao aamPlaylistItemDao,
      AamLibraryItemDao aamLibraryItemDao,
      AamPropSourceEventDao aamPropSourceEventDao
  ) {
    this.aamPropDao = aamPropDao;
    this.dbItfSchedulersDao = dbItfSchedulersDao;
    this.aamZoneDao = aamZoneDao;
    this.aamPlaylistDao = aamPlaylistDao;
    this.aamPropSourceDao = aamPropSourceDao;
    this.dbItfSchedulerTimesDao = dbItfSchedulerTimesDao;
    this.dbItfOpeningHoursDao = dbItfOpeningHoursDao;
    this.aamDevSourceDao = aamDevSourceDao;
    this.zoneService = zoneService;
    this.dbItfSchedulerCalendarDao = dbItfSchedulerCalendarDao;
    this.aamColourDao = aamColourDao;
    this.aamColourMapDao = aamColourMapDao;
    this.aamSiteDao = aamSiteDao;
    this.aamCategoryDao = aamCategoryDao;
    this.aamPlaylistItemDao = aamPlaylistItemDao;
    this.aamLibraryItemDao = aamLibraryItemDao;
    this.aamPropSourceEventDao = aamPropSourceEventDao;
  }

  /**
   * Tells persistScheduler whether it may reassign the prop source's priority group:
   * createScheduler passes ALLOWED and updateScheduler NOT_ALLOWED, so an update never changes
   * priority.
   */
  private enum PrioritySetting {
    NOT_ALLOWED, ALLOWED
  }

  /**
   * Shared write path for create and update: it validates the JSON, copies it onto sched, saves
   * sched, writes the colour map, the prop-source event and the time rows under sched's id, and
   * finally may set the priority group. The caller supplies a new sched for create or a loaded one
   * for update; aamPropSource must already exist because its id becomes the scheduler's extid.
   */
  private void persistScheduler(final SchedulerJson schedulerJson,
      final DbItfSchedulers sched,
      final AamPropSource aamPropSource, final PrioritySetting prioritySetting,
      int sourceId
  ) {
    // Mandatory fields are checked before any setter runs, so a rejected request leaves sched
    // untouched. startOn and colorId are needed for every scheduler, while each time list is
    // needed only for its own timeSchedulingType.
    validateMandatoryFields(schedulerJson);
    Validate.notNull(schedulerJson.getStartOn(), "startOn");
    Validate.notNull(schedulerJson.getColorId(), "colorId");
    if (schedulerJson.getTimeSchedulingType() == TimeSchedulingEnum.RELATIVE_TO_OPENING_HOUR) {
      Validate.notNull(schedulerJson.getRelativeTimes(), "relativeTimes");
    }
    if (schedulerJson.getTimeSchedulingType() == TimeSchedulingEnum.SPECIFIC_TIME) {
      Validate.notNull(schedulerJson.getSpecificTimes(), "specificTimes");
    }

    sched.setName(schedulerJson.getName());
    // extid ties the scheduler to the prop source and the type code marks what extid points to;
    // updateScheduler, getScheduler and deleteScheduler all read extid back as a prop-source id.
    sched.setExtid(aamPropSource.getId());
    sched.setType(DbitfESchedulerType.AAM_PROP_SOURCE.getCode());
    // Dates are stored as midnight of the given day, and getScheduler turns them back into the
    // same date with toLocalDate.
    sched.setStartdate(schedulerJson.getStartOn().atStartOfDay());
    sched.setEndtypeEnum(schedulerJson.getEndOnType());

    // Only the end field that matches endOnType is written; for any other end type neither enddate
    // nor endoccurencies is touched, so on update an earlier value stays in the row.
    if (schedulerJson.getEndOnType() == DbitfESchedulerEndType.END_BY_DATE) {
      Validate.notNull(schedulerJson.getEndOn(), "endOn");
      sched.setEnddate(schedulerJson.getEndOn().atStartOfDay());
    } else if (schedulerJson.getEndOnType() == DbitfESchedulerEndType.END_BY_OCCURENCIES) {
      Validate.notNull(schedulerJson.getMaxOccurencies(), "maxOccurencies");
      sched.setEndoccurencies(schedulerJson.getMaxOccurencies());
    }

    // Maps repeatType plus its day, month or year sub-type to one stored repeat code, rejecting
    // invalid combinations before anything is saved.
    DbitfESchedulerRepeatType dbitfESchedulerRepeatType = getDbitfESchedulerRepeatType(
        schedulerJson);
    sched.setRepeattype(dbitfESchedulerRepeatType.getCode());

    // Each branch below checks and writes only the columns its repeat type uses; other columns
    // keep what they held, which matters when an update switches the repeat type.
    if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.DAILY_EVERY_X_DAY) {
      Validate.notNull(schedulerJson.getDayEvery(), "dayEvery");
      sched.setDayilyrecure(
          schedulerJson.getDayEvery() != null ? schedulerJson.getDayEvery().intValue() : 1);
    }
    if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.WEEKLY) {
      Validate.notNull(schedulerJson.getWeekEvery(), "weekEvery");
      sched.setWeeklyrecure(schedulerJson.getWeekEvery());
      // Weekday flags are packed into one mask here and unpacked by fromDayMask in getScheduler.
      sched.setWeeklydaymask(toDayMask(schedulerJson));
    }
    if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.MONTHLY_SPECIFIC) {
      Validate.notNull(schedulerJson.getDayInMonth(), "dayInMonth");
      Validate.notNull(schedulerJson.getMonthEvery(), "monthEvery");
      // dayInMonth must be 1 to 31, or -1; for example 0 and 32 are both rejected with an
      // invalid-value error naming dayInMonth.
      if ((schedulerJson.getDayInMonth() < 1 || schedulerJson.getDayInMonth() > 31)
          && schedulerJson.getDayInMonth() != -1) {
        throw AxisErrorException.reportInvalidValue("dayInMonth", "Allowed values are 1-31 or -1");
      }
      sched.setMonthlydayinmonth(schedulerJson.getDayInMonth());
      sched.setMonthlyrecure(schedulerJson.getMonthEvery());
    }
    if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.MONTHLY_WEEKDAY) {
      Validate.notNull(schedulerJson.getMonthlyWeekInMonth(), "monthlyWeekInMonth");
      Validate.notNull(schedulerJson.getMonthEvery(), "monthEvery");
      Validate.notNull(schedulerJson.getDayInWeek(), "dayInWeek");
      // Enum codes are stored; getScheduler turns a stored week of -1 back into LAST and any other
      // value n into WEEK_n, and the day code back through DaysEnum.withCode.
      sched.setMonthlyweekinmonth(schedulerJson.getMonthlyWeekInMonth().getCode());
      sched.setMonthlyrecure(schedulerJson.getMonthEvery());
      sched.setMonthlydaymask(schedulerJson.getDayInWeek().getCode());
    }
    if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.YEARLY_SPECIFIC) {
      Validate.notNull(schedulerJson.getYearEvery(), "yearEvery");
      Validate.notNull(schedulerJson.getDayInMonth(), "dayInMonth");
      Validate.notNull(schedulerJson.getMonth(), "month");
      sched.setYearlyrecure(schedulerJson.getYearEvery());
      sched.setYearlydayofmonth(schedulerJson.getDayInMonth());
      // getScheduler reads yearlymonth as a 1-based index into MonthsEnum.values(), so the round
      // trip holds when each month's code is its ordinal plus one.
      sched.setYearlymonth(schedulerJson.getMonth().getCode());
    }
    if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.YEARLY_WEEKDAY) {
      Validate.notNull(schedulerJson.getYearEvery(), "yearEvery");
      Validate.notNull(schedulerJson.getYearlyWeekInMonth(), "yearlyWeekInMonth");
      Validate.notNull(schedulerJson.getDayInWeek(), "dayInWeek");
      Validate.notNull(schedulerJson.getMonth(), "month");
      sched.setYearlyrecure(schedulerJson.getYearEvery());
      sched.setYearlyweekinmonth(schedulerJson.getYearlyWeekInMonth().getCode());
      sched.setYearlydaymask(schedulerJson.getDayInWeek().getCode());
      sched.setYearlymonth(schedulerJson.getMonth().getCode());
    }

    // Relative times are linked to the opening hours of the prop of the site returned by
    // getPrivateLeaderSite; when that prop has none, openinghoursid is not set here and keeps its
    // previous value.
    if (schedulerJson.getTimeSchedulingType()
        == TimeSchedulingEnum.RELATIVE_TO_OPENING_HOUR) {
      // Find site which has set private leaders
      AamSite privateLeaderSite = aamSiteDao.getPrivateLeaderSite();
      // Find actual openinghours from this site
      Optional<DbItfOpeningHours> hoursOpt = dbItfOpeningHoursDao.getForProp(
          privateLeaderSite.getAamProp().getId());
      if (hoursOpt.isPresent()) {
        DbItfOpeningHours dbItfOpeningHours = hoursOpt.get();
        sched.setOpeninghoursid(dbItfOpeningHours.getId());
      }

    }
    // Saved before the dependent rows because the colour map, the prop-source event and the time
    // rows are all keyed by sched.getId(), which is read after this save.
    dbItfSchedulersDao.save(sched);

    // Creates or recolours the scheduler's colour map after checking that the colour exists.
    persistColor(schedulerJson.getColorId(), sched.getId());

    // The event row takes the scheduler's id as its own id and points at the prop source, linking
    // scheduler and prop source one to one.
    AamPropSourceEvent aamPropSourceEvent = new AamPropSourceEvent();
    aamPropSourceEvent.setId(sched.getId());
    aamPropSourceEvent.setPropsourceid(aamPropSource.getId());
    aamPropSourceEventDao.saveAamPropSourceEvent(aamPropSourceEvent);

    // Replaces every time row of this scheduler with those in the request.
    persistTimes(schedulerJson, sched.getId());

    // in same transaction set priority group on aamPropSource
    List<DbItfSchedulers> schedulers = dbItfSchedulersDao.loadByPropSourceId(aamPropSource.getId());
    // Priority is assigned only on create, only for the first scheduler of the prop source and
    // only when a priority was sent; the prop source is reset to the low group's lower boundary
    // and ZoneService then applies the requested group for the source's category. Later schedulers
    // on the same prop source leave its priority as it is.
    if (prioritySetting == PrioritySetting.ALLOWED
        && (schedulers.size() < 2
        && schedulerJson.getPriority() != null)) {
      aamPropSource.setPriority(SourcePriorityGroup.LOW.lowerBoundary());
      aamPropSourceDao.saveAamPropSource(aamPropSource);
      // sourceId is the value resolved in createScheduler, including the id of a PLAYFILE source
      // created there for a library item.
      AamDevSource aamDevSource = aamDevSourceDao.getAamDevSource(sourceId);
      zoneService.setPriorityGroup(
          aamPropSource.getId(),
          schedulerJson.getPriority(),
          aamDevSource.getAamCategory().getTypeEnum()
      );
    }
  }

  /**
   * Applies only when the JSON has no id: exactly one of sourceId or libraryItem.id must be set.
   * Both missing and both present each give a 400 error, and a libraryItem object without an id
   * counts as missing. With an id present nothing is checked here.
   */
  private void validateMandatoryFields(SchedulerJson schedulerJson) {
    if (schedulerJson.getId() == null) {
      if (schedulerJson.getSourceId() == null && (schedulerJson.getLibraryItem() == null
          || schedulerJson.getLibraryItem().getId() == null)) {
        throw new AxisErrorException(
            new AxisErrorResponse("One of sourceId or libraryItemId must not be null."
                , HttpStatus.BAD_REQUEST));
      } else if (schedulerJson.getSourceId() != null
          && schedulerJson.getLibraryItem() != null
          && schedulerJson.getLibraryItem().getId() != null) {
        throw new AxisErrorException(
            new AxisErrorResponse("Only one of sourceId or libraryItemId might be filled."
                , HttpStatus.BAD_REQUEST));
      }
    }
  }

  /**
   * Called after the scheduler save, since the map is keyed by schedulerId; an existing SCHEDULER
   * map is recoloured in place, otherwise a new one is built, and either way a single save writes
   * it, so repeated calls do not add a second map through this method.
   */
  private void persistColor(Integer colorId, Integer schedulerId) {
    // check color existence
    aamColourDao.getColor(colorId);

    Optional<AamColourMap> aamColourMapOpt = aamColourMapDao.getSchedulerColorMap(schedulerId);

    AamColourMap colorMap = aamColourMapOpt.orElseGet(() -> {
      // persist new
      AamColourMap aamColourMap = new AamColourMap();
      aamColourMap.setObjectid(schedulerId);
      aamColourMap.setType(NetspkEAamColouringType.SCHEDULER.getCode());
      return aamColourMap;
    });

    colorMap.setColourid(colorId);
    aamColourMapDao.save(colorMap);
  }

  /**
   * persistScheduler gives every scheduler it writes a colour map, so a missing map is raised as
   * IllegalStateException rather than reported as a client error.
   */
  private int loadColor(Integer schedulerId) {
    Optional<AamColourMap> aamColourMapOpt = aamColourMapDao.getSchedulerColorMap(schedulerId);

    if (aamColourMapOpt.isEmpty()) {
      throw new IllegalStateException(
          "Expected color mapping for scheduler id " + schedulerId + " but found nothing");
    } else {
      return aamColourMapOpt.get().getColourid();
    }
  }

  /**
   * Retried on SaveException; the attempt count and delay come from the spring.datasource.retry
   * properties, and each retry is reported to the retryLogger listener bean.
   */
  @Override
  @Retryable(value = SaveException.class,
      maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
      backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
      listeners = "retryLogger")
  public SchedulerJson createScheduler(final SchedulerJson schedulerJson) {
    // zoneId is required only on create; an update takes the zone from the scheduler's existing
    // prop source.
    Validate.notNull(schedulerJson.getZoneId(), "zoneId");
    validateMandatoryFields(schedulerJson);

    // Starts at 0 when no sourceId is sent; the library-item branch then replaces it with the id
    // of the source it creates. For a JSON without an id, validateMandatoryFields ensures one of
    // the two supplies it.
    int sourceId = 0;
    if (schedulerJson.getSourceId() != null) {
      sourceId = schedulerJson.getSourceId();
    }

    // A single library file gets its own PLAYFILE source: an empty playlist is saved first so its
    // id can be the source's propid, and one playlist item with sequence 1 points at the file.
    // getScheduler, getEvents and deleteScheduler each fail with a 503 error when such a playlist
    // has more than one item.
    if (schedulerJson.getLibraryItem() != null && schedulerJson.getLibraryItem().getId() != null) {
      // for single file directly create Source
      AamDevSource aamDevSource = new AamDevSource();
      aamDevSource.setTypeEnum(NetspkEAamSourceType.PLAYFILE);
      // create playlist first to get its id
      AamPlaylist aamPlaylist = new AamPlaylist();
      aamPlaylistDao.save(aamPlaylist);

      // The request's category code selects the stored category for the new source.
      AamCategory aamCategory = aamCategoryDao
          .getByType(schedulerJson.getCategory().getCode());

      aamDevSource.setAamCategory(aamCategory);
      aamDevSource.setPropid(aamPlaylist.getId());
      aamDevSource.setCategoryid(aamCategory.getId());
      aamDevSource.setName(schedulerJson.getLibraryItem().getTitle());
      aamDevSourceDao.saveAamDevSource(aamDevSource);
      sourceId = aamDevSource.getId();

      AamPlaylistItem item = new AamPlaylistItem();
      item.setFileid(schedulerJson.getLibraryItem().getId());
      item.setPlaylistid(aamPlaylist.getId());
      item.setSequence(1);
      aamPlaylist.setItems(List.of(item));
      aamPlaylistItemDao.saveItem(item);
    }

    // A zone without a prop gets a new one saved through the zone, because prop sources are looked
    // up and created by prop id.
    AamZone aamZone = aamZoneDao.getAamZone(schedulerJson.getZoneId());
    if (aamZone.getAamProp() == null) {
      // create propId
      aamZone.setAamProp(new AamProp());
      aamZoneDao.save(aamZone);
    }
    // Reuses the prop source for this prop and source pair, or creates one at the low group's
    // lower boundary, so several schedulers for the same zone and source share one prop source.
    Optional<AamPropSource> aamPropSourceOpt = aamPropSourceDao
        .loadPropSourceByPropId(aamZone.getAamProp().getId(), sourceId);

    // Copied into an effectively final local so the lambda below can use it.
    int finalSourceId = sourceId;
    AamPropSource aamPropSource = aamPropSourceOpt.orElseGet(() -> {
      AamPropSource newPropSource = new AamPropSource();
      newPropSource.setPropid(aamZone.getAamProp().getId());
      newPropSource.setSourceid(finalSourceId);
      newPropSource.setPriority(SourcePriorityGroup.LOW.lowerBoundary());
      aamPropSourceDao.saveAamPropSource(newPropSource);
      return newPropSource;
    });

    DbItfSchedulers sched = new DbItfSchedulers();
    persistScheduler(schedulerJson, sched, aamPropSource, PrioritySetting.ALLOWED, sourceId);

    // Returns the scheduler re-read from the database rather than the request, so the caller sees
    // stored values such as the resolved sourceId and the colour.
    return getScheduler(sched.getId());
  }

  @Override
  @Retryable(value = SaveException.class,
      maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
      backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
      listeners = "retryLogger")
  public void updateScheduler(final int schedulerId, final SchedulerJson schedulerJson) {
    // The prop source comes from the scheduler's stored extid, so any zoneId in the request is not
    // used; the request's sourceId is consulted only by the priority step, which NOT_ALLOWED
    // skips.
    DbItfSchedulers sched = dbItfSchedulersDao.load(schedulerId);
    AamPropSource aamPropSource = aamPropSourceDao.loadPropSource(sched.getExtid());

    persistScheduler(schedulerJson, sched, aamPropSource, PrioritySetting.NOT_ALLOWED,
        schedulerJson.getSourceId());
  }

  /**
   * Rebuilds the request shape as the inverse of persistScheduler: the prop gives zoneId, the dev
   * source gives type and category, the repeat columns give the recurrence, then the colour map
   * and the time rows are added.
   */
  @Override
  public SchedulerJson getScheduler(final int schedulerId) {
    DbItfSchedulers dbItfScheduler = dbItfSchedulersDao.load(schedulerId);
    AamPropSource aamPropSource = aamPropSourceDao.loadPropSource(dbItfScheduler.getExtid());
    AamProp aamProp = aamPropDao.loadPropById(aamPropSource.getPropid());

    SchedulerJson schedulerJson = new SchedulerJson();
    schedulerJson.setId(schedulerId);

    AamDevSource aamDevSource = aamDevSourceDao.getAamDevSource(aamPropSource.getSourceid());
    schedulerJson.setSourceType(aamDevSource.getTypeEnum());
    // A PLAYFILE source with a playlist exposes its single file as libraryItem; an empty playlist
    // attaches nothing, and more than one item is answered with a 503 error.
    if (aamDevSource.getTypeEnum() == NetspkEAamSourceType.PLAYFILE &&
        aamDevSource.getPropid() != null) {
      List<AamPlaylistItem> items = aamPlaylistItemDao.getPlaylistItems(aamDevSource.getPropid());
      if (items == null || items.isEmpty()) {
        // no items, nothing to attach
      } else if (items.size() == 1) {
        AamLibraryItem aamLibraryItem = aamLibraryItemDao.findById(items.get(0).getFileid());
        LibraryItemJson libraryItemJson = new LibraryItemJson();
        libraryItemJson.setId(items.get(0).getFileid());
        libraryItemJson.setPath(aamLibraryItem.getPath());
        libraryItemJson.setTitle(aamLibraryItem.getTitle());
        libraryItemJson.setLibraryId(aamLibraryItem.getLibraryid());
        libraryItemJson.setArtist(aamLibraryItem.getArtist());
        libraryItemJson.setAlbum(aamLibraryItem.getAlbum());
        // Duration is converted to double only when present, so a null duration stays null.
        libraryItemJson.setDuration(aamLibraryItem.getDuration() == null ? null :
            aamLibraryItem.getDuration().doubleValue());
        schedulerJson.setLibraryItem(libraryItemJson);
      } else {
        throw new AxisErrorException(
            new AxisErrorResponse(
                "found more than 1 items for playlist of typle PLAYFILE id: " + aamDevSource
                    .getPropid(), HttpStatus.SERVICE_UNAVAILABLE));
      }
    }
    // The prop's objectid is returned as zoneId, as eventsToJson also does.
    schedulerJson.setZoneId(aamProp.getObjectid());
    schedulerJson.setSourceId(aamPropSource.getSourceid());

    NetspkEAamSourceCategory categoryEnum = aamDevSource.getAamCategory().getTypeEnum();

    schedulerJson.setCategory(categoryEnum);

    // The stored numeric priority is mapped back to its group by
    // SourcePriorityGroup.priorityGroup.
    schedulerJson.setPriority(
        SourcePriorityGroup.priorityGroup(aamPropSource.getPriority())
    );

    schedulerJson.setName(dbItfScheduler.getName());
    schedulerJson.setStartOn(dbItfScheduler.getStartdate().toLocalDate());
    schedulerJson.setEndOnType(dbItfScheduler.getEndtypeEnum());
    if (dbItfScheduler.getEndtypeEnum() == DbitfESchedulerEndType.END_BY_DATE) {
      schedulerJson.setEndOn(dbItfScheduler.getEnddate().toLocalDate());
    } else if (dbItfScheduler.getEndtypeEnum() == DbitfESchedulerEndType.END_BY_OCCURENCIES) {
      schedulerJson.setMaxOccurencies(dbItfScheduler.getEndoccurencies());
    }
    // The stored repeat code is converted back to the enum, then enumsForSchedulerJson sets
    // repeatType and its sub-type before the matching columns are copied below.
    EnumConverterBase<DbitfESchedulerRepeatType> enumConverterBase =
        new EnumConverterBase<>(DbitfESchedulerRepeatType.class);
    final DbitfESchedulerRepeatType dbitfESchedulerRepeatType =
        enumConverterBase.convertToEntityAttribute(dbItfScheduler.getRepeattype());
    enumsForSchedulerJson(dbitfESchedulerRepeatType, schedulerJson);
    if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.DAILY_EVERY_X_DAY) {
      schedulerJson.setDayEvery(dbItfScheduler.getDayilyrecure());
    }
    if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.WEEKLY) {
      schedulerJson.setWeekEvery(dbItfScheduler.getWeeklyrecure());
      fromDayMask(dbItfScheduler.getWeeklydaymask(), schedulerJson);
    }
    if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.MONTHLY_SPECIFIC) {
      schedulerJson.setDayInMonth(dbItfScheduler.getMonthlydayinmonth());
      schedulerJson.setMonthEvery(dbItfScheduler.getMonthlyrecure());

    }
    if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.MONTHLY_WEEKDAY) {
      // -1 becomes LAST and any other value n becomes WEEK_n; for example 3 gives WEEK_3.
      schedulerJson.setMonthlyWeekInMonth(
          dbItfScheduler.getMonthlyweekinmonth() == -1
              ? WeekInMonthEnum.LAST
              : WeekInMonthEnum.valueOf("WEEK_" + dbItfScheduler.getMonthlyweekinmonth())
      );
      schedulerJson.setMonthEvery(dbItfScheduler.getMonthlyrecure());
      schedulerJson.setDayInWeek(DaysEnum.withCode(dbItfScheduler.getMonthlydaymask()));
    }
    if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.YEARLY_SPECIFIC) {
      schedulerJson.setYearEvery(dbItfScheduler.getYearlyrecure());
      schedulerJson.setDayInMonth(dbItfScheduler.getYearlydayofmonth());
      // yearlymonth is 1-based: a stored 3 selects MonthsEnum.values()[2], the third constant.
      schedulerJson.setMonth(MonthsEnum.values()[dbItfScheduler.getYearlymonth() - 1]);
    }
    if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.YEARLY_WEEKDAY) {
      schedulerJson.setYearEvery(dbItfScheduler.getYearlyrecure());
      schedulerJson.setYearlyWeekInMonth(
          dbItfScheduler.getYearlyweekinmonth() == -1
              ? WeekInMonthEnum.LAST
              : WeekInMonthEnum.valueOf("WEEK_" + dbItfScheduler.getYearlyweekinmonth())
      );
      schedulerJson.setDayInWeek(DaysEnum.withCode(dbItfScheduler.getYearlydaymask()));
      schedulerJson.setMonth(MonthsEnum.values()[dbItfScheduler.getYearlymonth() - 1]);
    }

    // Throws when the scheduler has no colour map.
    schedulerJson.setColorId(loadColor(dbItfScheduler.getId()));

    // Sets timeSchedulingType and the relative or specific time list from the stored time rows.
    loadTimes(dbItfScheduler.getId(), schedulerJson);
    return schedulerJson;
  }


  /**
   * Adds the code of each weekday flag that is Boolean.TRUE; null and false flags add nothing, so
   * no flags gives 0. Each code is added at most once, so the sum equals a bitwise OR when the day
   * codes are distinct bits, which is what fromDayMask's tests assume.
   */
  private static int toDayMask(SchedulerJson schedulerJson) {
    int mask = 0;

    if (Boolean.TRUE.equals(schedulerJson.getOnMon())) {
      mask += DbitfESchedulerDay.MONDAY.getCode();
    }
    if (Boolean.TRUE.equals(schedulerJson.getOnTue())) {
      mask += DbitfESchedulerDay.TUESDAY.getCode();
    }
    if (Boolean.TRUE.equals(schedulerJson.getOnWed())) {
      mask += DbitfESchedulerDay.WEDNESDAY.getCode();
    }
    if (Boolean.TRUE.equals(schedulerJson.getOnThu())) {
      mask += DbitfESchedulerDay.THURSDAY.getCode();
    }
    if (Boolean.TRUE.equals(schedulerJson.getOnFri())) {
      mask += DbitfESchedulerDay.FRIDAY.getCode();
    }
    if (Boolean.TRUE.equals(schedulerJson.getOnSat())) {
      mask += DbitfESchedulerDay.SATURDAY.getCode();
    }
    if (Boolean.TRUE.equals(schedulerJson.getOnSun())) {
      mask += DbitfESchedulerDay.SUNDAY.getCode();
    }
    if (Boolean.TRUE.equals(schedulerJson.getOnHol())) {
      mask += DbitfESchedulerDay.HOLIDAY.getCode();
    }

    return mask;
  }

  /**
   * Each flag is true when the mask shares a bit with that day's code; a mask of 0 gives all eight
   * flags false.
   */
  private static void fromDayMask(final int mask, final SchedulerJson schedulerJson) {
    schedulerJson.setOnMon((mask & DbitfESchedulerDay.MONDAY.getCode()) > 0);
    schedulerJson.setOnTue((mask & DbitfESchedulerDay.TUESDAY.getCode()) > 0);
    schedulerJson.setOnWed((mask & DbitfESchedulerDay.WEDNESDAY.getCode()) > 0);
    schedulerJson.setOnThu((mask & DbitfESchedulerDay.THURSDAY.getCode()) > 0);
    schedulerJson.setOnFri((mask & DbitfESchedulerDay.FRIDAY.getCode()) > 0);
    schedulerJson.setOnSat((mask & DbitfESchedulerDay.SATURDAY.getCode()) > 0);
    schedulerJson.setOnSun((mask & DbitfESchedulerDay.SUNDAY.getCode()) > 0);
    schedulerJson.setOnHol((mask & DbitfESchedulerDay.HOLIDAY.getCode()) > 0);
  }

  /**
   * Deletes every existing time row of the scheduler first, so an update replaces the whole set
   * rather than appending. Only the list matching timeSchedulingType is stored; for any other type
   * the scheduler ends up with no time rows.
   */
  private void persistTimes(final SchedulerJson schedulerJson, final Integer schedId) {
    dbItfSchedulerTimesDao.deleteBySchedulerId(schedId);

    if (schedulerJson.getTimeSchedulingType() == TimeSchedulingEnum.RELATIVE_TO_OPENING_HOUR) {
      List<RelativeOpenTimeJson> relativeTimes = schedulerJson.getRelativeTimes();
      for (RelativeOpenTimeJson relativeOpenTimeJson : relativeTimes) {
        DbItfSchedulerTimes schedTime = new DbItfSchedulerTimes();

        schedTime.setRelativestartoffset(relativeOpenTimeJson.getRelativeStartOffset());
        // Only CLOSING maps to RELATIVE_FROM_END, so OPENING or a null type is stored as
        // RELATIVE_FROM_START; loadTimes reads RELATIVE_FROM_END back as CLOSING and anything else
        // as OPENING.
        schedTime.setTimeschedstarttype(
            relativeOpenTimeJson.getStartRelativeTo() == RelativeToType.CLOSING
                ? DbitfESchedulerTimeSched.RELATIVE_FROM_END.getCode()
                : DbitfESchedulerTimeSched.RELATIVE_FROM_START.getCode());
        schedTime.setRelativeendoffset(relativeOpenTimeJson.getRelativeEndOffset());
        schedTime.setTimeschedendtype(
            relativeOpenTimeJson.getEndRelativeTo() == RelativeToType.CLOSING
                ? DbitfESchedulerTimeSched.RELATIVE_FROM_END.getCode()
                : DbitfESchedulerTimeSched.RELATIVE_FROM_START.getCode());
        schedTime.setSchedulerid(schedId);
        dbItfSchedulerTimesDao.save(schedTime);
      }
    } else if (schedulerJson.getTimeSchedulingType() == TimeSchedulingEnum.SPECIFIC_TIME) {
      List<SpecificTimeJson> specificTimes = schedulerJson.getSpecificTimes();
      for (SpecificTimeJson specificTimeJson : specificTimes) {
        DbItfSchedulerTimes schedTime = new DbItfSchedulerTimes();
        // length is stored only when an end time is given
        schedTime.setTimehourstart(specificTimeJson.getStartTime().getHour());
        schedTime.setTimeminstart(specificTimeJson.getStartTime().getMinute());
        if (specificTimeJson.getEndTime() != null) {
          // Length is the minute distance from start to end; for example 08:00 to 09:30 gives 90.
          long minutes = specificTimeJson.getStartTime()
              .until(specificTimeJson.getEndTime(), ChronoUnit.MINUTES);
          schedTime.setLength((int) minutes);
        }
        schedTime.setSchedulerid(schedId);
        dbItfSchedulerTimesDao.save(schedTime);
      }
    }
  }

  /**
   * Rebuilds the time lists from the stored rows and sets timeSchedulingType from each row's start
   * type, so the last row read decides it; with no rows the type and both lists stay unset.
   */
  private void loadTimes(Integer schedId, SchedulerJson schedulerJson) {
    List<DbItfSchedulerTimes> schedulerTimes = dbItfSchedulerTimesDao.loadBySchedId(schedId);

    // fillup times
    List<RelativeOpenTimeJson> relativeTimes = new ArrayList<>();
    List<SpecificTimeJson> specificTimes = new ArrayList<>();

    for (DbItfSchedulerTimes dbItfSchedulerTimes : schedulerTimes) {
      // Rows whose start type is relative to opening or to closing become RelativeOpenTimeJson
      // entries.
      if (dbItfSchedulerTimes.getTimeschedstarttype() ==
          DbitfESchedulerTimeSched.RELATIVE_FROM_START.getCode()
          || dbItfSchedulerTimes.getTimeschedstarttype() ==
          DbitfESchedulerTimeSched.RELATIVE_FROM_END.getCode()) {
        schedulerJson.setTimeSchedulingType(TimeSchedulingEnum.RELATIVE_TO_OPENING_HOUR);
        RelativeOpenTimeJson json = new RelativeOpenTimeJson();
        json.setRelativeStartOffset(dbItfSchedulerTimes.getRelativestartoffset());
        json.setStartRelativeTo(
            dbItfSchedulerTimes.getTimeschedstarttype() ==
                DbitfESchedulerTimeSched.RELATIVE_FROM_END.getCode()
                ? RelativeToType.CLOSING
                : RelativeToType.OPENING
        );
        json.setRelativeEndOffset(dbItfSchedulerTimes.getRelativeendoffset());
        json.setEndRelativeTo(
            dbItfSchedulerTimes.getTimeschedendtype() ==
                DbitfESchedulerTimeSched.RELATIVE_FROM_END.getCode()
                ? RelativeToType.CLOSING
                : RelativeToType.OPENING
        );
        relativeTimes.add(json);
        // The same list object is set on each pass, so entries added later still appear in the
        // JSON.
        schedulerJson.setRelativeTimes(relativeTimes);

      } else if (dbItfSchedulerTimes.getTimeschedstarttype() ==
          DbitfESchedulerTimeSched.SPECIFIC_TIME.getCode()) {
        schedulerJson.setTimeSchedulingType(
            TimeSchedulingEnum.SPECIFIC_TIME);
        SpecificTimeJson json = new SpecificTimeJson();
        LocalTime startTime = LocalTime
            .of(dbItfSchedulerTimes.getTimehourstart(), dbItfSchedulerTimes.getTimeminstart());
        json.setStartTime(startTime);
        // The end time is rebuilt only for a positive length; for example start 08:00 with length
        // 90 gives 09:30, and LocalTime.plus wraps past midnight.
        if (dbItfSchedulerTimes.getLength() > 0) {
          LocalTime endTime = startTime
              .plus(dbItfSchedulerTimes.getLength(), ChronoUnit.MINUTES);
          json.setEndTime(endTime);
        }
        // add the time if it has no calendar entries or at least one of them is not deleted
        List<DbItfSchedulerCalendar> schedulerCalendars = dbItfSchedulerCalendarDao
            .getByTimeId(dbItfSchedulerTimes.getId());
        // A specific time whose calendar occurrences are all deleted is left out of the list, yet
        // it still sets timeSchedulingType above.
        if (schedulerCalendars.isEmpty() ||
            schedulerCalendars.stream().anyMatch(item -> !item.getDeleted())) {
          specificTimes.add(json);
        }
        schedulerJson.setSpecificTimes(specificTimes);
      }
    }
  }

  /**
   * Maps the two-level JSON choice to one stored repeat type: NONE and WEEK map directly, while
   * DAY, MONTH and YEAR need their sub-type. An unknown or missing sub-type is reported on the
   * sub-type field, and a null or unknown repeatType on repeatType; enumsForSchedulerJson is the
   * inverse.
   */
  private static DbitfESchedulerRepeatType getDbitfESchedulerRepeatType(
      final SchedulerJson schedulerJson) {
    if (schedulerJson.getRepeatType() == RecureEveryEnum.NONE) {
      return DbitfESchedulerRepeatType.NONE;
    } else if (schedulerJson.getRepeatType() == RecureEveryEnum.DAY) {
      if (schedulerJson.getDailyRecurrencesType() == DailyRecurrencesEnum.DAYS) {
        return DbitfESchedulerRepeatType.DAILY_EVERY_X_DAY;
      } else if (schedulerJson.getDailyRecurrencesType() == DailyRecurrencesEnum.WORKING_DAYS) {
        return DbitfESchedulerRepeatType.DAILY_WORKING_DAYS;
      } else {
        throw AxisErrorException
            .reportInvalidValue("dailyRecurrencesType",
                "Invalid value of dailyRecurrencesType for DAY");
      }
    } else if (schedulerJson.getRepeatType() == RecureEveryEnum.WEEK) {
      return DbitfESchedulerRepeatType.WEEKLY;
    } else if (schedulerJson.getRepeatType() == RecureEveryEnum.MONTH) {
      if (schedulerJson.getMonthlyRecurrenceType()
          == MonthlyRecurrenceEnum.SPECIFIC_DAY_IN_MONTH) {
        return DbitfESchedulerRepeatType.MONTHLY_SPECIFIC;
      } else if (schedulerJson.getMonthlyRecurrenceType()
          == MonthlyRecurrenceEnum.WEEKDAY_IN_MONTH) {
        return DbitfESchedulerRepeatType.MONTHLY_WEEKDAY;
      } else {
        throw AxisErrorException
            .reportInvalidValue("monthlyRecurrenceType",
                "Invalid value of monthlyRecurrenceType for MONTH");
      }
    } else if (schedulerJson.getRepeatType() == RecureEveryEnum.YEAR) {
      if (schedulerJson.getYearlyRecurrenceType() == YearlyRecurrenceEnum.SPECIFIC_DAY_IN_MONTH) {
        return DbitfESchedulerRepeatType.YEARLY_SPECIFIC;
      } else if (schedulerJson.getYearlyRecurrenceType()
          == YearlyRecurrenceEnum.WEEKDAY_IN_MONTH) {
        return DbitfESchedulerRepeatType.YEARLY_WEEKDAY;
      } else {
        throw AxisErrorException
            .reportInvalidValue("yearlyRecurrenceType",
                "Invalid value of yearlyRecurrenceType for YEAR");
      }
    } else {
      throw AxisErrorException.reportInvalidValue("repeatType", "Invalid repeatType");
    }
  }

  /**
   * Inverse of getDbitfESchedulerRepeatType, used when reading; a stored repeat type outside the
   * eight handled values is raised as IllegalStateException. DAILY_WORKING_DAYS sets only the two
   * enums, since no extra columns belong to it.
   */
  private static void enumsForSchedulerJson(DbitfESchedulerRepeatType dbitfESchedulerRepeatType,
      SchedulerJson schedulerJson) {
    if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.NONE) {
      schedulerJson.setRepeatType(RecureEveryEnum.NONE);
    } else if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.DAILY_EVERY_X_DAY) {
      schedulerJson.setRepeatType(RecureEveryEnum.DAY);
      schedulerJson.setDailyRecurrencesType(DailyRecurrencesEnum.DAYS);
    } else if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.DAILY_WORKING_DAYS) {
      schedulerJson.setRepeatType(RecureEveryEnum.DAY);
      schedulerJson.setDailyRecurrencesType(DailyRecurrencesEnum.WORKING_DAYS);
    } else if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.WEEKLY) {
      schedulerJson.setRepeatType(RecureEveryEnum.WEEK);
    } else if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.MONTHLY_SPECIFIC) {
      schedulerJson.setRepeatType(RecureEveryEnum.MONTH);
      schedulerJson.setMonthlyRecurrenceType(MonthlyRecurrenceEnum.SPECIFIC_DAY_IN_MONTH);
    } else if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.MONTHLY_WEEKDAY) {
      schedulerJson.setRepeatType(RecureEveryEnum.MONTH);
      schedulerJson.setMonthlyRecurrenceType(MonthlyRecurrenceEnum.WEEKDAY_IN_MONTH);
    } else if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.YEARLY_SPECIFIC) {
      schedulerJson.setRepeatType(RecureEveryEnum.YEAR);
      schedulerJson.setYearlyRecurrenceType(YearlyRecurrenceEnum.SPECIFIC_DAY_IN_MONTH);
    } else if (dbitfESchedulerRepeatType == DbitfESchedulerRepeatType.YEARLY_WEEKDAY) {
      schedulerJson.setRepeatType(RecureEveryEnum.YEAR);
      schedulerJson.setYearlyRecurrenceType(YearlyRecurrenceEnum.WEEKDAY_IN_MONTH);
    } else {
      throw new IllegalStateException(
          "Database contains unsupported type " + dbitfESchedulerRepeatType);
    }
  }

  /**
   * Lists the calendar occurrences matching the filters, converts each with eventsToJson, then
   * marks single events, attaches playfile details and colours, and finally trims the list to
   * EVENTS_LIMIT.
   */
  @Override
  public LimitedListWrapper<EventJson> getEvents(
      Integer zoneId,
      Integer sourceId,
      LocalDateTime from,
      LocalDateTime to,
      boolean toExcluding,
      NetspkEAamSourceCategory category
  ) {
    // A missing bound defaults to a window around the current time: from becomes now minus one
    // week and to becomes now plus one week, each computed on its own.
    if (from == null) {
      from = LocalDateTime.now().plusWeeks(-1);
    }
    if (to == null) {
      to = LocalDateTime.now().plusWeeks(1);
    }
    // EVENTS_LIMIT + 1 rows are requested so that receiving 1001 shows there are more than 1000.
    List<DbItfSchedulerCalendar> calendars = dbItfSchedulerCalendarDao
        .selectEvents(zoneId, sourceId, from, to, toExcluding, category, EVENTS_LIMIT + 1);
    List<EventJson> events = calendars.stream().map(eventsToJson).collect(Collectors.toList());
    for (EventJson event : events) {
      // An event is single when its scheduler does not repeat and has exactly one time row; both
      // are loaded for each event, which costs two lookups per event.
      event.setSingleEvent(
          dbItfSchedulersDao.load(event.getSchedulerId()).getRepeattype().intValue() == DbitfESchedulerRepeatType.NONE.getCode() &&
              dbItfSchedulerTimesDao.loadBySchedId(event.getSchedulerId()).size() == 1
      );
    }

    attachLibItemAndDurationIdForPlayfiles(events, calendars);

    attachColors(events);

    // With 1001 events the extra element at index 1000 is removed and limited is true; with 1000
    // or fewer the list is returned whole.
    boolean limited = events.size() > EVENTS_LIMIT;
    if (limited) {
      events.remove(EVENTS_LIMIT);
    }
    LimitedListWrapper<EventJson> limitedListWrapper =
        new LimitedListWrapper<>(events, EVENTS_LIMIT, limited);
    return limitedListWrapper;
  }


  /**
   * Pairs each event with its calendar row by id, because the PLAYFILE data is read through the
   * calendar's scheduler, prop source and source.
   */
  private void attachLibItemAndDurationIdForPlayfiles(List<EventJson> events,
      List<DbItfSchedulerCalendar> calendars) {
    for (EventJson event : events) {
      DbItfSchedulerCalendar calendar = calendars.stream().filter(calendarCandidate -> {
        return Objects.equals(calendarCandidate.getId(), event.getId());
      }).findFirst().orElse(null);
      attachLibItemIdAndDurationForPlayfile(calendar, event);
    }
  }


  /**
   * For a PLAYFILE source with a playlist, puts the single item's file id on the event, and the
   * library item's duration when that item is found. An empty playlist leaves the event unchanged,
   * and more than one item fails the whole listing with a 503 error.
   */
  private void attachLibItemIdAndDurationForPlayfile(DbItfSchedulerCalendar event,
      EventJson eventJson) {

    AamDevSource aamDevSource = event.getScheduler().getAamPropSource().getSource();
    if (aamDevSource.getTypeEnum() == NetspkEAamSourceType.PLAYFILE &&
        aamDevSource.getPropid() != null
    ) {
      List<AamPlaylistItem> items = aamPlaylistItemDao.getPlaylistItems(aamDevSource.getPropid());
      if (items == null || items.isEmpty()) {
        // no items found
      } else if (items.size() == 1) {
        eventJson.setLibraryItemId(items.get(0).getFileid());
        AamLibraryItem libItem = aamLibraryItemDao.findById(items.get(0).getFileid());
        if (libItem != null) {
          eventJson.setSourceDuration(libItem.getDuration());
        }

      } else {
        throw new AxisErrorException(
            new AxisErrorResponse(
                "found more than 1 items for playlist of typle PLAYFILE id: " + aamDevSource
                    .getPropid(), HttpStatus.SERVICE_UNAVAILABLE));
      }
    }
  }

  /**
   * Edits one occurrence under repeatable-read isolation, with the same SaveException retry as the
   * scheduler writes. The JSON becomes a partial calendar filled from the stored row, and both
   * effective colours are computed before branching. An edited exception either collapses back
   * onto a matching hidden base occurrence or is updated in place; an edited base occurrence is
   * replaced by a new exception row while the base is marked deleted.
   */
  @Override
  @Transactional(isolation = Isolation.REPEATABLE_READ)
  @Retryable(value = SaveException.class,
      maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
      backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
      listeners = "retryLogger")
  public void updateEvent(int eventId, EventJson eventJson) {
    // The path id overrides any id in the body, and jsonToEvent then copies it into the new
    // calendar.
    eventJson.setId(eventId);
    DbItfSchedulerCalendar newCalendar = jsonToEvent.apply(eventJson);

    DbItfSchedulerCalendar oldCalendar = dbItfSchedulerCalendarDao.getById(eventId);

    // Fields missing from the JSON are taken from the stored row; scheduler, scheduler id, time
    // id, deleted and exception always come from it, because jsonToEvent never sets them.
    fillEmpty(newCalendar, oldCalendar);
    // Colour of the stored occurrence: its calendar colour map if any, otherwise its scheduler's.
    Integer oldColourId = getEffectiveColourId(eventId, oldCalendar.getSchedulerid());
    // An edit without a colour keeps the occurrence's colour.
    Integer newColourId = eventJson.getColorId() != null ? eventJson.getColorId() : oldColourId;
    // Only the scheduler's name is used, as the fallback for unnamed occurrences in
    // isSameForExceptionDeletion.
    DbItfSchedulers scheduler = dbItfSchedulersDao.load(newCalendar.getSchedulerid());

    if (oldCalendar.getException()) {
      // search for other similar exception with deleted = true -> if exist, delete this one and set that one deleted = false
      List<DbItfSchedulerCalendar> similarCalendars = dbItfSchedulerCalendarDao
          .getSimilarCalendars(newCalendar, newColourId);

      // After the DAO narrows the candidates, these filters keep only rows that are not
      // exceptions, are deleted, and match the edited values in colour, start, length and
      // effective name.
      similarCalendars = similarCalendars.stream()
          .filter(similarCalendar -> {
                return isSameForExceptionDeletion(
                    newCalendar,
                    newColourId,
                    similarCalendar,
                    getEffectiveColourId(similarCalendar),
                    scheduler.getName());
              }
          )
          .filter(similarCalendar -> !similarCalendar.getException())
          .filter(DbItfSchedulerCalendarBase::getDeleted)
          .collect(Collectors.toList());

      // A match means the exception now equals a base occurrence it had replaced, so the exception
      // row and its calendar colour map are removed and that base is shown again.
      if (!similarCalendars.isEmpty()) {
        //delete and set other found calendar -> deleted = false
        dbItfSchedulerCalendarDao.delete(eventId);
        AamColourMap aamColourMap = null;

        try {
          // NoRecordException means there is no calendar map; aamColourMap stays null and nothing
          // is deleted.
          aamColourMap = aamColourMapDao.getCalendarColorMap(eventId);
        } catch (NoRecordException ex) {
          //not found
        }
        if (aamColourMap != null) {
          aamColourMapDao.delete(aamColourMap.getId());
        }

        // Only the first match is restored; any further matches are logged and stay deleted.
        if (similarCalendars.size() > 1) {
          log.warn("found multiple similar calndars of ids: " + similarCalendars.stream()
              .map(calendar -> calendar.getId().toString())
              .collect(Collectors.joining(", ")));
        }
        similarCalendars.get(0).setDeleted(false);
        dbItfSchedulerCalendarDao.update(similarCalendars.get(0));
      } else {
        //This exception is edited
        dbItfSchedulerCalendarDao.update(newCalendar);

        // Recolours the exception only when the request carries a colour; otherwise its current
        // map is kept.
        processColorsUpdate(eventJson, newCalendar);
      }
    } else {
      //Edit base event
      if (isSameForExceptionDeletion(
          newCalendar,
          newColourId,
          oldCalendar,
          oldColourId,
          scheduler.getName())
      ) {
        //do nothing - base was still not edited
      } else {
        // save this one as exception and update deleted = true of the base
        newCalendar.setId(null);
        newCalendar.setException(false);
        dbItfSchedulerCalendarDao.create(newCalendar);

        newCalendar.setException(true);
        // The new row is then updated to exception true; its id from create is what the colour map
        // below points at.
        dbItfSchedulerCalendarDao.update(newCalendar);

        // colour for exception is in colour map and not in calendar
        AamColourMap colourMap = new AamColourMap();
        colourMap.setColourid(newColourId);
        colourMap.setObjectid(newCalendar.getId());
        colourMap.setType(NetspkEAamColouringType.CALENDAR.getCode());
        colourMap.setObjecttype(-1);
        aamColourMapDao.save(colourMap);

        // The base is kept but hidden, which lets a later edit of the exception back to these
        // values restore it through the exception branch above.
        oldCalendar.setDeleted(true);
        dbItfSchedulerCalendarDao.update(oldCalendar);
      }
    }
  }

  /**
   * Reads the colour from loaded associations: the calendar's own colour map wins, then the
   * scheduler's, and with neither a 500 error is thrown. Used for candidate calendars that come
   * with their maps.
   */
  private Integer getEffectiveColourId(DbItfSchedulerCalendar calendar) {
    if (calendar.getColourMap() != null) {
      return calendar.getColourMap().getColourid();
    } else if (calendar.getScheduler() != null
        && calendar.getScheduler().getColourMap() != null) {
      return calendar.getScheduler().getColourMap().getColourid();
    } else {
      throw new AxisErrorException(
          new AxisErrorResponse(
              "calendar id: " + calendar.getId()
                  + "does not have colour and nether its scheduler"
              , HttpStatus.INTERNAL_SERVER_ERROR));
    }
  }

  /**
   * Same precedence as the overload above but queried by ids; the calendar map lookup reports
   * absence with NoRecordException, the scheduler map with an empty Optional, and having neither
   * gives a 500 error.
   */
  private Integer getEffectiveColourId(int calendarId, int schedulerId) {
    AamColourMap optCalendarMap = null;
    try {
      optCalendarMap = aamColourMapDao.getCalendarColorMap(calendarId);
    } catch (NoRecordException ex) {
      //thrown if not found, so we try scheduler map
    }
    if (optCalendarMap != null) {
      return optCalendarMap.getColourid();
    } else {
      Optional<AamColourMap> optSchedulerMap = aamColourMapDao.getSchedulerColorMap(schedulerId);
      if (optSchedulerMap.isPresent()) {
        return optSchedulerMap.get().getColourid();
      } else {
        throw new AxisErrorException(new AxisErrorResponse(
            "Not found colour for calendar id: " + calendarId + " from scheduler id: "
                + schedulerId, HttpStatus.INTERNAL_SERVER_ERROR));
      }
    }
  }

  /**
   * A null colorId leaves colours untouched. Otherwise an existing calendar colour map is
   * recoloured, or a new CALENDAR map keyed by the event id is saved, so the exception's colour
   * overrides its scheduler's.
   */
  private void processColorsUpdate(EventJson eventJson, DbItfSchedulerCalendar calendar) {
    Integer newColourId = eventJson.getColorId();
    if (newColourId == null) {
      return;
    }

    AamColourMap oldCalendarColourMap = null;
    try {
      oldCalendarColourMap = aamColourMapDao.getCalendarColorMap(calendar.getId());
    } catch (NoRecordException ex) {
      // thrown record not found
    }
    Integer oldCalendarColourId = null;
    if (oldCalendarColourMap != null) {
      oldCalendarColourId = oldCalendarColourMap.getColourid();
    }

    if (oldCalendarColourId != null) {
      //just recolour exception in map
      oldCalendarColourMap.setColourid(eventJson.getColorId());
      aamColourMapDao.save(oldCalendarColourMap);

    } else {
      //calendar does not have any colour in map -  persists it
      AamColourMap colourMap = new AamColourMap();
      colourMap.setColourid(eventJson.getColorId());
      colourMap.setObjecttype(-1);
      colourMap.setObjectid(eventJson.getId());
      colourMap.setType(NetspkEAamColouringType.CALENDAR.getCode());
      aamColourMapDao.save(colourMap);
    }
  }

  /**
   * does not compare ids of calendars. Colors compared as ints.
   */
  private boolean isSameForExceptionDeletion(
      DbItfSchedulerCalendar calendar1,
      int colourId1,
      DbItfSchedulerCalendar calendar2,
      int colourId2,
      String schedulerName
  ) {
    // Colours are compared first: different colours return false at once, before the scheduler
    // check, so calendars of different schedulers with different colours are only reported
    // unequal.
    if (colourId1 != colourId2) {
      return false;
    }
    // Same colours but different scheduler ids throw, because the name fallback below uses a
    // single schedulerName for both sides.
    if (!Objects.equals(calendar1.getSchedulerid(), calendar2.getSchedulerid())) {
      throw new UnsupportedOperationException(
          "Only events of the same scheduler can be compared in this methosd");
    }
    // A start time on only one side means unequal; the same rule then applies to length, and null
    // lengths on both sides count as equal.
    if (calendar1.getStarttime() == null && calendar2.getStarttime() != null
        || calendar1.getStarttime() != null && calendar2.getStarttime() == null) {
      return false;
    }
    if (!calendar1.getStarttime().equals(calendar2.getStarttime())) {
      return false;
    }
    if (calendar1.getLength() == null && calendar2.getLength() != null
        || calendar1.getLength() != null && calendar2.getLength() == null) {
      return false;
    }

    if (!Objects.equals(calendar1.getLength(), calendar2.getLength())) {
      return false;
    }
    // A missing name falls back to the scheduler's name on either side, matching the display rule
    // in eventsToJson; for example a null name and an explicit name equal to the scheduler's name
    // compare equal.
    String calendar1Name = calendar1.getName();
    String calendar2Name = calendar2.getName();

    if (calendar1Name == null) {
      calendar1Name = schedulerName;
    }
    if (calendar2Name == null) {
      calendar2Name = schedulerName;
    }
    if ((calendar1Name != null && calendar2Name == null)
        || (calendar1Name == null && calendar2Name != null)) {
      return false;
    }
    if (!calendar1Name.equals(calendar2Name)) {
      return false;
    }
    return true;
  }

  /**
   * Copies each listed field from oldCalendar only where calendar holds null, so values sent in
   * the request win. Name is not filled, so an unnamed edit stays unnamed and is shown with the
   * scheduler's name.
   */
  private void fillEmpty(DbItfSchedulerCalendar calendar, DbItfSchedulerCalendar oldCalendar) {
    if (calendar.getScheduler() == null) {
      calendar.setScheduler(oldCalendar.getScheduler());
    }
    if (calendar.getId() == null) {
      calendar.setId(oldCalendar.getId());
    }
    if (calendar.getLength() == null) {
      calendar.setLength(oldCalendar.getLength());
    }
    if (calendar.getStarttime() == null) {
      calendar.setStarttime(oldCalendar.getStarttime());
    }
    if (calendar.getSchedulerid() == null) {
      calendar.setSchedulerid(oldCalendar.getSchedulerid());
    }
    if (calendar.getTimeid() == null) {
      calendar.setTimeid(oldCalendar.getTimeid());
    }
    if (calendar.getDeleted() == null) {
      calendar.setDeleted(oldCalendar.getDeleted());
    }
    if (calendar.getException() == null) {
      calendar.setException(oldCalendar.getException());
    }
  }

  /**
   * Scheduler colour maps are fetched once for all distinct scheduler ids, while each event's own
   * calendar map is looked up separately; an event whose scheduler has no map fails the listing
   * with IllegalStateException.
   */
  private void attachColors(final List<EventJson> events) {
    final Collection<Integer> schedulerIds = events.stream().map(EventJson::getSchedulerId).collect(
        Collectors.toSet());
    // load scheduler colour maps for all events at once; an event's own colour map takes precedence
    final List<AamColourMap> schedulerColorMaps = aamColourMapDao
        .getSchedulerColorMaps(schedulerIds);

    for (EventJson eventJson : events) {
      AamColourMap calendarColourMap = null;
      try {
        // NoRecordException means there is no calendar map, which leaves calendarColourMap null so
        // the scheduler map is used.
        calendarColourMap = aamColourMapDao.getCalendarColorMap(eventJson.getId());
      } catch (NoRecordException ex) {
        // not found exception
      }
      if (calendarColourMap != null) {
        addColour(eventJson, calendarColourMap);
      } else {
        final int schedulerId = eventJson.getSchedulerId();
        final Optional<AamColourMap> cmOpt = schedulerColorMaps.stream()
            .filter(m -> m.getObjectid().equals(schedulerId)).findFirst();
        if (cmOpt.isEmpty()) {
          throw new IllegalStateException("No color map for scheduler " + schedulerId);
        } else {
          final AamColourMap aamColourMap = cmOpt.get();
          addColour(eventJson, aamColourMap);
        }
      }
    }
  }

  /**
   * Sets both the colour id and its #rrggbb text from the map's colour row.
   */
  private void addColour(final EventJson eventJson, AamColourMap calendarColourMap) {
    eventJson.setColorId(calendarColourMap.getColourid());
    Integer rgb = calendarColourMap.getColor().getRgb();
    String colorHex = rgbToHexString(rgb);
    eventJson.setColorHex(colorHex);
  }

  /**
   * Takes the low 24 bits as red, green and blue bytes and pads each to two lowercase hex digits;
   * for example 0x1E90FF gives 30, 144 and 255, which is #1e90ff. Higher bits are masked off.
   */
  public static String rgbToHexString(Integer rgb) {
    int red = (rgb >> 16) & 0xFF;
    int green = (rgb >> 8) & 0xFF;
    int blue = rgb & 0xFF;

    String colorHex = "#" + numberToHex(red) + numberToHex(green) + numberToHex(blue);
    return colorHex;
  }

  /**
   * Prefixes a 0 below 16 so values 0 to 255 always give two digits; for example 5 gives 05 and
   * 171 gives ab.
   */
  public static String numberToHex(int number) {
    String str = number < 16 ? "0" : "";
    return str + Integer.toHexString(number);
  }

  /**
   * Converts a calendar row to the API shape through its loaded scheduler, prop source, source,
   * category, prop and scheduler colour map, so the scheduler needs a colour map. The end is start
   * plus length in minutes, for example 10:00 with 45 gives 10:45, and it stays null without a
   * length.
   */
  Function<DbItfSchedulerCalendar, EventJson> eventsToJson = event -> {
    EventJson eventJson = new EventJson();
    eventJson.setFrom(event.getStarttime());
    if (event.getLength() != null) {
      eventJson.setTo(event.getStarttime().plusMinutes(event.getLength()));
    }
    eventJson.setCategory(event.getScheduler().getAamPropSource().getSource().getAamCategory().getTypeEnum());
    eventJson.setSchedulerId(event.getScheduler().getId());
    // An occurrence name overrides the scheduler's; isSameForExceptionDeletion uses the same
    // fallback.
    if (event.getName() != null) {
      eventJson.setName(event.getName());
    } else {
      eventJson.setName(event.getScheduler().getName());
    }
    // Both the group and the raw priority of the prop source are exposed.
    eventJson.setPriorityGroup(SourcePriorityGroup.priorityGroup(event.getScheduler().getAamPropSource().getPriority()));
    eventJson.setPriority(event.getScheduler().getAamPropSource().getPriority());
    eventJson.setSourceId(event.getScheduler().getAamPropSource().getSourceid());
    eventJson.setSourceName(event.getScheduler().getAamPropSource().getSource().getName());
    eventJson.setSourceType(event.getScheduler().getAamPropSource().getSource().getTypeEnum());
    eventJson.setZoneId(event.getScheduler().getAamPropSource().getAamProp().getObjectid());
    eventJson.setId(event.getId());
    eventJson.setException(event.getException());
    eventJson.setSchedulerName(event.getScheduler().getName());
    eventJson.setSchedulerColorId(event.getScheduler().getColourMap().getColourid());
    eventJson.setSchedulerColorHex(
        rgbToHexString(event.getScheduler().getColourMap().getColor().getRgb()));
    return eventJson;
  };

  /**
   * Builds a partial calendar holding only id, name, start and length. Length is the minutes
   * between from and to, for example 10:00 to 11:15 gives 75, and it stays null unless both are
   * present, so fillEmpty can supply the stored one.
   */
  Function<EventJson, DbItfSchedulerCalendar> jsonToEvent = event -> {
    DbItfSchedulerCalendar result = new DbItfSchedulerCalendar();
    result.setId(event.getId());
    result.setName(event.getName());
    result.setStarttime(event.getFrom());
    if (event.getFrom() != null && event.getTo() != null) {
      result.setLength(((int) ChronoUnit.MINUTES.between(event.getFrom(), event.getTo())));
    }
    return result;
  };

  /**
   * Removes the time rows, the scheduler and its scheduler colour map; when ZoneService allows it,
   * also removes the single-file playlist, its item and the PLAYFILE source behind the prop
   * source. The prop source row itself is not deleted here.
   */
  @Override
  @Retryable(value = SaveException.class,
      maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
      backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
      listeners = "retryLogger")
  public void deleteScheduler(Integer schedulerId) {
    DbItfSchedulers dbItfScheduler = dbItfSchedulersDao.load(schedulerId);
    // Read before the delete because the prop source is checked and loaded through it afterwards.
    Integer extid = dbItfScheduler.getExtid();

    dbItfSchedulerTimesDao.deleteBySchedulerId(schedulerId);
    dbItfSchedulersDao.delete(schedulerId);

    // ZoneService decides whether the prop source's source may go; only then is a PLAYFILE source
    // behind it considered for removal.
    if (zoneService.zoneSourceCanBeDeleted(extid)) {
      Optional<AamPropSource> opt = aamPropSourceDao.findById(extid);
      AamPropSource aamPropSource = opt.orElse(null);
      if (aamPropSource != null) {
        Integer sourceId = aamPropSource.getSourceid();
        if (sourceId != null) {
          AamDevSource aamDevSource = aamDevSourceDao.getAamDevSource(sourceId);
          if (aamDevSource.getTypeEnum() == NetspkEAamSourceType.PLAYFILE &&
              aamDevSource.getPropid() != null
          ) {
            List<AamPlaylistItem> items = aamPlaylistItemDao
                .getPlaylistItems(aamDevSource.getPropid());
            if (items == null || items.isEmpty()) {
              //nothing to do
            } else if (items.size() == 1) {
              // A one-item playlist is the single-file source that createScheduler builds, so the
              // playlist, its item and the source are removed together; more items give a 503
              // error.
              aamPlaylistDao.delete(aamDevSource.getPropid());
              aamPlaylistItemDao.deleteItem(items.get(0).getId());
              aamDevSourceDao.deleteAamDevSource(sourceId);

            } else {
              throw new AxisErrorException(
                  new AxisErrorResponse(
                      "found more than 1 items for playlist of typle PLAYFILE id: " + aamDevSource
                          .getPropid(), HttpStatus.SERVICE_UNAVAILABLE));
            }
          }
        }
      }
    }
    // delete scheduler colour mapping
    Optional<AamColourMap> aamColourMap =
        aamColourMapDao.getSchedulerColorMap(schedulerId);
    aamColourMap.ifPresent(colourMap -> aamColourMapDao.delete(colourMap.getId()));
  }

  /**
   * Soft-deletes the occurrence; if the scheduler then has no active events, the scheduler row and
   * every calendar row of that scheduler are deleted outright. Time rows and colour maps are not
   * touched here.
   */
  @Override
  @Retryable(value = SaveException.class,
      maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
      backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
      listeners = "retryLogger")
  public void deleteEvent(int eventId) {
    DbItfSchedulerCalendar calendar = dbItfSchedulerCalendarDao.getById(eventId);

    calendar.setDeleted(true);
    dbItfSchedulerCalendarDao.update(calendar);

    // Checked after the update so that the occurrence just hidden no longer counts as active.
    boolean hasActiveEvents = dbItfSchedulersDao
        .hasActiveEvent(calendar.getSchedulerid());
    if (!hasActiveEvents) {
      dbItfSchedulersDao.delete(calendar.getSchedulerid());

      List<DbItfSchedulerCalendar> calendars = dbItfSchedulerCalendarDao
          .getBySchedulerId(calendar.getSchedulerid());
      calendars.forEach(calendarToDel -> dbItfSchedulerCalendarDao.delete(calendarToDel.getId()));
    }
  }

  /**
   * Uses the same one-week default window as getEvents and wraps the DAO's answer for the filters
   * in HasExceptionJson.
   */
  @Override
  public HasExceptionJson hasExceptions(Integer schedulerId, Integer zoneId, Integer sourceId,
      LocalDateTime from, LocalDateTime to, boolean toExcluding, NetspkEAamSourceCategory category) {
    if (from == null) {
      from = LocalDateTime.now().plusWeeks(-1);
    }
    if (to == null) {
      to = LocalDateTime.now().plusWeeks(1);
    }
    Boolean hasExceptions = dbItfSchedulerCalendarDao
        .hasExceptions(schedulerId, zoneId, sourceId, from, to, toExcluding, category);

    HasExceptionJson result = new HasExceptionJson();
    result.setHasException(hasExceptions);
    return result;
  }
}
