/*
 * Runs a query on a fresh connection, passes each row to a RowCallbackHandler, and closes
 * everything in a finally block. The SQL-string overload wraps the text in a
 * PreparedStatementCreator.
 */
package org.syronor.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 执行查询，对每一行调用RowCallbackHandler，最后释放连接。
 */
public class JDBCTemplate {

	public void query(final String sql, RowCallbackHandler handler) {
		query(new PreparedStatementCreator() {
			public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
				return conn.prepareStatement(sql);
			}
		}, handler);
	}

	public void query(PreparedStatementCreator creator, RowCallbackHandler handler) {
		Connection conn = DatabaseHelper.getConnection();
		// getConnection reports failure as null, which is turned here into an unchecked exception.
		if (conn == null) {
			throw new RuntimeException("连接数据库失败");
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = creator.createPreparedStatement(conn);
			rs = pstmt.executeQuery();
			// An empty result never calls the handler.
			while (rs.next()) {
				handler.process(rs);
			}
		} catch (SQLException e) {
			throw new RuntimeException("查询失败", e);
		} finally {
			DatabaseHelper.clearup(rs, pstmt, conn);
		}
	}
}
