/*
 * JUnit checks of a pattern that matches a hash sign followed by exactly three digits anywhere in
 * mixed text.
 */
package junit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

public class TestRegexPattern extends TestCase {
	Pattern pattern = Pattern.compile("\\#\\d\\d\\d");
	public void testTrue(){
		Matcher matcher = pattern.matcher("#02a中国#010原理");
		assertTrue(matcher.find());
	}

	public void testFalse(){
		Matcher matcher = pattern.matcher("Tst#01aCeb");
		assertFalse(matcher.find());
	}
	
	public void testPrint(){
		String text = "#02a中国#010原理abc#030#060";
		Matcher matcher = pattern.matcher(text);
		// Each find(index) resumes at the previous match's end, so matches never overlap; this
		// text prints #010, #030 and #060, while #02a is skipped.
		for (int index=0;matcher.find(index);index=matcher.end()){
			System.out.println(text.substring(matcher.start(),matcher.end()));
		}
	}
}
