/*
 * Saves a report sheet through ReportSheetManager for the user code and title given in the
 * request. The sheet is taken from ReportSheetPool by reportSheetKey, falling back to the
 * session's "reportSheet".
 */
package org.syronor.easyMining.www.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.metadata.ReportSheetManager;
import org.syronor.easyMining.www.ReportSheetPool;

public class SaveReportSheetAction extends Action {
    private ReportSheetManager reportSheetManager;

    public SaveReportSheetAction() {
        super();
        // Resolved once per action instance, when it is constructed.
        reportSheetManager = (ReportSheetManager) BeanFactory
                .getBean("reportSheetManager");
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        // Set before reading any parameter so that a non-ASCII title is decoded as GBK.
        request.setCharacterEncoding("GBK");

        String userCode = request.getParameter("userCode");
        String title = request.getParameter("title");

        ReportSheet sheet = ReportSheetPool.getInstance().get(
                request.getParameter("reportSheetKey"));

        if (sheet == null) {
            sheet = (ReportSheet) request.getSession().getAttribute("reportSheet");
        }

        // With no sheet from either source nothing is saved, yet the request still forwards to
        // SUCCESS.
        if (sheet != null) {
            reportSheetManager.SaveReportSheet(userCode, title, sheet);
        }

        return mapping.findForward("SUCCESS");
    }
}
