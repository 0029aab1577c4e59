/*
 * Pairs a price with a flow size and sorts by price.
 */
package com.bribetec.data.model;

public class FlowItemModel extends BaseModel implements
		Comparable<FlowItemModel> {

	private static final long serialVersionUID = 1L;

	public int price;

	public int flowSize;

	@Override
	public String toString() {
		return "FlowItemModel [price=" + price + ", flowSize=" + flowSize + "]";
	}

	@Override
	public int compareTo(FlowItemModel o) {
		// Ascending by price: 5 against 8 gives -3, so the cheaper item sorts first.
		return this.price - o.price;
	}
}
