/*
 * Declares creating, reading, updating and deleting schedulers by id, and listing their
 * occurrences over a time window with optional zone, source and category filters. It also asks
 * whether the occurrences in such a window carry exceptions, and edits single occurrences.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.event.EventJson;
import com.dortedex.aam.admin.apiweb.v1.controller.event.HasExceptionJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.SchedulerJson;

import cz.nn.common.spring.web.page.LimitedListWrapper;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import java.time.LocalDateTime;

/**
 * Schedulers playing a source or a single library file in a zone, and their occurrences (events).
 */
public interface SchedulerService {

    SchedulerJson createScheduler(SchedulerJson schedulerJson);

    SchedulerJson getScheduler(int schedulerId);

    void updateScheduler(int schedulerId, SchedulerJson schedulerJson);

    void deleteScheduler(Integer schedulerId);

    LimitedListWrapper<EventJson> getEvents(Integer zoneId, Integer sourceId, LocalDateTime from, LocalDateTime to,
            boolean toExcluding, NetspkEAamSourceCategory category);

    /**
     * Takes the filters of getEvents plus a scheduler id.
     */
    HasExceptionJson hasExceptions(Integer schedulerId, Integer zoneId, Integer sourceId, LocalDateTime from,
            LocalDateTime to, boolean toExcluding, NetspkEAamSourceCategory category);

    /**
     * Edits one occurrence; an edited occurrence of a series becomes an exception.
     */
    void updateEvent(int eventId, EventJson eventJson);

    /**
     * Deletes one occurrence; the scheduler goes with its last one.
     */
    void deleteEvent(int eventId);
}
