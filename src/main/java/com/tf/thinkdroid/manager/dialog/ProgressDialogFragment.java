/*
 * Shows a single progress dialog per FragmentManager under the tag "ProgressDialogFragment",
 * either as a spinner with a message or as a horizontal bar. The static show methods build the
 * arguments and add the fragment. onCreate copies the arguments into fields, and onCreateDialog
 * configures a ProgressDialog from them. updateProgress finds the fragment by the same tag and
 * writes new values both into the dialog and into the progress and max fields. onSaveInstanceState
 * stores those fields so a recreated dialog resumes where it was, dismissProgress removes the
 * fragment, and cancelling calls the listener given at show time.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;

import com.tf.thinkdroid.manager.R;

public class ProgressDialogFragment extends TFDialogFragment
{
	/**
	 * -1 means no title is set.
	 */
	private int titleResId = -1;
	private String message;
	private boolean indeterminate = true;
	private boolean displayProgressNumber;
	private OnCancelListener cancelListener;
	/**
	 * -1 in progress and max means no value has been pushed or restored, so onCreateDialog keeps
	 * the starting values.
	 */
	private int progress = -1;
	private int max = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			titleResId = bundle.getInt("titleResId", -1);
			message = bundle.getString("message");
			// Read under the key "indeteminate", the same spelling showDeterminate writes. Without
			// arguments, the defaults give a spinner with numbers shown.
			indeterminate = bundle.getBoolean("indeteminate", true);
			displayProgressNumber = bundle.getBoolean("displayProgressNumber", true);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		ProgressDialog dialog = new ProgressDialog(this.getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setIndeterminate(indeterminate);
		// Restored values take priority over the argument max and the zero start set below, but
		// only in horizontal mode.
		if (savedInstanceState != null)
		{
			max = savedInstanceState.getInt("max");
			progress = savedInstanceState.getInt("progress");
		}
		if (titleResId != -1)
		{
			dialog.setTitle(titleResId);
		}
		if (!indeterminate)
		{
			Bundle bundle = getArguments();
			if (bundle != null)
			{
				// The max from the arguments is applied first and is overridden below by any
				// restored or pushed max.
				dialog.setMax(bundle.getInt("max", 0));
			}
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			if (!displayProgressNumber)
			{
				// A null format hides the "progress/max" number text under the bar.
				dialog.setProgressNumberFormat(null);
			}
			if (progress != -1)
			{
				dialog.setProgress(progress);
			}
			if (max != -1)
			{
				dialog.setMax(max);
			}
		}
		if (message != null)
		{
			dialog.setMessage(message);
		}
		else
		{
			// Without a message, the generic processing text is shown.
			dialog.setMessage(this.getActivity().getString(R.string.msg_processing));
		}
		return dialog;
	}

	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}

	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		if (cancelListener != null)
		{
			cancelListener.onCancel(dialog);
		}
	}

	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("max", max);
		outState.putInt("progress", progress);
	}

	public static void show(FragmentManager manager, OnCancelListener cancel, String message)
	{
		showWithMessage(manager, cancel, -1, message);
	}

	public static void updateProgress(FragmentManager manager, int progress, int max)
	{
		ProgressDialogFragment progressDialog = (ProgressDialogFragment) manager
				.findFragmentByTag("ProgressDialogFragment");
		// Nothing happens if no such fragment is added. Values go into the fields as well as the
		// dialog so onSaveInstanceState can keep them; for example, updateProgress(m, 30, 100)
		// shows 30 of 100 and saves both numbers.
		if (progressDialog != null && progressDialog.isAdded())
		{
			ProgressDialog dialog = (ProgressDialog) progressDialog.getDialog();
			if (dialog != null)
			{
				progressDialog.progress = progress;
				dialog.setProgress(progress);
			}
			dialog = (ProgressDialog) progressDialog.getDialog();
			if (dialog != null)
			{
				progressDialog.max = max;
				dialog.setMax(max);
			}
		}
	}

	public static void dismissProgress(FragmentManager manager)
	{
		if (manager == null)
		{
			return;
		}
		ProgressDialogFragment progressDialog = (ProgressDialogFragment) manager
				.findFragmentByTag("ProgressDialogFragment");
		if (progressDialog != null && progressDialog.isAdded())
		{
			progressDialog.dismissAllowingStateLoss();
		}
	}

	public static void showWithMessage(FragmentManager manager, OnCancelListener cancel, int titleResId, String message)
	{
		if (manager == null)
		{
			return;
		}
		ProgressDialogFragment dialogFragment = (ProgressDialogFragment) manager
				.findFragmentByTag("ProgressDialogFragment");
		// A fragment that is already added makes this call do nothing, so its message and listener
		// stay as they were; a fragment that is found but not added is reused with the new
		// arguments.
		if (dialogFragment == null)
		{
			dialogFragment = new ProgressDialogFragment();
		}
		else if (dialogFragment.isAdded())
		{
			return;
		}
		Bundle args = new Bundle();
		args.putString("message", message);
		args.putInt("titleResId", titleResId);
		try
		{
			dialogFragment.setArguments(args);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Being cancelable with touch-outside cancel turned off lets only the back key cancel the
		// dialog and reach cancelListener.
		dialogFragment.setCancelable(true);
		dialogFragment.cancelListener = cancel;
		if (!dialogFragment.isVisible())
		{
			try
			{
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.add(dialogFragment, "ProgressDialogFragment");
				// Allowing state loss lets the dialog be added even after the activity has saved
				// its state.
				transaction.commitAllowingStateLoss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void showDeterminate(FragmentManager manager, OnCancelListener cancel, int titleResId)
	{
		if (manager == null)
		{
			return;
		}
		ProgressDialogFragment dialogFragment = (ProgressDialogFragment) manager
				.findFragmentByTag("ProgressDialogFragment");
		if (dialogFragment == null)
		{
			dialogFragment = new ProgressDialogFragment();
		}
		else if (dialogFragment.isAdded())
		{
			return;
		}
		Bundle args = new Bundle();
		args.putInt("titleResId", titleResId);
		// Determinate mode starts at max 0 and progress 0; real numbers arrive later through
		// updateProgress.
		args.putBoolean("indeteminate", false);
		args.putInt("max", 0);
		args.putInt("progress", 0);
		try
		{
			dialogFragment.setArguments(args);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		dialogFragment.setCancelable(true);
		dialogFragment.cancelListener = cancel;
		if (!dialogFragment.isVisible())
		{
			try
			{
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.add(dialogFragment, "ProgressDialogFragment");
				transaction.commitAllowingStateLoss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
