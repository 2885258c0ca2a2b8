/*
 * Checked exception with no fields or constructors of its own.
 */
package org.syronor.easyMining.domain;

public class ParseErrorException extends Exception {

}
