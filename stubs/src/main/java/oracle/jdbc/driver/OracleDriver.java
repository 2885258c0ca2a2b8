/*
 * Unlike Oracle's driver, which connects to the server named in the URL, this stub ignores
 * everything after the jdbc:oracle: prefix. It opens one in-memory HSQLDB in Oracle syntax mode
 * and runs the schema and sample-data scripts on the JVM's first connection. The connections,
 * statements and result sets it returns are proxies that make "for update" queries updatable and
 * return oracle.sql.CLOB from getClob.
 */
package oracle.jdbc.driver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.sql.CLOB;

import org.hsqldb.jdbc.JDBCDriver;

/**
 * 替身(stand-in)：Oracle JDBC驱动。此处没有Oracle服务器和驱动，本驱动接受jdbc:oracle:的URL，
 * 打开本JVM内的内存HSQLDB(sql.syntax_ora=true)，用户和密码照传。本JVM第一次连接时载入
 * 项目的表结构easyMining-schema.sql，再载入本替身的oracle-standin.sql(empty_clob()函数、
 * user_tab_columns视图和样例数据)。getClob返回oracle.sql.CLOB；以for update结尾的查询
 * 打开可更新的结果集。
 */
public class OracleDriver implements Driver {

	private static final String URL_PREFIX = "jdbc:oracle:";

	private static final String HSQLDB_URL = "jdbc:hsqldb:mem:easyMining;sql.syntax_ora=true";

	private static final String[] SCRIPTS = { "/easyMining-schema.sql", "/oracle-standin.sql" };

	private static boolean loaded = false;

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection conn = new JDBCDriver().connect(HSQLDB_URL, info);
		load(conn);
		return (Connection) wrap(conn, Connection.class);
	}

	private static synchronized void load(Connection conn) throws SQLException {
		if (loaded) {
			return;
		}
		Statement stmt = conn.createStatement();
		try {
			for (int i = 0; i < SCRIPTS.length; i++) {
				InputStream in = OracleDriver.class.getResourceAsStream(SCRIPTS[i]);
				LineNumberReader reader = new LineNumberReader(new InputStreamReader(in, "UTF-8"));
				StringBuffer sql = new StringBuffer();
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					if (line.trim().startsWith("--")) {
						continue;
					}
					sql.append(line).append('\n');
					// 语句以行尾的分号结束
					if (line.trim().endsWith(";")) {
						stmt.execute(sql.substring(0, sql.lastIndexOf(";")));
						sql.setLength(0);
					}
				}
				reader.close();
			}
		} catch (IOException e) {
			throw new SQLException("read script error", e);
		} finally {
			stmt.close();
		}
		loaded = true;
	}

	/**
	 * 包装连接、语句和结果集，只改变for update查询与getClob的行为。
	 */
	private static Object wrap(final Object target, final Class type) {
		return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						String name = method.getName();
						if (name.equals("prepareStatement") && args.length == 1
								&& ((String) args[0]).trim().toLowerCase().endsWith("for update")) {
							PreparedStatement pstmt = ((Connection) target).prepareStatement((String) args[0],
									ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
							return wrap(pstmt, PreparedStatement.class);
						}
						Object result;
						try {
							result = method.invoke(target, args);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
						if (result == null) {
							return null;
						}
						if (name.equals("getClob")) {
							Clob clob = (Clob) result;
							return new CLOB((ResultSet) target, args[0], clob.getSubString(1, (int) clob.length()));
						}
						Class returnType = method.getReturnType();
						if (returnType == Statement.class || returnType == PreparedStatement.class
								|| returnType == CallableStatement.class || returnType == ResultSet.class) {
							return wrap(result, returnType);
						}
						return result;
					}
				});
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(URL_PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	/**
	 * Fixed at 1.0 in this stub, not the real driver's own release version.
	 */
	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
