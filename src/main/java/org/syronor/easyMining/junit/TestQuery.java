/*
 * Runs the report query engine end to end. setUp builds a ReportSheet over cube "01" with four
 * column elements, two styled paragraphs and a footer row that shows a sum compute field. Each
 * test then changes that sheet and hands it to Query.createQuery. Most tests set an output stream
 * and a style name (html, csv, xls, flexCell, pdf, chart or custom), call execute, close the
 * stream and compare the written file's byte length with a fixed number. Cube and column lookups
 * go through beans fetched from BeanFactory by name, so that configuration and the data behind
 * cube "01" must be reachable. JUnit 3 runs each test method on a fresh instance after setUp, so
 * tests never see each other's changes to the sheet.
 */
package org.syronor.easyMining.junit;

import java.io.File;
import java.io.FileOutputStream;

import junit.framework.TestCase;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Align;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.Condition;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.domain.FooterRow;
import org.syronor.easyMining.domain.Group;
import org.syronor.easyMining.domain.Order;
import org.syronor.easyMining.domain.Paragraph;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportExpression;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.easyMining.domain.util.OrderSequence;
import org.syronor.easyMining.engine.Query;
import org.syronor.easyMining.engine.QueryException;
import org.syronor.easyMining.metadata.ColumnReader;
import org.syronor.easyMining.metadata.CubeReader;

public class TestQuery extends TestCase {
	/**
	 * Rebuilt before every test by setUp. Tests mutate it in place, and
	 * testRunFlexCellWithoutParagraph replaces it with a sheet of its own.
	 */
	private ReportSheet sheet = null;
	/**
	 * Fetched from BeanFactory when the instance is created. Every lookup passes cube code "01"
	 * first and a column code second.
	 */
	private ColumnReader colReader = (ColumnReader) BeanFactory.getBean("columnReader");

	/**
	 * Adds the elements in the order 001, 002, 005, 004. The later call listAllElements().get(2)
	 * in testNativeSql and testException therefore reaches the third one added, for column 005.
	 */
	public void setUp() {
		Cube repInfo = ((CubeReader) BeanFactory.getBean("cubeReader"))
				.findByCode("01");

		Column repCol001 = colReader.findByCode("01", "001");
		Column repCol002 = colReader.findByCode("01", "002");
		Column repCol005 = colReader.findByCode("01", "005");
		Column repCol004 = colReader.findByCode("01", "004");

		ReportElement element001 = new ReportElement();
		element001.setColumn(repCol001);
		element001.setFormat("00");

		ReportElement element002 = new ReportElement();
		element002.setColumn(repCol002);
		element002.setWidth(5);

		ReportElement element005 = new ReportElement();
		element005.setColumn(repCol005);

		ReportElement element004 = new ReportElement();
		element004.setColumn(repCol004);
		element004.getStyle().setAlign(Align.CENTER);

		sheet = new ReportSheet();
		sheet.setTitle("学生列表");
		sheet.setCube(repInfo);
		sheet.addElement(element001);
		sheet.addElement(element002);
		sheet.addElement(element005);
		sheet.addElement(element004);

		Paragraph p = new Paragraph();
		p.setText("Students list");
		p.getStyle().setFontSize(14);
		p.getStyle().setAlign(Align.CENTER);
		sheet.addParagraph(p);

		Paragraph p2 = new Paragraph();
		p2.setText("Test#001");
		p2.getStyle().setAlign(Align.RIGHT);
		sheet.addParagraph(p2);

		// create footers
		sheet.registerComputeField("sum2_001", repCol001, "sum");

		// The sum cell below names the compute field registered just above, "sum2_001", with a
		// leading '#', so the two names must match. This label spans three columns and the sum
		// cell supplies a fourth, matching the four elements.
		TableCell tableCell0 = new TableCell("合计数量");
		tableCell0.setColSpan(3);
		tableCell0.getStyle().setAlign(Align.LEFT);
		sheet.addFooterCell(tableCell0);

		TableCell tableCell = new TableCell("#sum2_001");
		tableCell.getStyle().setAlign(Align.RIGHT);
		sheet.addFooterCell(tableCell);

		sheet.setId("1");
	}

