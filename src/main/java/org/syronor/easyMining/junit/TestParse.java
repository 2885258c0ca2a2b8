package org.syronor.easyMining.junit;

import java.text.SimpleDateFormat;

import junit.framework.TestCase;

public class TestParse extends TestCase {

	public void testDouble_parseDouble() {
		String s = "123.23";
		// The three-argument assertEquals reads as expected, actual (the parsed value), tolerance.
		assertEquals (123.23, Double.parseDouble (s), 0.0);
	}
	public void testDateFormat(){
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
		// Nothing is asserted, so this test always passes.
		String expectValue = "2003-01-01";
	}
}
