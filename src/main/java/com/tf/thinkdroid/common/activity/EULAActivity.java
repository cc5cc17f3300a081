/*
 * Shows the end-user license text from the raw eula resource with accept and decline buttons.
 * Either button returns RESULT_OK with a boolean "eula_accepted" extra and finishes, so the caller
 * reads the choice from the extra rather than from the result code.
 */
package com.tf.thinkdroid.common.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.manager.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 최종 사용자 사용 허락서
 *
 */
public class EULAActivity extends LordedorActivity implements View.OnClickListener {
	private TextView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		ActionBar actionBar =  getActionBar();
		if (actionBar != null){
			actionBar.setDisplayShowHomeEnabled(true);
		}
		setContentView(R.layout.eula);

		setTitle(R.string.app_name);

		((Button) findViewById(R.id.accept)).setOnClickListener(this);
		((Button) findViewById(R.id.decline)).setOnClickListener(this);
		contentView = (TextView) findViewById(R.id.eula_content);
		String content = readEulaText();
		contentView.setText(content);
	}

	/**
	 * Reads the whole raw resource as UTF-8 text in chunks of 4096 chars. On an IOException it
	 * returns whatever was read so far, which may be empty.
	 */
	private String readEulaText() {
		InputStream in = this.getResources().openRawResource(R.raw.eula);
		BufferedInputStream buf = new BufferedInputStream(in, 8192);
		InputStreamReader reader;
		try {
			// UTF-8 is a charset every Java platform must support, so the default-charset fallback
			// is not reached in practice.
			reader = new InputStreamReader(buf, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			reader = new InputStreamReader(buf, Charset.defaultCharset());
		}

		StringBuffer eulaText = new StringBuffer();

		int len = 0;
		char[] buffer = new char[0x1000];
		try {
			// read returns -1 at the end of the stream, which ends the loop; the buffer length is
			// non-zero, so 0 is not returned here.
			while ((len = reader.read(buffer)) > 0) {
				eulaText.append(new String(buffer, 0, len));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the reader also closes the buffered stream and the raw resource stream
				// beneath it.
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return eulaText.toString();
	}

	@Override
	public void onClick(View v) {

		// A view id other than accept or decline leaves the result false.
		boolean result = false;
		if (v.getId()==R.id.accept){
			result = true;
		} else if (v.getId()==R.id.decline){
			result = false;
		}

		// Reusing the launching intent returns the caller's own extras together with the new flag.
		Intent intent = this.getIntent();
		if(intent == null)
			intent = new Intent();
		intent.putExtra("eula_accepted", result);
		this.setResult(Activity.RESULT_OK, intent);

		finish();
	}
}
