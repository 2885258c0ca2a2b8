/*
 * Checks that the DecimalFormat pattern 0 prints a long with no decimal point.
 */
package org.syronor.easyMining.junit;

import java.text.DecimalFormat;

import junit.framework.TestCase;

public class TestDecimalFormat extends TestCase {

	public void test(){
		DecimalFormat df = new DecimalFormat ("0");
		assertEquals("100",df.format (100L));
	}

}
