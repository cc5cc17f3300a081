/*
 * Holds shared visual resources for the popup views: a dimming color filter, a fixed tab color
 * palette, indicator drawables, and sizes read from dimension resources. Popup width and height
 * come from the screen's shorter side on normal screens and from fixed dp sizes on other screens.
 */
package com.tf.thinkdroid.spopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.DisplayMetrics;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.util.DeviceUtils;

/**
 * This class can manage resources of the spopup views.
 */
public final class SpopupResources {
	/**
	 * Multiplying by light gray darkens each color channel, which dims whatever drawable the
	 * filter is applied to.
	 */
	public static final ColorFilter grayFilter = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
	
	/**
	 * 31 colors in five groups: transparent plus ten default colors, then five shades each of
	 * blue, red, orange and green, each group running from light to dark.
	 */
	public static final int[] tabColors = {
		// Default
		Color.TRANSPARENT,
		Color.rgb(255, 255, 255), Color.rgb(49, 95, 151), Color.rgb(199, 82, 82), 
		Color.rgb(233, 174, 43), Color.rgb(105, 155, 55), Color.rgb(229, 229, 229), 
		Color.rgb(204, 204, 204), Color.rgb(153, 153, 153), Color.rgb(102, 102, 102), 
		Color.rgb(0, 0, 0),
		
		// Blue
		Color.rgb(229, 238, 248), Color.rgb(160, 188, 224), Color.rgb(67, 123, 193), 
		Color.rgb(34, 66, 105), Color.rgb(14, 28, 44),
		
		// Red
		Color.rgb(249, 236, 236), Color.rgb(232, 184, 184), Color.rgb(210, 114, 114), 
		Color.rgb(148, 48, 48), Color.rgb(62, 20, 20), 
		
		// Orange
		Color.rgb(253, 247, 232), Color.rgb(246, 222, 169), Color.rgb(237, 190, 84), 
		Color.rgb(175, 126, 18), Color.rgb(75, 54, 7),
		
		// Green
		Color.rgb(239, 247, 231), Color.rgb(195, 224, 164), Color.rgb(135, 192, 76), 
		Color.rgb(73, 108, 38), Color.rgb(31, 46, 16) 
	};
	
	public static int[] getIndicatorDrawables() {
		return new int[] {R.drawable.indicator1, R.drawable.indicator2};
	}
	
	public static float[] getScreenSize(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Returns {longer side, shorter side} in pixels whatever the orientation, so a 1080 by
			// 1920 portrait screen gives {1920, 1080}; it returns null when the context is not an
			// Activity.
			return new float[] {dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels, dm.heightPixels > dm.widthPixels ? dm.widthPixels : dm.heightPixels};
		}
		
		return null;
	}
	
	public static float getTabNameContainerMinHeight(Context context) {
		return (float) getDimensionPixelSize(context, R.dimen.spopup_tab_name_container_minimum_height);
	}
	
	public static float getSelectedTabNameTextSize(Context context) {
		return (float) getDimensionPixelSize(context, R.dimen.spopup_selected_tab_name_text_size);
	}
	
	public static float getIndicatorPadding(Context context) {
		return (float) getDimensionPixelSize(context, R.dimen.spopup_indicator_padding);
	}

	public static float getActionBarHeight(Context context) {
		return (float) getDimensionPixelSize(context, R.dimen.spopup_actionbar_height);
	}
	
	public static float getPopupWidth(Context context) {
		float[] size = getScreenSize(context);
		// On a normal screen the popup is as wide as the screen's shorter side, which needs an
		// Activity context because the size array is indexed without a null check.
		return DeviceUtils.isNormalScreen(context) ? size[1] : DeviceUtils.dpToPxFloat(context, 462);
	}
	
	public static float getPopupHeight(Context context) {
		float[] size = getScreenSize(context);
		// On a normal screen the height is the shorter side minus 25dp and two 40dp bars; at
		// density 2 a 720 pixel side gives 720 - 50 - 160 = 510.
		return DeviceUtils.isNormalScreen(context) ? size[1] - DeviceUtils.dpToPxFloat(context, 25) - DeviceUtils.dpToPx(context, 40) * 2 : DeviceUtils.dpToPxFloat(context, 460);
	}
	
	public static float getTabViewTopPadding(Context context) {
		return (float) getDimensionPixelSize(context, R.dimen.spopup_tab_view_top_padding);
	}
	
	public static float getTabViewTopPaddingNoTab(Context context) {
		return (float) getDimensionPixelSize(context, R.dimen.spopup_tab_view_top_padding_notab);
	}
	
	public static float getTabNameContainerHeight(Context context) {
		return (float) getDimensionPixelSize(context, R.dimen.spopup_tab_name_container_height);
	}
	
	public static float getTabButtonHeight(Context context) {
		return (float) getDimensionPixelSize(context, R.dimen.spopup_tab_button_height);
	}
	
	public static int getSelectedTabNameColor(Context context) {
		return context.getResources().getColor(R.color.s_tab_name_selected);
	}

	public static int getUnselectedTabNameColor(Context context) {
		return context.getResources().getColor(R.color.s_tab_name_unselected);
	}
	
	public static int getTabViewButtonPadding(Context context) {
		return getDimensionPixelSize(context, R.dimen.spopup_tab_view_button_padding);
	}
	
	private static int getDimensionPixelSize(Context context, int id) {
		// The float dimension is cast to int, so fractions are dropped: 10.7 pixels becomes 10,
		// while Resources.getDimensionPixelSize would round it to 11.
		return (int) context.getResources().getDimension(id);
	}
}
