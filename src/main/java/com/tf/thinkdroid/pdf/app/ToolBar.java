/*
 * A toolbar inflated from a layout that starts hidden and fades in or out over 500 ms. A sticky
 * show on a bar that is already visible restarts a 3-second auto-hide message on its handler.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

public class ToolBar extends RelativeLayout {
	ToolBarHandler hideHandler = new ToolBarHandler(this);
	public ZoomControls zoomControls;


	public ToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		inflater.inflate(R.layout.tfp_toolbar, this, true);
		this.zoomControls = (ZoomControls) this.findViewById(R.id.tfp_zoom_controls);
		// Starts hidden.
		this.setVisibility(View.GONE);
	}

	/**
	 * show(true) on a visible bar only cancels the current animation and restarts the 3-second
	 * hide timer. show(false) on a hidden bar does nothing. Otherwise the bar fades from 0 to 1
	 * for sticky and from 1 to 0 if not.
	 */
	public void show(boolean sticky) {
		if (sticky) {
			this.hideHandler.removeMessages(1);
			if (this.isShown()) {
				this.clearAnimation();
				this.hideHandler.sendEmptyMessageDelayed(1, 3000L);
				return;
			}
		} else if (!this.isShown()) {
			return;
		}

		AlphaAnimation anim = new AlphaAnimation(sticky ? 0.0F : 1.0F, sticky ? 1.0F : 0.0F);
		anim.setAnimationListener(new ToolBar$FadeAnimationListener(this, sticky));
		this.setVisibility(View.VISIBLE);
		anim.setDuration(500L);
		anim.startNow();
		this.startAnimation(anim);
	}
}
