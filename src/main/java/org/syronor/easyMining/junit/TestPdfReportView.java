/*
 * Tests PDF output by driving PdfReportView through the ReportView call sequence. Each test builds
 * a ReportSheet of column elements, attaches it and a FileOutputStream to the view, then calls
 * beginReport, beforeRow/processCell/afterRow for each row, and endReport. It then checks the
 * written file's byte length against a fixed count, so any change to layout, fonts, properties or
 * cell text changes the expected number. The output paths are absolute Windows paths, and their
 * directory must already exist or FileOutputStream throws FileNotFoundException.
 */
package org.syronor.easyMining.junit;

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
     * One column and one data row; endReport gets null, so no footer rows are passed.
     */
    public void testOneRow() throws FileNotFoundException, FillException {
        final String pdfFileName = "c:\\temp\\report\\a.pdf";

        ReportSheet sheet = new ReportSheet();
        Column col = new Column();
        col.setFriendlyName("Title1");
        col.setColCode("011");
        col.setDataType(DataType.CHAR);
        
        // The same element goes to the sheet and to processCell, so the CENTER alignment set on it
        // is the one the cell is written with.
        ReportElement element = new ReportElement(col);
        element.getStyle().setAlign(Align.CENTER);
        sheet.addElement(element);

        ReportView reportView = new PdfReportView();
        reportView.setSheet(sheet);
        reportView.setOutputStream(new FileOutputStream(pdfFileName));
        
        // The calls run in the order the view expects: begin once, then bracket each row's cells
        // with beforeRow and afterRow using the same row number, then end once.
        reportView.beginReport();
        reportView.beforeRow(1);
        // The cell text mixes Latin and CJK characters, so the PDF must embed or map a font that
        // covers both.
        reportView.processCell(1, element, "ac利益觉醒ae");
        reportView.afterRow(1);
        reportView.endReport(null);
        
        // f.length() reads the size on disk, so this check only holds once endReport has written
        // all output to the file.
        File f = new File(pdfFileName);
        assertEquals(1496, f.length());
    }

    public void testMutiRow() throws Exception {
        final String pdfFileName = "c:\\temp\\report\\b.pdf";

        ReportSheet sheet = new ReportSheet();
        
        // Sheet properties are plain string key/value pairs read by the view, here setting
        // landscape pages and a left header text.
        sheet.setProperty("pageOrientation", "LANDSCAPE");
        sheet.setProperty("headerLeft", "共&N页 当前第&P页");
        
        Paragraph p = new Paragraph("Address Book");
        p.getStyle().setAlign(Align.CENTER);
        p.getStyle().setFontSize(18);
        sheet.addParagraph(p);
        
        Paragraph p1 = new Paragraph("2006-02-14");
        p1.getStyle().setAlign(Align.RIGHT);
        sheet.addParagraph(p1);
        
        Column colName = new Column();
        colName.setFriendlyName("Name");
        colName.setColCode("011");
        colName.setDataType(DataType.CHAR);
        
        // This element keeps its default width, while the age and address elements below get
        // widths of 5 and 20.
        ReportElement ele = new ReportElement(colName);
        sheet.addElement(ele);
        
        Column colAge = new Column();
        colAge.setFriendlyName("Age");
        colAge.setColCode("012");
        colAge.setDataType(DataType.NUMBER);
        
        ReportElement eleAge = new ReportElement(colAge);
        eleAge.setWidth(5);
        sheet.addElement(eleAge);
        
        Column colPhone = new Column();
        colPhone.setColCode("013");
        colPhone.setFriendlyName("Phone");
        colPhone.setDataType(DataType.CHAR);
        sheet.addElement(new ReportElement(colPhone));
        
        Column colMail = new Column();
        colMail.setColCode("016");
        colMail.setFriendlyName("E-mail");
        colMail.setDataType(DataType.CHAR);
        sheet.addElement(new ReportElement(colMail));
        
        Column colAddr = new Column();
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
        // Each call wraps the shared Column in a new ReportElement rather than reusing the
        // instances added to the sheet, such as eleAge and eleAddr, on which the widths were set.
        reportView.processCell(1, new ReportElement(colName), "张三");
        reportView.processCell(1, new ReportElement(colAge), "26");
        reportView.processCell(1, new ReportElement(colPhone), "13900000001");
        reportView.processCell(1, new ReportElement(colMail), "user1@mail.example");
        reportView.processCell(1, new ReportElement(colAddr), "某市某区某街道1号某大厦");
        reportView.afterRow(1);
        
        reportView.beforeRow(2);
        reportView.processCell(2, new ReportElement(colName), "孙中山");
        reportView.processCell(2, new ReportElement(colAge), "63");
        reportView.processCell(2, new ReportElement(colPhone), "13900000002");
        reportView.processCell(2, new ReportElement(colMail), "user2@mail.example");
        // The address cell is an empty string, so the view must write an empty cell rather than
        // skip it.
        reportView.processCell(2, new ReportElement(colAddr), "");
        reportView.afterRow(2);
        
        // Rows 3 to 100 inclusive repeat row 2's values, giving 98 more rows and 100 data rows in
        // total.
        for (int i=3; i<=100; ++i) {
            reportView.beforeRow(i);
            reportView.processCell(i, new ReportElement(colName), "孙中山");
            reportView.processCell(i, new ReportElement(colAge), "63");
            reportView.processCell(i, new ReportElement(colPhone), "13900000002");
            reportView.processCell(i, new ReportElement(colMail), "user2@mail.example");
            reportView.processCell(i, new ReportElement(colAddr), "");
            reportView.afterRow(i);
        }

        // endReport takes a collection of footer rows, and each row is itself a collection of
        // TableCell objects.
        Collection footerRow = new ArrayList();
        // This cell is built with a second argument of 4, while the value cell after it uses the
        // one-argument constructor.
        footerRow.add(new TableCell("平均年龄", 4));
        footerRow.add(new TableCell("44.5"));

        Collection footerRows = new ArrayList();
        footerRows.add(footerRow);
        
        reportView.endReport(footerRows);

        File f = new File(pdfFileName);
        assertEquals(1987, f.length());
    }

}
