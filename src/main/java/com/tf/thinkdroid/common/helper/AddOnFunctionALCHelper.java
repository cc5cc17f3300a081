/*
 * Extends the logging activity helper with optional device features: a motion provider, a
 * rear-touch gesture detector, Android Beam callbacks and service handlers, whose classes are
 * named in BuildConst and loaded by reflection. The constructor builds the listener callbacks
 * through overridable factory methods, then probes which named classes load, recording the answers
 * in static flags shared by every instance. onCreate then builds the motion provider, gesture
 * detector and service handlers, onResume and onPause register and replace the Beam callbacks, and
 * touch and key events pass through the gesture detector and a focus-taking dummy view.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tf.base.BuildConst;
import com.tf.common.api.Application2;
import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.nfc.BeamHelper;
import com.tf.thinkdroid.common.nfc.NfcBeamActivityBase;
import com.tf.thinkdroid.common.sensor.OnMotionDetectListener;
import com.tf.thinkdroid.common.sensor.OnServiceChangeListener;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;
import com.tf.thinkdroid.common.sensor.RearGestureDetector.OnFlingListener;
import com.tf.thinkdroid.common.sensor.ServiceHandler;
import com.tf.thinkdroid.common.sensor.VegaMotionProvider;

import java.lang.reflect.Constructor;

/**
 * vega motion을 이용하여 화면전환 효과를 줄 수 있다.
 * 
 */
public class AddOnFunctionALCHelper extends BaseALCHelper {

	/** 기타 기능들 Preference name */
	public static final String PREFERENCE = "vega_motion";

	/**
	 * 앱 첫 실행 후 motion 설명 애니메이션 보여줄지 말지 설정하는 변수 (Preference String)
	 */
	public static final String PREFERENCE_SHOW_TUTORIAL = "ShowAnimation";

	/**
	 * dialog에서 넘어 왔는지 확인하기 위한 변수
	 */
	public static final String THINKFREEOFFICE_DIALOG = "thinkfreeoffice.dialog";

	/**
	 * Request code checked in onActivityResult; a RESULT_OK result with this code turns the
	 * tutorial preference off.
	 */
	public static final int RESULT = 6532;

	/**
	 * beam 사용 가능 여부
	 */
	private static boolean beamable = false;
	/**
	 * motion sensor 사용여부
	 */
	private static boolean motionable = false;
	/**
	 * Service Handler 사용 가능 여부.
	 */
	private static boolean hasService = false;

	/**
	 * Android Beam implement.
	 */
	private NfcBeamActivityBase beamImpl = null;
	/**
	 * Android Beam InvalidRegistration exception 막기위한 var.
	 */
	private NfcBeamActivityBase nullImpl = null;
	/**
	 * motion callback
	 */
	protected OnMotionDetectListener mMotionHandler = null;
	/**
	 * Rear touch
	 */
	private RearGestureDetector rearGD = null;
	/**
	 * Fling Handler
	 */
	protected OnFlingListener mFlingListener = null;
	/**
	 * Service Handler
	 */
	private ServiceHandler[] mServiceHandlers = null;
	/**
	 * Service chage callback
	 */
	protected OnServiceChangeListener[] mServiceChangeListeners = null;
	/**
	 * motion Provider
	 */
	private VegaMotionProvider motionProvider;

	protected AddOnFunctionALCHelper(Activity activity) {
		this(activity, null);
	}

	protected AddOnFunctionALCHelper(Activity activity, Handler handler) {
		super(activity, handler);
		// The three factories run inside the constructor, before onCreate and before a subclass's
		// own field initializers have run, so overrides must not depend on subclass fields.
		mFlingListener = createOnFlingListener();
		mMotionHandler = createMotionHandler();
		mServiceChangeListeners = createOnServiceChangeListeners();
		initialize();
	}

