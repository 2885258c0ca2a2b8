/*
 * Confirms that the pattern "0" prints a long with no decimal part, so 100 prints as 100.
 */
package junit;

import java.text.DecimalFormat;

import junit.framework.TestCase;

public class TestDecimalFormat extends TestCase {
	public void test() {
		DecimalFormat df = new DecimalFormat("0");
		assertEquals("100",df.format(100L));
	}
}
