/*
 * Builds a FlexCell grid XML document for a report sheet. It appends fonts, styles, columns, cells
 * and merged ranges to separate buffers and writes them all out in one pass at the end. The caller
 * must call setSheet before beginReport, then processHeadParagraphs, then beforeRow and
 * processCell for each data row, and setOutputStream before endReport. The row counter flexRow and
 * the style counter styleId are shared across these calls, so each step places its rows and styles
 * right after those of the step before. Buffers are never cleared, so one instance serves one
 * report.
 */
package org.syronor.easyMining.engine.impl;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.syronor.easyMining.domain.Align;
import org.syronor.easyMining.domain.Paragraph;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.easyMining.engine.FillException;
import org.syronor.easyMining.engine.ReportView;

import freemarker.template.utility.StringUtil;

public class FlexCellReportView implements ReportView {

    private ReportSheet reportSheet;

    /**
     * Maps each report alignment to the grid's alignment text, which is always vertically centred.
     */
    public FlexCellReportView() {
        alignMap.put(Align.LEFT, "LeftCenter");
        alignMap.put(Align.CENTER, "CenterCenter");
        alignMap.put(Align.RIGHT, "RightCenter");
    }

    public void setSheet(ReportSheet sheet) {
        this.reportSheet = sheet;
    }

    public void beginReport() {
        // Missing header or footer properties become empty strings, so the XML-encoded header and
        // footer elements are still written.
        String header = (String) reportSheet.getProperty("excelHeaderCenter");
        header = header == null ? "" : header;

        String footer = (String) reportSheet.getProperty("excelFooterCenter");
        footer = footer == null ? "" : footer;

        // Orientation and margins fall back to Portrait and 2 when the sheet does not set them.
        String orientation = (String) reportSheet.getProperty("excelPageOrientation", "Portrait");

        String leftMargin = (String) reportSheet.getProperty("leftMargin", "2");
        String rightMargin = (String) reportSheet.getProperty("rightMargin", "2");

        xmlPageSetup.append("<PageSetup>\n\t\t<Header>").append(StringUtil.XMLEnc(header)).append("</Header>\n").append(
            "\t\t<Footer>").append(StringUtil.XMLEnc(footer)).append("</Footer>\n").append(
            "\t\t<HeaderAlignment>Center</HeaderAlignment>\n").append(
            "\t\t<FooterAlignment>Center</FooterAlignment>\n").append(
            "\t\t<HeaderFont FontName=\"宋体\" Size=\"9\" Bold=\"False\"/>\n").append(
            "\t\t<FooterFont FontName=\"宋体\" Size=\"9\"/>\n").append(
            "\t\t<PaperSize>9</PaperSize>\n").append("\t\t<Orientation>").append(orientation).append(
            "</Orientation>\n")
                                      .append("\t\t<PaperWidth>21</PaperWidth>\n").append(
            "\t\t<PaperHeight>29.7</PaperHeight>\n").append("\t\t<LeftMargin>").append(leftMargin).append(
            "</LeftMargin>\n")
                                      .append("\t\t<RightMargin>").append(rightMargin).append("</RightMargin>\n").append(
            "\t\t<TopMargin>3</TopMargin>\n").append("\t\t<BottomMargin>3</BottomMargin>\n").append(
            "\t\t<HeaderMargin>2</HeaderMargin>\n").append("\t\t<FooterMargin>2</FooterMargin>\n").append(
            "\t\t<PrintTitleRows>3</PrintTitleRows>\n")
                                      .append("\t</PageSetup>\t");

        // Only opening tags are written here; endReport appends the closing tags once paragraphs,
        // titles and footer rows have added their entries.
        xmlFonts.append("<Fonts>");

        xmlStyles.append("<Styles>");

        xmlCells.append("<Cells>");

        xmlMergeCells.append("<MergeCells>");

        // Font 0 is the default font used for column titles, data cells and footer cells;
        // paragraph fonts are numbered from 1.
        xmlFonts.append("<Font ID=\"f" + Default_Font_ID + "\" FontName=\"宋体\" Size=\"9\"/>");

        // Four fixed styles take ids 0 to 3: 0 is plain with a white fill, 1 has a thin border and
        // grey fill, 2 has a thin border and white fill, and 3 has no fill and general alignment.
        // Column titles use style 1 or 3, and styleId is left at 3 so later styles continue from
        // 4.
        xmlStyles.append(
            "<Style ID=\"s" + styleId + "\">\n\t\t\t<Border />\n" + "\t\t\t<Alignment>CenterCenter</Alignment>\n"
            + "\t\t\t<Fill>True</Fill>\n" + "\t\t\t<BackColor>#ffffff</BackColor>\n" + "\t\t</Style>\t\t");
        styleId++;
        xmlStyles.append(
            "<Style ID=\"s" + styleId
            + "\">\n\t\t\t<Border Right=\"Thin\" Left=\"Thin\" Top=\"Thin\" Bottom=\"Thin\"/>\n"
            + "\t\t\t<Alignment>CenterCenter</Alignment>\n" + "\t\t\t<Fill>True</Fill>\n"
            + "\t\t\t<BackColor>#eeeeee</BackColor>\n" + "\t\t</Style>\t\t");

        styleId++;
        xmlStyles.append(
            "<Style ID=\"s" + styleId
            + "\">\n\t\t\t<Border Right=\"Thin\" Left=\"Thin\" Top=\"Thin\" Bottom=\"Thin\"/>\n"
            + "\t\t\t<Alignment>CenterCenter</Alignment>\n" + "\t\t\t<Fill>True</Fill>\n"
            + "\t\t\t<BackColor>#ffffff</BackColor>\n" + "\t\t</Style>\t\t");

        styleId++;
        xmlStyles.append(
            "<Style ID=\"s" + styleId + "\">\n\t\t\t<Border/>\n" + "\t\t\t<Alignment>GeneralGeneral</Alignment>\n"
            + "\t\t</Style>");

        // Column 0 has width 0 and column 1 width 20; report elements occupy columns from 2
        // onward, which is why cells elsewhere add 2 to an element's index.
        xmlColumns.append("<Columns>");
        xmlColumns.append(
            "<Column Col=\"0\">" + "<Type>TextBox</Type>" + "<Width>0</Width>" + "<Alignment>GeneralGeneral</Alignment>"
            + "</Column>");
        xmlColumns.append(
            "<Column Col=\"1\">" + "<Type>TextBox</Type>" + "<Width>20</Width>" + "<Alignment>GeneralGeneral</Alignment>"
            + "</Column>");

        // Each visible element gets one column with its width multiplied by 16, so a width of 5 is
        // written as 80. A width of zero or less leaves out the Width element.
        int columnId = 2;
        ReportElement element = null;
        for (Iterator itr = reportSheet.listAllVisibleElements().iterator(); itr.hasNext();) {
            element = (ReportElement) itr.next();
            xmlColumns.append("<Column Col=\"").append(columnId).append("\">");
            xmlColumns.append("<Type>TextBox</Type>");
            if (element.getWidth() > 0) {
                xmlColumns.append("<Width>").append(element.getWidth() * 16).append("</Width>");
            }
            xmlColumns.append("<Alignment>GeneralGeneral</Alignment>");
            xmlColumns.append("</Column>");
            columnId++;
        }
        xmlColumns.append("</Columns>");
    }

