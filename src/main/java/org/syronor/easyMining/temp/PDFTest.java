/*
 * Builds a PDF with the iText API, holding a paragraph followed by a three-column table, and
 * writes it to a fixed file path. The document must be bound to a PdfWriter before it is opened,
 * and content is added only between open and close.
 */
package org.syronor.easyMining.temp;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;

public class PDFTest {
	public static void main(String args[])throws Exception {
    	//第一步，得到Document的实例
    	Document doc=new Document();
    	//第二步，将Document实例和一个输出流关联起来
    	PdfWriter.getInstance(doc,new FileOutputStream("c:\\test.pdf"));
    	//第三步，打开Document文档
    	doc.open();
    	//第四步，添加内容
	    com.lowagie.text.Paragraph par=new com.lowagie.text.Paragraph("Hello,pdf");	
	    doc.add(par);
	    // With three columns, the six cells added below fill two rows in order: test1 to test3,
	    // then test4 to test6.
	    Table table = new Table(3);
	    com.lowagie.text.Cell cell = new com.lowagie.text.Cell("test1");
	    table.addCell(cell);
	    cell = new com.lowagie.text.Cell("test2");
	    table.addCell(cell);
	    cell = new com.lowagie.text.Cell("test3");
	    table.addCell(cell);
	    cell = new com.lowagie.text.Cell("test4");
	    table.addCell(cell);
	    cell = new com.lowagie.text.Cell("test5");
	    table.addCell(cell);
	    cell = new com.lowagie.text.Cell("test6");
	    table.addCell(cell);
	    // The table is added after all six cells, so both rows are complete when it is laid out.
	    doc.add(table);
	    //第五步，关闭Document文档
       	doc.close();
	}	
}
