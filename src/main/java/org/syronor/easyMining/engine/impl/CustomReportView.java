/*
 * Fills a Velocity template with the report. Each row's cells become a map keyed by friendly name,
 * and each map is appended to a list. endReport evaluates the sheet's custom template with
 * "reportSheet" and "data" and writes the result out. beginReport must run before endReport, since
 * it sets up Velocity and the context and loads the template.
 */
package org.syronor.easyMining.engine.impl;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.engine.FillException;
import org.syronor.easyMining.engine.ReportView;

public class CustomReportView implements ReportView{
	private static Log logger=LogFactory.getLog(CustomReportView.class);
	public void setSheet(ReportSheet sheet){
		this.sheet=sheet;
	}

	public void beginReport(){
		try
		{
			Velocity.init();
			velocityContext = new VelocityContext();
		}
		catch( Exception e )
		{
			// A failed init is only logged. The context then stays null, so endReport's call fails
			// and is caught and logged there.
			logger.fatal("Velocity初始化失败", e);
		}

		this.templateContent = this.sheet.getCustomTemplateContent();
	}

	public void processHeadParagraphs(Collection paragraphs){

	}

	public void beforeRow(long row) {
		// A fresh map per row keeps stored rows separate; cells with the same friendly name
		// overwrite each other within a row.
		dataMap=new HashMap();
	}

	public void processCell(long row, ReportElement column, String value) throws FillException {
		//设置每个cell的值
		dataMap.put(column.getFriendlyName(), value);
	}

	public void afterRow(long row){
		//写到具体的每行
		rowList.add(dataMap);
	}

	public void endReport(Collection rowFooters){
		//输出
		try{
			velocityContext.remove("reportSheet");
			velocityContext.put("reportSheet", this.sheet);
			velocityContext.put("data",rowList);
			// "default" is the name Velocity uses for this template in its log messages.
			Velocity.evaluate(velocityContext, out, "default", templateContent);
			out.flush();
		}catch (Exception e) {
			logger.error("输出失败",e);
		}
	}

	public void setOutputStream(OutputStream os){
		this.out=new PrintWriter(os,true);
	}

	private ReportSheet sheet;
	private VelocityContext velocityContext;
	private String templateContent;
	private List rowList=new ArrayList();
	private Map dataMap=null;
	private PrintWriter out;
}
