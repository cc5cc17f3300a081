package com.tf.thinkdroid.common.widget;

import android.database.DataSetObserver;
import android.widget.ListView;

/**
 * This class just calls invalidateViews() of ListView
 * when the data set is changed.
 * 
 *
 */
public final class ListViewInvalidator extends DataSetObserver {
	/**
	 * Never null; the constructor rejects null.
	 */
	private final ListView listView;

	public ListViewInvalidator(ListView list) {
		
		if (list == null)
			throw new IllegalArgumentException();

		this.listView = list;
    }

	/* (non-Javadoc)
	 * @see android.database.DataSetObserver#onChanged()
	 */
	@Override
	public void onChanged() {		
		// Redraws the visible rows without re-layout; changes to the item count are not handled
		// here.
		listView.invalidateViews();
	}
}
