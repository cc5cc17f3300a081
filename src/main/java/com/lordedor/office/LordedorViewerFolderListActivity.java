/*
 * Opens a tapped list entry by resolving its name against mDir and sending an ACTION_VIEW intent
 * for the file URI. When no activity handles it, a short toast is shown.
 */
package com.lordedor.office;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;

public class LordedorViewerFolderListActivity extends ListActivity {
	
	private File mDir;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void onItemClick(int position, long id) {
		// Adapter items are cast to String, so each item must be a file name relative to mDir.
		String filename = (String) this.getListView().getItemAtPosition(position);
		File file = new File(mDir, filename);
		
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(
				"android.intent.action.VIEW",
				uri);
		
		try{
			startActivityForResult(intent, 0);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this,
					"Activity not found for this file.",
					Toast.LENGTH_SHORT).show();
		}
	}
}
