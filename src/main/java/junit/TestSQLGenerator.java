/*
 * JUnit checks of the exact SQL text that SQLGenerator builds for a cube from a column list plus
 * optional conditions, orders, a rotate column and a summary column. Each test fetches column
 * metadata by cube and column code through reader beans from BeanFactory, sets the lists on a new
 * generator and compares generate() to a fixed string, so spacing, case and clause order all
 * matter. The expectations spell out the generator's rules: tables and join conditions come in for
 * columns used in select or in conditions, aggregate columns bring group by, conditions on
 * aggregates go to having, and a rotate column becomes one sum(case ...) per value.
 */
package junit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import junit.framework.TestCase;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.Condition;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.domain.DataType;
import org.syronor.easyMining.domain.Order;
import org.syronor.easyMining.domain.util.OrderSequence;
import org.syronor.easyMining.engine.SQLGenerator;
import org.syronor.easyMining.metadata.ColumnReader;
import org.syronor.easyMining.metadata.CubeReader;

public class TestSQLGenerator extends TestCase {
	/**
	 * Field initializers run in order, so cubeReader is set before repInfo is read as cube 01; the
	 * readers come from the shared BeanFactory when each test instance is built.
	 */
	private CubeReader cubeReader = (CubeReader)BeanFactory.getBean("cubeReader");
	private ColumnReader columnReader = (ColumnReader)BeanFactory.getBean("columnReader");
	private Cube repInfo = cubeReader.findByCode("01");
	public void testGenerate(){
		Column repCol001 = columnReader.findByCode("01","001");
		Column repCol002 = columnReader.findByCode("01","002");

		Collection colList = new ArrayList();
		colList.add(repCol001);
		colList.add(repCol002);
		SQLGenerator generator = new SQLGenerator(repInfo);
		generator.setColumnList(colList);	
		String expectValue = "select Students.id,Students.name from STUDENTS";		
		assertEquals(expectValue,generator.generate());
		Column repCol003 = columnReader.findByCode("01","003");
		// Column 003 is added to colList after setColumnList; the next generate is expected to
		// include it, bringing in DEPTS and the STUDENTS.DEPT_ID=DEPTS.ID join in a where clause.
		colList.add(repCol003);
		expectValue = "select Students.id,Students.name,Depts.name from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID)";				
		assertEquals(expectValue,generator.generate());
	}	
	
	public void testOnCommonColumn(){
		Column repCol001 = columnReader.findByCode("01","001");
		Collection colList = new ArrayList();
		colList.add(repCol001);
		SQLGenerator generator = new SQLGenerator(repInfo);
		generator.setColumnList(colList);	
		// With only column 001 selected the expected SQL adds distinct, unlike the two-column
		// select in testGenerate.
		String expectValue = "select distinct Students.id from STUDENTS";		
		assertEquals(expectValue,generator.generate());
	}
	public void testGenerateCount(){
		Column repCol003 = columnReader.findByCode("01","003");
		Collection colList = new ArrayList();
		colList.add(repCol003);
		Column repCol001 = columnReader.findByCode("01","001");
		// createExtendsColumn("count") makes column 001 appear as count(Students.id), and the
		// plain column Depts.name then goes into group by.
		Column repColCount = repCol001.createExtendsColumn("count");
		colList.add(repColCount);
	
		SQLGenerator generator = new SQLGenerator(repInfo);
		generator.setColumnList(colList);	
		String expectValue = "select Depts.name,count(Students.id) from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) group by Depts.name";		
		assertEquals(expectValue,generator.generate());
	}	
	public void testCondition(){
		Column repCol001 = columnReader.findByCode("01","001");
		Collection colList = new ArrayList();
		colList.add(repCol001);
		Column repCol002 = columnReader.findByCode("01","002");
		colList.add(repCol002);
		Condition condition = new Condition();
		condition.setColumn(repCol001);
		condition.setOperator(ComparisonOperator.EQUALS);
		condition.setValue("1");
		Collection conditionList = new ArrayList();
		conditionList.add(condition);
		SQLGenerator generator = new SQLGenerator(repInfo);
		generator.setColumnList(colList);
		generator.setConditionList(conditionList);
		// The condition stands in its own parentheses; value 1 is written unquoted here, while
		// testColumnInConditionButColList expects 'art' in quotes for Depts.name.
		String expectValue = "select Students.id,Students.name from STUDENTS where (Students.id=1)";								
		assertEquals(expectValue,generator.generate());
		// 在列中增加部门字段，条件部分的 SQL 不变
		Column repCol003 = columnReader.findByCode("01","003");
		colList.add(repCol003);		
		// Once the join is present, the join condition comes first and the user condition follows
		// after and, each group in its own parentheses.
		expectValue = "select Students.id,Students.name,Depts.name from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) and (Students.id=1)";				
		assertEquals(expectValue,generator.generate());
	}
	
