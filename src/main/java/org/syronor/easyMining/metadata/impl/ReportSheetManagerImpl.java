/*
 * Stores report sheets in a configured table as an id, user code, title and an XML definition held
 * in an Oracle CLOB, and reads them back. A save uses two connections: it first inserts the row
 * with an empty CLOB and commits, then selects that row for update and writes asXml into the CLOB.
 * If the second step fails, the row is deleted through removeById and the error is rethrown. A
 * load parses the stored XML through ReportSheetUtil and attaches an optional classpath file named
 * after the sheet id with the suffix .htm.
 */
package org.syronor.easyMining.metadata.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.sql.CLOB;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.syronor.easyMining.cfg.Environment;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.metadata.ReportSheetManager;
import org.syronor.easyMining.util.ReportSheetUtil;
import org.syronor.jdbc.DatabaseHelper;

public class ReportSheetManagerImpl implements ReportSheetManager
{
	private static Log logger = LogFactory.getLog(ReportSheetManagerImpl.class);

	/**
	 * Read once when the instance is created, whereas removeById and rereadById look the table
	 * name up again on every call.
	 */
	final String reportSheetTableName = Environment.getInstance().getReportSheetTableName();

	public ReportSheet findById(String id)
	{
		return rereadById(id);
	}

	// 保存报表模版
	public synchronized void SaveReportSheet(String userCode, String title, ReportSheet sheet)
	{
		// The id is taken from max(id) before the insert; saves are synchronized, so two saves
		// running at once do not get the same id.
		int id = generateReportId();
		                            
		String sql = new StringBuffer().append("insert into ").append(reportSheetTableName).append(
				" (id,userCode,title,report_definition)").toString();
		// empty_clob() gives the new row a CLOB that can be written to; the definition itself is
		// written in the second step below.
		sql = new StringBuffer().append(sql).append(" values(?,?,?,").append("empty_clob())").toString();
		Connection conn = DatabaseHelper.getConnection();
		PreparedStatement stmt = null;
		try
		{
			stmt = conn.prepareStatement(sql);
			stmt.setInt(1, id);
			stmt.setString(2, userCode);
			stmt.setString(3, title);
			stmt.execute();
			// The commit is needed because the second step uses a different connection, which can
			// only see the row once it has been committed.
			conn.commit();
		}
		catch (SQLException e)
		{
			// A failed insert is logged and rethrown, so the caller knows nothing was saved.
			logger.error("保存报表失败", e);
			throw new RuntimeException("保存报表失败", e);
		}
		finally
		{
			DatabaseHelper.clearup(null, stmt, conn); 
		}

		// A new connection is needed because the first one was released in the finally block
		// above.
		conn = DatabaseHelper.getConnection();

		PreparedStatement pstmt = null;
		// Holds an error from either the SQL or the CLOB writer, so that it is handled only after
		// the finally block has released the connection.
		Exception failure = null;
		try
		{
			pstmt = conn.prepareStatement(new StringBuffer().append("select report_definition from ").append(
					reportSheetTableName).append(" where id=").append(id).append(" for update").toString());
			ResultSet rs = pstmt.executeQuery();
			// If the row is not found, nothing is written and no error is recorded, so the row
			// keeps its empty CLOB.
			if (rs.next())
			{
				CLOB clob = (CLOB)rs.getClob(1);
				Writer writer = clob.getCharacterOutputStream();
				writer.write(sheet.asXml());
				writer.flush();
				writer.close();
			}
			rs.close();
			conn.commit();
		}
		catch (SQLException e)
		{
			logger.error("保存错误", e);
			failure = e;
		}
		catch (Exception e)
		{
			logger.error("写入CLOB失败", e);
			failure = e;
		}
		finally
		{
			DatabaseHelper.clearup(null, pstmt, conn); 
		}
		// 定义未写入：连接释放后删除已插入的行，并通知调用者
		if (failure != null)
		{
			removeById(id);
			throw new RuntimeException("保存报表定义失败", failure);
		}
	}