	/**
	 * Swaps the sum footer for an average over column 001. It registers "avg_001", drops the
	 * footer rows setUp built and rebuilds the same two-cell layout pointing at "#avg_001". The
	 * expected length is the same 2978 bytes as testRunHTML.
	 */
	public void testAvg() throws Exception {
		Column repCol001 = colReader.findByCode("01", "001");

		sheet.registerComputeField("avg_001", repCol001, "avg");
		sheet.removeAllFooterRows();
		TableCell tableCell0 = new TableCell("合计数量");
		tableCell0.setColSpan(3);
		tableCell0.getStyle().setAlign(Align.LEFT);
		sheet.addFooterCell(tableCell0);

		TableCell tableCell = new TableCell("#avg_001");
		tableCell.getStyle().setAlign(Align.RIGHT);
		sheet.addFooterCell(tableCell);

		// The stream and style are set on the query before execute. The stream is closed after
		// execute returns, and only then is the file's length read back through File.
		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testAvg.htm");
		manager.setOutputStream(fos);
		manager.setOutputStyle("html");
		manager.execute();
		fos.close();
		File f = new File("c:\\temp\\report\\testAvg.htm");
		assertEquals(2978L, f.length());
	}

	/**
	 * Baseline: renders setUp's sheet unchanged as html. Other html tests compare their own
	 * lengths against this sheet's 2978 bytes.
	 */
	public void testRunHTML() throws Exception {
		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\test.htm");
		manager.setOutputStream(fos);
		manager.setOutputStyle("html");
		manager.execute();
		fos.close();
		File f = new File("c:\\temp\\report\\test.htm");
		assertEquals(2978L, f.length());

	}

	/**
	 * The same unchanged sheet as csv, expected to be 136 bytes long.
	 */
	public void testRunCSV() throws Exception {
		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream("c:\\temp\\report\\test.csv");
		manager.setOutputStream(fos);
		manager.setOutputStyle("csv");
		manager.execute();
		fos.close();
		File f = new File("c:\\temp\\report\\test.csv");
		assertEquals(136L, f.length());
	}

	/**
	 * Adds a second footer row with position "normal". Counting a cell built without an integer as
	 * one, the integers in this row add up to four (1 + 3), the same as the number of elements.
	 * The footer rows in testNoData follow the same total.
	 */
	public void testRunXls() throws Exception {
		FooterRow row = new FooterRow();
		row.setPosition("normal");
		row.addTableCell(new TableCell("制表人"));
		row.addTableCell(new TableCell("", 3));
		sheet.addFooterRow(row);

		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testStudents.xls");
		manager.setOutputStream(fos);
		manager.setOutputStyle("xls");
		manager.execute();
		fos.close();
		File f = new File("c:\\temp\\report\\testStudents.xls");
		// Every xls assertion in this file expects 13824 bytes, whatever rows, groups, rotation or
		// header properties the sheet carries.
		assertEquals(13824L, f.length());
	}

	/**
	 * Sets two sheet properties and a footer row whose second cell uses the same '#name' form as
	 * compute-field cells, with the name matching the loginName property set above. The test
	 * passes as long as nothing throws.
	 */
	public void testRunFlexCell() throws Exception {
		sheet.setProperty("excelPageOrientation", "Landscape");
		sheet.setProperty("loginName", "张三");
		FooterRow row = new FooterRow();
		row.setPosition("normal");
		TableCell tableCell = new TableCell("制表人");
		tableCell.getStyle().setAlign(Align.LEFT);
		tableCell.getStyle().setBorder(0);
		row.addTableCell(tableCell);
		row.addTableCell(new TableCell("#loginName", 3));
		sheet.addFooterRow(row);

		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream("c:\\temp\\report\\flexCell.xml");
		manager.setOutputStream(fos);
		manager.setOutputStyle("flexCell");
		manager.execute();

		fos.close();
	}

