/*
 * Turns a not-equals filter into a SQL <> condition: the text null, in any case, tests for is not
 * null, character columns compare against a quoted literal, and every other type, dates included,
 * goes through numberLiteral.
 */
package org.syronor.easyMining.domain.comparisonOperator;

import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.DataType;

/**
 * 不等于
 */
public class NotEquals extends ComparisonOperator {	
	private static final String VALUE_NULL = "null";
    
	public NotEquals(){
		super("notequals","不等于");
	}
    public String  toSql(Column col,String value){
        String operatorValue = "<>";
        StringBuffer sql = new StringBuffer();

        // Unlike Equals, dates get no day range here; a date string that BigDecimal rejects ends
        // up as a quoted literal compared directly.
        if(value.equalsIgnoreCase(VALUE_NULL))
            sql.append(col.getExpression()).append(" is not null");
        else if(col.getDataType().equals(DataType.CHAR))
            sql.append(col.getExpression()).append(' ').append(operatorValue)
                .append(" '").append(escapeLiteral(value)).append("'");
        else
            sql.append(col.getExpression()).append(' ').append(operatorValue)
                .append(" ").append(numberLiteral(value));
        
        return sql.toString();
    }

    private static String escapeLiteral(String value){
        return value == null ? value : value.replaceAll("'", "''");
    }

    /**
     * Numbers stay bare; other text is quoted with single quotes doubled.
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
