/*
 * Builds one SQL query string from a cube's base table and where clause plus the configured
 * columns, conditions and orderings. Callers set the lists and the optional rotate and summary
 * columns through the setters, then call generate. generate gathers tables, join conditions,
 * select items and group-by items, then uses the private helpers for the where, having and order
 * parts. Conditions on non-aggregate columns go to where; conditions on selected aggregate columns
 * go to having. The result is upper-cased outside string literals.
 */
package org.syronor.easyMining.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.syronor.easyMining.domain.Column;
import org.syronor.easyMining.domain.Condition;
import org.syronor.easyMining.domain.Cube;
import org.syronor.easyMining.domain.Order;
import org.syronor.easyMining.domain.ParseErrorException;

public class SQLGenerator {
	private static Log logger=LogFactory.getLog(SQLGenerator.class);

	private final static char SpaceChar=' ';
	/**
	 * Placeholder for a literal comma. addStringToList splits on real commas first and then turns
	 * this back into ",", so a table or join text can hold a comma without being split.
	 */
	private final static String CommaSign="&COMMA;";

	private Cube cubeInfo;

	/**
	 * The caller's collection itself; generate reorders it in place when a rotate column is set.
	 */
	private Collection colList;
	private Collection conditionList;
	private Collection orderList;
	private Column rotateColumn=null;
	/**
	 * When set, its expression replaces the whole select list, and group by, having and order by
	 * are left out.
	 */
	private Column summaryColumn=null;

	public SQLGenerator(Cube cubeInfo){
		this.cubeInfo=cubeInfo;
	}

	public void setColumnList(Collection colList){
		this.colList=colList;
	}

	public void setConditionList(Collection conditionList){
		this.conditionList=conditionList;
	}

	public void setOrderList(Collection orderList){
		this.orderList=orderList;
	}

	public void setRotateColumn(Column rotateColumn){
		this.rotateColumn=rotateColumn;
	}
	
	public void setSummaryColumn(Column colSummary){
		summaryColumn=colSummary;
	}