	/**
	 * Example: a max(id) of 1500 gives 1501, while an empty table or a maximum of 1000 or less
	 * gives 1001, since a null max reads as 0. Without a connection it returns 0 before the
	 * increment, so the insert then uses id 0.
	 */
	private int generateReportId()
	{
		Connection conn = DatabaseHelper.getConnection();
		if (conn == null)
		{
			logger.error("数据库连接失败");
			return 0;
		}
		int id = 0;
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(new StringBuffer().append("select max(id) from ").append(reportSheetTableName)
					.toString());
			if (rs.next()) id = rs.getInt(1);
			if (id <= 1000) id = 1000;
		}
		catch (SQLException e)
		{
			logger.info("得到最大Id错误", e);
			// The SQLException is logged, but it is not attached to the RuntimeException that is
			// thrown.
			throw new RuntimeException();
		}
		finally
		{
			DatabaseHelper.clearup(rs, stmt, conn); 
		}
		id++;
		return id;
	}

	/**
	 * Errors are logged and swallowed. When this runs as cleanup after a failed save, a failed
	 * delete leaves the row in place while the save still throws.
	 */
	public void removeById(int id)
	{
		String reportSheetTableName = Environment.getInstance().getReportSheetTableName();
		Connection conn = DatabaseHelper.getConnection();
		if (conn == null)
		{
			logger.error("数据库连接失败");
			return;
		}
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement(new StringBuffer().append("delete from ").append(reportSheetTableName)
					.append(" where id=?").toString());
			pstmt.setInt(1, id);
			pstmt.executeUpdate();
			conn.commit();
		}
		catch (SQLException e)
		{
			logger.error("删除报表失败", e);
		}
		finally
		{
			DatabaseHelper.clearup(null, pstmt, conn); 
		}
	}

	/**
	 * Returns null only when no connection is available. If no row matches or the query fails, it
	 * returns a new, empty ReportSheet instead. The id is bound as a string.
	 */
	private ReportSheet rereadById(String id)
	{
		String reportSheetTableName = Environment.getInstance().getReportSheetTableName();
		Connection conn = DatabaseHelper.getConnection();
		if (conn == null)
		{
			logger.error("数据库连接失败");
			return null;
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ReportSheet sheet = new ReportSheet();
		try
		{
			pstmt = conn.prepareStatement(new StringBuffer().append("select * from ").append(reportSheetTableName)
					.append(" where id=?").toString());
			pstmt.setString(1, id);
			rs = pstmt.executeQuery();
			if (rs.next())
			{
				String title = rs.getString("title");
				CLOB clob = (CLOB)rs.getClob("report_definition");
				// Reads the whole definition: getSubString starts at position 1, and the length is
				// cast to int.
				String definition = clob.getSubString(1, (int)clob.length());
				sheet = ReportSheetUtil.parseXmlDefination(id, title, definition);
			}
		}
		catch (SQLException e)
		{
			logger.error("查询报表定义表失败", e);
		}
		finally
		{
			DatabaseHelper.clearup(rs, pstmt, conn); 
		}
		// The template file is looked up even when no row was found, using whatever id the sheet
		// has at that point.
		InputStream in = getClass().getClassLoader().getResourceAsStream(sheet.getId() + ".htm");
		if (in != null)
		{
			try
			{
				// The reader uses the platform default charset. Each line is joined back with
				// CRLF, so the content always ends with a line break whatever line endings the
				// file had.
				LineNumberReader fileReader = new LineNumberReader(new InputStreamReader(in));
				StringBuffer temp = new StringBuffer();
				String s = fileReader.readLine();
				while (s != null)
				{
					temp.append(s).append("\r\n");
					s = fileReader.readLine();
				}
				fileReader.close();
				sheet.setCustomTemplateContent(temp.toString());
			}
			catch (IOException e)
			{
				logger.error(new StringBuffer().append("读取报表模版失败.id=").append(sheet.getId()).toString(), e);
			}
		}
		return sheet;
	}

}
