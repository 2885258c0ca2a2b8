/*
 * Renders the current report sheet in the requested format straight to the response. The sheet
 * comes from the shared pool by reportSheetKey or from the session; a sheet from the session is
 * pooled, and its new key is set as a request attribute so later pages or downloads can find it.
 * An optional plug-in may adjust the sheet. A query built from the sheet then counts rows, the
 * content type is chosen, screen formats are paged, and the output is written. Query errors
 * forward to a message page.
 */
package org.syronor.easyMining.www.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.syronor.common.BeanFactory;
import org.syronor.common.ObjectNotFoundException;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.engine.Query;
import org.syronor.easyMining.engine.QueryException;
import org.syronor.easyMining.www.ReportSheetPlugIn;
import org.syronor.easyMining.www.ReportSheetPool;


public class GenReportServlet
    extends HttpServlet {
  private static Log logger = LogFactory.getLog(GenReportServlet.class);
  public GenReportServlet() {
  }

  public void service(HttpServletRequest request, HttpServletResponse response) throws
      ServletException, IOException {
    HttpSession session = request.getSession(false);

    // Defaults to html; any other value is lower-cased, so the format checks below ignore case.
    String reportType = request.getParameter("reportType");
    if (reportType != null && !reportType.equals("")) {
      reportType = reportType.toLowerCase();
    }
    else {
      reportType = "html";
    }
    ReportSheet reportSheet = null;

    String reportSheetKey = request.getParameter("reportSheetKey");
    // With no key, the session sheet is pooled again on each such request and gets a fresh key.
    if (reportSheetKey == null) {
      reportSheet = session != null ? (ReportSheet) session.getAttribute("reportSheet") : null;
      if (reportSheet != null) {
        reportSheetKey = ReportSheetPool.getInstance().put(reportSheet);
      }
    }
    else {
      reportSheet = ReportSheetPool.getInstance().get(reportSheetKey);
    }

    request.setAttribute("reportSheetKey", reportSheetKey);

    if (reportSheet == null) {
      response.setContentType("text/html;charset=GBK");
      request.setAttribute("message", "未选定报表或登录超时");
      response.getWriter().println("未选定报表或登录超时");
      return;
    }

    // The plug-in bean is optional; when the lookup throws ObjectNotFoundException the sheet is
    // used unchanged.
    ReportSheetPlugIn plugIn = null;
    try {
      plugIn = (ReportSheetPlugIn) BeanFactory.getBean("reportSheetPlugIn");
    } catch (ObjectNotFoundException e1) {
      logger.info("未找到定义的报表插件");
    }
    if (plugIn != null) {
      plugIn.process(reportSheet, request);
    }

    // A sheet with custom template content turns plain html output into custom.
    if (reportType.equals("html") && reportSheet.getCustomTemplateContent() != null) {
      reportType = "custom";
    }

    Query query = Query.createQuery(reportSheet);

    int rowCount = 0;
    try {
      rowCount = getRowCount(request, query);
    } catch (QueryException e2) {
      logger.error("生成报表失败", e2);
      String msg = "查询条件错误，请返回重新输入";
      request.setAttribute("message", msg);
      request.getRequestDispatcher("../csjsp/JCShowMsg.jsp").forward(request,
          response);
      return;
    }

    request.setAttribute("rowCount", new Integer(rowCount));

    // An empty result always renders as html, whatever format was requested.
    if (rowCount == 0) {
      reportType = "html";
    }

    ServletOutputStream os = response.getOutputStream();
    if (reportType == null || reportType.equals("html") || reportType.equals("custom")) {
      response.setContentType("text/html;charset=GBK");
    }
    else if (reportType.equals("pdf")) {
      response.setContentType("application/pdf");
    }
    else if (reportType.equals("flexcell")) {
      response.setContentType("text/xml;charset=GBK");
    }
    else if (reportType.equals("chart")) {
      response.setContentType("image/jpeg");
    }else {
      // Any other type, such as xls, is sent as a download named report plus the type; csv is
      // saved as report.txt.
      String extName = reportType;
      if (extName.equals("csv")) {
        extName = "txt";
      }
      response.setHeader("Content-disposition",
                         new StringBuffer().append("attachment; filename=report.").append(extName).
                         toString());
      response.setContentType("application/RFC822");
    }

    reportSheet.setProperty("request", request);
    // 经reportSheetKey取报表时可以没有会话，空值不作为报表属性
    if (session != null) {
      reportSheet.setProperty("session", session);
    }

    String strPageNo = request.getParameter("pageNo");
    int pageNo = 1;
    if (strPageNo != null && !strPageNo.equals("")) {
      pageNo = Integer.parseInt(strPageNo);
    }
    request.setAttribute("pageNo", new Integer(pageNo));

    String strPageSize = request.getParameter("pageSize");
    int pageSize = 50;
    if (strPageSize != null && !strPageSize.equals("")) {
      pageSize = Integer.parseInt(strPageSize);
    }

    // Rows are numbered from 1: page 3 with a page size of 50 starts at row 101.
    int firstResult = (pageNo - 1) * pageSize + 1;

    long begin = System.currentTimeMillis();
    // The xls, csv, flexcell and pdf formats get all rows; html, custom, chart and any other type
    // are limited to one page.
    if(!reportType.equals("xls") && !reportType.equals("csv") && !reportType.equals("flexcell") && !reportType.equals("pdf")){
    		query.setFirstResult(firstResult);
    		query.setMaxResults(pageSize);
    }
    query.setOutputStyle(reportType);
    query.setOutputStream(os);
    try {
      query.execute();
    } catch (QueryException qe) {
      logger.error("生成报表失败", qe);
      String msg = "查询条件错误，请返回重新输入";
      request.setAttribute("message", msg);
      // 清除已设的下载头和已取得的输出流，提示页才能输出
      response.reset();
      request.getRequestDispatcher("../csjsp/JCShowMsg.jsp").forward(request,
          response);
      return;
    }
    long end = System.currentTimeMillis();
    double time = (end - begin) / 1000.0;

    logger.info("Task {"+query.getCompletedSql()+"} completed in " + Double.toString(time) + "s.");

    response.getOutputStream().flush();
    response.getOutputStream().close();
    return;
  }

  /**
   * A rowCount request parameter, or failing that a rowCount request attribute, is used as given,
   * so the query's own count is skipped. Only when neither is set does the query count the rows. A
   * non-numeric value throws NumberFormatException.
   */
  private int getRowCount(HttpServletRequest request, Query query) throws
      QueryException {
    int rowCount;

    String strRowCount = request.getParameter("rowCount");
    if (strRowCount == null || strRowCount.equals("")) {
      strRowCount = (String) request.getAttribute("rowCount");
    }

    if (strRowCount != null && !strRowCount.equals("")) {
      rowCount = Integer.parseInt(strRowCount);
    }
    else {
      rowCount = query.getRowCount();
    }
    return rowCount;
  }
}