    /**
     * Each head paragraph takes its own row, style and font, starting at row 1 because flexRow
     * begins at 0. Its text is merged across all element columns, so with 3 visible elements the
     * merge spans columns 2 to 4. The column title row follows, and then one style is made per
     * element for the data cells.
     */
    public void processHeadParagraphs(Collection paragraphs) {
        Paragraph p;
        Iterator itr = paragraphs.iterator();
        while (itr.hasNext()) {
            p = (Paragraph) itr.next();
            flexRow++;
            styleId++;
            xmlStyles.append("<Style ID=\"s").append(styleId).append("\">");
            xmlStyles.append("<Border/>");
            Align align = p.getStyle().getAlign();
            xmlStyles.append("<Alignment>").append(alignMap.get(align)).append("</Alignment>");
            xmlStyles.append("<Fill>True</Fill>").append("<BackColor>#ffffff</BackColor>");
            xmlStyles.append("</Style>");

            fontId++;
            xmlFonts.append("<Font ID=\"f").append(fontId).append("\" ").append("FontName=").append("\"").append(
                p.getStyle().getFontFamily()).
                append("\" ").append("Size=").append("\"").append(p.getStyle().getFontSize()).append("\" />");

            xmlCells.append(getXmlAsFlexCell(p.getText(), flexRow, 2, fontId, styleId));
            xmlMergeCells.append(
                getXmlAsMergeCell(flexRow, 2, flexRow, reportSheet.listAllVisibleElements().size() + 1));
        }

        // col starts at 1 and is incremented before use, so the first title lands in column 2.
        int col = 1;
        String text = null;
        ReportElement element = null;
        // When the sheet has paragraphs, the titles move to the row after them and use the grey
        // bordered style 1; otherwise they stay in row 0 with style 3. The check reads the sheet's
        // own paragraph list, not the collection passed in.
        int colTitleStyleId = 3;
        if (reportSheet.listAllParagraphs().size() > 0) {
            flexRow++;
            colTitleStyleId = 1;
        }

        // Data styles start at the next free id and are made in element order, so processCell
        // finds an element's style as dataAlignBeginIndex plus its index. With no paragraphs this
        // is 4; with two paragraphs, ids 4 and 5 are taken and the data styles start at 6.
        styleId++;
        dataAlignBeginIndex = styleId;

        for (itr = reportSheet.listAllVisibleElements().iterator(); itr.hasNext();) {
            col++;
            element = (ReportElement) itr.next();
            text = element.getFriendlyName();

            xmlCells.append(getXmlAsFlexCell(text, flexRow, col, Default_Font_ID, colTitleStyleId));

            xmlStyles.append("<Style ID=\"s").append(styleId).append("\">");
            xmlStyles.append("<Border Right=\"Thin\" Left=\"Thin\" Top=\"Thin\" Bottom=\"Thin\"/>");
            Align align = element.getStyle().getAlign();
            xmlStyles.append("<Alignment>").append(alignMap.get(align)).append("</Alignment>");
            xmlStyles.append("<Fill>True</Fill>").append("<BackColor>#ffffff</BackColor>");
            xmlStyles.append("</Style>");

            styleId++;
        }
    }

