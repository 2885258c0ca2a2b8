/*
 * Checks the connection settings read from the Environment singleton: DBMS name, URL, user and
 * password must equal fixed values, so changing the configuration breaks these tests.
 */
package org.syronor.easyMining.junit;

import junit.framework.TestCase;

import org.syronor.easyMining.cfg.Environment;

public class TestEnvironment extends TestCase {
	public void testGetDBMS(){
		String dbms = Environment.getInstance().getConnectionDbms ();
		assertEquals( dbms , "asa");
	}
	public void testGetURL(){
		String url = Environment.getInstance().getConnectionUrl ();
		assertEquals(url,"jdbc:odbc:school");
	}
	public void testGetConnectionInfo(){
		String user = Environment.getInstance().getConnectionUser ();
		assertEquals(user, "dba");
		String password = Environment.getInstance().getConnectionPassword ();
		assertEquals(password,"sql");
	}

}