	public void testSort(){
		Column repCol001 = columnReader.findByCode("01","001");
		Collection colList = new ArrayList();
		colList.add(repCol001);
		Column repCol002 = columnReader.findByCode("01","002");
		colList.add(repCol002);
		Condition condition = new Condition();
		condition.setColumn(repCol001);
		condition.setOperator(ComparisonOperator.EQUALS);
		condition.setValue("1");
		Collection conditionList = new ArrayList();
		conditionList.add(condition);
		Order order = new Order(repCol001,OrderSequence.DESC);
		Collection orderList = new ArrayList();
		orderList.add(order);
		SQLGenerator generator = new SQLGenerator(repInfo);
		generator.setColumnList(colList);
		generator.setConditionList(conditionList);
		generator.setOrderList(orderList);
		// The order clause follows where and names the column expression with desc for
		// OrderSequence.DESC.
		String expectValue = "select Students.id,Students.name from STUDENTS where (Students.id=1) order by Students.id desc";								
		assertEquals(expectValue,generator.generate());
	}
	
	public void testDateCondition(){
	}	
	public void testColumnInConditionButColList(){
		Collection colList = new ArrayList();
		Column repCol002 = columnReader.findByCode("01","002");
		colList.add(repCol002);
		Column repCol003 = columnReader.findByCode("01","003");
		Condition condition = new Condition();
		condition.setColumn(repCol003);
		condition.setOperator(ComparisonOperator.EQUALS);
		condition.setValue("art");
		Collection conditionList = new ArrayList();
		conditionList.add(condition);
		SQLGenerator generator = new SQLGenerator(repInfo);
		generator.setColumnList(colList);

		generator.setConditionList(conditionList);
		// Column 003 is used only in the condition, yet DEPTS and its join are still expected in
		// from and where; with Students.name as the single selected column, distinct appears.
		String expectValue = "select distinct Students.name from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) and (Depts.name='art')";														
		String returnValue = generator.generate();		
		assertEquals(expectValue,returnValue);			
		
	}
	public void testTwoCondition(){
	Column repCol001 = columnReader.findByCode("01","001");
	Column repCol002 = columnReader.findByCode("01","002");

	Collection colList = new ArrayList();
	colList.add(repCol001);
	colList.add(repCol002);	
		SQLGenerator generator = new SQLGenerator(repInfo);
		generator.setColumnList(colList);
		Column repCol003 = columnReader.findByCode("01","003");
		// colList is extended after setColumnList, as in testGenerate, so Depts.name is expected
		// in the output.
		colList.add(repCol003);
		Collection conditionList = new ArrayList();
		Condition condition1 = new Condition();
		condition1.setColumn(repCol001);
		condition1.setOperator(ComparisonOperator.EQUALS);
		condition1.setValue("1");
		conditionList.add(condition1);

		Condition condition2 = new Condition();
		condition2.setColumn(repCol001);
		condition2.setOperator(ComparisonOperator.EQUALS);
		condition2.setValue("2");			
		conditionList.add(condition2);
		generator.setConditionList(conditionList);

		// Both conditions on the same column share one pair of parentheses joined by and, placed
		// after the join condition.
		String expectValue = "select Students.id,Students.name,Depts.name from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) and (Students.id=1 and Students.id=2)";												
				
		assertEquals(expectValue,generator.generate());		
	}
	
