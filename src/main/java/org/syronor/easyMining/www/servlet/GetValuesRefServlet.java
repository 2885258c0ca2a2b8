/*
 * Answers with an XML list of the values a cube column may take. Values come first from the
 * column's code table, then from the first field of each row returned by the column's valuesRef
 * SQL. Each value is XML-escaped into its own value element. An unknown column gives an empty
 * values element.
 */
package org.syronor.easyMining.www.servlet;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.metadata.ColumnReader;
import org.syronor.jdbc.DatabaseHelper;

import freemarker.template.utility.StringUtil;


public class GetValuesRefServlet extends HttpServlet {
  private static ColumnReader columnReader = (ColumnReader) BeanFactory.getBean("columnReader");
  public GetValuesRefServlet() {
  }

  protected void service(HttpServletRequest request, HttpServletResponse response) throws
    ServletException, IOException {
    response.setContentType("text/xml;charset=GBK");
    StringBuffer xml = new StringBuffer();
    xml.append("<?xml version=\"1.0\" encoding=\"GB2312\"?>");
    xml.append("<values>");


    String cubeCode = request.getParameter("cubeCode");
    String colCode = request.getParameter("colCode");
    Column col = columnReader.findByCode(cubeCode,colCode);
    if(col != null){
      Iterator itr = col.listCodeTable().values().iterator();
      while(itr.hasNext()){
        xml.append("<value>").append(StringUtil.XMLEnc(String.valueOf(itr.next()))).append("</value>");
      }

      // The SQL text comes from the column metadata and runs as written. A SQLException is
      // swallowed, so the reply keeps the code table values and any rows read before the error.
      String sql = col.getValuesRef();
      if(sql != null && !sql.equals("")){
        Connection conn = DatabaseHelper.getConnection();
        if(conn != null){
          Statement stmt = null;
          ResultSet rs = null;
          try{
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            while(rs.next()){
              // String.valueOf turns a null field into the text null before escaping.
              xml.append("<value>").append(StringUtil.XMLEnc(String.valueOf(rs.getString(1)))).append("</value>");
            }
          }catch(SQLException e){
          }finally{
            DatabaseHelper.clearup(rs,stmt,conn);
          }
        }
      }

    }


    xml.append("</values>");
    response.getWriter().println(xml);
  }
}
