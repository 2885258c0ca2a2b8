package junit;

import junit.framework.TestResult;
import junit.framework.TestSuite;

public class AllTest extends TestSuite {
    static java.lang.Class environmentClass;
    
    public void run(TestResult result) {
    	// The test class is looked up by name once and cached in the static field; it is added on
    	// the first run only, and the suite's tests then run.
    	if (testCount() == 0) {
    		addTestSuite(environmentClass == null ? (environmentClass = loadClass("junit.TestEnvironment")) : environmentClass);
    	}
    	super.run(result);
    }
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class surfaces as an error rather than a checked exception, so run needs
            // no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
     }
}
