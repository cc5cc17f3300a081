/*
 * Lets the user pick an online account and returns its tag, offline flag, background-sync flag and
 * the caller's filePaths extra as the result. With no accounts it shows a toast and finishes. With
 * one account it either returns at once or opens that account's login. With several it shows a
 * dialog list in mode 3 and a column of icons otherwise, where mode 2 keeps only accounts shown in
 * the list. Login screens are started for result with request 100 and add-account with 101. The
 * saved started flag stops a second launch.
 */
package com.tf.thinkdroid.manager.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.manager.viewer.R;

import java.util.ArrayList;

public class SelectOnlineActivity extends LordedorActivity implements OnClickListener {
    /**
     * True while a login or add-account screen launched from here is open; restored from the saved
     * state so a recreated activity does not launch it again.
     */
    public boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            started = savedInstanceState.getBoolean("startActivityStateKey", false);
        }

        // Mode is 0 when the caller gives none; launchService forwards it to the login intent.
        int mode = getIntent().getIntExtra("mode", 0);

        ArrayList<OnlineAccount> accounts = null;
        ServiceManager serviceManager = OnlineServiceFactory.getServiceManager();
        if (serviceManager != null) {
            accounts = serviceManager.getAccounts();
        }
        // A null manager, a null list and an empty list all end here.
        if (accounts == null || accounts.size() == 0) {
            Toast.makeText(SelectOnlineActivity.this, "no online services", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (accounts.size() == 1) {
            OnlineAccount account = accounts.get(0);

            if (!account.isLoggedIn()) {
                launchService(account);
                return;
            }

            // A logged-in single account needs no choice, so the result is returned right away.
            finishWithTag(account.getTag(), true, account.isOfflineMode());

            return;
        }

        if (mode == 3) {
            // setTheme comes before setContentView so the inflated dialog layout uses the dialog
            // theme.
            setTheme(android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            setContentView(R.layout.select_online_dialog);
            findViewById(R.id.add_account).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            ListView listView = (ListView) findViewById(R.id.list);

            final ArrayAdapter<OnlineAccount> adapter = new ArrayAdapter<OnlineAccount>(this, android.R.layout.simple_list_item_1, accounts) {
                @Override
                public final View getView(int position, View convertView, ViewGroup parent) {
                    View view = convertView;
                    if (view == null) {
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        // A row is inflated only when there is no recycled view; colour, gravity,
                        // icon and text are applied again on each bind.
                        view = inflater.inflate(android.R.layout.select_dialog_item, null);
                    }

                    OnlineAccount account = getItem(position);
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setTextColor(getResources().getColor(R.color.default_filelist_text));
                    textView.setGravity(Gravity.CENTER_VERTICAL);

                    if (account.getIcon() != null) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(account.getIcon(), null, null, null);
                    } else {
                        // Without a drawable, the resource icon becomes the row background rather
                        // than a left drawable.
                        textView.setBackgroundResource(account.getIconResId());
                    }
                    textView.setCompoundDrawablePadding(30);
                    textView.setText(account.getName());
                    return view;
                }
            };

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OnlineAccount itemAt = adapter.getItem(position);
                    // Picking from this list returns at once with offline mode false and no login
                    // check.
                    finishWithTag(itemAt.getTag(), true, false);

                }
            });

            return;
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        for (int i = 0; i < accounts.size(); i++) {
            final OnlineAccount account = accounts.get(i);
            View item;
            // Mode 2 skips accounts that are not shown in the list; any other mode adds every
            // account.
            switch (mode) {
            case 2:
                if (account.isShownInList()) {
                    item = createServiceView(account);
                    item.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    layout.addView(item);
                }

                break;
            default:
                item = createServiceView(account);
                item.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                layout.addView(item);
            }
        }

        setContentView(layout);
    }

    private View createServiceView(OnlineAccount account) {
        ImageView view = new ImageView(this);
        // The account tag on the view is how onClick finds the account again.
        view.setTag(account.getTag());
        if (account.getIcon() != null) {
            view.setImageDrawable(account.getIcon());
        } else {
            view.setBackgroundResource(account.getIconResId());
        }

        view.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The tag comes from the clicked icon, and the login check and offline flag come from the
        // account with that tag.
        String tag = (String) v.getTag();
        ServiceManager serviceManager = OnlineServiceFactory.getServiceManager();

        // The current account is the fallback when no account matches the tag, for example when
        // the tag is null.
        OnlineAccount currentAccount = serviceManager.getCurrentAccount();
        for (OnlineAccount account : serviceManager.getAccounts()) {
            if (tag != null && tag.equals(account.getTag())) {
                currentAccount = account;
                break;
            }
        }
        // An account that is not logged in goes to its login screen first, and the result is
        // passed on only when request 100 comes back.
        if (!currentAccount.isLoggedIn()) {
            launchService(currentAccount);
            return;
        }

        finishWithTag(tag, true, currentAccount.isOfflineMode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case 100:
            started = false;
            ServiceManager serviceManager = OnlineServiceFactory.getServiceManager();
            ArrayList<OnlineAccount> accounts = serviceManager.getAccounts();
            // A login result is passed on if there is only one account or the result code is
            // not RESULT_CANCELED, so a cancel with several accounts keeps the chooser
            // open.
            if (accounts.size() == 1 || resultCode != RESULT_CANCELED) {

                try {
                    // filePaths is copied back from the launching intent; null data or a missing
                    // extras bundle throws here and is caught, so the result is still set.
                    data.putExtra("filePaths", getIntent().getExtras().getStringArray("filePaths"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setResult(resultCode, data);
                finish();
            }
            break;
        case 101:
            OnlineServiceFactory.getServiceManager();
            new ResultListener() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        launchService(null);
                    } else {
                        finish();
                    }
                }
            };
            break;
        }
    }

    final void launchService(OnlineAccount account) {
        // Once a screen is open, later calls do nothing until request 100 clears the flag.
        if (started) {
            return;
        }

        if (account != null) {
            // The account's login intent carries this activity's mode forward.
            Intent intent = account.getLaunchIntent();
            intent.putExtra("mode", getIntent().getIntExtra("mode", 0));
            startActivityForResult(intent, 100);
        } else {
            ServiceManager serviceManager = OnlineServiceFactory.getServiceManager();
            Intent intent = serviceManager.getAddAccountIntent();
            if (intent != null) {
                startActivityForResult(intent, 101);
            } else {
                // There is no add-account screen to wait for, so the chooser closes.
                finish();
            }
        }
        started = true;
    }

    final void finishWithTag(String tag, boolean syncInBackground, boolean isOfflineMode) {
        // A null tag finishes without setting a result, so the caller gets RESULT_CANCELED.
        if (tag != null) {
            Intent intent = new Intent();
            intent.putExtra("onlineTag", tag);
            intent.putExtra("offlineMode", isOfflineMode);
            intent.putExtra("onlineSyncInBackground", syncInBackground);
            // The launching intent must have extras here; unlike in onActivityResult, a missing
            // bundle is not caught.
            intent.putExtra("filePaths", getIntent().getExtras().getStringArray("filePaths"));
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("startActivityStateKey", started);
    }
}
