/*
 * Builds a single-choice alert dialog of the sort names, preselecting the current mode from the
 * arguments. On a tap it reports the tapped index to the listener field and closes.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tf.thinkdroid.manager.util.FileSortUtil;
import com.tf.thinkdroid.manager.viewer.R;

/**
 * Lets the user choose how a file list is sorted; the current mode comes as the
 * "selected_position" argument.
 */
public class SortByDialogFragment extends DialogFragment {

    public OnSortModeChangeListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments or without that key, the first entry, mode 0, is preselected.
        int selected = getArguments() != null ? getArguments().getInt("selected_position", 0) : 0;
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sortby)
                .setSingleChoiceItems(FileSortUtil.getSortByNames(getActivity()), selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is a plain field set by the caller; when it is null the
                        // choice only closes the dialog and is not reported.
                        if (listener != null) {
                            // which is the row's index in the names list, so the names must come
                            // in mode order.
                            listener.onSortModeChanged(which);
                        }
                        dismiss();
                    }
                })
                .create();
    }
}
