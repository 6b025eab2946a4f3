/*
 * Maps scheduler create, read, update and delete onto SchedulerService, adding only HTTP status
 * handling and wrapping. Create and read return the service's SchedulerJson inside a
 * SingleWrapper; create answers 201, while update and delete answer 204 with no body.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

import com.dortedex.aam.admin.service.SchedulerService;

import cz.nn.common.spring.web.page.SingleWrapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Scheduler CRUD; every endpoint passes its input straight to SchedulerService.
 */
@RestController
@RequestMapping("/webapi/v1/schedulers")
public class SchedulerController {

  /**
   * Injected by field, and it is the controller's only state.
   */
  @Autowired
  private SchedulerService schedulerService;

  @PostMapping
  @ResponseStatus(HttpStatus.CREATED)
  public SingleWrapper<SchedulerJson> createScheduler(@RequestBody SchedulerJson schedulerJson) {
    return new SingleWrapper<>(schedulerService.createScheduler(schedulerJson));
  }

  /**
   * The id binds as an int, so a non-numeric id fails in binding before the service is called.
   */
  @GetMapping("{id}")
  public SingleWrapper<SchedulerJson> getScheduler(@PathVariable int id) {
    return new SingleWrapper<>(schedulerService.getScheduler(id));
  }

  @PutMapping("{id}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void updateScheduler(@PathVariable int id, @RequestBody SchedulerJson schedulerJson) {
    // The path id is passed apart from the body; whatever id the body holds is handed on
    // unchanged.
    schedulerService.updateScheduler(id, schedulerJson);
  }

  @DeleteMapping("{id}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void deleteScheduler(@PathVariable int id) {
    schedulerService.deleteScheduler(id);
  }
}
