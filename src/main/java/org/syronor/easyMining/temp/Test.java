/*
 * Replaces the #date placeholder in a fixed string and prints the result.
 */
package org.syronor.easyMining.temp;

public class Test {
	public static void main(String[] args) {
		String s = "abc#date测试";
		s = s.replaceAll("#date","20070101");
		System.out.println(s);
	}
}
