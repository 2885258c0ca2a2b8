package org.syronor.easyMining.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列类
 * 
 *
 */
public class Group {

	public Group(Column col) {
		this.col = col;
	}

	public Column getColumn() {
		return col;
	}

	/**
	 * 添加单元格
	 * 
	 * @param cell
	 *            单元格
	 */
	public void addTableCell(TableCell cell) {
		cells.add(cell);
	}

	/**
	 * 列出所有单元格。
	 * 
	 * @return 单元格列表
	 */
	public List listAllCells() {
		// Returns the live internal list, so callers can change this group's cells directly.
		return cells;
	}

	/**
	 * 设置Group列对应的footer行显示在头部还是底部。
	 * 
	 * @param position
	 *            位置标识
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * 得位置标识。
	 * 
	 * @return 位置标识
	 * 
	 */
	public String getPosition() {
		return position;
	}

	private Column col;
	private List cells = new ArrayList();

	/**
	 * Default is "before". setPosition stores any string without checking it.
	 */
	private String position = "before";// 可用值:in，before，after,
}
