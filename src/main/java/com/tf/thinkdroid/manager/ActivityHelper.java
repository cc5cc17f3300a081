/*
 * Opens the screens of the file manager. On phones each screen starts as an activity with its own
 * request code. On tablets (R.bool.isTablet) a fragment is placed in R.id.home_content under a
 * fixed tag, and nothing happens if that tag is already present. get() returns one shared
 * instance: it first tries a subclass loaded by name, and otherwise uses this class. Subclasses
 * can change the activities launched through the protected get…ActivityClass methods. Every
 * activity start goes through startActivity, which decides whether a slide animation is used.
 */
package com.tf.thinkdroid.manager;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.tf.thinkdroid.common.activity.AboutActivity;
import com.tf.thinkdroid.manager.activity.ManagerPreferenceActivity;
import com.tf.thinkdroid.manager.content.FavoriteActivity;
import com.tf.thinkdroid.manager.content.FavoriteFragment;
import com.tf.thinkdroid.manager.content.RecentActivity;
import com.tf.thinkdroid.manager.content.RecentFragment;
import com.tf.thinkdroid.manager.local.AllFilesActivity;
import com.tf.thinkdroid.manager.local.AllFilesFragment;
import com.tf.thinkdroid.manager.local.LocalActivity;
import com.tf.thinkdroid.manager.local.LocalFragment;
import com.tf.thinkdroid.manager.local.SearchActivity;
import com.tf.thinkdroid.manager.online.OfflineFragment;
import com.tf.thinkdroid.manager.online.OnlineActivity;
import com.tf.thinkdroid.manager.online.OnlineFragment;
import com.tf.thinkdroid.manager.online.OnlineServiceFactory;
import com.tf.thinkdroid.manager.online.SelectOnlineActivity;
import com.tf.thinkdroid.manager.online.ServiceManager;
import com.tf.thinkdroid.manager.util.ManagerUtils;
import com.tf.thinkdroid.manager.view.ViewPagerFragment;
import com.tf.thinkdroid.manager.viewer.R;

/**
 * 매니저의 각 화면을 실행한다.
 * 
 * 태블릿의 경우 Activity 대신 Fragment로 전환한다.
 */

public class ActivityHelper {
    /**
     * Preferences file name and key under which setInitDirPath stores the directory.
     */
    public static final String PREF_MANAGER_ACTIVITY_HELPER = "pref_manager_activity_helper";
    public static final String KEY_INIT_DIR_PATH = "key_init_dir_path";

    /**
     * Shared instance. setHelper can replace it; setting null makes the next get() choose again.
     */
    private static ActivityHelper mInstance;

    public static final void setHelper(ActivityHelper helper) {
        mInstance = helper;
    }

    public static ActivityHelper get() {
        if (mInstance == null) {
            // EditorActivityHelper가 없으면 기본 구현을 사용한다.
            try {
                // Any failure falls back to the base class: a missing class, a failed no-argument
                // construction, or a class that is not an ActivityHelper (ClassCastException).
                Class<?> clazz = Class.forName("com.tf.thinkdroid.manager.EditorActivityHelper");
                mInstance = (ActivityHelper)clazz.newInstance();
            } catch (Exception e) {
                mInstance = new ActivityHelper();
            }
        }
        return mInstance;
    }