	/**
	 * Builds a new sheet in place of setUp's: the same four elements, but no paragraphs, footer
	 * cells, compute field, id or centre alignment on column 004. It writes to the same
	 * flexCell.xml path as testRunFlexCell and testGroupInFlexCell, so whichever of them runs last
	 * leaves its output there.
	 */
	public void testRunFlexCellWithoutParagraph() throws Exception {
		Cube repInfo = ((CubeReader) BeanFactory.getBean("cubeReader"))
				.findByCode("01");

		Column repCol001 = colReader.findByCode("01", "001");
		Column repCol002 = colReader.findByCode("01", "002");
		Column repCol005 = colReader.findByCode("01", "005");
		Column repCol004 = colReader.findByCode("01", "004");

		ReportElement element001 = new ReportElement();
		element001.setColumn(repCol001);
		element001.setFormat("00");

		ReportElement element002 = new ReportElement();
		element002.setColumn(repCol002);
		element002.setWidth(5);

		ReportElement element005 = new ReportElement();
		element005.setColumn(repCol005);

		ReportElement element004 = new ReportElement();
		element004.setColumn(repCol004);

		sheet = new ReportSheet();
		sheet.setTitle("学生列表");
		sheet.setCube(repInfo);
		sheet.addElement(element001);
		sheet.addElement(element002);
		sheet.addElement(element005);
		sheet.addElement(element004);

		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream("c:\\temp\\report\\flexCell.xml");
		manager.setOutputStream(fos);
		manager.setOutputStyle("flexCell");
		manager.execute();

		fos.close();
		File f = new File("c:\\temp\\report\\flexCell.xml");
		assertEquals(4228L, f.length());
	}
    
	/**
	 * Renders setUp's sheet to a second xls file. It expects the same 13824 bytes as testRunXls,
	 * even though that test adds an extra footer row.
	 */
	public void testRunXlsTwise() throws Exception {
		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testStudents2.xls");
		manager.setOutputStream(fos);
		manager.setOutputStyle("xls");
		manager.execute();

		fos.close();
		File f = new File("c:\\temp\\report\\testStudents2.xls");
		assertEquals(13824L, f.length());
	}

	/**
	 * The custom style takes its template from the sheet. The template loops with #foreach over
	 * $data and prints each row's value under the key "姓名" followed by a <br /> tag. The expected
	 * output is 67 bytes.
	 */
	public void testRunCustomReport() throws Exception {
		sheet.setCustomTemplateContent("#foreach ($row in $data) $row.get(\"姓名\")<br /> #end ");
		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testCustom.html");
		manager.setOutputStream(fos);
		manager.setOutputStyle("custom");
		manager.execute();
		fos.close();
		File f = new File("c:\\temp\\report\\testCustom.html");
		assertEquals(67L, f.length());
	}

	/**
	 * Checks String.replaceAll with the pattern "#01". '#' is a literal character in Java regex
	 * unless comments mode is on, so the match is replaced where it occurs and "a" comes back
	 * unchanged.
	 */
	public void testReplaceAll() {
		String temp = "Students List#01";

		assertEquals("Students List2", temp.replaceAll("#01", "2"));
		assertEquals("a", "a".replaceAll("#01", "2"));
	}

	/**
	 * Limits the query with setFirstResult(2) and setMaxResults(2) before execute. The page is
	 * 2281 bytes, against 2978 for the full html output of the same sheet.
	 */
	public void testPage() throws Exception {
		Query query = Query.createQuery(sheet);
		query.setFirstResult(2);
		query.setMaxResults(2);

		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testPage.html");
		query.setOutputStream(fos);
		query.setOutputStyle("html");
		query.execute();
		fos.close();
		File f = new File("c:\\temp\\report\\testPage.html");
		assertEquals(2281L, f.length());
	}

