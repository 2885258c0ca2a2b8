/*
 * Renders a report sheet as a one-sheet Excel workbook with the JExcel API and writes it to a
 * stream the caller supplies. The caller sets the stream and the sheet first. beginReport then
 * opens the workbook, writes the column-title row and builds one data format per visible column.
 * processHeadParagraphs fills the merged title rows above the column titles, processCell places
 * each data value, and endReport adds footer rows, applies page setup and header/footer text, then
 * writes and closes the workbook. Columns are found by an element's position in the
 * visible-element list, and rows by counting the paragraphs above the column titles.
 */
package org.syronor.easyMining.engine.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jxl.HeaderFooter;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.PageOrientation;
import jxl.format.PaperSize;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.syronor.easyMining.domain.Align;
import org.syronor.easyMining.domain.DataType;
import org.syronor.easyMining.domain.Paragraph;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.easyMining.engine.FillException;
import org.syronor.easyMining.engine.ReportView;

public class XlsReportView implements ReportView {
	
	private static Log logger = LogFactory.getLog(XlsReportView.class);
	
	private ReportSheet reportSheet = null;

	/**
	 * Created in beginReport on os and closed at the end of endReport; every cell goes into its
	 * one sheet, excelSheet.
	 */
	private WritableWorkbook workbook = null;

	private WritableSheet excelSheet = null;

	private OutputStream os = null;
	
	/**
	 * Next free row for head paragraphs; processCell and endReport compute their own rows and
	 * never read this field.
	 */
	private int y = 0;
	
	/**
	 * One past the sheet row of the most recent data cell, set by processCell; endReport starts
	 * the footer rows here.
	 */
	private int footerY = 0;
	
	/**
	 * Per-column data formats in the same order as visibleElements, so processCell can pick one by
	 * column index.
	 */
	private WritableCellFormat[] cellFormat;
	
	@SuppressWarnings("unchecked")
	private List visibleElements = null;
	

	/**
	 * Maps the excelPaperSize property value to a jxl paper size; endReport uses A4 for any name
	 * that is not in this map.
	 */
	private static final Map paperSizes = new HashMap();

	/**
	 * 初始化纸张大小映射
	 */
	static{
		paperSizes.put("A4", PaperSize.A4);
		paperSizes.put("A3", PaperSize.A3);
	}

	/**
	 * 设置报表对象
	 */
	public void setSheet(ReportSheet sheet) {
		this.reportSheet = sheet;
		// The visible-element list fixes the column order for every later step, so this must run
		// before beginReport.
		this.visibleElements = sheet.listAllVisibleElements();
	}

	/**
	 * 处理数据行前的相关操作
	 */
	public void beginReport() {
		try {
			// The stream must already be set through setOutputStream, since the workbook is
			// created on it here.
			workbook = Workbook.createWorkbook(os);
		} catch (IOException e) {
			logger.fatal(e);
		}
		excelSheet = workbook.createSheet("report", 0);
		int x = 0;
		for(Iterator itr = visibleElements.iterator();itr.hasNext();){
			ReportElement element = (ReportElement)itr.next();
			WritableCellFormat thinBorderCellFormat = null;
			 
			try {
				WritableFont font = new WritableFont(WritableFont.createFont("宋体"), 9);
		        thinBorderCellFormat = new WritableCellFormat(font);


				// A border property of "3" draws only left and right lines on each title cell; any
				// other value, or none, draws a full box.
				if ("3".equals(reportSheet.getProperty("border"))) {
	                
	        		thinBorderCellFormat.setBorder(Border.LEFT, BorderLineStyle.THIN);
	        		thinBorderCellFormat.setBorder(Border.RIGHT, BorderLineStyle.THIN);
	        	} else {
	        		thinBorderCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
	        	}
		        thinBorderCellFormat.setAlignment(Alignment.CENTRE);
			} catch (WriteException e) {
				logger.fatal(e);
			}
			//得到宽度
			if(element.getWidth()>0){
			excelSheet.setColumnView(x, element.getWidth());
			}
			// The title row sits just below the head paragraphs: with two paragraphs in rows 0 and
			// 1, the titles go in row 2.
			Label cell = new Label(x, reportSheet.listAllParagraphs().size(), element.getFriendlyName(),thinBorderCellFormat);
			try {
				excelSheet.addCell(cell);
			} catch (WriteException e) {
				logger.fatal(e);
			} 
			x++;
		}
		// Data formats are built here, so beginReport must finish before any processCell call.
		genCellFormats();
	}
	
