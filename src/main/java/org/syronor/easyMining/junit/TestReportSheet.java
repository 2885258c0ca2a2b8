/*
 * Exercises a report sheet's registries for compute fields, pre-conditions with named parameters,
 * and orders. setUp fetches column 005 of cube 01 and registers a "min" compute field on it. JUnit
 * 3 builds a new instance for each test method, so every test starts from a fresh sheet holding
 * only that field.
 */
package org.syronor.easyMining.junit;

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

public class TestReportSheet extends TestCase {

    ReportSheet sheet = new ReportSheet();
    Column col005 = null;
    
    public void setUp() {
        ColumnReader reader = (ColumnReader)BeanFactory.getBean("columnReader");
        col005 = reader.findByCode("01","005");
        sheet.registerComputeField("Enroll_Date_Min",col005,"min");
    }
    
    public void testGetMeasure() {
        // The expected value is built without the name passed in setUp, so the match rests on how
        // ComputeField.equals compares the two.
        ComputeField expectValue = new ComputeField(col005,"min");
        assertEquals(expectValue,sheet.getComputeField(col005));
    }
    
    public void testPreCondition() {
        Condition condition = new Condition(col005,ComparisonOperator.EQUALS,":date");
        sheet.addPreCondition(condition);
        // ":date" is a placeholder value; setting the parameter "date" must change what the listed
        // condition reports as its value.
        sheet.setReportParameter("date","2003/01/01");
        condition = (Condition)sheet.listAllConditions().get(0);
        assertEquals("2003/01/01",condition.getValue());
    }
    
    public void testOrders() {
        Order order = new Order(col005,OrderSequence.DESC);
        sheet.addOrder(order);
        Order o1 = (Order)sheet.listAllOrders().get(0);
        assertEquals(col005,o1.getColumn());
    }
}
