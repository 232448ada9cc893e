/*
 * An immutable holder passed as the single argument to ReorderTask.
 */
package com.velmeria.fonb.ui;

/**
 * The new rule order: the original indexes in the new order, comma-separated, e.g. "2,0,1".
 */
class ReorderRequest {

	final String order;

	ReorderRequest(String order) {
		this.order = order;
	}

}