	/**
	 * Check Motion and Android Beam.
	 */
	private void initialize() {
		// Each probe only checks that the named class loads; a failure is logged and leaves the
		// flag as it was. The flags are static and set true here only, so once one instance finds
		// a class, later instances also see it as available.
		try {
			if (BuildConst.MOTION_PROVIDER_CLASS != null) {
				//Motion을 처리할 핸들러 클래스가 있으면 활성화 시킨다.
				Class.forName(BuildConst.MOTION_PROVIDER_CLASS);
				motionable = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			log(motionable ? "Motion" : "No Motion");
		}

		try {
			if (BuildConst.ANDROID_BEAM_CALLBACK_CLASS != null) {
				//Beam을 처리할 콜백 클래스가 있으면 활성화 시킨다.
				Class.forName(BuildConst.ANDROID_BEAM_CALLBACK_CLASS);
				beamable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			log(beamable ? "Android Beam" : "No Android Beam");
		}

		try {
			// hasService becomes true only if every named class loads; a single failure sets it
			// false.
			if (BuildConst.SERVICE_HANDLER_CLAZZ != null && BuildConst.SERVICE_HANDLER_CLAZZ.length > 0) {
				for (int i = 0; i < BuildConst.SERVICE_HANDLER_CLAZZ.length; i++) {
					Class.forName(BuildConst.SERVICE_HANDLER_CLAZZ[i]);
				}

				hasService = true;
			}
		} catch (Exception e) {
			hasService = false;
		} finally {
			log(hasService ? "Has Service" : "No Service");
		}
	}

	/**
	 * motion callback을 생성한다.
	 * this method를 override하면 쉽게 callback을 재정의할 수 있다.
	 */
	protected OnMotionDetectListener createMotionHandler() {
		// Both callbacks return early while the activity is finishing and otherwise do nothing, so
		// subclasses override this factory to react to twist and shake.
		return new OnMotionDetectListener() {

			public void onTwist() {
				if (mActivity.isFinishing())
					return;
			}

			public void onShake() {
				if (mActivity.isFinishing() || (mHandler == null))
					return;
			}
		};
	}

	/**
	 * Fling callback을 생성한다.
	 * this method를 override하면 쉽게 callback을 재정의할 수 있다.
	 */
	protected OnFlingListener createOnFlingListener() {
		return new OnFlingListener() {
			public boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocity) {
				return onFling();
			}

			public boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocity) {
				return onFling();
			}

			public boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocity) {
				return onFling();
			}

			public boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocity) {
				return onFling();
			}

