package com.tf.thinkdroid.manager.online;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Source of online accounts and of the intents for logging in or adding an account.
 */
public interface ServiceManager {

    public Intent getLoginIntent();

    public boolean isAvailable();

    public Intent getAddAccountIntent();

    public ServiceType getType();

    public OnlineAccount getCurrentAccount();

    public ArrayList<OnlineAccount> getAccounts();

    /** @return the service's own upload screen, or null to use the account chooser */
    public Intent getUploadIntent();

}
