/*
 * Builds the JSON error body. It wraps one AxisError, which holds the status code, a message, a
 * list of DataFieldError entries and a map of named parameters. The add methods fill the list and
 * map after construction.
 */
package cz.nn.common.spring.web.error;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

import org.springframework.http.HttpStatus;

/**
 * Error body returned to REST clients, for example
 * {"error":{"code":400,"message":"Invalid request data.","errors":[{"field":"name","reason":"INVALID_DATA","message":"must not be null"}]}}.
 * Empty error lists and parameter maps are left out of the JSON.
 */
@Getter
@ToString
public class AxisErrorResponse {

    private final AxisError error;

    public AxisErrorResponse(String message, HttpStatus status) {
        // Uses the status's numeric value, so BAD_REQUEST gives 400.
        this(message, status.value());
    }

    /**
     * The code is meant to be an HTTP status; handlers answer with it.
     */
    public AxisErrorResponse(String message, int code) {
        this.error = new AxisError(code, message);
    }

    @Getter
    @ToString
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class AxisError {

        private final int code;
        private final String message;
        /**
         * Starts empty and is only ever appended to. NON_EMPTY drops it from the JSON until an
         * entry is added.
         */
        private final List<DataFieldError> errors = new ArrayList<>();
        /**
         * Named values that describe the failure, for example STATE or FILE, in insertion order.
         */
        private final Map<String, String> parameters = new LinkedHashMap<>();

        /**
         * Package-private, so outside this package an AxisError is reached only through getError.
         */
        AxisError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * @param field name of the invalid field, or null when the error concerns the whole object
         */
        public void addDataFieldError(String field, String reason, String message) {
            // Entries keep the order in which they were added, and the same field may appear more
            // than once.
            errors.add(new DataFieldError(field, reason, message));
        }

        public void addParameterError(String name, String value) {
            // A repeated name replaces the earlier value but keeps its original position in the
            // LinkedHashMap.
            parameters.put(name, value);
        }
    }

    @Getter
    @ToString
    @AllArgsConstructor
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class DataFieldError {
        private final String field;
        private final String reason;
        private final String message;
    }
}
