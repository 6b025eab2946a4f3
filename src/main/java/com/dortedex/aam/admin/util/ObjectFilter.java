package com.dortedex.aam.admin.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import org.springframework.data.domain.Pageable;
import org.springframework.util.MultiValueMap;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The "" defaults for whereString and sortString are set by the no-args constructor and the builder.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ObjectFilter {
	@Builder.Default
	private String whereString="";
	private Map<String, Object> parameterMap;
	private Map<String, Object> pagebleParameterMap;
	private Pageable pageable;
	@Builder.Default
	private String sortString="";

	/**
	 * The request parameters filter[resource.prop]=value of the props that columns names, as
	 * conditions joined by "and" on their SQL expressions. A value may start with the operator
	 * lt:, gt:, in: (comma separated list) or like: (contains, any letter case); without one it
	 * is compared for equality. value turns a prop's text into the value compared.
	 */
	public static ObjectFilter of(MultiValueMap<String, String> params, String resource, Map<String, String> columns,
			BiFunction<String, String, Object> value) {
		List<String> conditions = new ArrayList<>();
		Map<String, Object> parameters = new HashMap<>();
		columns.forEach((prop, column) -> {
			for (String text : params.getOrDefault("filter[" + resource + "." + prop + "]", List.of())) {
				String name = "f" + parameters.size();
				String[] op = text.split(":", 2);
				String operator = op.length == 2 && List.of("lt", "gt", "like", "in").contains(op[0]) ? op[0] : "";
				String operand = operator.isEmpty() ? text : op[1];
				switch (operator) {
					case "lt" -> conditions.add(column + " < :" + name);
					case "gt" -> conditions.add(column + " > :" + name);
					case "like" -> conditions.add(column + " ilike '%' || :" + name + " || '%'");
					case "in" -> conditions.add(column + " in (:" + name + ")");
					default -> conditions.add(column + " = :" + name);
				}
				parameters.put(name, operator.equals("in")
						? Arrays.stream(operand.split(",")).map(v -> value.apply(prop, v)).collect(Collectors.toList())
						: value.apply(prop, operand));
			}
		});
		return new ObjectFilter(String.join(" and ", conditions), parameters, null, null, "");
	}
}
