/*
 * Drives the running web application over HTTP through WebTestCase. Each test chains the steps a
 * user takes: choose a cube and columns or load a report, submit conditions, then sort, rotate,
 * group, download, save, reopen or drill down. The server keeps the current report in the session
 * between requests, so the order of calls inside a test matters, and newSession() is used to reach
 * the "no report or login timed out" page. Tables are compared as the flat text from rows(). The
 * expected values come from the sample students and departments that the database starts with.
 */
package org.syronor.easyMining.www;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.Statement;

import javax.imageio.ImageIO;

import jxl.Workbook;

import org.dom4j.DocumentHelper;
import org.syronor.easyMining.metadata.ReportSheetManagerTest;
import org.syronor.jdbc.DatabaseHelper;

import com.lowagie.text.pdf.PdfReader;

/**
 * 每个Web功能一个测试，经web.xml和struts-config.xml在运行的容器中调用。
 */
public class WebApplicationTest extends WebTestCase {

	/**
	 * Sent already percent-encoded because post() writes form data unchanged. The server must
	 * decode these bytes as GBK to get the value.
	 */
	private static final String MALE = "%C4%D0"; // GBK编码的“男”

	/**
	 * 选定字段，进入条件页后不加条件查询，返回报表页
	 */
	private String report(String selectedItemList, boolean displayFooter) throws Exception {
		// memorizeColumns stores the chosen columns in the session and answers with the condition
		// page, which the column1 field identifies. Column 000 with no operator is then used as
		// "no condition".
		String page = post("memorizeColumns.do", "cubeCode=01&selectedItemList=" + selectedItemList
				+ (displayFooter ? "&displayFooter=1" : ""));
		assertTrue(page.indexOf("name=\"column1\"") > 0);
		return post("processCondition.do", "column1=000");
	}

	public void testGetReportSheet() throws Exception {
		String page = get("getReportSheet.do?reportFile=studentList.xml");
		assertTrue(page.indexOf("<form action=\"processCondition.do\"") > 0);
		assertTrue(page.indexOf("<option value=\"005\">入学日期</option>") > 0);
		assertTrue(page.indexOf("<option value=\"greaterorequals\">大于等于</option>") > 0);
		// A missing file still answers with status 200, because bytes() asserts 200; the error is
		// shown in the page.
		assertTrue(get("getReportSheet.do?reportFile=missing.xml").indexOf(">报表编码或报表文件不存在<") > 0);

		report("002,001", false);
		// Saves the report that is now in the session; lastId() then finds it.
		post("saveReportSheet.do", "userCode=u1&title=ids");
		assertTrue(get("getReportSheet.do?id=" + ReportSheetManagerTest.lastId()).indexOf("name=\"value3\"") > 0);
		// An unknown id shows the "no cube chosen" page, matching the empty sheet from
		// testUnknownId.
		assertTrue(get("getReportSheet.do?id=4711").indexOf(">未选定Cube<") > 0);
	}

	public void testProcessCondition() throws Exception {
		get("getReportSheet.do?reportFile=studentList.xml");
		// studentList.xml groups by department. The MATH group row shows 006 (1+5) and PHYSICS
		// 003, and Total is 009 (1+5+3): the student numbers summed and printed with the "000"
		// format.
		String page = post("processCondition.do", "column1=004&operator1=equals&value1=" + MALE + "&column2=000");
		assertEquals("院系,学号,姓名,性别,入学日期;MATH,001,ZHANGSAN,男,2004/09/01;MATH,005,SUNQI,男,2006/09/01;"
				+ "MATH,006;PHYSICS,003,WANGWU,男,2005/09/01;PHYSICS,003;Total,009,;", rows(page));
		// With two rows per page, page 2 starts at SUNQI, and the MATH group row there shows 005,
		// only SUNQI's number. So group sums cover just the rows of the page shown.
		page = post("processCondition.do", "column1=000&pageNo=2&pageSize=2");
		assertTrue(rows(page).startsWith("院系,学号,姓名,性别,入学日期;MATH,005,SUNQI,男,2006/09/01;MATH,005;PHYSICS,003,WANGWU"));

		// 查询失败时的提示页不带下载报表的附件头
		assertTrue(post("processCondition.do", "column1=001&operator1=equals&value1=abc").indexOf(">查询条件错误，请返回重新输入<") > 0);
		// After the failed query, a download without a key returns the same error page, and
		// disposition stays null because there is no attachment header.
		assertTrue(get("servlet/genReport?reportType=xls&rowCount=5").indexOf(">查询条件错误，请返回重新输入<") > 0);
		assertNull(disposition);

		// Without the session cookie the server has no current report.
		newSession();
		assertTrue(post("processCondition.do", "column1=000").indexOf(">未选定报表或登录超时<") > 0);
	}

