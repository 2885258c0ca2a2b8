/*
 * JUnit checks of ReportSheet's in-memory handling of compute fields, conditions and orders on
 * column 005 of cube 01, looked up through the columnReader bean from BeanFactory. setUp runs
 * before each test and registers a min compute field on that column. testGetMeasure then expects
 * an equal ComputeField back for the same column.
 */
package junit;

import junit.framework.TestCase;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.ComputeField;
import org.syronor.easyMining.domain.Condition;
import org.syronor.easyMining.domain.Order;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.util.OrderSequence;
import org.syronor.easyMining.metadata.ColumnReader;

public class TestReportSheet  extends TestCase {
	/**
	 * JUnit 3 builds a new instance for each test method, so each test gets its own empty sheet
	 * before setUp fills it.
	 */
	ReportSheet sheet = new ReportSheet();
	Column col005 = null;
	public void setUp(){
		ColumnReader reader = (ColumnReader)BeanFactory.getBean("columnReader");
		col005 = reader.findByCode("01","005");
		sheet.registerComputeField("Enroll_Date_Min", col005,"min");
	}
	public void testGetMeasure(){
		ComputeField expectValue = new  ComputeField(col005,"min");
		assertEquals(expectValue,sheet.getComputeField(col005));
	}
	
	public void testPreCondition(){
		Condition condition = new Condition(col005,ComparisonOperator.EQUALS,":date");
		sheet.addPreCondition(condition);
		// The condition's value ":date" refers to report parameter date, and setting that
		// parameter afterwards is expected to change the stored condition's value.
		sheet.setReportParameter("date","2003/01/01");
		condition = (Condition)sheet.listAllConditions().get(0);
		assertEquals("2003/01/01",condition.getValue());
	}
	public void testOrders(){
		Order order = new Order(col005,OrderSequence.DESC);
		sheet.addOrder(order);
		Order o1 = (Order)sheet.listAllOrders().get(0);
		assertEquals(col005,o1.getColumn());
	}
}
