/*
 * Builds a SQL like condition for character columns using the value exactly as given, so the
 * caller supplies any % or _ wildcards; other types get an always-true condition that leaves the
 * filter out.
 */
package org.syronor.easyMining.domain.comparisonOperator;

import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.DataType;

/**
 * 匹配
 */
public class Match extends ComparisonOperator {
	

    public Match() {
        super("match","匹配");
    }

    public String toSql(Column col, String value) {
        StringBuffer sql = new StringBuffer();
        String operatorValue = "like";

        if(col.getDataType().equals(DataType.CHAR))
            sql.append(col.getExpression()).append(' ').append(operatorValue)
               .append(" '").append(escapeLiteral(value)).append("'");
        else{
            sql.append(" 1=1 ");
       }

        return sql.toString();
    }

    /**
     * Doubles single quotes; null passes through.
     */
    private static String escapeLiteral(String value){
        return value == null ? value : value.replaceAll("'", "''");
    }

}
