/*
 * Checks that CellFormatter.format renders values through a ReportElement: a date by the format of
 * column "005" in cube "01", and numbers by a pattern set on the element itself.
 */
package org.syronor.easyMining.junit;

import java.util.Calendar;

import junit.framework.TestCase;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Align;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.engine.CellFormatter;
import org.syronor.easyMining.metadata.ColumnReader;

public class TestCellFormatter extends TestCase {

	ColumnReader reader = (ColumnReader) BeanFactory
			.getBean("columnReader");

	public void testDate (){
		// expression is date type
		Column col = reader.findByCode ("01","005");
		ReportElement element = new ReportElement ();
		element.setColumn(col);
		element.getStyle().setAlign (Align.RIGHT);

		Calendar c = Calendar.getInstance ();
		// Calendar months are zero-based, so month 1 is February and the expected text is
		// 2003/02/01; the time fields keep the current clock time, which the date pattern does not
		// show.
		c.set(2003,1,1);
		assertEquals ("2003/02/01", CellFormatter.format(element,c.getTime ()));
	}
	public void testDouble(){
		ReportElement element = new ReportElement ();
		element.setFormat("0.00");
		assertEquals ("678.00",CellFormatter.format(element, 678.00d));
	}
	
	public void testPercent(){
		ReportElement element = new ReportElement ();
		element.setFormat("0.00%");
		// The expected text shows the percent pattern scaling by 100, so .115 becomes 11.50%.
		assertEquals ("11.50%",CellFormatter.format (element,.115d));
	}


}
