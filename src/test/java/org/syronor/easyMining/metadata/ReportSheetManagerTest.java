/*
 * Tests that a report sheet survives a round trip through the manager bean. The main test builds a
 * sheet from columns of cube "01", saves it, finds its id as the highest id in ORReportSheet and
 * checks each part read back before removing it. Other tests check that failing saves throw and
 * leave no row, that an unknown id gives an empty sheet rather than null, and that a row inserted
 * directly as XML is readable. The beans come from BeanFactory by name, and all tests share one
 * database through DatabaseHelper, so they depend on the rows already there.
 */
package org.syronor.easyMining.metadata;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import junit.framework.TestCase;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Align;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.ComputeField;
import org.syronor.easyMining.domain.Condition;
import org.syronor.easyMining.domain.FooterRow;
import org.syronor.easyMining.domain.Paragraph;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.jdbc.DatabaseHelper;

public class ReportSheetManagerTest extends TestCase {

	/**
	 * JUnit 3 builds a new TestCase instance for each test method, so these beans are fetched
	 * again for every test.
	 */
	private ReportSheetManager manager = (ReportSheetManager) BeanFactory.getBean("reportSheetManager");

	private ColumnReader columnReader = (ColumnReader) BeanFactory.getBean("columnReader");

	private CubeReader cubeReader = (CubeReader) BeanFactory.getBean("cubeReader");

	/**
	 * 最近保存的报表的id
	 */
	public static String lastId() throws Exception {
		// Public and static so that WebApplicationTest can find the sheet that its web requests
		// just saved.
		Connection conn = DatabaseHelper.getConnection();
		Statement stmt = conn.createStatement();
		// max(id) names the last saved sheet only while ids grow and nothing else saves in
		// between. On an empty table the aggregate still returns one row holding NULL, so the
		// method returns null and next() needs no check.
		ResultSet rs = stmt.executeQuery("select max(id) from ORReportSheet");
		rs.next();
		String id = rs.getString(1);
		DatabaseHelper.clearup(rs, stmt, conn);
		return id;
	}

	public void testSaveFindRemove() throws Exception {
		Column col001 = columnReader.findByCode("01", "001");
		Column col004 = columnReader.findByCode("01", "004");
		ReportSheet sheet = new ReportSheet();
		sheet.setCube(cubeReader.findByCode("01"));
		Paragraph p = new Paragraph("Students");
		p.getStyle().setFontSize(14);
		p.getStyle().setAlign(Align.RIGHT);
		sheet.addParagraph(p);
		sheet.addElement(new ReportElement(col001));
		ReportElement gender = new ReportElement(col004);
		gender.setRotate(true);
		sheet.addElement(gender);
		// The pre-condition is fixed with the sheet; the user condition is the one read back and
		// checked below.
		sheet.addPreCondition(new Condition(col001, ComparisonOperator.GREATER, "1"));
		sheet.addUserCondition(new Condition(col004, ComparisonOperator.IN, "男"));
		sheet.setProperty("width", "800");
		// "sum_001" is the name that the footer cell "#sum_001" below refers to; the test later
		// finds this field again by its column.
		sheet.registerComputeField("sum_001", col001, "sum", "group");
		// The second argument is the column span, which is read back as 2 further down.
		TableCell label = new TableCell("Total", 2);
		label.getStyle().setAlign(Align.LEFT);
		label.getStyle().setBorder(0);
		FooterRow row = new FooterRow();
		row.addTableCell(label);
		row.addTableCell(new TableCell("#sum_001"));
		sheet.addFooterRow(row);

		// The save returns no id, so lastId() has to find it in the table.
		manager.SaveReportSheet("u1", "saved", sheet);
		String id = lastId();
		ReportSheet found = manager.findById(id);

		assertEquals(id, found.getId());
		assertEquals("saved", found.getTitle());
		assertEquals("01", found.getCube().getCode());
		Paragraph p1 = (Paragraph) found.listAllParagraphs().get(0);
		assertEquals("Students", p1.getText());
		assertEquals(14, p1.getStyle().getFontSize());
		assertEquals(Align.RIGHT, p1.getStyle().getAlign());
		assertEquals(2, found.listAllElements().size());
		// The rotation element is the one marked with setRotate(true), which is column 004.
		assertEquals("004", found.getRotationElement().getColumn().getColCode());
		assertEquals(1, found.listAllPreConditions().size());
		Condition user = (Condition) found.listAllUserConditions().get(0);
		assertEquals(ComparisonOperator.IN, user.getOperator());
		assertEquals("男", user.getValue());
		assertEquals("800", found.getProperty("width"));
		// The expected description holds only the user condition: the name of column 004, the
		// label for IN and the value.
		assertEquals("性别 属于 男", found.getProperty("conditionsDesc"));
		ComputeField cf = found.getComputeField(col001);
		assertEquals("sum_001", cf.getName());
		assertEquals("sum", cf.getAggregator());
		assertEquals("group", cf.getScope());
		assertEquals(1, found.listAllFooterRows().size());
		TableCell cell = (TableCell) found.listAllFooterCells().get(0);
		assertEquals("Total", cell.getValue());
		assertEquals(2, cell.getColSpan());
		assertEquals(Align.LEFT, cell.getStyle().getAlign());
		assertEquals(0, cell.getStyle().getBorder());
		assertEquals("#sum_001", ((TableCell) found.listAllFooterCells().get(1)).getValue());

		// removeById takes an int while findById takes the id as a String. After removal findById
		// still returns a sheet, but one with no cube, the same as for an unknown id.
		manager.removeById(Integer.parseInt(id));
		assertNull(manager.findById(id).getCube());
	}

