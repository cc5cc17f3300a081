/*
 * Shows a reusable alert dialog with an optional title, icon, message and up to two buttons, kept
 * under the fixed fragment tag "MessageDialogFragment". The static show method passes the texts to
 * showWithCallbacks, which stores them as fragment arguments. onCreateDialog later reads those
 * arguments back to build the AlertDialog. Both button handlers forward to the shared
 * clickListener and then dismiss the fragment, and onCancel forwards to cancelListener. The
 * fragment is retained, so its listener fields outlive a configuration change even though they are
 * not in the arguments.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import com.tf.thinkdroid.manager.util.ManagerUtils;

public class MessageDialogFragment extends TFDialogFragment
{
	/**
	 * Shared by both buttons; the which argument passed on tells the positive button from the
	 * negative one.
	 */
	OnClickListener clickListener;

	private OnCancelListener cancelListener;

	/**
	 * When a fragment with the tag already exists, nothing new is added and its arguments stay
	 * unchanged; only its listener fields are overwritten.
	 */
	private static void showWithCallbacks(Activity context, String title, String message, String positive, String negative, int iconAttr, OnClickListener click, OnCancelListener cancel)
	{
		FragmentManager fragmentManager = context.getFragmentManager();
		MessageDialogFragment messageFragment = (MessageDialogFragment) fragmentManager.findFragmentByTag("MessageDialogFragment");
		if (messageFragment == null)
		{
			Bundle data = new Bundle();
			data.putString("title", title);
			data.putString("message", message);
			data.putString("positive", positive);
			data.putString("negative", negative);
			data.putInt("iconAttr", iconAttr);
			messageFragment = new MessageDialogFragment();
			try
			{
				messageFragment.setArguments(data);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(messageFragment, "MessageDialogFragment");
			// Allowing state loss lets the dialog be added even after the activity has saved its
			// state, though such a commit may be lost if the activity is later restored.
			transaction.commitAllowingStateLoss();
		}
		messageFragment.clickListener = click;
		messageFragment.cancelListener = null;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps clickListener and cancelListener across a configuration
		// change, since listeners cannot be put into the arguments bundle.
		this.setRetainInstance(true);
	}

	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle bundle = getArguments();
		if (bundle == null)
		{
			return null;
		}

		String title = bundle.getString("title");
		String message = bundle.getString("message");
		String positive = bundle.getString("positive");
		String negative = bundle.getString("negative");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (title != null)
		{
			builder.setTitle(title);
			// The icon is read and applied only when a title exists; -1, which show passes, means
			// no icon.
			int iconAttr = bundle.getInt("iconAttr");
			if (iconAttr != -1)
			{
				builder.setIconAttribute(iconAttr);
			}
		}
		if (message != null)
		{
			builder.setMessage(message);
		}
		if (positive != null)
		{
			builder.setPositiveButton(positive, new DialogInterface.OnClickListener()
			{

				@Override
				public final void onClick(DialogInterface dialog, int which)
				{
					if (ManagerUtils.isTapAllowed())
					{
						return;
					}
					if (clickListener != null)
					{
						clickListener.onClick(dialog, which);
					}
					// Dismissing after the listener runs means the listener still sees the dialog
					// that was clicked.
					MessageDialogFragment.this.dismiss();
				}
			});
		}
		if (negative != null)
		{
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener()
			{

				@Override
				public final void onClick(DialogInterface dialog, int which)
				{
					if (ManagerUtils.isTapAllowed())
					{
						return;
					}
					if (clickListener != null)
					{
						clickListener.onClick(dialog, which);
					}
					MessageDialogFragment.this.dismiss();
				}
			});
		}
		return builder.create();
	}

	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		if (cancelListener != null)
		{
			cancelListener.onCancel(dialog);
		}
	}

	public static final void show(Activity context, String title, String message, String positive, String negative, OnClickListener callback)
	{
		// Passes -1 so no icon is set, and no cancel listener.
		showWithCallbacks(context, title, message, positive, negative, -1, callback, null);
	}
}
