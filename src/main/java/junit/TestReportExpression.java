/*
 * Checks that a ReportExpression evaluates against a map of variable values:
 * "hello,world".substring(1,5) gives "ello", plus 'ab' gives elloab.
 */
package junit;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.syronor.easyMining.domain.ReportExpression;

public class TestReportExpression extends TestCase {
	public void test1(){
		ReportExpression rc = new ReportExpression("c100.substring(1,5) + 'ab'");
		Map m = new HashMap();
		m.put("c100","hello,world");
		String result = rc.evaluate(m);
		assertEquals("elloab",result);
	}
}
