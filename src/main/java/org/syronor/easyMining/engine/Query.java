/*
 * Runs a report sheet's data query and streams its rows through a QueryProcessor to the output
 * stream. execute builds SQL from the sheet, pages either through the dialect's limit syntax or by
 * scrolling the result set, turns each column into display text, and hands rows to the processor
 * between beginProcess and endProcess. With a rotation element, consecutive rows sharing their
 * leading columns fold into one row with a column per rotation value, total footer cells are
 * added, and the sheet's elements are swapped for an expanded list during the run. setOutputStream
 * must be called before execute.
 */
package org.syronor.easyMining.engine;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.syronor.common.BeanFactory;
import org.syronor.easyMining.dialect.Dialect;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.DataType;
import org.syronor.easyMining.domain.ReportElement;
import org.syronor.easyMining.domain.ReportSheet;
import org.syronor.easyMining.domain.TableCell;
import org.syronor.jdbc.DatabaseHelper;

/**
 * 查询
 */
public class Query {
	private static Log logger = LogFactory.getLog(Query.class);
    /**
     * Looked up once when the class loads and shared by every query; it supplies the limit syntax
     * and the fast-count flag.
     */
    private static Dialect dialect = (Dialect)BeanFactory.getBean("dialect");

    private ReportSheet sheet;
    private String sql;
    private String outputStyle;
    /**
     * Must be set before execute, which otherwise throws QueryException.
     */
    private OutputStream outputStream = null;

    /**
     * 1-based; the value 1 means no rows are skipped.
     */
    private int firstResult = 1;
    /**
     * Zero or less means no row cap.
     */
    private int maxResults = 0;

    private Query(ReportSheet sheet){
       this.sheet = sheet;
       
       //设置输出行数
       String value = (String)sheet.getProperty("pageSize");
       // A missing or non-numeric pageSize is swallowed here, leaving maxResults at 0, i.e. no
       // limit.
       try{
           int pageSize = Integer.parseInt(value);
           setMaxResults(pageSize);
       }catch(Exception e){}
    }

    public static Query createQuery(ReportSheet sheet){
        return new Query(sheet);
    }
    //设置输出
    public void setOutputStream(OutputStream os){
        this.outputStream = os;
    }
   //设置输出类型
    public void setOutputStyle(String style){
    	this.outputStyle = style;
    }
   //起始行
    public void setFirstResult(int firstResult){
        this.firstResult = firstResult;
    }
   //输出最大行数
    public void setMaxResults(int maxResults){
        this.maxResults = maxResults;
    }

