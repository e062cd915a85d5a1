/*
 * Supplies flashcard pages to a ViewPager. Each page is a view built by TermCardAdapter, labelled
 * with its position, and then given font sizes that fit its front and back text on screen. The
 * constructor derives padding from the screen height. instantiateItem picks size limits by screen
 * class and orientation, then calls one of two adjustFont overloads: a height/width box fit used
 * on smaller screens and a width-based scale with clamps used on large ones. destroyItem removes a
 * page and clears the view references held on its Term.
 */
package com.ixnevex.bravolang.flashcards;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class CardPageAdapter extends PagerAdapter {

	ArrayList<Term> terms;
	Activity activity;
	int padding = 0;
	TermCardAdapter adapter;
	double height,width,statusHeight;
	
	public CardPageAdapter(ArrayList<Term> terms, Activity activity,
			TermCardAdapter term_adapter, int height, int width) {
		this.terms = terms;
		this.activity = activity;
		adapter = term_adapter;
		this.height = height;
		this.width = width;
		statusHeight = 0.0;
		// Padding is 5.5% of the height, e.g. 1280 gives 70. Large screens use 6% times the
		// density instead, e.g. 1280 at density 2 gives 153.
		padding = (int)(height*0.055);
		
		if(SharedClass.isLargeScreen(activity)) padding = (int)(height*0.06*activity.getResources().getDisplayMetrics().density);
		
	}

	
	@Override
	public int getCount() {
		return terms.size();
	}
	
	public Term getItem(int position) {
		return terms.get(position);
	}
	
	@Override
	public Object instantiateItem(View collection, int position) {
		
		View view = adapter.getView(position);
		View front_view = view.findViewById(R.id.front_view);
		View back_view = view.findViewById(R.id.back_view);
		
		View card_container = view.findViewById(R.id.card_container);

		TextView pages_view = (TextView) front_view.findViewById(R.id.pages);
		// The counter is 1-based on both faces, e.g. position 2 of 10 shows "3 / 10".
		pages_view.setText((position+1) +" / "+ getCount());
		pages_view = (TextView) back_view.findViewById(R.id.pages);
		pages_view.setText((position+1) +" / "+ getCount());

		float phoneDensity = activity.getResources().getDisplayMetrics().density;
		
		front_view.setPadding(padding, padding, padding, padding);
		back_view.setPadding(padding, padding, padding, padding);
		
		// size, max_size and single_line feed only the width-based overload; smaller screens use
		// the box-fit overload except where the type 2 and large-screen branches call the other
		// one.
		boolean single_line = false;
		int size = 25, max_size = 90;
		int max_line = 1;
		
		if(SharedClass.isExtraLargeScreen(activity)){
			if(SharedClass.isLandscape(activity)){
				size = 40;
				max_size = 90;
			} 
			else{
				size = 70;
				max_size = 140;
				single_line = true;
			}
		}
		else if(SharedClass.isLargeScreen(activity)){
			if(SharedClass.isLandscape(activity)){
				size = 30;
				max_size = 60;
			} 
			else{
				size = 50;
				max_size = 120;
				single_line = true;
			}
		}
		else if(SharedClass.type==2){
			single_line = true;
		}
		else{
			// On small screens where type is not 2, a front translation with fewer than two
			// space-separated words counts as single line.
			if(((TextView)front_view.findViewById(R.id.translate)).getText().toString().split(" ").length<2)
				single_line = true;
		}
		
		// Usable height reserves 135 dp plus padding on both sides. For example, height 1280,
		// density 2 and padding 70 give 1280-270-140 = 870, and low_height is then 130.5.
		double available_h = height - 135*phoneDensity - padding*2;
		double available_w = width - padding*2;
		
		double low_height = 0.15 * available_h;
		
		SharedClass.appendLog(available_h + " h "+height + " h "+ low_height);

		TextView view_term = (TextView) back_view.findViewById(R.id.term);
		view_term.setIncludeFontPadding(false);
		
		if(SharedClass.isLargeScreen(activity)){
			adjustFont(view_term,phoneDensity,view_term.getText().toString(),
					size-10,1,max_size/2,true,width*0.6);
		}
		else{
			adjustFont(view_term,phoneDensity,view_term.getText().toString(),
					available_w*0.7,low_height,1);
		}
		
		// The term and pinyin fields each consume one low_height slice, so the translation fields
		// get what is left: 609 in the example.
		available_h-=low_height;
		
		view_term = (TextView) back_view.findViewById(R.id.pinyin);
		view_term.setIncludeFontPadding(false);
		
		if(SharedClass.isLargeScreen(activity)){
			adjustFont(view_term,phoneDensity,view_term.getText().toString(),
					size-10,1,max_size/2,true,width*0.6);
		}
		else{
			adjustFont(view_term,phoneDensity,view_term.getText().toString(),
					available_w*0.7,low_height,1);
		}
		
		available_h-=low_height;
		
		view_term = (TextView) front_view.findViewById(R.id.translate);
		if (SharedClass.type == 2){
			
			if(SharedClass.isExtraLargeScreen(activity) && !SharedClass.isLandscape(activity)){
				adjustFont(view_term,phoneDensity,view_term.getText().toString(),
						size,max_line,400,single_line,0.8*width);
			}
			else if(SharedClass.isLargeScreen(activity) && SharedClass.isLandscape(activity)){
				adjustFont(view_term,phoneDensity,view_term.getText().toString(),
						size,max_line,120,single_line,0.8*width);
			}
			else{
				// A single-character text gets half the width box, so it is not stretched to fill
				// the card.
				if(view_term.getText().toString().length()>1){
					adjustFont(view_term,phoneDensity,view_term.getText().toString(),
							available_w*0.9,available_h-20*phoneDensity,1);
				}
				else{
					adjustFont(view_term,phoneDensity,view_term.getText().toString(),
							available_w*0.5,available_h-20*phoneDensity,1);
				}
			}
			
			view_term.setTypeface(SharedClass.translate_font);
			view_term.setPaintFlags(view_term.getPaintFlags()
					| Paint.SUBPIXEL_TEXT_FLAG);
			view_term.setIncludeFontPadding(false);
		} else {
			
			if(!SharedClass.isLargeScreen(activity)){
				
				if(view_term.getText().toString().split(" ").length>1){
					// Dividing by Math.min(1, density) enlarges the box only below density 1, e.g.
					// at 0.75 the width becomes 0.7*w/0.75, about 0.93*w. Multi-word text may use
					// two lines here.
					adjustFont(view_term,phoneDensity,view_term.getText().toString(),
							0.7*available_w/Math.min(1, phoneDensity),0.7 * available_h/Math.min(1, phoneDensity)-20*phoneDensity,2);
				}
				else{
					adjustFont(view_term,phoneDensity,view_term.getText().toString(),
							available_w*0.7,0.6*available_h-20*phoneDensity,1);
				}
			}
			else{
				adjustFont(view_term,phoneDensity,view_term.getText().toString(),
						size,max_line,max_size,single_line,0.8f*width);
			}
			
			view_term.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

		}
		
		view_term = (TextView) back_view.findViewById(R.id.translate);
		view_term.setVisibility(View.VISIBLE);
		
		view_term.setIncludeFontPadding(false);
		if(SharedClass.isExtraLargeScreen(activity) && !SharedClass.isLandscape(activity)){
			adjustFont(view_term,phoneDensity,view_term.getText().toString(),
					size,max_line,300,single_line,0.8*width);
		}
		else if(SharedClass.isLargeScreen(activity) && SharedClass.isLandscape(activity)){
			adjustFont(view_term,phoneDensity,view_term.getText().toString(),
					size,max_line,120,single_line,0.8*width);
		}
		else{
			if(view_term.getText().toString().length()>1){
				adjustFont(view_term,phoneDensity,view_term.getText().toString(),
						available_w*0.9,available_h-20*phoneDensity,1);
			}
			else{
				adjustFont(view_term,phoneDensity,view_term.getText().toString(),
						available_w*0.5,available_h-20*phoneDensity,1);
			}
		}
		view_term.setTypeface(SharedClass.translate_font);
		view_term.setPaintFlags(view_term.getPaintFlags()
				| Paint.SUBPIXEL_TEXT_FLAG);
		view_term.setIncludeFontPadding(false);
		
		
		((ViewPager) collection).addView(view, 0);
		// The view itself is the page key, which is why isViewFromObject compares by identity.
		return view;
	}
	
	// Fits the text into max_w x max_h (dp), trying up to "line" lines; returns the final text height.
	private double adjustFont(TextView view_term,float phoneDensity,String text,
			double max_w,double max_h,int line){
		// Measures at 5 dp first. Later sizes are the ratio of the target box to this measurement,
		// multiplied by 5. text must be non-empty because its length is a divisor.
		float size = 5;
		Paint paint = view_term.getPaint();
		Rect rect = new Rect();
		view_term.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
		paint.getTextBounds(text, 0, text.length(),
				rect);
		
		int unit_width = rect.width() / text.length();
		
		int unit_height = rect.height();
		
		float size_w;
		float size_h;

		for(int current_line=1; current_line<=line; current_line++){
			
			double h = max_h / current_line;
			
			// For example, max_h 100, unit_height 6 and one line give size_h = 0.9*100/6*5 = 75.
			size_h = (float)(0.9*h/unit_height*5);
			size_w = (float)(0.9*current_line*max_w/text.length()/unit_width*5);
			
			size = size_h;
			
			view_term.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
			paint.getTextBounds(text, 0, text.length(), rect);
			
			// Width is considered only at the last allowed line count, where the smaller of the
			// height-based and width-based sizes wins.
			if((rect.height()*current_line>max_h || rect.width()>current_line*max_w) && current_line == line){
				size = Math.min(size_h,size_w);
				view_term.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
				paint.getTextBounds(text, 0, text.length(), rect);
			}
			
			
			SharedClass.appendLog(text + " "+ size +" "+current_line+" "+ rect.height() + " "+h);
			// Stops at the first line count whose bounds fit both limits; otherwise the next pass
			// divides the height among more lines.
			if(rect.height()*current_line<=max_h && rect.width()<=current_line*max_w){
				break;
			}
		}
		// Returns the single-line bounds height at the final size; the callers in this class
		// ignore it.
		return rect.height();
	}
	

	// Scales the text (sp) so its longest half fits max_width, clamped to min_size/max_size.
	private void adjustFont(TextView view_term,float phoneDensity,String text,
			int min_size,int max_line,int max_size, boolean single,double max_width){
		 
		Paint paint = view_term.getPaint();
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(),
				rect);
		
		// Text is set to 5 sp before the measurement below, so unit_width is the width of the
		// chosen text at 5 sp.
		int size = 5;
		
		view_term.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
		
		String longest_text = text;
		String [] words = text.split(" ");
		
		// Splits the words into two halves and keeps the longer one. For example, "a b c d e"
		// gives mid 2, part1 "a b" and part2 "c d e".
		if(words.length>2 && !single){
			
			int mid = words.length/2;
			String part1 = words[0];
			String part2 = words[mid];
			for(int x=1;x<mid;x++) part1+=" "+words[x];
			for(int x=mid+1;x<words.length;x++) part2+=" "+words[x];
			
			if(part1.length()>part2.length()) longest_text = part1;
			else longest_text = part2;
			
			SharedClass.appendLog("longest="+longest_text);
		}
		
		paint.getTextBounds(longest_text, 0, longest_text.length(), rect);
		
		int unit_width = rect.width();
		// Integer division truncates the ratio, so sizes come in steps of 5. For example,
		// max_width 600 and a measured width of 140 give 4*5 = 20.
		size = (int)(max_width/unit_width) * 5;
		
		// min_size is enforced only for multi-line text, while max_size always caps the result.
		if(!single && size < min_size) size = min_size;
		if(size > max_size) size = max_size;
		
		view_term.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
		
		SharedClass.appendLog(view_term.getText().toString()+" "+size);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(View collection, int position, Object view) {
		// Only a Term still holding a view has it removed. Its view, front and back references are
		// then cleared, so the page is rebuilt the next time it is instantiated.
		Term term = terms.get(position);
		if (term.getView() != null) {
			((ViewPager) collection).removeView(term.getView());
			term.setView(null);
			term.setFrontView(null);
			term.setBackView(null);
		}
		
	}

}
