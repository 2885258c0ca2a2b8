/*
 * Evaluates a text expression against a map that binds the name c100: "hello,world".substring(1,5)
 * is "ello", so appending 'ab' must give "elloab".
 */
package org.syronor.easyMining.junit;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.syronor.easyMining.domain.ReportCompute;

public class TestReportCompute extends TestCase {
	
    public void test1() {
        ReportCompute rc = new ReportCompute("c100.substring(1,5) + 'ab'");
        Map m = new HashMap();
        m.put("c100","hello,world");
        String result = rc.evaluate(m);
        assertEquals("elloab",result);
    }
}
