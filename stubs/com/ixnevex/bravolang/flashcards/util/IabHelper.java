// Stand-in for the Play billing helper: Play billing can't run here, so this keeps a store of its
// own that starts empty and answers unpaid. Only a test's own call puts purchases into it.
package com.ixnevex.bravolang.flashcards.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}
	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}
	
	/** Each product's purchase state: 0 purchased, 1 cancelled, 2 refunded. */
	public static final Map<String, Integer> store = new HashMap<String, Integer>();
	
	private boolean setup;
	private int request_code;
	private String sku;
	private OnIabPurchaseFinishedListener purchase_listener;
	
	public IabHelper(Context context, String key) {
	}
	
	public void enableDebugLogging(boolean enable) {
	}
	
	public void startSetup(OnIabSetupFinishedListener listener) {
		setup = true;
		listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
	}
	
	public boolean isSetup() {
		return setup;
	}
	
	private void checkSetup() {
		if (!setup) throw new IllegalStateException("Billing helper is not set up.");
	}
	
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		checkSetup();
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory refreshed."), new Inventory(store));
	}
	
	/** Opens the store's purchase screen; its result, handed to handleActivityResult, ends the flow. */
	public void launchPurchaseFlow(Activity activity, String sku, int request_code,
			OnIabPurchaseFinishedListener listener) {
		checkSetup();
		this.sku = sku;
		this.request_code = request_code;
		purchase_listener = listener;
		activity.startActivityForResult(new Intent("billing.PURCHASE").putExtra("sku", sku), request_code);
	}
	
	public boolean handleActivityResult(int request_code, int result_code, Intent data) {
		if (purchase_listener == null || request_code != this.request_code) return false;
		OnIabPurchaseFinishedListener listener = purchase_listener;
		purchase_listener = null;
		Integer state = store.get(sku);
		if (state == null) listener.onIabPurchaseFinished(new IabResult(false, "Item not purchased."), null);
		else listener.onIabPurchaseFinished(new IabResult(true, "Success."), new Purchase(sku, state));
		return true;
	}
	
	public void dispose() {
		setup = false;
	}
}
