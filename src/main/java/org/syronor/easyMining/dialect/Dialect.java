package org.syronor.easyMining.dialect;

public interface Dialect {
	/**
	 * 把某列值强行类型转换成字符类型
	 * 
	 * @param columnName
	 * @return String
	 */
	public String convertToString(String columnName);

	/**
	 * 把字符串的转换成日期类型
	 * 
	 * @param str
	 * @param isValue
	 * @return String
	 */
	public String stringToDate(String str, boolean isValue);

	/**
	 * 把字符串的转换成日期类型(包含时分秒)
	 * 
	 * @param str
	 * @param isValue
	 * @return String
	 */
	public String stringToDateTime(String str, boolean isValue);

	/**
	 * 得到连接操作符
	 * 
	 * @return String
	 */
	public String getConcatOperator();

	/**
	 * 是否支持快速count(*)
	 * 
	 * @return boolean
	 */
	public boolean supportsFastCount();
	
	/**
	 * 是否支持Limit
	 */
	public boolean supportsLimit();
	
	/**
	 * Wraps sql so it returns only a row range. How beginIndex and endIndex are read differs by
	 * implementation; ORADialect treats endIndex as exclusive.
	 */
	public String getLimitString(String sql,int beginIndex,int endIndex);
}
