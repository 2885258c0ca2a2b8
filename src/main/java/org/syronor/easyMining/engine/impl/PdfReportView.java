/*
 * Renders the report into a PDF as one table that is built in memory and added to the document
 * only in endReport. beginReport opens the document, registers this object as the writer's
 * page-event handler and creates the font shared by all text. Head paragraphs are added directly,
 * beforeRow on row 1 creates the table with its column titles, processCell appends cells in row
 * order, and endReport appends the footer rows, sets the column widths and closes the document.
 * The page events stamp each page's number and fill in the total page count once the document
 * closes.
 */
package org.syronor.easyMining.engine.impl;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.syronor.easyMining.domain.Align;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.easyMining.engine.FillException;
import org.syronor.easyMining.engine.ReportView;

public class PdfReportView extends PdfPageEventHelper implements ReportView {
  private Log logger = LogFactory.getLog(PdfReportView.class);

  private Document pdfDoc = null;

  /**
   * Relative column widths, computed on row 1 and applied in endReport.
   */
  private float[] cellsWidthPercent;

  /**
   * Shared placeholder for the total page count; it is drawn on every page in onEndPage and filled
   * in only at close.
   */
  private PdfTemplate tpl = null;

  private BaseFont bfChinese = null;

  private PdfPTable pdfTable = null;

  private ReportSheet sheet = null;

  private OutputStream outputStream = null;

  public void setSheet(ReportSheet sheet) {
    this.sheet = sheet;
  }

  /**
   * setSheet and setOutputStream must be called first. A failed writer or font creation is
   * logged and rethrown, so no report is built without its font.
   */
  public void beginReport() {
    pdfDoc = new Document();
    String propertyPageOrientation = (String) sheet.getProperty(
        "pageOrientation");
    // Only the property value LANDSCAPE, in any letter case, rotates the default page size; any
    // other value keeps the default orientation.
    if (propertyPageOrientation != null &&
        propertyPageOrientation.equalsIgnoreCase("LANDSCAPE")) {
      //使用横向模式
      pdfDoc.setPageSize(pdfDoc.getPageSize().rotate());
    }
    try {
      PdfWriter writer = PdfWriter.getInstance(pdfDoc, outputStream);
      // The font is created before the document opens, so the page events that draw text already
      // have it.
      writer.setPageEvent(this);
      bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
    } catch (Exception e) {
      logger.error("create pdf error", e);
      throw new RuntimeException("create pdf error", e);
    }
    pdfDoc.open();

  }

  public void processHeadParagraphs(Collection paragraphs) {
    Iterator itr = paragraphs.iterator();
    while (itr.hasNext()) {
      org.syronor.easyMining.domain.Paragraph p = (org.syronor.easyMining.domain.
                                                  Paragraph) itr.next();
      com.lowagie.text.Paragraph pdfParagraph = new com.lowagie.text.Paragraph(
          p.getText(), new Font(bfChinese, p.getStyle().getFontSize()));
      pdfParagraph.setAlignment(getPdfAlign(p.getStyle().getAlign()));
      try {
        pdfDoc.add(pdfParagraph);
      } catch (DocumentException e) {
        logger.error("write paragraph error", e);
      }
    }
  }

  public void beforeRow(long row) {
    // Row numbers start at 1, so the table is built once, before the first cell; processCell
    // depends on the table created here.
    if (row == 1) {
      int numColumns = sheet.listAllVisibleElements().size();
      pdfTable = new PdfPTable(numColumns);
      int totalWidth = 0;
      Iterator itr = sheet.listAllVisibleElements().iterator();
      while (itr.hasNext()) {
        ReportElement element = (ReportElement) itr.next();
        // A width of 0 counts as 10, so widths 20, 0 and 30 give a total of 60 and fractions of
        // 1/3, 1/6 and 1/2.
        int width = element.getWidth();
        width = (width == 0) ? 10 : width;
        totalWidth += width;
      }
      cellsWidthPercent = new float[sheet.listAllVisibleElements().size()];
      int i = 0;
      Iterator widthItr = sheet.listAllVisibleElements().iterator();
      while (widthItr.hasNext()) {
        ReportElement element = (ReportElement) widthItr.next();
        int width = element.getWidth();
        width = (width == 0) ? 10 : width;
        cellsWidthPercent[i++] = (float) width / totalWidth;
      }
      // The table spans the full page width, and the fractions are relative widths within it.
      pdfTable.setWidthPercentage(100f);
      Iterator headerItr = sheet.listAllVisibleElements().iterator();
      while (headerItr.hasNext()) { //处理表头
        ReportElement element = (ReportElement) headerItr.next();
        PdfPCell cell = new PdfPCell();
        cell.setPhrase(new Phrase(element.getFriendlyName(),
                                  new Font(bfChinese,
                                           element.getStyle().getFontSize())));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        // There is one header cell per column, so these cells form the table's first row.
        pdfTable.addCell(cell);
      }
    }
  }

