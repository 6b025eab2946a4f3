/*
 * Immutable response holder whose getters come from Lombok. Nothing here cuts the list or compares
 * it with limit.
 */
package cz.nn.common.spring.web.page;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;

/**
 * JSON envelope of a list cut at a maximum length: {"data": [...], "limit": 1000, "limited": true}.
 */
@Getter
public class LimitedListWrapper<T> {

    @Schema(description = "The returned items, at most limit of them.")
    private final List<T> data;

    @Schema(description = "Maximum number of items returned.", example = "1000")
    private final int limit;

    @Schema(description = "True when more items matched than were returned.")
    private final boolean limited;

    /**
     * The list is stored as given, so the caller must already have trimmed it to at most limit
     * items and set limited itself.
     */
    public LimitedListWrapper(List<T> data, int limit, boolean limited) {
        this.data = data;
        this.limit = limit;
        this.limited = limited;
    }
}
