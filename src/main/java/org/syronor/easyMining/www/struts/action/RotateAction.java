/*
 * Sets the rotation column of the session's report sheet to the column whose code is in the
 * colCode parameter, looked up within the sheet's cube. It then stores the sheet back in the
 * session and forwards to SUCCESS.
 */
package org.syronor.easyMining.www.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.metadata.ColumnReader;

public class RotateAction extends Action {

    /**
     * Fetched from BeanFactory once per action instance, in the constructor.
     */
    private ColumnReader colReader;

    public RotateAction() {
        colReader = (ColumnReader) BeanFactory.getBean("columnReader");
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        String colCode = request.getParameter("colCode");

        ReportSheet sheet = (ReportSheet) request.getSession().getAttribute("reportSheet");
        // With no sheet in the session, an error message attribute is set and the request forwards
        // to FAIL.
        if (sheet == null) {
            request.setAttribute("message", "未选定报表或登录超时");
            return mapping.findForward("FAIL");
        }

        Column col = colReader.findByCode(sheet.getCube().getCode(), colCode);
        sheet.setRotationColumn(col);

        request.getSession().setAttribute("reportSheet", sheet);

        return mapping.findForward("SUCCESS");
    }

}