	/**
	 * Throws IllegalArgumentException if the cube is null or the column list is null or empty.
	 */
	public String generate(){
		if(null==cubeInfo){
			logger.fatal("参数repInfo为空");
			throw new IllegalArgumentException("参数无效");
		}

		if(null==colList||colList.size()==0){
			logger.fatal("参数colList为空");
			throw new IllegalArgumentException("参数无效");
		}

		// For an ordered list this puts the rotate column last, so its expansion is the final
		// select item and is never copied into the group-by prefix.
		if(rotateColumn != null){
			colList.remove(rotateColumn);
			colList.add(rotateColumn);
		}

		//待返回结果
		StringBuffer sqlSelect=new StringBuffer("");
		StringBuffer sqlGroup=new StringBuffer("");
		Collection tableList=new ArrayList();
		Collection joinList=new ArrayList();

		boolean hasAggregate=false;
		//添加模型表
		this.addStringToList(tableList, cubeInfo.getTableName());
		this.addStringToList(joinList, cubeInfo.getWhereClause());

		Iterator itr=colList.iterator();
		while(itr.hasNext()){
			Column repCol=(Column)itr.next();
			//第一次碰到A类型的字段要做后面的处理
			boolean firstAddToGroupBy=!hasAggregate && repCol.getColType().equals(Column.AGGREGATE_COLUMN);

			if(firstAddToGroupBy){
				//给group by语句准备
				hasAggregate=true;
				sqlGroup.append(sqlSelect);
			}
			if(!(sqlSelect.toString()).equals("")) sqlSelect.append(',');


			//处理字段
			if(repCol.equals(rotateColumn)){
				//行列转置处理
				sqlSelect.append(this.getRotateColumnSql());
			}else{
				sqlSelect.append(repCol.getExpression());
				if(hasAggregate && repCol.getColType().equals(Column.COMMON_COLUMN)){
					if(!(sqlGroup.toString()).equals("")) sqlGroup.append(",");
					sqlGroup.append(repCol.getExpression());
				}
			}

			// Each column may add extra tables and join conditions. These are split on commas,
			// upper-cased and added once each.
			this.addStringToList(tableList, repCol.getAdditionTable().toUpperCase());
			this.addStringToList(joinList, QueryUtil.toUpperCaseOutsideLiterals(repCol.getAdditionCondition()));
		}

		//注意在这里字段可能有重复

		if(conditionList!=null){
			Iterator itr1=conditionList.iterator();
			while(itr1.hasNext()){
				// Condition columns add their tables and joins even when they are not selected, so
				// the from and where parts cover the filters too. A NullPointerException is logged
				// with the cube and column codes, then rethrown.
				Column repCol=((Condition)itr1.next()).getColumn();
				logger.info(repCol.getCubeCode() + ":" + repCol.getColCode());
				try{
					this.addStringToList(tableList, repCol.getAdditionTable().toUpperCase());
					this.addStringToList(joinList, QueryUtil.toUpperCaseOutsideLiterals(repCol.getAdditionCondition()));
				}catch(NullPointerException e){
					logger.error("产生异常.cubeCode:" + repCol.getCubeCode() + ";colCode=" + repCol.getColCode(),e);
					throw e;
				}
			}
		}

		//结果化表
		StringBuffer sqlFrom=new StringBuffer("");
		// Tables are joined with commas in first-seen order, with the cube's table first.
		Iterator itr1=tableList.iterator();
		while(itr1.hasNext()){
			if(!(sqlFrom.toString()).equals("")) sqlFrom.append(',');
			sqlFrom.append(itr1.next());
		}

		//结果化连接条件
		StringBuffer sqlJoin=new StringBuffer("");
		// Join conditions are and-ed. The whole group is wrapped in parentheses below, so any "or"
		// in the user filters cannot mix with them.
		Iterator itr2=joinList.iterator();
		while(itr2.hasNext()){
			if(!(sqlJoin.toString()).equals("")) sqlJoin.append(" and ");
			sqlJoin.append(itr2.next());
		}

		String sqlWhere=this.getWhereClause();
		String sqlOrder=this.getOrderClause();
		String sqlHaving=this.getHavingClause();

		//拼装SQL
		StringBuffer sqlStmt=new StringBuffer("select ");

		//是否使用distinct
		if(colList.size()==1 && !hasAggregate) sqlStmt.append("distinct ");

		// Even with a summary column, from and where are still built from all columns and
		// conditions.
		if(summaryColumn==null){
			sqlStmt.append(sqlSelect);
		}else{
			sqlStmt.append(summaryColumn.getExpression());
		}


		//From
		sqlStmt.append(" from ");
		sqlStmt.append(sqlFrom);

		//Join
		//		 	模型联接
		if(!(sqlJoin.toString()) .equals("")){
			sqlStmt.append(" where ");
			sqlStmt.append('(').append(sqlJoin).append(')');
		}

		//		 	用户限定条件
		if(!(sqlWhere).equals("")){
			if((sqlJoin.toString()).equals("")){
				sqlStmt.append(" where ");
			}else{
				sqlStmt.append(" and ");
			}
			sqlStmt.append('(').append(sqlWhere).append(')');
		}

		//Group By
		if(summaryColumn==null){
			if(!(sqlGroup.toString()).equals("")) {
				sqlStmt.append(" group by ");
				sqlStmt.append(sqlGroup);
			}

			//Having
			if(!(sqlHaving).equals("")){
				sqlStmt.append(" having ");
				sqlStmt.append(sqlHaving);
			}

			//Order By
			if(sqlOrder!=null && !(sqlOrder).equals("")){
				sqlStmt.append(" order by ");
				sqlStmt.append(sqlOrder);
			}
		}

		//返回结果,把生成的sql语句替换为大写,字符串常量保持原样

		return QueryUtil.toUpperCaseOutsideLiterals(sqlStmt.toString());
	}

	/**
	 * Keeps conditions on columns that are not common and that are in the column list. Each kept
	 * condition's getLogic becomes the connector before the next kept one; skipped conditions do
	 * not change it. Example: c1 with logic "or", then c2, gives "c1 or c2". A ParseErrorException
	 * becomes an IllegalArgumentException.
	 */
	private String getHavingClause(){
		StringBuffer sqlHaving=new StringBuffer();
		if(this.conditionList!=null){
			Iterator itr=this.conditionList.iterator();
			String priorLogic="";
			while(itr.hasNext()){
				Condition condition=(Condition)itr.next();

				//维度类型约束条语句不在这里处理
				if(condition.getColumn().getColType().equals(Column.COMMON_COLUMN)||
						!colList.contains(condition.getColumn())) continue;

				if(!(sqlHaving.toString()).equals("")){
					sqlHaving.append(SpaceChar).append(priorLogic).append(SpaceChar);
				}
				priorLogic=condition.getLogic();
				try{
					sqlHaving.append(condition.toSql());
				}catch(ParseErrorException e){
					logger.fatal("转化条件失败");
					throw new IllegalArgumentException("转化条件失败");
				}
			}

		}
		return sqlHaving.toString();

	}

