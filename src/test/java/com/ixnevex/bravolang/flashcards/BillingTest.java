/*
 * Drives the pro purchase through CardActivity's menu and checks the toasts, SharedClass.pro and
 * the scenario unlocks. IabHelper.store sets what the store holds per product: 0 purchased, 1
 * cancelled, 2 refunded, and no entry for unpaid.
 */
package com.ixnevex.bravolang.flashcards;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixnevex.bravolang.flashcards.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	static final String PRO = "pro";
	
	/**
	 * The store and pro are static and outlive a test, so each test starts empty and unpaid.
	 */
	@Before
	public void unpaid() {
		IabHelper.store.clear();
		SharedClass.pro = false;
	}
	
	// Buys pro from the menu; the store's screen leaves the given state, or none, then returns.
	static String buy(Activity activity, Integer state) {
		shadowOf(activity).clickMenuItem(R.id.buy_pro);
		ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SharedClass.PURCHASE_RESULT, flow.requestCode);
		// Written after the flow starts but before its result, since handling the result reads the
		// state then; null leaves no entry, which ends the purchase as a failure.
		if (state != null) IabHelper.store.put(PRO, state);
		shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, null);
		return toast();
	}
	
	static String restore(Activity activity) {
		shadowOf(activity).clickMenuItem(R.id.restore_purchase);
		return toast();
	}
	
	static String toast() {
		// Runs the queued handler messages so their toasts exist; the result is null when none was
		// shown.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}
	
	// The scenarios' unlock states, in order: lesson, lesson, upgrade, mission.
	static String unlocks() {
		String states = "";
		for (Scenario scenario : SharedClass.scenario_list) states += scenario.getUnlock() ? "1" : "0";
		return states;
	}
	
	@Test
	public void paidPurchaseUnlocksTheScenarios() {
		Activity activity = CardActivityTest.start();
		assertEquals("1100", unlocks());
		// State 0 turns pro on and unlocks upgrade and mission, so 1100 becomes 1111.
		assertEquals("Purchase is successful! Thank you!", buy(activity, 0));
		assertTrue(SharedClass.pro);
		assertEquals("1111", unlocks());
	}
	
	@Test
	public void unpaidPurchaseAnswersAnError() {
		Activity activity = CardActivityTest.start();
		String reply = buy(activity, null);
		assertNotNull(reply);
		// Any non-null reply other than the success text passes, as the failure wording isn't
		// pinned.
		assertNotEquals("Purchase is successful! Thank you!", reply);
		assertFalse(SharedClass.pro);
		assertEquals("1100", unlocks());
	}
	
	@Test
	public void restoreFindsThePurchaseOrSaysThereIsNone() {
		Activity activity = CardActivityTest.start();
		assertEquals("No purchase to restore", restore(activity));
		assertFalse(SharedClass.pro);
		
		// Puts a purchase in place without a flow, so restore alone must find it.
		IabHelper.store.put(PRO, 0);
		assertEquals("Purchase is restored", restore(activity));
		assertTrue(SharedClass.pro);
		assertEquals("1111", unlocks());
	}
	
	@Test
	public void startSyncsWithTheStore() {
		IabHelper.store.put(PRO, 0);
		CardActivityTest.start();
		assertTrue(SharedClass.pro);
		assertEquals("1111", unlocks());
		// The sync at start shows no toast.
		assertNull(toast());
		
		// Refunded since: the next start takes pro back.
		IabHelper.store.put(PRO, 2);
		CardActivityTest.start();
		assertFalse(SharedClass.pro);
		assertEquals("1100", unlocks());
	}
	
	@Test
	public void cancelRefundAndRestoreWhilePro() {
		Activity activity = CardActivityTest.start();
		assertEquals("Purchase cancelled!", buy(activity, 1));
		assertFalse(SharedClass.pro);
		
		IabHelper.store.put(PRO, 0);
		activity = CardActivityTest.start();
		assertTrue(SharedClass.pro);
		// Clears earlier toasts, so the null below shows that restore said nothing while pro.
		ShadowToast.reset();
		assertNull(restore(activity));
		
		// A refund locks the paid types again and leaves the lessons open.
		assertEquals("Purchase refunded!", buy(activity, 2));
		assertFalse(SharedClass.pro);
		assertEquals("1100", unlocks());
	}
}