	/**
	 * 保存失败时调用者得到异常，表中不留下行
	 */
	public void testSaveFailures() throws Exception {
		String before = lastId();
		StringBuffer longTitle = new StringBuffer();
		// 30 × 10 gives a 300-character title, which the save is expected to reject with a
		// RuntimeException.
		for (int i = 0; i < 30; i++) longTitle.append("0123456789");
		ReportSheet sheet = new ReportSheet();
		sheet.setCube(cubeReader.findByCode("01"));
		try {
			manager.SaveReportSheet("u1", longTitle.toString(), sheet);
			fail("title too long");
		} catch (RuntimeException e) {
		}
		// 没有Cube的报表写不出定义
		try {
			manager.SaveReportSheet("u1", "no cube", new ReportSheet());
			fail("no cube");
		} catch (RuntimeException e) {
		}
		// An unchanged max(id) shows that neither failing save left a row behind.
		assertEquals(before, lastId());
	}

	public void testUnknownId() {
		// The test assumes that no sheet 4711 exists. The manager then returns an empty sheet, not
		// null.
		ReportSheet sheet = manager.findById("4711");
		assertNull(sheet.getCube());
		assertEquals(0, sheet.listAllElements().size());
	}

	public void testCustomTemplateBesideSavedSheet() throws Exception {
		Connection conn = DatabaseHelper.getConnection();
		Statement stmt = conn.createStatement();
		// Deleting first lets the insert succeed even if an earlier run left row 999 behind.
		stmt.executeUpdate("delete from ORReportSheet where id=999");
		stmt.executeUpdate("insert into ORReportSheet (id,userCode,title,report_definition) values (999,'u','t',"
				+ "'<reportSheet><cube code=\"01\"/><fields><field code=\"002\" align=\"left\"/></fields></reportSheet>')");
		conn.commit();
		DatabaseHelper.clearup(null, stmt, conn);

		ReportSheet sheet = manager.findById("999");
		assertEquals(1, sheet.listAllElements().size());
		// Sheet 999 is expected to have a custom template and 4711 none, so the template is chosen
		// per sheet id.
		assertTrue(sheet.getCustomTemplateContent().startsWith("#foreach"));
		assertNull(manager.findById("4711").getCustomTemplateContent());
		manager.removeById(999);
	}
}
