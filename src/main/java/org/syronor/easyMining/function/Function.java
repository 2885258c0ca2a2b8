/*
 * Declares an empty interface; it has no methods, so implementing it adds no behaviour.
 */
package org.syronor.easyMining.function;

public interface Function {

}
