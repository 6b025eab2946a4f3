/*
 * Response holder built either from a Spring Data Page or from a plain list. Both constructors
 * fill the same data field and a nested PageInfo, so clients see one shape whether or not the
 * query was paged.
 */
package cz.nn.common.spring.web.page;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;

import org.springframework.data.domain.Page;

/**
 * JSON envelope of one page of a list:
 * {"data": [...], "page": {"number": 0, "size": 20, "totalElements": 57, "totalPages": 3}}.
 * The page number counts from 0.
 */
@Getter
public class PagedListWrapper<T> {

    @Schema(description = "Items of this page.")
    private final List<T> data;

    @Schema(description = "Position of this page in the whole list.")
    private final PageInfo page;

    /**
     * Copies the page's content and counters. For page 2 of size 20 over 57 items, number is 2,
     * size 20, totalElements 57 and totalPages 3, and data is whatever content the page carries.
     */
    public PagedListWrapper(Page<T> page) {
        this.data = page.getContent();
        this.page = new PageInfo(page.getNumber(), page.getSize(), page.getTotalElements(), page.getTotalPages());
    }

    /**
     * The whole list as the only page.
     */
    public PagedListWrapper(List<T> list) {
        this.data = list;
        // The list length serves as both size and total. Five items give number 0, size 5,
        // totalElements 5, totalPages 1. An empty list still reports one page of size 0, and a
        // null list throws NullPointerException here.
        this.page = new PageInfo(0, list.size(), list.size(), 1);
    }

    @Getter
    public static class PageInfo {

        @Schema(description = "Page number, from 0.", example = "0")
        private final int number;

        @Schema(description = "Requested page size.", example = "20")
        private final int size;

        @Schema(description = "Number of items in all pages.", example = "57")
        private final long totalElements;

        @Schema(description = "Number of pages.", example = "3")
        private final int totalPages;

        /**
         * Package-private, so only this package creates page info.
         */
        PageInfo(int number, int size, long totalElements, int totalPages) {
            this.number = number;
            this.size = size;
            this.totalElements = totalElements;
            this.totalPages = totalPages;
        }
    }
}
