/*
 * Builds Oracle SQL fragments as plain strings for the Dialect interface: to_char and to_date
 * conversions, the || concatenation operator, and rownum paging that wraps a query in two nested
 * selects.
 */
package org.syronor.easyMining.dialect;

public class ORADialect implements Dialect {
	public String convertToString(String columnName) {
		return new StringBuffer().append("to_char(").append(columnName).append(
				")").toString();
	}

	/**
	 * With isValue true, str is quoted as a literal in yyyy-mm-dd form. Otherwise str is a column
	 * or expression that is formatted to text and parsed back, which drops any time of day.
	 */
	public String stringToDate(String str, boolean isValue) {
		if (isValue)
			return new StringBuffer().append("to_date('").append(str).append(
					"','yyyy-mm-dd')").toString();
		else
			return new StringBuffer().append("to_date(to_char(").append(str)
					.append(",'yyyy-mm-dd'),'yyyy-mm-dd')").toString();
	}

	public String stringToDateTime(String str, boolean isValue) {
		if (isValue)
			return new StringBuffer().append("to_date('").append(str).append(
					"','yyyy/mm/dd hh24:mi:ss')").toString();
		else
			return new StringBuffer().append("to_date(to_char(").append(str)
					.append(",'yyyy/mm/dd hh24:mi:ss'),'yyyy/mm/dd hh24:mi:ss')").toString();
	}

	public String getConcatOperator() {
		return "||";
	}

	public boolean supportsFastCount() {
		return true;
	}

	public boolean supportsLimit() {
		return true;
	}

	/**
	 * The inner query keeps rownum below endIndex and the outer keeps rownum_ at or above
	 * beginIndex, so beginIndex 11 and endIndex 21 return rows 11 through 20.
	 */
	public String getLimitString(String sql, int beginIndex, int endIndex) {
		StringBuffer pagingSelect = new StringBuffer();
		pagingSelect
				.append("select * from ( select row_.*, rownum rownum_ from ( ");
		pagingSelect.append(sql);
		pagingSelect.append(" ) row_ where rownum < ").append(endIndex)
				.append(") where rownum_ >=").append(beginIndex);
		return pagingSelect.toString();
	}
}