	private void genCellFormats(){
		this.cellFormat = new WritableCellFormat[visibleElements.size()];
		int i = 0;
        WritableFont font = new WritableFont(WritableFont.createFont("宋体"), 9);

		for(Iterator itr = visibleElements.iterator();itr.hasNext();){
			ReportElement element = (ReportElement)itr.next();
			DataType dataType = element.getColumn().getDataType();
			
			if(dataType.equals(DataType.NUMBER)){
				// Only NUMBER columns with a non-empty pattern get a jxl NumberFormat; every other
				// column uses the plain 9-point font.
				if(element.getFormat() != null && !element.getFormat().equals("")){
					NumberFormat nf = new NumberFormat(element.getFormat());
					cellFormat[i] = new WritableCellFormat(font,nf);
				}else{
					cellFormat[i] = new WritableCellFormat(font);
				}
			}else{
				cellFormat[i] = new WritableCellFormat(font);
			}
			try {
				// Wrapping keeps long text inside the column width.
				cellFormat[i].setWrap(true);
				if ("3".equals(reportSheet.getProperty("border"))) {
                    
					cellFormat[i].setBorder(Border.LEFT, BorderLineStyle.THIN);
					cellFormat[i].setBorder(Border.RIGHT, BorderLineStyle.THIN);
            	} else {
					cellFormat[i].setBorder(Border.ALL, BorderLineStyle.THIN);
            	}
			} catch (WriteException e) {
				logger.fatal(e);
			}
			i++;
			
		}
		
	}

	/**
	 * 处理头行
	 */
	public void processHeadParagraphs(Collection paragraphs) {
		// Each paragraph fills one row merged across all visible columns, starting at row 0.
		int columnCount = this.visibleElements.size();

		if(paragraphs != null){
			for(Iterator itr = paragraphs.iterator();itr.hasNext();){
				Paragraph p = (Paragraph)itr.next();
				Label cell = null;
				
				try {
					WritableFont font = new WritableFont(WritableFont.createFont(p.getStyle().getFontFamily()), p.getStyle().getFontSize());
					WritableCellFormat cellFormat = new WritableCellFormat(font);
					Alignment align;
					// RIGHT and CENTER are mapped directly; any other value falls back to left
					// alignment.
					if(p.getStyle().getAlign().equals(Align.RIGHT)) {
						align = Alignment.RIGHT;
					} else if( p.getStyle().getAlign().equals(Align.CENTER)) {
						align = Alignment.CENTRE;
					} else {
						align = Alignment.LEFT;
					}
					cellFormat.setAlignment(align);
					excelSheet.mergeCells(0, y, columnCount - 1, y);
					cell = new Label(0, y, p.getText(),cellFormat);
					excelSheet.addCell(cell);
					// y advances only after a successful write, so after a WriteException the next
					// paragraph reuses the same row.
					y ++;
				} catch ( WriteException e) {
					logger.fatal(e);
				}
			}
		}
		
		//跳过列名所在的行
		y ++;
	}

	public void beforeRow(long row) {

	}

