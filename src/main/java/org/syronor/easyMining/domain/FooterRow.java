/*
 * Collects table cells in insertion order under a position marker, normal by default, and renders
 * them as one XML row element wrapping each cell's own XML.
 */
package org.syronor.easyMining.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 脚注行记录类
 * 
 *
 */
public class FooterRow {

	public static final String NORMAL = "normal";
	public static final String LAST_PAGE = "lastPage";

	/**
	 * 添加一个单元格
	 * 
	 * @param tableCell
	 */
	public void addTableCell(TableCell tableCell) {
		cells.add(tableCell);
	}

	/**
	 * 列出所有单元格
	 * 
	 * @return 单元格列表
	 */
	public Collection listTableCells() {
		// The returned list is a read-only view, so later adds or removeAllCells show through it.
		return Collections.unmodifiableList(cells);
	}

	/**
	 * 设置脚注行位置，该属性，定义了脚注行的位置，可能的取值为：
	 * normal,lastPage normal表示在主体表格之后，作为普通行显示在页面中。
	 * lastPage表示在主体表格最后一页的后面。
	 * 
	 * @param position
	 */
	public void setPosition(String position) {
		// Any string is accepted, and asXml writes the stored value into the row's position
		// attribute.
		this.position = position;
	}

	/**
	 * 得到脚注位置
	 * 
	 * @return 脚注位置标记
	 */
	public String getPosition() {
		return position;
	}

	public void removeAllCells() {
		cells.clear();
	}

	public String asXml() {
		StringBuffer xml = new StringBuffer();
		xml.append("<row position=\"").append(position).append("\">");
		// Cells appear in the order they were added.
		for (Iterator itr = cells.iterator(); itr.hasNext();) {
			TableCell cell = (TableCell) itr.next();
			xml.append(cell.asXml());
		}
		xml.append("</row>");

		return xml.toString();
	}

	private String position = NORMAL;
	private List cells = new ArrayList();
}
