package com.dortedex.aam.admin.service;

/**
 * The server report of the support bundle.
 */
public interface ReportService {

	/**
	 * Plain text: when it was made, the Java runtime, the operating system, the database and how
	 * many devices, sinks, zones and sites it holds.
	 */
	String getReport();
}
