/*
 * A render view that, when the window reports system insets, sets the sibling bottom bar's bottom
 * margin to the bottom inset and then runs the default handling. The parent must contain a view
 * with id tfp_bottom whose layout params are RelativeLayout params, or the lookup or cast fails.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.tf.base.DebugFlag;

public class TFRenderView extends RenderView {
	public TFRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		if (DebugFlag.isEnabled()) {
			Log.d("TFRenderView", "fitSystemWindows(" + insets + ")");
		}

		View layout = ((View) this.getParent()).findViewById(R.id.tfp_bottom);
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) layout.getLayoutParams();
		params.bottomMargin = insets.bottom;
		return super.fitSystemWindows(insets);
	}
}
