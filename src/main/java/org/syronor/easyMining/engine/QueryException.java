/*
 * Checked exception that signals a failed query, optionally wrapping the exception that caused it.
 */
package org.syronor.easyMining.engine;

/**
 * 执行查询时发生的所有异常。
 */
public class QueryException extends Exception {
	public QueryException() {
		super();

	}

	public QueryException(Exception e) {
		super(e);
	}
}
