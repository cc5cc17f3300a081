package com.tf.thinkdroid.manager.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.R;

/**
 * Input filter that rejects typed text holding a character a file name can't have and shows a warning toast.
 */
public final class FileNameFilter implements InputFilter
{
    private Toast toast;
    private Context context;

    public FileNameFilter(Context ctxt)
    {
        context = ctxt;
    }

    @Override
    public final CharSequence filter(final CharSequence source, final int start, int end, final Spanned dest,
            final int dstart, final int dend)
    {
        // Returning null keeps the input unchanged. Empty input (a deletion) always passes. Only the
        // typed characters are checked: a name of dots alone is refused by the dialogs' whole-name check.
        if (source.toString().equals("") || FileUtils.isValidFileName(source.toString().replace('.', '_')))
        {
            return null;
        }

        if (toast == null)
        {
            toast = Toast.makeText(context, R.string.msg_invalid_filename, Toast.LENGTH_SHORT);
        }

        // Shown only if not already visible, so fast typing does not stack repeated toasts (a text
        // toast has no view: showing it again only renews it).
        if (toast.getView() == null || !toast.getView().isShown())
        {
            toast.show();
        }

        // An empty string drops the whole inserted chunk.
        return "";
    }
}