	/**
	 * Same joining rule as getHavingClause, but it skips every condition on an aggregate column.
	 * Returns "" when there are no conditions.
	 */
	private String getWhereClause(){
		StringBuffer sqlWhere=new StringBuffer();
		if(this.conditionList!=null){
			Iterator itr=this.conditionList.iterator();
			String priorLogic="";
			while(itr.hasNext()){
				Condition condition=(Condition)itr.next();

				//度量类型的约束条件不在这里处理
				if(condition.getColumn().getColType().equals(Column.AGGREGATE_COLUMN)) continue;

				if(!(sqlWhere .toString()) .equals("")){
					sqlWhere.append(SpaceChar).append(priorLogic).append(SpaceChar);
				}
				priorLogic=condition.getLogic();
				try{
					sqlWhere.append(condition.toSql());
				}catch(ParseErrorException e){
					logger.fatal("转化条件失败");
					throw new IllegalArgumentException("转化条件失败");
				}
			}
		}
		return sqlWhere.toString();
	}

	/**
	 * Comma-joins each Order's SQL in list order. Returns "" when the list is null.
	 */
	private String getOrderClause(){
		StringBuffer sqlOrder=new StringBuffer();
		if(orderList!=null){
			Iterator itr=orderList.iterator();
			while(itr.hasNext()){
				Order order=(Order)itr.next();
				if(!(sqlOrder.toString()).equals("")) sqlOrder.append(',');
				sqlOrder.append(order.toSql());
			}
		}
		return sqlOrder.toString();
	}

	/**
	 * Splits str on commas and upper-cases each piece outside literals, adding it only if it is
	 * not already there. Example: "A.X=B.X,B.Y=C.Y" adds two entries. A null list or string throws
	 * IllegalArgumentException, so a cube with a null table name or where clause makes generate
	 * fail.
	 */
	private void addStringToList(Collection list,String str){
		if(list!=null&& str!=null){
			StringTokenizer st=new StringTokenizer(str,",");
			while(st.hasMoreTokens()){
				String token=QueryUtil.toUpperCaseOutsideLiterals(st.nextToken());
				token=token.replaceAll(CommaSign,",");
				//				 	重复字符不添加
				if(!list.contains(token))list.add(token);
			}
		}
		else{
			logger.fatal("参数错误");
			throw new IllegalArgumentException("参数错误");
		}

	}

	/**
	 * Uses the last aggregate column in the list and takes the text between its first "(" and
	 * first ")" as the measure. It then emits one sum(case ...) per rotate value, comma-joined.
	 * Example: "sum(T.AMT)" with rotate "T.R" and values N and S gives "sum(case when T.R='N' then
	 * T.AMT else 0 end),sum(case when T.R='S' then T.AMT else 0 end)". For count measures, 1 takes
	 * the place of the measure.
	 */
	private String getRotateColumnSql(){
		//TODO 可能不只一个列?
		Column colAggregate = null;
		Iterator itr = this.colList.iterator();
		while(itr.hasNext()){
			Column col = (Column)itr.next();
			if(col.getColType().equals(Column.AGGREGATE_COLUMN)){
				colAggregate = col;
			}
		}
		// If there is no aggregate column there is no measure to spread across the rotate values.
		if(colAggregate == null) throw new RuntimeException("");
		String expression = colAggregate.getExpression();
		int beginPos = expression.indexOf('(');
		int endPos = expression.indexOf(')');
		String numberExpression = expression.substring(beginPos+1, endPos);
		Collection values = this.rotateColumn.getRotateColumnValues();
		StringBuffer sql = new StringBuffer();
		itr = values.iterator();
		while(itr.hasNext()){
			String value = (String)itr.next();
			//单引号转义
			if(value!=null) value=value.replace("'", "''");

			if(!sql.toString().equals(""))
				sql.append(",");

			if(expression.toLowerCase().startsWith("count")){
				//count(TBL.STUDM)  RTSGTB
				sql.append("sum(case when ")
				.append(this.rotateColumn.getExpression())
				.append("='").append(value).append("'")
				.append(" then 1 else 0 end)");
			}else{
				// sum(tbl.STUDM) AS RTSGTB
				sql.append("sum(case when ")
				.append(this.rotateColumn.getExpression())
				.append("='").append(value).append("'")
				.append(" then ").append(numberExpression).append(" else 0 end)");
			}
		}
		return  sql.toString();
	}
}
