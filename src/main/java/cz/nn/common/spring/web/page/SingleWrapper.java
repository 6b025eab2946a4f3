/*
 * Puts one object under a data key so that single results share the envelope of list responses.
 * The value is stored as given, null included.
 */
package cz.nn.common.spring.web.page;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;

/**
 * JSON envelope of a single object: {"data": {...}}.
 */
@Getter
public class SingleWrapper<T> {

    @Schema(description = "The returned object.")
    private final T data;

    public SingleWrapper(T data) {
        this.data = data;
    }
}
