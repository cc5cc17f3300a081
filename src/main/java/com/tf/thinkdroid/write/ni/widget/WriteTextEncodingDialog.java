/*
 * Picks the text encoding used to open a plain-text binary, either silently or through a dialog.
 * show first builds a lower-cased map from charset names to display names out of the Charset
 * resource bundle, then runs CharsetDetector on the start of the data; a fully confident,
 * supported match goes straight to the Callback as a one-time choice. Otherwise it lists each
 * available JVM charset that has a display name, sorted by display text with the detected or
 * locale-derived default placed first, and shows a spinner with a live preview of the first 200
 * bytes. Each button click and each back-key release ends in one Callback call.
 */
package com.tf.thinkdroid.write.ni.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.i18n.CharsetDetector;
import com.tf.common.i18n.CharsetMatch;
import com.tf.common.util.ResourceBundleLoader;
import com.tf.thinkdroid.write.ni.R;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A class for setting alert dialog about TextEncoding
 *
 */
public final class WriteTextEncodingDialog {
    private static final boolean DEBUG = false;
    private static final String TAG = "WriteTextEncodingDialog";

    /**
     * charset and its display name shown in the list
     */
	static class LanguageEncoding implements Comparable<LanguageEncoding> {
		/**
		 * Charset name from Charset.name(); passed to new String for the preview and to the
		 * Callback.
		 */
		public String encoding;
		/**
		 * Name from the resource bundle; used both as list text and as the sort key.
		 */
		public String displayText;

		/** the text will be shown as a list item */
		@Override
		public String toString() {
			return displayText;
		}

		/** comparing function */
		@Override
		public int compareTo(LanguageEncoding o) {
			// Sorting is by display text, so list order follows the bundle's locale, not the
			// charset names.
			return displayText.compareTo(o.displayText);
		}
	}

	/**
	 * never called
	 *
	 */
	private WriteTextEncodingDialog() { }

	/**
	 * shows an alert dialog about TextEncoding
	 * 
	 * @param context
	 * @param bin it holds inputstream to be read needed encoding.
	 * @param cb callback for opening or cancel.
	 */
	public static void show(final Context context, final RoBinary bin, final Callback cb) {
		// Delegates with auto-recognition on, so a fully confident detection may open the file
		// without any dialog.
		show(context, bin, true, cb);
	}

	/**
	 * shows an alert dialog about TextEncoding
	 * 
	 * @param context
	 * @param bin it holds inputstream to be read needed encoding.
	 * @param autoRecognize whether the option 'automatically recognize' is set or not.
	 * @param cb callback for opening or cancel.
	 */
	public static void show(final Context context, final RoBinary bin, boolean autoRecognize, final Callback cb) {

		// charset names
		final Map<String, String> charset2Name = new HashMap<String, String>();
		// Any failure loading the bundle is only logged; the map then stays empty, no charset gets
		// a display name, and the spinner ends up with no items.
		try {
			ResourceBundleLoader res = ResourceBundleLoader.getBundle("com.tf.common.i18n.resources.Charset", Locale.getDefault(), 
					WriteTextEncodingDialog.class.getClassLoader());
			Enumeration<?> keys = res.getKeys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				String value = res.getString(key);
				// Keys are lower-cased so the lookup below matches charset names regardless of
				// case.
				charset2Name.put(key.toLowerCase(), value);
			}
		} catch (Exception e) {
			TFLog.verboseWithThrowable(Category.COMMON, "", e);
		}