	/**
	 * Rebuilds the sheet as a rotated summary. It keeps the sex, count and department columns,
	 * marks the department element with setRotate, orders ascending by sex and sums the count
	 * column as "sum_099". The same sheet is then rendered to html (2665 bytes) and to xls.
	 */
	public void testRotation() throws Exception {
		sheet.removeAllFooterRows();
		sheet.clearAllElements();

		Column colSex = colReader.findByCode("01", "004");
		Column colCount = colReader.findByCode("01", "099");
		Column colDept = colReader.findByCode("01", "003");
		// Sets the format on the Column object returned by the reader, not on a ReportElement,
		// unlike the "00" format in setUp.
		colCount.setFormat("0");
		ReportElement elementDept = new ReportElement(colDept);
		elementDept.setRotate(true);
		sheet.addElement(new ReportElement(colSex));
		sheet.addElement(new ReportElement(colCount));
		sheet.addElement(elementDept);
		sheet.addOrder(new Order(colSex, OrderSequence.ASC));

		// Drops setUp's sum over column 001, which is no longer among the elements, before the sum
		// over the count column is registered.
		sheet.removeComputeField("sum2_001");
		sheet.registerComputeField("sum_099", colCount, "sum");

		sheet.removeAllFooterRows();
		sheet.removeAllFooterRows();

		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testRotate.htm");
		manager.setOutputStream(fos);
		manager.setOutputStyle("html");
		manager.execute();
		fos.close();
		File f = new File("c:\\temp\\report\\testRotate.htm");
		assertEquals(2665L, f.length());

		// Builds a second Query from the same sheet for the xls output. The first stream is
		// already closed when fos is reassigned.
		manager = Query.createQuery(sheet);
		fos = new FileOutputStream("c:\\temp\\report\\testRotate.xls");
		manager.setOutputStream(fos);
		manager.setOutputStyle("xls");
		manager.execute();
		fos.close();
		f = new File("c:\\temp\\report\\testRotate.xls");
		assertEquals(13824L, f.length());
	}

	/**
	 * Uses the same three columns as testRotation, but with department first. Rotation is set on
	 * the sheet through setRotationColumn instead of on an element, and the order is added before
	 * the elements.
	 */
	public void testRotation2() throws Exception {
		sheet.removeAllFooterRows();
		sheet.removeComputeField("sum2_001");
		sheet.clearAllElements();

		Column colSex = colReader.findByCode("01", "004");
		Column colCount = colReader.findByCode("01", "099");
		Column colDept = colReader.findByCode("01", "003");
		ReportElement elementDept = new ReportElement(colDept);

		// Category with orders.
		sheet.addOrder(new Order(colSex, OrderSequence.ASC));

		sheet.addElement(elementDept);
		sheet.addElement(new ReportElement(colSex));
		sheet.addElement(new ReportElement(colCount));

		sheet.setRotationColumn(colDept);

		sheet.registerComputeField("sum_099", colCount, "sum");

		// 生成XLS版本
		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testRotate2.xls");

		manager.setOutputStream(fos);
		manager.setOutputStyle("xls");
		manager.execute();
		fos.close();
		File f = new File("c:\\temp\\report\\testRotate2.xls");
		assertEquals(13824L, f.length());
	}

	/**
	 * Rotates on the sex column instead of the department column and orders ascending by
	 * department. Here the order is added after the compute field is registered.
	 */
	public void testRotationWithCodeTable() throws Exception {
		sheet.removeAllFooterRows();
		sheet.removeComputeField("sum2_001");
		sheet.clearAllElements();
		Column colSex = colReader.findByCode("01", "004");
		Column colCount = colReader.findByCode("01", "099");
		Column colDept = colReader.findByCode("01", "003");
		ReportElement elementDept = new ReportElement(colDept);
		sheet.addElement(elementDept);
		sheet.addElement(new ReportElement(colSex));
		sheet.addElement(new ReportElement(colCount));
		sheet.setRotationColumn(colSex);
		sheet.registerComputeField("sum_099", colCount, "sum");
		sheet.addOrder(new Order(colDept, OrderSequence.ASC));

		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testRotateWithCodeTable.xls");
		manager.setOutputStream(fos);
		manager.setOutputStyle("xls");
		manager.execute();

		fos.close();
		File f = new File("c:\\temp\\report\\testRotateWithCodeTable.xls");
		assertEquals(13824L, f.length());
	}

