/*
 * Runs GenSQLForOracle.main with System.out redirected into a byte buffer and checks that the
 * printed script holds the given insert lines and a "--TbsIncVouch" comment line. The finally
 * block puts back the real System.out even if main throws.
 */
package org.syronor.easyMining.tools;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

public class GenSQLForOracleTest extends TestCase {

	public void testMainPrintsInsertScript() {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			GenSQLForOracle.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String script = bytes.toString();
		assertTrue(script.indexOf("   values('61','TbsAppVouch','','TbsAppVouch')") >= 0);
		assertTrue(script.indexOf("--TbsIncVouch") >= 0);
		assertTrue(script.indexOf("values('005','61',5,'VOUCHNO','TbsAppVouch.VOUCHNO','','','C','N','','N','')") >= 0);
		assertTrue(script.indexOf("values('010','62',10,'VOUCHDATE','TbsDraVouch.VOUCHDATE','','','C','D','','N','')") >= 0);
		assertTrue(script.indexOf("values('015','63',15,'MEMO','TbsIncVouch.MEMO','','','C','C','','N','')") >= 0);
	}
}
