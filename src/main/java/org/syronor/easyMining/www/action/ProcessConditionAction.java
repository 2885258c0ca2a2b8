/*
 * Rebuilds the user conditions of the session's report sheet from numbered request parameters:
 * each columnN holds a column code, operatorN its comparison operator name and valueN the value to
 * compare. Visible and user conditions are cleared first, so each submission replaces the earlier
 * conditions instead of adding to them. The updated sheet is then put back in the session.
 */
package org.syronor.easyMining.www.action;

import java.util.Iterator;
import java.util.Map;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.Condition;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.metadata.ColumnReader;

import resoft.common.web.AbstractAction;


public class ProcessConditionAction extends AbstractAction {
  public ProcessConditionAction() {
  }

  /**
   * Column code the form sends for a row with no column chosen; such rows add no condition.
   */
  private static final String ColumnNotSelect = "000";

  public String execute() throws Exception {
    ReportSheet reportSheet = (ReportSheet) getSession().get("reportSheet");
    if (reportSheet == null) {
      System.out.println("ProcessConditonAction.reportSheet not found");
      setMessage("未选定报表或登录超时");
      return "error";
    }
    reportSheet.removeAllVisibleConditions();
    String cubeCode = reportSheet.getCube().getCode();
    reportSheet.clearUserConditions();
    ColumnReader columnReader = (ColumnReader) BeanFactory.getBean(
        "columnReader");

    Map parameters = this.getParameters();
    Iterator itr = parameters.keySet().iterator();
    while (itr.hasNext()) {
      String name = (String) itr.next();
      if (!name.startsWith("column"))
        continue;
      // The suffix after column is the row number; for example column3 gives 3, which then reads
      // operator3 and value3. A non-numeric suffix throws NumberFormatException.
      int id = Integer.parseInt(name.substring("column".length(), name.length()));
      String colCode = (String) parameters.get(name);
      if (colCode.equals(ColumnNotSelect))
        continue;
      String operatorName = new StringBuffer().append("operator").append(
          Integer.toString(id)).toString();
      String operator = (String) parameters.get(operatorName);
      String queryValue = (String) parameters.get(new StringBuffer().append(
          "value").append(id).toString());
      // A row with a blank value adds no condition, even when a column was chosen.
      if (queryValue == null || queryValue.equals("")) {
        continue;
      }
      Condition userCondition = new Condition();
      Column column = columnReader.findByCode(cubeCode, colCode);
      // Codes not found among the cube's columns are skipped without any message.
      if (column == null || column.getColCode() == null) {
        continue;
      }
      userCondition.setColumn(column);
      ComparisonOperator comparisonOperator = ComparisonOperator.findByEnName(operator);
      userCondition.setOperator(comparisonOperator);
      userCondition.setValue(queryValue);
      reportSheet.addUserCondition(userCondition);
    }
    getSession().put("reportSheet", reportSheet);
    return "success";
  }

  public Integer getPageSize() {
    return pageSize;
  }

  public void setPageSize(Integer pageSize) {
    this.pageSize = pageSize;
  }

  private Integer pageSize = new Integer(50);

}
