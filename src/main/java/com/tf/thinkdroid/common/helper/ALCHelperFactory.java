package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.tf.base.DebugLog;
import com.tf.common.api.Application2;

import java.lang.reflect.Constructor;

/**
 * <code>ALCHelperFactory</code>는 android life cycle과 매개 클래스의 연결정책을 가진 사용자 정의 클래스
 * 
 */
public class ALCHelperFactory {

	/**
	 * 하나의 <code>ALCHelper</code>를 가진다.
	 */
	private static ALCHelper instance = null;

	/**
	 * <code>instance</code>가 생성된 <code>Activity</code>.
	 */
	private static Activity owner = null;

	/**
	 * <code>ALCHelper</code>를 가져온다.
	 */
	public static final ALCHelper getHelper(Activity target) {
		return getHelper(target, null);
	}

	/**
	 * <code>ALCHelper</code>를 가져온다.
	 */
	public static final ALCHelper getHelper(Activity target, Handler handler) {
		// The helper is a process-wide singleton bound to the latest activity passed in; later
		// calls for the same activity return it even for other handlers.
		synchronized (ALCHelperFactory.class) {
			if (instance == null || owner != target) {
				owner = target;
				ApplicationInfo appInfo = target.getApplicationInfo();
				PackageManager pm = target.getPackageManager();
				// Add-on helpers are only tried when the application has a description; otherwise
				// the base helper is used.
				if (appInfo.loadDescription(pm) != null) {
					String helperClazz = null;
					try {
						if (target instanceof Application2) {
							// Types 1, 2, 3 and 6 map to app-specific helpers; any other type
							// falls back to the base helper.
							switch (((Application2) target).getType()) {
							case 2:
								helperClazz = "com.tf.thinkdroid.write.WriteAddOnFunctionALCHelper";
								break;
							case 1:
								helperClazz = "com.tf.thinkdroid.calc.CalcAddOnFunctionALCHelper";
								break;
							case 3:
								helperClazz = "com.tf.thinkdroid.show.ShowAddOnFunctionALCHelper";
								break;
							case 6:
								helperClazz = "com.tf.thinkdroid.pdf.app.PdfAddOnFunctionALCHelper";
								break;
							}
						}
						if (helperClazz != null) {
							BaseALCHelper.log(helperClazz);
							Constructor<?> c = Class.forName(helperClazz).getConstructor(
									Activity.class, Handler.class);
							// The class must subclass AddOnFunctionALCHelper and have a public
							// (Activity, Handler) constructor; any failure falls back to the base
							// helper.
							instance = (AddOnFunctionALCHelper)c.newInstance(target, handler);
							BaseALCHelper.log(helperClazz + " created.");
						} else {
							BaseALCHelper.log("BaseALCHelper created.");
							instance = new BaseALCHelper(target);
						}
					} catch (Exception e) {
						if (DebugLog.getDebugEnabled()) {
							e.printStackTrace();
						}
						BaseALCHelper.log("BaseALCHelper created.");
						instance = new BaseALCHelper(target);
					}
				} else {
					/* application description이 없으면 BaseALCHelper를 사용한다. */
					BaseALCHelper.log("BaseALCHelper created.");
					instance = new BaseALCHelper(target);
				}
			}
		}
		return instance;
	}
}
