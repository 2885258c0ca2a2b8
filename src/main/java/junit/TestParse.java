/*
 * Checks that Double.parseDouble reads "123.23" exactly; the date-format test only builds a
 * formatter and an expected string and asserts nothing.
 */
package junit;

import java.text.SimpleDateFormat;

import junit.framework.TestCase;

public class TestParse extends TestCase {

	public void testDouble_parseDouble() {
		String s="123.23";
		// Expected value, parsed value, tolerance.
		assertEquals(123.23D,Double.parseDouble(s),0D);
	}
	
	public void testDateFormat() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String expectValue = "2003-01-01";
	}
}
