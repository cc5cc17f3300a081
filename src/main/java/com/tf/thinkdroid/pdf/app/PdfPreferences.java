/*
 * Static getters and setters over the app's default SharedPreferences for viewer settings. These
 * cover scroll mode, comment visibility, sticky note color, and the colors and widths for drawing,
 * freehand and text boxes. Each getter falls back to a built-in default when its key is absent.
 * Each setter writes one key with commit, which saves synchronously on the calling thread. A
 * getter and its setter must name the same tfp_ key, or stored values are never read back.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

public final class PdfPreferences {
	/**
	 * The default is "cont", or "vert" when the com.seltatec.viewmodepolicy system property equals
	 * "perpage" ignoring case. A stored tfp_page_scrolling value wins over both.
	 */
	public static String getScrollMode(Context c) {
		String scroll = "cont";
		String vm = System.getProperty("com.seltatec.viewmodepolicy", "continuous");
		if (vm.equalsIgnoreCase("perpage")) {
			scroll = "vert";
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getString("tfp_page_scrolling", scroll);
	}
	
	public static void setScrollMode(Context c, String s) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		// commit returns a success flag, which every setter here ignores.
		prefs.edit().putString("tfp_page_scrolling", s).commit();
	}
	
	/**
	 * Comments are shown by default until a false value is stored.
	 */
	public static boolean isShowComments(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getBoolean("tfp_show_comments", true);
	}
	
	public static void setShowComments(Context c, boolean b) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		prefs.edit().putBoolean("tfp_show_comments", b).commit();
	}
	
	/**
	 * Only a setter exists in this class; no method here reads tfp_sticky_note_color back.
	 */
	public static void setStickyNoteColor(Context c, int color) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		prefs.edit().putInt("tfp_sticky_note_color", color).commit();
	}
	
	/**
	 * Drawing defaults to blue, as freehand does.
	 */
	public static int getDrawingColor(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getInt("tfp_drawing_color", Color.BLUE);
	}
	
	public static void setDrawingColor(Context c, int i) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		prefs.edit().putInt("tfp_drawing_color", i).commit();
	}
	
	public static float getDrawingWidth(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Float.valueOf(3) unboxes to the default 3.0; freehand defaults to 2.0 and the text box
		// border to 5.0.
		return prefs.getFloat("tfp_drawing_width", Float.valueOf(3));
	}
	
	public static void setDrawingWidth(Context c, float f) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		prefs.edit().putFloat("tfp_drawing_width", f).commit();
	}
	
	public static int getFreehandColor(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getInt("tfp_freehand_color", Color.BLUE);
	}
	
	public static void setFreehandColor(Context c, int i) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		prefs.edit().putInt("tfp_freehand_color", i).commit();
	}
	
	public static float getFreehandWidth(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getFloat("tfp_freehand_width", Float.valueOf(2));
	}
	
	public static void setFreehandWidth(Context c, float f) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		prefs.edit().putFloat("tfp_freehand_width", f).commit();
	}
	
	/**
	 * Text boxes default to red text on a white fill.
	 */
	public static int getTextBoxTextColor(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getInt("tfp_text_box_text_color", Color.RED);
	}
	
	public static void setTextBoxTextColor(Context c, int i) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		prefs.edit().putInt("tfp_text_box_text_color", i).commit();
	}
	
	public static int getTextBoxFillColor(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getInt("tfp_text_box_fill_color", Color.WHITE);
	}
	
	public static void setTextBoxFillColor(Context c, int i) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		prefs.edit().putInt("tfp_text_box_fill_color", i).commit();
	}
	
	public static float getTextBoxBorderWidth(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getFloat("tfp_text_box_border_width", Float.valueOf(5));
	}
	
	public static void setTextBoxBorderWidth(Context c, float f) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		prefs.edit().putFloat("tfp_text_box_border_width", f).commit();
	}
}
