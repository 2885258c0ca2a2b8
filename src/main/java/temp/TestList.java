/*
 * Runs a report query from a plain main method. It loads a cube by a fixed code and builds a
 * ReportSheet with one element per column of that cube. It then adds a single user condition
 * requiring a fixed column to equal a literal value. Query writes the result in the "custom"
 * output style to a file stream. Both readers are fetched from BeanFactory once, when the class
 * loads.
 */
package temp;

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

	private static CubeReader cubeReader = (CubeReader) 
		BeanFactory.getBean("cubeReader");
	private static ColumnReader columnReader = (ColumnReader) 
		BeanFactory.getBean("columnReader");
	
	private final static String DeductCubeCode = "48";

	private final static String TransNoColumnCode = "015";
	

	public static void main(String[] args) throws Exception {
		logger.info("ShowDeductServlet start");
		// 过滤条件
		String transNo = "abc";

		// 取得cube
		Cube cube = cubeReader.findByCode(DeductCubeCode);
		// 取得cube中所有的字段
		Collection colList = columnReader.findAllByCubeCode(cube.getCode());

		// 生成报表元数据
		ReportSheet sheet = new ReportSheet();
		sheet.setId("deduct");
		sheet.setCube(cube);

		// Each column gets its own ReportElement, added in the order the reader returns the
		// columns.
		Iterator itr = colList.iterator();
		ReportElement element = null;
		while (itr.hasNext()) {
			element = new ReportElement();
			Column col = (Column) itr.next();
			element.setColumn(col);
			sheet.addElement(element);
		}

		//添加用户条件
		Condition condition = new Condition();
		// The condition's column is looked up within the same cube the sheet reports on.
		condition.setColumn(columnReader.findByCode(cube.getCode(), 
				TransNoColumnCode));
		condition.setOperator(ComparisonOperator.EQUALS);
		condition.setValue(transNo);
		sheet.addUserCondition(condition);
		
		// 输出
		Query query = Query.createQuery(sheet);
		// The output stream and style must be set before execute, which produces the output.
		query.setOutputStream(new FileOutputStream("c:\\a.a"));
		query.setOutputStyle("custom");
		try {
			query.execute();
		} catch (QueryException e) {
			// A QueryException is logged rather than thrown; any other exception leaves main.
			logger.fatal(e);
		}
	}
}
