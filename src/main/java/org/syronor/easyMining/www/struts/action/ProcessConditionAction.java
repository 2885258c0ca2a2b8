/*
 * Rebuilds the user conditions of the session's report sheet from a condition form and forwards to
 * SUCCESS, optionally passing a page size on as a request attribute. Each form row is a set of
 * parameters that share a numeric suffix: columnN holds a column code, operatorN an operator's
 * English name and valueN the comparison value. Existing visible and user conditions are cleared
 * first, so each submission replaces them. A missing sheet forwards to FAIL.
 */
package org.syronor.easyMining.www.struts.action;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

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

public class ProcessConditionAction extends Action {

    /**
     * Column code that a form row carries when no column was chosen; such rows are skipped.
     */
    private static final String ColumnNotSelect = "000";

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {

        // This must come before every getParameter call, because the container decodes parameters
        // once, with the encoding in effect at first access.
        request.setCharacterEncoding("GBK");

        HttpSession session = request.getSession();
        ReportSheet sheet = (ReportSheet) session.getAttribute("reportSheet");
        if (sheet == null) {
            System.out.println("ProcessConditonAction.reportSheet not found");
            request.setAttribute("message", "未选定报表或登录超时");
            return mapping.findForward("FAIL");
        }

        sheet.removeAllVisibleConditions();

        String cubeCode = sheet.getCube().getCode();

        sheet.clearUserConditions();

        ColumnReader columnReader = (ColumnReader) BeanFactory.getBean("columnReader");

        Enumeration parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String name = (String) parameterNames.nextElement();
            if (name.startsWith("column")) {
                // The suffix after "column" must be an integer; for example, column3 gives 3 and
                // pairs with operator3 and value3, while a non-numeric suffix throws
                // NumberFormatException.
                int id = Integer.parseInt(name.substring("column".length(), name.length()));
                String colCode = request.getParameter(name);

                if (colCode.equals(ColumnNotSelect)) continue;

                String operatorName = "operator" + Integer.toString(id);
                String operator = request.getParameter(operatorName);

                // 取得比较值
                String queryValue = request.getParameter("value" + id);

                // 如果取不到比较值
                if (queryValue == null || queryValue.equals("")) continue;

                // 新建一个Condition对象
                Condition condition = new Condition();

                Column column = columnReader.findByCode(cubeCode, colCode);

                // Codes that do not resolve in the sheet's cube are dropped without an error
                // instead of failing the whole form.
                if (column == null || column.getColCode() == null) {
                    continue;
                }

                condition.setColumn(column);

                ComparisonOperator comparisonOperator = ComparisonOperator.findByEnName(operator);

                condition.setOperator(comparisonOperator);
                condition.setValue(queryValue);

                sheet.addUserCondition(condition);
            }
        }

        session.setAttribute("reportSheet", sheet);

        String pageSize = request.getParameter("pageSize");

        if (pageSize != null && !pageSize.equals("")) {
            // A non-empty pageSize must be numeric, or Integer.valueOf throws.
            request.setAttribute("pageSize", Integer.valueOf(pageSize));
        }

        return mapping.findForward("SUCCESS");
    }
}
