/*
 * Checks a pattern for '#' plus three digits: it matches once in mixed text, finds nothing when
 * only two digits follow, and yields each match in turn in the loop.
 */
package org.syronor.easyMining.junit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

public class TestRegexPattern extends TestCase{

    Pattern pattern = Pattern.compile("\\#\\d\\d\\d");
    
    public void testTrue() {        
        Matcher matcher = pattern.matcher("#02a中国#010原理");
        assertTrue(matcher.find());        
    }

    public void testFalse() {       
        Matcher matcher = pattern.matcher("Tst#01aCeb");
        assertFalse(matcher.find());
    }

    public void testPrint() {
        String text = "#02a中国#010原理abc#030#060";
        Matcher matcher = pattern.matcher(text);
        // Each find(i) restarts from the previous match's end, printing "#010", "#030" and "#060"
        // in turn.
        for (int i = 0 ; matcher.find(i) ; i = matcher.end() ) {
            System.out.println(text.substring(matcher.start(),matcher.end()));
        }
    }    
}
