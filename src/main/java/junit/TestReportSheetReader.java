/*
 * Loads stored report sheet 1 through the reportSheetManager bean and checks what was parsed: the
 * cube name, elements with format, column and alignment, conditions, head paragraphs, footer
 * cells, compute fields per column and groups. Every expected value is tied to the stored
 * definition of sheet 1 and to the column metadata of cube 01, so editing that data changes what
 * this test must expect.
 */
package junit;

import java.util.List;

import junit.framework.TestCase;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Align;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComputeField;
import org.syronor.easyMining.domain.Group;
import org.syronor.easyMining.domain.Paragraph;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.easyMining.metadata.ColumnReader;
import org.syronor.easyMining.metadata.ReportSheetManager;

public class TestReportSheetReader  extends TestCase {
	/**
	 * Both beans are fetched from the shared BeanFactory when the test instance is built, before
	 * any test method runs.
	 */
	private ReportSheetManager manager = (ReportSheetManager)BeanFactory.getBean("reportSheetManager");
	private ColumnReader colReader = (ColumnReader)BeanFactory.getBean("columnReader");
	public void testFindById()throws Exception {
		ReportSheet sheet = manager.findById("1");
		assertEquals("学生列表",sheet.getCube().getName());
		assertEquals(3,sheet.listAllElements().size());
		ReportElement element = (ReportElement)sheet.listAllElements().get(0);
		assertEquals("000.00",element.getFormat());
		assertEquals("001",element.getColumn().getColCode());
		assertEquals(Align.RIGHT,element.getStyle().getAlign());
		assertEquals(1,sheet.listAllConditions().size());
		assertEquals(2,sheet.listAllParagraphs().size());
		Paragraph p = (Paragraph)sheet.listAllParagraphs().get(0);
		assertEquals(14,p.getStyle().getFontSize());
		assertEquals(Align.CENTER,p.getStyle().getAlign());
		assertEquals("Students List",p.getText());
		assertEquals(2,sheet.listAllFooterCells().size());
		TableCell tableCell = (TableCell)sheet.listAllFooterCells().get(0);
		assertEquals(2,tableCell.getColSpan());
		assertEquals("合计数量",tableCell.getValue());
		assertEquals(Align.LEFT,tableCell.getStyle().getAlign());
		Column col001 = colReader.findByCode("01","001");
		// Column 001 is looked up again through colReader, and the sheet's compute fields are
		// fetched by that column; two are expected in stored order, the first with an empty scope
		// and the second with group scope.
		assertEquals(2,sheet.listAllComputeField(col001).size());
		List list = sheet.listAllComputeField(col001);
		ComputeField cf = (ComputeField)list.get(0);
		assertEquals("count1_001",cf.getName());
		assertEquals("",cf.getScope());
		cf = (ComputeField)list.get(1);
		assertEquals("count_001",cf.getName());
		assertEquals("group",cf.getScope());
		
		assertEquals(1,sheet.listGroups().size());
		// The result of listGroups is read through its iterator rather than by index.
		Group g = (Group)sheet.listGroups().iterator().next();
		assertEquals("001",g.getColumn().getColCode());
		assertEquals(4,g.listAllCells().size());
	}
}
