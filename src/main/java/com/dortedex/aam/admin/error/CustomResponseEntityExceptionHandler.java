/*
 * Turns exceptions raised while handling web requests into AxisErrorResponse bodies with a chosen
 * HTTP status, and logs each one. Dedicated handlers cover missing entities, integrity violations,
 * status exceptions, oversized uploads, type mismatches and validation failures. The
 * RuntimeException handler acts as a catch-all, because Spring picks the handler declared for the
 * closest matching exception type. That catch-all first passes through AxisErrorException
 * responses unchanged, then asks PostgresAxisEntityDecider2 for a response, and only then builds a
 * generic error. logRichError is shared by most paths and adds the HTTP method and URI to the log
 * entry.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.common.spring.web.error.ExceptionMessage;
import cz.nn.common.spring.web.error.ReasonType;

import java.util.Set;
import java.util.UUID;

import javax.persistence.EntityNotFoundException;
import javax.servlet.http.HttpServletRequest;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.TypeMismatchException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.multipart.MaxUploadSizeExceededException;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@ControllerAdvice
public class CustomResponseEntityExceptionHandler extends ResponseEntityExceptionHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(CustomResponseEntityExceptionHandler.class);
    /**
     * Consulted only by handleException. A non-null result from it takes priority over the generic
     * fallback.
     */
    private final PostgresAxisEntityDecider2 responseEntityDecider = new PostgresAxisEntityDecider2();
    /**
     * A missing entity is answered with 410 GONE rather than 404. The client-facing message is
     * combined with the exception's own message.
     */
    @ExceptionHandler(EntityNotFoundException.class)
    protected ResponseEntity<AxisErrorResponse> handleEntityNotFoundException(final EntityNotFoundException ex, final WebRequest request) {
        final String message = ExceptionMessage.getCombinedMessage("Not found entity with given id", ex);
        final AxisErrorResponse responseError = new AxisErrorResponse(message, HttpStatus.GONE.value());
        CustomResponseEntityExceptionHandler.logRichError(ex, responseError, request);
        return new ResponseEntity<>(responseError, HttpStatus.GONE);
    }

    /**
     * Any integrity violation becomes 409 CONFLICT. The message lists the likely causes because
     * the exception alone does not say which constraint failed.
     */
    @ExceptionHandler(DataIntegrityViolationException.class)
    protected ResponseEntity<AxisErrorResponse> handleDataIntegrityViolationException(final DataIntegrityViolationException ex, final WebRequest request) {
        final String message = ExceptionMessage.getCombinedMessage("Data with given identifier already exist "
                + "or trying to insert null value into mandatory column or used nonexisting association id", ex);
        final AxisErrorResponse responseError = new AxisErrorResponse(message, HttpStatus.CONFLICT.value());

        CustomResponseEntityExceptionHandler.logRichError(ex, responseError, request);
        return new ResponseEntity<>(responseError, HttpStatus.CONFLICT);
    }

    /**
     * The status is taken from the exception itself. A fresh random UUID is used as the message
     * prefix, so each response carries a distinct value.
     */
    @ExceptionHandler(ResponseStatusException.class)
    protected ResponseEntity<AxisErrorResponse> handleResponseStatusException(final ResponseStatusException ex, final WebRequest request) {
        final String message = ExceptionMessage.getCombinedMessage(UUID.randomUUID().toString(), ex);
        final AxisErrorResponse responseError = new AxisErrorResponse(message, ex.getStatus().value());

        CustomResponseEntityExceptionHandler.logRichError(ex, responseError, request);
        return new ResponseEntity<>(responseError, ex.getStatus());
    }

    /**
     * An upload over the size limit is reported as 400 BAD_REQUEST, with a random UUID prefix as
     * in the status handler above.
     */
    @ExceptionHandler(MaxUploadSizeExceededException.class)
    protected ResponseEntity<AxisErrorResponse> handleMaxUploadException(final MaxUploadSizeExceededException ex, final WebRequest request) {
        final String message = ExceptionMessage.getCombinedMessage(UUID.randomUUID().toString(), ex);
        final AxisErrorResponse responseError = new AxisErrorResponse(message, HttpStatus.BAD_REQUEST.value());

        CustomResponseEntityExceptionHandler.logRichError(ex, responseError, request);
        return new ResponseEntity<>(responseError, HttpStatus.BAD_REQUEST);
    }

    /**
     * The detailed exception message goes only into the log. The client always gets the fixed
     * "Illegal input paramater" text, with the status passed in by the base class.
     */
    @Override
    protected ResponseEntity<Object> handleTypeMismatch(final TypeMismatchException ex, final HttpHeaders headers,
                                                        final HttpStatus status, final WebRequest request) {
        final AxisErrorResponse responseError = new AxisErrorResponse((ex.getMessage() != null ? ex.getMessage()
                : "Illegal input paramater"),
                status);

        CustomResponseEntityExceptionHandler.logRichError(ex, responseError, request);
        return new ResponseEntity<>(new AxisErrorResponse("Illegal input paramater", status), status);
    }

    /**
     * Order matters here: AxisErrorException first, then the decider, then the root-cause check.
     * Only the final branch hides the detail from the client.
     */
    @ExceptionHandler(value = { RuntimeException.class })
    protected ResponseEntity<AxisErrorResponse> handleException(final RuntimeException ex, final WebRequest request) {

        // The exception already carries a complete response, so it is returned as is, and this
        // branch writes no log entry. HttpStatus.valueOf throws IllegalArgumentException if the
        // embedded code is not a known HTTP status.
        if (ex instanceof AxisErrorException axisErrorException) {
            HttpStatus httpStatus = HttpStatus.valueOf(axisErrorException.getAxisErrorResponse().getError().getCode());

            return new ResponseEntity<>(axisErrorException.getAxisErrorResponse(), httpStatus);
        }

        // A null result means the decider did not recognise the exception, so handling falls
        // through to the generic response.
        ResponseEntity<AxisErrorResponse> decide = responseEntityDecider.decide(ex);
        if (decide!=null) {
            LOGGER.error("Exception occured", ex);
            return decide;
        }

        final String message = ExceptionMessage.getCombinedMessage("Unknown exception occured. ", ex);
        // The default is 503 SERVICE_UNAVAILABLE. It changes only when the root cause is an
        // IllegalArgumentException.
        HttpStatus status = HttpStatus.SERVICE_UNAVAILABLE;

        // an IllegalArgumentException at the root of the cause chain means bad client input
        Throwable rootCause = ex;
        // Follows getCause until it returns null or returns the same throwable. For example, a
        // RuntimeException wrapping an IllegalStateException that wraps an
        // IllegalArgumentException ends on the IllegalArgumentException and yields 400.
        while((rootCause.getCause() != null) && (rootCause.getCause() != rootCause)){
            rootCause=rootCause.getCause();
        }
        if (rootCause instanceof IllegalArgumentException) {
            status = HttpStatus.BAD_REQUEST;
        }

        // The full combined message goes only to the log. The body returned on the next steps
        // holds just the fixed generic text.
        final AxisErrorResponse responseError = new AxisErrorResponse(message, status);
        CustomResponseEntityExceptionHandler.logRichError(ex, responseError, request);
        return new ResponseEntity<>(new AxisErrorResponse("Unknown exception occured. ", status), status);
    }

    /**
     * Each constraint violation becomes one field error in a 400 response.
     */
    @ExceptionHandler(ConstraintViolationException.class)
    public ResponseEntity<Object> handleConstraintViolation(final ConstraintViolationException ex, final WebRequest request) {
        final AxisErrorResponse responseError = prepareValidationErrorResponse(ex);
        CustomResponseEntityExceptionHandler.logRichError(ex, responseError, request);
        return new ResponseEntity<>(responseError, HttpStatus.BAD_REQUEST);
    }

    /**
     * Overrides the base class so that bean-validation failures on request bodies use the same
     * error format. The status is always 400, whatever the base class passes in.
     */
    @Override
    protected ResponseEntity<Object> handleMethodArgumentNotValid(final MethodArgumentNotValidException exception,
                                                                  final HttpHeaders headers, final HttpStatus status, final WebRequest request) {
        final AxisErrorResponse responseError = prepareValidationErrorResponse(exception);
        CustomResponseEntityExceptionHandler.logRichError(exception, responseError, request);
        return new ResponseEntity<>(responseError, HttpStatus.BAD_REQUEST);
    }

    /**
     * FieldError is a subclass of ObjectError, so it must be tested first. Errors that are
     * object-level only get a null field name.
     */
    private AxisErrorResponse prepareValidationErrorResponse(final MethodArgumentNotValidException exception) {
        final AxisErrorResponse responseError = new AxisErrorResponse("Invalid request data.", HttpStatus.BAD_REQUEST);
        final BindingResult bindingResult = exception.getBindingResult();
        bindingResult.getAllErrors().forEach(error -> {
            if (error instanceof FieldError fieldError) {
                responseError.getError().addDataFieldError(fieldError.getField(),
                        ReasonType.INVALID_DATA.name(), error.getDefaultMessage());
            } else if (error instanceof ObjectError) {
                responseError.getError().addDataFieldError(null,
                        ReasonType.INVALID_DATA.name(), error.getDefaultMessage());
            }
        });

        return responseError;
    }

    /**
     * The violation's property path, as a string, is used as the field name, and its message as
     * the reason text.
     */
    private AxisErrorResponse prepareValidationErrorResponse(final ConstraintViolationException exception) {
        final AxisErrorResponse responseError = new AxisErrorResponse("Invalid request data.", HttpStatus.BAD_REQUEST);
        final Set<ConstraintViolation<?>> constraintViolations = exception.getConstraintViolations();
        constraintViolations.forEach(error -> responseError.getError().addDataFieldError(
                error.getPropertyPath().toString(),
                ReasonType.INVALID_DATA.name(), error.getMessage()
        ));
        return responseError;
    }

    /**
     * When the request is servlet-backed and available, the log entry gets the method and request
     * URI on their own indented lines. Otherwise the entry holds only a newline before the
     * response.
     */
    private static void logRichError(final Exception ex, final AxisErrorResponse responseError, final WebRequest request)  {
        String message = "\n";
        if (request instanceof ServletWebRequest servletWebRequest) {
            HttpServletRequest httpServletRequest = servletWebRequest.getRequest();
            if (httpServletRequest!=null) {
                message += ("\tMethod: ");
                message += (httpServletRequest.getMethod());
                message += ("\n");
                message += ("\tRequest URI: ");
                message += (httpServletRequest.getRequestURI());
                message += ("\n");
            }
        }

        // Logs the response description together with the exception, so the stack trace is kept
        // even when the client sees only a generic message.
        LOGGER.error("Exception occured: " + message + "\t" + responseError, ex);
    }


}
