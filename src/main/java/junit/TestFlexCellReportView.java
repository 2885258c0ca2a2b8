/*
 * Drives FlexCellReportView by hand through the full ReportView call order on a two-column sheet
 * and writes the result to a file. The order is: set the stream and sheet, beginReport, head
 * paragraphs, then for each row beforeRow, processCell for each element and afterRow, and finally
 * endReport. Nothing is asserted; the test passes if no call throws.
 */
package junit;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import junit.framework.TestCase;

import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.DataType;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.engine.ReportView;
import org.syronor.easyMining.engine.impl.FlexCellReportView;

/**
 * Will test <code>FlexCellReportView</code>
 */
public class TestFlexCellReportView extends TestCase {
  /**
   * Each test gets a fresh view from setUp, so no state is carried between tests.
   */
  private ReportView reportView = null;

  public void setUp() {
    reportView = new FlexCellReportView();
  }

  public void testOne() throws Exception {
    // FileOutputStream throws FileNotFoundException if the directory is missing, and the test
    // fails before any report call.
    OutputStream os = new FileOutputStream("c:\\temp\\report\\flexCell.xml");
    reportView.setOutputStream(os);
    ReportSheet reportSheet = new ReportSheet();
    Column col1 = new Column();
    col1.setFriendlyName("Col1");
    col1.setDataType(DataType.CHAR);

    ReportElement element1 = new ReportElement(col1);
    element1.setVisibleInTable(true);
    reportSheet.addElement(element1);
    Column col2 = new Column();
    col2.setFriendlyName("Col2");
    col2.setDataType(DataType.CHAR);

    ReportElement element2 = new ReportElement(col2);
    element2.setVisibleInTable(true);
    reportSheet.addElement(element2);
    // The sheet is set before beginReport, because the view needs the elements that make up the
    // columns.
    reportView.setSheet(reportSheet);
    reportView.beginReport();
    reportView.processHeadParagraphs(new ArrayList());
    // Row numbers passed to the view start at 1, so the loop writes rows 1 to 10000, and each cell
    // holds i as text.
    for (int i = 0; i < 10000; i++) {
      reportView.beforeRow(i + 1);
      reportView.processCell(i + 1, element1, Integer.toString(i));
      reportView.processCell(i + 1, element2, Integer.toString(i));
      reportView.afterRow(i + 1);
    }
reportView.endReport(new ArrayList());
// The test closes the stream itself after endReport.
os.close();
}
}
