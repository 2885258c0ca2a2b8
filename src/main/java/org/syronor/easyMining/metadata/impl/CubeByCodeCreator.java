/*
 * Supplies the jdbc template with a query for the rows of a configured cube table whose code
 * equals a given value.
 */
package org.syronor.easyMining.metadata.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.syronor.jdbc.PreparedStatementCreator;

class CubeByCodeCreator implements PreparedStatementCreator
{
	private final String cubeTableName;
	private final String code;
	private final CubeReaderImpl outer;
	
	CubeByCodeCreator(CubeReaderImpl outer,String cubeTableName, String code)throws SQLException
	{
		this.outer = outer;
		this.cubeTableName = cubeTableName;
		this.code = code;
	}

    public PreparedStatement createPreparedStatement(Connection conn)throws SQLException
	{
	    // The table name is concatenated, while the code is bound as parameter 1, so the value
	    // never becomes part of the SQL text.
	    String sql = new StringBuffer()
		      .append("select * from ").append(cubeTableName)
		      .append(" where code = ")
		      .append("?")
		      .toString();
	    PreparedStatement pstmt = conn.prepareStatement(sql); 
	    pstmt.setString(1,this.code);
	    return pstmt;
	}

}
