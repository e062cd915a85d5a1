// Stand-in for the Play billing helper's inventory, which can't run here: the products owned.
package com.ixnevex.bravolang.flashcards.util;

import java.util.Map;

public class Inventory {

	private final Map<String, Integer> store;
	
	public Inventory(Map<String, Integer> store) {
		this.store = store;
	}
	
	// Owned means purchased: state 0.
	public boolean hasPurchase(String sku) {
		return Integer.valueOf(0).equals(store.get(sku));
	}
}
