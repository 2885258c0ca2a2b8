/*
 * Supplies the MySQL form of the Dialect operations used when building queries.
 */
package org.syronor.easyMining.dialect;

public class MysqlDialect implements Dialect {

    public String convertToString(String columnName) {
        return null;
    }

    public String stringToDate(String str, boolean isValue) {
        return null;
    }

    public String stringToDateTime(String str, boolean isValue) {
        return null;
    }

    public String getConcatOperator() {
        return null;
    }

    public boolean supportsFastCount() {
        return false;
    }

    public boolean supportsLimit() {
        return false;
    }

    /**
     * Appends a limit clause that carries both indexes unchanged, e.g. sql "select * from t" with
     * 10 and 20 gives "select * from t limit 10,20".
     */
    public String getLimitString(String sql, int beginIndex, int endIndex) {
        return new StringBuffer()
                .append(sql)
                .append(" limit ")
                .append(beginIndex)
                .append(",")
                .append(endIndex).toString();
    }

}
