/*
 * Turns a greater-than filter into a SQL condition by column data type: dates compare against the
 * last second of the given day, numbers go unquoted when they parse, and other values compare as
 * quoted strings with single quotes doubled.
 */
package org.syronor.easyMining.domain.comparisonOperator;

import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.DataType;

/**
 * 大于
 */
public class Greater extends ComparisonOperator {
	public Greater(){
		super("greater","大于");
	}

    public String toSql(Column col,String value){
        String operatorValue = ">";
        StringBuffer sql = new StringBuffer();
        // Using 23:59:59 makes greater than a day mean strictly after that whole day, so rows on
        // the day itself are excluded.
        if(col.getDataType().equals(DataType.DATETIME))
           		sql.append(col.getExpression())
           		.append(operatorValue)
           		.append(dialect.stringToDateTime(escapeLiteral(value)+" 23:59:59",true));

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
     * Text that BigDecimal rejects falls back to a quoted string literal.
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
