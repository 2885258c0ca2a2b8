/*
 * Evaluates its formula with Commons JEXL, using the given map entries as variables, and returns
 * the value's string form; a separate visibility flag defaults to false.
 */
package org.syronor.easyMining.domain;

import java.util.Map;

import org.apache.commons.jexl.Expression;
import org.apache.commons.jexl.ExpressionFactory;
import org.apache.commons.jexl.JexlContext;
import org.apache.commons.jexl.JexlHelper;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 报表计算类
 * 
 *
 */
public class ReportExpression {

	private static Log logger = LogFactory.getLog(ReportExpression.class);

	public ReportExpression(String formula) {
		this.formula = formula;
	}

	/**
	 * 计算公式的值
	 * 
	 * @param valueMap
	 * @return 公式值串
	 */
	public String evaluate(Map valueMap) {
		try {
			Expression e = ExpressionFactory.createExpression(formula);
			JexlContext jc = JexlHelper.createContext();
			// A null map leaves the context without variables rather than failing.
			if (valueMap != null)
				jc.setVars(valueMap);
			// 公式的值可能是数值等，转为字符串
			Object value = e.evaluate(jc);
			// Null results return null; any exception is logged and turns into an empty string, so
			// an empty result can mean failure.
			return value == null ? null : value.toString();
		} catch (Exception ex) {
			logger.error(ex);
			return "";
		}
	}

	public boolean isVisibleInTable() {
		return visibleInTable;
	}

	public void setVisibleInTable(boolean visible) {
		this.visibleInTable = visible;
	}

	private String formula;
	private boolean visibleInTable;
}