    /**
     * Both branches advance flexRow by one, since row 1 adds 1. Each data row therefore lands on
     * the row after the previous one, and the first lands right after the titles.
     */
    public void beforeRow(long row) {
        if (row == 1) {
            flexRow += row;
        } else {
            flexRow++;
        }
    }

    /**
     * Column and style come from the element's position in the visible element list, so the second
     * visible element goes to column 3 with style dataAlignBeginIndex + 1. The row is whatever
     * beforeRow last set.
     */
    public void processCell(long row, ReportElement element, String value) throws FillException {
        int index = reportSheet.listAllVisibleElements().indexOf(element);
        int col = reportSheet.listAllVisibleElements().indexOf(element) + 2;

        xmlCells.append(getXmlAsFlexCell(value, flexRow, col, Default_Font_ID, dataAlignBeginIndex + index));
    }

    public void afterRow(long row) {
    }

    /**
     * Each footer row takes the next grid row, and each cell gets its own style at the current
     * styleId, which after the title styles is the next unused id.
     */
    public void endReport(final Collection footerRows) {
        Collection cells;
        TableCell cell;
        for (Iterator itrFooterRow = footerRows.iterator(); itrFooterRow.hasNext();) {
            flexRow++;
            cells = (Collection) itrFooterRow.next();
            int col = 2;
            String text = null;
            for (Iterator itr = cells.iterator(); itr.hasNext();) {
                cell = (TableCell) itr.next();
                text = cell.getValue();
                xmlStyles.append("<Style ID=\"s").append(styleId).append("\">");
                // A border value of 0 gives no border; any other value gives thin borders on all
                // four sides.
                if (cell.getStyle().getBorder() == 0) {
                    xmlStyles.append("<Border Right=\"None\" Left=\"None\" Top=\"None\" Bottom=\"None\"/>");
                } else {
                    xmlStyles.append("<Border Right=\"Thin\" Left=\"Thin\" Top=\"Thin\" Bottom=\"Thin\"/>");
                }
                Align align = cell.getStyle().getAlign();
                xmlStyles.append("<Alignment>").append(alignMap.get(align)).append("</Alignment>");
                xmlStyles.append("<Fill>True</Fill>").append("<BackColor>#ffffff</BackColor>");
                xmlStyles.append("</Style>");

                xmlCells.append(getXmlAsFlexCell(text, flexRow, col, Default_Font_ID, styleId));
                styleId++;
                // The cell is merged over colSpan columns and the next cell starts after them. A
                // cell at column 2 with colSpan 3 merges columns 2 to 4, and the next begins at
                // column 5; a colSpan of 1 writes a merge of a single cell.
                int colSpan = cell.getColSpan();
                xmlMergeCells.append(getXmlAsMergeCell(flexRow, col, flexRow, col + colSpan - 1));
                col += colSpan;
            }
        }

        // Once the sections are closed here, nothing added later would land inside them, so all
        // entries must be added before this point.
        xmlFonts.append("</Fonts>");
        xmlStyles.append("</Styles>");
        xmlCells.append("</Cells>");
        xmlMergeCells.append("</MergeCells>");

        // pw is set only by setOutputStream, so that must be called before endReport.
        pw.println("<?xml version=\"1.0\" encoding=\"GB2312\"?>");
        pw.println("<FlexCell>");
        // With two paragraphs the frozen row count is 3, one more than the paragraph count; with
        // no paragraphs it is 0.
        int frozenRows = 0;
        if (reportSheet.listAllParagraphs().size() > 0) {
            frozenRows = reportSheet.listAllParagraphs().size() + 1;
        }
        // Rows is flexRow + 1 because grid rows are numbered from 0. Cols is the visible element
        // count plus the two leading columns. This section is built here because it needs the
        // final row count.
        xmlGridProperties.append("<GridProperties>\n" + "\t\t<DisplayRowIndex>True</DisplayRowIndex>\n"
                                 + "\t\t<ReadOnlyFocusRect>Dot</ReadOnlyFocusRect>\n"
                                 + "\t\t<ScreenTwipsPerPixelX>15</ScreenTwipsPerPixelX>\n"
                                 + "\t\t<ScreenTwipsPerPixelY>15</ScreenTwipsPerPixelY>\n"
                                 + "\t\t<DefaultRowHeight>18</DefaultRowHeight>\n")
                         .append("\t\t<Rows>").append(flexRow + 1).append("</Rows>\n").append("\t\t<Cols>").append(
            reportSheet.listAllVisibleElements().size() + 2).append("</Cols>\n")
                         .append("\t\t<FixedRows>1</FixedRows>\n")
                         .append("\t\t<FixedCols>1</FixedCols>\n").append("\t\t<FrozenRows>").append(frozenRows).append("</FrozenRows>\n")
                         .append("\t</GridProperties>");

        // Sections are written in a fixed order, each from its own buffer.
        pw.println(xmlGridProperties);
        pw.println(xmlPageSetup);
        pw.println(xmlFonts);
        pw.println(xmlStyles);
        pw.println(xmlColumns);
        pw.println(xmlCells);
        pw.println(xmlMergeCells);

        pw.println("</FlexCell>");
        pw.flush();
    }

