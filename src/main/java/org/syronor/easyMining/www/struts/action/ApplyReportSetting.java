/*
 * Stores the submitted width parameter as the "width" property of the report sheet held in the
 * session under "reportSheet", then forwards to SUCCESS.
 */
package org.syronor.easyMining.www.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.syronor.easyMining.domain.ReportSheet;

public class ApplyReportSetting extends Action {

    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws Exception {

        String width = request.getParameter("width");

        ReportSheet sheet = (ReportSheet) request.getSession()
                .getAttribute("reportSheet");
        // With no sheet in the session, such as when none was chosen or the session expired, it
        // sets an error message attribute and forwards to FAIL.
        if (sheet == null) {
            request.setAttribute("message", "未选定报表或登录超时");
            return mapping.findForward("FAIL");
        }

        sheet.setProperty("width", width);

        return mapping.findForward("SUCCESS");

    }
}
