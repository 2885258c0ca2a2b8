/*
 * Times the insertion of ten thousand rows into Depts through one reused prepared statement,
 * committing once at the end and printing the elapsed milliseconds.
 */
package org.syronor.easyMining.temp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.syronor.jdbc.DatabaseHelper;

public class PreparedStatementTest {

	public void test() {
		Connection conn = DatabaseHelper.getConnection();
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement("insert into Depts(id,name) values(?,?)");
			// Ids run from 80000 to 89999, and each name is the same number as text, so id 80000
			// gets name "80000".
			for (int i=80000; i<90000; i++) {
				pstmt.setInt(1, i);
				pstmt.setString(2, Integer.toString(i));
				pstmt.execute();
			}
			conn.commit();
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			// The statement and connection are released even when an insert fails; null stands for
			// the absent result set.
			DatabaseHelper.clearup(null, pstmt, conn);
		}
	}
	public static void main(String[] args) {
		PreparedStatementTest test = new PreparedStatementTest();
		long begin = System.currentTimeMillis();
		test.test();
		long end = System.currentTimeMillis();
		System.out.println(end-begin);
	}

}
