/*
 * Settles the charset of a text binary: CharsetDetector reads its stream, and a supported result
 * with confidence 100 goes straight to the callback with no UI. Otherwise an AlertDialog offers a
 * spinner of charsets, a preview of at most the first 200 bytes decoded by
 * EncodingPreviewListener, an OK button handled by EncodingConfirmListener and a Back key handled
 * by EncodingBackKeyListener. Only charsets whose lower-cased name is a key in the localized
 * Charset resource bundle appear, shown under the bundle value.
 */
package com.tf.thinkdroid.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tf.base.TFLog;
import com.tf.common.i18n.CharsetDetector;
import com.tf.common.i18n.DetectionResult;
import com.tf.common.util.ResourceBundleLoader;
import com.tf.thinkdroid.common.R;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class TextEncodingDialog {
    private TextEncodingDialog() {
    }

    public static void showEncodingDialog(final Context context, final RoBinary binary, final EncodingCallback callback) {

        // get all supported encoding names
        Map<String, String> names = new HashMap<String, String>();
        // If the bundle cannot be loaded, the failure is only logged and names stays empty, which
        // leaves the spinner with no entries.
        try {
            String baseName = "com.tf.common.i18n.resources.Charset";
            final Locale locale = Locale.getDefault();
            final ResourceBundleLoader bundle = ResourceBundleLoader.load(baseName, locale, TextEncodingDialog.class.getClassLoader());
            for (Enumeration<?> keys = bundle.getKeys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                String value = bundle.getString(key);
                names.put(key.toLowerCase(), value);
            }
        } catch (Exception e) {
            TFLog.verboseWithThrowable(TFLog.Category.COMMON, "", e);
        }

        // detect encoding
        DetectionResult detect = null;
        // An IOException leaves detect null, which forces the dialog; the stream is closed only
        // when detection completes.
        try {
            final InputStream stream = binary.openStream();
            final CharsetDetector detector = new CharsetDetector();
            detector.setInput(stream);
            detect = detector.detect();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shows the dialog when detection failed, was less than fully confident, or named a
        // charset this runtime cannot use.
        if (detect == null || detect.confidence != 100 || !Charset.isSupported(detect.charset.name())) {

            // build the encoding display name array
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            Collection<Charset> charsets = Charset.availableCharsets().values();
            EncodingItem autoDetectedItem = null;
            // Preselected charset: the detected one when it exists and is supported, even at low
            // confidence, otherwise the platform default.
            String autoDetectedEncoding = detect == null || !Charset.isSupported(detect.charset.name()) ? Charset.defaultCharset().name() : detect.charset.name();
            ArrayList<EncodingItem> validCharsets = new ArrayList<EncodingItem>();
            for (Charset charset : charsets) {
                // Charsets without a bundle entry get no item and are skipped.
                final EncodingItem item = names.get(charset.name().toLowerCase()) != null ? new EncodingItem((byte) 0) : null;
                if (item != null) {
                    item.charsetName = charset.name();
                    item.displayName = names.get(charset.name().toLowerCase());
                }
                if (item != null) {
                    // The match is case-insensitive, and the matching item is held back from
                    // sorting.
                    if (!charset.name().equalsIgnoreCase(autoDetectedEncoding)) {
                        validCharsets.add(item);
                    } else {
                        autoDetectedItem = item;
                    }
                }
            }
            Collections.sort(validCharsets);
            // Putting the detected item at index 0 makes it the spinner's initial selection; when
            // it has no display name, the list simply starts with the alphabetically first entry.
            if (autoDetectedItem != null) {
                validCharsets.add(0, autoDetectedItem);
            }

            // create view
            final LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            builder.setView(layout);
            final Spinner spinner = new Spinner(context);
            spinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, validCharsets);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            layout.addView(spinner);
            final ScrollView scrollView = new ScrollView(context);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.textencodingdialog_scroll_height)));
            final TextView textView = new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setPadding(5, 5, 5, 5);
            scrollView.addView(textView);
            layout.addView(scrollView);
            // Copies at most 200 bytes, for example all 50 bytes of a 50-byte file.
            byte[] preview = binary.copyToBytes(0, Math.min(200, binary.length()));
            // The adapter, preview listener and confirm listener share validCharsets, so spinner
            // positions map to the same items in all three.
            final AdapterView.OnItemSelectedListener previewListener = new EncodingPreviewListener(preview, validCharsets, textView);
            spinner.setOnItemSelectedListener(previewListener);

            // create buttons
            builder.setPositiveButton(R.string.ok, new EncodingConfirmListener(callback, validCharsets, spinner));
            // There is no negative button, so the Back key, turned into onCancel, is the only
            // cancel path offered here; outside touches are disabled below.
            builder.setOnKeyListener(new EncodingBackKeyListener(callback));
            builder.setTitle(context.getString(R.string.text_encoding));
            final AlertDialog encodingDialog = builder.create();
            encodingDialog.setCanceledOnTouchOutside(false);
            encodingDialog.show();
        } else {
            // A fully confident, supported detection skips the dialog entirely.
            callback.onEncodingSelected(detect.charset.name());
        }
    }
}
