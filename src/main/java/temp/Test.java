/*
 * Prints the string after replaceAll swaps its "#date" token for a fixed digit string.
 */
package temp;

public class Test {
	public static void main(String[] args) {
		String s = "abc#date测试";
		s = s.replaceAll("#date", "20070101");
		System.out.println(s);
	}
}
