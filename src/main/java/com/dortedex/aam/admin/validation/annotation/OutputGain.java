/*
 * Bean Validation constraint on an Integer speaker gain. The nested Validator checks it against a
 * fixed closed range, and required chooses whether null passes.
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

/**
 * Output gain of a speaker in units * 1000, from -100000 to 0. Null passes unless required.
 */
@Documented
@Constraint(validatedBy = {OutputGain.Validator.class})
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface OutputGain {

  // Defaults to true, so null is refused unless the use sets required = false.
  boolean required() default true;

  String message() default "Output gain must be between -100000 and 0";

  Class<?>[] groups() default {};

  Class<? extends Payload>[] payload() default {};

  class Validator implements ConstraintValidator<OutputGain, Integer> {

    private boolean required;

    @Override
    public void initialize(OutputGain constraintAnnotation) {
      // Copied once per annotated element for use in isValid.
      required = constraintAnnotation.required();
    }

    @Override
    public boolean isValid(Integer value, ConstraintValidatorContext context) {
      // Both ends are included: -100000 and 0 pass, while -100001 and 1 fail.
      return value == null ? !required : value >= -100000 && value <= 0;
    }
  }
}
