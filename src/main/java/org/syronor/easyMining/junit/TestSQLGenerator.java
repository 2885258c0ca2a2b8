/*
 * Specifies the SQL text SQLGenerator builds from a cube plus column, condition, order, rotate and
 * summary settings, by comparing generate() with exact strings. Each case looks columns up by cube
 * and column code through beans, passes lists to a new generator via setters and calls generate(),
 * sometimes twice or after changing the list. The expected strings fix the shape: joins between
 * the cube's tables form the first parenthesised where group, user conditions follow in a second
 * group after "and", aggregates push plain columns into group by, and conditions on an aggregate
 * go to having.
 */
package org.syronor.easyMining.junit;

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
     * Both readers are bean lookups made when each test instance is built.
     */
    private CubeReader cubeReader = (CubeReader)BeanFactory.getBean("cubeReader");
    private ColumnReader columnReader = (ColumnReader)BeanFactory.getBean("columnReader");
    /**
     * Field initialisers run in declaration order, so cubeReader is already set here; moving this
     * line above it would make the lookup throw a NullPointerException.
     */
    private Cube repInfo = cubeReader.findByCode("01");

    
    public void testGenerate() {
        // select students.id,students.name from students
        Column repCol001 = columnReader.findByCode("01","001"); 
        Column repCol002 = columnReader.findByCode("01","002"); 
        Collection colList = new ArrayList();
        colList.add(repCol001);
        colList.add(repCol002);
        // With only STUDENTS columns, the from clause holds one table and no where clause is
        // expected.
        SQLGenerator generator = new SQLGenerator(repInfo);
        generator.setColumnList(colList);
        // Selected names keep the Students form, while the from clause uses upper-case STUDENTS.
        String expectValue = "select Students.id,Students.name from STUDENTS";
        assertEquals(expectValue,generator.generate());

        // select students.id,students.name,depts.name from students,depts where students.dept_id=depts.id
        Column repCol003 = columnReader.findByCode("01","003"); 
        // Column 003 is added to the list already handed over, without calling setColumnList
        // again. The expected SQL now names DEPTS and opens the where clause with the upper-case
        // join between the two tables.
        colList.add(repCol003);
        expectValue = "select Students.id,Students.name,Depts.name from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID)";        
        assertEquals(expectValue,generator.generate());            
    }
    
    public void testOnCommonColumn() {
    	Column repCol001 = columnReader.findByCode("01","001"); 
        Collection colList = new ArrayList();
        colList.add(repCol001);
        SQLGenerator generator = new SQLGenerator(repInfo);
        generator.setColumnList(colList);
        // With 001 alone, the expected SQL uses select distinct, while 001 with 002 in
        // testGenerate does not. testColumnInConditionButColList and testSubStr also expect
        // distinct for a single plain column.
        String expectValue = "select distinct Students.id from STUDENTS";
        assertEquals(expectValue,generator.generate());
    }
    
    public void testGenerateCount() {
        // select depts.name,count(students.id) from students,depts where (students.dept_id = depts.id) group by depts.name
        Column repCol003 = columnReader.findByCode("01","003"); 
        Collection colList = new ArrayList();
        colList.add(repCol003);
        Column repCol001 = columnReader.findByCode("01","001"); 
        // createExtendsColumn("count") derives an aggregate column from 001, rendered as
        // count(Students.id); the plain Depts.name then has to appear in group by.
        Column repColCount = repCol001.createExtendsColumn("count");
        colList.add(repColCount);
        SQLGenerator generator = new SQLGenerator(repInfo);
        generator.setColumnList(colList);   
        String expectValue = "select Depts.name,count(Students.id) from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) group by Depts.name";        
        assertEquals(expectValue,generator.generate());
    }
    
    public void testCondition() {
        // select students.id,students.name from students where students.id=1 
        Column repCol001 = columnReader.findByCode("01","001");
        Collection colList = new ArrayList();
        colList.add(repCol001);
        Column repCol002 = columnReader.findByCode("01","002");
        colList.add(repCol002);
        // The condition is filled through setters here; later tests use the three-argument
        // constructor for the same column, operator and value.
        Condition condition = new Condition();
        condition.setColumn(repCol001);
        condition.setOperator(ComparisonOperator.EQUALS);
        condition.setValue("1");
        Collection conditionList = new ArrayList();
        conditionList.add(condition);
        SQLGenerator generator = new SQLGenerator(repInfo);
        generator.setColumnList(colList);
        generator.setConditionList(conditionList);
        // Value "1" on column 001 is expected unquoted, in its own parenthesised group; in
        // testSummary, "1" on column 004 is expected quoted.
        String expectValue = "select Students.id,Students.name from STUDENTS where (Students.id=1)";
        assertEquals(expectValue,generator.generate());
        // select students.id,students.name,depts.name from students,depts where students.dept_id=depts.id and students.id=1
        Column repCol003 = columnReader.findByCode("01","003"); 
        colList.add(repCol003);
        // Once DEPTS joins the query, the join group comes first and the user condition group
        // follows after "and".
        expectValue = "select Students.id,Students.name,Depts.name from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) and (Students.id=1)";
        assertEquals(expectValue,generator.generate());
    }
    
    public void testSort() {
        // select students.id,students.name from students where students.id=1 order by id desc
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
        // Order by follows the where clause, uses the same Students.id form as the select list,
        // and renders OrderSequence.DESC as desc.
        String expectValue = "select Students.id,Students.name from STUDENTS where (Students.id=1) order by Students.id desc";
        assertEquals(expectValue,generator.generate());
    }
    
    public void testDateCondition() {
    }
    
    public void testColumnInConditionButColList() {
        // select distinct students.name from students, depts where students.dept_id=depts.id and depts.name ='art' 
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
        
        // Column 003 appears only in the condition, yet the expected SQL still adds DEPTS and its
        // join, so tables must be collected from conditions as well as from selected columns; the
        // value 'art' is quoted.
        String expectValue = "select distinct Students.name from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) and (Depts.name='art')";
        String returnValue = generator.generate();
        assertEquals(expectValue,returnValue);
    }    
    
    public void testTwoCondition() {
        // select students.id,students.name,depts.name from students,depts where students.dept_id=depts.id and (students.id=1 and students.id=2)
        Column repCol001 = columnReader.findByCode("01","001");   
        Column repCol002 = columnReader.findByCode("01","002"); 
        Collection colList = new ArrayList();
        colList.add(repCol001);
        colList.add(repCol002);
        // The generator gets the list before 003 is added and before conditions are set; the
        // expected SQL still includes both.
        SQLGenerator generator = new SQLGenerator(repInfo);
        generator.setColumnList(colList);
        Column repCol003 = columnReader.findByCode("01","003");       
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
        // The two conditions share one parenthesised group joined by "and", placed after the join
        // group.
        String expectValue = "select Students.id,Students.name,Depts.name from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) and (Students.id=1 and Students.id=2)";
        assertEquals(expectValue,generator.generate());
    }    
    
    public void testTwoAdditionTable() {
        // select score.score,depts.name from score,students,depts where score.score>0 and score.student_id=students.id and students.dept_id=depts.id        
        Cube cube = cubeReader.findByCode("02");
        // Columns are looked up under the cube's own code, so codes 001 and 002 name different
        // columns here than in cube 01.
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
    
    public void testRotation() {
        // select students.gender,count(*),
        //     sum(case when depts.name='art' then 1 else 0 end),
        //    sum(case when depts.name='软件开发部' then 1 else 0 end),
        //    sum(case when depts.name='硬件开发部' then 1 else 0 end)    
        // from students,depts where students.dept_id = depts.id group by students.gender
        Cube cube = cubeReader.findByCode("01");
        // In cube 01, codes 004, 099 and 003 render as Students.gender, count(*) and Depts.name in
        // the expected strings.
        Column colSex = columnReader.findByCode("01","004");
        Column colCount = columnReader.findByCode("01","099");
        Column colDept = columnReader.findByCode("01","003");
        List colList = new ArrayList();
        colList.add(colSex);
        colList.add(colCount);
        colList.add(colDept);
        SQLGenerator g = new SQLGenerator(cube);
        g.setColumnList(colList);
        // Rotating on 003 removes it from the select list and group by and puts one sum(case when
        // ... then 1 else 0 end) per department value in its place, in the order shown; count(*)
        // stays.
        g.setRotateColumn(colDept);        
        String expectValue = "select Students.gender,count(*),sum(case when Depts.name='Art' then 1 else 0 end),sum(case when Depts.name='软件开发部' then 1 else 0 end)," +
                             "sum(case when Depts.name='硬件开发部' then 1 else 0 end) from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) group by Students.gender";
        assertEquals(expectValue,g.generate());
        expectValue = "select Students.gender,count(*),sum(case when Depts.name='Art' then 1 else 0 end),sum(case when Depts.name='软件开发部' then 1 else 0 end)," +
                             "sum(case when Depts.name='硬件开发部' then 1 else 0 end) from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) group by Students.gender";
        // A second generate() on the same generator must return the same text, so rotation may not
        // leave state that alters the next call.
        assertEquals(expectValue,g.generate());
        
    }
    
    public void testNewRotation() {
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
        //  select students.gender,count(*),depts.name from students,depts where students.dept_id=depts.id
        //    group by students.gender,depts.name
        String expectValue = "select Students.gender,count(*),Depts.name from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) group by Students.gender,Depts.name";
        // Without a rotate column, the same three columns come out plainly: Depts.name stays
        // selected and joins Students.gender in group by. The second call checks that the result
        // is stable.
        assertEquals(expectValue,g.generate());
        assertEquals(expectValue,g.generate());
    }
    
    public void testRotation2() {
        // select students.gender,count(*),
        //     sum(case when depts.name='art' then 1 else 0 end),
        //    sum(case when depts.name='软件开发部' then 1 else 0 end),
        //    sum(case when depts.name='硬件开发部' then 1 else 0 end)    
        // from students,depts where students.dept_id = depts.id group by students.gender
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
        // Here 003 precedes 099 in the list, yet count(*) still comes before the sum(case ...)
        // columns, giving the same text as testRotation: the rotated sums follow the other columns
        // whatever the list order.
        g.setRotateColumn(colDept);
        String expectValue = "select Students.gender,count(*),sum(case when Depts.name='Art' then 1 else 0 end)," +
                "sum(case when Depts.name='软件开发部' then 1 else 0 end),sum(case when Depts.name='硬件开发部' then 1 else 0 end) " +
                "from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) group by Students.gender";
        assertEquals(expectValue,g.generate());
    }
    
    public void testRotationByCodeTable() {
        // select depts.name,count(*),sum(case when students.gender='F' then 1 else 0 end),sum(case when students.gender='M' then 1 else 0 end)
        // from students,depts where students.dept_id=depts.id group by depts.name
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
        // Rotating on gender instead yields one sum(case ...) each for 'F' and 'M'. Depts.name
        // takes the first select position and the group by, although 004 is first in the list.
        g.setRotateColumn(colSex);
        String expectValue = "select Depts.name,count(*),sum(case when Students.gender='F' then 1 else 0 end),sum(case when Students.gender='M' then 1 else 0 end)" +
                " from STUDENTS,DEPTS where (STUDENTS.DEPT_ID=DEPTS.ID) group by Depts.name";
        assertEquals(expectValue,g.generate());
    }
    
    public void testAggregate() {
        // select students.gender,count(*) from students group by students.gender
        Cube cube = cubeReader.findByCode("01");
        Column colSex = columnReader.findByCode("01","004");
        Column colCount = columnReader.findByCode("01","099");
        List colList = new ArrayList();
        colList.add(colSex);
        colList.add(colCount);
        SQLGenerator g = new SQLGenerator(cube);
        g.setColumnList(colList);
        // Column 099 renders as count(*); with gender beside it, the SQL groups by gender and has
        // no where clause, since only STUDENTS is involved.
        String expectValue = "select Students.gender,count(*) from STUDENTS group by Students.gender";
        assertEquals(expectValue,g.generate());
    }
    
    public void testAggregate2() {
        // select count(*),students.gender from students group by students.gender
        Cube cube = cubeReader.findByCode("01");
        Column colSex = columnReader.findByCode("01","004");
        Column colCount = columnReader.findByCode("01","099");
        List colList = new ArrayList();
        colList.add(colCount);
        colList.add(colSex);
        SQLGenerator g = new SQLGenerator(cube);
        g.setColumnList(colList);
        // Select order follows the column list, so count(*) comes first; group by still lists only
        // the plain column.
        String expectValue = "select count(*),Students.gender from STUDENTS group by Students.gender";
        assertEquals(expectValue,g.generate());
    }
    
    public void testAggregateCondition() {
        // select count(*),students.gender from students group by students.gender having count(*)>1
        Cube cube = cubeReader.findByCode("01");
        Column colSex = columnReader.findByCode("01","004");
        Column colCount = columnReader.findByCode("01","099");
        List colList = new ArrayList();
        colList.add(colCount);
        colList.add(colSex);
        Collection conditions = new ArrayList();
        // A condition on aggregate column 099 is expected in a having clause after group by, not
        // in where, with 1 unquoted.
        conditions.add(new Condition(colCount,ComparisonOperator.GREATER,"1"));
        SQLGenerator g = new SQLGenerator(cube);
        g.setColumnList(colList);
        g.setConditionList(conditions);
        String expectValue = "select count(*),Students.gender from STUDENTS group by Students.gender having count(*)>1";
        assertEquals(expectValue,g.generate());
    }
    
    public void testSummary() {
        // select count(*) from students where students.gender='1'
        Cube cube = cubeReader.findByCode("01");
        Column colSex = columnReader.findByCode("01","004");
        Column colCount = columnReader.findByCode("01","099");
        List colList = new ArrayList();        
        colList.add(colCount);
        colList.add(colSex);
        Collection conditionList = new ArrayList();
        conditionList.add(new Condition(colSex,ComparisonOperator.EQUALS,"1"));
        SQLGenerator g = new SQLGenerator(cube);
        g.setColumnList(colList);        
        // With 099 as the summary column, the expected select keeps only count(*), and gender
        // leaves both the select list and group by. The gender condition still applies in where,
        // with '1' quoted.
        g.setSummaryColumn(colCount);
        g.setConditionList(conditionList);
        String expectValue = "select count(*) from STUDENTS where (Students.gender='1')";
        assertEquals(expectValue,g.generate());
    }
    
    public void testSubStr() {
        // The column is built by hand rather than read. Its expression is expected verbatim in the
        // select list in place of a table.column name, and as the only column it makes the select
        // distinct.
        Column col = new Column();
        col.setColCode("003");
        col.setDataType(DataType.CHAR);
        col.setColType("C");
        col.setExpression("substr(1,2)");
        // "&comma;" in the extra condition is expected to become a literal comma, and the
        // condition is written in upper case in the where clause.
        col.setAdditionCondition("substr(1&comma;2)='2'");
        List colList = new ArrayList();
        colList.add(col);
        // repInfo is cube 01, which puts STUDENTS in the from clause although no table is set on
        // this column.
        SQLGenerator g = new SQLGenerator(repInfo);
        g.setColumnList(colList);
        String expectValue = "select distinct substr(1,2) from STUDENTS where (SUBSTR(1,2)='2')";
        assertEquals(expectValue,g.generate());
    }
}
