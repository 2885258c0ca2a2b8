/*
 * Holds the value, column span, style, data type and format of a footer or group cell, and
 * serializes the span, alignment, border and value as a col element.
 */
package org.syronor.easyMining.domain;

/**
 * 表格单元格类，用于脚注行和分组行。
 * 
 */
public class TableCell {

	private String value = "";
	/**
	 * The span is one column unless set; ReportTestCase uses the two-argument constructor to build
	 * a three-column footer label.
	 */
	private int colSpan = 1;
	private ElementStyle style = new ElementStyle();
	private DataType dataType = DataType.CHAR;
	private String format = "";

	public TableCell() {
	}

	public TableCell(String value) {
		setValue(value);
	}

	public TableCell(String value, int colSpan) {
		setValue(value);
		setColSpan(colSpan);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public ElementStyle getStyle() {
		return style;
	}

	public void setStyle(ElementStyle style) {
		this.style = style;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * 与ReportSheetUtil读取的//reportSheet/footer/row/col格式一致，值不做转义。
	 */
	public String asXml() {
		// Only colSpan, align and border become attributes; dataType and format are not written.
		return new StringBuffer().append("<col colSpan=\"").append(colSpan).append("\" align=\"")
				.append(style.getAlign()).append("\" border=\"").append(style.getBorder()).append("\">")
				.append(value).append("</col>").toString();
	}
}
