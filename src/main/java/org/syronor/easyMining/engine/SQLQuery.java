/*
 * Declares an empty SQLQuery class with no fields or methods.
 */
package org.syronor.easyMining.engine;

public class SQLQuery {
}
