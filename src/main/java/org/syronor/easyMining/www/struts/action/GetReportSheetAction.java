/*
 * Loads a report sheet either by stored id through ReportSheetManager or from a report file
 * through ReportSheetUtil, and records its identifier in the session. It then puts the sheet in
 * the session and its cube in the request for the next page, using the request and session fields
 * of BaseAction.
 */
package org.syronor.easyMining.www.struts.action;

import org.syronor.common.BaseAction;
import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.metadata.ReportSheetManager;
import org.syronor.easyMining.util.ReportSheetUtil;

public class GetReportSheetAction extends BaseAction {


    private ReportSheetManager reportSheetManager;

    public GetReportSheetAction() {

        super();

        reportSheetManager = (ReportSheetManager) BeanFactory.getBean("reportSheetManager");
    }

    protected String execute() throws Exception {

        ReportSheet sheet = null;

        String id = request.getParameter("id");
        if (id != null) {
            session.setAttribute("reportSheetId", id);
            sheet = reportSheetManager.findById(id);
        }

        // The file branch runs after the id branch, so when both are given the file's sheet and
        // name win; for example, id=7 with reportFile=x.xml keeps reportSheetId as "x.xml".
        String reportFile = request.getParameter("reportFile");
        if (reportFile != null && !reportFile.equals("")) {
            session.setAttribute("reportSheetId", reportFile);
            sheet = ReportSheetUtil.readReportFile(reportFile);
        }


        if (sheet == null) {
            request.setAttribute("message", "报表编码或报表文件不存在");
            return "FAIL";
        }

        Cube cube = sheet.getCube();
        request.setAttribute("cube", cube);
        session.setAttribute("reportSheet", sheet);

        String forceSystemConditionPage = request.getParameter("forceSystemConditionPage");
        // Any letter case of "true" passes, for example "TRUE"; other values leave the attribute
        // unset.
        if (forceSystemConditionPage != null && forceSystemConditionPage.equalsIgnoreCase("true")) {
            request.setAttribute("forceSystemConditionPage", "true");
        }

        return "SUCCESS";
    }

}
