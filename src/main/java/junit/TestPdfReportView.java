/*
 * Builds sheets in memory without any metadata beans, drives PdfReportView through its full call
 * order and checks the size of each PDF written. Each test creates its columns and elements by
 * hand. It calls setSheet, setOutputStream, beginReport, then beforeRow, processCell and afterRow
 * for each row, and endReport with the footer rows. The asserted byte counts depend on the exact
 * bytes PdfReportView writes, so any change in layout, fonts or properties changes them.
 */
package junit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;

import junit.framework.TestCase;

import org.syronor.easyMining.domain.Align;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.DataType;
import org.syronor.easyMining.domain.Paragraph;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.easyMining.engine.FillException;
import org.syronor.easyMining.engine.ReportView;
import org.syronor.easyMining.engine.impl.PdfReportView;

public class TestPdfReportView extends TestCase {
	 
	/**
	 * One row with one centred CHAR cell; the text mixes ASCII and Chinese characters, so the view
	 * has to handle both in one cell.
	 */
	public void testOneRow() throws FileNotFoundException,FillException {
		String pdfFileName = "c:\\temp\\report\\a.pdf";
		ReportSheet sheet = new ReportSheet();
		Column col = new Column();
		col.setFriendlyName("Title1");
		col.setColCode("011");
		col.setDataType(DataType.CHAR);
		ReportElement element = new ReportElement(col);
		element.getStyle().setAlign(Align.CENTER);
		sheet.addElement(element);

		ReportView reportView = new PdfReportView();
		reportView.setSheet(sheet);
		reportView.setOutputStream(new FileOutputStream(pdfFileName));
		reportView.beginReport();
		reportView.beforeRow(1);
		reportView.processCell(1,element,"ac利益觉醒ae");
		reportView.afterRow(1);
		// null is passed as the footer rows because this sheet has no footer.
		reportView.endReport(null);
		File f=new File(pdfFileName);
		// The file is only measured after endReport; the expected size is exact.
		assertEquals(1496,f.length());
	}
	
	/**
	 * A landscape address book with a page header, two paragraphs, five columns, 100 data rows and
	 * one footer row.
	 */
	public void testMutiRow() throws Exception {
		String pdfFileName = "c:\\temp\\report\\b.pdf";
		ReportSheet sheet = new ReportSheet();
		
		//将页面的摆放方向改为横向
		sheet.setProperty("pageOrientation", "LANDSCAPE");
		//在页眉的左边位置显示：共&N页 当前第&P页
		sheet.setProperty("headerLeft", "共&N页 当前第&P页");
		
		Paragraph p= new Paragraph("Address Book");
		p.getStyle().setAlign(Align.CENTER);
		p.getStyle().setFontSize(18);
		sheet.addParagraph(p);
		
		Paragraph p1= new Paragraph("2006-02-14");
		p1.getStyle().setAlign(Align.RIGHT);
		sheet.addParagraph(p1);
		
		Column colName= new Column();
		colName.setFriendlyName("Name");
		colName.setColCode("011");
		colName.setDataType(DataType.CHAR);
		sheet.addElement(new ReportElement(colName));
		
		Column colAge= new Column();
		colAge.setFriendlyName("Age");
		colAge.setColCode("012");
		colAge.setDataType(DataType.NUMBER);
		ReportElement eleAge = new ReportElement(colAge);
		// Age is given width 5 and address width 20; the other columns keep the default width.
		eleAge.setWidth(5);
		sheet.addElement(eleAge);
		
		Column colPhone= new Column();
		colPhone.setColCode("013");
		colPhone.setFriendlyName("Phone");
		colPhone.setDataType(DataType.CHAR);
		sheet.addElement(new ReportElement(colPhone));

		Column colMail= new Column();
		colMail.setColCode("016");
		colMail.setFriendlyName("E-mail");
		colMail.setDataType(DataType.CHAR);
		sheet.addElement(new ReportElement(colMail));

		Column colAddr= new Column();
		colAddr.setColCode("017");
		colAddr.setFriendlyName("Addr");
		colAddr.setDataType(DataType.CHAR);
		ReportElement eleAddr = new ReportElement(colAddr);
		eleAddr.setWidth(20);
		sheet.addElement(eleAddr);
		
		ReportView reportView = new PdfReportView();
		reportView.setSheet(sheet);
		reportView.setOutputStream(new FileOutputStream(pdfFileName));
		reportView.beginReport();
		reportView.beforeRow(1);
		 // Each cell gets a new ReportElement around the same Column instead of the element added
		 // to the sheet, so the view must match cells to columns by their content.
		 reportView.processCell(1,new ReportElement(colName),"张三");
		reportView.processCell(1,new ReportElement(colAge),"26");
		reportView.processCell(1,new ReportElement(colPhone),"13800000000");
		reportView.processCell(1,new ReportElement(colMail),"user1@mail.example");
		reportView.processCell(1,new ReportElement(colAddr),"示例市示例区示例路一号示例大厦");
		reportView.afterRow(1);
		
		reportView.beforeRow(2);
		 reportView.processCell(2,new ReportElement(colName),"孙中山");
		reportView.processCell(2,new ReportElement(colAge),"63");
		reportView.processCell(2,new ReportElement(colPhone),"000000000000");
		reportView.processCell(2,new ReportElement(colMail),"user2@mail.example");
		// An empty string is passed for a blank address; no null cell values are used.
		reportView.processCell(2,new ReportElement(colAddr),"");
		reportView.afterRow(2);
		
		// Rows 3 to 100 repeat the second row, adding 98 rows for 100 in all, which spreads the
		// table over several pages so the header's &N and &P have more than one page to show.
		for(int i=3; i<=100; i++){
			reportView.beforeRow(i);
			 reportView.processCell(i,new ReportElement(colName),"孙中山");
			reportView.processCell(i,new ReportElement(colAge),"63");
			reportView.processCell(i,new ReportElement(colPhone),"000000000000");
			reportView.processCell(i,new ReportElement(colMail),"user2@mail.example");
			reportView.processCell(i,new ReportElement(colAddr),"");
			reportView.afterRow(i);
		}
		
		Collection footerRow = new ArrayList();
		footerRow.add(new TableCell("平均年龄",4));
		// 44.5 is the mean age of the first two rows: (26 + 63) / 2.
		footerRow.add(new TableCell("44.5"));
		Collection footerRows = new ArrayList();
		// endReport takes a collection of rows, each one a collection of TableCell; here there is
		// a single row.
		footerRows.add(footerRow);
		reportView.endReport(footerRows);
		File f=new File(pdfFileName);
		// This size must be updated whenever the layout, properties or row data above change.
		assertEquals(1987,f.length());
	}
}
