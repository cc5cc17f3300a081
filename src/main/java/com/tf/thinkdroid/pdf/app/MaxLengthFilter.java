package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

/**
 * <code>InputFilter</code> limits the text length of an <code>EditText</code> (cf. its <code>setFilters</code> method).
 */
public final class MaxLengthFilter implements InputFilter {
	private int maxLength;
	private Toast toast;

	/**
	 * Constructs a <code>MaxLengthFilter</code> object.
	 *
	 * @param context a context which holds an application's resources.
	 * @param maxLength a maximum text length.
	 */
	public MaxLengthFilter(final Context context, final int maxLength) {
		this.maxLength = maxLength;
		if (toast == null) {
			toast = Toast.makeText(context, PdfUiUtils.formatResourceText(context, R.string.msg_wrong_file_size_over,
					"%1", Integer.toString(this.maxLength)), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Filters an input string which is supposed to be inserted or replaced in the original text. Basically, this method controls if the text size grows larger than the maximum.
	 *
	 * @return a substring which can be inserted or replaced in the original text.
	 */
	@Override
	public final CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
		CharSequence reval = null;
		// The space left after the replaced range is removed: max 10, 8 chars, replacing 2 leaves
		// 10 - 6 = 4.
		final int remainingCount = this.maxLength - (dest.length() - (dend - dstart));

		if (remainingCount <= 0) {
			if (toast != null) {
				toast.show();
			}
			reval = "";
		} else if (remainingCount >= (end - start)) {
			reval = null; // keep original
		} else {
			// Avoids cutting a surrogate pair: if the last kept char is a high surrogate, the cut
			// moves back one.
			int surrogatePos = remainingCount + start;
			boolean needsSurrogatePos = Character.isHighSurrogate(source.charAt(surrogatePos - 1));
			if (needsSurrogatePos) {
				--surrogatePos;
				// If only half a pair would fit, nothing is inserted.
				if(surrogatePos == start) {
					if (toast != null) {
						toast.show();
					}
					reval = "";
				}
			}
			if(reval == null) {
				if (toast != null) {
					toast.show();
				}
				reval = source.subSequence(start, surrogatePos);
			}
		}
		return reval;
	}
}
