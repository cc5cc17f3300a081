/*
 * Builds one vertical list row of two text views: a bold title above a description in which one
 * character range is drawn bold. The constructor gives both views the same padding from a
 * dimension resource, splitting it so the pair reads as one padded block. It sets both texts
 * through setTitle and setDesc, so later updates get the same styling.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

class SearchManager$SearchView extends LinearLayout {
	final SearchManager owner;
	private TextView titleView;
	private TextView descView;


	public SearchManager$SearchView(SearchManager manager, Context context, String title, String desc, int boldStart, int boldEnd) {
		super(context);
		this.owner = manager;
		this.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) this.getResources().getDimension(R.dimen.padding_search_view_item);
		this.titleView = new TextView(context);
		this.titleView.setPadding(padding, padding, padding, 0);
		this.setTitle(title);
		this.addView(this.titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.descView = new TextView(context);
		this.descView.setContentDescription(title);
		this.descView.setPadding(padding, 0, padding, padding);
		this.setDesc(desc, boldStart, boldEnd);
		this.addView(this.descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The text is stored as SPANNABLE so that getText can be cast to Spannable and styled in
	 * place. boldStart and boldEnd must lie within desc, since setSpan rejects a range outside the
	 * text.
	 */
	public void setDesc(String desc, int boldStart, int boldEnd) {
		this.descView.setText(desc, TextView.BufferType.SPANNABLE);
		((Spannable) this.descView.getText()).setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldEnd, 33);
	}

	public void setTitle(String title) {
		this.titleView.setTypeface(this.titleView.getTypeface(), Typeface.BOLD);
		this.titleView.setText(title);
	}
}
