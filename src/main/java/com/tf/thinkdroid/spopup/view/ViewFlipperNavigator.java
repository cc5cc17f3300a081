/*
 * Page indicator row for a ViewFlipper, with one dot button per flipper child and the dot of the
 * shown page drawn as selected. As a PageListener it rescans the flipper's current view on each
 * next or previous notice. setFlipper rebuilds the dots for a new flipper. The row hides itself
 * when there are fewer than two pages.
 */
package com.tf.thinkdroid.spopup.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tf.thinkdroid.common.spopup.PageListener;
import com.tf.thinkdroid.spopup.SpopupResources;

public class ViewFlipperNavigator extends LinearLayout implements PageListener {

    public ViewFlipperNavigator(Context context, ViewFlipper flipper) {
        super(context);

        this.flipper = flipper;

        setGravity(Gravity.CENTER);

        addPageButtons();
        updateVisibility();
    }

    private void addPageButtons() {
        Context context = getContext();
		Resources res = context.getResources();

        // Index 1 is the selected drawable and index 0 the normal one; each dot is sized from the
        // selected drawable.
        int[] selectedNormal = SpopupResources.getIndicatorDrawables();

        Drawable selected = res.getDrawable(selectedNormal[1]);
        Drawable normal = res.getDrawable(selectedNormal[0]);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(selected.getIntrinsicWidth(), selected.getIntrinsicHeight());
        int pad = (int) SpopupResources.getIndicatorPadding(context);
        layoutParams.setMargins(pad, pad, pad, pad);

        // Dots are counted only here, so pages added to the flipper later are not shown until
        // setFlipper rebuilds the row.
        int iconCount = flipper.getChildCount();

        ViewFlipperNavigator$PageButton button;
		for (int i = 0; i < iconCount; i++) {
			button = new ViewFlipperNavigator$PageButton(this, context, selected, normal);

			// Button ids are the page indexes 0 to n-1. Dot 0 starts selected whichever child the
			// flipper is showing.
			button.setId(i);
			if (i == 0)
				button.setSelectedBackground();
			else
    			button.setNormalBackground();

			addView(button, layoutParams);
		}
	}

	@Override
	public final void onNext() {
		updateSelection();
	}

	@Override
	public final void onPrevious() {
		updateSelection();
	}

	/**
	 * Clears the old dots before adding new ones, so the row never mixes buttons from two
	 * flippers.
	 */
	public final void setFlipper(ViewFlipper flipper1) {
		flipper = flipper1;
		removeAllViews();
		addPageButtons();
		updateVisibility();
	}

	private void updateVisibility() {
		if (flipper.getChildCount() < 2)
			setVisibility(View.GONE);
		else
			setVisibility(View.VISIBLE);
	}

	/**
	 * The i-th dot is paired with the i-th page, so this relies on the row holding exactly one
	 * page button per flipper child and nothing else, as addPageButtons leaves it.
	 */
	private void updateSelection() {

		int pageCount = flipper.getChildCount();

		View currentView = flipper.getCurrentView();
		ViewFlipperNavigator$PageButton pageButton = null;

		for (int i = 0; i < pageCount; i++) {
			pageButton = (ViewFlipperNavigator$PageButton) getChildAt(i);
			if (currentView.equals(flipper.getChildAt(i))) {
				pageButton.setSelectedBackground();
			} else {
				pageButton.setNormalBackground();
			}
		}
	}

	private ViewFlipper flipper;

}
