/*
 * Holds a named value with its data type and format, all fixed by the constructor; scope is the
 * only field that can change afterwards and stays null until setScope is called.
 */
package org.syronor.easyMining.domain;

/**
 * 变量类
 * 
 *
 */
public class Variable {

	public Variable(String name, String value, DataType type, String format) {
		this.name = name;
		this.value = value;
		this.dataType = type;
		this.format = format;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public DataType getDataType() {
		return dataType;
	}

	public String getFormat() {
		return format;
	}

	public String getScope() {
		return scope;
	}

	private String name;
	private String value;
	private DataType dataType;
	private String format;
	private String scope;
}
