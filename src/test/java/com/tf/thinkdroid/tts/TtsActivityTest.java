/*
 * Drives the read-aloud screen from launch to a finished utterance under Robolectric, with no real
 * speech engine. A fake check activity is registered, then the pass result and the engine's init
 * callback are fed in by hand before play can speak. The utterance-done report comes from a
 * separate thread, and the main looper is idled before the button state is checked.
 */
package com.tf.thinkdroid.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.tf.thinkdroid.common.R;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The read-aloud screen: play checks the voice data (the engine's check activity), a second play speaks the
 * intent's text, and the engine's report that the text is spoken (on its own thread) makes play ready again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TtsActivityTest {
	@Test
	public void playIsReadyAgainOnceTheEngineReportsTheTextSpoken() throws Exception {
		ComponentName check = new ComponentName("com.example.tts", "com.example.tts.CheckVoiceData");
		// Registers a fake activity so the ACTION_CHECK_TTS_DATA intent has a target the package
		// manager can resolve.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(check);
		IntentFilter filter = new IntentFilter(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// The filter needs CATEGORY_DEFAULT because implicit activity intents only match filters
		// that declare it.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(check, filter);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TtsActivity.class).putExtra("text", "Hello there");
		TtsActivity a = Robolectric.buildActivity(TtsActivity.class, intent).setup().get();
		View play = a.findViewById(R.id.tts_play);
		play.performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, started.getAction());
		// Hands back CHECK_VOICE_DATA_PASS as the check activity's result, which is what creates
		// the TextToSpeech instance fetched below.
		shadowOf(a).receiveResult(started, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertNotNull(tts);
		// Robolectric does not call onInit itself, so the test reports SUCCESS by hand.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

		play.performClick();
		assertEquals("Hello there", shadowOf(tts).getLastSpokenText());
		assertFalse(play.isEnabled());

		// the engine reports the utterance done on its own thread, as on a device
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Thread engine = new Thread(() -> {
			try {
				// Any exception here lands on this thread, where JUnit cannot see it, so it is
				// saved in failure.
				shadowOf(tts).getUtteranceProgressListener().onDone("myID");
			} catch (Throwable t) {
				failure.set(t);
			}
		});
		engine.start();
		engine.join();
		// Runs whatever the report posted to the main looper before the button is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertNull("the report failed: " + failure.get(), failure.get());
		assertTrue(play.isEnabled());
	}
}
