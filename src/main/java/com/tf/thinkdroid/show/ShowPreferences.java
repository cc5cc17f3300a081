/*
 * Preference screen for the viewer, built in code. It holds one category followed by three check
 * boxes whose keys are the same strings the static accessors below read and write in the default
 * SharedPreferences, so the screen and the accessors share storage. Default values set on the
 * check boxes match the defaults the getters pass, so both agree before anything is saved. Other
 * getters read keys taken from string resources. The activity finishes when the action bar's home
 * item is pressed.
 */
package com.tf.thinkdroid.show;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.WindowManager;

import com.tf.thinkdroid.common.preference.TFCheckBoxPreference;
import com.tf.thinkdroid.show.common.R;

public class ShowPreferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getBooleanExtra("SDKMode", false);
        getIntent().getIntExtra("remaindDays", 1);
        Resources res = getResources();
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        
        Context ctx = this;
        PreferenceCategory category_show = new PreferenceCategory(ctx);
        category_show.setTitle(res.getString(R.string.show_label_category_view));
        root.addPreference(category_show);
        
        TFCheckBoxPreference showHiddenSlides = new TFCheckBoxPreference(ctx);
        // No default is set here, so the box starts unchecked, matching the false default that
        // getShowHiddenSlides uses.
        Preference showHiddenSlidesPref = configurePreference(
                showHiddenSlides,
                "show.showHiddenSlides",
                res.getString(R.string.show_label_show_hidden_slides),
                res.getString(R.string.show_desc_show_hidden_slides));
        root.addPreference(showHiddenSlidesPref);
        
        TFCheckBoxPreference showInkAnnotations = new TFCheckBoxPreference(ctx);
        Preference showInkAnnotationsPref = configurePreference(
                showInkAnnotations,
                "show.showInkAnnotations",
                res.getString(R.string.show_label_show_ink_annotations),
                res.getString(R.string.show_desc_show_ink_annotations));
        // true here matches getShowInkAnnotations' default, so the box and the getter agree until
        // the user changes it.
        showInkAnnotationsPref.setDefaultValue(true);
        root.addPreference(showInkAnnotationsPref);
        
        TFCheckBoxPreference showAllComments = new TFCheckBoxPreference(ctx);
        Preference showAllCommentsPref = configurePreference(
                showAllComments,
                "show.showAllComments",
                res.getString(R.string.show_label_show_all_comments),
                res.getString(R.string.show_desc_show_all_comments));
        showAllCommentsPref.setDefaultValue(true);
        root.addPreference(showAllCommentsPref);
        
        setPreferenceScreen(root);
        // The comparison is strict, so devices running HONEYCOMB itself skip this block; the up
        // arrow it enables is handled in onOptionsItemSelected.
        if(android.os.Build.VERSION_CODES.HONEYCOMB < Build.VERSION.SDK_INT){
        	if ( this.getActionBar() != null ){
	        	this.getActionBar().setDisplayHomeAsUpEnabled(true);
	        	this.getActionBar().setDisplayShowTitleEnabled(true);
        	}
        }
        
        getListView().setSelector(R.drawable.actionbar_item_bg);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    /**
     * Returns the same object it was given, so the caller can add it to the screen directly.
     */
    private static Preference configurePreference(Preference preference,
                                                  String key,
                                                  String title,
                                                  String summary) {
        preference.setKey(key);
        preference.setTitle(title);
        preference.setSummary(summary);
        return preference;
    }
    
    public static int getTransitionType(Context context) {
    	// The value is stored as a string with default "1"; parsing turns "3" into 3, and any text
    	// that is not an integer, such as "abc", falls back to 1.
    	String type = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.show_pref_transition_type), "1");
    	int value = 1;
    	try {
    		value = Integer.parseInt(type);
    	}catch (NumberFormatException e){
    		value = 1;
    	}
    	return value;
    }

    public static Boolean getCreateBackupCopy(Context context) {
        return getBooleanPrefById(context, R.string.show_pref_create_backup_copy, false);
    }

    /**
     * These key strings must stay identical to those given in onCreate, or the screen and the
     * getter read different entries.
     */
    public static Boolean getShowHiddenSlides(Context context) {
        return getBooleanPref(context, "show.showHiddenSlides", false);
    }
    
    public static Boolean getShowInkAnnotations(Context context) {
        return getBooleanPref(context, "show.showInkAnnotations", true);
    }
    
    public static void setShowInkAnnotations(Context context, boolean value) {
        putBooleanPref(context, "show.showInkAnnotations", value);
    }
    
    public static Boolean getShowAllComments(Context context) {
        return getBooleanPref(context, "show.showAllComments", true);
    }
    public static void setShowAllComments(Context context, boolean value) {
        putBooleanPref(context, "show.showAllComments", value);
    }
    
    public static Boolean getShowDetectShapes(Context context) {
    	return getBooleanPrefById(context, R.string.show_pref_show_detect_shapes, false);
    }
    
    public static void setShowDetectShapes(Context context, boolean value) {
    	putBooleanPref(context, context.getString(R.string.show_pref_show_detect_shapes), value);
	}
    
    private static Boolean getBooleanPrefById(Context context, int preferenceId, boolean defaultValue) {
        return getBooleanPref(context, context.getString(preferenceId), false);
    }

    /**
     * getBoolean returns a primitive that is boxed on return, so these getters never yield null.
     */
    private static Boolean getBooleanPref(Context context, String preference, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(preference, defaultValue);
    }
    
    private static void putBooleanPref(Context context, String preference,boolean value){
    	SharedPreferences sp =  PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putBoolean(preference, value);
    	// commit writes synchronously and returns only when the write is done, so the setter
    	// blocks its caller until then.
    	editor.commit();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        // Only the home item is handled here; for any other id result stays false and the item is
        // passed on to the superclass.
        case android.R.id.home:
        	finish();
        	result = true;
        	break;
        }
        
        return result? result : super.onOptionsItemSelected(item);
    }

}