			// All four directions share this method, and it returns false in every case, so by
			// default a fling is never reported as consumed.
			private boolean onFling() {
				if (mActivity.isFinishing())
					return false;
				return false;
			}
		};
	}

	/**
	 * Service Change callback을 생성한다.
	 * this method를 override하면 쉽게 callback을 재정의할 수 있다.
	 * 
	 * @return if service was supported, at least one listeners shuld be returned.<br>
	 */
	protected OnServiceChangeListener[] createOnServiceChangeListeners() {
		// Empty by default, so initServiceHandler builds zero handlers even when hasService is
		// true.
		return new OnServiceChangeListener[0];
	}

	/**
	 * register Android Beam on activity.
	 */
	private void initAndroidBeam() {
		log("initAndroidBeam");
		BeamHelper beamHelper = new BeamHelper();
		if (beamable) {
			// Reuses the Beam implementation only if it was built for this same activity;
			// otherwise a new one is constructed for mActivity and replaces it.
			if (beamImpl != null && beamImpl.getActivity() == mActivity) {
				log("beamImpl not null");
				beamHelper.setCallbacks(null, beamImpl, null, mActivity);
			} else {
				log("beamImpl null");
				try {
					if (BuildConst.ANDROID_BEAM_CALLBACK_CLASS != null) {
						beamImpl = (NfcBeamActivityBase) Class.forName(BuildConst.ANDROID_BEAM_CALLBACK_CLASS)
								.getConstructor(Activity.class).newInstance(mActivity);
					}
					beamHelper.setCallbacks(null, beamImpl, null, mActivity);
				} catch (Exception e) {
					// Reflection failures are rethrown unchecked and therefore propagate out of
					// onResume.
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * deregister Android Beam callback.
	 */
	private void deinitAndroidBeam() {
		log("deinitAndroidBeam");
		BeamHelper beamHelper = new BeamHelper();
		if (beamable) {
			// The no-op implementation is built once per helper and registered on pause in place
			// of the real callbacks.
			if (nullImpl == null) {
				nullImpl = new NfcBeamActivityBase(mActivity) {
					@Override
					public void onNdefPushComplete() {
					}

					@Override
					public byte[] createMessage() {
						return null;
					}

					@Override
					public byte[] createId() {
						return null;
					}

					@Override
					public Uri[] createBeamUris() {
						return null;
					}
				};
			}
			try {
				beamHelper.setCallbacks(null, nullImpl, null, mActivity);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * create motion sensor provider and set instance to activity.
	 */
	private void setupMotionProvider() {
		if (motionable) {
			try {
				// motionable only means the class loaded; the constructor taking an Activity is
				// looked up here, and if it is missing the failure surfaces as a RuntimeException
				// from onCreate.
				motionProvider = (VegaMotionProvider) Class.forName(BuildConst.MOTION_PROVIDER_CLASS).getConstructor(
						Activity.class).newInstance(mActivity);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			// Without a motion class, a provider with a null argument is still created, so
			// getMotionProvider is non-null after onCreate.
			motionProvider = new VegaMotionProvider(null);
		}
		log("motionProvider=" + motionProvider);
		motionProvider.setOnMotionDetectListener(mMotionHandler);
		if (mActivity instanceof Application2) {
			((Application2) mActivity).getType();
		}
	}

	/**
	 * get motion provider in motion package.
	 */
	public VegaMotionProvider getMotionProvider() {
		// Null until onCreate has run.
		return motionProvider;
	}

	private void initServiceHandler() {
		if (hasService) {
			try {
				// The number of listeners decides how many handlers are made; listener i is paired
				// with the class at index i of SERVICE_HANDLER_CLAZZ, so that array needs at least
				// as many entries.
				int serviceSize = mServiceChangeListeners.length;
				mServiceHandlers = new ServiceHandler[serviceSize];
				for (int i = 0; i < serviceSize; i++) {
					Constructor<?> c = Class.forName(BuildConst.SERVICE_HANDLER_CLAZZ[i]).getDeclaredConstructor(
							Context.class, OnServiceChangeListener.class);
					mServiceHandlers[i] = (ServiceHandler) c.newInstance(mActivity, mServiceChangeListeners[i]);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			mServiceHandlers = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses mMotionHandler, which the constructor has already created.
		setupMotionProvider();
		rearGD = new RearGestureDetector(mActivity, mFlingListener);
		initServiceHandler();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering on resume and replacing on pause keeps the real Beam callbacks attached only
		// while the activity is resumed.
		if (beamable)
			initAndroidBeam();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (beamable)
			deinitAndroidBeam();
	}

	@Override
	public void onDestory() {
		super.onDestory();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The base helper returns false, so the rear gesture detector normally sees every event;
		// rearGD is created in onCreate and must exist before the first touch.
		boolean translation = super.onTouchEvent(ev);
		if (!translation) {
			translation = rearGD.onTouchEvent(ev);
		}
		return translation;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Marks the tutorial as shown by writing ShowAnimation as false in the vega_motion
		// preferences, using commit so the write happens synchronously. The base call below still
		// runs for every result.
		if (requestCode == RESULT) {
			// resultCode : -1(OK), 0(cancel)
			if (resultCode == Activity.RESULT_OK) {

				// 최초실행 체크 씀
				SharedPreferences sharedPreferences;
				sharedPreferences = mActivity.getSharedPreferences(AddOnFunctionALCHelper.PREFERENCE,
						Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor;
				editor = sharedPreferences.edit();
				editor.putBoolean(AddOnFunctionALCHelper.PREFERENCE_SHOW_TUTORIAL, false);
				editor.commit();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int sources = event.getSource();
		// Events from this source are consumed: focus moves to a zero-size focusable view so that
		// no other view keeps it. Every other source goes to the base helper, which returns false.
		if (sources == 64) {
			log("dispatchKeyEvent+" + event);
			View decor = mActivity.getWindow().getDecorView();
			View contentView = decor.findViewById(android.R.id.content);
			View faushView = contentView.findViewById(R.id.common_dummy_view);
			// The dummy view is added to the content container once and found again by its id on
			// later events; the cast assumes the content view is a ViewGroup.
			if (faushView == null) {
				faushView = new View(mActivity);
				faushView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
				faushView.setFocusable(true);
				faushView.setFocusableInTouchMode(true);
				faushView.setId(R.id.common_dummy_view);
				((ViewGroup) contentView).addView(faushView);
			}
			faushView.requestFocus();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
