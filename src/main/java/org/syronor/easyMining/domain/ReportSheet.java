/*
 * Holds one report definition: its cube, title, head paragraphs, elements, formulas, groups,
 * footer rows, sort orders, string-keyed properties, named compute fields and two condition lists,
 * preset and user-added. Preset conditions can hold ":name" placeholders that setReportParameter
 * fills in, and each user condition also extends the readable conditionsDesc property. Most list
 * methods return read-only views or snapshot copies, so callers change the sheet only through its
 * add, remove and clear methods. asXml writes the definition out as a reportSheet XML document.
 */
package org.syronor.easyMining.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 报表类。
 * 
 *
 */
public class ReportSheet {

	private String id;
	private String version = "1.0";
	private String title;
	/**
	 * Compute fields keyed by name; registering an existing name replaces the earlier field.
	 */
	private Map measureMap = new HashMap();
	private List headParagraphs = new ArrayList();
	private Cube cube;
	private List elementList = new ArrayList();
	/**
	 * Holds ReportExpression formulas added through addCompute, in insertion order.
	 */
	private List reportComputeList = new ArrayList();
	private List groupList = new ArrayList();
	private List footerRows = new ArrayList();
	private List conditionList = new ArrayList();

	/**
	 * Preset conditions, which may carry ":name" placeholder values; user conditions are kept
	 * separately and both feed listAllConditions.
	 */
	private List preConditionList = new ArrayList();
	private List userConditionList = new ArrayList();

	private List orderList = new ArrayList();
	/**
	 * Holds both text settings and other objects; asXml writes only the String values.
	 */
	private Map properties = new HashMap();
	private String customTemplateContent = null;
	private String nativeSql;
	/**
	 * Starts true; it is only stored and returned here.
	 */
	private boolean sortable = true;

	private class DrillEntity {
	}

	/**
	 * 设置Report ID。
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 设置格式版本号。
	 * 
	 * @param version
	 */
	public void setFormatVersion(String version) {
		this.version = version;
	}

	/**
	 * 设置立体方格。
	 * 
	 * @param repInfo
	 */
	public void setCube(Cube repInfo) {
		this.cube = repInfo;
	}

	/**
	 * 设置报表标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 得到Report Sheet ID.
	 * 
	 * @return Report Sheet ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * 得到格式版本号。
	 * 
	 * @return 版本号
	 */
	public String getFormatVersion() {
		return version;
	}

	/**
	 * 得到报表标题
	 * 
	 * @return 报表标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Get custom template content
	 * 
	 * @return template Content
	 */
	public String getCustomTemplateContent() {
		return customTemplateContent;
	}

	/**
	 * Set custom template content
	 * 
	 * @param customTemplateContent
	 */
	public void setCustomTemplateContent(String customTemplateContent) {
		this.customTemplateContent = customTemplateContent;
	}

	/**
	 * 得到本地Sql串
	 * 
	 * @return
	 */
	public String getNativeSql() {
		return nativeSql;
	}

	public void setNativeSql(String sql) {
		this.nativeSql = sql;
	}

	/**
	 * 添加一个ReportElement。
	 * 
	 * @param element
	 */
	public void addElement(ReportElement element) {
		// Null elements are skipped, so the list never holds null.
		if (element != null) {
			elementList.add(element);
		}
	}

	/**
	 * 从报表元素集中删除一个元素。
	 * 
	 * @param element
	 */
	public void removeElement(ReportElement element) {
		// Removes only the first element equal to the argument.
		elementList.remove(element);
	}

	public void clearAllElements() {
		elementList.clear();
	}

	/**
	 * 添加一个报表计算公式。
	 * 
	 * @param reportCompute
	 */
	public void addCompute(ReportExpression reportCompute) {
		reportComputeList.add(reportCompute);
	}

	/**
	 * 添加分组。
	 * 
	 * @param group
	 */
	public void addGroup(Group group) {
		groupList.add(group);
	}

	/**
	 * Null is skipped; nothing here checks for duplicates.
	 */
	public void addPreCondition(Condition condition) {
		if (condition != null) {
			preConditionList.add(condition);
		}
	}

	/**
	 * 设置Report Parameter值。
	 * 
	 * @param parameter
	 *            Parameter Name
	 * @param value
	 *            Parameter value
	 */
	public void setReportParameter(String parameter, String value) { //set report parameter value
		// Builds the placeholder from the name: parameter "dept" matches conditions whose value is
		// exactly ":dept", and every match gets the new value. Once replaced, the value no longer
		// matches, so a second call with the same name changes nothing.
		String temp = new StringBuffer().append(":").append(parameter).toString();
		Iterator itr = preConditionList.iterator();
		while (itr.hasNext()) {
			Condition condition = (Condition) itr.next();
			if (condition.getValue().equals(temp)) condition.setValue(value);
		}
	}

