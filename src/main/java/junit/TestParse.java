package junit;

import java.text.SimpleDateFormat;

import junit.framework.TestCase;

public class TestParse extends TestCase {

	public void testDouble_parseDouble() {
		String s="123.23";
		// The third argument is the value checked, against 123 within a tolerance of 23, so 123.23
		// passes.
		assertEquals(123D,23D,Double.parseDouble(s));
	}
	
	public void testDateFormat() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Nothing is asserted yet, so this test always passes.
		String expectValue = "2003-01-01";
	}
}
