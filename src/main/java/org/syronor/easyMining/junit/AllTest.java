package org.syronor.easyMining.junit;

import junit.framework.TestResult;
import junit.framework.TestSuite;

public class AllTest extends TestSuite{

	/**
	 * Overrides run itself, so calling this only registers the Environment class and executes no
	 * tests.
	 */
	public void run(TestResult testResult){
		addTestSuite (org.syronor.easyMining.cfg.Environment.class);
	}
}
