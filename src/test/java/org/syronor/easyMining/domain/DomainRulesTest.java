/*
 * Checks ReportSheet cloning, formula evaluation over a name-to-value map, and equality of
 * extension columns, using columns of cube 01 from the columnReader bean.
 */
package org.syronor.easyMining.domain;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.metadata.ColumnReader;

/**
 * 报表的复制、公式计算和列的比较。
 */
public class DomainRulesTest extends TestCase {

	private ColumnReader colReader = (ColumnReader) BeanFactory.getBean("columnReader");

	public void testCloneKeepsConditions() throws Exception {
		ReportSheet sheet = new ReportSheet();
		sheet.addPreCondition(new Condition(colReader.findByCode("01", "002"), ComparisonOperator.EQUALS, "LISI"));
		ReportSheet copy = (ReportSheet) sheet.clone();
		// The copy reports the precondition that was added before cloning.
		assertEquals(1, copy.listAllConditions().size());
		assertEquals("LISI", ((Condition) copy.listAllConditions().get(0)).getValue());
	}

	/**
	 * 数值结果的公式返回其值，而不是空串
	 */
	public void testNumericFormula() {
		Map values = new HashMap();
		values.put("a", new Integer(2));
		values.put("b", new Integer(3));
		// With a = 2 and b = 3, the sum 5 and the product 6 come back as strings.
		assertEquals("5", new ReportExpression("a + b").evaluate(values));
		assertEquals("6", new ReportCompute("a * b").evaluate(values));
	}

	/**
	 * 扩展列没有列编码，与普通列比较时不相等
	 */
	public void testExtendsColumnEquality() {
		Column id = colReader.findByCode("01", "001");
		Column count = id.createExtendsColumn("count");
		assertFalse(id.equals(count));
		// Two extension columns made with the same name compare equal.
		assertTrue(count.equals(id.createExtendsColumn("count")));
	}
}
