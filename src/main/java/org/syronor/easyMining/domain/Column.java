/*
 * Describes one column of a cube: its SQL expression, data type, display settings and an optional
 * code table that maps stored values to display text. Setters normalise input as it arrives: they
 * upper-case the addition table, parse the code table string and pick a default alignment from the
 * data type. createExtendsColumn derives count or sum aggregate columns. getRotateColumnValues
 * returns candidate values taken from the code table or from the valuesRef query. Columns are
 * equal by cube and column code and are ordered by sequenceNo.
 */
package org.syronor.easyMining.domain;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.syronor.easyMining.engine.QueryUtil;
import org.syronor.jdbc.DatabaseHelper;

public class Column implements Cloneable,Comparable{
	
	private static Log logger = LogFactory.getLog(Column.class);
	
	private String cubeCode;

	private String colCode;

	private int sequenceNo = 1;

	private String friendlyName;

	private String expression;
	
	public static final String COMMON_COLUMN = "C";
	public static final String AGGREGATE_COLUMN = "A";
	
	/**
	 * COMMON_COLUMN unless changed; createExtendsColumn sets AGGREGATE_COLUMN.
	 */
	private String colType = COMMON_COLUMN;
	
	private DataType dataType;

	/**
	 * 附加表
	 */
	private String additionTable="";

	/**
	 * 附加表的连接条件
	 */
	private String additionCondition="";
	
	/**
	 * 编码和显示值的对应关系表
	 */
	private Map codeTable = new HashMap();
	
	/**
	 * Keeps code table keys in parse order, because the HashMap has none. A repeated key appears
	 * here twice, while the map keeps only its last display value.
	 */
	private Collection codeListByOrder = new ArrayList();
	
	/**
	 * 是否可以钻取
	 */
	private boolean canDrillDown=false;

	/**
	 * 默认显示的样式
	 */
	private ElementStyle defaultStyle;

	/**
	 * 默认显示格式
	 */
	private String format = "";
	
	/**
	 * 非格式化的装饰
	 */
	private String decoration="";	
	
	/**
	 * SQL query whose first result column supplies rotate values when there is no code table;
	 * empty means no query.
	 */
	private String valuesRef="";
	
	private String extendsProperties;
	
	/**
	 * 是否显示
	 */
	private boolean visible=true;
	
	public void setCubeCode(String theCubeCode)
	{
		this.cubeCode=theCubeCode;
	}	

	public void setColCode(String theColCode)
	{
		this.colCode=theColCode;
	}

	/**
	 * Ignores 0, so the setter can never make the number 0.
	 */
	public void setSequenceNo(int sequenceNo){
		if(sequenceNo!=0){
			this.sequenceNo = sequenceNo;
		}
	}
	
	public void setFriendlyName(String theFriendlyName)
	{
		this.friendlyName=theFriendlyName;
	}	

	public void setExpression(String theExpression)
	{
		this.expression=theExpression;
	}	
	
	public void setColType(String theColType)
	{
		this.colType = theColType;
	}

	/**
	 * Accepts only the exact string forms of CHAR, NUMBER and DATETIME and throws on anything
	 * else; a null string throws too. Each call replaces defaultStyle, right-aligning numbers and
	 * left-aligning the other types.
	 */
	public void setDataType(String theDataType)
	{
		if(theDataType.equals(DataType.CHAR.toString())){
			this.dataType = DataType.CHAR;
		}else if(theDataType.equals(DataType.NUMBER.toString())){
			this.dataType = DataType.NUMBER;
		}else if(theDataType.equals(DataType.DATETIME.toString())){
			this.dataType = DataType.DATETIME;
		}
		else{
			logger.fatal("invalid parameter.the value is "+theDataType);
			throw new RuntimeException("invalid parameter.the value is ");
		}
		
		defaultStyle = new ElementStyle();
		if(this.dataType.equals(DataType.NUMBER)){
			 defaultStyle.setAlign(Align.RIGHT);
		}else{
			defaultStyle.setAlign(Align.LEFT);
		}
	}