		// try to detect current charset and language
		int size = bin.length();
		CharsetDetector prov = new CharsetDetector();
		// Larger inputs are sampled by their first 500 bytes; inputs of 500 bytes or fewer are
		// read whole through a stream, which is closed in finally even if setInput throws.
		if(500 < size) {
			prov.setInput(bin.copyToBytes(0, 500));
		} else {
			InputStream str = bin.openStream();
			try {
				prov.setInput(str);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					str.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// A null match skips auto-open below and makes the default fall back to the locale.
		CharsetMatch csIntern = prov.detect();

		// if charset is detected, we don't show dialog.
		if(autoRecognize && csIntern != null) {
			// Auto-open needs the option on, a confidence of exactly 100 and a name the JVM
			// supports; the choice is reported with always=false and no dialog is built.
			if (csIntern.confidence == 100) {
				if (Charset.isSupported(csIntern.getName())) {
					cb.open(csIntern.getName(), false);
					return;
				}
			}
		}

		// creates dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// prepare charsets
		Collection<Charset> css = Charset.availableCharsets().values();
		final List<LanguageEncoding> langEncodings = new ArrayList<LanguageEncoding>();

		String defaultEncoding;

		// The same confidence test picks the default entry even when autoRecognize is off, so a
		// confident detection is still shown first in the dialog.
		if(csIntern != null && csIntern.confidence == 100 && Charset.isSupported(csIntern.getName())) {
			defaultEncoding = csIntern.getName();
		} else {
			defaultEncoding = getDefaultEncodingByLocale(context.getResources().getConfiguration().locale);
		}

		LanguageEncoding localeEncoding = null;
		for (Charset charset : css) {
			LanguageEncoding le = null;
			String displayText = charset2Name.get(charset.name().toLowerCase());
			if (displayText != null) {
				le = new LanguageEncoding();
				le.encoding = charset.name();
				le.displayText = displayText;
			}
			if (le == null)
				continue;

			// Case-insensitive substring test on the default name, e.g. a default of EUC-KR
			// matches the charset named EUC-KR; the matching entry is kept out of the list until
			// after sorting.
			if (defaultEncoding.toLowerCase().contains(charset.name().toLowerCase())) {
				localeEncoding = le;
			} else {
				langEncodings.add(le);
			}
		}

		// Sorting happens before the default is inserted, so it stays at position 0, which the
		// spinner shows first.
		Collections.sort(langEncodings);
		if (localeEncoding != null) {
			langEncodings.add(0, localeEncoding);
		}

		// set content view
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		builder.setView(layout);

		// create spinner
		final Spinner spinner = new Spinner(context);
		spinner.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ArrayAdapter<LanguageEncoding> adapter = new ArrayAdapter<LanguageEncoding>(
				context, 
				android.R.layout.simple_spinner_item, 
				langEncodings);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		layout.addView(spinner);

		// create text preview
		final ScrollView scroll = new ScrollView(context);
		int scrollHeight = context.getResources().getDimensionPixelSize(R.dimen.textencodingdialog_scroll_height);
		scroll.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				scrollHeight));
		
