/*
 * Loads the cube with code 01 through the "cubeReader" bean and checks its name, its table name
 * and its empty where clause.
 */
package junit;

import java.util.Collection;

import junit.framework.TestCase;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.metadata.CubeReader;

public class TestCubeReader extends TestCase {

	/**
	 * setUp is left empty, so each test fetches its own reader.
	 */
	public void setUp() {
	}

	/**
	 * 检验获得基本信息
	 */
	public void testReportInfoReader() {
		CubeReader reader = (CubeReader)BeanFactory.getBean("cubeReader");
		Collection list = reader.findAll();
		assertNotNull(list);
		Cube repInfo = reader.findByCode("01");
		assertNotNull(repInfo);
		assertEquals(repInfo.getName(),"学生列表");
		assertEquals(repInfo.getTableName(),"STUDENTS");
		// A cube with no filter reports an empty string here, not null.
		assertEquals(repInfo.getWhereClause(),"");
	}
}
