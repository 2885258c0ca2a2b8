/*
 * Reads connection settings from the Environment singleton and checks each one against fixed
 * expected values: DBMS, JDBC URL, user and password.
 */
package junit;

import junit.framework.TestCase;

import org.syronor.easyMining.cfg.Environment;

public class TestEnvironment extends TestCase {
	
	/**
	 * The expected values must match whatever configuration Environment loads; a different
	 * configuration makes these tests fail.
	 */
	public void testGetDBMS() {
		String dbms = Environment.getInstance().getConnectionDbms();
		assertEquals(dbms,"asa");
	}
    
	public void testGetURL() {
		String url = Environment.getInstance().getConnectionUrl();
		assertEquals(url,"jdbc:odbc:school");
	}

	
	public void testGetConnectionInfo() {
		String user = Environment.getInstance().getConnectionUser();
		assertEquals(user,"dba");
		
    	String password = Environment.getInstance().getConnectionPassword();
    	assertEquals(password,"sql");
	}

}
