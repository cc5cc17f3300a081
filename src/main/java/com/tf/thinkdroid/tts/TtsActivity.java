/*
 * Plays text passed in the launching intent through the platform text-to-speech engine. The first
 * tap on play does not speak: it only asks the engine to check its voice data. When that check
 * passes, onActivityResult creates the TextToSpeech instance; otherwise it shows dialog 0, which
 * offers to install voice data. Later taps call speakIntentText, which picks a locale, speaks the
 * "text" extra and greys the play button until the utterance-completed callback restores it. The
 * tts field and speaking flag are shared by the click handlers, engine callbacks and lifecycle
 * methods.
 */
package com.tf.thinkdroid.tts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.util.IntentUtils;

import java.util.HashMap;
import java.util.Locale;

public class TtsActivity extends LordedorActivity {
	/**
	 * Multiplying the play icon by gray marks it disabled while speech runs; cyanFilter tints the
	 * progress image in the same phase.
	 */
	private static final PorterDuffColorFilter grayFilter = new PorterDuffColorFilter(
			Color.GRAY, PorterDuff.Mode.MULTIPLY);
	private static final PorterDuffColorFilter cyanFilter = new PorterDuffColorFilter(
			Color.CYAN, PorterDuff.Mode.MULTIPLY);

	/**
	 * Stays null until the voice-data check passes, so each use is guarded by a null check.
	 */
	TextToSpeech tts;

	/**
	 * Set just before speak and cleared by the stop button or the completion callback; the stop
	 * button uses it to choose between halting speech and closing.
	 */
	boolean speaking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tts);

		ImageButton playButton = (ImageButton) findViewById(R.id.tts_play);
		playButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (tts == null) {
					Intent intent = new Intent();
					intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
					// Request code 0 is the one onActivityResult looks for.
					IntentUtils.startActivityForResultIfResolvable(
							TtsActivity.this, intent, 0);
				} else {
					speakIntentText();
				}
			}
		});

		ImageButton stopButton = (ImageButton) findViewById(R.id.tts_stop);
		stopButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// When nothing is playing, the stop button closes the activity instead.
				if(tts != null && speaking){
					tts.stop();
					speaking = false;
					setPlayState(true);
				}
				else{
					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Halts and releases the engine before the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && tts != null) {
			tts.stop();
			tts.shutdown();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// onInit runs once the engine binds; only a failed US-English language probe there
				// leads to the install dialog.
				tts = new TextToSpeech(this, new OnInitListener() {
					public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS) {
							int result = tts.setLanguage(Locale.US);
							boolean speakable = (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_MISSING_DATA);
							if (speakable) {
								// Do nothing
							} else {
								showDialog(0);
							}
						}
					}
				});
			} else {
				// A failed voice-data check goes straight to the install offer.
				showDialog(0);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 is built; any other id yields null.
		if (id == 0) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.tts_install_title);
			dialog.setMessage(R.string.tts_install_message);
			dialog.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent installIntent = new Intent();
							installIntent
									.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
							IntentUtils.startActivityIfResolvable(
									TtsActivity.this, installIntent);
						}
					});
			dialog.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Declining the install closes the activity, since nothing can be
							// spoken.
							finish();
						}
					});

			return dialog.create();
		} else {
			return null;
		}
	}

	final void speakIntentText() {
		setPlayState(false);

		Intent intent = getIntent();
		String language = intent.getStringExtra("language");
		String country = intent.getStringExtra("country");
		String text = intent.getStringExtra("text");

		// Null extras become empty strings so the Locale constructor never receives null; for
		// example language "fr" with no country gives Locale("fr", "").
		language = language == null ? "" : language;
		country = country == null ? "" : country;

		Locale locale = new Locale(language, country);
		int result = tts.isLanguageAvailable(locale);
		// If the engine reports missing data or no support for the requested locale, speech falls
		// back to US English.
		if (result != TextToSpeech.LANG_MISSING_DATA
				&& result != TextToSpeech.LANG_NOT_SUPPORTED) {
			tts.setLanguage(locale);
		} else {
			tts.setLanguage(Locale.US);
		}

		HashMap<String, String> params = new HashMap<String, String>(1);
		// The completion listener is only called for utterances that carry an utterance ID.
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "myID");

		// Set before speak so the stop button can see speech in progress.
		speaking = true;
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
		tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
			public void onUtteranceCompleted(String uttId) {
				// This callback is not on the UI thread, so the view changes in setPlayState are posted to it.
				speaking = false;
				runOnUiThread(new Runnable() {
					public void run() {
						setPlayState(true);
					}
				});
			}
		});
	}

	/**
	 * true enables play and clears both tints; false disables play, greys it and tints the
	 * progress image cyan.
	 */
	final void setPlayState(boolean ready) {
		ImageButton playBtn = (ImageButton) findViewById(R.id.tts_play);
		playBtn.setEnabled(ready);
		if (ready) {
			playBtn.clearColorFilter();
		} else {
			playBtn.setColorFilter(grayFilter);
		}

		ImageView progress = (ImageView) findViewById(R.id.tts_progress);
		if (ready) {
			progress.clearColorFilter();
		} else {
			progress.setColorFilter(cyanFilter);
		}
	}
}
