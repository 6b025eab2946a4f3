/*
 * Bean Validation constraint on strings that hold a MAC address. The nested Validator checks them
 * against one precompiled pattern.
 */
package com.dortedex.aam.admin.validation.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.regex.Pattern;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

/**
 * A MAC address written as six pairs of hex digits separated by colons, such as
 * 00:0a:95:9d:68:31. Null passes.
 */
@Documented
@Constraint(validatedBy = {MACAddress.Validator.class})
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.TYPE_USE})
public @interface MACAddress {

  String message() default "Invalid MAC address";

  Class<?>[] groups() default {};

  Class<? extends Payload>[] payload() default {};

  class Validator implements ConstraintValidator<MACAddress, String> {

    /**
     * Compiled once, since a Pattern is immutable and can be shared across threads. Hex letters of
     * either case pass.
     */
    private static final Pattern MAC = Pattern.compile("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
      // matches() needs the whole string to fit the pattern. Hyphens as in 00-0a-95-9d-68-31,
      // surrounding spaces, a seventh pair and the empty string all fail.
      return value == null || MAC.matcher(value).matches();
    }
  }
}
