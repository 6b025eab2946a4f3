/*
 * Spring Retry listener registered as the bean retryLogger. It only logs, and never changes
 * whether another attempt is made.
 */
package cz.nn.configuration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.retry.RetryCallback;
import org.springframework.retry.RetryContext;
import org.springframework.retry.listener.RetryListenerSupport;
import org.springframework.stereotype.Component;

/**
 * The listener that every @Retryable(listeners = "retryLogger") names: logs each failed attempt.
 */
@Component("retryLogger")
public class RetryLogger extends RetryListenerSupport {

    private static final Logger LOGGER = LoggerFactory.getLogger(RetryLogger.class);

    @Override
    public <T, E extends Throwable> void onError(RetryContext context, RetryCallback<T, E> callback, Throwable throwable) {
        // The retry count already includes the attempt that failed, so the first failure logs as
        // attempt 1. Only the exception's toString is logged, not its stack trace.
        LOGGER.warn("Attempt {} failed: {}", context.getRetryCount(), throwable.toString());
    }

}
