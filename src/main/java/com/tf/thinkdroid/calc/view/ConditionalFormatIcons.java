/*
 * Turns a conditional-format icon-set number and an icon position into a bitmap from the app's
 * drawable resources. getIconBitmap picks one resource-id array by set number, and loadIconBitmap
 * indexes into it. A set number outside 0 to 19, a position outside the chosen array, or a
 * drawable that is not a bitmap gives null.
 */
package com.tf.thinkdroid.calc.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.calc.viewer.R;

public final class ConditionalFormatIcons {
	/**
	 * Each array lists one set's icons by position, starting at 0. Sets 0 to 7 hold three icons,
	 * so for set 2 position 0 is the red flag and position 2 the green one.
	 */
	private static int[] arrowDownIcons = { 
		R.drawable.cf_icon_arrow_down, R.drawable.cf_icon_arrow_right, R.drawable.cf_icon_arrow_up };
    private static int[] grayArrowIcons = { 
    	R.drawable.cf_icon_arrow_gray_down, R.drawable.cf_icon_arrow_gray_right, R.drawable.cf_icon_arrow_gray_up};
    private static int[] flagIcons = { 
    	R.drawable.cf_icon_flag_red, R.drawable.cf_icon_flag_yellow, R.drawable.cf_icon_flag_green };
    private static int[] trafficLightIcons = { 
    	R.drawable.cf_icon_traffic_light_circle_red, R.drawable.cf_icon_traffic_light_circle_yellow, R.drawable.cf_icon_shape_circle_green };
    private static int[] trafficLight2Icons = { 
    	R.drawable.cf_icon_traffic_light_2_red, R.drawable.cf_icon_traffic_light_2_yellow, R.drawable.cf_icon_traffic_light_2_green };
    private static int[] signIcons = { 
    	R.drawable.cf_icon_sign_diamond_red, R.drawable.cf_icon_sign_triangle_yellow, R.drawable.cf_icon_shape_circle_green };
    private static int[] symbol1Icons = { 
    	R.drawable.cf_icon_symbol1_cross, R.drawable.cf_icon_symbol1_exclamation, R.drawable.cf_icon_symbol1_check };
    private static int[] symbol2Icons = { 
    	R.drawable.cf_icon_symbol2_cross, R.drawable.cf_icon_symbol2_exclamation, R.drawable.cf_icon_symbol2_check };
    /**
     * Sets 8 to 12 hold four icons. arrow4Icons reuses the plain down and up arrows of set 0 at
     * its two ends.
     */
    private static int[] arrow4Icons = { 
    	R.drawable.cf_icon_arrow_down, R.drawable.cf_icon_arrow_diag_down, R.drawable.cf_icon_arrow_diag_up, R.drawable.cf_icon_arrow_up };
    private static int[] grayArrow4Icons = { 
    	R.drawable.cf_icon_arrow_gray_down, R.drawable.cf_icon_arrow_gray_diag_down, R.drawable.cf_icon_arrow_gray_diag_up, R.drawable.cf_icon_arrow_gray_up };
    private static int[] redToBlackIcons = { R.drawable.cf_icon_red_to_black_black, R.drawable.cf_icon_red_to_black_gray, R.drawable.cf_icon_red_to_black_light_red, R.drawable.cf_icon_red_to_black_red };
    private static int[] ratingIcons = { R.drawable.cf_icon_rating_1, R.drawable.cf_icon_rating_2, R.drawable.cf_icon_rating_3, R.drawable.cf_icon_rating_4 };
    /**
     * The last three entries here are exactly the entries of trafficLightIcons, with a black
     * circle added at position 0.
     */
    private static int[] trafficLight4Icons = { 
    	R.drawable.cf_icon_traffic_light_circle_black, R.drawable.cf_icon_traffic_light_circle_red, R.drawable.cf_icon_traffic_light_circle_yellow, R.drawable.cf_icon_shape_circle_green };
    /**
     * Sets 13 to 16 hold five icons. rating5Icons puts cf_icon_rating_0 before the four icons used
     * by set 11.
     */
    private static int[] arrow5Icons = {
    	R.drawable.cf_icon_arrow_down, R.drawable.cf_icon_arrow_diag_down, R.drawable.cf_icon_arrow_right, R.drawable.cf_icon_arrow_diag_up, R.drawable.cf_icon_arrow_up };
    private static int[] grayArrow5Icons = {
    	R.drawable.cf_icon_arrow_gray_down, R.drawable.cf_icon_arrow_gray_diag_down, R.drawable.cf_icon_arrow_gray_right, 
    	R.drawable.cf_icon_arrow_gray_diag_up, R.drawable.cf_icon_arrow_gray_up };
    private static int[] rating5Icons = { 
    	R.drawable.cf_icon_rating_0, R.drawable.cf_icon_rating_1, R.drawable.cf_icon_rating_2, R.drawable.cf_icon_rating_3, R.drawable.cf_icon_rating_4 };
    private static int[] quarterIcons = { 
    	R.drawable.cf_icon_quarter_0, R.drawable.cf_icon_quarter_1, R.drawable.cf_icon_quarter_2, R.drawable.cf_icon_quarter_3, R.drawable.cf_icon_quarter_4 };
    /**
     * The last three sets do not follow the size grouping: stars and triangles have three icons,
     * boxes five.
     */
    private static int[] starIcons = { R.drawable.cf_icon_star_empty, R.drawable.cf_icon_star_half, R.drawable.cf_icon_star_full };
    private static int[] triangleIcons = { R.drawable.cf_icon_triangle_down, R.drawable.cf_icon_triangle_flat, R.drawable.cf_icon_triangle_up };
    private static int[] boxIcons = { R.drawable.cf_icon_box_0, R.drawable.cf_icon_box_1, R.drawable.cf_icon_box_2, R.drawable.cf_icon_box_3, R.drawable.cf_icon_box_4 };
	
