/*
 * Builds HTTP responses for paged results, pairing the chosen status and body with headers that
 * give the total element count, requested page number and page size. One overload sends a
 * caller-supplied list as the body; the other sends the page's own content and adds a Link header.
 */
package com.dortedex.aam.admin.publicapi;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.hateoas.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class ResponseHandler<T> {

	/**
	 * Page number and size echo the request pageable; the count is the total across all pages, not
	 * the size of this page.
	 */
	public ResponseEntity addPaginationHeaders(HttpStatus status, List pagedList, Pageable pageable, Page pages) {
		return ResponseEntity
					.status(status)
					.header("Pagination-Count",String.valueOf(pages.getTotalElements()))
					.header("Pagination-Page",String.valueOf(pageable.getPageNumber()))
					.header("Pagination-Limit",String.valueOf(pageable.getPageSize()))
					.body(pagedList);
	}
	
	/**
	 * Here the body comes from the page itself, and the Link header carries the string form of the
	 * paged model's links.
	 */
	public ResponseEntity addPaginationHeaders(HttpStatus status, Pageable pageable, Page pages, PagedModel pagedModel) {
		return ResponseEntity
					.status(status)
					.header("Pagination-Count",String.valueOf(pages.getTotalElements()))
					.header("Pagination-Page",String.valueOf(pageable.getPageNumber()))
					.header("Pagination-Limit",String.valueOf(pageable.getPageSize()))
					.header("Link",String.valueOf(pagedModel.getLinks()))
					.body(pages.getContent());
	}
}
