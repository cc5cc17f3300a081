/*
 * Asks the user for a new folder name, checks each edit against file-name rules and names already
 * in use, and hands the accepted name to a FolderNameCallback. onCreateDialog builds or reuses the
 * text-entry view. afterTextChanged feeds each edit to validateName, which stores the trimmed text
 * in name and enables OK only for a valid, unused name. onStart disables that button until a check
 * passes. Because the fragment is retained, a view inflated earlier is detached and reused after a
 * configuration change, and name carries the typed text across it.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tf.thinkdroid.bridge.wrapper.DefaultStorage;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.util.EmojiInputFilter;
import com.tf.thinkdroid.manager.util.FileNameFilter;

import java.util.ArrayList;
import java.util.Locale;

public class NewFolderDialogFragment extends TFDialogFragment implements DialogInterface.OnClickListener, TextWatcher
{
	private EditText editText;
	private View contentView;
	private Toast toast;
	/** Told the name entered for the new folder. */
	public interface FolderNameCallback {
		void onFolderNameEntered(String name);
	}

	public FolderNameCallback callback;
	/**
	 * Filled from the "exist_names" argument and looked up with the candidate lower-cased in the
	 * US locale, so an entry only matches if it is stored in lower case.
	 */
	private ArrayList<String> existNames;
	private Button positiveButton;
	/**
	 * Last checked, trimmed text; it starts empty and is the value that the OK button reports.
	 */
	String name = "";

	public NewFolderDialogFragment()
	{
		mShowKeyboardOnResume = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setRetainInstance(true);
	}

	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Only on API 19, a dialog restored from saved state is dismissed rather than rebuilt;
		// other versions rebuild it.
		if (savedInstanceState != null && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
		{
			dismiss();
			return null;
		}

		Bundle bundle = getArguments();
		if (bundle != null)
		{
			existNames = bundle.getStringArrayList("exist_names");
		}
		Activity context = this.getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.new_folder_title);
		builder.setPositiveButton(R.string.ok, this);

		builder.setNegativeButton(R.string.cancel, this);

		if (contentView != null)
		{
			try
			{
				// A retained view may still be attached to the previous dialog's window, and it
				// must be detached before setView can attach it to the new dialog.
				ViewGroup parent = (ViewGroup) contentView.getParent();
				if (parent != null)
				{
					parent.removeView(contentView);
				}
				builder.setView(contentView);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				contentView = null;
			}
			// Posting defers the check until after the new dialog has started and onStart has
			// fetched positiveButton; passing false restores the button state for the retained
			// name without showing a toast again.
			contentView.post(new Runnable()
			{
				@Override
				public void run()
				{
					// re-check the retained name once the reused view is attached again
					validateName(name, false);
				}
			});
		}

		if (contentView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			contentView = inflater.inflate(R.layout.enter_text, null);
			editText = (EditText) contentView.findViewById(R.id.enter_text);
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			editText.setHint(R.string.new_folder_hint);
			editText.setPrivateImeOptions("com.pantech.skyime.noEmoji");
			// When the storage setting calls for it, this input type and IME option replace the
			// ones set just above.
			if (DefaultStorage.useFileNameInputType())
			{
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
				editText.setPrivateImeOptions("inputType=filename");
			}

			// Both filters apply to every edit, with EmojiInputFilter first and FileNameFilter
			// second.
			InputFilter[] filters = new InputFilter[2];
			EmojiInputFilter filter1 = new EmojiInputFilter(context);
			filters[0] = filter1;
			FileNameFilter filter2 = new FileNameFilter(context);
			filters[1] = filter2;
			editText.setFilters(filters);

			builder.setView(contentView);

			// Puts back any text kept in name and places the cursor at its end.
			editText.setText(name);
			editText.setSelection(name.length());
		}
		// Added on both paths; onDestroyView removes it so a reused EditText does not carry a
		// second copy of this watcher.
		editText.addTextChangedListener(this);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public void onStart()
	{
		super.onStart();
		final AlertDialog dialog = (AlertDialog) this.getDialog();
		if (dialog != null)
		{
			positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			// Starts disabled; the first edit, or the posted check on a reused view, decides
			// whether to enable it.
			positiveButton.setEnabled(false);
		}
	}

	@Override
	public EditText getFocusableEditText()
	{
		return editText;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (editText != null)
		{
			editText.removeTextChangedListener(this);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only OK reports the name; both buttons dismiss the dialog.
		if (which == AlertDialog.BUTTON_POSITIVE)
		{
			if (callback != null)
			{
				callback.onFolderNameEntered(name);
			}
		}
		dialog.dismiss();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		// Input is trimmed before the check, so "  Docs " is checked as "Docs", and a null or
		// empty editable becomes "".
		String text = null;
		try
		{
			if (editable != null)
			{
				text = editable.toString();
			}
			if (text != null && text.length() > 0)
			{
				text = text.trim();
			}
			else
			{
				text = "";
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		validateName(text, true);
	}

	/**
	 * Empty text leaves the button disabled without a toast; with showToast false, the same checks
	 * run silently.
	 */
	final void validateName(String text, boolean showToast)
	{
		if (text == null)
		{
			text = "";
		}
		boolean validName = false;
		boolean exists = false;
		try
		{
			if (TextUtils.isEmpty(text))
			{
				validName = false;
				exists = false;
			}
			else
			{
				validName = FileUtils.isValidFileName(text);
				if (!validName && showToast)
				{
					showToast(R.string.msg_invalid_filename);
				}
				if (validName && existNames != null)
				{
					exists = existNames.contains(text.toLowerCase(Locale.US));
					if (exists && showToast)
					{
						showToast(R.string.msg_exist_folder_name);
					}
				}
				else
				{
					exists = false;
				}
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		name = text;
		if (positiveButton != null)
		{
			boolean enabled = validName && !exists;
			positiveButton.setEnabled(enabled);
			// Making the button unfocusable while it is disabled keeps focus from landing on a
			// button that cannot be used.
			positiveButton.setFocusable(enabled);
		}
	}

	/**
	 * One Toast is reused, with only its text replaced, so quick successive errors do not stack up
	 * several toasts.
	 */
	private void showToast(int resId)
	{
		if (toast != null)
		{
			toast.setText(resId);
		}
		else
		{
			toast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
			toast.show();
		}
		toast.show();
	}

}