	/**
	 * Gives the third element (column 005) the friendly name "today" and replaces the generated
	 * query with native SQL. Its four select items line up with the four elements: a constant,
	 * name, a date call and another constant. The expected output is 2985 bytes.
	 */
	public void testNativeSql() throws Exception {
		ReportElement element = (ReportElement) sheet.listAllElements().get(2);
		element.setFriendlyName("today");
		sheet
				.setNativeSql("select 1,name,getDate(),10 from Students");

		Query query = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testNativeSql.html");
		query.setOutputStream(fos);
		query.setOutputStyle("html");
		query.execute();

		fos.close();
		File f = new File("c:\\temp\\report\\testNativeSql.html");
		assertEquals(2985L, f.length());
	}

	/**
	 * Identical to testNativeSql except that the date call gets an argument. The test passes only
	 * when execute throws QueryException; the stream is closed in the catch block before
	 * returning.
	 */
	public void testException() throws Exception {
		ReportElement element = (ReportElement) sheet.listAllElements().get(2);
		element.setFriendlyName("today");
		sheet
				.setNativeSql("select 1,name,getDate(1),10 from Students");

		Query query = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testException.html");
		query.setOutputStream(fos);
		query.setOutputStyle("html");
		try {
			query.execute();
		} catch (QueryException e) {
			fos.close();
			return;
		}
		fail("wrong");

		fos.close();
	}

	/**
	 * Adds a third paragraph whose text has the form of an if-expression rather than plain text.
	 * The test passes as long as createQuery and execute complete without an exception.
	 */
	public void testTitleExpression() throws Exception {
		Paragraph p = new Paragraph();
		p.setText("if(1=2,\"false\",\"true\")");
		sheet.addParagraph(p);

		Query query = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testTitleExpression.html");
		query.setOutputStream(fos);
		query.setOutputStyle("html");
		query.execute();

		fos.close();
	}

	/**
	 * getRowCount is called without setting a stream or style and without execute. It expects five
	 * rows for setUp's sheet with no conditions.
	 */
	public void testGetRowCount() throws Exception {
		Query query = Query.createQuery(sheet);
		assertEquals(5, query.getRowCount());
	}

	/**
	 * Adds a ReportExpression to the sheet through addCompute. The test passes as long as
	 * rendering to html does not throw.
	 */
	public void testReportCompute() throws Exception {
		ReportExpression rc = new ReportExpression("C2.substring(1,2)");
		sheet.addCompute(rc);

		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testCompute.htm");
		manager.setOutputStream(fos);
		manager.setOutputStyle("html");
		manager.execute();
		fos.close();
	}

	/**
	 * Adds a group on column 001 with four cells, one per element. The last cell shows
	 * "#sum1_001", registered here with a fourth argument, "group", unlike setUp's three-argument
	 * "sum2_001". The field is registered before addGroup, and the output grows to 4078 bytes.
	 */
	public void testGroup() throws Exception {
		Column repCol001 = colReader.findByCode("01", "001");

		Group g = new Group(repCol001);
		g.addTableCell(new TableCell("abc"));
		g.addTableCell(new TableCell(""));
		g.addTableCell(new TableCell(""));
		g.addTableCell(new TableCell("#sum1_001"));

		sheet.registerComputeField("sum1_001", repCol001, "sum",
				"group");
		sheet.addGroup(g);

		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testGroup.htm");
		manager.setOutputStream(fos);
		manager.setOutputStyle("html");
		manager.execute();
		fos.close();

		File f = new File("c:\\temp\\report\\testGroup.htm");
		assertEquals(4078L, f.length());
	}

	/**
	 * Replaces the footer with two fixed rows, 3 + 1 and 4 wide. It adds a user condition that
	 * column 001 equal one given value, and the result is 1947 bytes against 2978 without the
	 * condition.
	 */
	public void testNoData() throws Exception {
		sheet.removeAllFooterRows();

		FooterRow row = new FooterRow();
		row.setPosition("normal");
		row.addTableCell(new TableCell("test", 3));
		row.addTableCell(new TableCell("10"));
		sheet.addFooterRow(row);

		FooterRow row2 = new FooterRow();
		row2.setPosition("normal");
		row2.addTableCell(new TableCell("the last line", 4));
		sheet.addFooterRow(row2);

		Column repCol001 = colReader.findByCode("01", "001");
		sheet.addUserCondition(new Condition(repCol001, ComparisonOperator.EQUALS, "9987654"));

		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testNoData.htm");
		manager.setOutputStream(fos);
		manager.setOutputStyle("html");
		manager.execute();
		fos.close();

		File f = new File("c:\\temp\\report\\testNoData.htm");
		assertEquals(1947L, f.length());
	}