    public void startActivity(final Activity from, Intent intent, int requestCode) {
        boolean isSoftKeyboardVisible = ManagerUtils.isSoftKeyboardVisible(from);
        boolean isWindowShifted = ManagerUtils.isWindowShifted(from);
        // The options-Bundle overload and ActivityOptions.makeCustomAnimation exist only from API
        // 16 (Jelly Bean), so older platforms use the plain call. A visible soft keyboard or a
        // shifted window also skips the animation.
        if (isSoftKeyboardVisible || isWindowShifted || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)) {
            from.startActivityForResult(intent, requestCode);
        } else {
            from.startActivityForResult(intent, requestCode, ActivityOptions
                    .makeCustomAnimation(from, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
        }
    }

    public void startActivity(final Fragment from, Intent intent, int requestCode) {
        boolean isSoftKeyboardVisible = ManagerUtils.isSoftKeyboardVisible(from.getActivity());
        boolean isWindowShifted = ManagerUtils.isWindowShifted(from.getActivity());
        if (isSoftKeyboardVisible || isWindowShifted || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)) {
            // Starting from the fragment sends the result to the fragment's own onActivityResult,
            // not to its activity's.
            from.startActivityForResult(intent, requestCode);
        } else {
            from.startActivityForResult(intent, requestCode, ActivityOptions.makeCustomAnimation(from.getActivity(),
                    R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
        }
    }

    public boolean launchActivity(Activity activity) {
        boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
        // True on phones, where screens open as activities; false on tablets, where the start
        // methods swap fragments.
        return !isTablet;
    }

    // pref util
    private String initDirPath = null;

    public void setInitDirPath(Context context, String initDirPath) {
        // A null context returns before anything changes, so neither the field nor the preference
        // is updated.
        if (context == null)
            return;
        this.initDirPath = initDirPath;
        SharedPreferences pref = context.getSharedPreferences(PREF_MANAGER_ACTIVITY_HELPER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Per SharedPreferences, putting a null string removes the key. commit() writes
        // synchronously.
        editor.putString(KEY_INIT_DIR_PATH, initDirPath);
        editor.commit();
    }

    // Local

    protected Class<? extends LocalActivity> getLocalActivityClass() {
        // Subclasses override this to launch their own LocalActivity subclass; startLocal uses
        // whatever it returns.
        return LocalActivity.class;
    }

    public void startLocal(final Activity from) {
        startLocal(from, null);
    }

    public void startLocal(final Activity from, String initDirPath) {
        if (launchActivity(from)) {
            Intent intent = new Intent(from, getLocalActivityClass());
            // A null path adds no extra, so the activity receives no initDirPath.
            if (initDirPath != null) {
                intent.putExtra("initDirPath", initDirPath);
            }
            startActivity(from, intent, 101);
        } else {
            FragmentManager fm = from.getFragmentManager();
            // When a LocalFragment is already shown, the whole branch is skipped and initDirPath
            // is not applied.
            LocalFragment localFragment = (LocalFragment)fm.findFragmentByTag("LocalFragment");
            if (localFragment == null) {
                // Clears a ViewPagerFragment that is currently in home_content before it is
                // replaced.
                removeViewPagerItem(from);

                localFragment = new LocalFragment();
                if (initDirPath != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("initDirPath", initDirPath);
                    localFragment.setArguments(bundle);
                }

                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.home_content, localFragment, "LocalFragment");
                ft.commit();
            }
        }
    }

    // Recent
    protected Class<? extends RecentActivity> getRecentActivityClass() {
        return RecentActivity.class;
    }

    public void startRecent(final Activity from) {
        if (launchActivity(from)) {
            Intent intent = new Intent(from, getRecentActivityClass());
            // Request code 102 is also used by startFavorite.
            startActivity(from, intent, 102);
        } else {
            FragmentManager fm = from.getFragmentManager();
            RecentFragment recentFragment = (RecentFragment)fm.findFragmentByTag("RecentFragment");
            if (recentFragment == null) {
                removeViewPagerItem(from);

                recentFragment = new RecentFragment();

                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.home_content, recentFragment, "RecentFragment");
                ft.commit();
            }
        }
    }

    // Favorite
    protected Class<? extends FavoriteActivity> getFavoriteActivityClass() {
        return FavoriteActivity.class;
    }

    public void startFavorite(final Activity from) {
        if (launchActivity(from)) {
            Intent intent = new Intent(from, getFavoriteActivityClass());
            startActivity(from, intent, 102);
        } else {
            FragmentManager fm = from.getFragmentManager();
            FavoriteFragment favoriteFragment = (FavoriteFragment)fm.findFragmentByTag("FavoriteFragment");
            if (favoriteFragment == null) {
                removeViewPagerItem(from);

                favoriteFragment = new FavoriteFragment();

                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.home_content, favoriteFragment, "FavoriteFragment");
                ft.commit();
            }
        }
    }

    // AllDocs
    protected Class<? extends AllFilesActivity> getAllFilesActivityClass() {
        return AllFilesActivity.class;
    }

