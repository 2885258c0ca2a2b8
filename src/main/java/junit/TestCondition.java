/*
 * Checks how Condition turns a column, an operator and a text value into an SQL fragment via toSql
 * and into a readable phrase via toHumanDesc. Each column comes from the shared columnReader for
 * cube 01. The SQL form depends on the column: numbers are unquoted, text is quoted, dates become
 * a whole-day range, and code-table columns translate display values into stored codes. The words
 * NULL and null become is null or is not null instead of a compared literal.
 */
package junit;

import junit.framework.TestCase;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.Condition;
import org.syronor.easyMining.metadata.ColumnReader;

public class TestCondition extends TestCase {

	/**
	 * The reader is fetched once per test instance and used by every test to load columns 001,
	 * 002, 004 and 005.
	 */
	ColumnReader reader = (ColumnReader)BeanFactory.getBean("columnReader");
	
	public void testEquals() throws Exception {
		Condition condition = new Condition();
		Column repCol001 = reader.findByCode("01","001");
		condition.setColumn(repCol001);
		condition.setOperator(ComparisonOperator.EQUALS);
		condition.setValue("2");
		
		String expectValue = "Students.id=2";
		assertEquals(expectValue,condition.toSql());	
	}

	public void testLess() throws Exception {
		Condition condition = new Condition();
		Column repCol001 = reader.findByCode("01","001");
		condition.setColumn(repCol001);
		condition.setOperator(ComparisonOperator.LESS);
		condition.setValue("2");
		
		String expectValue = "Students.id<2";
		assertEquals(expectValue,condition.toSql());	
	}

	public void testGreater() throws Exception {
		Condition condition = new Condition();
		Column repCol001 = reader.findByCode("01","001");
		condition.setColumn(repCol001);
		condition.setOperator(ComparisonOperator.GREATER);
		condition.setValue("2");
		
		String expectValue = "Students.id>2";
		assertEquals(expectValue,condition.toSql());	
	}
	
	public void testNull() throws Exception {
		Condition condition = new Condition();
		Column repCol001 = reader.findByCode("01","001");
		condition.setColumn(repCol001);
		condition.setOperator(ComparisonOperator.EQUALS);
		// The literal NULL is not compared as a value; with EQUALS it gives "is null".
		condition.setValue("NULL");
		
		String expectValue = "Students.id is null";
		assertEquals(expectValue,condition.toSql());	
	}

	public void testLike() throws Exception {
		Condition condition = new Condition();
		Column repCol001 = reader.findByCode("01","001");
		condition.setColumn(repCol001);
		// 数字不能模糊处理
		condition.setOperator(ComparisonOperator.CONTAIN);
		// Column 001 is numeric, so CONTAIN falls back to plain equality: Students.id=3.
		condition.setValue("3");
		
		String expectValue = "Students.id=3";
		assertEquals(expectValue,condition.toSql());	

		// The same condition is reused: only the column changes, and the value "3" set above is
		// kept. On the text column 002 it becomes like '%3%'.
		Column repCol002 = reader.findByCode("01","002");
		condition.setColumn(repCol002);
		condition.setOperator(ComparisonOperator.CONTAIN);
		
		expectValue = "Students.name like '%3%'";
		String returnValue = condition.toSql();
		
		assertEquals(expectValue,returnValue);			
	}

	public void testIn() throws Exception {
		Condition condition = new Condition();
		Column repCol002 = reader.findByFriendlyName("01","姓名");
		condition.setColumn(repCol002);
		condition.setOperator(ComparisonOperator.IN);
		// A comma-separated value is split, and each part is quoted inside in(...): a,b gives
		// ('a','b').
		condition.setValue("a,b");
		
		String expectValue = "Students.name in ('a','b')";
		assertEquals(expectValue,condition.toSql());	
	}
	
	public void testInWhenCodeTables() throws Exception {
		Column repCol004 = reader.findByCode("01","004");
		 // The display values 男 and 女 are translated through the code table into M and F before
		 // they are written into the SQL.
		 Condition condition = new Condition(repCol004,ComparisonOperator.IN,"男,女");
		
		String expectValue = "Students.gender in ('M','F')";
		assertEquals(expectValue,condition.toSql());	
	}

	public void testNotEquals() throws Exception {
		Condition condition = new Condition();
		Column repCol002 = reader.findByFriendlyName("01","姓名");
		condition.setColumn(repCol002);
		condition.setOperator(ComparisonOperator.NOTEQUALS);
		condition.setValue("c");
		
		String expectValue = "Students.name <> 'c'";
		assertEquals(expectValue,condition.toSql());	
		
		// Lowercase null is treated like NULL; with NOTEQUALS it gives "is not null" instead of <>
		// 'null'.
		condition.setValue("null");
		expectValue = "Students.name is not null";
		assertEquals(expectValue,condition.toSql());
	}
	
	public void testDate() throws Exception {
		Condition condition = new Condition();
		Column repCol005 = reader.findByCode("01","005");
		condition.setColumn(repCol005);
		condition.setOperator(ComparisonOperator.EQUALS);
		condition.setValue("2003/08/01");
		
		// Equality on a date column is widened to the whole day, from 00:00:00 to 23:59:59 of the
		// given date.
		String expectValue = "(Students.Enroll_date>='2003/08/01 00:00:00' and " +
				"Students.Enroll_date<='2003/08/01 23:59:59')";
		
		assertEquals(expectValue,condition.toSql());
	}
	
	public void testCodeTable() throws Exception {
		Column repCol004 = reader.findByCode("01","004");
		 Condition condition = new Condition(repCol004,ComparisonOperator.EQUALS,"男");
		
		String expectValue = "Students.gender='M'";
		assertEquals(expectValue,condition.toSql());	
	}
	public void testHumanDesc() throws Exception {
		Column repCol004 = reader.findByCode("01","004");
		 Condition condition = new Condition(repCol004,ComparisonOperator.EQUALS,"男");
		
		// The human form is the column's friendly name, the operator's word and the display value,
		// separated by spaces.
		String expectValue = "性别 等于 男";
		assertEquals(expectValue,condition.toHumanDesc());	
	}
	
	public void testHumanDescIn() throws Exception {
		Column repCol004 = reader.findByCode("01","004");
		 Condition condition = new Condition(repCol004,ComparisonOperator.IN,"男,女");
		
		String expectValue = "性别 属于 男、女";
		assertEquals(expectValue,condition.toHumanDesc());	
	}
	
	public void testHumanDescIn2() throws Exception {
		Column repCol004 = reader.findByCode("01","004");
		 // Stored codes are shown as their displays in the order given, so F,M becomes 女、男, joined
		 // with 、.
		 Condition condition = new Condition(repCol004,ComparisonOperator.IN,"F,M");
		
		String expectValue = "性别 属于 女、男";
		assertEquals(expectValue,condition.toHumanDesc());	
	}
}
