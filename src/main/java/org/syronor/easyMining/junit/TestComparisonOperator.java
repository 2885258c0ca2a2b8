/*
 * Checks that ComparisonOperator.findAll returns nine operators and that iteration starts with
 * EQUALS.
 */
package org.syronor.easyMining.junit;

import java.util.Collection;

import junit.framework.TestCase;

import org.syronor.easyMining.domain.ComparisonOperator;

public class TestComparisonOperator extends TestCase {
	public void testFindAll(){
		Collection list = ComparisonOperator.findAll();
		assertNotNull(list);
		assertEquals(9,list.size () );
	}
	public void testEquals (){
		assertEquals(ComparisonOperator.EQUALS, ComparisonOperator.findAll ().iterator().next() );
	}
}
