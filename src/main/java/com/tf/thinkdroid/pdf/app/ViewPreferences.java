/*
 * Offers static getters and setters for viewer settings kept in the app's default
 * SharedPreferences under keys prefixed with tfp_. Each setter writes one value and calls
 * commit(), which saves synchronously on the calling thread; its boolean result is ignored. Each
 * getter passes its own default for an absent key, so a matching getter and setter must use the
 * same key string. The scrolling-mode default also depends on a JVM system property.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class ViewPreferences {
    public static String getScrollingMode(Context context) {
        // The default comes from the system property. "perpage" in any letter case gives "vert";
        // any other value, or an unset property, which defaults to "continuous", keeps "cont".
        String scrolling = "cont", policy = System.getProperty("com.seltatec.viewmodepolicy", "continuous");
        if (policy.equalsIgnoreCase("perpage"))
            scrolling = "vert";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A value stored by setPageScrolling overrides the default derived from the property. Only
        // an absent key falls back to it.
        scrolling = prefs.getString("tfp_page_scrolling", scrolling);
        return scrolling;
    }

    public static void setDrawingWidth(Context context, float value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Stores any float as given, with no range check. getDrawingWidth returns 3.0 until this
        // has been called once.
        prefs.edit().putFloat("tfp_drawing_width", value).commit();
    }

    public static void setStickyNoteColor(Context context, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("tfp_sticky_note_color", value).commit();
    }

    public static void setPageScrolling(Context context, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("tfp_page_scrolling", value).commit();
    }

    public static void setShowComments(Context context, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("tfp_show_comments", value).commit();
    }

    public static void setFreehandWidth(Context context, float value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putFloat("tfp_freehand_width", value).commit();
    }

    public static void setDrawingColor(Context context, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("tfp_drawing_color", value).commit();
    }

    public static boolean getShowComments(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Comments are shown unless a false value has been stored with setShowComments.
        return prefs.getBoolean("tfp_show_comments", true);
    }

    public static int getDrawingColor(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is the ARGB int 0xFF0000FF, opaque blue. getFreehandColor uses the same
        // default, though under its own key.
        return prefs.getInt("tfp_drawing_color", 0xFF0000FF);
    }

    public static void setTextBoxBorderWidth(Context context, float value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putFloat("tfp_text_box_border_width", value).commit();
    }

    public static void setFreehandColor(Context context, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("tfp_freehand_color", value).commit();
    }

    public static float getDrawingWidth(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getFloat("tfp_drawing_width", 3.0f);
    }

    public static void setTextBoxTextColor(Context context, int color) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("tfp_text_box_text_color", color).commit();
    }

    public static int getFreehandColor(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("tfp_freehand_color", 0xFF0000FF);
    }

    public static void setTextBoxFillColor(Context context, int color) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("tfp_text_box_fill_color", color).commit();
    }

    public static float getFreehandWidth(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Freehand width defaults to 2.0, unlike the drawing width's 3.0, even though both colours
        // share one default.
        return prefs.getFloat("tfp_freehand_width", 2.0f);
    }

    public static int getTextBoxTextColor(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The text-box defaults are opaque red text (0xFFFF0000) on an opaque white fill
        // (0xFFFFFFFF) with a border width of 5.0.
        return prefs.getInt("tfp_text_box_text_color", 0xFFFF0000);
    }

    public static int getTextBoxFillColor(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("tfp_text_box_fill_color", 0xFFFFFFFF);
    }

    public static float getTextBoxBorderWidth(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getFloat("tfp_text_box_border_width", 5.0F);
    }
}
