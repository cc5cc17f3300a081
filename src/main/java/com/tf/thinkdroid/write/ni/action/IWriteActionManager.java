package com.tf.thinkdroid.write.ni.action;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

/**
 * Runs the viewer's actions (menu items, buttons, find, read aloud, send), see WriteViewerActionManager.
 */
public interface IWriteActionManager extends MenuItem.OnMenuItemClickListener, View.OnClickListener {

	TtsHelper getTtsHelper();

	void performAction(int actionId);

	void performAction(int actionId, Object extra);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void updateStatus(int actionId);

	void sendOriginalDocument();

	Object getFinderViewAction(int actionId);

	FindContext getFindContext();
}
