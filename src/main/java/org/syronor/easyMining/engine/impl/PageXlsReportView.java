/*
 * Writes report rows into a single-sheet Excel workbook that is split into pages of rowPerPage
 * data rows. The caller sets the sheet, output stream and head paragraphs, then calls beginReport,
 * then beforeRow, processCell and afterRow for each row numbered from 1, and finally endReport.
 * The field y is the shared cursor for the sheet row being written, and each method that writes
 * advances it. beforeRow prints the paragraphs and column header at each page start and clears the
 * page sums. processCell writes one cell and adds numeric values to per-column sums, and afterRow
 * writes a subtotal footer from those sums at each page end.
 */
package org.syronor.easyMining.engine.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.syronor.easyMining.domain.Align;
import org.syronor.easyMining.domain.ComputeField;
import org.syronor.easyMining.domain.DataType;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.easyMining.domain.Variable;
import org.syronor.easyMining.engine.FillException;
import org.syronor.easyMining.engine.ReportView;

public class PageXlsReportView implements ReportView {

	private static Log logger = LogFactory.getLog(PageXlsReportView.class);

	private ReportSheet reportSheet = null;

	private WritableWorkbook workbook = null;

	private WritableSheet excelSheet = null;

	private OutputStream os = null;

	/**
	 * Zero-based sheet row for the next write, shared by all writer methods, which move it forward
	 * after writing.
	 */
	private int y = 0;

	/**
	 * Head paragraphs saved by processHeadParagraphs and reprinted above each page's column
	 * header; while null, only the blank row and the header row are printed.
	 */
	private Collection paragraphs;

	/**
	 * Number of data rows per page, taken from the sheet property rowPerPageInExcel, or 10 when
	 * that property is absent.
	 */
	private int rowPerPage;
	/**
	 * Running per-page sums keyed "sum_" plus the column code, each a Variable that holds the sum
	 * as a decimal string; cleared at each page start.
	 */
	private Map varInPage = new HashMap();

	/**
	 * The property must be a positive integer string, since beforeRow and afterRow take the row
	 * number modulo it.
	 */
	public void setSheet(ReportSheet sheet) {
		this.reportSheet = sheet;
		String temp = (String) sheet.getProperty("rowPerPageInExcel");
		if (temp == null) {
			rowPerPage = 10;
		} else {
			rowPerPage = Integer.parseInt(temp);
		}
	}

	public void beginReport() {
		try {
			// Must follow setOutputStream, because the workbook sends its bytes to os when
			// endReport calls write.
			workbook = Workbook.createWorkbook(os);
		} catch (IOException e) {
			logger.fatal(e);
		}
		// The sheet footer holds the spreadsheet's own page-number and page-count fields, which
		// are filled in when the sheet is printed.
		excelSheet = workbook.createSheet("report", 0);
		//设置页码
		excelSheet.setFooter(null, "共&[总页数]页  当前第&[页码]页", "");
	}

	public void processHeadParagraphs(Collection paragraphs) {
		this.paragraphs = paragraphs;
	}

	public void beforeRow(long row) {
		// Rows start at 1, so with rowPerPage 10 the rows 1, 11 and 21 each start a page: the
		// header is printed and the sums restart.
		if ((row - 1) % rowPerPage == 0) {
			printHeader();
			this.varInPage.clear();
		}
	}