	/**
	 * Uses the same group layout as testGroupInFlexCell and testGroupInPdf: the second cell shows
	 * "#002" and the fourth the group sum. These three tests differ only in output style and
	 * properties.
	 */
	public void testGroupInExcel() throws Exception {
		Column repCol001 = colReader.findByCode("01", "001");

		Group g = new Group(repCol001);
		g.addTableCell(new TableCell(""));
		g.addTableCell(new TableCell("#002"));
		g.addTableCell(new TableCell(""));
		g.addTableCell(new TableCell("#sum1_001"));

		sheet.registerComputeField("sum1_001", repCol001, "sum",
				"group");
		sheet.addGroup(g);

		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testGroupExcel.xls");
		manager.setOutputStream(fos);
		manager.setOutputStyle("xls");
		manager.execute();
		fos.close();

		File f = new File("c:\\temp\\report\\testGroupExcel.xls");
		assertEquals(13824L, f.length());
	}

	/**
	 * Sets header and footer centre properties, plain text without the ampersand codes used in
	 * testHeader, before rendering the group layout to flexCell XML.
	 */
	public void testGroupInFlexCell() throws Exception {
		sheet.setProperty("excelHeaderCenter", "预算收入报表");
		sheet.setProperty("excelFooterCenter", "共页 当前第页 国税部门");

		Column repCol001 = colReader.findByCode("01", "001");

		Group g = new Group(repCol001);
		g.addTableCell(new TableCell(""));
		g.addTableCell(new TableCell("#002"));
		g.addTableCell(new TableCell(""));
		g.addTableCell(new TableCell("#sum1_001"));

		sheet.registerComputeField("sum1_001", repCol001, "sum",
				"group");
		sheet.addGroup(g);

		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream("c:\\temp\\report\\flexCell.xml");
		manager.setOutputStream(fos);
		manager.setOutputStyle("flexcell");
		manager.execute();

		fos.close();
		File f = new File("c:\\temp\\report\\flexCell.xml");
		assertEquals(6339L, f.length());
	}

	/**
	 * Renders the shared group layout as pdf, expected to be 2470 bytes.
	 */
	public void testGroupInPdf() throws Exception {
		Column repCol001 = colReader.findByCode("01", "001");

		Group g = new Group(repCol001);
		g.addTableCell(new TableCell(""));
		g.addTableCell(new TableCell("#002"));
		g.addTableCell(new TableCell(""));
		g.addTableCell(new TableCell("#sum1_001"));

		sheet.registerComputeField("sum1_001", repCol001, "sum",
				"group");
		sheet.addGroup(g);

		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testGroupExcel.pdf");
		manager.setOutputStream(fos);
		manager.setOutputStyle("pdf");
		manager.execute();
		fos.close();

		File f = new File("c:\\temp\\report\\testGroupExcel.pdf");
		assertEquals(2470L, f.length());
	}

	/**
	 * Builds a group on column 004 with position "after" and a "count" compute field named
	 * "sum1_004", referenced from its fourth cell.
	 */
	public void testGroupInPdfAfterPosition() throws Exception {
		Column repCol004 = colReader.findByCode("01", "004");

		Group g = new Group(repCol004);
		g.setPosition("after");
		g.addTableCell(new TableCell(""));
		g.addTableCell(new TableCell("#004"));
		g.addTableCell(new TableCell(""));
		g.addTableCell(new TableCell("#sum1_004"));

		sheet.registerComputeField("sum1_004", repCol004, "count",
				"group");
		sheet.addGroup(g);
	}

