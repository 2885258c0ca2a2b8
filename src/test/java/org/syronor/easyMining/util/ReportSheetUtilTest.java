/*
 * Reads the studentList.xml report definition through ReportSheetUtil.readReportFile and checks
 * that each section comes back in the ReportSheet. Those sections are the cube, the styled
 * paragraph, the elements, pre-condition, compute fields, footer cells, group, orders and
 * properties.
 */
package org.syronor.easyMining.util;

import junit.framework.TestCase;

import org.syronor.easyMining.domain.Align;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.Condition;
import org.syronor.easyMining.domain.Group;
import org.syronor.easyMining.domain.Order;
import org.syronor.easyMining.domain.Paragraph;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.easyMining.domain.util.OrderSequence;

public class ReportSheetUtilTest extends TestCase {

	public void testReadReportFile() throws Exception {
		// Only the file name is given, so ReportSheetUtil decides where the file is looked up.
		ReportSheet sheet = ReportSheetUtil.readReportFile("studentList.xml");
		assertEquals("0", sheet.getId());
		assertEquals("学生列表", sheet.getCube().getName());
		Paragraph p = (Paragraph) sheet.listAllParagraphs().get(0);
		assertEquals("Students List", p.getText());
		assertEquals(14, p.getStyle().getFontSize());
		assertEquals(Align.CENTER, p.getStyle().getAlign());
		assertEquals(5, sheet.listAllElements().size());
		// Lists keep the order of the file: index 1 is the second field, column 001, with the
		// number format "000".
		ReportElement element = (ReportElement) sheet.listAllElements().get(1);
		assertEquals("001", element.getColumn().getColCode());
		assertEquals("000", element.getFormat());
		Condition condition = (Condition) sheet.listAllPreConditions().get(0);
		assertEquals(ComparisonOperator.GREATEROREQUALS, condition.getOperator());
		// The condition value stays the text from the file and is not parsed as a date.
		assertEquals("2004/01/01", condition.getValue());
		assertEquals(2, sheet.listAllComputeFields().size());
		assertEquals(3, sheet.listAllFooterCells().size());
		TableCell cell = (TableCell) sheet.listAllFooterCells().get(2);
		assertEquals(3, cell.getColSpan());
		assertEquals(0, cell.getStyle().getBorder());
		// The group on column 003 places its two cells "after" the group's rows.
		Group group = (Group) sheet.listGroups().get(0);
		assertEquals("003", group.getColumn().getColCode());
		assertEquals("after", group.getPosition());
		assertEquals(2, group.listAllCells().size());
		// Index 1 is the second order, which is ascending.
		assertEquals(OrderSequence.ASC, ((Order) sheet.listAllOrders().get(1)).getSequence());
		assertEquals("50", sheet.getProperty("pageSize"));
	}
}
