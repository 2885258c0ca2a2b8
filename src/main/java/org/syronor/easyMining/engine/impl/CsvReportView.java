/*
 * Writes the report as tab-separated text: a header line of friendly names, then one line per row,
 * flushed each time. setSheet and setOutputStream must come before beginReport, which uses the
 * element list and the writer they set.
 */
package org.syronor.easyMining.engine.impl;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.engine.ReportView;

public class CsvReportView implements ReportView{

	public void setSheet(ReportSheet sheet) {
		this.visibleElements=sheet.listAllVisibleElements();

	}

	public void beginReport() {
		//第一行输出列头
		int i=0;
		Iterator itr=this.visibleElements.iterator();
		while(itr.hasNext()){
			if(i>0)
				out.print('\t');
			ReportElement element=(ReportElement)itr.next();
			out.print(element.getFriendlyName());
			i++;
		}
		out.println();
		out.flush();

	}

	public void processHeadParagraphs(Collection paragraphs) {

	}

	public void beforeRow(long currentRow) {

	}

	/**
	 * A tab goes before every cell except one at index 0 of the visible elements. An element not
	 * in the list (index -1) gets no tab either.
	 */
	public void processCell(long row, ReportElement element, String value) {
		int index=this.visibleElements.indexOf(element);
		if(index>0) out.print('\t');
		out.print(value);
	}

	public void afterRow(long currentRow) {
		out.println();
		out.flush();
	}

	public void endReport(Collection footerCells){
		
	}

	public void setOutputStream(OutputStream os) {
		// Autoflush is on, so each println also flushes.
		out=new PrintWriter(os,true);
	}

	private PrintWriter out=null;
	private List visibleElements=null;

}
