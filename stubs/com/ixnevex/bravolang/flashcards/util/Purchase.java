// Stand-in for the Play billing helper's purchase, which can't run here: a product and its state.
package com.ixnevex.bravolang.flashcards.util;

public class Purchase {

	private final String sku;
	private final int state;
	
	public Purchase(String sku, int state) {
		this.sku = sku;
		this.state = state;
	}
	
	public String getSku() {
		return sku;
	}
	// 0 purchased, 1 cancelled, 2 refunded.
	public int getPurchaseState() {
		return state;
	}
}
