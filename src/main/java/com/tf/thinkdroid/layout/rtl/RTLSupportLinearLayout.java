/*
 * Provides a LinearLayout that forwards addView, setPadding and setGravity to a delegate. The
 * delegate is an RTL or LTR implementation, chosen once per instance from the context's direction.
 * A delegate finishes a call through the static accessors, which reach the superclass
 * implementations, so the override and the delegate never call each other in a loop.
 */
package com.tf.thinkdroid.layout.rtl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.ActivityUtils;

public class RTLSupportLinearLayout extends LinearLayout {
	/**
	 * The explicit null initializer runs after super() returns. A delegate created while the
	 * superclass constructor was running is therefore dropped, and initDelegate in the constructor
	 * body builds it again.
	 */
	private LinearLayoutDelegate delegate = null;

	public RTLSupportLinearLayout(Context context) {
		super(context);
		initDelegate(context);
	}

	public RTLSupportLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RTLSupportLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDelegate(context);
	}

	/**
	 * Does nothing once a delegate exists, so later calls keep the first choice even if the
	 * context's direction changes.
	 */
	private void initDelegate(Context context) {
		if (delegate == null) {
			if (ActivityUtils.isRtl(context)) {
				delegate = new RTLLinearLayoutDelegate(this, (byte) 0);
			} else {
				delegate = new LtrLinearLayoutDelegate(this, (byte) 0);
			}
		}
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		// Each override initializes first because it may be invoked from the superclass
		// constructor, before the constructor body has set the delegate.
		initDelegate(getContext());
		// -1 means append; the RTL delegate turns it into index 0 for horizontal layouts.
		delegate.addView(child, -1, params);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		initDelegate(getContext());
		delegate.addView(child, index, params);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		initDelegate(getContext());
		delegate.setPadding(left, top, right, bottom);
	}

	@Override
	public void setGravity(int gravity) {
		initDelegate(getContext());
		delegate.setGravity(gravity);
	}

	// 델리게이트에서 LinearLayout 의 원래 메서드를 호출하기 위한 접근자
	static void superSetGravityRtl(RTLSupportLinearLayout layout, int gravity) {
		layout.callSuperSetGravity(gravity);
	}

	static void superSetPaddingRtl(RTLSupportLinearLayout layout, int left, int top, int right, int bottom) {
		layout.callSuperSetPadding(left, top, right, bottom);
	}

	static void superAddViewRtl(RTLSupportLinearLayout layout, View child, int index, ViewGroup.LayoutParams params) {
		layout.callSuperAddView(child, index, params);
	}

	static void superSetGravityLtr(RTLSupportLinearLayout layout, int gravity) {
		layout.callSuperSetGravity(gravity);
	}

	static void superSetPaddingLtr(RTLSupportLinearLayout layout, int left, int top, int right, int bottom) {
		layout.callSuperSetPadding(left, top, right, bottom);
	}

	static void superAddViewLtr(RTLSupportLinearLayout layout, View child, int index, ViewGroup.LayoutParams params) {
		layout.callSuperAddView(child, index, params);
	}

	/**
	 * Uses super to skip this class's override, which would otherwise send the call back to the
	 * delegate.
	 */
	private void callSuperSetGravity(int gravity) {
		super.setGravity(gravity);
	}

	private void callSuperSetPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
	}

	private void callSuperAddView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

}
