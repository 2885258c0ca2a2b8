/*
 * Builds a drill-down report. It loads the sheet named by reportId, copies into it all conditions
 * of the parent sheet found in ReportSheetPool under parentReportSheetKey, and adds an EQUALS
 * condition binding drillColCode to drillValue. The drill column is resolved in the child sheet's
 * cube. The finished sheet becomes the session's "reportSheet" for the following pages. Parameters
 * are read with the container's default request encoding.
 */
package org.syronor.easyMining.www.struts.action;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.Condition;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.metadata.ColumnReader;
import org.syronor.easyMining.metadata.ReportSheetManager;
import org.syronor.easyMining.www.ReportSheetPool;

public class DrillDownReportSheet extends Action {

    private static final ReportSheetManager reportSheetManager = (ReportSheetManager)
            BeanFactory.getBean("reportSheetManager");

    private static final ColumnReader colReader = (ColumnReader)
            BeanFactory.getBean("columnReader");

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {

        String reportId = request.getParameter("reportId");
        ReportSheet reportSheet = reportSheetManager.findById(reportId);

        String parentReportSheetKey = request.getParameter("parentReportSheetKey");
        ReportSheet parentReportSheet = ReportSheetPool.getInstance().get(parentReportSheetKey);
        // The parent sheet is looked up only in the pool, never in the session, so an unknown or
        // expired key forwards to FAIL with an error message.
        if (parentReportSheet == null) {
            request.setAttribute("message", "未选定报表或登录超时");
            return mapping.findForward("FAIL");
        }

        // Every parent condition is added to the freshly loaded sheet before the drill condition,
        // so the child shows the parent's filtered rows narrowed further to drillValue.
        Iterator itr = parentReportSheet.listAllConditions().iterator();
        while (itr.hasNext()) {
            Condition condition = (Condition) itr.next();
            reportSheet.addUserCondition(condition);
        }

        String drillColCode = request.getParameter("drillColCode");
        String drillValue = request.getParameter("drillValue");

        Column drillCol = colReader.findByCode(reportSheet.getCube().getCode(), drillColCode);
        Condition drillCondition = new Condition(drillCol, ComparisonOperator.EQUALS, drillValue);

        reportSheet.addUserCondition(drillCondition);

        request.getSession().setAttribute("reportSheet", reportSheet);

        return mapping.findForward("SUCCESS");
    }
}