	/**
	 * 处理单元格
	 */
	public void processCell(long row, ReportElement element, String value) throws FillException {
		WritableCell cell;
		// The column is the element's position in the visible list, which is also its index into
		// cellFormat.
		int x = this.visibleElements.indexOf(element);
		// The sheet row is the row number plus the paragraph count; with two paragraphs, row 3
		// lands at sheet row 5.
		int y = (int)row + reportSheet.listAllParagraphs().size();
		DataType dataType = element.getColumn().getDataType();
		
		
		if(dataType.equals(DataType.NUMBER)){
			// An empty NUMBER value becomes an empty text cell rather than a zero.
			if(!value.equals("")){
				double dbValue;
				if(element.getFormat().equals("")){
					dbValue = Double.parseDouble(value);
				}else{
					// With a pattern, DecimalFormat parses the text, so "1,234.5" under "#,##0.0"
					// gives 1234.5; a parse failure is logged and aborts the fill with
					// FillException.
					java.text.NumberFormat nf = new DecimalFormat(element.getFormat());
					try {
						dbValue = nf.parse(value).doubleValue();
					} catch (ParseException e) {
						logger.error(new StringBuffer().append("parse error:[").append(value).append("]").toString(), e);
						throw new FillException();
					}
				}
				// The value is stored as a number, so the column's NumberFormat controls how it is
				// shown.
				cell = new jxl.write.Number(x,y,dbValue,cellFormat[x]);
			}else{
				cell = new Label(x, y, "",cellFormat[x]);
			}
		}else{
			cell = new Label(x, y, value,cellFormat[x]);
		}
		
		try {
			excelSheet.addCell(cell);
		} catch (WriteException e) {
			logger.fatal("处理单元格失败",e);
			throw new FillException();
		}
		// Updated on every cell, so after the last one footerY is the row just below it.
		this.footerY = y + 1;
	}

	public void afterRow(long row) {

	}

