/*
 * Supplies the jdbc template with a query for the column rows of a configured table that match a
 * given cube code and friendly name.
 */
package org.syronor.easyMining.metadata.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.syronor.jdbc.PreparedStatementCreator;

class ColumnByFriendlyNameCreator implements PreparedStatementCreator
{
	private final String columnTableName;
	private final String cubeCode;
	private final String friendlyName;
	private final ColumnReaderImpl outer;
	
	ColumnByFriendlyNameCreator(ColumnReaderImpl outer,String columnTableName, String cubeCode, String friendlyName)
			throws SQLException
	{
		this.outer = outer;
		this.columnTableName = columnTableName;
		this.cubeCode = cubeCode;
		this.friendlyName = friendlyName;
	}

    public PreparedStatement createPreparedStatement(Connection conn)throws SQLException
	{
	    // The cube code is bound to the reportCode column, which ColumnReaderImpl also reads as a
	    // column's cube code. Index 1 is the cube code and index 2 the friendly name, and only the
	    // table name is concatenated.
	    String sql = new StringBuffer()
		      .append("select * from ").
		       append(columnTableName).
		       append(" where reportCode = ")
		       .append("? and friendlyName = ")
		       .append("?")
		       .toString();
	    PreparedStatement pstmt = conn.prepareStatement(sql); 
	    pstmt.setString(1,this.cubeCode);
	    pstmt.setString(2,this.friendlyName);
	    return pstmt;
	}

}
