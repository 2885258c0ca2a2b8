/*
 * Callback that can change a report sheet from the current request before its query runs.
 */
package org.syronor.easyMining.www;

import javax.servlet.http.HttpServletRequest;

import org.syronor.easyMining.domain.ReportSheet;


public interface ReportSheetPlugIn {
  public void process(ReportSheet reportSheet, HttpServletRequest request);
}