	public void testGenReportServletTypes() throws Exception {
		String key = reportSheetKey(report("002,001,005,004", true));

		Workbook xls = Workbook.getWorkbook(new ByteArrayInputStream(bytes("servlet/genReport?reportType=xls&reportSheetKey=" + key, null)));
		assertEquals("attachment; filename=report.xls", disposition);
		// JXL's getCell takes (column, row). Row 0 is the header, so the fifth student, SUNQI, is
		// in row 5 of column 0.
		assertEquals("SUNQI", xls.getSheet(0).getCell(0, 5).getContents());
		Workbook paged = Workbook.getWorkbook(new ByteArrayInputStream(bytes("servlet/genReport?reportType=pagexls&reportSheetKey=" + key, null)));
		// pagexls adds one row at the top, so the header moves to row 1 and SUNQI to row 6.
		assertEquals("姓名", paged.getSheet(0).getCell(0, 1).getContents());
		assertEquals("SUNQI", paged.getSheet(0).getCell(0, 6).getContents());

		String csv = get("servlet/genReport?reportType=csv&reportSheetKey=" + key);
		assertEquals("attachment; filename=report.txt", disposition);
		// The CSV is tab-separated, with columns in the order chosen: 002, 001, 005, 004.
		assertTrue(csv.startsWith("姓名\t学号\t入学日期\t性别"));

		PdfReader pdf = new PdfReader(bytes("servlet/genReport?reportType=pdf&reportSheetKey=" + key, null));
		assertEquals("application/pdf", contentType);
		assertEquals(1, pdf.getNumberOfPages());

		String flexCell = get("servlet/genReport?reportType=flexcell&reportSheetKey=" + key);
		assertEquals("text/xml;charset=GBK", contentType);
		assertEquals("SUNQI", DocumentHelper.parseText(flexCell.replaceFirst("<\\?xml.*\\?>", "")).valueOf("//Cell[@Row='5'][@Col='2']"));

		// ImageIO.read returns null when no reader recognizes the bytes, so a non-null result
		// proves a real image came back.
		assertNotNull(ImageIO.read(new ByteArrayInputStream(bytes("servlet/genReport?reportType=chart&reportSheetKey=" + key, null))));
		assertEquals("image/jpeg", contentType);

		String html = get("servlet/genReport?reportType=freemarker&reportSheetKey=" + key);
		assertEquals("attachment; filename=report.freemarker", disposition);
		assertTrue(html.indexOf("<td>ZHANGSAN</td>") > 0);

		// 999.htm是报表999的定制模版，有模版时html改为custom
		Connection conn = DatabaseHelper.getConnection();
		Statement stmt = conn.createStatement();
		stmt.executeUpdate("delete from ORReportSheet where id=999");
		// Sheet 999 orders by column 002, which is why the custom output lists the names in
		// ascending order.
		stmt.executeUpdate("insert into ORReportSheet (id,userCode,title,report_definition) values (999,'u','t',"
				+ "'<reportSheet><cube code=\"01\"/><fields><field code=\"002\" align=\"left\"/></fields>"
				+ "<orders><order colCode=\"002\"/></orders></reportSheet>')");
		conn.commit();
		DatabaseHelper.clearup(null, stmt, conn);
		get("getReportSheet.do?id=999");
		String custom = post("processCondition.do", "column1=000");
		assertEquals("text/html;charset=GBK", contentType);
		assertEquals("LISI;SUNQI;WANGWU;ZHANGSAN;ZHAOLIU;", custom.trim());
		// A custom download without reportSheetKey uses the session's report and gives the same
		// text as the page.
		assertEquals(custom, get("servlet/genReport?reportType=custom"));
	}