    public void execute() throws QueryException{
		if(outputStream == null){
			logger.fatal("未设置目标流");
			throw new QueryException();
		}

		// Begin process
		QueryProcessor  queryProcessor = new QueryProcessor(sheet);
		queryProcessor.setOutputStream(outputStream);
		queryProcessor.setOutputStyle(outputStyle);


		//如果存在旋转字段，则将合计字段和旋转字段依次移动到最后；同时置分页字段为0,即不能分页
		boolean hasRotation = (sheet.getRotationElement() != null);
		// The aggregate is moved to the end first and the rotation element after it, so the result
		// set ends with the aggregate value and then the rotation key, the two positions
		// rotationMatrix reads. Paging is turned off because each output row folds several
		// database rows.
		if(hasRotation){
			ReportElement element = getAggregateElement();
			sheet.removeElement(element);
			sheet.addElement(element);
			element = sheet.getRotationElement();
			sheet.removeElement(element);
			sheet.addElement(element);
			maxResults = 0;
		}
		// Built after the reordering, so result column order matches the element order captured
		// next.
		sql = QueryUtil.getQueryDataSql(sheet);

		Column colRotation = null;
		if(hasRotation)
			colRotation = sheet.getRotationElement().getColumn();

		//mark all elements and real print elements
		List originalElements = new ArrayList();
		// Copied before getElements changes the sheet, so JDBC column i+1 always maps to
		// originalElements[i].
		originalElements.addAll(sheet.listAllElements());
		// The expanded list replaces the sheet's elements, so the processor sees one column per
		// rotation value.
		ReportElement[] elements = getElements();
		//将扩展后的字段
		sheet.clearAllElements();
		for(int i=0;i<elements.length;i++)
			sheet.addElement(elements[i]);

		// begin process this column
		queryProcessor.beginProcess();

		Connection conn = DatabaseHelper.getConnection();
		if(conn == null){
			logger.error("连接数据库失败");
			throw new QueryException();
	    }

		Statement stmt=null;
		ResultSet rs=null;
		long currentRow = 0;


		try{
            // No offset is needed here; the row cap is enforced in the read loop.
            if(firstResult==1){
                stmt = conn.createStatement();
                rs = stmt.executeQuery(sql);
            }else if(dialect.supportsLimit()){
            	stmt = conn.createStatement();
            	// The dialect receives the start row and firstResult+maxResults as its bounds.
            	if(maxResults > 0)
                      rs = stmt.executeQuery(dialect.getLimitString(sql,firstResult,firstResult+maxResults));
                else
                    rs = stmt.executeQuery(sql);
			}else if(maxResults > 0){ // emulate limit query
            	// A scrollable result set lets absolute skip rows: with firstResult 21,
            	// absolute(20) leaves next() on row 21.
            	stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                rs = stmt.executeQuery(sql);
				if(firstResult>1) rs.absolute(firstResult-1);
		    }else{	// No limit need
				stmt = conn.createStatement();
				rs = stmt.executeQuery(sql);
			}
		}catch(SQLException e){
            logger.error("查询Sql失败:[" + sql + "]",e);
            // Resources are released here because the finally block below is not reached from this
            // handler.
            DatabaseHelper.clearup(rs, stmt, conn);
            throw new QueryException();
        }


	    List matrix = new ArrayList();
		/*rs遍历*/
		try{
			// currentRow counts database rows, not folded output rows, and that count is what
			// endProcess receives.
			while(rs.next() && (maxResults <= 0 || currentRow < maxResults)){
				//ready data
				currentRow++;
				List data = new ArrayList();
				for(int i=0;i<originalElements.size();i++){
					ReportElement element = (ReportElement)originalElements.get(i);
					DataType dataType = element.getColumn().getDataType();
					String cellValue;
					int columnIndex = i + 1;     // jdbc columnIndex start from 1
					// 根据数据类型的不同,将数据进行相应的格式化
					if(dataType.equals(DataType.DATETIME)){
						Timestamp  timestamp = rs.getTimestamp(columnIndex);
						if(timestamp == null)
							cellValue = "";
						else{
							// Converted to java.sql.Date for CellFormatter's date overload, which
							// falls back to yyyy-MM-dd when the element has no format.
							Date value = new Date(timestamp.getTime());
							cellValue = CellFormatter.format(element,value);
						}
					}
					else if(dataType.equals(DataType.NUMBER)){
						// With no format the driver's own text is kept; otherwise the value is
						// read as a double, where JDBC returns 0 for SQL NULL, and formatted with
						// the element's pattern.
						if(elements[i].getFormat().equals(""))
							cellValue = rs.getString(columnIndex);
						else{
							double value;
							try{
								value = rs.getDouble(columnIndex);
							}catch(SQLException e){
								// Logs the column code and raw text before rethrowing to the outer
								// handler.
								logger.error("转化double错误:colCode"+element.getColumn().getColCode()+":value='"+rs.getString(columnIndex)+"':columnINdex='"+columnIndex+"'",e);
								throw e;
							}
							cellValue = CellFormatter.format(element,value);
						}
					}
					else{     // DataType.CHAR
						cellValue = rs.getString(columnIndex);
					}
					// 数据的处理
					if(cellValue == null) cellValue = "";
					// The code table maps stored values to display text, so grouping and rotation
					// keys are compared as display text.
					if(elements[i].getColumn().hasCodeTable())
						cellValue = element.getColumn().getDisplayByValue(cellValue);

					data.add(cellValue);
				}
				if(!hasRotation)
					queryProcessor.processRow(Arrays.asList(elements),data);
				else{
						// Rows are grouped by every column except the last two (aggregate value
						// and rotation key); QueryUtil.getQueryDataSql sorts by those columns so
						// that the groups are contiguous.
						if(matrix.size() > 0){
							// Only the most recently buffered row is compared, which is enough
							// because equal groups arrive together.
							List lastData = (List)matrix.get(matrix.size()-1);
							boolean newRow = false;
							// The last two columns (aggregate value and rotation key) are left out
							// of the group key.
							for(int i=0;i<data.size()-2;i++)
								if(!(data.get(i)).equals(lastData.get(i))){
									newRow = true;
									break;
								}
							// A group boundary: the buffered rows are emitted as one folded row
							// and the current row starts the next buffer.
							if(newRow){
								List newData = rotationMatrix(colRotation,matrix);
								queryProcessor.processRow(Arrays.asList(elements),newData);
								matrix.clear();
								matrix.add(data);
							}else{
								matrix.add(data);
							}
						}
						else{
							matrix.add(data);
						}
				 }
			}// end of 'while'
			// The final group has no later row to trigger its flush, so it is emitted here.
			if(hasRotation){
					if(matrix.size() > 0){
						List newData = rotationMatrix(colRotation,matrix);
						queryProcessor.processRow(Arrays.asList(elements),newData);
					}
				//last user data row , insert computational fields at footer row
				sheet.removeAllFooterRows();
				// The number passed is the count of grouping columns, originalElements.size()-2.
				sheet.addFooterCell(new TableCell("合计",originalElements.size()-2));
				//print aggregate element
				ReportElement elementAggragate = getAggregateElement();
				TableCell tableCell = new TableCell("#sum_"+elementAggragate.getColumn().getColCode());
				tableCell.getStyle().setAlign(elementAggragate.getStyle().getAlign());
				sheet.addFooterCell(tableCell);
				for(int i=0;i<colRotation.getRotateColumnValues().size();i++){
					//加上编号处理
					tableCell = new TableCell("#"+(i+1)+"sum_"+elementAggragate.getColumn().getColCode());
					tableCell.getStyle().setAlign(elementAggragate.getStyle().getAlign());
					sheet.addFooterCell(tableCell);
				}


			}

		}catch(SQLException e){
			// Both SQL and other errors are logged with the query and rethrown as QueryException;
			// the finally block still closes the resources.
			logger.fatal("Task {"+ sql +"} query fail",e);
			throw new QueryException();
		}catch(Exception e){
			logger.fatal("Task {"+ sql +"} other error",e);
			throw new QueryException();
		}
		finally{
			DatabaseHelper.clearup(rs, stmt, conn);
          }

		//end process
		queryProcessor.endProcess(currentRow);
		//recovery report sheet's elements
		if(hasRotation)
			recoveryReportSheet(originalElements);

   }


