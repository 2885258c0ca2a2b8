/*
 * Holds display settings for a report element, each starting from a default: center alignment,
 * font size 9, border 1 and font family 宋体.
 */
package org.syronor.easyMining.domain;

/**
 * 元素样式类
 * 
 *
 */
public class ElementStyle {

	private Align align = Align.CENTER;// 对齐方式。值为left；right；center；缺省值为center
	private final static int DefaultFontSize = 9;
	private int fontSize = DefaultFontSize;// 字体大小，单位为磅。缺省值为9
	private int border = 1;// 是否加边框。缺省值为1
	private final static String DefaultFontFamily = "宋体";
	private String fontFamily = DefaultFontFamily;// 字体族。值为"黑体","楷体_GB2312","Times New Roman"
													// ,"宋体"等。缺省值为"宋体"。

	public void setAlign(Align align) {
		// A null alignment is ignored, so align is never null; the other setters store any value
		// without checks.
		if (align != null)
			this.align = align;
	}

	public Align getAlign() {
		return align;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public int getBorder() {
		return border;
	}

	public void setBorder(int border) {
		this.border = border;
	}

}
