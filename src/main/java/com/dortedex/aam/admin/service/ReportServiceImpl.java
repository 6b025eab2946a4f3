/*
 * Builds a plain-text report from JVM runtime data, system properties and single-value SQL
 * queries. Every query goes through value, which reads one column of one row as a String, so the
 * counts appear as their decimal text.
 */
package com.dortedex.aam.admin.service;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import java.lang.management.ManagementFactory;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ReportServiceImpl implements ReportService {

	/**
	 * Shared by the physical and content zone counts, each of which binds its own type code.
	 */
	private static final String ZONES = "select count(*) from aam_zone where type = :type";

	private final NamedParameterJdbcTemplate jdbc;

	public ReportServiceImpl(NamedParameterJdbcTemplate jdbc) {
		this.jdbc = jdbc;
	}

	@Override
	public String getReport() {
		Runtime runtime = Runtime.getRuntime();
		// Memory figures are shifted right by 20 bits, which turns bytes into whole mebibytes with
		// the remainder dropped: 3,670,016 bytes used shows as 3 MB. The database line relies on
		// PostgreSQL functions (current_database, pg_size_pretty, pg_database_size, version).
		StringBuilder report = new StringBuilder("Server report " + OffsetDateTime.now() + "\n")
				.append("Running since: ").append(Instant.ofEpochMilli(ManagementFactory.getRuntimeMXBean().getStartTime())).append('\n')
				.append("Java: ").append(System.getProperty("java.version")).append(" (").append(System.getProperty("java.vendor")).append(")\n")
				.append("OS: ").append(System.getProperty("os.name")).append(' ').append(System.getProperty("os.version")).append(' ')
				.append(System.getProperty("os.arch")).append(", ").append(runtime.availableProcessors()).append(" processors\n")
				.append("Memory: ").append((runtime.totalMemory() - runtime.freeMemory()) >> 20).append(" MB used of ")
				.append(runtime.maxMemory() >> 20).append(" MB\n")
				.append("Database: ").append(value("select current_database() || ', ' || pg_size_pretty(pg_database_size(current_database()))"
						+ " || ', ' || version()", Map.of())).append('\n');
		report.append("Managed devices: ").append(value("select count(*) from aam_dev", Map.of())).append('\n')
				.append("Sinks: ").append(value("select count(*) from aam_dev_sink", Map.of())).append('\n')
				.append("Physical zones: ").append(value(ZONES, Map.of("type", NetspkEAamZoneType.PHYSICAL.getCode()))).append('\n')
				.append("Content zones: ").append(value(ZONES, Map.of("type", NetspkEAamZoneType.CONTENT.getCode()))).append('\n')
				.append("Sites: ").append(value("select count(*) from aam_site", Map.of())).append('\n');
		return report.toString();
	}

	/**
	 * queryForObject expects exactly one row; a query that returns none or several raises an
	 * exception instead of producing a blank line.
	 */
	private String value(String sql, Map<String, ?> params) {
		return jdbc.queryForObject(sql, params, String.class);
	}
}