    public void startAllDocs(final Activity from, int initFileType) {
        if (launchActivity(from)) {
            Intent intent = new Intent(from, getAllFilesActivityClass());
            // The same key, "initFileType", is used for the intent extra here and for the fragment
            // arguments below.
            intent.putExtra("initFileType", initFileType);
            startActivity(from, intent, 103);
        } else {
            FragmentManager fm = from.getFragmentManager();
            AllFilesFragment allDocsFragment = (AllFilesFragment)fm.findFragmentByTag("AllFilesFragment");
            if (allDocsFragment == null) {
                removeViewPagerItem(from);

                allDocsFragment = new AllFilesFragment();
                Bundle b = new Bundle();
                b.putInt("initFileType", initFileType);
                allDocsFragment.setArguments(b);

                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.home_content, allDocsFragment, "AllFilesFragment");
                ft.commit();
            }
        }
    }

    public static void removeViewPagerItem(Activity activity) {
        Fragment f = activity.getFragmentManager().findFragmentById(R.id.home_content);
        // Does nothing when home_content holds no fragment or one of another type.
        if (f != null && f instanceof ViewPagerFragment) {
            ((ViewPagerFragment)f).removeAllItems();
        }
    }

    // Search

    public void startSearchActivity(final Activity from, String keyword) {
        // Search always opens as an activity, on tablets too.
        Intent intent = new Intent(from, SearchActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(from, intent, 104);
    }

    // Preference
    public void startPreferenceActivity(final Activity from) {
        Intent intent = new Intent(from, ManagerPreferenceActivity.class);
        startActivity(from, intent, 107);
    }

    // AboutActivity

    public void startAboutActivity(final Activity from) {
        // The shared AboutActivity receives the manager's title, theme and icon as resource ids
        // under the keys below.
        int title = R.string.tfmanager;
        int theme = R.style.ManagerTheme;
        int iconId = R.drawable.ic_app_manager;

        Intent intent = new Intent(from, AboutActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("theme", theme);
        intent.putExtra("iconid", iconId);
        startActivity(from, intent, 108);
    }

    // Online

    protected Class<? extends OnlineActivity> getOnlineActivityClass() {
        return OnlineActivity.class;
    }

    public void startOnline(final Activity from, String onlineTag, boolean offlineMode) {
        if (launchActivity(from)) {
            Intent intent = new Intent(from, getOnlineActivityClass());
            intent.putExtra("onlineTag", onlineTag);
            intent.putExtra("offlineMode", offlineMode);
            startActivity(from, intent, 112);
        } else {
            if (offlineMode) {
                // The tag includes onlineTag, so each service gets its own fragment. For onlineTag
                // "x" the tag is "OfflineFragment-x", and asking again for the fragment already
                // shown does nothing.
                String tag = "OfflineFragment-" + onlineTag;
                FragmentManager fm = from.getFragmentManager();
                OfflineFragment offlineFragment = (OfflineFragment)fm.findFragmentByTag(tag);
                if (offlineFragment == null) {
                    offlineFragment = new OfflineFragment();
                    Bundle b = new Bundle();
                    b.putString("onlineTag", onlineTag);
                    offlineFragment.setArguments(b);

                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.home_content, offlineFragment, tag);
                    ft.commit();
                }
            } else {
                // Uses the same tagging as the offline branch, with the prefix "OnlineFragment-".
                String tag = "OnlineFragment-" + onlineTag;
                FragmentManager fm = from.getFragmentManager();
                OnlineFragment onlineFragment = (OnlineFragment)fm.findFragmentByTag(tag);
                if (onlineFragment == null) {
                    onlineFragment = new OnlineFragment();
                    Bundle b = new Bundle();
                    b.putString("onlineTag", onlineTag);
                    onlineFragment.setArguments(b);

                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.home_content, onlineFragment, tag);
                    ft.commit();
                }
            }
        }
    }

    public void startUploaderActivity(Fragment fragment, String[] filePaths) {
        ServiceManager serviceManager = OnlineServiceFactory.getServiceManager();
        fragment.getActivity();
        // If the service manager supplies its own upload intent, it is used as is and filePaths is
        // not attached.
        Intent intent = serviceManager.getUploadIntent();
        if (intent == null) {
            intent = new Intent(fragment.getActivity(), SelectOnlineActivity.class);
            intent.putExtra("filePaths", filePaths);
            intent.putExtra("mode", 2);
        }
        // Request code 113 is used whichever intent is chosen, and the result goes to this
        // fragment.
        fragment.startActivityForResult(intent, 113);
    }
}
