/*
 * Checks the fixed set of comparison operators: findAll returns 9 of them, with EQUALS first.
 */
package junit;

import java.util.Collection;

import junit.framework.TestCase;

import org.syronor.easyMining.domain.ComparisonOperator;

public class TestComparisonOperator extends TestCase {
	public void testFindAll() {
		Collection list = ComparisonOperator.findAll();
		assertNotNull(list);
		assertEquals(9,list.size());
	}

	public void testEquals() {
		// This relies on findAll keeping a stable order in which EQUALS comes first.
		assertEquals(ComparisonOperator.EQUALS,ComparisonOperator.findAll().iterator().next());
	}
}
