/*
 * REST endpoints under /webapi/v1/events that list scheduled events, report whether matching
 * events have exceptions, and patch or delete one event. All filtering parameters are optional and
 * are passed as-is to SchedulerService, which does the querying. The EventExists constraint,
 * enabled by the class-level Validated annotation, checks the event id before update or delete
 * reaches the service.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.event;

import com.dortedex.aam.admin.service.SchedulerService;
import com.dortedex.aam.admin.validation.annotation.EventExists;

import cz.nn.common.spring.web.page.LimitedListWrapper;
import cz.nn.common.spring.web.page.SingleWrapper;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import java.time.LocalDateTime;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Validated is needed so that parameter constraints like EventExists and the Valid body check run
 * on these handler methods.
 */
@RestController
@RequestMapping("/webapi/v1/events")
@Validated
public class EventController {

  @Autowired
  private SchedulerService schedulerService;

  @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
  public LimitedListWrapper<EventJson> getEvents(
          @RequestParam(value = "zoneId", required = false) Integer zoneId,
          @RequestParam(value = "sourceId", required = false) Integer sourceId,
          @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @RequestParam(value = "from", required = false) LocalDateTime from,
          @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @RequestParam(value = "to", required = false) LocalDateTime to,
          @RequestParam(value = "toExcluding", required = false, defaultValue = "false") boolean toExcluding,
          @RequestParam(value = "category", required = false) NetspkEAamSourceCategory category) {

    // Omitted filters reach the service as null. from and to must be ISO date-times without a zone
    // offset, and toExcluding defaults to false, which presumably leaves the upper bound
    // inclusive. The service already builds the LimitedListWrapper, so it is returned without
    // further wrapping.
    LimitedListWrapper<EventJson> events = schedulerService.getEvents(zoneId, sourceId, from, to, toExcluding, category);
    return events;
  }

  @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE, path = "exception")
  public SingleWrapper<HasExceptionJson> hasException(
          @RequestParam(value = "schedulerId", required = false) Integer schedulerId,
          @RequestParam(value = "zoneId", required = false) Integer zoneId,
          @RequestParam(value = "sourceId", required = false) Integer sourceId,
          @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @RequestParam(value = "from", required = false) LocalDateTime from,
          @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @RequestParam(value = "to", required = false) LocalDateTime to,
          @RequestParam(value = "toExcluding", required = false, defaultValue = "false") boolean toExcluding,
          @RequestParam(value = "category", required = false) NetspkEAamSourceCategory category) {

    // Takes the same filters as the event list plus an optional schedulerId. The service's answer
    // is wrapped as a single item.
    final HasExceptionJson result = this.schedulerService.hasExceptions(schedulerId, zoneId, sourceId, from, to, toExcluding, category);
    return new SingleWrapper<>(result);
  }

  /**
   * Merge-patch update: the body is bean-validated and the id must pass EventExists, so an unknown
   * id is rejected before updateEvent runs.
   */
  @PatchMapping(consumes = "application/merge-patch+json", value = "{eventId}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void updateEvent(@PathVariable @EventExists int eventId, @RequestBody @Valid EventJson eventJson) {
    schedulerService.updateEvent(eventId, eventJson);
  }

  @DeleteMapping("{eventId}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void deleteEvent(@PathVariable @EventExists int eventId) {
    // Runs only after EventExists accepts the id, and replies 204 on success.
    schedulerService.deleteEvent(eventId);
  }

}
