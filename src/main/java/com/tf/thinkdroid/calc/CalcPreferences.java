/*
 * Builds the preference screen in code: a view category header followed by a checkbox that toggles
 * showing hidden sheets. isShowHiddenSheets lets other classes read that setting. The checkbox
 * writes under calc.showHiddenSheets in the default shared preferences, the same key and store the
 * static reader uses.
 */
package com.tf.thinkdroid.calc;

import android.content.Context;
import android.content.Intent;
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

import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.preference.TFCheckBoxPreference;

/**
 * A preferences activity for Calc.
 */
public class CalcPreferences extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        boolean isBackupEnable = intent.getBooleanExtra("BackupEnable", true);
        // SDKMode defaults to false, so a plain launch gets the action bar's up button on newer
        // API levels.
        boolean isSdkMode = intent.getBooleanExtra("SDKMode", false);
        int remainedDays = intent.getIntExtra("remaindDays", 1);
    
        Resources res = getResources();
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        
        PreferenceCategory sheetCategory = new PreferenceCategory(this);
        sheetCategory.setTitle(res.getString(R.string.view));
        root.addPreference(sheetCategory);
        
        String key = "calc.showHiddenSheets";
        String title = res.getString(R.string.calc_show_hidden_sheets);
        String summary = res.getString(R.string.calc_msg_shows_hidden_sheets);
        Preference preference = new TFCheckBoxPreference(this);
        preference.setKey(key);
        preference.setTitle(title);
        preference.setSummary(summary);
        // The checkbox is added to the root screen after the category, so the category shows as a
        // header above it.
        root.addPreference(preference);
        
        // The up button needs an API level above Honeycomb and an action bar; SDK mode never shows
        // it.
        if(!isSdkMode && Build.VERSION_CODES.HONEYCOMB < Build.VERSION.SDK_INT && getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowTitleEnabled(true);
        }
             
        this.setPreferenceScreen(root);
        this.getListView().setSelector(R.drawable.actionbar_item_bg);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    /** @{inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId())
        {
            // Home, reached through the up button, closes the screen; every other item goes to the
            // superclass.
            case android.R.id.home:
                finish();
                return true;

            default:
                break;
        }
        
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the setting with false as default, so hidden sheets stay hidden until the box is
     * checked.
     */
    public static boolean isShowHiddenSheets(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("calc.showHiddenSheets", false);
    }
    
}
