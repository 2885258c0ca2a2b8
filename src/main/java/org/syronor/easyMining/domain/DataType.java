/*
 * Defines three fixed data type constants, each identified by a one-letter code that toString
 * returns, and lists the computation names each type supports.
 */
package org.syronor.easyMining.domain;

import java.util.ArrayList;
import java.util.Collection;

public class DataType {
	
	public static final DataType NUMBER = new DataType("N");
	public static final DataType CHAR = new DataType("C");
	public static final DataType DATETIME = new DataType("D");
	
	private final String myName;

	private DataType(String name) {
		myName = name;
	}

	/**
	 * Builds a new list on each call: C gives count; N gives count, sum, min, max and avg; D gives
	 * only year.
	 */
	public Collection getExtendsCompute() {
		Collection list = new ArrayList();
		
		if (myName.equals("C") || myName.equals("N")){
			list.add("count");
		}
		if (myName.equals("N")){
			list.add("sum");
		}
		if (myName.equals("N")){
			list.add("min");
		}
		if (myName.equals("N")){
			list.add("max");
		}
		if (myName.equals("N")){
			list.add("avg");
		}
		if (myName.equals("D")){
			list.add("year");
		}
		return list;
	}
	
	@Override
	public String toString() {
		return myName;
	}
	
	

}
