/*
 * Prepares a column-picker page. It puts the visible columns of a cube into the request as
 * availableColumnList, and when a saved sheet is named it also lists that sheet's visible columns
 * as selectedColumnList. The cube comes from the sheet given by sheetId, or from the cubeCode
 * parameter when no sheetId is sent. After the attributes are set, an optional PostShowAllColumns
 * bean from BeanFactory may inspect or extend the request.
 */
package org.syronor.easyMining.www.struts.action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.syronor.common.BeanFactory;
import org.syronor.common.ObjectNotFoundException;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.metadata.ColumnReader;
import org.syronor.easyMining.metadata.ReportSheetManager;

public class ShowAllColumnsAction extends Action {
    private static ColumnReader columnReader;
    private static ReportSheetManager reportSheetManager;

    static {
        columnReader = (ColumnReader) BeanFactory.getBean("columnReader");
        reportSheetManager = (ReportSheetManager) BeanFactory.getBean("reportSheetManager");
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {

        String sheetId = request.getParameter("sheetId");
        ReportSheet reportSheet = null;

        String cubeCode = null;
        // A sheetId takes precedence over cubeCode; a loaded sheet also replaces "reportSheet" in
        // the session, and an unknown id forwards to FAIL.
        if (sheetId != null) {
            reportSheet = reportSheetManager.findById(sheetId);
            if (reportSheet == null) {
                return mapping.findForward("FAIL");
            }

            cubeCode = reportSheet.getCube().getCode();

            request.getSession().setAttribute("reportSheet", reportSheet);
        } else {
            cubeCode = request.getParameter("cubeCode");
        }

        // For example, with neither sheetId nor cubeCode sent, cubeCode is null and the request
        // forwards to FAIL before any column lookup.
        if (cubeCode == null) {
            return mapping.findForward("FAIL");
        }

        Collection columns = columnReader.findAllVisibleByCubeCode(cubeCode);

        request.setAttribute("availableColumnList", columns);

        request.setAttribute("cubeCode", cubeCode);

        if (reportSheet != null) {
            // Selected columns keep the order in which listAllVisibleElements returns the
            // elements.
            Collection selectedColumns = new ArrayList();
            Collection selectedElements = reportSheet.listAllVisibleElements();
            Iterator itr = selectedElements.iterator();

            while (itr.hasNext()) {
                ReportElement element = (ReportElement) itr.next();
                selectedColumns.add(element.getColumn());
            }

            request.setAttribute("selectedColumnList", selectedColumns);
        }

        // the post-processing hook is optional
        PostShowAllColumns post = null;
        // An ObjectNotFoundException means no hook bean is configured; it is swallowed so that the
        // page still forwards to SUCCESS.
        try {
            post = (PostShowAllColumns) BeanFactory.getBean("postShowAllColumns");
        } catch (ObjectNotFoundException e) {

        }

        if (post != null) {
            post.execute(request);
        }

        return mapping.findForward("SUCCESS");
    }
}
