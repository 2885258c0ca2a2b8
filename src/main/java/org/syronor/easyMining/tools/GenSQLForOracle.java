/*
 * Prints an Oracle SQL script that registers each listed table as a report and each of its columns
 * as a report column. For every table it emits an ORReportInfo insert. It then queries
 * user_tab_columns on one shared connection and emits an ORReportColumn insert per column. Each
 * statement is followed by a slash line, the SQL*Plus statement terminator.
 */
package org.syronor.easyMining.tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.syronor.jdbc.DatabaseHelper;

public class GenSQLForOracle {

	public static void main(String[] args) {
		List tableList = new ArrayList();
		tableList.add("TbsAppVouch");
		tableList.add("TbsDraVouch");
		tableList.add("TbsIncVouch");
		StringBuffer sql = new StringBuffer();
		Iterator itr = tableList.iterator();
		// Report codes start after 60: i is incremented before use, so the tables get 61, 62 and
		// 63.
		int i = 60;
		Connection conn = DatabaseHelper.getConnection();
		while (itr.hasNext()) {
			i++;
			String tableName = (String)itr.next();
			sql.append("--").append(tableName).append("\r\n");
			sql.append("insert into ORReportInfo(code,name,whereClause,tableName)\r\n");
			sql.append("   values('").append(i).append("','").append(tableName).append("','','").append(tableName).append("')\r\n");
			sql.append("/\r\n");
			String s = "select * from user_tab_columns where table_name=?";
		    PreparedStatement pstmt = null;
		    ResultSet rs = null;
		    // j restarts at zero for each table and grows by five per column, giving sequence
		    // numbers 5, 10, 15 and so on.
		    int j = 0;
		    DecimalFormat format = new DecimalFormat();
		    // Pads column codes to three digits, so j=5 gives 005 and j=15 gives 015.
		    format.applyPattern("000");
		    try {
		      pstmt = conn.prepareStatement(s);
		      // Oracle stores unquoted identifiers in upper case, so the name is upper-cased to
		      // match rows in user_tab_columns.
		      pstmt.setString(1, tableName.toUpperCase());
		      rs = pstmt.executeQuery();
		      while (rs.next()) {
		    	  j += 5;
		    	  String columnName = rs.getString("COLUMN_NAME");
		    	  String dataType = rs.getString("data_type");
		    	  // Oracle types collapse to one-letter codes: NUMBER to N, DATE to D, and any
		    	  // other type, such as VARCHAR2, to C.
		    	  if (dataType.equals("NUMBER")) dataType = "N";
		    	  else if (dataType.equals("DATE")) dataType = "D";
		    	  else dataType = "C";
		    	  sql.append("insert into ORReportColumn(colCode,reportCode,sequenceNo,friendlyName,Expression,additionTable,additionCondition,colType,dataType,codeTable,canDrillDown,format)\r\n");
		    	  // The expression is qualified as table.column; colType is C and canDrillDown is
		    	  // N for every row.
		    	  sql.append("   values('").append(format.format(j)).append("','").append(i).append("',").append(j).append(",'").append(columnName)
		    	  .append("','").append(tableName).append(".").append(columnName).append("','','','C','").append(dataType).append("','','N','')\r\n");
		    	  sql.append("/\r\n");
		      }
		    } catch (SQLException ex) {
		      System.out.println(ex);
		    } finally {
		      // Only the result set and statement are closed per table; the connection stays open
		      // for the next table and is closed once after the loop.
		      DatabaseHelper.clearup(rs, pstmt, null);
		    }
			
		}
		DatabaseHelper.clearup(null, null, conn);
		System.out.println(sql);
	}

}
