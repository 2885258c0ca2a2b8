/*
 * JUnit 3 tests that build a ReportSheet for a cube with code 99, add one kind of content per
 * test, and compare the result of asXml with an exact expected string. setUp runs before each
 * test, so every test starts from a new, empty sheet bound to that cube. It also fills in two
 * columns that the tests can attach to the sheet. Because the expected strings fix element order,
 * attribute order and default values, any change to the XML format breaks these tests.
 */
package org.syronor.easyMining.junit;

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
	Cube cube = new Cube("99","Test");
	Column col001 = new Column();
	Column col002 = new Column();
	
	/**
	 * col001 is CHAR and col002 is NUMBER; testTowfield depends on this, since it expects field
	 * 001 aligned left and field 002 aligned right.
	 */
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
	
	/**
	 * The expected output shows that an empty sheet writes only the cube element and no empty
	 * sections.
	 */
	public void testZerofield(){
		String xml = sheet.asXml();
		assertEquals("<reportSheet><cube code=\"99\"/></reportSheet>",xml);
	}
	
	public void testTowfield(){
		sheet.addElement(new ReportElement(col001));
		sheet.addElement(new ReportElement(col002));
		String xml = sheet.asXml();
		assertEquals("<reportSheet><cube code=\"99\"/><fields><field code=\"001\" align=\"left\" rotate=\"false\"/><field code=\"002\" align=\"right\" rotate=\"false\"/></fields></reportSheet>",xml);
	}
	
	public void testParagraph(){
		sheet.addParagraph(new Paragraph("ABC"));
		String xml = sheet.asXml();
		// font-size 9 and center alignment are not set in the test, so they are the defaults the
		// paragraph brings into the XML.
		assertEquals("<reportSheet><cube code=\"99\"/><head><paragraph font-size=\"9\" align=\"center\">ABC</paragraph></head></reportSheet>",xml);
	}


	public void testFooter(){
		sheet.addFooterCell(new TableCell("sum"));
		String xml = sheet.asXml();
		// A single footer cell is expected in a row with position normal, colSpan 1 and center
		// alignment.
		assertEquals("<reportSheet><cube code=\"99\"/><footer><row position=\"normal\"><col colSpan=\"1\" align=\"center\">sum</col></row></footer></reportSheet>",xml);
	}
	
	/**
	 * Unlike the pre-condition in the next test, a user condition is written with type user and
	 * also adds a conditionsDesc property built from the friendly name, the operator text and the
	 * value.
	 */
	public void testUserCondition(){
		sheet.addUserCondition(new Condition(col001,ComparisonOperator.EQUALS,"01"));
		assertEquals("<reportSheet><cube code=\"99\"/><conditions><condition type=\"user\" colCode=\"001\" operator=\"equals\">01</condition></conditions><properties><property name=\"conditionsDesc\" value=\"测试1 等于 01\"/></properties></reportSheet>",sheet.asXml());
	}
	
	public void testPreCondition(){
		sheet.addPreCondition(new Condition(col001,ComparisonOperator.EQUALS,"01"));
		assertEquals("<reportSheet><cube code=\"99\"/><conditions><condition colCode=\"001\" operator=\"equals\">01</condition></conditions></reportSheet>",sheet.asXml());
	}
	
}
