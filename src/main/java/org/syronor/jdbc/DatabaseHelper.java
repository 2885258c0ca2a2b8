/*
 * Opens JDBC connections from the connectionConfig bean, and closes result sets, statements and
 * connections afterwards.
 */
package org.syronor.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.syronor.common.BeanFactory;

/**
 * 数据库连接辅助函数
 */
public class DatabaseHelper {

	private static Log logger = LogFactory.getLog(DatabaseHelper.class);

	/**
	 * 按connectionConfig打开一个连接，不自动提交。失败时返回null。
	 */
	public static Connection getConnection() {
		// This lookup is outside the try, so an undefined bean throws ObjectNotFoundException
		// instead of returning null.
		ConnectionConfig config = (ConnectionConfig) BeanFactory.getBean("connectionConfig");
		try {
			Class.forName(config.getDriver());
			Connection conn = DriverManager.getConnection(config.getUrl(), config.getUser(), config.getPassword());
			// With autocommit off, any writes need an explicit commit before close.
			conn.setAutoCommit(false);
			return conn;
		} catch (Exception e) {
			logger.error("连接数据库失败:" + config.getUrl(), e);
			return null;
		}
	}

	/**
	 * 关闭给定的结果集、语句和连接，为null的跳过。
	 */
	public static void clearup(ResultSet rs, Statement stmt, Connection conn) {
		// Each close has its own try, so a failure on one still lets the later ones run; the order
		// is result set, statement, then connection.
		try {
			if (rs != null) rs.close();
		} catch (SQLException e) {
			logger.error("关闭ResultSet失败", e);
		}
		try {
			if (stmt != null) stmt.close();
		} catch (SQLException e) {
			logger.error("关闭Statement失败", e);
		}
		try {
			if (conn != null) conn.close();
		} catch (SQLException e) {
			logger.error("关闭Connection失败", e);
		}
	}
}
