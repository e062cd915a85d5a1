/*
 * Turns a position into that term's card page, inflating and filling it only when the Term holds
 * no cached view.
 */
package com.ixnevex.bravolang.flashcards;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Builds a term's card page from R.layout.card and caches it on the Term until
 * CardPageAdapter.destroyItem clears it. A tap on the card turns it to the other face.
 */
public class TermCardAdapter {

	Activity activity;
	ArrayList<Term> terms;
	
	public TermCardAdapter(Activity activity, ArrayList<Term> terms) {
		this.activity = activity;
		this.terms = terms;
	}
	
	public View getView(int position) {
		final Term term = terms.get(position);
		// Later calls return the same view, so a card keeps whichever face it was turned to.
		if (term.getView() == null) {
			// No parent here: the page is returned for another view to attach.
			View view = activity.getLayoutInflater().inflate(R.layout.card, null);
			final View front_view = view.findViewById(R.id.front_view);
			final View back_view = view.findViewById(R.id.back_view);
			
			((TextView) front_view.findViewById(R.id.translate)).setText(term.getTranslate());
			((TextView) back_view.findViewById(R.id.term)).setText(term.getTerm());
			((TextView) back_view.findViewById(R.id.pinyin)).setText(term.getPinyin());
			((TextView) back_view.findViewById(R.id.translate)).setText(term.getTranslate());
			
			view.findViewById(R.id.card_container).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Swaps faces by the front's visibility: a showing front becomes GONE with the
					// back VISIBLE, otherwise the reverse.
					boolean front = front_view.getVisibility() == View.VISIBLE;
					front_view.setVisibility(front ? View.GONE : View.VISIBLE);
					back_view.setVisibility(front ? View.VISIBLE : View.GONE);
				}
			});
			
			// Caching here is what makes the null check above skip inflation next time.
			term.setView(view);
			term.setFrontView(front_view);
			term.setBackView(back_view);
		}
		return term.getView();
	}
}
