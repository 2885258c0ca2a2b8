/*
 * Pairs a column with a sort direction, ascending by default, and renders it either as column code
 * and direction or as an SQL order fragment.
 */
package org.syronor.easyMining.domain;

import org.syronor.easyMining.domain.util.OrderSequence;

/**
 * 排序类。
 * 
 *
 */
public class Order {

	private Column repCol = null;
	private OrderSequence sequence = OrderSequence.ASC;

	public Order() {
		/* nothing */
	}

	public Order(Column repCol, OrderSequence sequence) {
		setColumn(repCol);
		setSequence(sequence);
	}

	public void setColumn(Column repCol) {
		this.repCol = repCol;
	}

	public void setSequence(OrderSequence sequence) {
		// Null is ignored, keeping the current direction.
		if (sequence != null) {
			this.sequence = sequence;
		}
	}

	public Column getColumn() {
		return repCol;
	}

	public OrderSequence getSequence() {
		return sequence;
	}

	public String toString() {
		// Both renderings need a column set first; the no-argument constructor leaves it null.
		return new StringBuffer().append(repCol.getColCode()).append(",").append(sequence).toString();
	}

	public String toSql() {
		return new StringBuffer().append(repCol.getExpression()).append(' ')
				.append(sequence.toString()).toString();
	}
}
