package oracle.sql;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hsqldb.jdbc.JDBCClob;

/**
 * 替身(stand-in)：Oracle驱动的CLOB类型，由oracle.jdbc.driver.OracleDriver替身的getClob返回。
 * 读取(length、getSubString)取行中的文字；getCharacterOutputStream写入的文字在关闭时
 * 经可更新结果集(以for update结尾的查询)的updateString和updateRow存回该行。
 */
public class CLOB extends JDBCClob {

	private ResultSet rs;

	private Object column;

	public CLOB(ResultSet rs, Object column, String text) throws SQLException {
		super(text);
		this.rs = rs;
		this.column = column;
	}

	/**
	 * Unlike Oracle's CLOB, written text reaches the database only on close, through updateString
	 * and updateRow.
	 */
	public Writer getCharacterOutputStream() {
		return new StringWriter() {
			public void close() throws IOException {
				try {
					if (column instanceof Integer) {
						rs.updateString(((Integer) column).intValue(), toString());
					} else {
						rs.updateString((String) column, toString());
					}
					rs.updateRow();
				} catch (SQLException e) {
					throw new IOException(e);
				}
			}
		};
	}
}
