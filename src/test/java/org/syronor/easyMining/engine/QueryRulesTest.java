package org.syronor.easyMining.engine;

import java.io.ByteArrayInputStream;

import jxl.Sheet;
import jxl.Workbook;

import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.Condition;
import org.syronor.easyMining.domain.Group;
import org.syronor.easyMining.domain.Order;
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
			if (names.length() > 0) names.append(',');
			names.append(lines[i].split("\t")[1]);
		}
		return names.toString();
	}

	private ReportSheet orderedSheet() {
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
		assertEquals("ZHANGSAN,WANGWU", names(withUserCondition("002", ComparisonOperator.CONTAIN, "ANG")));
		assertEquals("WANGWU,ZHAOLIU,SUNQI", names(withUserCondition("005", ComparisonOperator.GREATEROREQUALS, "2005/09/01")));
		assertEquals("LISI,ZHAOLIU", names(withUserCondition("004", ComparisonOperator.EQUALS, "女")));
		ReportSheet sheet = orderedSheet();
		sheet.addPreCondition(new Condition(column("003"), ComparisonOperator.EQUALS, "PHYSICS"));
		sheet.addUserCondition(new Condition(column("004"), ComparisonOperator.EQUALS, "男"));
		assertEquals("WANGWU", names(sheet));
	}

	public void testReportParameter() throws Exception {
		ReportSheet sheet = orderedSheet();
		sheet.addPreCondition(new Condition(column("002"), ComparisonOperator.EQUALS, ":name"));
		sheet.setReportParameter("name", "ZHAOLIU");
		assertEquals("ZHAOLIU", names(sheet));
	}

	public void testNoMatchingRows() throws Exception {
		ReportSheet sheet = studentSheet();
		sheet.addUserCondition(new Condition(column("002"), ComparisonOperator.EQUALS, "null"));
		String html = text(sheet, "html");
		assertTrue(html.indexOf(">Students list</p>") > 0);
		assertTrue(html.indexOf(">First </p>") > 0);
		assertTrue(html.indexOf("<td>") < 0);
	}

	public void testPaging() throws Exception {
		Query query = Query.createQuery(orderedSheet());
		query.setFirstResult(3);
		query.setMaxResults(2);
		assertEquals("WANGWU,ZHAOLIU", names(query));
		assertEquals(5, Query.createQuery(orderedSheet()).getRowCount());
		assertEquals(2, Query.createQuery(withUserCondition("004", ComparisonOperator.EQUALS, "女")).getRowCount());
	}

	private ReportSheet rotatedSheet() {
		ReportSheet sheet = sheet(new String[] { "003", "099", "004" });
		sheet.addOrder(new Order(column("003"), OrderSequence.ASC));
		sheet.setRotationColumn(column("004"));
		return sheet;
	}

	public void testRotation() throws Exception {
		String html = text(rotatedSheet(), "html").replaceAll("\r\n", "");
		assertTrue(html.indexOf("<th>院系</th><th>人数</th><th>男</th><th>女</th>") > 0);
		assertTrue(html.indexOf("<td>MATH</td><td>3.0</td><td>2</td><td>1</td>") > 0);
		assertTrue(html.indexOf("<td>PHYSICS</td><td>2.0</td><td>1</td><td>1</td>") > 0);
		assertTrue(html.indexOf(">合计</td><td colspan=\"1\" align=\"right\">5.0</td>"
				+ "<td colspan=\"1\" align=\"right\">3.0</td><td colspan=\"1\" align=\"right\">2.0</td>") > 0);

		ReportSheet sheet = rotatedSheet();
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
	}

	private String groupedCsv(String position) throws Exception {
		ReportSheet sheet = sheet(new String[] { "003", "001", "002" });
		sheet.addOrder(new Order(column("003"), OrderSequence.ASC));
		Group group = new Group(column("003"));
		group.setPosition(position);
		group.addTableCell(new TableCell("#003"));
		group.addTableCell(new TableCell("#sumgroup_001"));
		group.addTableCell(new TableCell(""));
		sheet.addGroup(group);
		sheet.registerComputeField("sumgroup_001", column("001"), "sum", "group");
		return text(sheet, "csv").replaceAll("\r?\n", ";");
	}

	public void testGrouping() throws Exception {
		assertEquals("院系\t学号\t姓名;MATH\t8.0\t;MATH\t1\tZHANGSAN;MATH\t2\tLISI;MATH\t5\tSUNQI;"
				+ "PHYSICS\t7.0\t;PHYSICS\t3\tWANGWU;PHYSICS\t4\tZHAOLIU;", groupedCsv("before"));
		assertEquals("院系\t学号\t姓名;MATH\t1\tZHANGSAN;MATH\t2\tLISI;MATH\t5\tSUNQI;MATH\t8.0\t;"
				+ "PHYSICS\t3\tWANGWU;PHYSICS\t4\tZHAOLIU;PHYSICS\t7.0\t;", groupedCsv("after"));
	}

	public void testNativeSql() throws Exception {
		ReportSheet sheet = orderedSheet();
		sheet.setNativeSql("select id, name, enroll_date, gender from students where dept_id = 2 order by id");
		assertEquals("WANGWU,ZHAOLIU", names(sheet));
	}
}