	public void testGenReportWithoutSession() throws Exception {
		get("getReportSheet.do?reportFile=studentList.xml");
		String key = reportSheetKey(post("processCondition.do", "column1=000"));

		// 报表池是全局的，只带reportSheetKey、不带会话cookie也能取报表(studentList.xml有表头段落)
		newSession();
		Workbook xls = Workbook.getWorkbook(new ByteArrayInputStream(bytes("servlet/genReport?reportType=xls&reportSheetKey=" + key, null)));
		// Row 0 holds the header paragraph from studentList.xml, so the first data row is row 1.
		assertEquals("First: ZHANGSAN", xls.getSheet(0).getCell(0, 1).getContents());
		assertEquals("ZHAOLIU", xls.getSheet(0).getCell(2, 8).getContents());

		newSession();
		byte[] message = bytes("servlet/genReport", null);
		// 8 is the length of "charset=", so the rest of the Content-Type names the encoding that
		// the message was sent in.
		assertEquals("未选定报表或登录超时", new String(message, contentType.substring(contentType.indexOf("charset=") + 8)).trim());
	}

	public void testColumnsToReport() throws Exception {
		String page = get("showAllColumns.do?cubeCode=01");
		assertTrue(page.indexOf("<input type=\"hidden\" name=\"cubeCode\" value=\"01\">") > 0);
		assertTrue(page.indexOf("<td>004</td><td>性别</td>") > 0);
		// Without a footer the table ends with an empty row. With a footer the last row is the sum
		// 1+2+3+4+5 = 15.0 under 学号.
		assertEquals("姓名,学号;ZHANGSAN,1;LISI,2;WANGWU,3;ZHAOLIU,4;SUNQI,5;;", rows(report("002,001", false)));
		String withFooter = "姓名,学号;ZHANGSAN,1;LISI,2;WANGWU,3;ZHAOLIU,4;SUNQI,5;,15.0;";
		assertEquals(withFooter, rows(report("002,001", true)));
		// Cube中没有的字段略过
		assertEquals(withFooter, rows(report("002,777,001", true)));

		post("saveReportSheet.do", "userCode=u1&title=columns");
		page = get("showAllColumns.do?sheetId=" + ReportSheetManagerTest.lastId());
		// The saved sheet preselects its columns in the order they were saved.
		assertTrue(page.indexOf("name=\"selectedItemList\" value=\"002,001\"") > 0);
	}

	public void testSortRotateAndSettings() throws Exception {
		report("002,001", false);
		// Sorting the same column twice toggles the order: first descending (SUNQI 5 first), then
		// ascending (ZHANGSAN 1 first).
		assertTrue(rows(get("sort.do?order=001")).startsWith("姓名,学号;SUNQI,5;ZHAOLIU,4;"));
		assertTrue(rows(get("sort.do?order=001")).startsWith("姓名,学号;ZHANGSAN,1;LISI,2;"));

		report("003,099,004", false);
		// Pivot on 性别: MATH has 2 men and 1 woman, 3.0 in all; PHYSICS has 1 and 1. The totals row
		// adds them up to 5.0, 3.0 and 2.0.
		String pivot = "院系,人数,男,女;MATH,3.0,2,1;PHYSICS,2.0,1,1;合计,5.0,3.0,2.0;";
		assertEquals(pivot, rows(get("rotate.do?colCode=004")));
		// The report is rebuilt because rotate changes the sheet in the session. The setting page
		// must give the same pivot.
		report("003,099,004", false);
		assertEquals(pivot, rows(get("applyReportSetting.do?width=600&rotationColCode=004")));

		report("003,002,099", true);
		get("sort.do?order=003");
		// The first sort on 003 is descending, so PHYSICS (2.0) comes before MATH (3.0), and the
		// footer total is 5.0.
		String grouped = "姓名,人数;PHYSICS,2.0;WANGWU,1;ZHAOLIU,1;MATH,3.0;ZHANGSAN,1;LISI,1;SUNQI,1;,5.0;";
		assertEquals(grouped, rows(get("applyReportSetting.do?width=600&groupingColCode=003")));
		// 再次按同一列分组，脚注不变
		assertEquals(grouped, rows(get("applyReportSetting.do?width=600&groupingColCode=003")));

		newSession();
		assertTrue(get("rotate.do?colCode=004").indexOf(">未选定报表或登录超时<") > 0);
	}

