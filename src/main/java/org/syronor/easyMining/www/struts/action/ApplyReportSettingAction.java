/*
 * Applies display settings from a request to an existing report sheet: a width, an optional
 * rotation column and an optional single grouping column. The sheet is taken from ReportSheetPool
 * by the reportSheetKey parameter, falling back to the session's "reportSheet". Columns are
 * resolved by code within the sheet's cube through a ColumnReader fetched from BeanFactory when
 * the action is constructed. A new grouping replaces all groups, hides the grouped column, adds
 * group-level sums for aggregate columns and then trims the footer to match. The request forwards
 * to SUCCESS on every path, even when no sheet is found.
 */
package org.syronor.easyMining.www.struts.action;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.FooterRow;
import org.syronor.easyMining.domain.Group;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.easyMining.metadata.ColumnReader;
import org.syronor.easyMining.www.ReportSheetPool;

public class ApplyReportSettingAction extends Action {

    private ColumnReader colReader;

    public ApplyReportSettingAction() {
        colReader = (ColumnReader) BeanFactory.getBean("columnReader");
    }

    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws Exception {

        String width = request.getParameter("width");

        ReportSheet sheet = ReportSheetPool.getInstance().get(
                request.getParameter("reportSheetKey"));

        if (sheet == null) {
            sheet = (ReportSheet) request.getSession().getAttribute("reportSheet");
        }

        // With no sheet from either source nothing is changed, yet the forward is still SUCCESS
        // rather than FAIL.
        if (sheet == null) return mapping.findForward("SUCCESS");

        sheet.setProperty("width", width);

        String colCode = request.getParameter("rotationColCode");
        // If rotationColCode is absent or is "0", the current rotation column is left as it is.
        if (colCode != null && !colCode.equals("0")) {
            Column col = colReader.findByCode(sheet.getCube().getCode(), colCode);
            sheet.setRotationColumn(col);
        }

        String groupingColCode = request.getParameter("groupingColCode");
        if (groupingColCode != null) {

            Column groupingCol = colReader.findByCode(sheet.getCube().getCode(), groupingColCode);

            // Regrouping on a column that is already in a group is skipped, so repeating the
            // request neither rebuilds the groups nor strips another footer cell.
            boolean newGroup = !sheet.isInGroup(groupingCol);
            if (newGroup) {

                // Only one group is kept: any earlier groups are removed before the new one is
                // built.
                sheet.removeAllGroups();

                Group g = new Group(groupingCol);

                Iterator itr = sheet.listAllVisibleElements().iterator();
                while (itr.hasNext()) {
                    ReportElement element = (ReportElement) itr.next();
                    if (element.getColumn().equals(groupingCol)) {
                        // The grouping column is hidden from the table body; its group cell is "#"
                        // plus the code, built with the number of visible elements whose column
                        // type is COMMON_COLUMN.
                        element.setVisibleInTable(false);
                        int commonColumnsCount = getCommonColumnsCount(sheet.listAllVisibleElements());
                        g.addTableCell(new TableCell("#" + groupingColCode, commonColumnsCount));
                    } else if (element.getColumn().getColType().equals(Column.AGGREGATE_COLUMN)) {
                        sheet.registerComputeField("sumgroup" + element.getColumn().getColCode(),
                                element.getColumn(), "sum", "group");
                        g.addTableCell(new TableCell("#sumgroup" + element.getColumn().getColCode()));
                    }
                }

                sheet.addGroup(g);
            }

            // drop the first blank footer cell, once, for the column a new group hides
            if (newGroup && sheet.listAllFooterRows().size() > 0) {
                FooterRow footerRow = (FooterRow) sheet.listAllFooterRows().get(0);
                FooterRow newFooterRow = new FooterRow();
                boolean removedOneBlankCell = false;
                Iterator itr = footerRow.listTableCells().iterator();
                while (itr.hasNext()) {
                    TableCell cell = (TableCell) itr.next();
                    // Worked example: first-row cells "", "", "#sum_AMT" become "", "#sum_AMT",
                    // because only the first empty cell is skipped.
                    if (!removedOneBlankCell && cell.getValue().equals("")) {
                        removedOneBlankCell = true;
                    } else {
                        newFooterRow.addTableCell(cell);
                    }
                }

                // All footer rows are removed and only the rebuilt first row is added back, so any
                // footer rows after the first are dropped.
                sheet.removeAllFooterRows();
                sheet.addFooterRow(newFooterRow);

            }
        }


        return mapping.findForward("SUCCESS");

    }

    /**
     * Counts the elements whose column type equals Column.COMMON_COLUMN; an empty collection gives
     * 0.
     */
    private int getCommonColumnsCount(Collection list) {
        int count = 0;
        Iterator itr = list.iterator();
        while (itr.hasNext()) {
            ReportElement element = (ReportElement) itr.next();
            if (element.getColumn().getColType().equals(Column.COMMON_COLUMN)) {
                count++;
            }
        }
        return count;
    }

}
