/*
 * Hosts a single content view inside a height-capped ScrollContainer. Once ScrollContainer first
 * draws, this layout rebuilds its own children as up button, scroll container, down button.
 * ScrollContainer passes each scroll offset to the buttons in scrollButtons, and a touch on a
 * button scrolls the container through ScrollTouchListener. setMaxHeight and setSize feed the
 * container's onMeasure. setContentView must have run before the down button is evaluated, since
 * that button reads the content view's height.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.util.DeviceUtils;

import java.util.ArrayList;

/**
 * A content wrapper for wrapping a {@link View} in a scroll container with up and down scroll buttons.
 */
public class ContentWrapper extends LinearLayout {
	/**
	 * Its height decides whether the down button is enabled.
	 */
	View contentView;
	Context context;
	/**
	 * Index 0 is the up button and index 1 the down button; ScrollContainer relies on that order.
	 */
	ArrayList<ImageView> scrollButtons = new ArrayList<ImageView>();
	ScrollContainer scrollView;
	private Drawable upDrawable = getResources().getDrawable(R.drawable.up);
	private Drawable downDrawable = getResources().getDrawable(R.drawable.down);
	/**
	 * Both stay null until setSize; the container's measured size is overridden only when both are
	 * set.
	 */
	Integer width;
	Integer height;

	public ContentWrapper(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		// Weight 1 lets the scroll container take the height left between the two buttons.
		LayoutParams linparas = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);

		int padding = DeviceUtils.dpToPx(context, 2);

		scrollView = new ScrollContainer(this, context);
		scrollView.setPadding(padding, 0, padding, 0);
		scrollView.setLayoutParams(linparas);
		scrollView.maxHeight = (int)PopupResourceHolder.resources.getDimension(R.dimen.kpopup_max_height);
		addView(scrollView, linparas);
	}

	private boolean addScrollButton(Context context, Boolean up, Drawable drawable) {
		ScrollButton scrollButton = new ScrollButton(this, context, up, drawable);
		if (up != null) {
			scrollButton.setOnTouchListener(new ScrollTouchListener(this, up));
		}
		LayoutParams linparas = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		scrollButtons.add(scrollButton);
		
		addView(scrollButton, linparas);
		return true;
	}

	public void setScrollView() {
		LayoutParams contentViewLayoutParams = (LayoutParams) scrollView.getLayoutParams();

		// The list is emptied together with the children so that it holds only the buttons added
		// below.
		scrollButtons.clear();

		this.removeAllViews();

		addScrollButton(context, true, upDrawable);
		this.addView(scrollView, contentViewLayoutParams);
		addScrollButton(context, false, downDrawable);
	}

	public void setContentView(View view) {
		scrollView.removeAllViews();
		scrollView.addView(view);
		contentView = view;
	}

	public void setMaxHeight(int maxHeight) {
		scrollView.maxHeight = maxHeight;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setScrollButtonDrawable(Drawable upDrawable, Drawable downDrawable) {
		this.upDrawable = upDrawable;
		this.downDrawable = downDrawable;
	}
}
