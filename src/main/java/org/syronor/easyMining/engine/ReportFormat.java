/*
 * Named report output format; CSV is the one constant defined.
 */
package org.syronor.easyMining.engine;

/**
 * 报表输出格式。
 * 
 * 
 */
public class ReportFormat {
	public static ReportFormat CSV = new ReportFormat("csv",
			"CsvReportView");

	private ReportFormat(String name, String className) {
	}
}
