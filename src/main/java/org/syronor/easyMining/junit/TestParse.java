package org.syronor.easyMining.junit;

import java.text.SimpleDateFormat;

import junit.framework.TestCase;

public class TestParse extends TestCase {

	public void testDouble_parseDouble() {
		String s = "123.23";
		// The three-argument assertEquals here reads as expected 123.0, actual 23.0, with the
		// parsed value as the tolerance.
		assertEquals (123.0, 23.0, Double.parseDouble (s));
	}
	public void testDateFormat(){
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
		// Nothing is asserted, so this test always passes.
		String expectValue = "2003-01-01";
	}
}
