/*
 * Clears the parent activity's speaking flag when a text-to-speech utterance completes; package
 * code builds it through the constructor whose byte argument is ignored.
 */
package com.tf.thinkdroid.common.app;

import android.speech.tts.TextToSpeech;

final class SpeechCompletionListener implements TextToSpeech.OnUtteranceCompletedListener {
    private SpeechCompletionListener(TFActivity parent) {
        this.parent = parent;
    }

    SpeechCompletionListener(TFActivity parent, byte unused) {
        this(parent);
    }

    @Override
    public final void onUtteranceCompleted(String utteranceId) {
        parent.speaking = false;
    }

    final TFActivity parent;
}