    /**
     * Style is written only when styleId is -1 or above; every call in this class passes a
     * non-negative id.
     */
    private String getXmlAsFlexCell(String text, int row, int col, int fontId, int styleId) {
        StringBuffer xml = new StringBuffer();
        xml.append("<Cell ");
        xml.append("Row=\"").append(row).append("\" ").append("Col=\"").append(col).append(
            "\" ").append("Font=\"").append(fontId).append("\"");
        if (styleId > -1) {
            xml.append(" Style=\"").append(styleId).append("\"");
        }
        xml.append(">");
        // & < > " ' 转为实体，文字不会成为文档的标记
        xml.append(StringUtil.XMLEnc(text));
        xml.append("</Cell>");
        return xml.toString();
    }

    /**
     * The callers pass the far corner as col + colSpan - 1, treating both corners as inclusive.
     */
    private String getXmlAsMergeCell(int row1, int col1, int row2, int col2) {
        StringBuffer xml = new StringBuffer();
        xml.append("<MergeCell ").append("Row1=\"").append(row1).append("\" ").append("Col1=\"").append(col1).append(
            "\" ").append("Row2=\"").append(row2).append("\" ").append("Col2=\"").append(col2).append("\" />");
        return xml.toString();
    }

    public void setOutputStream(OutputStream os) {
        // 按XML声明的GB2312编码输出，与平台的默认字符集无关
        pw = new PrintWriter(new OutputStreamWriter(os, Charset.forName("GB2312")));
    }

    /**
     * Each buffer holds one section of the output and is filled across the report calls; endReport
     * prints them in a fixed order.
     */
    private StringBuffer xmlPageSetup = new StringBuffer();
    private StringBuffer xmlColumns = new StringBuffer();
    private StringBuffer xmlCells = new StringBuffer();
    private StringBuffer xmlMergeCells = new StringBuffer();
    private StringBuffer xmlFonts = new StringBuffer();
    private StringBuffer xmlStyles = new StringBuffer();
    private StringBuffer xmlGridProperties = new StringBuffer();

    /**
     * Shared counter for style ids, advanced as styles are added in beginReport,
     * processHeadParagraphs and endReport.
     */
    private int styleId = 0;

    /**
     * Id of the first per-element data style, set in processHeadParagraphs and read by
     * processCell.
     */
    private int dataAlignBeginIndex = 0;

    /**
     * Last paragraph font id handed out; 0 is kept for Default_Font_ID.
     */
    private int fontId = 0;
    private static final int Default_Font_ID = 0;

    private Map alignMap = new HashMap();

    /**
     * Current grid row, advanced by each paragraph, the title row, each data row and each footer
     * row.
     */
    private int flexRow = 0;

    private PrintWriter pw;
}
