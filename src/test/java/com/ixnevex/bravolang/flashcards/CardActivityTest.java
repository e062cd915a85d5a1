/*
 * Robolectric tests of the card pager: the first card's text, that its text fits the page, the tap
 * flip, capped sizes on large screens, and the front face under type 2. Each test starts
 * CardActivity from the launcher intent and finds page 1 by its counter.
 */
package com.ixnevex.bravolang.flashcards;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardActivityTest {

	// Starts the app as the launcher does.
	static Activity start() {
		// Resolving the launcher intent also checks that the manifest launches CardActivity;
		// setup() then runs create through resume.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ixnevex.bravolang.flashcards");
		assertEquals(CardActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(CardActivity.class, launch).setup().get();
	}
	
	static ViewGroup pager(Activity activity) {
		// The ViewPager is the content view's only child, as CardActivity hands it to
		// setContentView.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
	
	// The page numbered "1 / N".
	static View firstPage(Activity activity) {
		ViewGroup pager = pager(activity);
		int count = activity.getResources().getStringArray(R.array.term).length;
		// The pager may hold neighbouring pages too, so each child's counter is read; with 5 terms
		// the match is "1 / 5".
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (text(page.findViewById(R.id.front_view), R.id.pages).equals("1 / " + count)) return page;
		}
		throw new AssertionError("no page 1 / " + count);
	}
	
	static String text(View face, int id) {
		return ((TextView) face.findViewById(id)).getText().toString();
	}
	
	static float sp(View face, int id) {
		TextView view = (TextView) face.findViewById(id);
		// Pixels over scaledDensity give sp: 120 px at a scaledDensity of 2 is 60 sp.
		return view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
	}
	
	@After
	public void resetType() {
		// type is static; leaving 2 behind would change the cards in later tests.
		SharedClass.type = 0;
	}

	@Test
	public void startsOnFirstCardSizedToThePageAndTapTurnsIt() {
		Activity activity = start();
		View page = firstPage(activity);
		View front = page.findViewById(R.id.front_view), back = page.findViewById(R.id.back_view);
		
		assertEquals("1 / 5", text(back, R.id.pages));
		assertEquals("hello", text(front, R.id.translate));
		assertEquals("你好", text(back, R.id.term));
		assertEquals("nǐ hǎo", text(back, R.id.pinyin));
		assertEquals("hello", text(back, R.id.translate));
		
		int width = pager(activity).getWidth();
		for (View face : new View[]{front, back}) {
			for (int id : new int[]{R.id.translate, R.id.term, R.id.pinyin}) {
				TextView view = (TextView) face.findViewById(id);
				// Skips any id that a face doesn't contain.
				if (view == null) continue;
				assertTrue(view.getTextSize() > 14);
				// Every shown text is over 14 px and measures no wider than the pager.
				assertTrue(view.getPaint().measureText(view.getText().toString()) <= width);
			}
		}
		
		assertEquals(View.VISIBLE, front.getVisibility());
		assertEquals(View.GONE, back.getVisibility());
		// Each tap swaps the faces; two taps bring the front back.
		page.findViewById(R.id.card_container).performClick();
		assertEquals(View.GONE, front.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
		page.findViewById(R.id.card_container).performClick();
		assertEquals(View.VISIBLE, front.getVisibility());
	}
	
	@Test
	public void largeScreensCapTheSizesByOrientation() {
		// qualifiers, then the term's and the front translate's size in sp
		Object[][] cases = {
				{"large-port", 60f, 120f},
				{"large-land", 30f, 60f},
				{"xlarge-port", 70f, 140f},
				{"xlarge-land", 45f, 90f}};
		for (Object[] c : cases) {
			// Set before start so the new activity gets that size and orientation.
			RuntimeEnvironment.setQualifiers((String) c[0]);
			View page = firstPage(start());
			assertEquals((String) c[0], (Float) c[1], sp(page.findViewById(R.id.back_view), R.id.term), 0.01);
			assertEquals((String) c[0], (Float) c[2], sp(page.findViewById(R.id.front_view), R.id.translate), 0.01);
		}
	}
	
	@Test
	public void typeTwoSizesTheFrontLikeTheBackInTheTranslateFont() {
		View page = firstPage(start());
		View front = page.findViewById(R.id.front_view), back = page.findViewById(R.id.back_view);
		assertTrue(((TextView) front.findViewById(R.id.translate)).getTypeface().isBold());
		// By default the front translation is bold and sized differently from the back's.
		assertNotEquals(sp(back, R.id.translate), sp(front, R.id.translate), 0.01);
		
		// Type 2 gives the front translation the shared translate font and the back's size.
		SharedClass.type = 2;
		page = firstPage(start());
		front = page.findViewById(R.id.front_view);
		back = page.findViewById(R.id.back_view);
		assertSame(SharedClass.translate_font, ((TextView) front.findViewById(R.id.translate)).getTypeface());
		assertEquals(sp(back, R.id.translate), sp(front, R.id.translate), 0.01);
	}
}