	/**
	 * Replaces the footer with a single row whose position is "lastpage" and whose second cell
	 * shows "#sum099". It pages with first result 3 and at most 3 rows; the result is 2305 bytes.
	 */
	public void testFooterSummary() throws Exception {
		sheet.removeAllFooterRows();
		FooterRow row = new FooterRow();
		row.addTableCell(new TableCell("总合计", 3));
		row.addTableCell(new TableCell("#sum099"));
		row.setPosition("lastpage");
		sheet.addFooterRow(row);

		Query manager = Query.createQuery(sheet);
		manager.setFirstResult(3);
		manager.setMaxResults(3);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testSummary.htm");
		manager.setOutputStream(fos);
		manager.setOutputStyle("html");
		manager.execute();
		fos.close();
		File f = new File("c:\\temp\\report\\testSummary.htm");
		assertEquals(2305L, f.length());
	}

	/**
	 * Reduces the sheet to a name column and a count column and renders it with the chart style
	 * into a .jpg file of 17413 bytes.
	 */
	public void testChart() throws Exception {
		sheet.clearAllElements();

		Column colCount = colReader.findByCode("01", "099");
		Column colName = colReader.findByCode("01", "002");

		sheet.addElement(new ReportElement(colName));
		sheet.addElement(new ReportElement(colCount));

		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testChart.jpg");
		manager.setOutputStream(fos);
		manager.setOutputStyle("chart");
		manager.execute();
		fos.close();
		File f = new File("c:\\temp\\report\\testChart.jpg");
		assertEquals(17413L, f.length());
	}

	/**
	 * Repeats the department, sex and count layout with department as the rotation column. The
	 * chart output is 5542 bytes, much smaller than the two-column chart in testChart.
	 */
	public void testChartWithSerial() throws Exception {
		sheet.removeAllFooterRows();
		sheet.removeComputeField("sum2_001");
		sheet.clearAllElements();

		Column colSex = colReader.findByCode("01", "004");
		Column colCount = colReader.findByCode("01", "099");
		Column colDept = colReader.findByCode("01", "003");
		ReportElement elementDept = new ReportElement(colDept);

		sheet.addElement(elementDept);
		sheet.addElement(new ReportElement(colSex));
		sheet.addElement(new ReportElement(colCount));

		sheet.setRotationColumn(colDept);

		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testChartWithSerial.jpg");
		manager.setOutputStream(fos);
		manager.setOutputStyle("chart");
		manager.execute();
		fos.close();
		File f = new File("c:\\temp\\report\\testChartWithSerial.jpg");
		assertEquals(5542L, f.length());
	}

	/**
	 * Starts from sex and count elements and calls drillDown with the name column and the integer
	 * 1. It checks only that the html file is not empty.
	 */
	public void testDrillDown() throws Exception {
		sheet.clearAllElements();

		Column colSex = colReader.findByCode("01", "004");
		Column colCount = colReader.findByCode("01", "099");
		Column colName = colReader.findByCode("01", "002");

		sheet.addElement(new ReportElement(colSex));
		sheet.addElement(new ReportElement(colCount));

		sheet.drillDown(colName, 1);

		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream(
				"c:\\temp\\report\\testDrillDown.htm");
		manager.setOutputStream(fos);
		manager.setOutputStyle("html");
		manager.execute();
		fos.close();
		File f = new File("c:\\temp\\report\\testDrillDown.htm");
		assertTrue(f.length() > 0L);
	}

	/**
	 * The ampersand codes follow spreadsheet header and footer syntax, where &14 sets the font
	 * size, &P is the current page and &N the page count. The xls length stays at 13824 bytes.
	 */
	public void testHeader() throws Exception {
		sheet.setProperty("excelHeaderCenter", "&14预算收入报表");
		sheet.setProperty("excelFooterCenter", "共&N页 当前第&P页 国税部门");

		Query manager = Query.createQuery(sheet);
		FileOutputStream fos = new FileOutputStream("c:\\temp\\report\\testHeader.xls");
		manager.setOutputStream(fos);
		manager.setOutputStyle("xls");
		manager.execute();
		fos.close();
		File f = new File("c:\\temp\\report\\testHeader.xls");
		assertEquals(13824L, f.length());
	}
	
}
