/*
 * Base class for the report tests. It looks up columns of cube 01 through the columnReader bean,
 * builds ReportSheets from lists of column codes, and runs them through Query into a byte array.
 * text() decodes that output as GBK, while run() lets a test set up the Query first, as the paging
 * tests do.
 */
package org.syronor.easyMining.engine;

import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.Paragraph;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.easyMining.metadata.ColumnReader;
import org.syronor.easyMining.metadata.CubeReader;

/**
 * 在样例库的cube 01上建报表并通过Query输出。
 */
public abstract class ReportTestCase extends TestCase {

	protected ColumnReader colReader = (ColumnReader) BeanFactory.getBean("columnReader");

	protected Column column(String colCode) {
		return colReader.findByCode("01", colCode);
	}

	protected ReportSheet sheet(String[] colCodes) {
		ReportSheet sheet = new ReportSheet();
		sheet.setTitle("学生列表");
		// The cube comes from the cubeReader bean; elements keep the order of colCodes.
		sheet.setCube(((CubeReader) BeanFactory.getBean("cubeReader")).findByCode("01"));
		for (int i = 0; i < colCodes.length; i++) {
			sheet.addElement(new ReportElement(column(colCodes[i])));
		}
		return sheet;
	}

	/**
	 * 001 002 005 004，段落含#001，脚注为跨三列的合计和#sum_001
	 */
	protected ReportSheet studentSheet() {
		ReportSheet sheet = sheet(new String[] { "001", "002", "005", "004" });
		sheet.addParagraph(new Paragraph("Students list"));
		sheet.addParagraph(new Paragraph("First #001"));
		// sum_001 totals column 001 over the whole report and is shown through the #sum_001 footer
		// cell.
		sheet.registerComputeField("sum_001", column("001"), "sum");
		// The label spans three columns, so the sum sits under the fourth column, 004.
		sheet.addFooterCell(new TableCell("合计", 3));
		sheet.addFooterCell(new TableCell("#sum_001"));
		return sheet;
	}

	protected byte[] run(Query query, String style) throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The stream and style are set before execute, which writes the whole report into os.
		query.setOutputStream(os);
		query.setOutputStyle(style);
		query.execute();
		return os.toByteArray();
	}

	protected String text(ReportSheet sheet, String style) throws Exception {
		return new String(run(Query.createQuery(sheet), style), "GBK");
	}
}