	public void processCell(long row, ReportElement element, String value) throws FillException {
		// The column is the element's position among the visible elements, which matches the
		// header order used by printHeader.
		int x = reportSheet.listAllVisibleElements().indexOf(element);
		WritableCell cell = null;
		WritableCellFormat thinBorderCellFormat = null;
		try {
			WritableFont font = new WritableFont(WritableFont.createFont("宋体"), 9);
			thinBorderCellFormat = new WritableCellFormat(font);
			thinBorderCellFormat.setBorder(Border.ALL,  BorderLineStyle.THIN);
		} catch (WriteException e) {
			logger.fatal(e);
		}
		DataType dataType = element.getColumn().getDataType();
		// Numbers are stored as numeric cells. With an empty format the text is read by
		// Double.parseDouble; otherwise it is parsed with the element's DecimalFormat pattern, so
		// "1,200.50" with "#,##0.00" gives 1200.5. A parse failure aborts with FillException.
		if (dataType.equals(DataType.NUMBER)) {
			double dbValue = 0.0d;
			if (element.getFormat().equals("")) {
				dbValue = Double.parseDouble(value);
			} else {
				NumberFormat nf = new DecimalFormat(element.getFormat());
				try {
					dbValue = nf.parse(value).doubleValue();
				} catch (ParseException e) {
					logger.info("parse error:" + value);
					throw new FillException();
				}
			}
			cell = new jxl.write.Number(x, y, dbValue, thinBorderCellFormat);
		} else {
			cell = new Label(x, y, value, thinBorderCellFormat);
		}
		try {
			excelSheet.addCell(cell);
		} catch (WriteException e) {
			logger.fatal("处理单元格失败", e);
			throw new FillException();
		}
		// Only numeric columns whose compute field aggregates by "sum" feed the page sums; other
		// aggregators are ignored here.
		ComputeField cf = reportSheet.getComputeField(element.getColumn());
		if (cf != null && dataType.equals(DataType.NUMBER)) {
			String aggregator = cf.getAggregator();
			if (aggregator.equals("sum")) {
				String varName = "sum_" + element.getColumn().getColCode();
				Variable var = (Variable) varInPage.get(varName);
				double varValue = 0.0;
				if (element.getFormat().equals("")) {
					varValue = Double.parseDouble(value);
				} else {
					NumberFormat nf = new DecimalFormat(element.getFormat());
					try {
						varValue = nf.parse(value).doubleValue();
					} catch (ParseException e) {
						logger.info("parse error:" + value);
					}
				}
				// The previous sum is kept as a string, so it is parsed again and added; for
				// example, 1200.5 followed by 300 stores "1500.5".
				if (var != null) {
					varValue += Double.parseDouble(var.getValue());
				}
				var = new Variable(varName, Double.toString(varValue), DataType.NUMBER, element.getFormat());
				varInPage.put(varName, var);
			}
		}

	}

	public void afterRow(long row) {
		// With rowPerPage 10, rows 10, 20 and so on end a page: y moves to the row under the last
		// data row, the footer is written there, and the final y++ moves past it.
		if ((row % rowPerPage) == 0) {
			y++;
			Collection footerCells = new ArrayList();
			// Each footer template cell is copied. A value exactly equal to "#" plus a sum key is
			// replaced by that page sum, formatted with the variable's pattern when it has one,
			// and the cell takes the variable's numeric type so that printFooter writes a number.
			Iterator footerItr = reportSheet.listAllFooterCells().iterator();
			while (footerItr.hasNext()) {
				TableCell cell = (TableCell) footerItr.next();
				String value = cell.getValue();
				TableCell newCell = new TableCell();
				newCell.setDataType(DataType.CHAR);
				Iterator keyItr = varInPage.keySet().iterator();
				while (keyItr.hasNext()) {
					String key = (String) keyItr.next();
					Variable var = (Variable) varInPage.get(key);
					if (value.equals("#" + key)) {
						newCell.setDataType(var.getDataType());
						String varValue = "";
						if (var.getFormat().equals("")) {
							varValue = var.getValue();
						} else {
							NumberFormat nf = new DecimalFormat(var.getFormat());
							varValue = nf.format(Double.parseDouble(var.getValue()));
							newCell.setFormat(var.getFormat());
						}
						// An empty formatted result is shown as 0.
						if (varValue == null || varValue.equals("")) {
							varValue = "0";
						}
						value = value.replaceAll("#" + key, varValue);
					}
				}
				newCell.setColSpan(cell.getColSpan());
				// Swaps one label word for another so that the page footer reads as a subtotal
				// rather than a total.
				value = value.replaceAll("合计", "小计");
				newCell.setValue(value);
				newCell.setStyle(cell.getStyle());
				footerCells.add(newCell);
			}
			printFooter(footerCells);
		}
		// Every row moves y forward by one; page-end rows move it forward twice, with the extra
		// step covering the footer.
		y++;
	}

	/**
	 * The final footer rows, each a collection of TableCell, are written after the last row, one
	 * sheet row each, and only then are the workbook bytes written and the workbook closed. Write
	 * or close errors are only logged.
	 */
	public void endReport(Collection footerRows) {
		for (Iterator itr = footerRows.iterator(); itr.hasNext(); y++) {
			printFooter((Collection) itr.next());
		}
		// The whole workbook reaches os only here, when write is called; close then ends the
		// workbook.
		try {
			workbook.write();
			workbook.close();
		} catch (Exception e) {
			logger.fatal(e);
		}
	}

