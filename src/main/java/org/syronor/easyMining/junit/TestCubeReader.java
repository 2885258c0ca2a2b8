/*
 * Checks that the cubeReader bean lists cubes and that cube "01" carries its name, table name
 * STUDENTS and an empty where clause.
 */
package org.syronor.easyMining.junit;

import java.util.Collection;

import junit.framework.TestCase;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.metadata.CubeReader;

public class TestCubeReader extends TestCase {
	/**
	 * Empty override; the test needs no fixture.
	 */
	public void setUp(){
	}
	public void testReportInfoReader (){
		CubeReader reader = (CubeReader) BeanFactory.getBean("cubeReader");
		Collection list = reader.findAll ();
		assertNotNull (list);		
		Cube repInfo = reader.findByCode("01");
		assertNotNull (repInfo);
		assertEquals(repInfo.getName(),"学生列表");
		assertEquals(repInfo.getTableName (), "STUDENTS");
		assertEquals(repInfo.getWhereClause (),"" );
	}

}
