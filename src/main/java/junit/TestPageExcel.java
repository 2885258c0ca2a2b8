package junit;

import java.io.FileOutputStream;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Align;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.domain.Paragraph;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.easyMining.engine.Query;
import org.syronor.easyMining.metadata.ColumnReader;
import org.syronor.easyMining.metadata.CubeReader;

/**
 * A standalone program rather than a JUnit test, started through main. It builds a sheet for cube
 * 01 with four columns, two header paragraphs and a footer row with a computed sum. It then runs
 * it through Query and writes an Excel file. Metadata comes from the "cubeReader" and
 * "columnReader" beans, and the data comes from whatever connection Query opens. The sheet must be
 * fully built before Query.createQuery, and the stream and output style must be set before
 * execute.
 */
public class TestPageExcel {
	public static void main(String[] args) throws Exception {

  ReportSheet sheet = null;
		Cube repInfo = ((CubeReader)BeanFactory.getBean("cubeReader")).findByCode("01");
		ColumnReader colReader = (ColumnReader)BeanFactory.getBean("columnReader");
		
    	Column repCol001 = colReader.findByCode("01","001");
    	Column repCol002 = colReader.findByCode("01","002");
        Column repCol005 = colReader.findByCode("01","005");
                Column repCol004 = colReader.findByCode("01","004");
 
    	// Each element wraps one column; the order of addElement below sets the column order in
    	// the report.
    	ReportElement element001 = new ReportElement();
    	element001.setColumn(repCol001);
    	
		ReportElement element002 = new ReportElement();
    	element002.setColumn(repCol002);
    	
		ReportElement element005 = new ReportElement();
		element005.setColumn(repCol005);

		ReportElement element004 = new ReportElement();
		element004.setColumn(repCol004);
    	
    	sheet = new ReportSheet();
    	sheet.setTitle("学生列表");
    	sheet.setCube(repInfo);
    	sheet.addElement(element001);
    	sheet.addElement(element002);
    	sheet.addElement(element005);
    	sheet.addElement(element004);
    	
    	// Paragraphs appear above the table in the order they are added: a centred 14-point title,
    	// then a right-aligned label.
    	Paragraph p = new Paragraph();
    	p.setText("Students list");
    	p.getStyle().setFontSize(14);
    	p.getStyle().setAlign(Align.CENTER);
    	sheet.addParagraph(p);

    	Paragraph p2 = new Paragraph();
    	p2.setText("Test#001");
    	p2.getStyle().setAlign(Align.RIGHT);
    	sheet.addParagraph(p2);
   	
		// The name #sum_001 registers a sum over column 001; the footer cell with that text below
		// refers to it by name.
		sheet.registerComputeField("#sum_001",repCol001,"sum");
		
		TableCell tableCell0 = new TableCell("合计数量");
		// The label cell spans 3 columns and the sum cell takes the fourth, so the footer row
		// covers all four elements.
		tableCell0.setColSpan(3);
		tableCell0.getStyle().setAlign(Align.LEFT);
		sheet.addFooterCell(tableCell0);
		org.syronor.easyMining.domain.TableCell tableCell = new org.syronor.easyMining.domain.TableCell("#sum_001");
		tableCell.getStyle().setAlign(Align.RIGHT);
		sheet.addFooterCell(tableCell);
		// The border property and the id are set on the sheet itself and read by the output stage.
		sheet.setProperty("border","3");
		sheet.setId("1");
		Query manager = Query.createQuery(sheet);
		FileOutputStream fos=new FileOutputStream("c:\\temp\\report\\print.xls");
		manager.setOutputStream(fos);		
		// The style "xls" chooses Excel output; execute then runs the query and writes to the
		// stream.
		manager.setOutputStyle("xls");
		manager.execute();
		// Prints 0 once execute returns.
		System.out.println(0);
	}			
			
}
