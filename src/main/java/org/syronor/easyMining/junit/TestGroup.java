/*
 * Checks that grouping a ReportSheet by one column marks only that column as grouped and makes
 * hasGroups true.
 */
package org.syronor.easyMining.junit;

import junit.framework.TestCase;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.Group;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.metadata.ColumnReader;

public class TestGroup extends TestCase {
	private ColumnReader colReader = (ColumnReader) BeanFactory
			.getBean("columnReader");
	
	public void testInGroup(){
		Column repCol001 = colReader.findByCode ("01","001");
		Column repCol002 = colReader.findByCode ("01","002");
		
		ReportSheet sheet = new ReportSheet();
		Group g  = new Group(repCol001);
		sheet.addGroup(g);
		assertTrue(sheet.isInGroup(repCol001) );
		// Column 002 is in no group, so isInGroup must be false even though it comes from the same
		// cube.
		assertFalse(sheet.isInGroup(repCol002) );
		assertTrue(sheet.hasGroups () );
	}

}
