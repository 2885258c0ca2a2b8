/*
 * Inspects the bean descriptor of Column through java.beans introspection. It prints every
 * attribute name the descriptor carries and the value stored under colCode. The descriptor comes
 * from the class, so the colCode set on the col instance does not reach it.
 */
package org.syronor.easyMining.temp;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.Enumeration;

import org.syronor.easyMining.domain.Column;

public class TestIntrospector {
    public static void main(String[] args) {
    	Column col = new Column();
    	col.setColCode("Test_1");
        try {
			BeanInfo beanInfo = Introspector.getBeanInfo(Column.class);
			BeanDescriptor descriptor = beanInfo.getBeanDescriptor();
			// getValue reads a named attribute of the descriptor and returns null when none is
			// stored under that name.
			String code = (String)descriptor.getValue("colCode");
			Enumeration enumeration = descriptor.attributeNames();
			while (enumeration.hasMoreElements()) {
				System.out.println(enumeration.nextElement());
			}
			System.out.println("colCode="+code);
		} catch (IntrospectionException e) {
			System.out.println(e);
		}
    }
}
