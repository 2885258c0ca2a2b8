/*
 * Supplies the jdbc template with a query for the column rows of a configured table that match a
 * given cube code and column code.
 */
package org.syronor.easyMining.metadata.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.syronor.jdbc.PreparedStatementCreator;

class ColumnByCodeCreator implements PreparedStatementCreator
{
	private final String columnTableName;
	private final String reportCode;
	private final String colCode;
	private final ColumnReaderImpl outer;
	
	ColumnByCodeCreator(ColumnReaderImpl outer,String columnTableName, String reportCode, String colCode)
			throws SQLException
	{
		this.outer = outer;
		this.columnTableName = columnTableName;
		this.reportCode = reportCode;
		this.colCode = colCode;
	}

    public PreparedStatement createPreparedStatement(Connection conn)throws SQLException
	{
	    // Only the table name is concatenated into the SQL. Both codes are bound as parameters,
	    // with index 1 for reportCode and index 2 for colCode, so the setString calls must keep
	    // that order.
	    String sql = new StringBuffer()
		      .append("select * from ").
		       append(columnTableName).
		       append(" where reportCode = ")
		       .append("? and colCode = ")
		       .append("?")
		       .toString();
	    PreparedStatement pstmt = conn.prepareStatement(sql); 
	    pstmt.setString(1,this.reportCode);
	    pstmt.setString(2,this.colCode);
	    return pstmt;
	}

}
