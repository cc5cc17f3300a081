/*
 * Asks the user for a new name for a file or folder, pre-filled with its current name, and reports
 * the result through a RenameCallback. onCreateDialog reads the original name, the type and the
 * names in use from the arguments, then builds or reuses the text view. onTextChanged normalizes
 * each edit and passes it to validateName, which stores it in currentName and enables OK only for
 * a valid, unused name. For files, onClick compares the old and new extensions and, if they
 * differ, asks for confirmation through MessageDialogFragment before reporting. The fragment is
 * retained, so currentName and the view survive configuration changes.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.util.EmojiInputFilter;
import com.tf.thinkdroid.manager.util.FileNameFilter;

import java.util.ArrayList;
import java.util.Locale;
import com.tf.thinkdroid.bridge.wrapper.DefaultStorage;

public class RenameDialogFragment extends TFDialogFragment implements DialogInterface.OnClickListener,
		TextWatcher
{
	private EditText editText;
	private View contentView;
	private String fileName;
	/**
	 * 0 marks a folder; any other value is handled as a file, and 1 is used when the argument is
	 * missing.
	 */
	private int fileType = 1;
	/** Told whether the user confirmed the rename, and the name entered. */
	public interface RenameCallback {
		void onRenameResult(boolean confirmed, String name);
	}

	public RenameCallback callback;
	private ArrayList<String> existNames;
	private Button positiveButton;
	private Toast toast;
	/**
	 * Null until the first onCreateDialog seeds it with the original name; after that it holds the
	 * last checked name.
	 */
	String currentName = null;

	public RenameDialogFragment()
	{
		mShowKeyboardOnResume = true;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setRetainInstance(true);
	}

	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Any restore from saved state dismisses the dialog instead of rebuilding it.
		if (savedInstanceState != null)
		{
			this.dismiss();
			return null;
		}

		Bundle bundle = getArguments();

		fileName = bundle.getString("filename");
		existNames = bundle.getStringArrayList("exist_names");
		fileType = bundle.getInt("filetype", 1);
		// Only the first creation seeds currentName, so a rebuilt dialog keeps what the user had
		// typed.
		if (currentName == null)
		{
			currentName = fileName;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setTitle(R.string.rename_title);
		builder.setPositiveButton(R.string.ok, this);

		builder.setNegativeButton(R.string.cancel, this);

		if (contentView != null)
		{
			try
			{
				// A retained view may still belong to the previous dialog's window, and it must be
				// detached before it is attached to the new dialog.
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
			// Deferred until the new dialog has started and onStart has fetched positiveButton;
			// false means no toast is shown for the retained name.
			if (contentView != null)
			contentView.post(new Runnable()
			{
				@Override
				public void run()
				{
					// re-check the retained name once the reused view is attached again
					validateName(currentName, false);
				}
			});
		}

		if (contentView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			contentView = inflater.inflate(R.layout.enter_text, null);
			editText = (EditText) contentView.findViewById(R.id.enter_text);
			editText.setHint(R.string.rename_label);
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			editText.setText(currentName);
			editText.setPrivateImeOptions("com.pantech.skyime.noEmoji");
			if (DefaultStorage.useFileNameInputType())
			{
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
				editText.setPrivateImeOptions("inputType=filename");
			}

			InputFilter[] filters = new InputFilter[2];
			EmojiInputFilter filter1 = new EmojiInputFilter(getActivity());
			filters[0] = filter1;
			FileNameFilter filter2 = new FileNameFilter(getActivity());
			filters[1] = filter2;
			editText.setFilters(filters);
			int dot;
			// For a file with an extension, only the part before the last dot is selected, so
			// "report.docx" selects "report". Folders, names without a dot and names whose only
			// dot is first (dot 0, as in ".profile") get the whole text selected.
			if ((fileType == 0) || (dot = editText.getText().toString().lastIndexOf(".")) <= 0)
			{
				editText.selectAll();
			}
			else
			{
				editText.setSelection(0, dot);
			}
			builder.setView(contentView);
		}
		// setText ran before this listener was added, so the prefilled name is not validated and
		// OK stays disabled until an edit.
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
			// Stays disabled until an edit passes validateName.
			positiveButton.setEnabled(false);
		}
	}

	@Override
	public EditText getFocusableEditText()
	{
		return editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		final boolean isPositiveButton = which == AlertDialog.BUTTON_POSITIVE;
		final Activity activity = getActivity();
		// Once the fragment is detached, a click reports nothing.
		if (activity == null)
		{
			return;
		}
		if (isPositiveButton)
		{
			boolean extensionChanged = false;
			String tmpCurrentName = currentName;
			// The extension check runs only for files and ignores case, so renaming "a.TXT" to
			// "b.txt" counts as no change.
			if (fileType != 0)
			{
				String oldExtension = FileUtils.getFileExtensionFromPath(fileName);
				String currentExtension = FileUtils.getFileExtensionFromPath(tmpCurrentName);
				extensionChanged = !oldExtension.equalsIgnoreCase(currentExtension);
			}
			if (extensionChanged)
			{
				// Instead of reporting now, a yes/no question is shown. Yes reports confirmed with
				// currentName and closes this dialog; no reports unconfirmed and leaves this
				// dialog open for further editing.
				MessageDialogFragment.show(getActivity(), null, activity.getString(R.string.msg_rename_confirm_extension),
						activity.getString(R.string.yes), activity.getString(R.string.no), new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								boolean is = which == AlertDialog.BUTTON_POSITIVE;
								if (callback != null)
								{
									callback.onRenameResult(is, currentName);
								}
								if (is)
								{
									RenameDialogFragment.this.dismiss();
								}
							}
						});
				return;
			}
		}
		// Reached for the negative button, for folders, and for files whose extension is
		// unchanged; cancel reports false together with the current text.
		callback.onRenameResult(isPositiveButton, currentName);
		this.dismiss();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Hides any toast still showing from a previous edit before the new text is checked.
		if (toast != null)
		{
			if (toast.getView() == null || toast.getView().isShown())
			{
				toast.cancel();
			}
		}
		String text = s.toString().trim();
		// If the trimmed text equals the last checked name, it is not checked again, so edits that
		// only change surrounding spaces produce no repeated toast.
		if (currentName.equals(text))
		{
			return;
		}
		// Only text containing a dot has its extension looked up. The base name from FileUtils is
		// trimmed and the extension is re-appended after a single dot, so spaces before the dot
		// are dropped from the checked name.
		String extension = "";
		if (text.contains("."))
		{
			extension = FileUtils.getFileExtensionFromPath(text);
		}
		text = FileUtils.getFileBaseName(text);
		text = text.trim();
		if (!extension.equals(""))
		{
			text = text + "." + extension;
		}
		validateName(text, true);
	}

	final void validateName(String text, boolean showToast)
	{
		// isValid first means "is empty"; an empty name simply disables OK, with no toast.
		boolean isValid = TextUtils.isEmpty(text);
		boolean isExisting = false;
		if (isValid)
		{
			isValid = false;
		}
		else
		{
			isValid = FileUtils.isValidFileName(text);
			if (!isValid && showToast)
			{
				showToast(R.string.msg_invalid_filename);
			}
			if (isValid && existNames != null)
			{
				// Lower-cased in the US locale before lookup, so an entry only matches if
				// existNames stores it in lower case.
				isExisting = existNames.contains(text.toLowerCase(Locale.US));
				if (isExisting && showToast)
				{
					if (fileType == 0)
					{
						showToast(R.string.msg_exist_folder_name);
					}
					else
					{
						showToast(R.string.msg_exist_file_name);
					}
				}
			}
		}
		isValid = isValid && !isExisting;
		// Stored even when invalid, so that onClick and the early return in onTextChanged both
		// work with the latest text.
		currentName = text;
		if (positiveButton != null)
		{
			positiveButton.setEnabled(isValid);
		}
	}

	/**
	 * One Toast is reused, with only its text replaced, so successive errors do not stack several
	 * toasts.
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
		}
		toast.show();
	}

}
