/*
 * Turns a greater-or-equal filter into a SQL condition by column data type: dates compare against
 * midnight at the start of the given day, numbers go unquoted when they parse, and other values
 * compare as quoted strings with single quotes doubled.
 */
package org.syronor.easyMining.domain.comparisonOperator;

import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.DataType;

/**
 * 大于等于
 */

public class GreaterOrEquals extends ComparisonOperator {
	public GreaterOrEquals(){
		super("greaterorequals","大于等于");
	}

    public String toSql(Column col,String  value){
        String operatorValue = ">=";
        StringBuffer sql = new StringBuffer();

        // Starting at 00:00:00 includes every time on the given day itself.
        if(col.getDataType().equals(DataType.DATETIME))
            sql.append(col.getExpression()).append(">=")
               .append(dialect.stringToDateTime(escapeLiteral(value)+" 00:00:00",true));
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
     * Returns the original untrimmed text when it parses, else a quoted, escaped literal.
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
