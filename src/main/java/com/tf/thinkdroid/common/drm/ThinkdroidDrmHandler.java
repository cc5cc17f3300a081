package com.tf.thinkdroid.common.drm;

import android.content.Context;
import android.util.Log;

import com.tf.common.drm.DRMManager;

/**
 * 클라이언트별로 override가 가능하도록 interface화
 *
 */
public class ThinkdroidDrmHandler extends DRMManager {

	/**
	 * Thinkdraid에서는 AS가 가능할 때 사용한다.
	 * 
	 * AS가 불가능하더라도 DRMManager는 생성해두고 내부에서 분기해야하는 케이스가 있는데
	 * 이럴 경우에 사용한다.
	 */
	public final boolean isEnabled(Context context) {
		// Assumes the provider passed to the constructor implements IThinkdroidDRMHandlerSpi; the
		// cast fails otherwise.
		return ((IThinkdroidDRMHandlerSpi) super.getProvider()).isEnabled();
	}
	
	private ThinkdroidDrmHandler(IThinkdroidDRMHandlerSpi p){
		super(p);
	}
	
	
	
	public static final ThinkdroidDrmHandler getInstance2() {
		// provider 클래스가 빌드 시 지정되지 않은 경우
		if ("${drmprovider}".equals(""))
			return null;
		// The placeholder is meant to be replaced by a class name at build time; an unreplaced one
		// still contains '$' and yields null below.
		return createProvider("${drmprovider}");
	}
	
	
	private static ThinkdroidDrmHandler createProvider(String className) {

		// 치환되지 않은 placeholder가 남아 있으면 provider를 만들지 않는다.
		{
			if (className.indexOf('$')>=0) return null;
		};
		
		// Once creation has failed, providerFailed stops every later call from retrying the
		// reflective load, so null is returned from then on.
		if (instance == null && !providerFailed) {
			
			synchronized (ThinkdroidDrmHandler.class) {
				// Checked again inside the lock so two threads racing past the outer check create
				// only one instance.
				if (instance == null) {
					try {
						instance = new ThinkdroidDrmHandler((IThinkdroidDRMHandlerSpi) Class.forName(className).newInstance());
						
					} catch (Throwable e) {
						/* Does not need to print stacktrace for users. */
						Log.e("Thinkdroid", "ThinkdroidDRMHandler init failed !", e);
						providerFailed = true;
					}
				}
			}
		}
		return (ThinkdroidDrmHandler) instance;
	}
}