	/**
	 * 删除一个Report Parameter。
	 * 
	 * @param parameter
	 *            Report Parameter Name.
	 */
	public void removeReportParameter(String parameter) {
		// Removing through the iterator avoids a ConcurrentModificationException while every
		// matching condition is dropped.
		String temp = new StringBuffer().append(":").append(parameter).toString();
		Iterator itr = preConditionList.iterator();
		while (itr.hasNext()) {
			Condition condition = (Condition) itr.next();
			if (condition.getValue().equals(temp)) itr.remove();
		}
	}

	/**
	 * 添加一个动态生成的结构化查询条件。
	 * 
	 * @param condition
	 *            新查询条件
	 */
	public void addUserCondition(Condition condition) {
		if (condition != null) {
			userConditionList.add(condition);
			// Appends the condition's readable description to the stored text, separated by a
			// full-width comma: after descriptions "A" and "B" the property holds "A，B".
			String conditionsDesc = (String) this.getProperty("conditionsDesc", "");
			if (!"".equals(conditionsDesc))
				conditionsDesc = new StringBuffer().append(conditionsDesc).append("，").toString();
			conditionsDesc = new StringBuffer().append(conditionsDesc).append(condition.toHumanDesc()).toString();
			this.setProperty("conditionsDesc", conditionsDesc);
		}
	}

	/**
	 * 删除所有预置条件
	 */
	private void clearPreCondition() {
		// Used only by clone.
		preConditionList.clear();
	}

	/**
	 * 清除所有动态条件。
	 * 
	 */
	public void clearUserConditions() {
		userConditionList.clear();
	}

	/**
	 * 删除所有可见的条件。
	 * 
	 */
	public void removeAllVisibleConditions() {
		// Stepping i back after a removal makes the element that shifted into slot i get checked;
		// without it, two visible conditions in a row would leave the second one behind.
		for (int i = 0; i < conditionList.size(); i++) {
			Condition condition = (Condition) conditionList.get(i);
			if (condition.isVisible()) {
				conditionList.remove(condition);
				i--;
			}
		}
	}

	/**
	 * 指定排序顺序
	 * 
	 * @param order
	 */
	public void addOrder(Order order) {
		if (order != null) {
			orderList.add(order);
		}
	}

	/**
	 * 删除Orderby。
	 */
	public void removeAllOrders() {
		orderList.clear();
	}

	/**
	 * get Order List
	 * 
	 * @return order List
	 */
	public List listAllOrders() {
		// Read-only view of the live list.
		return Collections.unmodifiableList(orderList);
	}

	/**
	 * 添加一个段落。
	 * 
	 * @param paragraph
	 *            段落实例
	 */
	public void addParagraph(Paragraph paragraph) {
		if (paragraph != null) {
			headParagraphs.add(paragraph);
		}
	}

	/**
	 * 添加一个脚注行
	 * 
	 * @param row
	 */
	public void addFooterRow(FooterRow row) {
		// Rows are kept in call order and written to XML in that order.
		footerRows.add(row);
	}

	/**
	 * 列出所有的FooterRows
	 * 
	 * @return 脚注行列表
	 */
	public List listAllFooterRows() {
		// With no stored rows, this returns a fresh list holding one empty row that the sheet does
		// not keep, so callers always get at least one row but changes to that row are lost.
		if (footerRows.size() > 0) {
			return Collections.unmodifiableList(footerRows);
		} else {
			List l = new ArrayList();
			l.add(new FooterRow());
			return l;
		}
	}

	/**
	 * 增加footer行。
	 * 
	 * @param tableCell
	 *            单行脚注实例
	 */
	public void addFooterCell(TableCell tableCell) {
		if (tableCell != null) {
			FooterRow row;
			// Footer cells always go into the first row, which is created on demand.
			if (footerRows.size() > 0) {
				row = (FooterRow) footerRows.get(0);
			} else {
				row = new FooterRow();
				footerRows.add(row);
			}

			row.addTableCell(tableCell);
		}
	}

	/**
	 * 删除所有footer 行。
	 */
	public void removeAllFooterRows() {
		footerRows.clear();
	}

	/**
	 * 删除所有footer单元格。
	 */
	public void removeAllFooterCells() {
		// Only the first row is emptied; the row itself and any later rows stay.
		if (footerRows.size() > 0) {
			FooterRow row = (FooterRow) footerRows.get(0);
			if (row != null) {
				row.removeAllCells();
			}
		}
	}

