package com.tf.thinkdroid.calc.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcUtils;

/** Asynchronous column header operation, shown with a progress dialog */
public final class ColHeaderTask extends AsyncTask {
	/** Progress Dialog */
	protected ProgressDialog progressDialog;
	
	/** The column header view the task works on */
	final ColHeaderView header;
	
	/**
	 * Column to resize; the new width is passed as the first execute argument.
	 */
	protected int index;

	/**
	 * @param header the column header view
	 * @param index the column index
	 */
	protected ColHeaderTask(ColHeaderView header, int index) {
		super();
		this.header = header;
		this.index = index;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		// Runs on the UI thread; the view's context must be a CalcViewerActivity or the cast
		// fails.
		progressDialog = CalcUtils.createProgressDialog((CalcViewerActivity) header.getContext(), null);
		progressDialog.show();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		Integer[] value = (Integer[]) params;
		// Runs off the UI thread; params must be an Integer array with the width first.
		header.resizeColumnTo(index, value[0]);
		return null;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object result) {
        // The dialog may already be gone, so it is only cancelled while still showing.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
	}
}
