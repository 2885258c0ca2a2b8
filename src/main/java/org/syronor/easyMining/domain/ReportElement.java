/*
 * Wraps a column with per-report display settings: style, friendly name, visibility, format,
 * width, rotate flag and decoration. Format, decoration and friendly name act as overrides that
 * fall back to the column's own value when unset, and setting the column also picks the alignment.
 */
package org.syronor.easyMining.domain;

/**
 * 报表元素类
 * 
 *
 */
public class ReportElement {

	private Column repCol;

	/**
	 * Leaves the column null, so setColumn must be called before the fallback getters or asXml are
	 * used.
	 */
	public ReportElement() {
		/* nothing */
	}

	public ReportElement(Column col) {
		setColumn(col);
	}

	public Column getColumn() {
		return repCol;
	}

	public void setColumn(Column repCol) {
		if (repCol==null){
			throw new IllegalArgumentException("参数不可为null");
		}
		this.repCol = repCol;
		// NUMBER columns align right and every other type aligns left; this runs on each setColumn
		// call and overwrites any alignment set earlier through getStyle.
		if (repCol.getDataType().equals(DataType.NUMBER)) {
			style.setAlign(Align.RIGHT);
		} else {
			style.setAlign(Align.LEFT);
		}
		// The name is copied only while none is set, so after replacing the column the first
		// column's friendly name is kept.
		if (friendlyName == null) {
			friendlyName = repCol.getFriendlyName();
		}
	}

	/**
	 * 取得该实例的ElementStyle实例
	 * 
	 * @return ElementStyle实例
	 */
	public ElementStyle getStyle() {
		return style;
	}

	/**
	 * 判断该报表元素是否可见。
	 * 
	 * @return boolean 可见为true
	 */
	public boolean isVisibleInTable() {
		return visibleInTable;
	}

	/**
	 * 设置该报表元素是否可见。
	 * 
	 * @param visible
	 *            可见为true
	 */
	public void setVisibleInTable(boolean visible) {
		this.visibleInTable = visible;
	}

	/**
	 * 设置元素显示格式
	 * 
	 * @param format
	 *            格式描述
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * 获取数值格式
	 * 
	 * @return 格式描述
	 */
	public String getFormat() {
		// The empty-string default means no override: with format "" this returns the column's
		// format.
		return format.equals("") ? repCol.getFormat() : format;
	}

	/**
	 * 设置友好名称
	 * 
	 * @param friendlyName
	 */
	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	/**
	 * 得到友好名称
	 * 
	 * @return 列名称
	 */
	public String getFriendlyName() {
		return friendlyName != null ? friendlyName : repCol.getFriendlyName();
	}

	/**
	 * 获取该元素的显示宽度。单位为px;
	 * 
	 * @return 显示宽度.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * 设置显示宽度。单位为px;。
	 * 
	 * @param width
	 *            显示宽度
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * 判断该元素是否为旋转。
	 * 
	 * @return 旋转开关
	 */
	public boolean isRotate() {
		return rotateSwitch;
	}

	/**
	 * 设置旋转开关。旋转的作用是将列的维度转移到行的维度显示。
	 * 
	 * @param rotateSwitch
	 *            旋转开关
	 */
	public void setRotate(boolean rotateSwitch) {
		this.rotateSwitch = rotateSwitch;
	}

	/**
	 * @return 返回 decoration。
	 */
	public String getDecoration() {
		return decoration.equals("") ? repCol.getDecoration() : decoration;
	}

	/**
	 * @param changeType
	 *            要设置的 decoration。
	 */
	public void setDecoration(String changeType) {
		// Null and empty are ignored, so once a decoration is set the column fallback cannot come
		// back through this setter.
		if (changeType == null || changeType.equals("")) {
			return;
		}
		this.decoration = changeType;
	}

	public String asXml() {
		// Only column code, alignment and rotate flag are written; other settings are not
		// serialized.
		return new StringBuffer().append("<field code=\"").append(repCol.getColCode()).append("\" align=\"")
				.append(style.getAlign()).append("\" rotate=\"").append(rotateSwitch).append("\"/>").toString();
	}

	private ElementStyle style = new ElementStyle();
	private String friendlyName = null;
	private boolean visibleInTable = true;
	private String format = "";
	private int width = 0;
	private boolean rotateSwitch = false;
	private String decoration = "";

}