    /**
     * Example: set 13, position 2 selects arrow5Icons[2], the right arrow. Set 20 matches no case
     * and returns null without touching resources.
     */
    public static Bitmap getIconBitmap(Resources r, int iconSetId, int iconId) {
    	Bitmap result = null;
    	
    	switch(iconSetId) {
    	case 0:		result = loadIconBitmap(r, arrowDownIcons, iconId);			break;
    	case 1:		result = loadIconBitmap(r, grayArrowIcons, iconId);			break;
    	case 2:		result = loadIconBitmap(r, flagIcons, iconId);				break;
    	case 3:		result = loadIconBitmap(r, trafficLightIcons, iconId);		break;
    	case 4:		result = loadIconBitmap(r, trafficLight2Icons, iconId);		break;
    	case 5:		result = loadIconBitmap(r, signIcons, iconId);				break;
    	case 6:		result = loadIconBitmap(r, symbol1Icons, iconId);			break;
    	case 7:		result = loadIconBitmap(r, symbol2Icons, iconId);			break;
    	case 8:		result = loadIconBitmap(r, arrow4Icons, iconId);			break;
    	case 9:		result = loadIconBitmap(r, grayArrow4Icons, iconId);		break;
    	case 10:	result = loadIconBitmap(r, redToBlackIcons, iconId);		break;
    	case 11:	result = loadIconBitmap(r, ratingIcons, iconId);			break;
    	case 12:	result = loadIconBitmap(r, trafficLight4Icons, iconId);		break;
    	case 13:	result = loadIconBitmap(r, arrow5Icons, iconId);			break;
    	case 14:	result = loadIconBitmap(r, grayArrow5Icons, iconId);		break;
    	case 15:	result = loadIconBitmap(r, rating5Icons, iconId);			break;
    	case 16:	result = loadIconBitmap(r, quarterIcons, iconId);			break;
    	case 17:	result = loadIconBitmap(r, starIcons, iconId);				break;
    	case 18:	result = loadIconBitmap(r, triangleIcons, iconId);			break;
    	case 19:	result = loadIconBitmap(r, boxIcons, iconId);				break;
    	}
    	
    	return result;
    }
    /**
     * The position is checked against the chosen array's own length, so valid positions depend on
     * the set. Position 3 works for set 8 but returns null for set 0.
     */
    private static Bitmap loadIconBitmap(Resources r, int[] icons, int iconId) {
    	Bitmap icon;
    	
    	if(iconId < 0 || iconId >= icons.length) {
    		return null;
    	}
    	
    	Drawable d = r.getDrawable(icons[iconId]);
    	
    	if(d instanceof BitmapDrawable) {
    		icon = ((BitmapDrawable) d).getBitmap();
    	}
    	else
    		icon = null;
    	
    	return icon;
    }
}
