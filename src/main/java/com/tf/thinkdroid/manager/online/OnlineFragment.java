/*
 * When created, resolves its onlineTag argument to an account of OnlineServiceFactory's
 * ServiceManager. If no account matches, it shows a connection-failure toast and finishes the
 * activity. A found account supplies the title. It also supplies the tag for switching to the
 * OfflineFragment of the same account, which replaces this fragment in the content view.
 */
package com.tf.thinkdroid.manager.online;

import android.os.Bundle;
import android.widget.Toast;

import com.tf.thinkdroid.manager.local.LocalFragment;
import com.tf.thinkdroid.manager.viewer.R;

/**
 * The files of an online storage account (the "onlineTag" argument). The program carries no
 * online storage service: without a service the screen says so and closes.
 */
public class OnlineFragment extends LocalFragment {

    /** the account shown */
    OnlineAccount onlineService;

    /** true while the listing is loading */
    boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = getArguments() != null ? getArguments().getString("onlineTag") : null;
        // Any RuntimeException from the factory or the accounts leaves onlineService null. That
        // includes an account whose getTag returns null.
        try {
            ServiceManager manager = OnlineServiceFactory.getServiceManager();
            if (manager.isAvailable() && manager.getAccounts() != null) {
                // The loop has no break, so when several accounts share the tag the last one wins.
                for (OnlineAccount account : manager.getAccounts()) {
                    if (account.getTag().equals(tag)) {
                        onlineService = account;
                    }
                }
            }
        } catch (RuntimeException e) {
            // no online service in this program
        }
        // onCreate returns normally after finish, with onlineService still null.
        if (onlineService == null) {
            Toast.makeText(getActivity(), R.string.msg_uploader_connection_fail, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    /** shows the account's name (and whether it is loading) as the title */
    void setTitle(boolean loaded) {
        if (onlineService != null) {
            getActivity().setTitle(onlineService.getName());
        }
    }

    /** shows the account's downloaded copies instead */
    void switchToOffline() {
        OfflineFragment offline = new OfflineFragment();
        Bundle args = new Bundle();
        // Needs onlineService; without one this line throws a NullPointerException.
        args.putString("onlineTag", onlineService.getTag());
        offline.setArguments(args);
        // replace removes this fragment from the same container; the tag follows the form
        // OnlineActivity uses.
        getFragmentManager().beginTransaction().replace(android.R.id.content, offline, "OfflineFragment-" + onlineService.getTag()).commit();
    }
}
