/*
 * Times row-by-row inserts through one reused prepared statement. main measures wall-clock
 * milliseconds around test, which inserts ids 80000 to 89999 and commits once at the end.
 */
package temp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.syronor.jdbc.DatabaseHelper;

/**
 * PreparedStatement批量插入的耗时测试.
 *
 */
public class PreparedStatementTest {

	public void test() {
		Connection conn = DatabaseHelper.getConnection();
		PreparedStatement pstmt = null;
		int i = 2;
		try {
			pstmt = conn.prepareStatement("insert into Depts(id,name) values(?,?)");
			// Ten thousand executions, each pairing an id with its decimal string as the name, for
			// example 80000 and "80000".
			for (i = 80000; i < 90000; i++) {
				pstmt.setInt(1, i);
				pstmt.setString(2, Integer.toString(i));
				pstmt.execute();
			}
			
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Releases the statement and the connection whether or not an insert threw.
			DatabaseHelper.clearup(null, pstmt, conn);
		}
	}

	public static void main(String[] args) {
		PreparedStatementTest test = new PreparedStatementTest();
		long begin = System.currentTimeMillis();
		test.test();
		long end = System.currentTimeMillis();
		System.out.println(end - begin);
	}
}
