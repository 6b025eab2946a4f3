/*
 * Formats an exception and its cause chain as one log line. The only entry point is the static
 * getCombinedMessage. It follows getCause links outward from the given throwable and keeps no
 * state between calls.
 */
package cz.nn.common.spring.web.error;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds log messages from an exception and its causes.
 */
public final class ExceptionMessage {

    private ExceptionMessage() {
    }

    /**
     * Returns the prefix followed by "Type: message" of the exception and of each cause, for
     * example "Not found - EntityNotFoundException: id 5 <- SQLException: no row". A cause that
     * was already listed ends the chain.
     */
    public static String getCombinedMessage(String prefix, Throwable ex) {
        // Holds every link already printed, so a cyclic chain ends: if A is caused by B and B by
        // A, the result lists only A and B.
        List<Throwable> seen = new ArrayList<>();
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix.strip());
        // There is no leading " - " when the prefix is null or blank. A null ex returns just the
        // stripped prefix.
        String separator = sb.length() == 0 ? "" : " - ";
        for (Throwable t = ex; t != null && !seen.contains(t); t = t.getCause()) {
            seen.add(t);
            sb.append(separator).append(t.getClass().getSimpleName());
            if (t.getMessage() != null) {
                sb.append(": ").append(t.getMessage());
            }
            // Every link after the first is joined with " <- ".
            separator = " <- ";
        }
        return sb.toString();
    }
}
