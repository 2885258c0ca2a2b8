/*
 * Holds a cube's code, name, source table and fixed filter. The table name is stored upper-cased.
 * The where clause is trimmed and passed through QueryUtil.toUpperCaseOutsideLiterals, and null is
 * stored as an empty string.
 */
package org.syronor.easyMining.domain;

import org.syronor.easyMining.engine.QueryUtil;

public class Cube {
	private String code;

	private String name;

	private String tableName;

	private String whereClause;
	
	public Cube(){
	}
	
	public Cube(String theCode,String theName){
		setCode(theCode);
		setName(theName);
	}
	
	public void setCode(String theCode)
	{
		this.code=theCode;
	}

	public void setName(String theName)
	{
		this.name=theName;
	}

	public void setTableName(String theTableName)
	{
		// A null table name throws here.
		this.tableName=theTableName.toUpperCase();
	}

	public void setWhereClause(String theWhereClause)
	{
		if(null!=theWhereClause){
			this.whereClause=QueryUtil.toUpperCaseOutsideLiterals(theWhereClause.trim());
		}else{
			this.whereClause="";
		}
	}

	public String getCode()
	{
		return code;
	}

	public String getName()
	{
		return name;
	}

	public String getTableName()
	{
		return tableName;
	}

	public String getWhereClause()
	{
		return whereClause;
	}
}
