/*
 * Bean Validation constraint that an Integer id names a row of db_itf_scheduler_calendar. The
 * nested Validator checks it with one count query per value.
 */
package com.dortedex.aam.admin.validation.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The id of an occurrence of db_itf_scheduler_calendar.
 */
@Documented
@Constraint(validatedBy = {EventExists.Validator.class})
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface EventExists {

  String message() default "Event does not exist";

  Class<?>[] groups() default {};

  Class<? extends Payload>[] payload() default {};

  class Validator implements ConstraintValidator<EventExists, Integer> {

    /**
     * Field injection needs the validator to be built by a Spring-aware validator factory.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public boolean isValid(Integer value, ConstraintValidatorContext context) {
      // There is no null branch, so null is bound as SQL NULL, which no id equals. The count is
      // then 0 and null is refused.
      return jdbcTemplate.queryForObject("select count(*) from db_itf_scheduler_calendar where id = ?", Integer.class, value) > 0;
    }
  }
}