	public void testTwoAdditionTable(){
		// Cube 02 starts from SCORE and reaches DEPTS through STUDENTS; its fixed filter
		// SCORE.SCORE>0 and both join links are expected in one parenthesised group, in that
		// order.
		Cube cube = cubeReader.findByCode("02");
		Column col001 = columnReader.findByCode(cube.getCode(),"001");
		Column col002 = columnReader.findByCode(cube.getCode(),"002");
		
		List list = new ArrayList();
		list.add(col001);
		list.add(col002);
		SQLGenerator generator = new SQLGenerator(cube);
		generator.setColumnList(list);
		String expectValue = "select score.score,Depts.name from SCORE,STUDENTS,DEPTS where (SCORE.SCORE>0 and SCORE.STUDENT_ID=STUDENTS.ID and STUDENTS.DEPT_ID=DEPTS.ID)";														
	
		assertEquals(expectValue,generator.generate());	
	
	
	}
	
	public void testRotation(){
		Cube cube = cubeReader.findByCode("01");
		Column colSex = columnReader.findByCode("01","004");
		Column colCount = columnReader.findByCode("01","099");
		Column colDept = columnReader.findByCode("01","003");
		
		List colList = new ArrayList();
		colList.add(colSex);
		colList.add(colCount);
		colList.add(colDept);
		SQLGenerator g = new SQLGenerator(cube);
		g.setColumnList(colList);
		// Rotating on column 003 replaces Depts.name with one sum(case when ... then 1 else 0 end)
		// per department value, in the order shown, and leaves it out of group by; column 099
		// comes out as count(*).
		g.setRotateColumn(colDept);
		String expectValue = "select Students.gender,count(*),sum(case when Depts.name='Art' then 1 else 0 end),sum(case when Depts.name='软件开发部' then 1 else 0 end),sum(case when Depts.name='硬件开发部' then 1 else 0 end) from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) group by Students.gender";
		assertEquals(expectValue,g.generate());
		// generate is called a second time with the same expected text, so repeated calls must not
		// pile up extra columns or clauses.
		expectValue = "select Students.gender,count(*),sum(case when Depts.name='Art' then 1 else 0 end),sum(case when Depts.name='软件开发部' then 1 else 0 end),sum(case when Depts.name='硬件开发部' then 1 else 0 end) from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) group by Students.gender";
		assertEquals(expectValue,g.generate());		
	}
	
	public void testNewRotation(){
		Cube cube = cubeReader.findByCode("01");
		Column colSex = columnReader.findByCode("01","004");
		Column colCount = columnReader.findByCode("01","099");
		Column colDept = columnReader.findByCode("01","003");
		
		List colList = new ArrayList();
		colList.add(colSex);
		colList.add(colCount);
		colList.add(colDept);
		SQLGenerator g = new SQLGenerator(cube);
		g.setColumnList(colList);
		// Without setRotateColumn, column 003 stays an ordinary select column and joins the gender
		// in group by.
		String expectValue = "select Students.gender,count(*),Depts.name from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) group by Students.gender,Depts.name";
		assertEquals(expectValue,g.generate());
		// Called twice to check that generate keeps no state that alters the next result.
		assertEquals(expectValue,g.generate());		
	}
	
	public void testRotation2(){
		Cube cube = cubeReader.findByCode("01");
		Column colSex = columnReader.findByCode("01","004");
		Column colCount = columnReader.findByCode("01","099");
		Column colDept = columnReader.findByCode("01","003");
		
		List colList = new ArrayList();
		colList.add(colSex);
		colList.add(colDept);
		colList.add(colCount);
		SQLGenerator g = new SQLGenerator(cube);
		g.setColumnList(colList);
		g.setRotateColumn(colDept);
		// Though column 003 now comes before the count column in colList, the expected text
		// matches testRotation: the case sums still follow count(*).
		String expectValue = "select Students.gender,count(*),sum(case when Depts.name='Art' then 1 else 0 end),sum(case when Depts.name='软件开发部' then 1 else 0 end),sum(case when Depts.name='硬件开发部' then 1 else 0 end) from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) group by Students.gender";
		assertEquals(expectValue,g.generate());		
	}
	
	public void testRotationByCodeTable(){
		Cube cube = cubeReader.findByCode("01");
		Column colSex = columnReader.findByCode("01","004");
		Column colCount = columnReader.findByCode("01","099");
		Column colDept = columnReader.findByCode("01","003");
		
		List colList = new ArrayList();
		colList.add(colSex);
		colList.add(colDept);
		colList.add(colCount);
		SQLGenerator g = new SQLGenerator(cube);
		g.setColumnList(colList);
		g.setRotateColumn(colSex);
		// Rotating on gender instead yields one sum per gender value, F and M, with Depts.name as
		// the grouped column.
		String expectValue = "select Depts.name,count(*),sum(case when Students.gender='F' then 1 else 0 end),sum(case when Students.gender='M' then 1 else 0 end) from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) group by Depts.name";
		assertEquals(expectValue,g.generate());		

	}
	