  public void processCell(long row, ReportElement element, String value) throws
      FillException {
    PdfPCell cell = new PdfPCell();
    cell.setPhrase(new com.lowagie.text.Paragraph(
        value, new Font(bfChinese, element.getStyle().getFontSize())));
    int pdfAlign = getPdfAlign(element.getStyle().getAlign());
    cell.setHorizontalAlignment(pdfAlign);
    // PdfPTable starts a new row after every numColumns cells, so cells must arrive in
    // visible-column order with none missing.
    pdfTable.addCell(cell);
  }

  /**
   * Maps the report alignment to the PDF constant; any value other than CENTER or RIGHT falls back
   * to left.
   */
  private int getPdfAlign(Align align) {
    int pdfAlign;
    if (align.equals(Align.CENTER)) {
      pdfAlign = Element.ALIGN_CENTER;
    } else if (align.equals(Align.RIGHT)) {
      pdfAlign = Element.ALIGN_RIGHT;
    } else {
      pdfAlign = Element.ALIGN_LEFT;
    }
    return pdfAlign;
  }

  public void afterRow(long row) {

  }

  public void endReport(Collection footerRows) {
    try {
      // Footer cells join the same table and fill row slots according to their colSpan; a style
      // border of 0 removes the cell border.
      if (footerRows != null) {
        Iterator itrRows = footerRows.iterator();
        while (itrRows.hasNext()) {
          Collection footerRow = (Collection) itrRows.next();
          Iterator itrCells = footerRow.iterator();
          while (itrCells.hasNext()) {
            TableCell cell = (TableCell) itrCells.next();
            PdfPCell pdfCell = new PdfPCell(new Phrase(cell.getValue(),
                new Font(bfChinese, cell.getStyle().getFontSize())));
            pdfCell.setColspan(cell.getColSpan());
            if (cell.getStyle().getBorder() == 0) { //取消边框
              pdfCell.setBorder(PdfPCell.NO_BORDER);
            }
            pdfCell.setHorizontalAlignment(getPdfAlign(cell.getStyle().getAlign()));
            pdfTable.addCell(pdfCell);
          }
        }
      }
      // Widths are set last, then the whole table is added; closing the document triggers
      // onCloseDocument. A DocumentException is only logged.
      pdfTable.setWidths(cellsWidthPercent);
      pdfDoc.add(pdfTable);
      pdfDoc.close();
    } catch (DocumentException e) {
      logger.error("add table error", e);
    }
  }

  public void setOutputStream(OutputStream outputStream) {
    this.outputStream = outputStream;
  }

//添加分页功能
  public void onOpenDocument(PdfWriter pdfWriter, Document document) {
    // A 100 by 100 template is reserved for the total page count, with its bounding box widened to
    // start at -20 on both axes.
    tpl = pdfWriter.getDirectContent().createTemplate(100, 100);
    tpl.setBoundingBox(new Rectangle(-20, -20, 100, 100));
  }

  /**
   * Writes the current page number and a gap for the total at (10,10) in 12-point type, then
   * places the shared template at the left margin plus 40, where the total appears once it is
   * filled in.
   */
  public void onEndPage(PdfWriter pdfWriter, Document document) {

    PdfContentByte cb = pdfWriter.getDirectContent();
    cb.beginText();
    cb.setFontAndSize(bfChinese, 12);
    cb.setTextMatrix(10, 10);
    cb.showText("当前第" + pdfWriter.getPageNumber() + "页共    页");
    cb.endText();

    cb.addTemplate(tpl, document.left() + 40, 10);
  }

  /**
   * At close, the writer's page number minus one is drawn into the template, so every page that
   * placed the template shows the same total.
   */
  public void onCloseDocument(PdfWriter pdfWriter, Document document) {
    tpl.beginText();
    tpl.setFontAndSize(bfChinese, 12);
    tpl.setTextMatrix(0, 0);
    tpl.showText("" + (pdfWriter.getPageNumber() - 1));
    tpl.endText();
  }

}
