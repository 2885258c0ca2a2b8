/*
 * Turns a stream of result rows into calls on a ReportView that is looked up by output style,
 * following one ReportSheet. Callers set the output style and stream, call beginProcess once, call
 * processRow once per data row, and then call endProcess with the total row count. beginProcess
 * must come first, because it creates the view and seeds the variable table. On the first row the
 * code expands column codes and property names in the head paragraphs. Without groups each row
 * goes straight to the view; with a group, rows are buffered and flushed with summary rows
 * whenever the group value changes, while numeric sum and avg variables accumulate for the footer.
 */
package org.syronor.easyMining.engine;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Align;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComputeField;
import org.syronor.easyMining.domain.DataType;
import org.syronor.easyMining.domain.ElementStyle;
import org.syronor.easyMining.domain.FooterRow;
import org.syronor.easyMining.domain.Group;
import org.syronor.easyMining.domain.Paragraph;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.easyMining.domain.Variable;

/**
 * 报表查询处理器类.
 * 
 * <p>
 * 根据报表定义ReportSheet,向报表视图View发送数据填充的消息,完成查询处理工作.
 * </p>
 * 
 * 
 */
public class QueryProcessor {

	private static final Log logger = LogFactory
			.getLog(QueryProcessor.class);

	/**
	 * Report definition; endProcess replaces it with a clone at the very end.
	 */
	private ReportSheet sheet;

	private String outputStyle;

	private OutputStream outputStream;

	private ReportView reportView;

	/**
	 * Compute-field variables keyed by field name. initVariablesMap seeds each one with "0", every
	 * row updates it, and a group change rebuilds the map so that it keeps only variables whose
	 * scope is the empty string. endProcess adds RowCount.
	 */
	private Map variablesMap = new HashMap();

	/**
	 * One-based count of the rows passed to processRow; row 1 triggers the head paragraph output.
	 */
	private long currentRow = 0;

	/**
	 * Last row number handed to the view in grouped mode, counting both data rows and summary
	 * rows, so that numbering runs on across groups.
	 */
	private long currentRowOnGrouping = 0;

	/**
	 * Rows of the current group, each a map from column code to value; it is filled only when the
	 * sheet has groups and is emptied after each flush.
	 */
	private List dataList = new ArrayList();

	/**
	 * 构造一个类型为QueryProcessor的对象.
	 * 
	 * @param sheet
	 */
	public QueryProcessor(ReportSheet sheet) {
		this.sheet = sheet;
	}

	/**
	 * 设置输出类型
	 * 
	 * @param outputStyle
	 */
	public void setOutputStyle(String outputStyle) {
		this.outputStyle = outputStyle;
	}

