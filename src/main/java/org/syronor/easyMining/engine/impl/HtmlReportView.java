/*
 * Renders a report to HTML with Velocity. Each data row becomes a list of cell strings, and
 * endReport places the sheet, rows, head paragraphs and footer rows in a Velocity context and
 * evaluates the template text into the output stream. Velocity is set up, and the default template
 * text read, once per class. beginReport must run before processHeadParagraphs, and setSheet and
 * setOutputStream must run before endReport.
 */
package org.syronor.easyMining.engine.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.engine.ReportView;

public class HtmlReportView implements ReportView {
    private static Log logger = LogFactory.getLog(HtmlReportView.class);
    private PrintWriter out = null;
    private ReportSheet sheet = null;
    /**
     * Rows accumulate here across the report and are never cleared, so one instance serves one
     * report.
     */
    private Collection data = new ArrayList();
    private Collection rowData = null;

    /**
     * Each view has its own context, made anew in beginReport.
     */
    private VelocityContext velocityContext = null;
    private static String defaultVelocityTemplate;

    static {
        try {
            // A failure here is only logged and does not stop the class from loading.
            Velocity.init();
            Velocity.setProperty("input.encoding", "GB2312");
            Velocity.setProperty("output.encoding", "GB2312");

        } catch (Exception e) {
            logger.fatal("Velocity初始化失败", e);
        }

        try {
            // An IOException while reading default.htm is logged and leaves the default template
            // text null.
            defaultVelocityTemplate = readTemplateFile("default.htm");
        } catch (IOException e) {
            logger.error("读取默认模版失败", e);
        }
    }

    public void setSheet(ReportSheet sheet) {
        this.sheet = sheet;
    }

    public void beginReport() {

        velocityContext = new VelocityContext();
        velocityContext.remove("headParagraphs");
    }

    public void processHeadParagraphs(Collection paragraphs) {
        velocityContext.put("headParagraphs", paragraphs);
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


            velocityContext.remove("reportSheet");
            velocityContext.put("reportSheet", sheet);
            velocityContext.remove("data");
            velocityContext.put("data", data);
            velocityContext.remove("footerRows");
            velocityContext.put("footerRows", footerRows);

            // footerCells is removed first so that it is absent when there are no footer rows;
            // otherwise it holds only the first footer row.
            velocityContext.remove("footerCells");
            if (footerRows.size() > 0) {
                footerCells = (Collection) footerRows.iterator().next();
                velocityContext.put("footerCells", footerCells);
            }

            String htmlTemplateFileName = (String) sheet.getProperty("htmlTemplateFileName");
            // A template file named by the sheet is read again for every report, while the default
            // text was read only once. Both are evaluated under the log tag default.
            if (htmlTemplateFileName == null) {
                Velocity.evaluate(velocityContext, out, "default", defaultVelocityTemplate);
            } else {
                String template = readTemplateFile(htmlTemplateFileName);
                Velocity.evaluate(velocityContext, out, "default", template);
            }

            out.flush();
        } catch (Exception e) {
            logger.error("输出失败", e);
        }
    }

    public void setOutputStream(OutputStream os) {
        // Auto-flush does not cover the writes Velocity makes, so endReport flushes explicitly.
        out = new PrintWriter(os, true);
    }

    /**
     * Reads a classpath resource line by line and rejoins the lines with CRLF, so every line ends
     * in CRLF, including the last one even if the file had no final line break. The reader uses
     * the platform default charset, not the GB2312 set for Velocity.
     */
    private static String readTemplateFile(String fileName) throws IOException {
        InputStream in = HtmlReportView.class.getClassLoader().getResourceAsStream(fileName);
        LineNumberReader fileReader = new LineNumberReader(new InputStreamReader(in));

        StringBuffer temp = new StringBuffer();

        String s = fileReader.readLine();
        while (s != null) {
            temp.append(s).append("\r\n");
            s = fileReader.readLine();
        }
        fileReader.close();

        return temp.toString();
    }
}
