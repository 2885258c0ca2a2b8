/*
 * Runs ReportSheets built on cube 01 through Query against the sample database, and checks the
 * rows mostly by reading the second CSV field of each line. Sheets come from the ReportTestCase
 * helpers. orderedSheet adds an ascending order on 001 so that names come back in a fixed
 * sequence, and withUserCondition adds one user condition on top. Expected values follow the
 * sample data the assertions show: five students, ZHANGSAN to SUNQI, with ids 1 to 5.
 */
package org.syronor.easyMining.engine;

import java.io.ByteArrayInputStream;

import jxl.Sheet;
import jxl.Workbook;

import java.util.Date;

import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.Condition;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.domain.Group;
import org.syronor.easyMining.domain.Order;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.easyMining.domain.util.OrderSequence;

/**
 * 条件、分页、透视、分组和本地SQL，经Query在样例库上执行。
 */
public class QueryRulesTest extends ReportTestCase {

	/**
	 * 以csv输出，取每行的姓名，以逗号连接
	 */
	private String names(ReportSheet sheet) throws Exception {
		return names(Query.createQuery(sheet));
	}

	private String names(Query query) throws Exception {
		String[] lines = new String(run(query, "csv"), "GBK").split("\r?\n");
		StringBuffer names = new StringBuffer();
		for (int i = 1; i < lines.length; i++) {
			// Commas go only between names, so a result with no rows gives an empty string.
			if (names.length() > 0) names.append(',');
			names.append(lines[i].split("\t")[1]);
		}
		return names.toString();
	}

	private ReportSheet orderedSheet() {
		// The column order 001, 002, 005, 004 puts the name second, where names() reads it.
		ReportSheet sheet = sheet(new String[] { "001", "002", "005", "004" });
		sheet.addOrder(new Order(column("001"), OrderSequence.ASC));
		return sheet;
	}

	private ReportSheet withUserCondition(String colCode, ComparisonOperator operator, String value) {
		ReportSheet sheet = orderedSheet();
		sheet.addUserCondition(new Condition(column(colCode), operator, value));
		return sheet;
	}

	public void testConditions() throws Exception {
		assertEquals("LISI", names(withUserCondition("002", ComparisonOperator.EQUALS, "LISI")));
		// 码表的显示值“男”转为M
		assertEquals("ZHANGSAN,WANGWU,SUNQI", names(withUserCondition("004", ComparisonOperator.IN, "男")));
		// CONTAIN matches the substring anywhere: ZHANGSAN and WANGWU contain ANG, while ZHAOLIU
		// does not.
		assertEquals("ZHANGSAN,WANGWU", names(withUserCondition("002", ComparisonOperator.CONTAIN, "ANG")));
		// The date uses the slash format of column 005; the students enrolled on or after it are
		// ids 3, 4 and 5.
		assertEquals("WANGWU,ZHAOLIU,SUNQI", names(withUserCondition("005", ComparisonOperator.GREATEROREQUALS, "2005/09/01")));
		assertEquals("LISI,ZHAOLIU", names(withUserCondition("004", ComparisonOperator.EQUALS, "女")));
		// A precondition and a user condition both apply: the PHYSICS students are WANGWU and
		// ZHAOLIU, and of those only WANGWU is male.
		ReportSheet sheet = orderedSheet();
		sheet.addPreCondition(new Condition(column("003"), ComparisonOperator.EQUALS, "PHYSICS"));
		sheet.addUserCondition(new Condition(column("004"), ComparisonOperator.EQUALS, "男"));
		assertEquals("WANGWU", names(sheet));
	}

	/**
	 * 只有关键字和名称转为大写，条件和Cube限定条件中的字符串常量保持原样
	 */
	public void testLowercaseLiterals() throws Exception {
		// A clone is edited instead of the column returned by colReader.
		Column lowerName = (Column) column("002").clone();
		lowerName.setExpression("lower(Students.name)");
		ReportSheet sheet = orderedSheet();
		// The literal lisi must stay lowercase for lower(name) to match it; an upper-cased literal
		// would match no row.
		sheet.addUserCondition(new Condition(lowerName, ComparisonOperator.EQUALS, "lisi"));
		assertEquals("LISI", names(sheet));

		Cube cube = new Cube("01", "学生列表");
		cube.setTableName("Students");
		// The where clause of the cube drops the one student whose lowercase name is lisi, leaving
		// the other four.
		cube.setWhereClause("lower(Students.name) <> 'lisi'");
		sheet = orderedSheet();
		sheet.setCube(cube);
		assertEquals("ZHANGSAN,WANGWU,ZHAOLIU,SUNQI", names(sheet));
	}

	public void testReportParameter() throws Exception {
		ReportSheet sheet = orderedSheet();
		// The :name placeholder is replaced by the report parameter of that name.
		sheet.addPreCondition(new Condition(column("002"), ComparisonOperator.EQUALS, ":name"));
		sheet.setReportParameter("name", "ZHAOLIU");
		assertEquals("ZHAOLIU", names(sheet));
	}

