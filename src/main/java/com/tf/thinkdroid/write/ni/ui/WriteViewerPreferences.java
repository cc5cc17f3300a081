/*
 * Settings screen for the write viewer, built in code. onCreate calls initialize, which creates a
 * root screen holding a view category with one checkbox bound to SHOW_COMMENT; the string
 * constants serve as SharedPreferences keys. The two addPreference helpers create or accept a
 * Preference, set its key, title, summary, enabled state and default, then attach it to a group.
 * The dialog from createSelectLanguageDialog stores the dictionary language under
 * DICTIONARY_LANGUAGE and then calls initialize again to rebuild the screen.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.WindowManager;

import com.tf.common.i18n.LocaleProvider;
import com.tf.thinkdroid.common.widget.wiktionary.IDicContentHelper;
import com.tf.thinkdroid.write.ni.R;

public class WriteViewerPreferences extends PreferenceActivity {
    
    /**
     * Key for the chosen dictionary language, written as Languages.toString() and read back with
     * Languages.valueOf.
     */
    public static final String DICTIONARY_LANGUAGE      = "write_pref_key_dictionary_language";
    public static final String FULLSCREEN               = "write_pref_key_fullscreen";
    public static final String DISPLAY_MODE             = "write_pref_key_display_mode";
    public static final String FLOW_VIEW                = "write_pref_key_flow_view";
    public static final String SHOW_SCROLLING_TOOLS     = "write_pref_key_show_scrolling_tools";
    public static final String SHOW_SMART_ZOOM          = "write_pref_key_show_smart_zoom";
    public static final String CREATE_BACKUP            = "write_pref_key_create_backup";
    
    public static final String AUTO_SAVE                = "write_pref_key_auto_save";
    public static final String IDLETIME_AUTO_SAVE       = "write_pref_key_idle_time_auto_save";
    public static final String ALWAYS_AUTO_SAVE         = "write_pref_key_always_auto_save";
    
    public static final String SHOW_BOOK_MARKS          = "write_pref_key_show_book_marks";
    public static final String SHOW_ALL_MARKS         = "write_pref_key_show_all_marks";
    public static final String SHOW_DETECT_SHAPES        = "write_pref_show_detect_shapes";
    public static final String SHOW_PICTURE_PLACEHOLDERS ="write_pref_key_show_picture_placeholders";
    public static final String SHOW_COMMENT             = "write_pref_key_show_comment";
    public static final String BUILD_NUMBER             = "write_pref_key_build_number";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();

        // The action bar calls need API level 11 (HONEYCOMB) and a present action bar; the up
        // arrow they enable is handled in onOptionsItemSelected.
        if (android.os.Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT && getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowTitleEnabled(true);
        }
        // set list selector
        getListView().setSelector(R.drawable.actionbar_item_bg);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    /** Initializes the values. */
    protected void initialize() {
        // A new root is built on each call, so calling initialize again replaces the whole screen
        // with fresh preferences.
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        
        Resources res = getResources();
        PreferenceCategory category = null;

        category = new PreferenceCategory(this);
        category.setTitle(res.getString(R.string.view));
        root.addPreference(category);
        // The stored SHOW_COMMENT value, or true when it is absent, is passed as the checkbox
        // default, so the default only matters while nothing is stored yet.
        boolean hasShapes  = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(SHOW_COMMENT, true);
        addPreference(category, SHOW_COMMENT, res.getString(R.string.show_all_comments),
                res.getString(R.string.show_or_hide_all_comments), true, true, hasShapes);
       setPreferenceScreen(root);
    }
    
    /**
     * Checkable entries become a CheckBoxPreference and the rest a plain Preference; a null
     * defaultValue leaves the default unset.
     */
    protected void addPreference(PreferenceGroup parent, String key, String title, String summary, boolean checkable,
            boolean enable, Object defaultValue) {

        Preference preference = null;
        if (checkable) {
            preference = new CheckBoxPreference(this);
        } else {
            preference = new Preference(this);
        }

        preference.setKey(key);
        preference.setTitle(title);
        preference.setSummary(summary);
        preference.setEnabled(enable);

        // The default is set before the preference joins its parent, which is when Android applies
        // it to a key with no stored value.
        if (defaultValue != null) {
            preference.setDefaultValue(defaultValue);
        }

        parent.addPreference(preference);
    }

    /**
     * Same steps as the other overload but for a caller-built preference, so the checkable flag
     * has no effect here.
     */
    protected void addPreference(PreferenceGroup parent, Preference preference, String key, String title,
            String summary, boolean checkable, boolean enable, Object defaultValue) {

        preference.setKey(key);
        preference.setTitle(title);
        preference.setSummary(summary);
        preference.setEnabled(enable);

        if (defaultValue != null) {
            preference.setDefaultValue(defaultValue);
        }

        parent.addPreference(preference);
    }
    
    protected void addDictionaryPreference(PreferenceScreen root, Resources res) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        IDicContentHelper.Languages lang;
        // With no stored choice, the language comes from the current locale through
        // Languages.parse. Otherwise the stored string goes through valueOf, which throws
        // IllegalArgumentException if it names no constant.
        if (preference.contains(DICTIONARY_LANGUAGE) == false) {
            lang = IDicContentHelper.Languages.parse(LocaleProvider.getLocale());
        } else {
            lang = IDicContentHelper.Languages.valueOf(preference.getString(DICTIONARY_LANGUAGE, IDicContentHelper.Languages.ENGLISH.toString()));
        }
        
        PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle(res.getString(R.string.dictionary));
        root.addPreference(category);
        
        WriteViewerPreferences$DictionaryPreference pref = new WriteViewerPreferences$DictionaryPreference(this, this);      
        // The summary shows the current language label, which is the English label for any
        // constant that convertLangEnumToStringId does not list.
        String summary = res.getString(convertLangEnumToStringId(lang));      
        addPreference(category, pref, DICTIONARY_LANGUAGE, res.getString(R.string.write_dictionary_select_language), summary, false, true, IDicContentHelper.Languages.ENGLISH.toString());
    }
    
    /**
     * Adds the given category to root, then a SHOW_ALL_MARKS checkbox that defaults to false.
     */
    protected void addShowEditMark(PreferenceScreen root, PreferenceCategory category, Resources res) {
        root.addPreference(category);
        
        addPreference(category, SHOW_ALL_MARKS, res.getString(R.string.write_show_all_marks),
                res.getString(R.string.write_msg_show_all_marks), true, true, false);
    }
    
    final AlertDialog createSelectLanguageDialog() {
        final Resources res = getResources();
        
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        dlgBuilder.setTitle(R.string.write_dictionary_select_language);
        // The labels follow the order of Languages.values(), one per constant.
        IDicContentHelper.Languages[] lang = IDicContentHelper.Languages.values();
        String[] langItems = new String[lang.length];
        for (int i = 0; i < lang.length; i++) {
            langItems[i] = res.getString(convertLangEnumToStringId(lang[i]));
        }
        dlgBuilder.setItems(langItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The clicked label is matched back to a constant by comparing it with each
                // language string in turn; if none matches, nothing is saved and the dialog just
                // closes.
                String item = ((AlertDialog) dialog).getListView().getItemAtPosition(which).toString();
                IDicContentHelper.Languages langs = null; 
                if (item.equals(res.getString(R.string.write_dictionary_english))) {
                    langs = IDicContentHelper.Languages.ENGLISH;
                } else if (item.equals(res.getString(R.string.write_dictionary_korean))) {
                    langs = IDicContentHelper.Languages.KOREAN;
                } else if (item.equals(res.getString(R.string.write_dictionary_japanese))) {
                    langs = IDicContentHelper.Languages.JAPANESE;
                } else if (item.equals(res.getString(R.string.write_dictionary_spanish))) {
                    langs = IDicContentHelper.Languages.SPANISH;
                } else if (item.equals(res.getString(R.string.write_dictionary_french))) {
                    langs = IDicContentHelper.Languages.FRENCH;
                } else if (item.equals(res.getString(R.string.write_dictionary_portuguese))) {
                    langs = IDicContentHelper.Languages.PORTUGUESE;
                } else if (item.equals(res.getString(R.string.write_dictionary_chinese))) {
                    langs = IDicContentHelper.Languages.CHINESE;
                }
                
                if (langs != null) {
                    SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putString(DICTIONARY_LANGUAGE, langs.toString());
                    // commit writes synchronously before initialize rebuilds the screen.
                    editor.commit();
                    initialize();
                }
                
                dialog.dismiss();
            }
        });
        return dlgBuilder.create();
    }
    
    /**
     * Maps each language to its label string; an unlisted constant falls back to the English
     * label, so picking it in the dialog would save ENGLISH.
     */
    private int convertLangEnumToStringId(IDicContentHelper.Languages lang) {
        switch (lang){
            case ENGLISH    : return R.string.write_dictionary_english; 
            case KOREAN     : return R.string.write_dictionary_korean;
            case JAPANESE   : return R.string.write_dictionary_japanese; 
            case SPANISH    : return R.string.write_dictionary_spanish; 
            case FRENCH     : return R.string.write_dictionary_french; 
            case PORTUGUESE : return R.string.write_dictionary_portuguese; 
            case CHINESE    : return R.string.write_dictionary_chinese; 
            default         : return R.string.write_dictionary_english;
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
        // The home/up item closes this screen; every other item goes to the superclass.
        case android.R.id.home: // home
            WriteViewerPreferences.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }        
}
