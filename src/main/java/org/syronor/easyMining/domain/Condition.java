/*
 * Holds one filter on a column: an operator, a trimmed value string, a logic word joining it to
 * other conditions, and a visibility flag. toHumanDesc renders it for people through the column's
 * code table. toSql passes the column and the translated value to the operator, which builds the
 * SQL fragment.
 */
package org.syronor.easyMining.domain;

/**
 *表示一个查询条件
 */
public class Condition implements Cloneable { 
	
	private Column repCol;
	
	private ComparisonOperator operator;

	private String value;
	
	/**
	 * setLogic lower-cases new values and ignores null or empty ones, so the default stays "and".
	 */
	private String logic="and";
	
	private boolean visible=true;
	
	public Condition(){
	}
	
	public Condition(Column repCol,ComparisonOperator operator,String value){
		setColumn(repCol);
		setOperator(operator);
		setValue(value);
	}		
	
	public void setColumn(Column repCol){
		this.repCol = repCol;
	}

	public void setOperator(ComparisonOperator operator){
		this.operator = operator;
	}

	/**
	 * Null becomes the empty string; other values are trimmed.
	 */
	public void setValue(String value){
		if(value==null){
			this.value = "";
		}else{
			this.value = value.trim();
		}
	}
	
	public void setLogic(String logic){
		if(logic!=null && !logic.equals("")){
			this.logic = logic.toLowerCase();
		}
	}
	
	public void setVisible(boolean visible){
		this.visible = visible;
	}

	public Column getColumn(){
		return this.repCol;
	}

	public ComparisonOperator getOperator(){
		return this.operator;
	}

	public String getValue(){
		return this.value;
	}
	
	public String getLogic(){
		return this.logic;
	}
	
	public boolean isVisible(){
		return this.visible;
	}
	
	public String toString(){
		StringBuffer str = new StringBuffer("");
		str.append(repCol.getColCode()).append(",");
		str.append(value).append(",");
		str.append(logic);
		return str.toString();
	}
	
	/**
	 * Splits the value on commas and maps each piece through the code table, joining the results
	 * with the Chinese enumeration comma, e.g. "1,0" with code table 1:Yes;0:No gives "Yes、No".
	 * Pieces are not trimmed.
	 */
	public String toHumanDesc(){
		String[] tokens = value.split(",");
		String humanValue="";
		for(int i=0;i<tokens.length;i++){
			if(!humanValue.equals("")){
				humanValue = humanValue +"、";
			}
			humanValue = humanValue + repCol.getDisplayByValue(tokens[i]);
		}
		return repCol.getFriendlyName()+" "+operator.getCnName()+" "+humanValue;
	}
	
	/**
	 * 返回sql条件.
	 * 
	 * @return sql片段
	 */
	public String toSql() throws ParseErrorException {
		//非字符列的包含按等于处理，条件本身的操作符不变
		ComparisonOperator sqlOperator = this.operator;
		if(this.operator.equals(ComparisonOperator.CONTAIN) && !this.repCol.getDataType().equals(DataType.CHAR)){
			sqlOperator = ComparisonOperator.EQUALS;
		}
		// The whole value string is looked up at once, so a comma-separated list is not translated
		// item by item.
		String dataValue = this.repCol.getDataByDisplay(this.value);
		return sqlOperator.toSql(this.repCol,dataValue);
	}
	
	/**
	 * Shallow: the copy shares the same Column and operator objects.
	 */
	public Object clone(){
		try{
			return super.clone();
		}catch(CloneNotSupportedException e){
			return null;
		}
	}
}