	public void testNoMatchingRows() throws Exception {
		ReportSheet sheet = studentSheet();
		// The string null matches no name, so the table has no data cells. Both paragraphs still
		// render, with #001 in the second one becoming empty.
		sheet.addUserCondition(new Condition(column("002"), ComparisonOperator.EQUALS, "null"));
		String html = text(sheet, "html");
		assertTrue(html.indexOf(">Students list</p>") > 0);
		assertTrue(html.indexOf(">First </p>") > 0);
		assertTrue(html.indexOf("<td>") < 0);
	}

	/**
	 * 不在表格中显示的列在每一行都不输出，不只是首行
	 */
	public void testHiddenColumn() throws Exception {
		ReportSheet sheet = sheet(new String[] { "001", "004", "002" });
		sheet.addOrder(new Order(column("001"), OrderSequence.ASC));
		((ReportElement) sheet.listAllElements().get(1)).setVisibleInTable(false);
		assertEquals("学号\t姓名;1\tZHANGSAN;2\tLISI;3\tWANGWU;4\tZHAOLIU;5\tSUNQI;",
				text(sheet, "csv").replaceAll("\r?\n", ";"));
	}

	/**
	 * 两个线程同时以不同的模式格式化日期
	 */
	public void testDateFormatOnTwoThreads() throws Exception {
		// Epoch time formats to a four-character year in any time zone, and the full pattern is
		// 4+1+2+1+2+1+2+1+2+1+2 = 19 characters, so any other length means the two threads
		// disturbed each other's formatting.
		final Date date = new Date(0);
		// A single-slot array that the anonymous thread can write to; the first bad string
		// recorded stops both loops.
		final String[] failure = new String[1];
		Thread other = new Thread() {
			public void run() {
				for (int i = 0; i < 20000 && failure[0] == null; i++) {
					String text = CellFormatter.format("yyyy", date);
					if (text.length() != 4) failure[0] = text;
				}
			}
		};
		other.start();
		for (int i = 0; i < 20000 && failure[0] == null; i++) {
			String text = CellFormatter.format("yyyy/MM/dd HH:mm:ss", date);
			if (text.length() != 19) failure[0] = text;
		}
		// Joining before the assertion makes the other thread's result complete and visible.
		other.join();
		assertNull(failure[0]);
	}

	public void testPaging() throws Exception {
		Query query = Query.createQuery(orderedSheet());
		// With ids ordered 1 to 5, a first result of 3 and at most 2 rows return ids 3 and 4, so
		// the position counts from 1.
		query.setFirstResult(3);
		query.setMaxResults(2);
		assertEquals("WANGWU,ZHAOLIU", names(query));
		// getRowCount counts all matching rows: five overall, and two with gender 女.
		assertEquals(5, Query.createQuery(orderedSheet()).getRowCount());
		assertEquals(2, Query.createQuery(withUserCondition("004", ComparisonOperator.EQUALS, "女")).getRowCount());
	}

	private ReportSheet rotatedSheet() {
		// Column 004 is the rotation column: each of its values becomes a column of its own, in
		// place of the column itself.
		ReportSheet sheet = sheet(new String[] { "003", "099", "004" });
		sheet.addOrder(new Order(column("003"), OrderSequence.ASC));
		sheet.setRotationColumn(column("004"));
		return sheet;
	}

	public void testRotation() throws Exception {
		String html = text(rotatedSheet(), "html").replaceAll("\r\n", "");
		// Expected counts: MATH has 3 students, 2 male and 1 female; PHYSICS has 2, one of each;
		// the footer totals are 5, 3 and 2.
		assertTrue(html.indexOf("<th>院系</th><th>人数</th><th>男</th><th>女</th>") > 0);
		assertTrue(html.indexOf("<td>MATH</td><td>3.0</td><td>2</td><td>1</td>") > 0);
		assertTrue(html.indexOf("<td>PHYSICS</td><td>2.0</td><td>1</td><td>1</td>") > 0);
		assertTrue(html.indexOf(">合计</td><td colspan=\"1\" align=\"right\">5.0</td>"
				+ "<td colspan=\"1\" align=\"right\">3.0</td><td colspan=\"1\" align=\"right\">2.0</td>") > 0);

		ReportSheet sheet = rotatedSheet();
		// jxl getCell takes the column, then the row. With no paragraphs, the header is row 0, the
		// data rows are 1 and 2, and the total row is 3.
		Sheet xls = Workbook.getWorkbook(new ByteArrayInputStream(run(Query.createQuery(sheet), "xls"))).getSheet(0);
		assertEquals("女", xls.getCell(3, 0).getContents());
		assertEquals("PHYSICS", xls.getCell(0, 2).getContents());
		assertEquals("1", xls.getCell(2, 2).getContents());
		assertEquals("合计", xls.getCell(0, 3).getContents());
		assertEquals("5", xls.getCell(1, 3).getContents());
		assertEquals("2", xls.getCell(3, 3).getContents());
		// 执行后报表恢复原来的列和脚注
		assertEquals(3, sheet.listAllElements().size());
		assertEquals(0, sheet.listAllFooterCells().size());

		// 没有排序时, 同一行的数据也要合并为一行
		sheet = sheet(new String[] { "004", "099", "003" });
		// Here 003 is rotated and 004 becomes the row value; the expected rows mirror the gender
		// and department counts above.
		sheet.setRotationColumn(column("003"));
		html = text(sheet, "html").replaceAll("\r\n", "");
		assertTrue(html.indexOf("<td>男</td><td>3.0</td><td>2</td><td>1</td>") > 0);
		assertTrue(html.indexOf("<td>女</td><td>2.0</td><td>1</td><td>1</td>") > 0);

		// 同一报表先按性别旋转，再按院系旋转
		sheet = sheet(new String[] { "003", "099", "004" });
		sheet.setRotationColumn(column("004"));
		text(sheet, "html");
		// Rotating the same sheet a second time starts from its restored columns, giving the same
		// figures as a fresh sheet.
		sheet.setRotationColumn(column("003"));
		html = text(sheet, "html").replaceAll("\r\n", "");
		assertTrue(html.indexOf("<td>男</td><td>3.0</td><td>2</td><td>1</td>") > 0);
		assertTrue(html.indexOf("<td>女</td><td>2.0</td><td>1</td><td>1</td>") > 0);
	}