    /**
     * Folds one group into a single row: grouping values, the group total, then one cell per
     * rotation value. E.g. rows (a,b,5,m1) and (a,b,7,m3) with values [m1,m2,m3] and no format
     * give [a,b,12.0,5,0.0,7].
     */
    private List rotationMatrix(Column colRotation,List matrix){

        List firstRow = (List)matrix.get(0);
        List newData = new ArrayList();

    	for(int i=0;i<firstRow.size()-2;i++)
    		newData.add(firstRow.get(i));
    	// Placeholder in the aggregate slot; it is replaced by the formatted total at the end.
    	newData.add("0");

    	double sum = 0.0;
    	List values = (List)colRotation.getRotateColumnValues();
    	// Create values
    	String format = getAggregateElement().getFormat();
    	Iterator  itrValues = values.iterator();
		while(itrValues.hasNext()){
			// Each rotation slot is prefilled with a formatted zero, so values absent from the
			// group still show.
			newData.add(CellFormatter.format(format,0.0));
			itrValues.next();
    	}
    	for(int i=0;i<matrix.size();i++){

    		List dataOfMatrix = (List)matrix.get(i);
    		//get  colName value
    		String key = (String)dataOfMatrix.get(dataOfMatrix.size()-1);
    		// get aggregate value
    		String value = (String)dataOfMatrix.get(dataOfMatrix.size()-2);
    		//update cell value
    		int index = values.indexOf(key);
    		//看是属于哪一个index(如月份中的1月)
    		newData.set(firstRow.size()-1+index,value);
    		//get this value and aggregator
    		double dbValue = 0.0;
    		// Values are parsed back with the same format they were printed in, so that they can
    		// be summed. A parse failure or an empty value (null in the database) counts as 0.
    		if(format.equals(""))
    			dbValue = value.equals("") ? 0.0 : Double.parseDouble(value);
    		else{
    			NumberFormat nf = new DecimalFormat(format);
    			try{
    				dbValue = nf.parse(value).doubleValue();
    			}catch(ParseException e){
    				// On a parse failure dbValue stays 0 and the row is still processed.
    				logger.error("parse error:[" + value +"]",e);
    			}
    		}
    		sum += dbValue;

    	}
    	newData.set(firstRow.size()-2, CellFormatter.format(format,sum));
    	return newData;
    }

