package com.tf.thinkdroid.write.ni.action;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.tf.ni.Range;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TtsHelper {

	/** text-to-speech를 위한 Parameters. utterance id만 넘겨준다. */
	private static final HashMap<String, String> PARAMS = new HashMap<String, String>(1);
	AudioManager mAudioManager;
	/** 오디오 포커스 변경 리스너 */
	AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

	/** 한 번에 speak에 넘기는 최대 글자 수 */
	private static final int BUF_SIZE = 3999;
	static {
		PARAMS.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "tfo.write.tts.id");
	}

	/** text-to-speech 객체 */
	TextToSpeech mTts;
	/** text-to-speech을 초기화 했는지 나타내는 변수 */
	boolean mIsTtsAvailable = false;

	/** 부모 액티비티 */
	AbstractWriteActivity mActivity;
	/** Business Logic 관리자 */
	private WriteInterface mNi;

	/** Range for TextToSpeech */
	private Range mRange;

	/** stop button */
	View mTtsButton;

	/** speak를 불러준 횟수 */
	int mCallSpeakCnt;

	public TtsHelper(AbstractWriteActivity activity, WriteInterface ni) {
		mActivity = activity;
		mNi = ni;
		mAudioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {
				// Any loss of focus, permanent or transient, stops speech; other focus changes are
				// ignored.
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS
						|| focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
						|| focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
					TtsHelper.this.stop();
				}					
			}
		};			
	}

	public void initUI() {
		View ttsButton = mActivity.findViewById(R.id.write_text_to_speech_stop_button);
		if (ttsButton == null) {
			return;
		}		
		((ImageButton)ttsButton).setContentDescription(mActivity.getResources().getString(R.string.texttospeech_stop));
		if(DisplayUtils.isTablet(mActivity)) {
			int buttonWidth = DisplayUtils.dipToPixel(mActivity, 38);
			int buttonHeight = DisplayUtils.dipToPixel(mActivity, 38);
			int margin = DisplayUtils.dipToPixel(mActivity, 20);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			params.rightMargin = margin;
			params.bottomMargin = margin;
			ttsButton.setLayoutParams(params);
		}
		ttsButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TtsHelper.this.stop();
			}
		});
	}

	/**
	 * text-to-speech가 말하는 중인지 여부를 반환한다.
	 * 
	 * @return text-to-speech가 말하는 중인 경우 true
	 */
	public boolean isSpeaking() {
		return mIsTtsAvailable && mTts != null && mTts.isSpeaking();
	}

	/**
	 * text-to-speech에 연속해서 text-to-speech가 가능함을 알림. <br>
	 * text-to-speech이 셋팅되어 있지 않는 경우는 text-to-speech셋팅 후에 사용가능하게 함.
	 */
	public void speak() {
		// The engine starts asynchronously, so the first call only creates it and speaking begins
		// in onInit once it succeeds.
		if (mTts == null) {
			mTts = new TextToSpeech(mActivity, new TextToSpeech.OnInitListener() {
				public void onInit(int status) {
					if(status == TextToSpeech.SUCCESS) {
						mIsTtsAvailable = true;
						speakImpl();						
					}
				}
			});
			mTts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {

				@Override
				public void onUtteranceCompleted(String utteranceId) {
					// 전체 text-to-speach가 끝났으면 speaking button를 토글시킨다. 아니면, 안한다.
					if(mRange != null && --mCallSpeakCnt == 0) {
						setStopButtonVisible(false);
						stop();
					}
					
				}
			});
			return;
		}
		if (mIsTtsAvailable) {
			speakImpl();
		}
	}

	/**
	 * text-to-speech를 멈춘다.
	 * 
	 * @return 말하는 중이어서 멈춘 경우 true
	 */
	public boolean stop() {
		mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
		// The speak count is reset only when speech is actually stopped; audio focus and the
		// keep-screen-on flag are always released.
		if (isSpeaking()) {
			mCallSpeakCnt = 0;
			mTts.stop();
			setStopButtonVisible(false);
			return true;
		}
		return false;
	}

	/**
	 * text-to-speech을 사용하기 위해 초기화한 자원을 해제한다.
	 */
	public void destroy() {
		// After shutdown mTts is set to null, so a later speak builds a new engine.
		if (mIsTtsAvailable && mTts != null) {
			mTts.shutdown();
			mIsTtsAvailable = false;
			mTts = null;
		}
	}

	/**
	 * text-to-speech를 실행한다.
	 */
	final void speakImpl() {
		// Any running speech is stopped and the counter reset before a new pass is queued.
		stop();
		mCallSpeakCnt = 0;
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// From KitKat on, exclusive transient focus is requested so other audio stays silent
		// instead of ducking.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
		} else {	
			mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);			
		}

		final WriteInterface ni = mNi;
		final int docId = mActivity.getDocId();
		int start = 0;

		if (mRange == null) {
			mRange = new Range();
		}
		ni.getRange(mActivity.getDocId(), mRange);
		// TextToSpeech가 시작됨과 동시에 StopButton을 활성화 한다.
		setStopButtonVisible(true);
		
		// When the device locale is missing data or not supported, US English is used instead.
		Locale currLocale = Locale.getDefault();
		int availability = mTts.isLanguageAvailable(currLocale);
		if(availability != TextToSpeech.LANG_MISSING_DATA && availability != TextToSpeech.LANG_NOT_SUPPORTED) {
			mTts.setLanguage(currLocale);
		} else {
			mTts.setLanguage(Locale.US);
		}
		
		int textLength = ni.getStoryLength(docId);

		// 범위가 있는 경우에는 범위를 우선한다.
		if (mRange.mValid) {
			start = mRange.mStart;
			if (mRange.mStart != mRange.mEnd) {
				textLength = mRange.mEnd;
			}
		}
		int length;
		for (int pos = start; pos < textLength; pos += length) {
			length = Math.min(BUF_SIZE, textLength - pos);
			String text = ni.getText(docId, pos, length);

			// Empty chunks are skipped so that the count matches the completion callbacks.
			if (text.length() > 0) {
				mCallSpeakCnt++;
				// The first chunk flushes anything already queued; the rest are added behind it.
				mTts.speak(text, pos == start ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, PARAMS);
			}
		}
	}

	final void setStopButtonVisible(final boolean isVisible) {
		if (mTtsButton == null) {
			mTtsButton = mActivity.findViewById(R.id.write_text_to_speech_stop_button);
		}
		if (mTtsButton == null) {
			return;
		}
		if(mTtsButton.isHovered()) {
			mTtsButton.setHovered(false);
		}
		// Visibility is changed on the UI thread because utterance callbacks may come on another
		// thread.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mTtsButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	/**
	 * 설치되있는 Text To Speech 엔진에 대한 정보를 얻어옴.
	 */
	public List<TextToSpeech.EngineInfo> getEngines() {
		// If no engine exists yet, one is created here with the same callbacks speak uses.
		if (mTts == null) {
			mTts = new TextToSpeech(mActivity, new TextToSpeech.OnInitListener() {

				@Override
				public void onInit(int status) {
					if(status == TextToSpeech.SUCCESS) {
						mIsTtsAvailable = true;
					}
				}
			});
			mTts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {

				@Override
				public void onUtteranceCompleted(String utteranceId) {
					if(mRange != null && --mCallSpeakCnt == 0) {
						setStopButtonVisible(false);
						stop();
					}
				}
			});
		}
		return mTts.getEngines();
	}
}
