/*
 * Pairs a column with an aggregator name, plus an optional scope and display name. Two fields are
 * equal when their columns and aggregators match, whatever their names and scopes.
 */
package org.syronor.easyMining.domain;

public class ComputeField {

	/**
	 * Same empty value as the default scope.
	 */
	public static final String ALL = "";
	
	private String name;
	
	private Column column;
	
	private String aggregator;
	
	public ComputeField(Column column,String aggregator){
		this.column = column;
		this.aggregator = aggregator;
	}

	/**
	 * The item argument is stored as the aggregator.
	 */
	public ComputeField(Column column,String item,String scope){
		this.column = column;
		this.aggregator = item;
		this.scope = scope;
	}

	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}
	
	public Column getColumn(){
		return this.column;
	}
	
	public String getAggregator(){
		return this.aggregator;
	}
	
	public String getScope(){
		return this.scope;
	}
	
	public boolean equals(Object o){
		if(o instanceof ComputeField){
			ComputeField cf = (ComputeField) o;
			if(cf.getColumn().equals(this.getColumn()) && cf.getAggregator().equals(this.getAggregator())){
				return true;
			}
			return false;
		}else{
			return false;
		}
	}
	
	/**
	 * Though declared last, it is initialised before either constructor body runs, so the
	 * two-argument constructor leaves scope empty.
	 */
	private String scope = "";
}
