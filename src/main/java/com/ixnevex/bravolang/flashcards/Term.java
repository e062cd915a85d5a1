/*
 * Holds one term's text, its pinyin and translation, plus the inflated page and its two faces once
 * TermCardAdapter has built them.
 */
package com.ixnevex.bravolang.flashcards;

import android.view.View;

/**
 * One word of the deck, with the page view that TermCardAdapter caches for it.
 */
public class Term {

	private String term, pinyin, translate;
	private View view, front_view, back_view;
	
	public Term(String term, String pinyin, String translate) {
		this.term = term;
		this.pinyin = pinyin;
		this.translate = translate;
	}
	
	public String getTerm() {
		return term;
	}
	public String getPinyin() {
		return pinyin;
	}
	public String getTranslate() {
		return translate;
	}
	
	/**
	 * A null here makes TermCardAdapter.getView inflate a fresh page.
	 */
	public View getView() {
		return view;
	}
	public void setView(View view) {
		this.view = view;
	}
	public void setFrontView(View front_view) {
		this.front_view = front_view;
	}
	public void setBackView(View back_view) {
		this.back_view = back_view;
	}
}
