package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

/**
 * InputFilter class for invalid characters of filename.
 */
public final class InvalidCharFilter implements InputFilter {
    private Toast toast;

    public InvalidCharFilter() {
    }

    /**
     * Create instance of the class.
     * 
     * @param context a context which holds an application's resources.
     */
    public InvalidCharFilter(Context context) {
        // Always true in a constructor; the filter made by the no-arg constructor has no toast and
        // rejects characters silently.
        if (toast == null) {
            toast = Toast.makeText(context, context.getResources().getString(R.string.msg_wrong_file_name), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Filter invalid characters.
     * 
     * @return filtered new string. if no change then return null.
     */
    @Override
    public final CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        // The whole source is scanned rather than only start to end, so the result can hold text
        // from outside that range.
        final StringBuffer sb = new StringBuffer(source);
        final StringBuffer reval = new StringBuffer();
        boolean hasInvalid = false;
        
        for (int i = 0; i < sb.length(); i++) {
            final char c = sb.charAt(i);
            // Any surrogate is dropped, so characters outside the BMP, such as emoji, cannot be
            // entered.
            boolean isSurrogate = Character.isHighSurrogate(c) || Character.isLowSurrogate(c);
            if (isSurrogate || PdfUiUtils.containsCode(sb.codePointAt(i))) {
                if (toast != null) {
                    toast.show();
                }
                hasInvalid = true;
            }else{
                reval.append(sb.charAt(i));
            }            
        }

        // Returning null tells the framework to keep the source as it is.
        return hasInvalid ? reval : null;
    }
}
