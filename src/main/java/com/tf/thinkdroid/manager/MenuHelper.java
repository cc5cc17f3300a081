/*
 * Shared options-menu logic for the manager's activities. prepareMenu removes the help item and
 * retitles the about item. handleMenuItem maps a selected item id to an action and returns true
 * when it handled the item, so the calling activity can fall back to its own handling on false.
 */
package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.local.SearchActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.manager.util.ManagerUtils;
import com.tf.thinkdroid.manager.viewer.R;

import java.util.Locale;

public final class MenuHelper
{

  public static void prepareMenu(Context context, Menu menu)
  {
    menu.removeItem(R.id.menu_help);
    MenuItem menuitem = menu.findItem(R.id.menu_about);
    if(menuitem != null)
    {
      String menuTitle = context.getResources().getString(R.string.about);
      menuitem.setTitle(menuTitle);
    } 
  }

  public final static boolean handleMenuItem(final Activity activity, MenuItem item)
  {
    int itemId = item.getItemId();

    // The action-bar home button simply closes the activity.
    if (itemId == android.R.id.home)
    {
      activity.finish();
      return true;
    }

    if (itemId == R.id.menu_preference)
    {
      ActivityHelper.get().startPreferenceActivity(activity);
      return true;
    }

    if (itemId == R.id.menu_about)
    {
      ActivityHelper.get().startAboutActivity(activity);
      return true;
    }

    if (itemId == R.id.menu_find)
    {
      // When isTapAllowed returns true, the item is consumed without opening the search bar.
      if(ManagerUtils.isTapAllowed())
          return true;
      // Posted so it runs after the current menu callback. The cast requires the activity to be a
      // SearchActivity.
      new Handler().post(new Runnable()
      {
        public void run()
        {
          ((SearchActivity)activity).openSearchBar();
        }
      });
      return true;
    }

    if (itemId == R.id.menu_help)
    {
      Intent intent = new Intent("android.intent.action.VIEW");
                      // A Korean default locale gets its own help URL; every other language gets
                      // the general one.
                      String url = ((java.util.Locale.getDefault()).getLanguage()).equals("ko") ? activity.getString(R.string.url_help_ko) : activity.getString(R.string.url_help);
      intent.setData(Uri.parse(url));
      activity.startActivity(intent);
      return true;
    }

    // Any id not matched above is left to the caller.
    return false;
  }
}
