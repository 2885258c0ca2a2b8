/*
 * Loads a report sheet by id through the report sheet manager or from a report file. It records
 * the chosen source in the session under reportSheetId, then stores the sheet in the session and
 * keeps its cube for the next step. When no sheet is found, it returns FAIL with a message.
 */
package org.syronor.easyMining.www.action;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.metadata.ReportSheetManager;
import org.syronor.easyMining.util.ReportSheetUtil;

import resoft.common.web.AbstractAction;


public class GetReportSheetAction extends AbstractAction {
  private ReportSheetManager reportSheetManager = (ReportSheetManager) BeanFactory.
      getBean("reportSheetManager");

  private String reportSheetId;
  private String reportFile;

  public String execute() throws Exception {
    ReportSheet reportSheet = null;
    if (reportSheetId != null) {
      getSession().put("reportSheetId", reportSheetId);
      reportSheet = reportSheetManager.findById(reportSheetId);
    }
    // Checked after the id, so when both are given the file wins and overwrites both the loaded
    // sheet and the session's reportSheetId.
    if (reportFile != null && !reportFile.equals("")) {
      getSession().put("reportSheetId", reportFile);
      reportSheet = ReportSheetUtil.readReportFile(reportFile);
    }
    if (reportSheet == null) {
      setMessage("报表编码或报表文件不存在");
      return "FAIL";
    }
    cube = reportSheet.getCube();
    getSession().put("reportSheet", reportSheet);
    return "success";
  }

  /**
   * The property is named id, but its value fills reportSheetId.
   */
  public void setId(String reportSheetId) {
    this.reportSheetId = reportSheetId;
  }

  public void setReportFile(String reportFile) {
    this.reportFile = reportFile;
  }

  public void setForceSystemConditionPage(boolean forceSystemConditionPage) {
    this.forceSystemConditionPage = forceSystemConditionPage;
  }

  public boolean isForceSystemConditionPage() {
    return forceSystemConditionPage;
  }

  public Cube getCube() {
    return cube;
  }

  private boolean forceSystemConditionPage = false;
  private Cube cube;
}
