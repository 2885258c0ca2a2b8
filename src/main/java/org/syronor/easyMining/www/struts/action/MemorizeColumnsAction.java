/*
 * Builds a fresh report sheet for the cube named by cubeCode from a comma-separated list of column
 * codes, optionally with a footer row of sums. It stores the sheet in the session as "reportSheet"
 * and sets the cube as a request attribute. The readers come from BeanFactory once, in a static
 * initializer shared by every instance. Each listed column that resolves becomes one element, in
 * list order, and the sheet width starts at 800.
 */
package org.syronor.easyMining.www.struts.action;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Align;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.domain.DataType;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.easyMining.metadata.ColumnReader;
import org.syronor.easyMining.metadata.CubeReader;

public class MemorizeColumnsAction extends Action {
    private static CubeReader cubeReader;
    private static ColumnReader columnReader;

    private static Log logger = LogFactory.getLog(MemorizeColumnsAction.class);

    static {
        cubeReader = (CubeReader) BeanFactory.getBean("cubeReader");
        columnReader = (ColumnReader) BeanFactory.getBean("columnReader");
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {

        Cube cube = null;
        ReportSheet sheet = null;

        String cubeCode = request.getParameter("cubeCode");
        cube = cubeReader.findByCode(cubeCode);

        sheet = new ReportSheet();
        sheet.setCube(cube);

        String temp = request.getParameter("displayFooter");
        boolean displayFooter = false;
        // Any non-empty displayFooter value turns the footer on, including "false".
        if (temp != null && !temp.equals("")) {
            displayFooter = true;
        }

        sheet.clearAllElements();
        sheet.removeAllFooterCells();

        String selectedColumns = request.getParameter("selectedItemList");

        // StringTokenizer skips empty tokens, so "A,,B" yields A and B, and an empty list yields a
        // sheet with no elements.
        StringTokenizer st = new StringTokenizer(selectedColumns, ",");
        while (st.hasMoreTokens()) {
            String colCode = st.nextToken();
            Column col = columnReader.findByCode(cube.getCode(), colCode);
            // Unknown codes are logged and skipped before any element or footer cell is added,
            // which keeps footer cells matched one-to-one with elements.
            if (col == null) {
                logger.error("Column为null.cubeCode=[" + cube.getCode() +"];colCode=["+colCode+"]");
                continue;
            }

            sheet.addElement(new ReportElement(col));

            if (displayFooter) {
                TableCell cell = new TableCell();
                // Numeric columns get a registered "sum_" field shown right-aligned as "#sum_"
                // plus the code; other columns still get an empty cell so that later cells stay
                // under their own columns.
                if (col.getDataType().equals(DataType.NUMBER)) {
                    sheet.registerComputeField("sum_" + col.getColCode(), col, "sum");
                    cell.setValue("#sum_" + col.getColCode());
                    cell.getStyle().setAlign(Align.RIGHT);
                }
                sheet.addFooterCell(cell);
            }
        }

        sheet.setProperty("width", "800");

        request.getSession().setAttribute("reportSheet", sheet);

        request.setAttribute("cube", cube);

        return mapping.findForward("SUCCESS");
    }
}
