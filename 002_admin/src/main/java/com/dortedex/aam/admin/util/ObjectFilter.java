package com.dortedex.aam.admin.util;

import java.util.Map;

import org.springframework.data.domain.Pageable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The "" defaults for whereString and sortString are set by the no-args constructor.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ObjectFilter {
	private String whereString="";
	private Map<String, Object> parameterMap;
	private Map<String, Object> pagebleParameterMap;
	private Pageable pageable;
	private String sortString="";
}
