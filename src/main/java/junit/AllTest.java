package junit;

import junit.framework.TestResult;
import junit.framework.TestSuite;

public class AllTest extends TestSuite {
    
    public void run(TestResult result) {
    	// TestEnvironment is added on the first run only, and the suite's tests then run.
    	if (testCount() == 0) {
    		addTestSuite(TestEnvironment.class);
    	}
    	super.run(result);
    }
}