	/**
	 * 合计值为null(空串)的行按0累计，不使查询失败
	 */
	public void testRotationWithNullAggregate() throws Exception {
		// Column 098 is a cloned 099 whose sum has no else branch, and no id is above 5, so the
		// aggregate is SQL null in every department.
		Column none = (Column) column("099").clone();
		none.setColCode("098");
		none.setExpression("sum(case when Students.id > 5 then 1 end)");
		ReportSheet sheet = sheet(new String[] { "003" });
		sheet.addElement(new ReportElement(none));
		sheet.addElement(new ReportElement(column("004")));
		sheet.addOrder(new Order(column("003"), OrderSequence.ASC));
		sheet.setRotationColumn(column("004"));
		String html = text(sheet, "html").replaceAll("\r\n", "");
		// The null aggregate shows as 0.0, and the rotated gender cells stay empty.
		assertTrue(html.indexOf("<td>MATH</td><td>0.0</td><td></td><td></td>") > 0);
		assertTrue(html.indexOf("<td>PHYSICS</td><td>0.0</td><td></td><td></td>") > 0);
	}

	private String groupedCsv(String position) throws Exception {
		return groupedCsv(position, "sum");
	}

	private String groupedCsv(String position, String aggregator) throws Exception {
		// The group on 003 adds a row of three cells: the department, the group sum of 001
		// registered below, and an empty name cell.
		ReportSheet sheet = sheet(new String[] { "003", "001", "002" });
		sheet.addOrder(new Order(column("003"), OrderSequence.ASC));
		Group group = new Group(column("003"));
		group.setPosition(position);
		group.addTableCell(new TableCell("#003"));
		group.addTableCell(new TableCell("#sumgroup_001"));
		group.addTableCell(new TableCell(""));
		sheet.addGroup(group);
		// Registered with scope group, #sumgroup_001 totals each department separately: MATH 1+2+5
		// = 8, PHYSICS 3+4 = 7.
		sheet.registerComputeField("sumgroup_001", column("001"), aggregator, "group");
		return text(sheet, "csv").replaceAll("\r?\n", ";");
	}

	public void testGrouping() throws Exception {
		// Position before puts each group row ahead of its members; position after puts it behind
		// them.
		assertEquals("院系\t学号\t姓名;MATH\t8.0\t;MATH\t1\tZHANGSAN;MATH\t2\tLISI;MATH\t5\tSUNQI;"
				+ "PHYSICS\t7.0\t;PHYSICS\t3\tWANGWU;PHYSICS\t4\tZHAOLIU;", groupedCsv("before"));
		assertEquals("院系\t学号\t姓名;MATH\t1\tZHANGSAN;MATH\t2\tLISI;MATH\t5\tSUNQI;MATH\t8.0\t;"
				+ "PHYSICS\t3\tWANGWU;PHYSICS\t4\tZHAOLIU;PHYSICS\t7.0\t;", groupedCsv("after"));
		// 组内平均值按组内的行数计算
		assertTrue(groupedCsv("after", "avg").endsWith(";PHYSICS\t3.5\t;"));
	}

	public void testNativeSql() throws Exception {
		ReportSheet sheet = orderedSheet();
		// The native SQL supplies the rows in place of the generated query. dept_id 2 selects
		// WANGWU and ZHAOLIU, and names() still reads the second selected column.
		sheet.setNativeSql("select id, name, enroll_date, gender from students where dept_id = 2 order by id");
		assertEquals("WANGWU,ZHAOLIU", names(sheet));
	}
}
