/*
 * Builds an "about" screen as a preference list from the pref_about XML. The launching intent can
 * pass optional extras: "theme" (a style id), "iconid" (a drawable id) and "title" (a string id).
 * onCreate applies these, fills in the build number, removes several entries from the root screen
 * and wires click handlers for the open-source license and contact entries. Pressing Home sets the
 * result code to android.R.id.home, and onActivityResult passes the same code on from a child
 * screen, so a stack of screens can close together.
 */
package com.tf.thinkdroid.common.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.WindowManager;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.ProductUtils;

/**
 * 제품 정보 액티비티
 */
public class AboutActivity extends PreferenceActivity {
    PreferenceActivity activity;

    private final long delayMillis = 500;
    private long lastTime = 0;

    /**
     * Both hold -1 until the matching extra is present, so -1 means the caller passed no theme or
     * icon.
     */
    private int themeId = -1;
    private int iconId = -1;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        // 타이틀 액션바 설정
        Bundle bundle = getIntent().getExtras();
        // The theme must be set before super.onCreate so that the window and the preference views
        // are built with it; views that already exist are not restyled by a later setTheme.
        if (bundle != null && bundle.containsKey("theme")){
            int id = bundle.getInt("theme");
            setTheme(id);
            themeId = id;
        }

        super.onCreate(savedInstanceState);

        // HoneyComb 이상 버전이면 액션바를 설정한다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            final ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);

            if (bundle != null && bundle.containsKey("iconid")){
                actionBar.setIcon(bundle.getInt("iconid"));
                iconId = bundle.getInt("iconid");
            }

            if (bundle != null && bundle.containsKey("title")){
                // The "title" extra is a string resource id, not text; it is resolved and passed
                // as the argument to the about_title format string.
                actionBar.setTitle(getResources().getString(R.string.about_title,getResources().getString(bundle.getInt("title"))));
            }
        }

        activity = this;

        // The preferences must be inflated before the findPreference lookups below, which would
        // otherwise find nothing.
        addPreferencesFromResource(R.xml.pref_about);

        // 빌드 정보
        Preference buildNumber = findPreference("pref_build_num");
        buildNumber.setSummary(ProductUtils.getVersionName(this));

        // This static flag decides below whether the contact entry is removed or given a mail
        // handler.
        boolean sdkMode = LordedorActivity.mSDKMode;

        //라이선스 안보이도록
        PreferenceScreen licenseScreen = getPreferenceScreen();
        licenseScreen.removePreference(licenseScreen.findPreference("pref_license"));

        // 라이선스 보기
        Preference opensourceLicense = findPreference("pref_opensource_license");
        opensourceLicense.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

            public boolean onPreferenceClick(Preference preference) {
                // 오픈소스 라이선스를 보여주기 위한 코드
                Intent i = IntentUtils.createLicenseListIntent(AboutActivity.this);
                IntentUtils.startActivityIfResolvable(AboutActivity.this, i);
                // Returning true marks the click as handled, so the preference does no further
                // default processing.
                return true;
            }});

        // 문의하기
        if (sdkMode) {
        	// 문의하기 비활성화
        	PreferenceScreen preferenceScreen = getPreferenceScreen();
        	preferenceScreen.removePreference(preferenceScreen.findPreference("pref_contact_us"));
        } else {
	        Preference contactUs = findPreference("pref_contact_us");
	        contactUs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	            public boolean onPreferenceClick(Preference preference) {
	                // 디바이스 정보
	                Uri uri = Uri.parse(getString(R.string.cs_mail_address));
	                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
	                String bodyText = null;
	                try {
	                    StringBuilder builder = new StringBuilder();
	                    // The body layout is the mail title, four blank lines for the user's own
	                    // text, then the message, Android release, device model and app version,
	                    // each on its own line.
	                    builder.append(getString(R.string.cs_mail_title)).append("\n\n\n\n\n");
	                    builder.append(getString(R.string.cs_mail_message)).append("\n\n");
	                    builder.append(getString(R.string.cs_mail_android_version)).append(android.os.Build.VERSION.RELEASE).append("\n");
	                    builder.append(getString(R.string.cs_mail_platform)).append(android.os.Build.MODEL).append("\n");
	                    // getPackageInfo can throw NameNotFoundException; the catch then leaves
	                    // bodyText null, and the mail opens with a null EXTRA_TEXT.
	                    String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	                    builder.append(getString(R.string.cs_mail_app_version)).append(versionName);

	                    bodyText = builder.toString();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }

	                it.putExtra(Intent.EXTRA_TEXT, bodyText);
	                startActivity(it);
	                return true;
	            }
	        });
        }

        // 꾸며주기
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // Each entry is removed from the root screen by looking it up there, so only entries that
        // are direct children of the root are affected.
        preferenceScreen.removePreference(preferenceScreen.findPreference("pref_about"));
        // 삭제시킬 항목들
        preferenceScreen.removePreference(preferenceScreen.findPreference("pref_support"));
        preferenceScreen.removePreference(preferenceScreen.findPreference("pref_terms"));
        preferenceScreen.removePreference(preferenceScreen.findPreference("pref_privacy"));
        preferenceScreen.removePreference(preferenceScreen.findPreference("pref_ack"));

        // Preference 아이템에 이벤트 시 셀렉터 이미지 설정
        getListView().setSelector(R.drawable.actionbar_item_bg);
        
        // 전체 화면으로 설정
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_IN_SCREEN is cleared at the same
        // time.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
		{
			// The result code android.R.id.home, rather than RESULT_OK, lets the caller tell an
			// up-navigation apart from an ordinary close.
			this.setResult(android.R.id.home);
			this.finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the home code is passed on; any other result from a child leaves this activity's
		// result unchanged.
		if (resultCode == android.R.id.home) {
			setResult(resultCode);
		}
	}
}
