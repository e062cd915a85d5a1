/*
 * Static state shared across the app (the card type, translate font, pro flag and scenario list),
 * plus screen-size and orientation checks and debug logging.
 */
package com.ixnevex.bravolang.flashcards;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

/**
 * The app's shared state and helpers.
 */
public class SharedClass {

	/**
	 * Request code for the purchase flow; BillingTest expects the started activity to carry it.
	 */
	public static final int PURCHASE_RESULT = 10001;
	
	public static int type;
	public static Typeface translate_font = Typeface.DEFAULT;
	
	public static boolean pro;
	public static ArrayList<Scenario> scenario_list;
	// No scenario database here: it stays null, and BillingController skips it then.
	public static Handler updateDB_timeHandler;
	
	private static int screenSize(Activity activity) {
		// Keeps only the size bits, whose values rise small, normal, large, xlarge, so the >=
		// comparisons work.
		return activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
	
	// Large or larger.
	public static boolean isLargeScreen(Activity activity) {
		return screenSize(activity) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	public static boolean isExtraLargeScreen(Activity activity) {
		return screenSize(activity) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
	
	public static boolean isLandscape(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	public static void appendLog(String text) {
		// Logs under "flashcards" only in debug builds.
		if (BuildConfig.DEBUG) Log.d("flashcards", text);
	}
}
