/*
 * Validates a multipart file array against a MultipartFiles annotation. initialize stores the
 * annotation, and isValid first handles null, then checks the count, then checks each file's
 * suffix. The first file whose name matches no suffix ends the loop and replaces the default
 * message with one listing the allowed suffixes.
 */
package cz.nn.validation.validator;

import cz.nn.validation.annotation.MultipartFiles;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.springframework.web.multipart.MultipartFile;

public class MultipartFileValidator implements ConstraintValidator<MultipartFiles, MultipartFile[]> {

    /**
     * Set by initialize, so isValid depends on that call having come first.
     */
    private MultipartFiles constraintAnnotation;

    @Override
    public void initialize(MultipartFiles constraintAnnotation) {
        this.constraintAnnotation = constraintAnnotation;
        ConstraintValidator.super.initialize(constraintAnnotation);
    }

    @Override
    public boolean isValid(MultipartFile[] value, ConstraintValidatorContext context) {
        if (constraintAnnotation.required() && value == null) {
            return false;
        }
        // Missing files are acceptable when not required
        if (value == null) {
            return true;
        }

        // Bounds are inclusive, so with the defaults 1 and 100 an empty array fails here and keeps
        // the annotation's default message.
        boolean valid = value.length >= constraintAnnotation.min() && value.length <= constraintAnnotation.max();

        if (valid) {
            List<String> types = Arrays.asList(constraintAnnotation.supportedSuffixes());
            for (MultipartFile file : value) {
                // An AtomicBoolean is used because a lambda cannot assign a local variable. A file
                // passes if any suffix matches, and a null original filename matches none.
                AtomicBoolean validType = new AtomicBoolean(false);
                types.forEach(s -> {
                    if (file.getOriginalFilename() != null && file.getOriginalFilename().endsWith(s)) {
                        validType.set(true);
                    }
                });

                if (!validType.get()) {
                    valid = validType.get();
                    // Turns off the default message so only the suffix message is reported, with
                    // the list printed like "[.wav, .mp3]".
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate(
                            MessageFormat.format("Invalid type of one or more files! " +
                                    "Supported file types: {0}", types))
                            .addConstraintViolation();

                    // Stopping at the first bad file means at most one violation is added per
                    // call.
                    break;
                }
            }
        }

        return valid;
    }
}
