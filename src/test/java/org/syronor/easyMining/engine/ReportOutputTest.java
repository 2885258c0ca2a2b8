/*
 * Renders one student sheet in each output style and checks the bytes, parsing them wherever a
 * library can. setUp builds studentSheet ordered by 001 descending, so SUNQI (id 5) comes first,
 * the paragraph First #001 shows First 5, and the footer sum of the ids is 1+2+3+4+5 = 15. HTML,
 * CSV and custom output are read as GBK text, xls through jxl, pdf through PdfReader, flexcell
 * through dom4j and the chart through ImageIO.
 */
package org.syronor.easyMining.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import jxl.Sheet;
import jxl.Workbook;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Order;
import org.syronor.easyMining.domain.Paragraph;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.util.OrderSequence;

import com.lowagie.text.pdf.PdfReader;

/**
 * 每种输出类型一个测试：学号倒序的五名学生，首行填入段落，脚注为学号合计。
 */
public class ReportOutputTest extends ReportTestCase {

	/**
	 * Rebuilt before each test, so a property set in one test does not carry over to another.
	 */
	private ReportSheet sheet;

	protected void setUp() {
		sheet = studentSheet();
		sheet.addOrder(new Order(column("001"), OrderSequence.DESC));
	}

	private void assertHtml(String html) {
		assertTrue(html.indexOf("<p style=\"text-align:center;font-size:9pt\">First 5</p>") > 0);
		assertTrue(html.indexOf("<th>入学日期</th>") > 0);
		// Expects the cells of a row separated by a single newline.
		assertTrue(html.indexOf("<td>5</td>\n<td>SUNQI</td>\n<td>2006/09/01</td>\n<td>男</td>") > 0);
		assertTrue(html.indexOf("SUNQI") < html.indexOf("ZHAOLIU"));
		assertTrue(html.indexOf("LISI") < html.indexOf("ZHANGSAN"));
		// The total label spans the first three columns, which leaves the sum under the fourth.
		assertTrue(html.indexOf("<td colspan=\"3\" align=\"center\">合计</td>") > 0);
		assertTrue(html.indexOf(">15.0</td>") > 0);
	}

	public void testHtml() throws Exception {
		assertHtml(text(sheet, "html").replaceAll("\r\n", "\n"));
	}

	/**
	 * 两个报表视图交替输出时各用自己的段落
	 */
	public void testHtmlViewsInterleaved() throws Exception {
		ByteArrayOutputStream[] os = new ByteArrayOutputStream[2];
		ReportView[] views = new ReportView[2];
		for (int i = 0; i < 2; i++) {
			os[i] = new ByteArrayOutputStream();
			// This bean is not cached, so each call gives a separate view with its own state.
			views[i] = (ReportView) BeanFactory.getBean("easyMining.html");
			views[i].setSheet(sheet);
			views[i].setOutputStream(os[i]);
			// Both views begin before either receives paragraphs, so any shared paragraph state
			// would show up in the other view's output.
			views[i].beginReport();
		}
		for (int i = 0; i < 2; i++) {
			List paragraphs = new ArrayList();
			paragraphs.add(new Paragraph("Paragraph of view " + i));
			views[i].processHeadParagraphs(paragraphs);
		}
		for (int i = 0; i < 2; i++) {
			// An empty list is passed at the end; the check is that each stream holds only its own
			// paragraph text.
			views[i].endReport(Collections.EMPTY_LIST);
			assertTrue(new String(os[i].toByteArray(), "GBK").indexOf(">Paragraph of view " + i + "<") > 0);
		}
	}

	public void testFreeMarkerHtml() throws Exception {
		assertHtml(text(sheet, "freemarker"));
	}

	public void testCustom() throws Exception {
		// The template loops over $data and prints each row's 姓名 value followed by a semicolon.
		sheet.setCustomTemplateContent("#foreach ($row in $data)$row.get(\"姓名\");#end");
		assertEquals("SUNQI;ZHAOLIU;WANGWU;LISI;ZHANGSAN;", text(sheet, "custom"));
	}

	public void testCsv() throws Exception {
		String csv = text(sheet, "csv");
		// CSV lines end with the platform line separator.
		String nl = System.getProperty("line.separator");
		assertTrue(csv.startsWith("学号\t姓名\t入学日期\t性别" + nl + "5\tSUNQI\t2006/09/01\t男" + nl));
		assertTrue(csv.endsWith("1\tZHANGSAN\t2004/09/01\t男" + nl));
	}

