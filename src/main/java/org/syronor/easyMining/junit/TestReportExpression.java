/*
 * Same check for ReportExpression: with c100 bound to "hello,world", substring(1,5) takes indices
 * 1 to 4 ("ello"), and adding 'ab' gives "elloab".
 */
package org.syronor.easyMining.junit;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.syronor.easyMining.domain.ReportExpression;

public class TestReportExpression extends TestCase {
	
    public void test1() {
        ReportExpression rc = new ReportExpression("c100.substring(1,5) + 'ab'");
        Map m = new HashMap();
        m.put("c100","hello,world");
        String result = rc.evaluate(m);
        assertEquals("elloab",result);
    }
}