	/**
	 * 设置属性。
	 * 
	 * @param key
	 *            属性代码
	 * @param value
	 *            属性值
	 */
	public void setProperty(String key, Object value) {
		// A later put with the same key replaces the earlier value; addUserCondition uses this to
		// keep conditionsDesc current.
		properties.put(key, value);
	}

	/**
	 * 获取全部元素
	 * 
	 * @return 元素列表
	 */
	public List listAllElements() {
		return Collections.unmodifiableList(elementList);
	}

	/**
	 * 获取所有的可视元素
	 * 
	 * @return 可视元素列表
	 */
	public List listAllVisibleElements() {
		List list = new ArrayList();
		// Builds a filtered snapshot, so later visibility changes are not reflected in the
		// returned list.
		for (Iterator itr = elementList.iterator(); itr.hasNext();) {
			ReportElement element = (ReportElement) itr.next();
			if (element.isVisibleInTable()) {
				list.add(element);
			}
		}
		return Collections.unmodifiableList(list);
	}

	/**
	 * 得到所有的条件
	 * 
	 * @return 条件列表
	 */
	public List listAllConditions() {
		// Preset conditions come first, then user conditions, in one snapshot copy.
		List list = new ArrayList(preConditionList);
		list.addAll(userConditionList);
		return Collections.unmodifiableList(list);
	}

	/**
	 * 得到预置条件
	 * 
	 * @return 预置条件列表
	 */
	public List listAllPreConditions() {
		List list = new ArrayList(preConditionList);
		return Collections.unmodifiableList(list);
	}

	/**
	 * 得到动态条件。
	 * 
	 * @return 动态条件列表
	 */
	public List listAllUserConditions() {
		List list = new ArrayList(userConditionList);
		return Collections.unmodifiableList(list);
	}

	/**
	 * 得到全部计算公式
	 * 
	 * @return 计算公式
	 */
	public List listAllReportCompute() {
		return Collections.unmodifiableList(reportComputeList);
	}

