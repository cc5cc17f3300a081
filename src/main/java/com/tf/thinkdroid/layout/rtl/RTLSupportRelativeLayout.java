/*
 * Provides a RelativeLayout that sends every addView with an index and params through an RTL or
 * LTR delegate, chosen in the constructor from ActivityUtils.isRtl. Static accessors let a
 * delegate fetch the default layout params and finish the add with the plain RelativeLayout code.
 */
package com.tf.thinkdroid.layout.rtl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.common.util.ActivityUtils;

/**
 * The delegate is picked by isRtl only after super() returns.
 */
public class RTLSupportRelativeLayout extends RelativeLayout {

	/**
	 * The null initializer runs after super() returns; the constructor body then assigns the real
	 * delegate.
	 */
	private RelativeLayoutDelegate delegate = null;

	public RTLSupportRelativeLayout(Context context) {
		super(context);
		// RTL
		if (ActivityUtils.isRtl(context)) {
			delegate = new RTLRelativeLayoutDelegate(this, (byte) 0);
		}
		// LTR
		else {
			delegate = new LtrRelativeLayoutDelegate(this, (byte) 0);
		}
	}

	public RTLSupportRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RTLSupportRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// RTL
		if (ActivityUtils.isRtl(context)) {
			delegate = new RTLRelativeLayoutDelegate(this, (byte) 0);
		}
		// LTR
		else {
			delegate = new LtrRelativeLayoutDelegate(this, (byte) 0);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// ViewGroup's shorter addView overloads end up in this three-argument form, so children
		// added in any of those ways pass through the delegate.
		delegate.addView(child, index, params);
	}

	// 델리게이트에서 RelativeLayout 의 원래 addView()를 호출하기 위한 접근자
	static void superAddViewRtl(RTLSupportRelativeLayout layout, View child, int index, ViewGroup.LayoutParams params) {
		layout.callSuperAddView(child, index, params);
	}

	static void superAddViewLtr(RTLSupportRelativeLayout layout, View child, int index, ViewGroup.LayoutParams params) {
		layout.callSuperAddView(child, index, params);
	}

	// 델리게이트에서 기본 LayoutParams 를 얻기 위한 접근자
	static ViewGroup.LayoutParams defaultLayoutParams(RTLSupportRelativeLayout layout) {
		// generateDefaultLayoutParams is protected; this accessor exposes it to the delegates in
		// this package.
		return layout.generateDefaultLayoutParams();
	}

	private void callSuperAddView(View child, int index, ViewGroup.LayoutParams params) {
		// Goes through super so the add does not re-enter this class's override and the delegate.
		super.addView(child, index, params);
	}

}
