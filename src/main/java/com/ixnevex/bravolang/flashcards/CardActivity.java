/*
 * Launches into a ViewPager of term cards built from three parallel string arrays, and rebuilds
 * the shared scenario list on each create. A BillingController made in onCreate serves the menu's
 * buy and restore items, gets first claim on activity results and is cleared in onDestroy.
 * Purchase and restore replies arrive on a main-looper Handler, which shows each message's
 * "message" string as a long toast.
 */
package com.ixnevex.bravolang.flashcards;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The launcher activity: the term cards in a ViewPager, and the pro purchase in the options menu.
 */
public class CardActivity extends Activity {

	/**
	 * Set in onCreate; the menu, onActivityResult and onDestroy all use it, so they rely on
	 * onCreate having run.
	 */
	private BillingController billing;
	
	// Shows each purchase or restore reply.
	private final Handler purchaseresult_timeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(CardActivity.this, msg.getData().getString("message"), Toast.LENGTH_LONG).show();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		
		String[] term = res.getStringArray(R.array.term);
		String[] pinyin = res.getStringArray(R.array.pinyin);
		String[] translate = res.getStringArray(R.array.translate);
		ArrayList<Term> terms = new ArrayList<Term>();
		// Pairs the arrays by index, so pinyin and translate need at least as many entries as
		// term.
		for (int i = 0; i < term.length; i++) terms.add(new Term(term[i], pinyin[i], translate[i]));
		
		SharedClass.scenario_list = new ArrayList<Scenario>();
		for (String type : res.getStringArray(R.array.scenario_type)) {
			// Only "upgrade" and "mission" start locked; with types lesson, lesson, upgrade,
			// mission the unlocks read 1100.
			SharedClass.scenario_list.add(new Scenario(type, !type.equals("upgrade") && !type.equals("mission")));
		}
		
		DisplayMetrics metrics = res.getDisplayMetrics();
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new CardPageAdapter(terms, this, new TermCardAdapter(this, terms),
				metrics.heightPixels, metrics.widthPixels));
		setContentView(pager);
		
		billing = new BillingController(this);
		billing.init(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.card, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.buy_pro) billing.startPurchase(purchaseresult_timeHandler);
		else if (item.getItemId() == R.id.restore_purchase) billing.startRestore(purchaseresult_timeHandler);
		else return super.onOptionsItemSelected(item);
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper sees the purchase-flow result first; anything it doesn't claim goes
		// on to the framework.
		if (!billing.getBiller().handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		billing.clear();
		super.onDestroy();
	}
}
