/*
 * Turns a less-than filter into a SQL condition by column data type: dates compare against
 * midnight at the start of the given day, numbers go unquoted when they parse, and other values
 * compare as quoted strings with single quotes doubled.
 */
package org.syronor.easyMining.domain.comparisonOperator;

import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.DataType;

/**
 * 小于
 */
public class Less extends ComparisonOperator {
	
	public Less(){
		super("less","小于");
	}

    public String toSql(Column col,String value){
        StringBuffer sql = new StringBuffer();
        String operatorValue = "<";

        // Comparing with 00:00:00 means before the day starts, so no time on the given day itself
        // matches.
        if(col.getDataType().equals(DataType.DATETIME))
           sql.append(col.getExpression()).append(operatorValue)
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
     * Text that BigDecimal rejects is quoted instead.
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
