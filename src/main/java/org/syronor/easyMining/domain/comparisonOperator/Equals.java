/*
 * Turns an equals filter into a SQL condition chosen by the value and the column's data type: the
 * text null tests for SQL null, dates match a whole day, numbers compare unquoted when they parse,
 * and everything else compares as a quoted string.
 */
package org.syronor.easyMining.domain.comparisonOperator;

import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.DataType;

/**
 * 等于
 */
public class Equals extends ComparisonOperator {
	private static final String VALUE_NULL = "null";

	public Equals(){
		super("equals","等于");
	}

    /**
     * A date value d becomes expr>=d 00:00:00 and expr<=d 23:59:59, each converted by the dialect,
     * so any time within that day matches.
     */
    public String toSql(Column col, String value) {
        StringBuffer sql = new StringBuffer();
        String operatorValue = "=";

        // Matched case-insensitively, so NULL or Null also yields an is null test.
        if(value.toLowerCase().equals(VALUE_NULL))
            sql.append(col.getExpression()).append(" is null");
        else if(col.getDataType().equals(DataType.DATETIME))
            sql.append('(').append(col.getExpression()).append(">=")
               .append(dialect.stringToDateTime(escapeLiteral(value)+" 00:00:00",true))
               .append(" and ")
               .append(col.getExpression()).append("<=")
               .append(dialect.stringToDateTime(escapeLiteral(value)+" 23:59:59",true))
               .append(')');
        else if(col.getDataType().equals(DataType.NUMBER))
            sql.append(col.getExpression()).append(operatorValue).append(numberLiteral(value));
        else
           sql.append(col.getExpression()).append(operatorValue)
               .append("'").append(escapeLiteral(value)).append("'");

        return sql.toString();
    }

    private static String escapeLiteral(String value){
        return value == null ? value : value.replaceAll("'", "''");
    }

    /**
     * Passes the value through when BigDecimal accepts its trimmed form (12.5 stays 12.5);
     * otherwise quotes and escapes it, so abc becomes 'abc'.
     */
    private static String numberLiteral(String value){
        if(value == null) return value;
        try{
            new java.math.BigDecimal(value.trim());
            return value;
        }catch(NumberFormatException e){
            return "'" + escapeLiteral(value) + "'";
        }
    }
}
