/*
 * Drives FlexCellReportView directly, without a query, by calling the ReportView callbacks in
 * order. It sets the stream and sheet, calls beginReport and processHeadParagraphs, then
 * beforeRow, processCell per element and afterRow for each row, and finally endReport. It writes
 * 10000 rows of two text columns to a file and asserts nothing, so it passes unless a call throws.
 */
package org.syronor.easyMining.junit;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import junit.framework.TestCase;

import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.DataType;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.engine.ReportView;
import org.syronor.easyMining.engine.impl.FlexCellReportView;

public class TestFlexCellReportView extends TestCase {
	private ReportView reportView = null;
	
	public void setUp(){
		reportView = new FlexCellReportView ();
	}
	public void testOne() throws Exception{
		// The target directory must already exist, or this constructor throws before any output.
		OutputStream os = new FileOutputStream ("c:\\temp\\report\\flexCell.xml");
		
		reportView.setOutputStream(os);

		ReportSheet reportSheet = new ReportSheet ();
		Column col1 = new Column ();
		col1.setFriendlyName("Col1");
		col1.setDataType (DataType.CHAR);
		ReportElement element1= new ReportElement(col1);
		element1.setVisibleInTable(true);
		reportSheet.addElement(element1);
		Column col2 = new Column ();
		col2.setFriendlyName ("Col2");
		col2.setDataType (DataType.CHAR);
		ReportElement element2= new ReportElement(col2);
		element2.setVisibleInTable (true);
		reportSheet.addElement(element2);

		reportView.setSheet(reportSheet);
		reportView.beginReport();
		reportView.processHeadParagraphs(new ArrayList());
		for(int i=0; i < 10000; i++){
			// Row numbers passed to the view are one-based, while the loop counter starts at zero.
			reportView.beforeRow( i+1 );
			reportView.processCell( i+1, element1, Integer.toString(i));
			reportView.processCell( i+1, element2,  Integer.toString(i));
			reportView.afterRow(i+1);
		}
		reportView.endReport(new ArrayList());
		os.close ();
	}

}
