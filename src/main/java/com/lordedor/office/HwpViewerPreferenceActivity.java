/*
 * Builds the HWP viewer settings screen from R.xml.preferences_hwp_viewer and adds a debug
 * category when the build resource enables it. On Honeycomb and later it also removes the
 * fullscreen option and turns on Up navigation, which onOptionsItemSelected answers by finishing
 * the activity. The window is set fullscreen on every version.
 */
package com.lordedor.office;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;

import kr.co.lordedor.hancomviewer.viewer.R;

public class HwpViewerPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView lv = getListView();
        lv.setSelector(R.drawable.actionbar_item_bg);
        addPreferencesFromResource(R.xml.preferences_hwp_viewer);
        // The debug checkbox is added in code rather than XML, so it exists only when
        // R.bool.build_config_enable_debug_pref is true. Its checked state is persisted under the
        // key enable_debug.
        if (getResources().getBoolean(R.bool.build_config_enable_debug_pref)) {
        	PreferenceScreen preferenceScreen = this.getPreferenceScreen();
        	PreferenceCategory category = new PreferenceCategory(this);
        	category.setTitle("Debug Settings");
        	preferenceScreen.addPreference(category);
        	
        	CheckBoxPreference cbp = new CheckBoxPreference(this);
        	cbp.setTitle("Enable debug");
        	cbp.setKey("enable_debug");
        	category.addPreference(cbp);
        }
        
        // Honeycomb and later: drop the fullscreen option and show Up in the action bar.
       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            
            PreferenceScreen screen = getPreferenceScreen();
			
			Preference pref = findPreference("lordedor_viewer_use_fullscreen");
			
			// Either lookup can return null, for example when the XML defines no such key, and
			// removal is skipped in that case.
			if (screen != null && pref != null) {
				screen.removePreference(pref);
			}
            
            ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
			}
	    }

        // These window flags are applied on every SDK level, not only inside the Honeycomb branch.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
