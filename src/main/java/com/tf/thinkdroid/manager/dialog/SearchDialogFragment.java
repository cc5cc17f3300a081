/*
 * Shows a retained alert dialog where the user types a search query, and passes the query to a
 * SearchListener when OK is pressed. onCreateDialog builds the text field once and reuses it
 * afterwards. onStart looks up the OK button and registers this fragment as the field's text
 * watcher, and onStop removes it again, so while the dialog is visible each edit re-runs
 * checkValidation to enable OK only for non-blank text. The field is handed to the base class
 * through getFocusableEditText so the base class can raise the soft keyboard.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.tf.thinkdroid.bridge.wrapper.StorageFactory;
import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.util.EmojiInputFilter;
import com.tf.thinkdroid.manager.util.FileNameFilter;

public class SearchDialogFragment extends TFDialogFragment implements DialogInterface.OnClickListener, TextWatcher {
    public static final String TAG = "SearchDialogFragment";

    private String mQuery;
    private SearchListener mListener;
    private View mDialogView;
    private EditText mEditText;
    private transient Button mOkBtn;
    private boolean mIsRestoringState;

    public SearchDialogFragment() {
        // Set before the first resume so the base class's showSoftKeyboard raises the keyboard
        // when the dialog first appears.
        mShowKeyboardOnResume = true;
    }

    public void setOnDismissSearchDialogListener(SearchListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps mDialogView, mEditText and mQuery across configuration
        // changes, which lets onCreateDialog reuse the view instead of inflating a new one.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            dismiss();
            return null;
        }
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.search_title);
        builder.setNegativeButton(R.string.cancel, this);
        builder.setPositiveButton(R.string.ok, this);

        // A kept view must first be detached from the parent of the previous dialog, because a
        // view can have only one parent; if that fails the view is dropped and a fresh one is
        // inflated below.
        if (mDialogView != null) {
            try {
                ViewGroup vg = (ViewGroup) mDialogView.getParent();
                if (vg != null) {
                    vg.removeView(mDialogView);
                }
                builder.setView(mDialogView);
            } catch (Exception e) {
                e.printStackTrace();
                mDialogView = null;
            }
        }

        if (mDialogView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.enter_text, null);
            mEditText = (EditText) dialogView.findViewById(R.id.enter_text);
            mEditText.setHint(R.string.msg_search_hint);
            // Suggestions are turned off so the keyboard does not propose words for the query.
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            // Tablets get a different input type and filename IME options
            if (StorageFactory.isTablet()) {
                // Replaces the input type set above, so tablets get word capitalisation and keep
                // suggestions.
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                mEditText.setPrivateImeOptions("inputType=filename");
            }

            EmojiInputFilter emojiFilter = new EmojiInputFilter(activity);
            FileNameFilter fileNameFilter = new FileNameFilter(activity);
            InputFilter[] inputFilters = new InputFilter[] { emojiFilter, fileNameFilter };
            // Text that is typed or pasted passes through both filters before it reaches the
            // field, the emoji filter first and then the file-name filter.
            mEditText.setFilters(inputFilters);

            builder.setView(dialogView);

            // A remembered query is put back with the cursor at its end; for example, "report"
            // leaves the cursor at position 6.
            if (mQuery == null) {
                mEditText.setText("");
            } else {
                mEditText.setText(mQuery);
                mEditText.setSelection(mQuery.length());
            }
            mDialogView = dialogView;
        }

        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getActivity() == null) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The positive button exists only once the dialog has been shown, so it is fetched here
        // rather than in onCreateDialog.
        AlertDialog dlg = (AlertDialog) getDialog();
        if (dlg != null) {
            mOkBtn = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
        }

        if (mEditText != null) {
            // Validates the current text once without a change event, so OK starts disabled when
            // the field is empty; this call passes the untrimmed text.
            checkValidation(mEditText.getText().toString(), false);
            mEditText.addTextChangedListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mEditText != null) {
            // Pairs with the registration in onStart, so the same watcher is not added twice to a
            // reused field.
            mEditText.removeTextChangedListener(this);
        }
    }

    @Override
    public EditText getFocusableEditText() {
        return mEditText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clicks that arrive while the fragment is detached or not resumed are ignored.
        if (!isAdded() || !isResumed()) {
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The raw field text is used here, not the trimmed value kept by checkValidation, so
            // outer spaces reach the listener; for example, " a\tb " becomes " ab ".
            mQuery = mEditText.getText().toString();

            // Strip line breaks and tabs from the query
            mQuery = mQuery.replace("\n", "");
            mQuery = mQuery.replace("\r", "");
            mQuery = mQuery.replace("\t", "");

            if (mListener != null) {
                mListener.onSearch(mQuery);
            }
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before dismissing, while the field still has a window token.
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0, null);
            dismiss();

        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // Cancel discards the query and sends nothing to the listener.
            mQuery = null;
            dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {

            if (mIsRestoringState) {
                return;
            }

            // Null or empty text gives a null input, and any other text is trimmed, so text made
            // only of spaces becomes "" and disables OK.
            String input = null;
            if (editable != null && editable.length() > 0) {
                input = editable.toString();
                if (input != null && input.length() > 0) {
                    input = input.trim();
                }
            }
            checkValidation(input, true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a non-empty query overwrites mQuery, so clearing the field keeps the last valid query;
     * OK is enabled or disabled whenever the button is known.
     */
    private void checkValidation(String query, boolean checkDup) {
        boolean valid = !TextUtils.isEmpty(query);

        if (valid) {
            mQuery = query;
        }

        if (mOkBtn != null) {
            mOkBtn.setEnabled(valid);
        }
    }

    /**
     * Keeps a single dialog under TAG: a new fragment is created and shown only if none is found,
     * otherwise the existing one just gets the new listener. A failure to show is only printed,
     * and then no dialog is shown.
     */
    public static final void showSearchDialogFragment(Activity activity, SearchListener listener) {
        FragmentManager fm = activity.getFragmentManager();
        SearchDialogFragment dlg = (SearchDialogFragment) fm.findFragmentByTag(TAG);

        if (dlg == null) {
            dlg = new SearchDialogFragment();
            dlg.setOnDismissSearchDialogListener(listener);
            try {
                dlg.show(fm, TAG);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else {
            dlg.setOnDismissSearchDialogListener(listener);
        }
    }
}
