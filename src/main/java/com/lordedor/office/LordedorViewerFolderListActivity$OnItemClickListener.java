/*
 * Forwards list item clicks to mFolderList.onItemClick with only the position and id. this$0 keeps
 * the first constructor argument, and the second receives the clicks.
 */
package com.lordedor.office;

import android.view.View;
import android.widget.AdapterView;

class LordedorViewerFolderListActivity$OnItemClickListener implements
		AdapterView.OnItemClickListener 
{
	final LordedorViewerFolderListActivity this$0;
	
	private LordedorViewerFolderListActivity mFolderList;
	
	public LordedorViewerFolderListActivity$OnItemClickListener(
			LordedorViewerFolderListActivity activity,
			LordedorViewerFolderListActivity activity2)
	{
		this$0 = activity;
		mFolderList = activity2;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) 
	{
		mFolderList.onItemClick(position, id);
	}
}