		final TextView previewView = new TextView(context);
		previewView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));

		// 16 dp converted to pixels, e.g. 32 px at a density of 2.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
		previewView.setPadding(padding, padding, padding, padding);
		previewView.setLineSpacing(6.0f, 1.0f);
		scroll.addView(previewView);
		layout.addView(scroll);

		// create line 
		TextView line = new TextView(context);
		// A 2-pixel-high, full-width view serves as a divider below the preview.
		line.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				2));
		line.setPadding(5, 5, 5, 5);
		line.setBackgroundColor(0x77888888); 
		layout.addView(line);

		// preview first 200 bytes
		final byte[] bb = bin.copyToBytes(0, Math.min(200, bin.length()));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Line endings are normalized so CRLF and a lone CR both become one newline.
					String preview = new String(bb, langEncodings.get(position).encoding).replaceAll("\r\n", "\n").replaceAll("\r", "\n");
					// Counts the run of letters or digits at the end, minus one; e.g. a preview
					// ending in "xyz" gives 2, so two characters are cut and "x" remains, while an
					// ending space or punctuation leaves -1.
					int unreadable = -1;
					for (int i = preview.length() - 1 ; 0 <= i ; i--) {
						if (Character.isLetterOrDigit(preview.charAt(i)))
							unreadable++;
						else 
							break;
					}
					// With no trailing letter or digit, the last character is dropped only when
					// the preview has at least 100 characters; shorter previews are shown whole.
					if (unreadable == -1) {
						if (100 <= preview.length())
							preview = preview.substring(0, preview.length() - 1);
					} else {
						preview = preview.substring(0, preview.length() - unreadable);
					}
					previewView.setText(preview);
				} catch (UnsupportedEncodingException e) {
					// An unsupported charset leaves the previous preview text on screen.
					e.printStackTrace();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Both buttons share one listener class and differ only in isAlways, so the neutral button
		// reports always=true and the positive one always=false.
		builder.setNeutralButton(R.string.encoding_always, new AlwaysClickListener(cb, langEncodings, spinner));
		builder.setPositiveButton(R.string.encoding_once, new OnceClickListener(cb, langEncodings, spinner));

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean consume = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// Back is consumed on key down and key up, but cancel and dismiss run only on
					// key up, so the Callback hears once per press.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						cb.cancel();
						dialog.dismiss();
					}
					consume = true;
					break;
				}
				return consume;
			}
		});

		builder.setTitle(context.getString(R.string.text_encoding));
		AlertDialog dialog = builder.create();
		// Outside touches do not cancel, so the dialog ends only through a button or back.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * returns default encoding that according to the specified locale.
	 * 
	 * @param locale 
	 * @return the charset name for the locale's language
	 */
	public static String getDefaultEncodingByLocale(Locale locale) {
		// Starts from the platform default charset, which is returned for any language not listed
		// below.
		String ansiCharsetName = Charset.defaultCharset().name();

		String lang = locale.getLanguage();
		// Only the language is compared, so any Chinese locale gives GBK and any English locale,
		// not only US, gives UTF-8.
		if (lang.equals(Locale.CHINA.getLanguage())) {
			ansiCharsetName = "GBK";
		} else if (lang.equals(Locale.KOREA.getLanguage())) {
			ansiCharsetName = "EUC-KR";
		} else if (lang.equals(Locale.JAPAN.getLanguage())) {
			ansiCharsetName = "EUC-JP";
		} else if (lang.equals(Locale.US.getLanguage())) {
			ansiCharsetName = "UTF-8";
		}

		return ansiCharsetName;
	}


	/** Told of the user's choice in the dialog: open with an encoding (always: keep it for this file), or cancel. */
	public interface Callback {

		/**
		 * always is true from the "always" button and false from the "once" button and from
		 * automatic detection.
		 */
		void open(String encoding, boolean always);

		void cancel();
	}

	/** A Callback for callers that only take the chosen encoding; cancelling leaves the document as it is. */
	public interface OnTextEncodingListener extends Callback {

		void setTextEncoding(String encoding);

		@Override
		default void open(String encoding, boolean always) {
			// Only the encoding is forwarded; the always flag is dropped.
			setTextEncoding(encoding);
		}

		/**
		 * Cancelling does nothing here.
		 */
		@Override
		default void cancel() {
		}
	}

	/** The "once" and "always" buttons: open with the encoding picked in the spinner. */
	static class OnceClickListener implements DialogInterface.OnClickListener {

		final Callback cb;
		final List<LanguageEncoding> langEncodings;
		final Spinner spinner;

		OnceClickListener(Callback cb, List<LanguageEncoding> langEncodings, Spinner spinner) {
			this.cb = cb;
			this.langEncodings = langEncodings;
			this.spinner = spinner;
		}

		boolean isAlways() {
			return false;
		}

		public void onClick(DialogInterface dialog, int which) {
			// The position is read at click time, so the chosen encoding is the one whose preview
			// is showing.
			int pos = spinner.getSelectedItemPosition();
			// An out-of-range position, such as the invalid position of an empty spinner, counts
			// as a cancel rather than an open.
			if (pos < 0 || pos >= langEncodings.size()) {
				cb.cancel();
				return;
			}
			cb.open(langEncodings.get(pos).encoding, isAlways());
		}
	}

	static class AlwaysClickListener extends OnceClickListener {

		AlwaysClickListener(Callback cb, List<LanguageEncoding> langEncodings, Spinner spinner) {
			super(cb, langEncodings, spinner);
		}

		/**
		 * The only difference from OnceClickListener: the choice is reported as one to keep.
		 */
		@Override
		boolean isAlways() {
			return true;
		}
	}
}
