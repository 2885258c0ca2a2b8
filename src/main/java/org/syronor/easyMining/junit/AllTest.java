package org.syronor.easyMining.junit;

import junit.framework.TestResult;
import junit.framework.TestSuite;

public class AllTest extends TestSuite{

	/**
	 * Registers TestEnvironment on the first run, then runs the suite's tests.
	 */
	public void run(TestResult testResult){
		if (testCount() == 0) {
			addTestSuite (TestEnvironment.class);
		}
		super.run(testResult);
	}
}
