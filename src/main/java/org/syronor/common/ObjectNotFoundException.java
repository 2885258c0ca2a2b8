/*
 * Unchecked exception whose message is passed through unchanged.
 */
package org.syronor.common;

/**
 * BeanFactory中没有定义所要的bean时抛出。
 */
public class ObjectNotFoundException extends RuntimeException {

	public ObjectNotFoundException(String message) {
		super(message);
	}
}
