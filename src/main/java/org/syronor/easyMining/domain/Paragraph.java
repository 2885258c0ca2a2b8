/*
 * Holds the text and style of one head paragraph, both set by default, and renders them as a
 * paragraph element with font-size and align attributes.
 */
package org.syronor.easyMining.domain;

/**
 * 段落类，报表头中的一段文字。
 * 
 */
public class Paragraph {

	/**
	 * Starts as an empty string, so a paragraph built without text renders an empty element body.
	 */
	private String text = "";
	private ElementStyle style = new ElementStyle();

	public Paragraph() {
	}

	public Paragraph(String text) {
		setText(text);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ElementStyle getStyle() {
		return style;
	}

	public void setStyle(ElementStyle style) {
		this.style = style;
	}

	/**
	 * 与ReportSheetUtil.parseXmlDefination读取的//reportSheet/head/paragraph格式一致，文字不做转义。
	 */
	public String asXml() {
		return new StringBuffer().append("<paragraph font-size=\"").append(style.getFontSize())
				.append("\" align=\"").append(style.getAlign()).append("\">").append(text)
				.append("</paragraph>").toString();
	}
}