	public void testAggregate(){
		Cube cube = cubeReader.findByCode("01");
		Column colSex = columnReader.findByCode("01","004");
		Column colCount = columnReader.findByCode("01","099");
		
		List colList = new ArrayList();
		colList.add(colSex);
		colList.add(colCount);
		SQLGenerator g = new SQLGenerator(cube);
		g.setColumnList(colList);
		
		// Column 099 comes out as count(*), so gender is grouped; only STUDENTS is used, so no
		// join appears.
		String expectValue = "select Students.gender,count(*) from STUDENTS group by Students.gender";
		assertEquals(expectValue,g.generate());		

	}
	
	public void testAggregate2(){
		Cube cube = cubeReader.findByCode("01");
		Column colSex = columnReader.findByCode("01","004");
		Column colCount = columnReader.findByCode("01","099");
		
		List colList = new ArrayList();
		colList.add(colCount);
		colList.add(colSex);
		SQLGenerator g = new SQLGenerator(cube);
		g.setColumnList(colList);
		
		// Select order follows colList order, count(*) first here, while group by still lists only
		// the non-aggregate column.
		String expectValue = "select count(*),Students.gender from STUDENTS group by Students.gender";
		assertEquals(expectValue,g.generate());		
	}
	
	public void testAggregateCondition(){
		Cube cube = cubeReader.findByCode("01");
		Column colSex = columnReader.findByCode("01","004");
		Column colCount = columnReader.findByCode("01","099");
		
		List colList = new ArrayList();
		colList.add(colCount);
		colList.add(colSex);		
		
		Collection conditions = new ArrayList();
		// A condition on the count column is expected in a having clause after group by rather
		// than in where.
		conditions.add(new Condition(colCount,ComparisonOperator.GREATER,"1"));
				
		SQLGenerator g = new SQLGenerator(cube);
		g.setColumnList(colList);
		g.setConditionList(conditions);
	
		String expectValue = "select count(*),Students.gender from STUDENTS group by Students.gender having count(*)>1";
		assertEquals(expectValue,g.generate());		
	}
	
	
	public void testSummary(){
		Cube cube = cubeReader.findByCode("01");
		Column colSex = columnReader.findByCode("01","004");
		Column colCount = columnReader.findByCode("01","099");
		
		List colList = new ArrayList();
		colList.add(colCount);
		colList.add(colSex);
		
		Collection conditionList = new ArrayList();
		conditionList.add(new Condition(colSex, ComparisonOperator.EQUALS,"1"));
		
		SQLGenerator g = new SQLGenerator(cube);
		g.setColumnList(colList);
		// With colCount as summary column, the expected select keeps only count(*) and drops
		// gender and group by, yet the gender condition still applies in where, with '1' quoted.
		g.setSummaryColumn(colCount);
		g.setConditionList(conditionList);
		String expectValue = "select count(*) from STUDENTS where (Students.gender='1')";
		assertEquals(expectValue,g.generate());
	}
	
	public void testSubStr(){
		// The column is built by hand rather than read through columnReader, with its own
		// expression and extra condition.
		Column col = new Column();
		col.setColCode("003");
		col.setDataType(DataType.CHAR);
		col.setColType("C");
		col.setExpression("substr(1,2)");
		// The escaped "&comma;" is expected to turn back into a comma, and the extra condition to
		// come out upper-cased as SUBSTR.
		col.setAdditionCondition("substr(1&comma;2)='2'");
		
		List colList = new ArrayList();
		colList.add(col);
		
		SQLGenerator g = new SQLGenerator(repInfo);
		g.setColumnList(colList);
		
		// The expression stands as the select item as written, and the single column brings
		// distinct, as in testOnCommonColumn.
		String expectValue = "select distinct substr(1,2) from STUDENTS where (SUBSTR(1,2)='2')";
		assertEquals(expectValue,g.generate());
	}
}
