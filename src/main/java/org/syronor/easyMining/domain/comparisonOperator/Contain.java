/*
 * Builds a SQL substring test for a column: character columns get a like pattern with the value
 * wrapped in % wildcards, and other types get an always-true condition so the filter has no
 * effect.
 */
package org.syronor.easyMining.domain.comparisonOperator;

import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.DataType;

/**
 * 包含
 */
public class Contain extends ComparisonOperator {
	

    public Contain() {
        super("contain","包含");
    }

    public String toSql(Column col, String value){
        StringBuffer sql = new StringBuffer();
        String operatorValue = "like";

        if(col.getDataType().equals(DataType.CHAR))
            sql.append(col.getExpression()).append(' ').append(operatorValue)
               .append(" '%").append(escapeLiteral(value)).append("%'");
        else{
            sql.append(" 1=1 ");
       }

        return sql.toString();
    }

    private static String escapeLiteral(String value){
        // Doubles single quotes so the value stays inside its quoted literal, e.g. a'b becomes
        // a''b; null is returned unchanged.
        return value == null ? value : value.replaceAll("'", "''");
    }

}