	/**
	 * 判断指定的Column是否位于分组Column列表中。
	 * 
	 * @param col
	 *            报表列
	 * @return 存在返回true，否则返回false
	 */
	public boolean isInGroup(Column col) {
		for (Iterator itr = groupList.iterator(); itr.hasNext();) {
			Group g = (Group) itr.next();
			// Matches by equals on the group's column and returns on the first hit.
			if (g.getColumn().equals(col)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否有分组设置。
	 * 
	 * @return 有分组设置返回true,否则返回false。
	 */
	public boolean hasGroups() {
		return groupList.size() > 0;
	}

	/**
	 * 获取分组列的List。
	 * 
	 * @return 分组列列表
	 */
	public List listGroups() {
		return Collections.unmodifiableList(groupList);
	}

	/**
	 * 删除所有的Group
	 */
	public void removeAllGroups() {
		groupList.clear();

		// Compute fields with scope "group" depend on the groups, so they are dropped too; fields
		// registered with the default empty scope stay.
		for (Iterator itr = measureMap.values().iterator(); itr.hasNext();) {
			ComputeField cf = (ComputeField) itr.next();
			if (cf.getScope().equals("group")) {
				itr.remove();
			}
		}
	}

	/**
	 * 取得全部段落。
	 * 
	 * @return 段落列表
	 */
	public List listAllParagraphs() {
		return Collections.unmodifiableList(headParagraphs);
	}

	/**
	 * 取得所有单元格
	 * 
	 * @return
	 */
	public List listAllFooterCells() {
		if (footerRows.size() > 0) {
			FooterRow row = (FooterRow) footerRows.get(0);
			if (row != null) {
				// The cast holds because listTableCells returns an unmodifiable list; the result
				// is read-only.
				return (List) row.listTableCells();
			} else {
				return new ArrayList();
			}
		} else {
			return new ArrayList();
		}
	}

	/**
	 * 列出所有属性名称。
	 * 
	 * @return 属性名称列表
	 */
	public Collection listAllPropertieNames() {
		// Read-only view of the live key set, so names added later show through.
		return Collections.unmodifiableCollection(properties.keySet());
	}

	/**
	 * 获取单立体方格目标。
	 * 
	 * @return 立体方格
	 */
	public Cube getCube() {
		return cube;
	}

	/**
	 * 取得属性值。
	 * 
	 * @param key
	 *            属性名称
	 * @return 属性值
	 */
	public Object getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * 取得属性值。
	 * 
	 * @param key
	 *            属性名称
	 * @return 属性值
	 */
	public Object getProperty(String key, Object defaultValue) {
		Object value = getProperty(key);
		// A missing key and a key mapped to null both give the default.
		return value == null ? defaultValue : value;
	}

	/**
	 * 在一个报表上注册一个可计算字段。用户可以通过该字段的名称调用经过诸如Count运算后该字段的值。
	 * 
	 * @param name
	 *            字段名称
	 * @param col
	 *            要计算的字段
	 * @param item
	 *            计算子项
	 */
	public void registerComputeField(String name, Column col, String item) {
		// Uses an empty scope, which removeAllGroups leaves in place.
		registerComputeField(name, col, item, "");
	}

	/**
	 * 在一个报表上注册一个可计算字段
	 * 
	 * @param name
	 *            名称
	 * @param col
	 *            字段
	 * @param item
	 *            子项
	 * @param scope
	 *            范围描述。该描述描述对应的范围属性
	 */
	public void registerComputeField(String name, Column col, String item, String scope) {
		// The field's name is set to the map key so both stay in step.
		ComputeField cf = new ComputeField(col, item, scope);
		cf.setName(name);
		measureMap.put(name, cf);
	}

	/**
	 * @param name
	 */
	public void removeComputeField(String name) {
		// Removing an unknown name does nothing.
		measureMap.remove(name);
	}

	/**
	 * 获取一个可计算字段。由于有可能存在多个相同的字段，多返回其一个。
	 * 
	 * @param col
	 *            被计算的字段
	 * @return 可计算字段
	 */
	public ComputeField getComputeField(Column col) {
		// Several fields can share a column; HashMap iteration order decides which one comes back.
		for (Iterator itr = measureMap.values().iterator(); itr.hasNext();) {
			ComputeField cf = (ComputeField) itr.next();
			if (cf.getColumn().equals(col)) {
				return cf;
			}
		}
		return null;
	}

	/**
	 * 获取所有可计算字段的列表。由于有可能存在相同的字段，故可能返回多个项目。
	 * 
	 * @param col
	 *            被计算字段
	 * @return 可计算字段列表
	 */
	public List listAllComputeField(Column col) {
		// Snapshot filtered by column equality; empty when no field uses col.
		List list = new ArrayList();
		for (Iterator itr = measureMap.values().iterator(); itr.hasNext();) {
			ComputeField cf = (ComputeField) itr.next();
			if (cf.getColumn().equals(col)) {
				list.add(cf);
			}
		}
		return Collections.unmodifiableList(list);
	}

	/**
	 * 列出所有公式计算字段
	 * 
	 * @return
	 */
	public List listAllComputeFields() {
		// Unlike the other list methods, this returns a mutable copy; changing it does not touch
		// the sheet.
		List list = new ArrayList();
		for (Iterator itr = measureMap.values().iterator(); itr.hasNext();) {
			list.add(itr.next());
		}
		return list;
	}

	public void setRotationColumn(Column col) {
		for (Iterator itr = elementList.iterator(); itr.hasNext();) {
			ReportElement element = (ReportElement) itr.next();
			// Elements whose column equals col are flagged and all others cleared, so a null col
			// clears every flag; if two elements share col, both are flagged.
			if (element.getColumn().equals(col)) {
				element.setRotate(true);
			} else {
				element.setRotate(false);
			}
		}
	}

	public ReportElement getRotationElement() {
		for (Iterator itr = elementList.iterator(); itr.hasNext();) {
			ReportElement element = (ReportElement) itr.next();
			// Returns the first flagged element in element order, or null.
			if (element.isRotate()) {
				return element;
			}
		}
		return null;
	}

	/**
	 * 取得所有可行转置列的列表。可转置的列，必须是非聚合项列。
	 * 
	 * @return 可转置列列表
	 */
	public Collection getRotationEnabledElements() {
		Collection elements = new ArrayList();

		boolean hasAggregate = false;
		for (Iterator itr = elementList.iterator(); itr.hasNext();) {
			ReportElement element = (ReportElement) itr.next();
			// Common columns qualify, and any other column type marks the sheet as having an
			// aggregate.
			if (element.getColumn().getColType().equals(Column.COMMON_COLUMN)) {
				elements.add(element);
			} else {
				hasAggregate = true;
			}
		}

		// Without an aggregate nothing can rotate: elements [common A, common B] give an empty
		// result, while [common A, aggregate X] give [A].
		if (!hasAggregate) {
			elements.clear();
		}

		return elements;
	}

	/**
	 * 取得所有可以进行分组的列。
	 * 
	 * @return 可分组列列表
	 */
	public Collection getGroupingEnabledElements() {
		// Grouping uses the same rule as rotation.
		return getRotationEnabledElements();
	}

	public void setSortable(boolean switchFlag) {
		sortable = switchFlag;
	}

	public boolean getSortable() {
		return sortable;
	}

	public Object clone() throws CloneNotSupportedException {
		// The copy gets only conditions and elements. Every condition, preset or user, is cloned
		// into the new preset list, and elements are shared by reference. Cube, title, groups,
		// orders, footer, properties and compute fields start empty or at their defaults.
		ReportSheet newObj = new ReportSheet();
		newObj.clearPreCondition();
		for (Iterator itr = listAllConditions().iterator(); itr.hasNext();) {
			Condition condition = (Condition) itr.next();
			newObj.addPreCondition((Condition) condition.clone());
		}
		for (Iterator itr = listAllElements().iterator(); itr.hasNext();) {
			ReportElement element = (ReportElement) itr.next();
			newObj.addElement(element);
		}
		return newObj;
	}

	public void drillDown(Column col, int row) {
	}

	public String asXml() {
		StringBuffer xml = new StringBuffer();
		xml.append("<reportSheet>");
		// The cube must be set, since its code is read unconditionally.
		xml.append("<cube code=\"").append(cube.getCode()).append("\"/>");
		// Paragraphs and fields are written in insertion order, each through its own asXml.
		if (headParagraphs.size() > 0) {
			xml.append("<head>");
			for (Iterator itr = headParagraphs.iterator(); itr.hasNext();) {
				Paragraph element = (Paragraph) itr.next();
				xml.append(element.asXml());
			}
			xml.append("</head>");
		}
		if (elementList.size() > 0) {
			xml.append("<fields>");
			for (Iterator itr = elementList.iterator(); itr.hasNext();) {
				ReportElement element = (ReportElement) itr.next();
				xml.append(element.asXml());
			}
			xml.append("</fields>");
		}
		// Preset and user conditions each get their own conditions block; user ones carry
		// type="user".
		if (preConditionList.size() > 0) {
			xml.append("<conditions>");
			for (Iterator itr = preConditionList.iterator(); itr.hasNext();) {
				Condition condition = (Condition) itr.next();
				xml.append("<condition colCode=\"").append(condition.getColumn().getColCode()).append("\" operator=\"")
						.append(condition.getOperator().getEnName()).append("\">");
				// Condition values go into the element text as returned by getValue.
				xml.append(condition.getValue());
				xml.append("</condition>");
			}
			xml.append("</conditions>");
		}
		if (userConditionList.size() > 0) {
			xml.append("<conditions>");
			for (Iterator itr = userConditionList.iterator(); itr.hasNext();) {
				Condition condition = (Condition) itr.next();
				xml.append("<condition type=\"user\" colCode=\"").append(condition.getColumn().getColCode()).append(
						"\" operator=\"").append(condition.getOperator().getEnName()).append("\">");
				xml.append(condition.getValue());
				xml.append("</condition>");
			}
			xml.append("</conditions>");
		}
		// If every property is a non-string object, an empty properties element is still written.
		if (properties.size() > 0) {
			xml.append("<properties>");
			for (Iterator itr = properties.keySet().iterator(); itr.hasNext();) {
				String key = (String) itr.next();
				// Only text properties belong to the definition; runtime objects such as the
				// request and session that GenReportServlet sets are not written.
				if (!(properties.get(key) instanceof String)) continue;
				xml.append("<property name=\"").append(key).append("\" value=\"").append(properties.get(key))
						.append("\"/>");
			}
			xml.append("</properties>");
		}
		if (measureMap.size() > 0) {
			xml.append("<variables>");
			// Variable order follows HashMap key order, which is unspecified.
			for (Iterator itr = measureMap.keySet().iterator(); itr.hasNext();) {
				String name = (String) itr.next();
				ComputeField cf = (ComputeField) measureMap.get(name);
				xml.append("<variable name=\"").append(name).append("\" colCode=\"")
						.append(cf.getColumn().getColCode()).append("\" function=\"").append(cf.getAggregator())
						.append("\" scope=\"").append(cf.getScope()).append("\"/>");
			}
			xml.append("</variables>");
		}
		// Only stored rows are written; the placeholder row from listAllFooterRows never appears
		// here.
		if (footerRows.size() > 0) {
			xml.append("<footer>");
			for (Iterator itr = footerRows.iterator(); itr.hasNext();) {
				FooterRow row = (FooterRow) itr.next();
				xml.append(row.asXml());
			}
			xml.append("</footer>");
		}
		xml.append("</reportSheet>");
		return xml.toString();
	}

}
