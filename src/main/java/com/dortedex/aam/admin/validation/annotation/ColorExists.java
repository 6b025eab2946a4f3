/*
 * Bean Validation constraint on an Integer colour id. The nested Validator counts the matching
 * rows of aam_colour through JdbcTemplate, and required decides what null gives.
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
 * The id of a colour of aam_colour. Null passes unless required.
 */
@Documented
@Constraint(validatedBy = {ColorExists.Validator.class})
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface ColorExists {

  // True by default, so a bare @ColorExists refuses null; set it to false for an optional id.
  boolean required() default true;

  String message() default "Colour does not exist";

  Class<?>[] groups() default {};

  Class<? extends Payload>[] payload() default {};

  class Validator implements ConstraintValidator<ColorExists, Integer> {

    /**
     * Field injection needs the validator to be built by a Spring-aware validator factory. A plain
     * factory would leave this field null.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private boolean required;

    @Override
    public void initialize(ColorExists constraintAnnotation) {
      // Read once per annotated element, so isValid does not consult the annotation again.
      required = constraintAnnotation.required();
    }

    @Override
    public boolean isValid(Integer value, ConstraintValidatorContext context) {
      // count(*) always returns one row, so queryForObject yields a number and never an empty
      // result. For example, id 7 with one matching row gives 1 > 0, which is valid.
      return value == null ? !required
          : jdbcTemplate.queryForObject("select count(*) from aam_colour where id = ?", Integer.class, value) > 0;
    }
  }
}
