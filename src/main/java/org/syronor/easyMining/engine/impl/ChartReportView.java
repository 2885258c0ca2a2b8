/*
 * Turns report rows into a 3D vertical bar chart written as JPEG. setSheet picks the rotation
 * element, a numeric Y element and a non-rotated text X element. Per row, beforeRow clears the
 * buffered cells and processCell collects them in order. afterRow then parses the numbers with the
 * column format and adds one dataset value per label. endReport draws the whole dataset to the
 * stream given by setOutputStream.
 */
package org.syronor.easyMining.engine.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.syronor.easyMining.domain.DataType;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.engine.FillException;
import org.syronor.easyMining.engine.ReportView;

public class ChartReportView implements	ReportView {
	/**
	 * If several numeric or several text elements are visible, the last one of each kind wins.
	 */
	public void setSheet(ReportSheet sheet) {
		//行的是列转置的维度
		this.rowElement=sheet.getRotationElement();
		//弄清楚哪个是X轴(非数字)，哪个是Y轴(数字)
		Iterator itr=sheet.listAllVisibleElements().iterator();
		while(itr.hasNext()){
			ReportElement element=(ReportElement)itr.next();
			//度量是数字，但不包括行转置的维度
			if(element.getColumn().getDataType().equals(DataType.NUMBER)){
				this.valueElement=element;
			}
			else{
				//如果有行转置，该列的内容放到label中
				if(sheet.getRotationElement()!=null){
					if(sheet.getRotationElement().getColumn().equals(element.getColumn())){
						//不处理label
						continue;
					}
				}
				//注意：这个假设了只有一个非行转置的文本列，这一列就是X轴
				this.colElement=element;
			}
		}
		this.sheet=sheet;
	}

	public void beginReport() {

	}

	public void processHeadParagraphs(Collection paragraphs) {

	}

	public void beforeRow(long row) {
		dataList.clear();
	}

	public void processCell(long row, ReportElement element, String value)
			throws FillException {
		// Needs setSheet to have set colElement first; the X-axis cell's text becomes the category
		// label.
		if(element.getColumn().equals(this.colElement.getColumn())){
			//这个作为LABEL
			this.label=value;
		}
		dataList.add(value);
	}

	/**
	 * Walks listAllElements and reads dataList by position, so cells must arrive in that order.
	 * Example: cells "East" and "1,234.5" with format "#,##0.0" add 1234.5 under series "" and
	 * category "East". An unparseable number leaves the value at 0.
	 */
	public void afterRow(long row) {
		double value=0d;
		int i=0;
		//如果没有行转置
		if(this.rowElement==null){
			Iterator itr=sheet.listAllElements().iterator();
			while(itr.hasNext()){
				ReportElement element=(ReportElement)itr.next();
				if(element.getColumn().getDataType().equals(DataType.NUMBER)){
					//如果是数字
					DecimalFormat df=new DecimalFormat(element.getColumn().getFormat());
					try{
						value=df.parse((String)dataList.get(i)).doubleValue();
					}catch(ParseException pe){

					}
				}else{
					label=(String)dataList.get(i);
				}
				i++;
			}
			dataset.addValue(value,"", label);
		}
		else{
			//有行转置
			System.out.println("abc");
			String[] rotationValues=(String[])this.rowElement.getColumn().getRotateColumnValues().toArray(new String[0]);
			//注意有可能有这样的情况，行数据为空，因为dataList已经clear()过了，需要注意
			Iterator itr=this.sheet.listAllVisibleElements().iterator();
			while(itr.hasNext()){
				ReportElement element=(ReportElement)itr.next();

				System.out.println("abc");

			}
		}

	}

	public void endReport(Collection footerRow) {
		JFreeChart chart=ChartFactory.createBarChart3D(""
				, this.colElement.getFriendlyName(), this.valueElement.getFriendlyName(), dataset, PlotOrientation.VERTICAL, false, false, false);
		try{
			// Width grows by 60 pixels per category: 5 categories give 100+300 = 400 pixels.
			ChartUtilities.writeChartAsJPEG(os, chart, 100+this.dataset.getColumnCount()*60, this.DefaultHeight);
		}catch(IOException ioe){

		}
	}

	public void setOutputStream(OutputStream os) {
		this.os=os;
	}

	private ReportSheet sheet;
	//行转置元素
	private ReportElement rowElement;
	//X轴
	private ReportElement colElement;
	//Y轴
	private ReportElement valueElement;
	/**
	 * The dataset gathers values across all rows, while dataList holds only the current row.
	 */
	private DefaultCategoryDataset dataset=new DefaultCategoryDataset();
	private List dataList=new ArrayList();
	private OutputStream os;
	private String label="";
	private int DefaultHeight=400;
}
