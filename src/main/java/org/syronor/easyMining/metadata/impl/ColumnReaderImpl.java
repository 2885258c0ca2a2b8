/*
 * Loads every row of the configured column table once, in the static initializer, and stores each
 * row as a Column in the shared map of AbstractColumnReader. The query orders rows by friendly
 * name, so each cube's list, and the first match its find methods return, follow that order.
 * Loading happens only when the class is initialized, so rows added to the table later are not
 * seen by this class.
 */
package org.syronor.easyMining.metadata.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.syronor.easyMining.cfg.Environment;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.metadata.AbstractColumnReader;
import org.syronor.jdbc.JDBCTemplate;
import org.syronor.jdbc.PreparedStatementCreator;
import org.syronor.jdbc.RowCallbackHandler;

public class ColumnReaderImpl extends AbstractColumnReader
{
	static
	{
		String columnTableName = Environment.getInstance().getColumnTableName();
		JDBCTemplate template = new JDBCTemplate();
		PreparedStatementCreator creator = new PreparedStatementCreator()
		{
			public PreparedStatement createPreparedStatement(Connection conn)throws SQLException
			{
				String sql = "select * from "+columnTableName+" order by FRIENDLYNAME";
			    PreparedStatement pstmt = conn.prepareStatement(sql); 
			    return pstmt;
			}
		};
		RowCallbackHandler handler = new ColumnReaderCallbackHandler();
		template.query(creator,handler);
	}

	private static class ColumnReaderCallbackHandler implements RowCallbackHandler
	{
		/**
		 * Called for each result row. reportCode becomes the column's cube code, and categoryId is
		 * passed to setExtendsProperties; other values are copied as read, nulls included.
		 */
		public void process(ResultSet rs)throws SQLException
		{ 
			Column col = new Column();
			col.setColCode(rs.getString("colCode"));
			col.setCubeCode(rs.getString("reportCode"));
			col.setFriendlyName(rs.getString("friendlyName"));//中文名称
			col.setDataType(rs.getString("dataType"));//类型
			col.setExpression(rs.getString("expression"));
			col.setColType(rs.getString("colType"));//维度还是指标
			col.setAdditionTable(rs.getString("additionTable"));
			col.setAdditionCondition(rs.getString("additionCondition"));
			//是码表
			col.setCodeTable(rs.getString("codeTable"));
			col.setFormat(rs.getString("format"));
			col.setDecoration(rs.getString("decoration"));
			//如果该字段在另外一张表
			col.setValuesRef(rs.getString("valuesRef"));
			col.setExtendsProperties(rs.getString("categoryId"));
			// Only the exact string "0" hides a column; any other value, null included, leaves the
			// visibility the Column has by default.
			if("0".equals(rs.getString("visible")))
			{
				col.setVisible(false);
			}
			addColumn(col);
		}
	}
}
