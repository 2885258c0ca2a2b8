/*
 * Two fixed sort directions, asc and desc; the private constructor allows no others, and toString
 * yields the SQL keyword.
 */
package org.syronor.easyMining.domain.util;

/**
 * 排序的顺序
 */
public class OrderSequence {
	public static final OrderSequence ASC = new OrderSequence("asc");    //正序
    public static final OrderSequence DESC = new OrderSequence("desc");  //反序
    private final String myName;

    private OrderSequence(String name){
         myName = name;
    }

    public String toString(){
        return myName;
    }
}
