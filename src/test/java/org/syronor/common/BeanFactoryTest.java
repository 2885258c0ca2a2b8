/*
 * Checks that beans are cached by default, that prototype beans are new on each call, and that
 * unknown names throw ObjectNotFoundException.
 */
package org.syronor.common;

import junit.framework.TestCase;

import org.syronor.easyMining.dialect.ORADialect;

public class BeanFactoryTest extends TestCase {

	public void testSingletonsAndPrototypes() {
		assertTrue(BeanFactory.getBean("dialect") instanceof ORADialect);
		assertSame(BeanFactory.getBean("dialect"), BeanFactory.getBean("dialect"));
		// 报表视图保存每个报表的状态，singleton="false"
		assertNotSame(BeanFactory.getBean("easyMining.html"), BeanFactory.getBean("easyMining.html"));
	}

	public void testUndefinedName() {
		try {
			BeanFactory.getBean("postShowCondition");
			fail();
		} catch (ObjectNotFoundException e) {
			// The index is positive because the name follows the message prefix.
			assertTrue(e.getMessage().indexOf("postShowCondition") > 0);
		}
	}
}
