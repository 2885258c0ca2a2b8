/*
 * Checks the SQL text produced for rotation and for date conditions, using columns built by hand
 * rather than by the metadata readers. The rotation case expects upper-cased SQL with one
 * conditional sum per code-table entry. The date cases check the to_date and to_char wrapping.
 */
package org.syronor.easyMining.engine;

import java.util.ArrayList;
import java.util.Collection;

import junit.framework.TestCase;

import org.syronor.easyMining.dialect.ORADialect;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.Condition;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.domain.DataType;

public class SQLGeneratorTest extends TestCase {

	/**
	 * Builds a column in cube 01 with its code, expression, data type and column type set, and
	 * other fields left at their defaults.
	 */
	private Column column(String code, String expression, DataType type, String colType) {
		Column col = new Column();
		col.setCubeCode("01");
		col.setColCode(code);
		col.setExpression(expression);
		col.setDataType(type);
		col.setColType(colType);
		return col;
	}

	public void testRotateColumnWithCodeTable() {
		Cube cube = new Cube("01", "学生列表");
		cube.setTableName("students");
		// A null where clause adds no WHERE to the expected SQL.
		cube.setWhereClause(null);
		Column dept = column("003", "Depts.name", DataType.CHAR, "C");
		Column count = column("099", "count(*)", DataType.NUMBER, "A");
		Column gender = column("004", "Students.gender", DataType.CHAR, "C");
		// Code-table entries are data:display pairs separated by semicolons; their order, M then
		// F, sets the order of the sum columns.
		gender.setCodeTable("M:男;F:女");

		Collection cols = new ArrayList();
		cols.add(gender);
		cols.add(dept);
		cols.add(count);
		SQLGenerator generator = new SQLGenerator(cube);
		generator.setColumnList(cols);
		generator.setRotateColumn(gender);

		// The rotation column leaves the select list and the group by. The other columns keep
		// their order, and each code value adds SUM(CASE WHEN ... THEN 1 ELSE 0 END).
		assertEquals("SELECT DEPTS.NAME,COUNT(*),"
				+ "SUM(CASE WHEN STUDENTS.GENDER='M' THEN 1 ELSE 0 END),"
				+ "SUM(CASE WHEN STUDENTS.GENDER='F' THEN 1 ELSE 0 END)"
				+ " FROM STUDENTS GROUP BY DEPTS.NAME", generator.generate());
	}

	public void testDateConditionThroughDialectBean() throws Exception {
		Column date = column("005", "Students.enroll_date", DataType.DATETIME, "C");
		Condition condition = new Condition(date, ComparisonOperator.EQUALS, "2004/09/01");
		// EQUALS on a date expands to the whole day, from 00:00:00 to 23:59:59.
		assertEquals("(Students.enroll_date>=to_date('2004/09/01 00:00:00','yyyy/mm/dd hh24:mi:ss')"
				+ " and Students.enroll_date<=to_date('2004/09/01 23:59:59','yyyy/mm/dd hh24:mi:ss'))",
				condition.toSql());
	}

	/**
	 * 参数为列名时按列转换，不当作字符串常量
	 */
	public void testDateTimeOfColumn() {
		// With false, the argument is treated as a column, so it is formatted with to_char first
		// and then parsed back with to_date.
		assertEquals("to_date(to_char(Students.enroll_date,'yyyy/mm/dd hh24:mi:ss'),'yyyy/mm/dd hh24:mi:ss')",
				new ORADialect().stringToDateTime("Students.enroll_date", false));
	}
}
