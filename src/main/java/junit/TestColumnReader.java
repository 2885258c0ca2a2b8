/*
 * Reads column metadata for cube 01 through the Spring-style "columnReader" bean and checks the
 * fields of known columns. Lookups go by column code or by friendly name, and both should return
 * the same column. The test also derives an aggregate column and resolves code-table displays.
 */
package junit;

import java.util.Collection;

import junit.framework.TestCase;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.DataType;
import org.syronor.easyMining.metadata.ColumnReader;

public class TestColumnReader extends TestCase {

	/**
	 * 检验获得基本信息
	 */
	public void testReportColumnReader() {
		ColumnReader reader = (ColumnReader)BeanFactory.getBean("columnReader");
		// Every column of cube 01 is fetched first; the list must be non-null and not empty before
		// single lookups are checked.
		Collection list = reader.findAllByCubeCode("01");
		assertNotNull("It must not be null",list);
		assertTrue("It's size must greater 0",list.size()>0);
		Column repCol = reader.findByCode("01","001");
		assertNotNull(repCol);
		assertEquals(repCol.getFriendlyName(),"学号");
		assertEquals("001",repCol.getColCode());
		assertEquals("Students.id",repCol.getExpression());
		assertEquals(repCol.getDataType(),DataType.NUMBER);
		
		repCol = reader.findByCode("01","005");
		assertEquals("yyyy/MM/dd",repCol.getFormat());
				
		// The lookup by friendly name must give the same code, expression and type that the code
		// lookup gave for 001.
		repCol = reader.findByFriendlyName("01","学号");
		assertNotNull(repCol);
		assertEquals(repCol.getFriendlyName(),"学号");
		assertEquals("001",repCol.getColCode());
		assertEquals("Students.id",repCol.getExpression());
		assertEquals(repCol.getDataType(),DataType.NUMBER);
		
		// Deriving with "sum" wraps the expression as sum(Students.id) and appends 合计 to the
		// friendly name, giving 学号合计.
		repCol = repCol.createExtendsColumn("sum");
		assertNotNull(repCol);
		assertEquals(repCol.getFriendlyName(),"学号合计");
		assertEquals("sum(Students.id)",repCol.getExpression());
	}
	
	public void testCodeTable() {
		ColumnReader reader = (ColumnReader)BeanFactory.getBean("columnReader");
		Column repCol = reader.findByCode("01","004");
		// Column 004 has a code table: the stored value M displays as 男, while 1 has no entry and
		// comes back unchanged.
		assertEquals("男",repCol.getDisplayByValue("M"));
		assertEquals("1",repCol.getDisplayByValue("1"));
	}
}
