/*
 * Renders a report to HTML with a FreeMarker template. Data rows are collected as lists of cell
 * strings, and endReport puts the sheet, rows, head paragraphs and footer rows into a model map
 * and processes the template into the output stream. beginReport must run before
 * processHeadParagraphs, and setSheet and setOutputStream must run before endReport.
 */
package org.syronor.easyMining.engine.impl;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.engine.ReportView;

public class HtmlByFreeMarkerReportView implements ReportView {
    private static Log logger = LogFactory.getLog(HtmlByFreeMarkerReportView.class);
    private PrintWriter out = null;
    private ReportSheet sheet = null;
    /**
     * Rows accumulate here and are never cleared, so one instance serves one report.
     */
    private Collection data = new ArrayList();
    private Collection rowData = null;

    private static Template defaultTemplate = null;

    private static Configuration cfg = null;

    static {
        cfg = new Configuration();
        cfg.setObjectWrapper(new DefaultObjectWrapper());
        cfg.setClassForTemplateLoading(HtmlByFreeMarkerReportView.class, "/");

        try {
            defaultTemplate = cfg.getTemplate("default.ftl");
        } catch (IOException e) {
            logger.error("load defaultTemplate error", e);
        }
    }

    public void setSheet(ReportSheet sheet) {
        this.sheet = sheet;
    }

    public void beginReport() {

        root = new HashMap();


    }

    public void processHeadParagraphs(Collection paragraphs) {

        root.put("headParagraphs", paragraphs);
    }

    public void beforeRow(long currentRow) {
        rowData = new ArrayList();

    }

    public void processCell(long row, ReportElement element, String value) {
        rowData.add(value);
    }

    public void afterRow(long currentRow) {
        data.add(rowData);
    }

    public void endReport(Collection footerRows) {
        Collection footerCells = null;

        try {
            root.put("reportSheet", sheet);
            root.put("data", data);
            root.put("footerRows", footerRows);
            // footerCells holds only the first footer row and is left unset when there are no
            // footer rows.
            if (footerRows.size() > 0) {
                footerCells = (Collection) footerRows.iterator().next();
                root.put("footerCells", footerCells);
            }

            // A sheet property naming a template replaces default.ftl; that template is looked up
            // through the same shared configuration.
            String htmlTemplateFileName = (String) sheet.getProperty("htmlTemplateFileName");
            if (htmlTemplateFileName == null) {
                defaultTemplate.process(root, out);
            } else {
                Template tpl = cfg.getTemplate(htmlTemplateFileName);
                tpl.process(root, out);
            }

            out.flush();
        } catch (Exception e) {
            logger.error("输出失败", e);
        }
    }

    public void setOutputStream(OutputStream os) {
        // Auto-flush does not cover the plain writes a template makes, so endReport flushes
        // explicitly.
        out = new PrintWriter(os, true);
    }

    private Map root = null;
}
