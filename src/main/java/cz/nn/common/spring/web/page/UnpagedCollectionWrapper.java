/*
 * Accepts any Collection, so a set serialises like a list. No page or limit metadata is added, and
 * the collection is kept as passed.
 */
package cz.nn.common.spring.web.page;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collection;

import lombok.Getter;

/**
 * JSON envelope of a whole collection: {"data": [...]}.
 */
@Getter
public class UnpagedCollectionWrapper<T> {

    @Schema(description = "All returned items.")
    private final Collection<T> data;

    public UnpagedCollectionWrapper(Collection<T> data) {
        this.data = data;
    }
}