	/**
	 * 设置查询结果的输出流。
	 * 
	 * @param outputStream
	 *            输出流
	 */
	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;

	}

	/**
	 * 开始处理，初始化处理数据。
	 * 
	 */
	public void beginProcess() {
		initVariablesMap();

		// The bean name is the lowercased output style with a prefix, so a style of "CSV" gives
		// "easyMining.csv". outputStyle must be set before this call, or toLowerCase fails on
		// null.
		String beanName = "easyMining." + outputStyle.toLowerCase();
		reportView = (ReportView) BeanFactory.getBean(beanName);
		reportView.setSheet(sheet);
		reportView.setOutputStream(outputStream);
		reportView.beginReport();

	}

	/**
	 * 处理每一行数据的内容。
	 * 
	 * @param elements
	 *            报表描述
	 * @param data
	 *            数据内容
	 * @throws QueryException
	 */
	public void processRow(List elements, List data) throws QueryException {

		// 行号计数
		currentRow += 1;

		// 首行数据
		List firstRowData = new ArrayList();

		// 报表标题
		Collection paragraphs = new ArrayList();
		// On the first row the data is only copied here; its cells are written further down, after
		// the head paragraphs, so the view gets the heading before any data row.
		if (currentRow == 1) {
			firstRowData.addAll(data);

			// 处理段落输出
			Iterator itr = sheet.listAllParagraphs().iterator();
			while (itr.hasNext()) {
				Paragraph p = (Paragraph) itr.next();

				Paragraph processedParagraph = new Paragraph();
				StringBuffer text = new StringBuffer(p.getText());
				// A placeholder is '#' followed by exactly three digits and is matched against
				// each element's column code. For example, "Total #001" with column 001 holding
				// "5" becomes "Total 5". A code that matches no element is replaced by the empty
				// string.
				Pattern pattern = Pattern.compile("\\#\\d\\d\\d");
				Matcher matcher = pattern.matcher(p.getText());
				int index = 0;
				// 已替换内容造成的位置偏移
				int offset = 0;
				// The matcher scans the original text while edits go into the buffer, and offset
				// holds the accumulated length change. Replacing "#001" (4 chars) with "12345" (5
				// chars) makes offset 1, so a next match at original index 10 is replaced at
				// buffer index 11.
				while (matcher.find(index)) {
					String colCode = matcher.group().substring(1);
					String value = "";
					for (int i = 0; i < elements.size(); i++) {
						Column col = ((ReportElement) elements
								.get(i)).getColumn();
						if (colCode.equals(col.getColCode())) {
							value = (String) data.get(i);
						}
					}
					text.replace(matcher.start() + offset, matcher.end()
							+ offset, value);
					offset += value.length() - (matcher.end() - matcher.start());
					index = matcher.end();
				}
				processedParagraph.setText(text.toString());
				processedParagraph.setStyle(p.getStyle());

				paragraphs.add(processedParagraph);
			}

			// Property names are substituted after the column codes, in every processed paragraph,
			// with the property value's toString.
			Iterator itrKey = sheet.listAllPropertieNames().iterator();
			while (itrKey.hasNext()) {
				String key = (String) itrKey.next();
				Iterator itrParagraphs = paragraphs.iterator();
				while (itrParagraphs.hasNext()) {
					Paragraph p = (Paragraph) itrParagraphs.next();
					String text = p.getText();
					text = text.replaceAll("#" + key, sheet.getProperty(key)
							.toString());
					p.setText(text);
				}
			}
		} else {
			// Rows after the first go straight to the view only when there are no groups, each
			// bracketed by beforeRow and afterRow. Grouped rows are buffered below and written
			// when their group ends.
			if (!sheet.hasGroups()) {
				reportView.beforeRow(currentRow);
				for (int i = 0; i < data.size(); i++) {
					// 与首行一样，不在表格中显示的列不输出
					if (!((ReportElement) elements.get(i)).isVisibleInTable()) continue;
					String cellData = (String) data.get(i);
					try {
						reportView.processCell(currentRow, (ReportElement) elements
								.get(i), cellData);
					} catch (FillException e1) {
						logger.error("处理cell错误。行号为"
								+ Long.toString(currentRow) + ".");
						throw new QueryException();
					}
				}
				reportView.afterRow(currentRow);
			}
		}

		// Maps column code to cell value for this row; it is filled only for grouped sheets and
		// appended to dataList at the end of this call.
		Map dataMap = new HashMap();

		// 处理分组
		if (sheet.hasGroups()) {
			for (int i = 0; i < elements.size(); i++) {
				String colCode = ((ReportElement) elements.get(i))
						.getColumn().getColCode();
				dataMap.put(colCode, data.get(i));
			}

			// 目前只考虑一个组的情况
			Group group = (Group) sheet.listGroups().get(0);
			// The first buffered row has no predecessor to compare with, so it only starts the
			// group.
			if (dataList.size() > 0) {
				// 如果与上一行不相同，则输出分组信息,
				// 并保存新的分组值和新组的数据列表
				Map priorLineMap = (Map) dataList.get(dataList.size() - 1);
				String oldCellValue = (String) priorLineMap.get(group.getColumn()
						.getColCode());
				String cellValue = (String) dataMap.get(group.getColumn()
						.getColCode());

				// A changed group value closes the previous group before this row's values reach
				// the variables, so the summary reflects only that group. With "before", a counter
				// of 0 and 3 buffered rows, the summary is row 1, the data rows are 2 to 4, and
				// the counter ends at 4. With "after", the data rows are 1 to 3 and the summary is
				// row 4.
				if (!cellValue.equals(oldCellValue)) {

					// 先处理上一组的组头摘要
					if (group.getPosition().equalsIgnoreCase("before")) {
						currentRowOnGrouping += 1;
						processGroupSummaryRow(reportView, dataList,
								variablesMap, currentRowOnGrouping);
					}

					// 再处理上一组的信息
					processCellsOnGrouping(reportView, dataList,
							currentRowOnGrouping);

					if (group.getPosition().equalsIgnoreCase("after")) {
						currentRowOnGrouping += dataList.size();
						// 再处理上一组的组头摘要
						currentRowOnGrouping += 1;
						processGroupSummaryRow(reportView, dataList,
								variablesMap, currentRowOnGrouping);
					} else {
						currentRowOnGrouping += dataList.size();
					}

					// 清空列表
					dataList.clear();
					// 并保存变量的值
					Map newVariableMap = new HashMap();
					Iterator keyItr = variablesMap.keySet().iterator();
					while (keyItr.hasNext()) {
						String key = (String) keyItr.next();
						Variable var = (Variable) variablesMap.get(key);
						// 如果是全局变量,是不用清空的
						// 将其独立于报表行之外
						if (var.getScope().equals("")) {
							newVariableMap.put(key, var);
						}
					}
					variablesMap = newVariableMap;
				}
			}
		}

		// 总计
		for (int i = 0; i < elements.size(); i++) {
			ReportElement element = (ReportElement) elements.get(i);

			String cellValue = (String) data.get(i);

			// Every compute field defined on this element's column is updated; columns that are
			// not NUMBER are skipped.
			Iterator itr = sheet.listAllComputeField(element.getColumn())
					.iterator();
			while (itr.hasNext()) {
				ComputeField cf = (ComputeField) itr.next();
				if (cf != null) {
					if (element.getColumn().getDataType()
							.equals(DataType.NUMBER)) {
						// 只处理数值型的字段
						String aggregator = cf.getAggregator();
						// A value that fails to parse under the format, or an empty value, counts
						// as 0; with no format an unparsable value throws NumberFormatException.
						double varValue = praseDoubleByFormat(element.getFormat(),
								cellValue);

						String varName = cf.getName();
						// var is null only when the field was never seeded or was dropped at a
						// group change; sum and avg then take this row's value alone. On row 1 the
						// seeded "0" gives avg (0*0+v)/1 = v.
						Variable var = (Variable) variablesMap.get(varName);
						// 如果是sum，并且已经存在，则需要加上前一次的值
						if (aggregator.equals("sum")) {
							if (var != null) {
								varValue += Double.parseDouble(var.getValue());
							}
						} else if (aggregator.equals("avg")) {
							if (var != null) {
								// Running mean over the rows so far: the group's rows for a
								// group-scoped field on a grouped sheet, else all rows. For
								// example, if the old avg is 10 at row 3 and the new value is 16,
								// the result is (10*2+16)/3 = 12.
								long rowCount = sheet.hasGroups() && cf.getScope().equals("group")
										? dataList.size() + 1 : currentRow;
								// The +1 counts this row, which is appended to dataList only at
								// the end of processRow.
								varValue = (Double.parseDouble(var.getValue())
										* (rowCount - 1) + varValue)
										/ rowCount;
							}
						}
						// A new Variable replaces the old one on each row and holds the running
						// result as a double string, so sum values 2 and 3 give "5.0". Any
						// aggregator other than sum or avg stores just this row's value.
						var = new Variable(varName, Double.toString(varValue),
								DataType.NUMBER, element.getFormat());
						var.setScope(cf.getScope());

						variablesMap.put(varName, var);
					}
				}
			}
		}

		// 仅在第一行，需要输出数据行
		if (currentRow == 1) {
			// The head paragraphs go out ahead of row 1's cells. In grouped mode row 1 is not
			// written here; it is buffered like every other row.
			reportView.processHeadParagraphs(paragraphs);
			// 数据列表，此处也需要考虑分组的问题
			if (!sheet.hasGroups()) {
				reportView.beforeRow(1);
				// As on later rows, elements not visible in the table are skipped.
				for (int i = 0; i < firstRowData.size(); i++) {
					if (((ReportElement) elements.get(i)).isVisibleInTable()) {
						try {
							reportView.processCell(1, (ReportElement) elements
									.get(i), (String) firstRowData.get(i));
						} catch (FillException e1) {
							logger.error("处理cell错误。行号为"
									+ Long.toString(currentRow) + ".");
							throw new QueryException();
						}
					}
				}
				reportView.afterRow(1);
			}
		}

		if (sheet.hasGroups()) {
			// The row is buffered last, after the group check compared it with the previous row
			// and after the avg count used the old dataList size.
			dataList.add(dataMap);
		}
	}

	/**
	 * 结束处理，输出数据得到最后的结果
	 * 
	 * @param rowCount
	 *            总行数
	 */
	public void endProcess(long rowCount) {
		// 总记录行号
		variablesMap.put("RowCount", new Variable("RowCount", Long
				.toString(rowCount), DataType.NUMBER, ""));

		// 对于没有数据的情况（即rowCount==0的情况），需要清除报表中为无数据的储格
		// 简单的方式，将为空的地方填入空格
		if (rowCount == 0) {
			// When rowCount is 0 the head paragraphs are emitted here, with each '#' plus three
			// digits removed, so "Total #001" becomes "Total ".
			Collection paragraphs = new ArrayList();
			paragraphs.addAll(sheet.listAllParagraphs());
			Iterator itr = paragraphs.iterator();
			while (itr.hasNext()) {
				Paragraph p = (Paragraph) itr.next();

				String newText = p.getText();
				newText = newText.replaceAll("#[0-9]{3}", "");
				p.setText(newText);
			}
			reportView.processHeadParagraphs(paragraphs);
		}

		// No later row changes the group value of the last group, so processRow never closes it;
		// it is flushed here with the same before/after ordering.
		if (sheet.hasGroups()) {
			Group group = (Group) sheet.listGroups().get(0);
			// 先处理上一组的组头摘要
			if (group.getPosition().equalsIgnoreCase("before")) {
				currentRowOnGrouping += 1;
				processGroupSummaryRow(reportView, dataList, variablesMap,
						currentRowOnGrouping);
			}

			// 再处理上一组的信息
			processCellsOnGrouping(reportView, dataList, currentRowOnGrouping);
			currentRowOnGrouping += dataList.size();

			if (group.getPosition().equalsIgnoreCase("after")) {
				currentRowOnGrouping += 1;
				processGroupSummaryRow(reportView, dataList, variablesMap,
						currentRowOnGrouping);
			}

		}

		Collection computedFooterRows = new ArrayList();

		// 总结栏
		Collection footerRows = sheet.listAllFooterRows();
		Iterator itr = footerRows.iterator();
		while (itr.hasNext()) {
			FooterRow row = (FooterRow) itr.next();
			// With no rotation, getFooterCells returns the row's own cells. Only rows positioned
			// NORMAL are resolved and passed to endReport.
			Collection cells = getFooterCells(false, null, null, row);
			if(row.getPosition().equals(FooterRow.NORMAL)){
				
				Collection computedCells=new ArrayList();
				 Iterator itrCells=cells.iterator();
				 while(itrCells.hasNext()){
					 TableCell cell=(TableCell)itrCells.next();
					 // dataList still holds the last group's rows, or is empty without groups, so
					 // a "#colCode" footer value takes the first row of the last group.
					 computedCells.add(getFinalTableCell(dataList, variablesMap, cell));
				 }
				
				 //添加到计算后的行中. 
				 computedFooterRows.add(computedCells);
			}
		}

		reportView.endReport(computedFooterRows);
		try {
			// A failed clone is only logged, and the current sheet is kept.
			sheet=(ReportSheet)sheet.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("Clone Sheet失败",e);
		}
	}
	
	/**
	 * 初始化变量表。
	 */
	private void initVariablesMap() {
		// Each compute field starts at "0" with its column's format and its own scope, so the
		// first sum has a value to add to. A field without a column is logged by name and raises
		// NullPointerException.
		Iterator itr = sheet.listAllComputeFields().iterator();
		while (itr.hasNext()) {
			ComputeField cf = (ComputeField) itr.next();
			Column col = cf.getColumn();
			if (col == null) {
				logger.error("column is null:" + cf.getName());
				throw new NullPointerException();
			}
			Variable var = new Variable(cf.getName(), "0", DataType.NUMBER, col
					.getFormat());
			var.setScope(cf.getScope());

			variablesMap.put(cf.getName(), var);
		}
	}

	/**
	 * 处理一行组摘要，分组计数从1开始,使用TableCell原值替代
	 * 
	 * @param reportView
	 */
	private void processGroupSummaryRow(ReportView reportView, List dataList,
			Map variableMap, long currentRowOnGrouping) {
		// The i-th cell of the first group is resolved by getFinalTableCell and written into the
		// i-th visible element. The group must not have more cells than there are visible
		// elements. A FillException is logged, and the remaining cells are still written.
		reportView.beforeRow(currentRowOnGrouping);
		Group g=(Group)sheet.listGroups().iterator().next();
		int groupCellIndex=0;
		Iterator itr=g.listAllCells().iterator();
		while(itr.hasNext()){
			TableCell cell=(TableCell)itr.next();
			TableCell newCell=getFinalTableCell(dataList, variableMap, cell);
			try {
				// 使用已定义的列表
				reportView.processCell(currentRowOnGrouping,
						(ReportElement) sheet.listAllVisibleElements().get(
								groupCellIndex), newCell.getValue());
			} catch (FillException e) {
				logger.error(e);
			}
			groupCellIndex++;
		}
		reportView.afterRow(currentRowOnGrouping);
	}

	/**
	 * 对分组后的数据进行内容输出
	 * 
	 * @param reportView
	 * @param dataList
	 * @param currentRowOnGrouping
	 */
	private void processCellsOnGrouping(ReportView reportView, List dataList,
			long currentRowOnGrouping) {
		// currentRowOnGrouping is a copy of the caller's value, so incrementing it numbers rows
		// start+1 to start+n without changing the field. Callers advance the field by
		// dataList.size() themselves.
		for (int row = 0; row < dataList.size(); row++) {
			currentRowOnGrouping += 1;
			reportView.beforeRow(currentRowOnGrouping);
			Map tempMap = (Map) dataList.get(row);
			Iterator itr = sheet.listAllVisibleElements().iterator();
			while (itr.hasNext()) {
				ReportElement element = (ReportElement) itr
						.next();
				try {
					// Each visible element takes the buffered value under its column code; a code
					// that is absent from the map passes null to the view.
					reportView.processCell(currentRowOnGrouping,
							element, (String) tempMap.get(element.getColumn()
									.getColCode()));
				} catch (FillException e) {
					logger.error(e);
				}

			}
			reportView.afterRow(currentRowOnGrouping);
		}
	}

	/**
	 * 根据给定的dataMap，将String类型value转化为TableCell
	 * 
	 * <p>
	 * 可以处理类型value是变量、属性及列编码等的形式。
	 * </p>
	 * 
	 * @param dataList
	 *            数据列表
	 * @param variableMap
	 *            变量表
	 * @param cell
	 *            原始的TableCell数据
	 * @return 处理变量和属性值后的TableCell
	 */
	private TableCell getFinalTableCell(List dataList, Map variableMap, TableCell cell) {
		// The value is resolved in order. First, "#colCode" matching a key of the first buffered
		// row becomes that row's value. Next, "#name" equal to a variable becomes the variable's
		// value, formatted by its pattern if it has one. Last, a leftover "#name" is tried as a
		// sheet property.
		String value = cell.getValue();
		TableCell newCell = new TableCell();
		// The cell stays CHAR unless a variable matches, in which case it takes the variable's
		// type.
		newCell.setDataType(DataType.CHAR);
		// Column values come only from dataList's first row, which for a group summary is the
		// group's first row. With an empty dataList this step is skipped.
		if (dataList.size() > 0&&value.startsWith("#")) {
			Map dataMap = (Map)dataList.get(0);
			// 以#开始，表示使用组的数值来代替，如果相应的条件符合不符合，等于空
			Iterator itr = dataMap.keySet()
					.iterator();
			while (itr.hasNext()) {
				String key = (String) itr.next();
				if (value.equals("#" + key)) {
					// 如果存在，表示是组的值,为null时使用空串
					value = (String) dataMap
							.get(key);
					if (value == null) {
						value = "";
					}
					break;
				}
			}
		}

		

		// 替换总计变量
		Iterator keyItr = variableMap.keySet().iterator();
		while (keyItr.hasNext()) {
			String key = (String) keyItr.next();
			Variable var = (Variable) variableMap.get(key);
			if (value.equals("#" + key)) {
				newCell.setDataType(var.getDataType());
				String varValue;
				// An empty format keeps the stored string, so RowCount 57 stays "57". A non-empty
				// pattern reformats the number and is copied onto the cell.
				if (var.getFormat().equals("")) {
					varValue = var.getValue();
				} else {
					NumberFormat nf = new DecimalFormat(var.getFormat());
					varValue = nf.format(Double.parseDouble(var.getValue()));
					newCell.setFormat(var.getFormat());
				}

				if (varValue == null || varValue.equals("")) {
					varValue = "0";
				}
				value = value.replaceAll("#" + key, varValue);
			}
		}

		// 处理特殊变量值

		if (value.startsWith("#sum")) {
			// 求分组的总计值
			
		}
		// Text that still starts with '#' is looked up as a property name without the '#'. A
		// missing or empty property leaves the text unchanged, so "#unknown" stays "#unknown".
		if (value.startsWith("#")) {
			// 处理参数值的问题
			String propName = value.substring(1, value.length());
			String propValue = (String) sheet.getProperty(propName);
			if (propValue != null && !propValue.equals("")) {
				value = propValue;
			}
		}

		// Span and style come from the template cell, which is read but not modified.
		newCell.setColSpan(cell.getColSpan());
		newCell.setValue(value);
		newCell.setStyle(cell.getStyle());

		return newCell;
	}

	/**
	 * 获得汇总栏的内容。
	 * 
	 * <p>
	 * 如果是透视，原来的汇总行需要重新生成。
	 * </p>
	 * 
	 * <p>
	 * 将返回以组合字段内容为title及对应的各数据列的内容。
	 * </p>
	 * 
	 * @param hasRotation
	 *            是否有透视
	 * @param originalElements
	 *            原始的报表数据列头
	 * @param colRotation
	 *            透视列
	 * @param row
	 *            原始的汇总行的数据
	 * @return 汇总行的数据构成的列表，以组合后字段的为分割。
	 */
	private Collection getFooterCells(boolean hasRotation,
			Collection originalElements, Column colRotation, FooterRow row) {

		// With rotation the footer is rebuilt. Blank cells pad all but the last two original
		// columns. Then each compute field present in variablesMap, except RowCount, adds a
		// "#name" total plus one "#<i>name" cell per rotated value, all right aligned. With 5
		// columns, 2 rotated values and a field f, this gives 3 blanks, then "#f", "#1f" and
		// "#2f".
		Collection footerCells = new ArrayList();
		if (hasRotation) {
			// 如果有透视,需要重新计算行号
			// 因为总计栏的行数不变,列数改变,
			for (int i = 0; i < originalElements.size() - 2; i++) {
				// 为透视和合计字段预留2个字段
				footerCells.add(new TableCell(""));
			}
			Collection computeFieldCollection = sheet
					.listAllComputeFields();

			Iterator itrCf = computeFieldCollection.iterator();
			while (itrCf.hasNext()) {
				ComputeField cf = (ComputeField) itrCf.next();

				// 只会在变量表中间出现的才会添入。
				// 这种做法有些得过且过，但一般情况下，变量值总会有的，用它做判断比较方便
				if (cf.getName().equals("RowCount")) {
					continue;
				}
				if (variablesMap.containsKey(cf.getName())) {
					for (int i = 0; i <= colRotation
							.getRotateColumnValues().size(); i++) {
						TableCell cellNew;
						if (i == 0) {
							// 合计
							cellNew = new TableCell("#" + cf.getName());
						} else {
							cellNew = new TableCell("#" + i + cf.getName());
						}
						cellNew.setDataType(cf.getColumn()
								.getDataType());
						cellNew.setFormat(cf.getColumn().getFormat());
						ElementStyle style = new ElementStyle();
						style.setAlign(Align.RIGHT);
						cellNew.setStyle(style);
						footerCells.add(cellNew);
					}
				}
			}
		} else {
			Iterator itr = row.listTableCells().iterator();
			while (itr.hasNext()) {
				TableCell cell = (TableCell) itr.next();

				footerCells.add(cell);
			}
		}
		return footerCells;
	}

	/**
	 * 按格式进行转化
	 * 
	 * @param format
	 *            模式
	 * @param cellValue
	 *            单元格内容
	 * @return 转化后的数值
	 */
	private double praseDoubleByFormat(String format, String cellValue) {
		double varValue = 0;
		// 如果有模式,按模式转化
		// 如果没有模式,按数值转化
		if (format.equals("")) {
			// 空值(数据库中为null)按0计
			varValue = cellValue.equals("") ? 0 : Double.parseDouble(cellValue);
		} else {
			// NumberFormat.parse reads from the start of the text and may stop before its end, so
			// trailing characters are ignored; "12.5kg" yields 12.5.
			NumberFormat nf = new DecimalFormat(format);
			try {
				varValue = nf.parse(cellValue).doubleValue();
			} catch (ParseException e) {
				logger.error("parse error:" +cellValue);
			}
		}
		return varValue;
	}
}
