/*
 * Base of the comparison operators used in query conditions; each subclass turns a column and a
 * value into an SQL condition through toSql. The nine shared instances are created by reflection
 * from classes in the comparisonOperator package. They share one Dialect fetched from BeanFactory
 * under the name dialect. findAll and findByEnName search a fixed list, and equality is by English
 * name.
 */
package org.syronor.easyMining.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.syronor.common.BeanFactory;
import org.syronor.easyMining.dialect.Dialect;

public abstract class ComparisonOperator {

	/**
	 * Initialised first in textual order, ahead of the operator constants that are built below.
	 */
	protected static Dialect dialect = (Dialect) BeanFactory.getBean("dialect");
	private static final String PACKAGE_NAME = "org.syronor.easyMining.domain.comparisonOperator.";
	
	/**
	 * Each named class needs an accessible no-argument constructor. Any failure is rethrown
	 * unchecked, which aborts initialisation of this whole class.
	 */
	private static ComparisonOperator getInstance(String className){
		try{
			return (ComparisonOperator)Class.forName(className).newInstance();
		}catch(Exception e){
			throw new RuntimeException("create instance error:"+className,e);
		}
	}
	
	public static final ComparisonOperator EQUALS = getInstance(PACKAGE_NAME + "Equals");
	
	public static final ComparisonOperator LESS = getInstance(PACKAGE_NAME + "Less");
	
	public static final ComparisonOperator GREATER = getInstance(PACKAGE_NAME + "Greater");
	
	public static final ComparisonOperator CONTAIN = getInstance(PACKAGE_NAME + "Contain");
	
	public static final ComparisonOperator MATCH = getInstance(PACKAGE_NAME + "Match");
	
	public static final ComparisonOperator LESSOREQUALS = getInstance(PACKAGE_NAME + "LessOrEquals");
	
	public static final ComparisonOperator GREATEROREQUALS = getInstance(PACKAGE_NAME + "GreaterOrEquals");
	
	public static final ComparisonOperator IN = getInstance(PACKAGE_NAME + "In");
	
	public static final ComparisonOperator NOTEQUALS = getInstance(PACKAGE_NAME + "NotEquals");
		
	/**
	 * 所有的操作符
	 * 
	 * @see findAll
	 */
	private static Collection list = new ArrayList();
	
	static{
		// This order is the order findAll returns and findByEnName searches.
		list.add(EQUALS);
		list.add(LESS);
		list.add(GREATER);
		list.add(CONTAIN);
		list.add(MATCH);
		list.add(LESSOREQUALS);
		list.add(GREATEROREQUALS);
		list.add(IN);
		list.add(NOTEQUALS);
	}
	
	private String enName;
	
	private String cnName;

	public ComparisonOperator(String enName,String cnName){
		this.enName = enName;
		this.cnName = cnName;
	}
	
	public String getEnName(){
		return this.enName;
	}
	
	public String getCnName(){
		return this.cnName;
	}
	
	/**
	 * 列出所有运算符
	 */
	public static Collection findAll(){
		return list;
	}
	
	/**
	 * Lower-cases the argument before comparing, so stored English names match only if they are
	 * lower case. An unknown name gives null and a null name throws.
	 */
	public static ComparisonOperator findByEnName(String enName){
		enName = enName.toLowerCase();
		for(Iterator itr=list.iterator();itr.hasNext();){
			ComparisonOperator op = (ComparisonOperator)itr.next(); 
			if(op.getEnName().equals(enName)){
				return op;
			}
		}
		return null;
	}
	
	/**
	 * 获得sql条件.
	 * 
	 * @param repCol
	 *            查询条件的列
	 * @param dataValue
	 *            字段值
	 * @return 该sql条件
	 */		
	public abstract String toSql(Column repCol,String dataValue);
	
	/**
	 * Operators are equal when their English names match, even across different subclasses.
	 */
	public boolean equals(Object o){
		if(o instanceof ComparisonOperator){
			String enName = ((ComparisonOperator)o).getEnName();
			return this.getEnName().equals(enName);
		}else{
			return false;
		}
	}
}
