package junit;

import junit.framework.TestResult;
import junit.framework.TestSuite;

public class AllTest extends TestSuite {
    static java.lang.Class environmentClass;
    
    public void run(TestResult result) {
    	// The class is looked up by name once and cached in the static field, so later runs reuse
    	// it without another lookup.
    	addTestSuite(environmentClass == null ? (environmentClass = loadClass("org.syronor.easyMining.cfg.Environment")) : environmentClass);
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