	/**
	 * Goes through the string form so the default style is set the same way.
	 */
	public void setDataType(DataType dataType)
	{
		setDataType(dataType.toString());
	}
	
	public void setAdditionTable(String theAdditionTable)
	{
		// Upper-cased in the same way as Cube.setTableName; null keeps the empty default.
		if(null!=theAdditionTable){
			this.additionTable=theAdditionTable.toUpperCase();
		}
	}	

	public void setAdditionCondition(String theAdditionCondition)
	{
		// Null keeps the empty default.
		if(null!=theAdditionCondition){
			this.additionCondition=QueryUtil.toUpperCaseOutsideLiterals(theAdditionCondition);
		}
	}	

	public void setCanDrillDown(boolean canDrillDown)
	{
		this.canDrillDown=canDrillDown;
	}

	/**
	 * Parses semicolon-separated value:display pairs, e.g. "1:Yes;0:No" maps 1 to Yes and 0 to No.
	 * Only the first colon splits, so "a:b:c" maps a to b:c. An entry with no colon makes indexOf
	 * return -1, so substring throws and that entry is logged and skipped. Repeated calls add to
	 * the existing entries.
	 */
	public void setCodeTable(String codeTable)
	{
		if(codeTable==null || codeTable.trim().equals("")){
			return;
		}
		StringTokenizer st = new StringTokenizer(codeTable,";");
		while(st.hasMoreTokens()){
			String temp = st.nextToken();
			int index = temp.indexOf(":");
			try{
				String dataValue = temp.substring(0,index);
				String displayValue = temp.substring(index+1,temp.length());
				this.codeTable.put(dataValue,displayValue);
				this.codeListByOrder.add(dataValue);
			}catch (StringIndexOutOfBoundsException e){
				logger.error("读取codeTable错误.cubeCode="+this.cubeCode+";colCode="+this.colCode);
			}
		}
	}

	public void setFormat(String format)
	{
		if(format!=null){
			this.format=format;
		}
	}	
	
	public void setDecoration(String decoration){
		if(decoration!=null){
			this.decoration=decoration;
		}
	}
	
	public void setValuesRef(String sql){
		valuesRef=sql;
	}
	
	public void setExtendsProperties(String properties){
		extendsProperties= properties;
	}
	
	public void setVisible(boolean visible){
		this.visible = visible;
	} 
	
	public String getCubeCode(){
		return cubeCode;
	}	

	public String getColCode(){
		return colCode;
	}

	public int getSequenceNo()
	{
		return sequenceNo;
	}

	public String getFriendlyName()
	{
		return friendlyName;
	}	

	public String getExpression()
	{
		return expression;
	}	

	public String getColType(){
		return colType;
	}

	public DataType getDataType(){
		return dataType;
	}
	
	public String getAdditionTable()
	{
		return additionTable;
	}	

	public String getAdditionCondition()
	{
		return additionCondition;
	}
	
	public ElementStyle getDefaultStyle(){
		return this.defaultStyle;
	}

	public boolean hasCodeTable(){
		return codeTable.size()==0?false:true;
	}
	
	/**
	 * Falls back to the stored value, so a column without a code table displays raw values.
	 */
	public String getDisplayByValue(String dataValue){
		String displayValue=(String)this.codeTable.get(dataValue);
		return displayValue!=null?displayValue:dataValue;
	}

	/**
	 * Reverse lookup by linear scan. If several codes share a display text, the first one the
	 * HashMap yields wins; unmatched text is returned unchanged.
	 */
	public String getDataByDisplay(String displayValue){
		Set keys = codeTable.keySet();
		for(Iterator iter=keys.iterator();iter.hasNext();){
			String key = (String)iter.next();
			String value = (String)codeTable.get(key);
			if(value.equals(displayValue))return key;
		}
		return displayValue;
	}

	public String getFormat()
	{
		return format;
	}
	
	public boolean canDrillDown(){
		return this.canDrillDown;
	}

	public boolean hasDecoration(){
		return !decoration.equals("");
	}
	
	public String getDecoration(){
		return decoration;
	}	
	