    /**
     * Puts the given elements back and drops the footer rows added for the rotation totals.
     */
    private void recoveryReportSheet(Collection originalElements){

    	sheet.clearAllElements();
		Iterator itr = originalElements.iterator();
		while(itr.hasNext())
			sheet.addElement((ReportElement)itr.next());
		sheet.removeAllFooterRows();
    }

    // 对元素进行数据库级的扩展处理(因为,报表的列中当有需要旋转的列,有需要在字段数据分类上拓展,如:日期中的年月日,当成多个相应的列,达到为了其效果)
    private ReportElement[]  getElements(){

        //move rotation element to last column
		//判断是否有需要旋转的列
        ReportElement rotationElement = sheet.getRotationElement();
        // Has no further effect when execute already moved the rotation element last.
        if(rotationElement != null){
            sheet.removeElement(rotationElement);
            sheet.addElement(rotationElement);
        }

        int size = sheet.listAllElements().size();
		Collection rotationValues = new ArrayList();

		if(rotationElement != null){
		     	rotationValues = rotationElement.getColumn().getRotateColumnValues();
		     	// The rotation element is replaced by one slot per value, hence minus one: 4
		     	// elements and 3 values give 6 slots.
		     	size += rotationValues.size() - 1;
		}
		ReportElement[] elements = new ReportElement[size];
		int i=0;
		Iterator itr = sheet.listAllElements().iterator();
	    while(itr.hasNext()){
	    	ReportElement element = (ReportElement)itr.next();
		    if(element.isRotate()){
		    	// Registers the sum_<code> compute field for the overall aggregate total.
		    	Column colAggregate = (getAggregateElement()).getColumn();
		    	//add aggregator to sheet
		    	sheet.registerComputeField("sum_"+colAggregate.getColCode(),colAggregate,"sum");

		    	int valueNo = 0;
		      	Iterator itrValues = rotationValues.iterator();
		    	while(itrValues.hasNext()){
		    		Column  colRotateAggregate = (Column)colAggregate.clone();
//		    		添加相应的列编号(如:第一个和第二个区分是属于A还是B)
		    	    colRotateAggregate.setColCode(i+colRotateAggregate.getColCode());
		    	    ReportElement additionElement = new ReportElement(colRotateAggregate);
		    		// The slot is titled with the rotation value, through the code table when the
		    		// rotation column has one.
		    		if(element.getColumn().hasCodeTable())
		    			additionElement.setFriendlyName(element.getColumn().getDisplayByValue((String)itrValues.next()));
		    		else
		    			additionElement.setFriendlyName((String)itrValues.next());

		    		elements[i] = additionElement;
				    i++;
                    //add aggregator to sheet
				    sheet.registerComputeField((valueNo+1)+"sum_"+colAggregate.getColCode(),colRotateAggregate,"sum");
				    valueNo++;
		     	}
		    }else
                        elements[i] = element;
		    	// Runs for every element, including the rotation element after its expansion;
		    	// since that element is last, the extra step only moves past the end of the array.
		    	i++;
		    }

		    return elements;
	}

    // get sql to execute
    public String getCompletedSql(){
        // Null until execute has built the query.
        return sql;
    }

    /**
     * Returns the first visible element whose column is an aggregate column, or null when there is
     * none.
     */
    private ReportElement getAggregateElement(){
		Iterator itr = sheet.listAllVisibleElements().iterator();
		while(itr.hasNext()){
			ReportElement element = (ReportElement)itr.next();
			Column col = element.getColumn();
			if(col.getColType().equals(Column.AGGREGATE_COLUMN))
				return element;
		}
		return null;
    }

    // get total row count
    public int getRowCount() throws QueryException{
        String rowCountSql = QueryUtil.getQueryCountSql(sheet);
        try{
            // The dialect reports whether a fast count is supported; any SQLException is wrapped
            // in a QueryException.
            return QueryUtil.getRowCount(rowCountSql,dialect.supportsFastCount());
        }catch(SQLException e){
            throw new QueryException(e);
        }
    }
}
