/*
 * Receives the result set positioned on the current row; the caller advances it.
 */
package org.syronor.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 每一行调用一次
 */
public interface RowCallbackHandler {
	public void process(ResultSet rs) throws SQLException;
}