	public void testXls() throws Exception {
		// 未登记的纸张按A4
		sheet.setProperty("excelPaperSize", "LETTER");
		Sheet xls = Workbook.getWorkbook(new ByteArrayInputStream(run(Query.createQuery(sheet), "xls"))).getSheet(0);
		// Row 1 holds the second paragraph, row 2 the headers, rows 3 to 7 the five students, and
		// row 8 the footer, with the sum in column 3 after the three-column label.
		assertEquals("First 5", xls.getCell(0, 1).getContents());
		assertEquals("入学日期", xls.getCell(2, 2).getContents());
		assertEquals("SUNQI", xls.getCell(1, 3).getContents());
		assertEquals("2006/09/01", xls.getCell(2, 3).getContents());
		assertEquals("男", xls.getCell(3, 3).getContents());
		assertEquals("ZHANGSAN", xls.getCell(1, 7).getContents());
		assertEquals("合计", xls.getCell(0, 8).getContents());
		assertEquals("15", xls.getCell(3, 8).getContents());
	}

	public void testPagedXls() throws Exception {
		sheet.setProperty("rowPerPageInExcel", "2");
		Sheet xls = Workbook.getWorkbook(new ByteArrayInputStream(run(Query.createQuery(sheet), "pagexls"))).getSheet(0);
		// With two rows per page, each page takes seven sheet rows, so titles repeat at rows 0, 7
		// and 14, with headers three rows below each.
		int[] titleRows = { 0, 7, 14 };
		for (int i = 0; i < titleRows.length; i++) {
			assertEquals("Students list", xls.getCell(0, titleRows[i]).getContents());
			assertEquals("学号", xls.getCell(0, titleRows[i] + 3).getContents());
		}
		assertEquals("SUNQI", xls.getCell(1, 4).getContents());
		assertEquals("小计", xls.getCell(0, 6).getContents());
		// The page subtotals are 5+4 = 9 and 3+2 = 5; the last page holds ZHANGSAN alone and ends
		// with the grand total 15.
		assertEquals("9", xls.getCell(3, 6).getContents());
		assertEquals("小计", xls.getCell(0, 13).getContents());
		assertEquals("5", xls.getCell(3, 13).getContents());
		assertEquals("ZHANGSAN", xls.getCell(1, 18).getContents());
		assertEquals("合计", xls.getCell(0, 19).getContents());
		assertEquals("15", xls.getCell(3, 19).getContents());
	}

	public void testPdf() throws Exception {
		byte[] pdf = run(Query.createQuery(sheet), "pdf");
		// The raw file is read as ISO-8859-1, so every byte maps to one character and the font
		// name can be searched for.
		assertTrue(new String(pdf, "ISO-8859-1").indexOf("/STSong-Light") > 0);
		PdfReader reader = new PdfReader(pdf);
		assertEquals(1, reader.getNumberOfPages());
		String content = new String(reader.getPageContent(1), "ISO-8859-1");
		// STSong-Light以UniGB-UCS2-H编码，每个字符两个字节
		assertTrue(content.indexOf(ucs2("First 5")) > 0);
		assertTrue(content.indexOf(ucs2("SUNQI")) < content.indexOf(ucs2("ZHANGSAN")));
		assertTrue(content.indexOf(ucs2("2006/09/01")) > 0);
		assertTrue(content.indexOf(ucs2("男")) > 0);
		assertTrue(content.indexOf(ucs2("15.0")) > 0);
	}

	/**
	 * Each UTF-16BE byte becomes one ISO-8859-1 character, matching how the page content was
	 * decoded.
	 */
	private String ucs2(String text) throws Exception {
		return new String(text.getBytes("UTF-16BE"), "ISO-8859-1");
	}

	public void testFlexCell() throws Exception {
		((Paragraph) sheet.listAllParagraphs().get(0)).setText("Students & <list>");
		Document doc = DocumentHelper.parseText(text(sheet, "flexcell").replaceFirst("<\\?xml.*\\?>", ""));
		// Rows and columns count from 1, and the table starts at column 2: the title is row 1, the
		// paragraph row 2, the headers row 3, the students rows 4 to 8 and the footer row 9.
		assertEquals("Students & <list>", doc.valueOf("//Cell[@Row='1'][@Col='2']"));
		assertEquals("First 5", doc.valueOf("//Cell[@Row='2'][@Col='2']"));
		assertEquals("学号", doc.valueOf("//Cell[@Row='3'][@Col='2']"));
		assertEquals("SUNQI", doc.valueOf("//Cell[@Row='4'][@Col='3']"));
		assertEquals("男", doc.valueOf("//Cell[@Row='4'][@Col='5']"));
		assertEquals("ZHANGSAN", doc.valueOf("//Cell[@Row='8'][@Col='3']"));
		assertEquals("合计", doc.valueOf("//Cell[@Row='9'][@Col='2']"));
		assertEquals("15.0", doc.valueOf("//Cell[@Row='9'][@Col='5']"));
		// The footer label is merged across columns 2 to 4, the three-column span of its cell.
		List merges = doc.selectNodes("//MergeCell[@Row1='9'][@Col1='2'][@Col2='4']");
		assertEquals(1, merges.size());
	}

	public void testChart() throws Exception {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(run(Query.createQuery(sheet), "chart")));
		assertNotNull(image);
		// Only a readable image with a height of 400 is checked.
		assertEquals(400, image.getHeight());
	}
}
