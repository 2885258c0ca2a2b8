/*
 * Applies java.beans introspection to the Column class. It prints every attribute name stored on
 * the bean descriptor, then the value stored there under "colCode".
 */
package temp;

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
		BeanInfo beanInfo;
		try {
			beanInfo = Introspector.getBeanInfo(Column.class);
			BeanDescriptor descriptor = beanInfo.getBeanDescriptor();
			// Reads a named attribute of the class-level descriptor rather than a property of an
			// instance, so it is null unless such an attribute was registered.
			String code = (String) descriptor.getValue("colCode");
			Enumeration enumeration = descriptor.attributeNames();
			while(enumeration.hasMoreElements()){
				System.out.println(enumeration.nextElement());
			}
			
			System.out.println("colCode=" + code);
		} catch (IntrospectionException e) {
			System.out.println(e);
		} 
	}
}
