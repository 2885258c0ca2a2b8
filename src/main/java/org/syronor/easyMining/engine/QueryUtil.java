/*
 * Static helpers for report queries. They count the rows a SQL statement returns, build the data
 * and count SQL for a ReportSheet through SQLGenerator, and upper-case SQL outside quoted
 * literals. getRowCount takes its own connection from DatabaseHelper and passes it to
 * DatabaseHelper.clearup, together with the statement and result set, whether or not the query
 * succeeds.
 */
package org.syronor.easyMining.engine;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.domain.Order;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.util.OrderSequence;
import org.syronor.jdbc.DatabaseHelper;

/**
 * 查询相关辅助函数
 * 
 * <p>采用静态方法的方式,简单易用</p>
 * 
 * 
 */
public class QueryUtil {
	/**
	 * 查询SQL的记录总数.
	 * 
	 * <p>
	 * 每个数据库可根据计算的难易程度,调整supportsFastCount
	 * </p>
	 * 
	 * @param sql
	 *            需要查询的sql语句
	 * @return 记录总数
	 */
	public static int getRowCount(String sql, boolean supportsFastCount)
			throws SQLException {

		// A null connection is reported as an SQLException before any statement is created.
		Connection conn = DatabaseHelper.getConnection();
		if (conn == null) {
			throw new SQLException("连接数据库失败");
		}

		Statement stmt = null;
		ResultSet rs = null;
		int count;
		try {
			if (supportsFastCount) {
				stmt = conn.createStatement();
				// Fast count wraps the query as a subquery: "select a from t" becomes "select
				// count(*) from (select a from t)". A result with no row counts as 0.
				sql = "select count(*) from (" + sql + ")";
				rs = stmt.executeQuery(sql);

				if (rs.next()) {
					count = rs.getInt(1);
				} else {
					count = 0;
				}
			} else {
				// Without fast count the whole result is read through a scrollable cursor, and the
				// count is the row number of the last row. For an empty result last() finds no row
				// and getRow returns 0.
				stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				rs = stmt.executeQuery(sql);

				rs.last();
				count = rs.getRow();
			}
		} catch (SQLException e) {
			// The message carries the SQL as executed, which in fast-count mode is the wrapped
			// form.
			throw new SQLException("查询总记录数失败." + sql + "." + e.getMessage());
		} finally {
			DatabaseHelper.clearup(rs, stmt, conn);
		}

		return count;
	}

	/**
	 * 得到要执行的SQL语句
	 * 
	 * @param sheet
	 *            报表
	 * @return SQL语句
	 */
	public static String getQueryDataSql(ReportSheet sheet) {
		String nativeSql = sheet.getNativeSql();
		// Native SQL is returned verbatim, and the sheet's elements, conditions and orders are
		// ignored.
		if (nativeSql != null) {
			return nativeSql;
		}
		Collection colList = new ArrayList();
		Collection orderList = new ArrayList();
		orderList.addAll(sheet.listAllOrders());
		Cube cube = sheet.getCube();

		SQLGenerator generator = new SQLGenerator(cube);

		Iterator itr = sheet.listAllElements().iterator();
		while (itr.hasNext()) {
			ReportElement element = (ReportElement) itr
					.next();
			Column col = element.getColumn();

			colList.add(col);
		}
		// 有旋转字段时, 在报表自身的排序之后按前导字段(最后的合计值和旋转字段之外)排序, 使同一行的数据相邻
		if (sheet.getRotationElement() != null) {
			Object[] cols = colList.toArray();
			// Ascending orders on every element column except the last two are appended after the
			// sheet's own orders. Elements A, B, C, R, S add orders on A and B.
			for (int i = 0; i < cols.length - 2; i++)
				orderList.add(new Order((Column) cols[i], OrderSequence.ASC));
		}

		generator.setColumnList(colList);
		generator.setConditionList(sheet.listAllConditions());
		generator.setOrderList(orderList);
		return generator.generate();
	}

	/**
	 * 得到要执行的SQL语句
	 * 
	 * @param sheet
	 *            报表
	 * @return SQL语句
	 */
	public static String getQueryCountSql(ReportSheet sheet) {
		// Built the same way as getQueryDataSql, except that native SQL is not consulted and
		// rotated elements are left out of the columns.
		Collection colList = new ArrayList();
		Collection orderList = new ArrayList();
		orderList.addAll(sheet.listAllOrders());
		Cube cube = sheet.getCube();

		SQLGenerator generator = new SQLGenerator(cube);

		Iterator itr = sheet.listAllElements().iterator();
		while (itr.hasNext()) {
			ReportElement element = (ReportElement) itr
					.next();
			// 透视的行不能够进行统计
			if (element.isRotate()) {
				continue;
			}
			Column col = element.getColumn();

			colList.add(col);
		}

		generator.setColumnList(colList);
		generator.setConditionList(sheet.listAllConditions());
		generator.setOrderList(orderList);
		return generator.generate();
	}

	/**
	 * 把SQL转为大写，单引号括起的字符串常量保持原样
	 * 
	 * @param sql
	 *            SQL语句或其片段
	 * @return 常量之外转为大写的SQL
	 */
	public static String toUpperCaseOutsideLiterals(String sql) {
		StringBuffer result = new StringBuffer();
		boolean inLiteral = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			// Each single quote toggles literal mode and is itself kept. A doubled quote toggles
			// twice, so "select 'it''s' from t" becomes "SELECT 'it''s' FROM T".
			if (c == '\'') {
				inLiteral = !inLiteral;
			}
			result.append(inLiteral ? c : Character.toUpperCase(c));
		}
		return result.toString();
	}
}
