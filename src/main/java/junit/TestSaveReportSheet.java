/*
 * Checks the exact XML that ReportSheet.asXml writes for a sheet on a hand-built cube 99, adding
 * one kind of part per test. setUp makes a fresh sheet and fills two hand-built columns, 001 as
 * CHAR and 002 as NUMBER, each with a friendly name. The expected strings fix element and
 * attribute order as well as the defaults that asXml writes.
 */
package junit;

import junit.framework.TestCase;

import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.Condition;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.domain.DataType;
import org.syronor.easyMining.domain.Paragraph;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;

public class TestSaveReportSheet extends TestCase {
	ReportSheet sheet = null;
	/**
	 * JUnit 3 creates a new instance for each test, so the cube and both columns are not shared
	 * between tests.
	 */
	Cube cube = new Cube("99","Test");
	Column col001 = new Column();
	Column col002 = new Column();
	
	public void setUp(){
		sheet = new ReportSheet();
		sheet.setCube(cube);
		col001.setColCode("001");
		col001.setColType("C");
		col001.setDataType(DataType.CHAR);
		col001.setFriendlyName("测试1");
		col002.setColCode("002");
		col002.setColType("C");
		col002.setDataType(DataType.NUMBER);
		col002.setFriendlyName("测试列2");
	}
	
	public void testZerofield(){
		String xml = sheet.asXml();
		// An empty sheet still writes its cube element with the code.
		assertEquals("<reportSheet><cube code=\"99\"/></reportSheet>",xml);
	}
	
	public void testTowfield(){
		sheet.addElement(new ReportElement(col001));
		sheet.addElement(new ReportElement(col002));
		String xml = sheet.asXml();
		// Alignment is expected to follow the data type, left for the CHAR column 001 and right
		// for the NUMBER column 002, with rotate defaulting to false.
		assertEquals("<reportSheet><cube code=\"99\"/><fields><field code=\"001\" align=\"left\" rotate=\"false\"/><field code=\"002\" align=\"right\" rotate=\"false\"/></fields></reportSheet>",xml);
	}
	
	public void testParagraph(){
		sheet.addParagraph(new Paragraph("ABC"));
		String xml = sheet.asXml();
		// A paragraph built from text alone is expected with font size 9 and center alignment.
		assertEquals("<reportSheet><cube code=\"99\"/><head><paragraph font-size=\"9\" align=\"center\">ABC</paragraph></head></reportSheet>",xml);
	}
	
	public void testFooter(){
		sheet.addFooterCell(new TableCell("sum"));
		String xml = sheet.asXml();
		// A footer cell built from its value alone gets colSpan 1 and center alignment, inside a
		// row of position normal.
		assertEquals("<reportSheet><cube code=\"99\"/><footer><row position=\"normal\"><col colSpan=\"1\" align=\"center\">sum</col></row></footer></reportSheet>",xml);
	}
	
	public void testUserCondition(){
		sheet.addUserCondition(new Condition(col001, ComparisonOperator.EQUALS,"01"));
		// A user condition carries type="user" and adds a conditionsDesc property built from the
		// column's friendly name, an operator word and the value.
		assertEquals("<reportSheet><cube code=\"99\"/><conditions><condition type=\"user\" colCode=\"001\" operator=\"equals\">01</condition></conditions><properties><property name=\"conditionsDesc\" value=\"测试1 等于 01\"/></properties></reportSheet>",sheet.asXml());
	}
	
	public void testPreCondition(){
		sheet.addPreCondition(new Condition(col001, ComparisonOperator.EQUALS,"01"));
		// A pre-condition writes no type attribute and adds no properties element.
		assertEquals("<reportSheet><cube code=\"99\"/><conditions><condition colCode=\"001\" operator=\"equals\">01</condition></conditions></reportSheet>",sheet.asXml());
	}
}
