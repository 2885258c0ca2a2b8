/*
 * Checks how CellFormatter turns a ReportElement and a raw value into display text, for a date, a
 * number and a percentage. The date case takes its pattern from the element's column (column 005
 * of cube 01). The number cases set a pattern directly on the element.
 */
package junit;

import java.util.Calendar;

import junit.framework.TestCase;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Align;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.engine.CellFormatter;
import org.syronor.easyMining.metadata.ColumnReader;

public class TestCellFormatter extends TestCase {
	ColumnReader reader = (ColumnReader) BeanFactory.getBean("columnReader");
	
	public void testDate() {
		Column col = reader.findByCode("01","005");
		ReportElement element = new ReportElement();
		element.setColumn(col);
		element.getStyle().setAlign(Align.RIGHT);
		Calendar c = Calendar.getInstance();
		// Calendar months start at zero, so month 1 is February and the formatted date is
		// 2003/02/01.
		c.set(2003,1,1);
		assertEquals("2003/02/01",CellFormatter.format(element,c.getTime()));
	}
	
	public void testDouble() {
		ReportElement element = new ReportElement();
		element.setFormat("0.00");
		assertEquals("678.00",CellFormatter.format(element,678D));
	}

	public void testPercent() {
		ReportElement element = new ReportElement();
		element.setFormat("0.00%");
		// Percent patterns multiply the value by 100, so 0.115 prints as 11.50%.
		assertEquals("11.50%",CellFormatter.format(element,0.115D));
	}
}
