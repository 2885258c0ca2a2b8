/*
 * Checks the cube and column readers from BeanFactory against the sample metadata: one cube, 01,
 * over STUDENTS with six columns, plus lookups by code, by friendly name and through code tables.
 * Unknown cube or column codes are expected to give null, not an exception.
 */
package org.syronor.easyMining.metadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.domain.DataType;

public class MetadataReaderTest extends TestCase {

	private CubeReader cubeReader = (CubeReader) BeanFactory.getBean("cubeReader");

	private ColumnReader columnReader = (ColumnReader) BeanFactory.getBean("columnReader");

	public void testCubeReader() {
		assertEquals(1, cubeReader.findAll().size());
		Cube cube = cubeReader.findByCode("01");
		assertEquals("学生列表", cube.getName());
		assertEquals("STUDENTS", cube.getTableName());
		// An empty where clause is read as an empty string, not null.
		assertEquals("", cube.getWhereClause());
		assertNull(cubeReader.findByCode("99"));
	}

	public void testColumnReader() {
		List codes = new ArrayList();
		for (Iterator itr = columnReader.findAllByCubeCode("01").iterator(); itr.hasNext();) {
			codes.add(((Column) itr.next()).getColCode());
		}
		assertEquals(6, codes.size());
		assertEquals(6, columnReader.findAllVisibleByCubeCode("01").size());
		// Unknown cube 99 returns null rather than an empty list.
		assertNull(columnReader.findAllByCubeCode("99"));

		Column col = columnReader.findByCode("01", "003");
		assertEquals("Depts.name", col.getExpression());
		assertEquals("DEPTS", col.getAdditionTable());
		// Column 003 carries its extra table and its join condition.
		assertEquals("STUDENTS.DEPT_ID=DEPTS.ID", col.getAdditionCondition());
		assertNull(columnReader.findByCode("01", "123"));

		// The friendly name 入学日期 leads to column 005, a datetime shown as yyyy/MM/dd.
		col = columnReader.findByFriendlyName("01", "入学日期");
		assertEquals("005", col.getColCode());
		assertEquals(DataType.DATETIME, col.getDataType());
		assertEquals("yyyy/MM/dd", col.getFormat());
		assertEquals("A", columnReader.findByCode("01", "099").getColType());
	}

	public void testCodeTableAndValuesRef() {
		Column gender = columnReader.findByCode("01", "004");
		assertEquals("男", gender.getDisplayByValue("M"));
		assertEquals("F", gender.getDataByDisplay("女"));
		// Rotation values are data values, in code-table order.
		assertEquals("[M, F]", gender.getRotateColumnValues().toString());
		// 003没有码表，取值来自valuesRef的查询
		assertEquals("[MATH, PHYSICS]", columnReader.findByCode("01", "003").getRotateColumnValues().toString());
	}
}
