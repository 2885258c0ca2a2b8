/*
 * Checks the column metadata that the columnReader bean returns for cube "01". It covers listing,
 * lookup by column code and by friendly name, the derived aggregate column, and mapping of stored
 * values to display text through a code table.
 */
package org.syronor.easyMining.junit;

import java.util.Collection;

import junit.framework.TestCase;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.DataType;
import org.syronor.easyMining.metadata.ColumnReader;

public class TestColumnReader extends TestCase {
		public void testReportColumnReader (){
			ColumnReader reader = (ColumnReader) BeanFactory.getBean("columnReader");
			// Every lookup takes the cube code first, then the column code or friendly name.
			Collection list = reader.findAllByCubeCode ("01");
			assertNotNull ("It must not be null",list);
			assertTrue ("It's size must greater 0",list.size() > 0);
			Column repCol = reader.findByCode ("01","001");
			assertNotNull(repCol);
			assertEquals(repCol.getFriendlyName (), "学号");
			assertEquals("001", repCol.getColCode ());
			assertEquals("Students.id",repCol.getExpression ());
			assertEquals(repCol.getDataType (),DataType.NUMBER);
			
			repCol = reader.findByCode("01","005");
			assertEquals("yyyy/MM/dd",repCol.getFormat ());

			repCol = reader.findByFriendlyName ("01","学号");
			assertNotNull(repCol);
			assertEquals(repCol.getFriendlyName (), "学号");
			assertEquals("001", repCol.getColCode ());
			assertEquals("Students.id",repCol.getExpression ());
			assertEquals(repCol.getDataType (),DataType.NUMBER);
			// createExtendsColumn wraps the expression in the given function, so Students.id
			// becomes sum(Students.id), and appends a suffix to the friendly name.
			repCol = repCol.createExtendsColumn ("sum");
			assertNotNull(repCol);
			assertEquals(repCol.getFriendlyName (), "学号合计");
			assertEquals("sum(Students.id)",repCol.getExpression ());
		}

	public void testCodeTable () {
		ColumnReader reader = (ColumnReader) BeanFactory.getBean("columnReader");
		Column repCol = reader.findByCode ("01","004");
		// A value with a code-table entry maps to its display text.
		assertEquals("男", repCol.getDisplayByValue("M"));
		// A value with no entry, such as 1, comes back unchanged.
		assertEquals("1", repCol.getDisplayByValue("1"));
	}
}