	public String getValuesRef(){
		return valuesRef;
	}
	
	public String getExtendsProperties(){
		return extendsProperties;
	}
	
	/**
	 * Only functions listed by the data type's getExtendsCompute are accepted; others are logged
	 * and give null. The new column keeps the cube code, addition table and condition, has no
	 * colCode, and wraps the expression, e.g. expression AMT with sum gives sum(AMT) as a NUMBER
	 * aggregate column.
	 */
	public Column createExtendsColumn(String function){
		if(dataType.getExtendsCompute().contains(function)){
			Column repCol = new Column();
			repCol.setCubeCode(cubeCode);
			repCol.setAdditionTable(this.additionTable);
			repCol.setAdditionCondition(this.additionCondition);
			if(function.equals("count")){
				repCol.setFriendlyName(friendlyName+"数量");
				repCol.setExpression("count("+expression+")");
				repCol.setColType(Column.AGGREGATE_COLUMN);
				repCol.setDataType(DataType.NUMBER.toString());
			}else if(function.equals("sum")){
				repCol.setFriendlyName(friendlyName+"合计");
				repCol.setExpression("sum("+expression+")");
				repCol.setColType(Column.AGGREGATE_COLUMN);
				repCol.setDataType(DataType.NUMBER.toString());
			}else{
				logger.fatal("not implements:"+function);
			}
			return repCol;
		}else{
			logger.fatal("invalid function name:"+function);
			return null;
		}
	}
		
	/**
	 * Read-only view, so later setCodeTable calls show through it.
	 */
	public Map listCodeTable(){
		return Collections.unmodifiableMap(codeTable);
	}
	
	/**
	 * Prefers the code table and returns the internal ordered key list itself, so callers must not
	 * modify it. Otherwise it runs valuesRef on a new connection and collects column 1 of each row
	 * as a string. An SQL error is logged and yields the rows read so far; with neither source the
	 * list is empty.
	 */
	public Collection getRotateColumnValues(){
		Collection values = new ArrayList();
		if(this.codeTable.size()>0){
			values = codeListByOrder;
			return values;
		}
		String valuesRef = getValuesRef();
		if(valuesRef!=null && !valuesRef.equals("")){
			Connection conn = DatabaseHelper.getConnection();
			Statement stmt = null;
			ResultSet rs = null;
			try{
				stmt = conn.createStatement();
				rs = stmt.executeQuery(valuesRef);
				while(rs.next()){
					values.add(rs.getString(1));
				}
			}catch(SQLException e){
				logger.error("得到值引用失败",e);
			}finally{
				DatabaseHelper.clearup(rs,stmt,conn);
			}
		}
		return values;
	}
	
	public boolean isVisible(){
		return this.visible;
	}

	/**
	 * Compares cube code and column code only; a null colCode matches only null. The argument's
	 * cube code must not be null, or this throws.
	 */
	public boolean equals(Object anObject){
		if (this == anObject) {
		    return true;
		}
		if (anObject instanceof Column) {
			Column theObject = (Column) anObject;
			// 扩展列(createExtendsColumn)没有列编码
			return theObject.getCubeCode().equals(this.cubeCode)&&
				   (theObject.getColCode()==null ? this.colCode==null : theObject.getColCode().equals(this.colCode));
		}
		return false;
	}
	
	/**
	 * Shallow copy: the clone shares the code table map, the ordered code list and the default
	 * style with the original.
	 */
	public Object clone(){
		Object object = null;
		try{
			object = super.clone();
		}catch(CloneNotSupportedException e){
			
		}
		return object;
	}

	/**
	 * Orders by sequenceNo alone, so columns with equal numbers compare as 0 even when equals is
	 * false; a non-Column argument throws ClassCastException.
	 */
	public int compareTo(Object o) {
		Column repCol = (Column) o;
		if(this.sequenceNo==repCol.getSequenceNo()){
			return 0;
		}else if(this.sequenceNo>repCol.getSequenceNo()){
			return 1;
		}else{
			return -1;
		}
	}
}
