/*
 * Returns one of two objects chosen by a boolean; the caller evaluates both before the choice.
 */
package org.syronor.easyMining.function;

public class If {

	public Object evalute( boolean condition, Object trueObject, Object falseObject){
		return (condition)? trueObject : falseObject;
	}
}