	/**
	 * 处理结束
	 */
	public void endReport( Collection footerRows) {
		WritableCell cell = null;
		int x=0;
		// Each inner collection is one footer row, and x moves right by each cell's colSpan.
		int y = this.footerY;
		
		for(Iterator itrRows = footerRows.iterator();itrRows.hasNext();){
			Collection footerCells = (Collection) itrRows.next();
			for(Iterator itr = footerCells.iterator();itr.hasNext();){
				TableCell tableCell = (TableCell) itr.next();
				String value = tableCell.getValue();
				int colSpan = tableCell.getColSpan();
				
				try {
					WritableCellFormat cellFormat;
					WritableFont font = new WritableFont(WritableFont.createFont("宋体"), 9);
						
					// Formats are built per footer cell, using the same font, number-format and
					// border rules as genCellFormats plus the cell's own alignment.
					if(tableCell.getDataType().equals(DataType.NUMBER)){
						String format = tableCell.getFormat();
						if(format != null && !format.equals("")){
							NumberFormat cellNf = new NumberFormat(format);
							cellFormat = new WritableCellFormat(font, cellNf);
						}else{
							cellFormat = new WritableCellFormat(font);
						}
					}else{
						cellFormat = new WritableCellFormat(font);
					}

					if ("3".equals(reportSheet.getProperty("border"))) {
					
						cellFormat.setBorder(Border.LEFT, BorderLineStyle.THIN);
						cellFormat.setBorder(Border.RIGHT, BorderLineStyle.THIN);
					} else {
						cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
					}

					Alignment align;
					if(tableCell.getStyle().getAlign().equals(Align.RIGHT)) {
						align = Alignment.RIGHT;
					} else if( tableCell.getStyle().getAlign().equals(Align.CENTER)){
						align = Alignment.CENTRE;
					}else {
						align = Alignment.LEFT;
					}
					cellFormat.setAlignment(align);
					
					if(tableCell.getDataType().equals(DataType.NUMBER)){
						String format = tableCell.getFormat();
						double dbValue = 0;
						if(format != null && !format.equals("")){
							java.text.NumberFormat nf = new DecimalFormat(format);
							try {
								dbValue = nf.parse(value).doubleValue();
							} catch (ParseException e) {
								// Unlike processCell, a parse failure here is only logged, and the
								// cell is written as 0.
								logger.info("parse error",e);
							}
						}else{
							dbValue = Double.parseDouble(value);
						}

						cell = new jxl.write.Number(x,y,dbValue,cellFormat);
						
					}else{
						cell = new Label(x, y, value,cellFormat);
					}
					
			        // A cell with colSpan 3 at x=0 covers columns 0 to 2, and the next cell starts
			        // at column 3.
			        excelSheet.mergeCells(x, y, x+colSpan-1 , y);
					excelSheet.addCell(cell);
					x+=colSpan;
				} catch ( WriteException e) {
					logger.fatal(e);
				} 
				
			}
			// Each footer row restarts at column 0, one row lower.
			x=0;
			y++;
			
		}
		
		String propertyPaperSize = (String) reportSheet.getProperty("excelPaperSize");
		PaperSize paperSize;
		if (propertyPaperSize != null && !propertyPaperSize.equals("")) {
			// Only sizes registered in paperSizes are recognised; any other name falls back to A4.
			paperSize = paperSizes.containsKey(propertyPaperSize) ? (PaperSize) paperSizes.get(propertyPaperSize) : PaperSize.A4;
		} else {
			paperSize = PaperSize.A4;
		}
		String propertyPageOrientation = (String) reportSheet.getProperty("excelPageOrientation");
		PageOrientation pageOrientation;
		// The page is landscape only for the value LANDSCAPE in any letter case; any other value,
		// or no value, gives portrait.
		if (propertyPageOrientation != null && propertyPageOrientation.equalsIgnoreCase("LANDSCAPE")) {
			pageOrientation = PageOrientation.LANDSCAPE;
		} else {
			pageOrientation = PageOrientation.PORTRAIT;
		}
		excelSheet.setPageSetup(pageOrientation, paperSize, 0, 0);
		String headerLeft = (String) reportSheet.getProperty("excelHeaderLeft");
		String headerCenter = (String) reportSheet.getProperty("excelHeaderCenter");
		String headerRight = (String) reportSheet.getProperty("excelHeaderRight");
		String footerLeft = (String) reportSheet.getProperty("excelFooterLeft");
		String footerCenter = (String) reportSheet.getProperty("excelFooterCenter");
		String footerRight = (String) reportSheet.getProperty("excelFooterRight");
        
        setHeaderFooter(headerLeft, headerCenter, headerRight, footerLeft, footerCenter, footerRight);

        try {
			// Workbook contents reach os here, and close must come after write, so nothing is
			// output unless endReport runs.
			workbook.write();
			workbook.close();
		} catch (Exception e) {
			logger.fatal(e);
		}
	}
   /**
    * Builds a header and a footer, each with left, centre and right parts; a null property leaves
    * that part empty, and both replace the sheet's current settings.
    */
   private void setHeaderFooter(String headerLeft, String headerCenter, String headerRight, String footerLeft, String footerCenter, String footerRight) {
        HeaderFooter excelHeader = new HeaderFooter();
	    if(headerLeft != null) {
	    	excelHeader.getLeft().append(headerLeft);
	    }
	    if(headerCenter != null) {
	    	excelHeader.getCentre().append(headerCenter);
	    }
	    if(headerRight != null) {
	    	excelHeader.getRight().append(headerRight);
	    }
	    excelSheet.getSettings().setHeader(excelHeader);
	    
        HeaderFooter excelFooter = new HeaderFooter();
        if(footerLeft != null) {
        	excelFooter.getLeft().append(footerLeft);
        }
        if(footerCenter != null) {
        	logger.info("excelFooterCenter:"+footerCenter);
        	excelFooter.getCentre().append(footerCenter);
        }
        if(footerRight != null) {
        	excelFooter.getRight().append(footerRight);
        }
        excelSheet.getSettings().setFooter(excelFooter);
	}
	

	/**
	 * Must be called before beginReport, which creates the workbook on this stream.
	 */
	public void setOutputStream(OutputStream os) {
		this.os = os;
	}
}
