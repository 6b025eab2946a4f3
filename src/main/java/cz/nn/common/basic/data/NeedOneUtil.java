/*
 * Reduces a query's result list to at most one item. getOneOpt does the size checks, and
 * getJustOne builds on it by adding a failure for the empty case.
 */
package cz.nn.common.basic.data;

import java.util.List;
import java.util.Optional;

/**
 * Reduces query results that must hold one row at most.
 */
public final class NeedOneUtil {

    private NeedOneUtil() {
    }

    /**
     * @throws IllegalStateException naming the class when the list holds no item or more than one
     */
    public static <T> T getJustOne(List<T> list, Class<T> clazz) {
        // An empty or null list, or one whose only item is null, ends here. For example, an empty
        // list with clazz Zone gives "No Zone found".
        return getOneOpt(list, clazz)
                .orElseThrow(() -> new IllegalStateException("No " + clazz.getSimpleName() + " found"));
    }

    /**
     * @return empty for an empty (or null) list, the item for a one-item list
     * @throws IllegalStateException naming the class when the list holds more than one item
     */
    public static <T> Optional<T> getOneOpt(List<T> list, Class<T> clazz) {
        if (list == null || list.isEmpty()) {
            return Optional.empty();
        }
        // For example, three rows with clazz Zone give "Expected one Zone, found 3".
        if (list.size() > 1) {
            throw new IllegalStateException("Expected one " + clazz.getSimpleName() + ", found " + list.size());
        }
        // ofNullable turns a single null item into an empty result instead of failing.
        return Optional.ofNullable(list.get(0));
    }
}