	/**
	 * Prints each head paragraph as one row merged across all visible columns, using its own font,
	 * size and alignment. It then leaves one blank row and writes the column titles centred in
	 * bordered cells, leaving y on the first data row.
	 */
	private void printHeader() {
		int columnCount = reportSheet.listAllVisibleElements().size();
		if (paragraphs != null) {
			Iterator paragraphItr = paragraphs.iterator();
			while (paragraphItr.hasNext()) {
				org.syronor.easyMining.domain.Paragraph p = (org.syronor.easyMining.domain.Paragraph) paragraphItr.next();
				try {
					WritableFont font = new WritableFont(WritableFont.createFont(p.getStyle().getFontFamily()), p.getStyle().getFontSize());
					WritableCellFormat cellFormat = new WritableCellFormat(font);
					Alignment align = null;
					if (p.getStyle().getAlign().equals(Align.RIGHT)) {
						align = Alignment.RIGHT;
					} else if (p.getStyle().getAlign().equals(Align.CENTER)) {
						align = Alignment.CENTRE;
					} else {
						align = Alignment.LEFT;
					}
					cellFormat.setAlignment(align);
					// A paragraph whose merge or write fails is logged and skipped without moving
					// y forward.
					excelSheet.mergeCells(0, y, columnCount - 1, y);
					Label cell = new Label(0, y, p.getText(), cellFormat);
					excelSheet.addCell(cell);
					y++;
				} catch (WriteException e) {
					logger.fatal(e);
				}

			}
		}
		y++;
		Iterator elementItr = reportSheet.listAllVisibleElements().iterator();
		int x = 0;
		while (elementItr.hasNext()) {
			ReportElement element = (ReportElement) elementItr.next();
			WritableCellFormat thinBorderCellFormat = null;
			try {
				WritableFont font = new WritableFont(WritableFont.createFont("宋体"), 9);
				thinBorderCellFormat = new WritableCellFormat(font);
				thinBorderCellFormat.setBorder(Border.ALL,  BorderLineStyle.THIN);
				thinBorderCellFormat.setAlignment(Alignment.CENTRE);
			} catch (WriteException e) {
				logger.fatal(e);
			}
			Label cell = new Label(x, y, element.getFriendlyName(), thinBorderCellFormat);
			try {
				excelSheet.addCell(cell);
			} catch (WriteException e) {
				logger.fatal(e);
			}
			x++;
		}
		y++;
	}

	/**
	 * Writes footer cells from left to right on row y, each merged over its colSpan columns; for
	 * example, spans 3 and 2 fill columns 0–2 and 3–4. It does not move y; the callers do that.
	 */
	private void printFooter(Collection footerCells) {
		int x = 0;
		WritableCell cell = null;
		Iterator itr = footerCells.iterator();
		while (itr.hasNext()) {
			TableCell tableCell = (TableCell) itr.next();
			String value = tableCell.getValue();
			int colSpan = tableCell.getColSpan();
			try {
				WritableFont font = new WritableFont(WritableFont.createFont("宋体"), 9);
				WritableCellFormat cellFormat = new WritableCellFormat(font);
				cellFormat.setBorder(Border.ALL,  BorderLineStyle.THIN);
				Alignment align = null;
				if (tableCell.getStyle().getAlign().equals(Align.RIGHT)) {
					align = Alignment.RIGHT;
				} else if (tableCell.getStyle().getAlign().equals(Align.CENTER)) {
					align = Alignment.CENTRE;
				} else {
					align = Alignment.LEFT;
				}
				cellFormat.setAlignment(align);
				if (tableCell.getDataType().equals(DataType.NUMBER)) {
					String format = tableCell.getFormat();
					double dbValue = 0.0d;
					// A numeric cell without a pattern is read by Double.parseDouble; if parsing
					// with a pattern fails, the error is logged and 0 is written.
					if (format == null || format.equals("")) {
						dbValue = Double.parseDouble(value);
					} else {
						NumberFormat nf = new DecimalFormat(format);
						try {
							dbValue = nf.parse(value).doubleValue();
						} catch (ParseException e) {
							logger.info("parse error", e);
						}
					}
					cell = new jxl.write.Number(x, y, dbValue, cellFormat);
				} else {
					cell = new Label(x, y, value, cellFormat);
				}
				excelSheet.mergeCells(x, y, x + colSpan - 1, y);
				excelSheet.addCell(cell);
				// x moves past the merged span only when the write succeeds.
				x += colSpan;
			} catch (WriteException e) {
				logger.fatal(e);
			}

		}
	}

	public void setOutputStream(OutputStream os) {
		this.os = os;
	}
}
