/*
 * Builds a statement on a connection that JDBCTemplate opens and later closes.
 */
package org.syronor.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface PreparedStatementCreator {
	public PreparedStatement createPreparedStatement(Connection conn) throws SQLException;
}
