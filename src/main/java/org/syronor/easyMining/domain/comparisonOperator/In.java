/*
 * Turns a comma-separated list into a SQL in condition; date columns are skipped with an
 * always-true condition. Each item is mapped from display text to stored value when the column has
 * a code table, then quoted for character columns or passed through numberLiteral otherwise.
 */
package org.syronor.easyMining.domain.comparisonOperator;

import java.util.StringTokenizer;

import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.DataType;

/**
 * 范围
 */
public class In extends ComparisonOperator {


    public In() {
    	 super("in","属于");
    }

    public String toSql(Column col,String value) {
        String operatorValue = "in";
        StringBuffer sql = new StringBuffer();

        if(col.getDataType().equals(DataType.DATETIME))
            sql.append(" 1=1 ");
        else{
            sql.append(col.getExpression()).append(' ').append(operatorValue).append(" (");
            StringBuffer tokens = new StringBuffer();
            // StringTokenizer drops empty items and keeps surrounding spaces, so a,,b yields two
            // items and a, b keeps the space before b.
            final StringTokenizer st = new StringTokenizer(value,",");
            while(st.hasMoreTokens()){
                String token = st.nextToken();
                if(col.hasCodeTable())
                    token = col.getDataByDisplay(token);
                // The separator goes before every item except the first, so a,b on a character
                // column gives col in ('a','b').
                if(!tokens.toString().equals("")) tokens.append(',');
                if(col.getDataType().equals(DataType.CHAR))
                  tokens.append('\'').append(escapeLiteral(token)).append('\'');
                else
                  tokens.append(numberLiteral(token));
            }
            sql.append(tokens).append(")");
        }

        return sql.toString();
    }

    private static String escapeLiteral(String value){
        return value == null ? value : value.replaceAll("'", "''");
    }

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
