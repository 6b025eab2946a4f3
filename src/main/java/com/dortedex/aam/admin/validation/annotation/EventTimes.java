/*
 * Class-level Bean Validation constraint on EventJson. The nested Validator compares the event's
 * from and to times.
 */
package com.dortedex.aam.admin.validation.annotation;

import com.dortedex.aam.admin.apiweb.v1.controller.event.EventJson;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

/**
 * An event ends after it starts; an event without both times passes.
 */
@Documented
@Constraint(validatedBy = {EventTimes.Validator.class})
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface EventTimes {

  String message() default "Event must end after it starts";

  Class<?>[] groups() default {};

  Class<? extends Payload>[] payload() default {};

  // The TYPE target puts the annotation on the class, so the whole EventJson reaches isValid.
  class Validator implements ConstraintValidator<EventTimes, EventJson> {

    @Override
    public boolean isValid(EventJson value, ConstraintValidatorContext context) {
      // Equal times fail because isAfter is strict. For example, from 10:00 to 10:00 is refused,
      // while from 10:00 to 10:01 passes.
      return value.getFrom() == null || value.getTo() == null || value.getTo().isAfter(value.getFrom());
    }
  }
}
