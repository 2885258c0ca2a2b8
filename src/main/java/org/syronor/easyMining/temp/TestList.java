/*
 * Runs a report query against one cube. It loads the cube and all its columns through reader beans
 * taken from BeanFactory, and wraps each column in a ReportElement on a new ReportSheet. It then
 * adds an equality condition on the column coded TransNoColumnCode and executes the query with
 * custom output to a file.
 */
package org.syronor.easyMining.temp;

import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.syronor.common.BeanFactory;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.ComparisonOperator;
import org.syronor.easyMining.domain.Condition;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.engine.Query;
import org.syronor.easyMining.engine.QueryException;
import org.syronor.easyMining.metadata.ColumnReader;
import org.syronor.easyMining.metadata.CubeReader;

public class TestList {
	private static Log logger = LogFactory.getLog(TestList.class);
	
	/**
	 * The readers are looked up by bean name during class initialisation, before main runs, so a
	 * failed lookup or cast stops class loading.
	 */
	private static CubeReader cubeReader = (CubeReader)BeanFactory.getBean("cubeReader");
	private static ColumnReader columnReader = (ColumnReader)BeanFactory.getBean("columnReader");
	
	private static final String DeductCubeCode = "48";
    private static final String TransNoColumnCode = "015";
	public static void main(String[] args) throws Exception {
    	logger.info("ShowDeductServlet start");
    	String transNo = "abc";
	    Cube cube = cubeReader.findByCode(DeductCubeCode);
	    Collection colList = columnReader.findAllByCubeCode(cube.getCode());
	    ReportSheet sheet = new ReportSheet();
	    sheet.setId("deduct");
	    sheet.setCube(cube);
	    Iterator itr = colList.iterator();
	    ReportElement element = null;
	    // One element per column, in the collection's iteration order, so the sheet holds every
	    // column of the cube.
	    while (itr.hasNext()) {
	    	element = new ReportElement();
	    	Column col = (Column)itr.next();
	    	element.setColumn(col);
	    	sheet.addElement(element);
	    }
	    
	    Condition condition = new Condition();
	    // The condition column is looked up within the same cube by its column code; with transNo
	    // fixed, the query keeps rows where that column equals abc.
	    condition.setColumn(columnReader.findByCode(cube.getCode(), TransNoColumnCode));
	    condition.setOperator(ComparisonOperator.EQUALS);
	    condition.setValue(transNo);
	    
	    sheet.addUserCondition(condition);
	    Query query = Query.createQuery(sheet);
	    query.setOutputStream(new FileOutputStream("c:\\a.a"));
	    // The output stream and style are set before execute.
	    query.setOutputStyle("custom");
	    
	    try {
	    	query.execute();
	    } catch (QueryException e) {
	    	// QueryException is logged, not rethrown; an exception from opening the output file
	    	// earlier leaves main uncaught.
	    	logger.fatal(e);
	    }
	}
}