	public void testSaveAfterShowAndDownload() throws Exception {
		String key = reportSheetKey(report("002,004", false));
		bytes("servlet/genReport?reportType=xls&reportSheetKey=" + key, null);
		// 同一连接上的下一个请求：报表属性中的request此时带着这个查询串
		get("saveReportSheet.do?userCode=u1&title=boys&reportSheetKey=" + key);
		String id = ReportSheetManagerTest.lastId();

		newSession();
		get("getReportSheet.do?id=" + id);
		// The reopened sheet keeps its saved title and columns, and the IN condition leaves only
		// the three male students.
		String page = post("processCondition.do", "column1=004&operator1=in&value1=" + MALE);
		assertTrue(page.indexOf("<title>boys</title>") > 0);
		assertEquals("姓名,性别;ZHANGSAN,男;WANGWU,男;SUNQI,男;;", rows(page));
	}

	public void testDrillDown() throws Exception {
		report("002,001", false);
		post("saveReportSheet.do", "userCode=u1&title=child");
		String childId = ReportSheetManagerTest.lastId();

		get("getReportSheet.do?reportFile=studentList.xml");
		String key = reportSheetKey(post("processCondition.do", "column1=004&operator1=equals&value1=" + MALE));
		String page = get("drillDownReport.do?reportId=" + childId + "&parentReportSheetKey=" + key
				+ "&drillColCode=003&drillValue=MATH");
		// The child report keeps the parent's condition (male) and adds 003 = MATH, which leaves
		// ZHANGSAN and SUNQI.
		assertEquals("姓名,学号;ZHANGSAN,1;SUNQI,5;;", rows(page));
	}

	public void testGetValuesRef() throws Exception {
		String xml = get("servlet/getValuesRef?cubeCode=01&colCode=004");
		assertEquals("text/xml;charset=GBK", contentType);
		assertTrue(xml.indexOf("<value>男</value>") > 0);
		assertTrue(xml.indexOf("<value>女</value>") > 0);
		// Department values come back in order, MATH before PHYSICS.
		assertTrue(get("servlet/getValuesRef?cubeCode=01&colCode=003").indexOf("<values><value>MATH</value><value>PHYSICS</value></values>") > 0);

		// 值中的&和<转为实体
		Connection conn = DatabaseHelper.getConnection();
		Statement stmt = conn.createStatement();
		// The new department's name holds & and <. The XML would not parse unless the servlet
		// escapes them.
		stmt.executeUpdate("insert into DEPTS values (9, 'R&D <1>')");
		conn.commit();
		xml = get("servlet/getValuesRef?cubeCode=01&colCode=003");
		// The row is deleted before the assertion, so a failed check still leaves DEPTS as it was.
		stmt.executeUpdate("delete from DEPTS where id=9");
		conn.commit();
		DatabaseHelper.clearup(null, stmt, conn);
		// XPath indexes start at 1. The new value sorts after MATH and PHYSICS, so it is value[3].
		assertEquals("R&D <1>", DocumentHelper.parseText(xml.replaceFirst("<\\?xml.*\\?>", "")).valueOf("//value[3]"));
	}
}
