/*
 * Bean Validation constraint for a multipart file array on a parameter or field, checked by
 * MultipartFileValidator. min and max bound the file count inclusively, required rejects a null
 * array, and supportedSuffixes has no default, so every use must list it.
 */
package cz.nn.validation.annotation;

import cz.nn.validation.validator.MultipartFileValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

@Documented
@Constraint(validatedBy = {MultipartFileValidator.class})
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface MultipartFiles {
    int min() default 1;

    int max() default 100;

    boolean required() default true;

    // Each filename is matched with endsWith, which is case-sensitive, so include the dot, for
    // example ".wav".
    String[] supportedSuffixes();

    String message() default "Invalid number of files";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
