package com.lordedor.drm;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Lordedor DRM 사용에 필요한 Interface를 제공한다.
 *
 */
public class DRMHandler {
	static protected DRMHandler instance;
	/**
	 * After one failed construction this stays true for the life of the process, and getInstance
	 * returns null every time after that.
	 */
	static protected boolean failed = false;

	protected Object mTfDrmHandler;

	/**
	 * TFDRMHandler 용 Method
	 */
	protected Class mTfDRMException = null;
	protected Method methodIsLoggedIn = null;
	protected Method methodIsAgentActivated = null;
	protected Method methodCreateDRMFile = null;
	protected Method methodApplyDRMFile = null;
	protected Method methodIsDRMFile = null;

	/**
	 * Lordedor DRM용 Method.
	 */
	protected Method methodIsAgentInstalled = null;
	protected Method methodRunAgent = null;

	protected DRMHandler(Object tfDrmHandlerObj) {
		mTfDrmHandler = tfDrmHandlerObj;
		try {
			Class tfDrmHandlerClz = mTfDrmHandler.getClass();
			methodIsLoggedIn = tfDrmHandlerClz.getMethod("isLoggedIn");
			methodIsAgentActivated = tfDrmHandlerClz.getMethod("isAgentActivated");
			methodCreateDRMFile = tfDrmHandlerClz.getMethod("createDRMFile", new
					Class<?>[] { String.class });
			methodApplyDRMFile = tfDrmHandlerClz.getMethod("applyDRMFile", new
					Class<?>[] { String.class, String.class });
			methodIsDRMFile = tfDrmHandlerClz.getMethod("isDRMFile", new
					Class<?>[] { String.class });

			methodIsAgentInstalled = tfDrmHandlerClz.getMethod("isAgentInstalled",
					new Class<?>[] { Context.class });
			methodRunAgent = tfDrmHandlerClz.getMethod("runAgent", new
					Class<?>[] { Activity.class, Integer.class });

			// The same single try block as in DRMFile applies: a missing method leaves itself and
			// every later lookup null.
			mTfDRMException = Class.forName("com.tf.common.drm.DRMException");
		} catch (NoSuchMethodException e) {
			// 처리불가
		} catch (ClassNotFoundException e) {
			// 처리불가
		}
	}


	/**
	 * intance를 구하는 method, 불필요한 instancing 막기위해 single instance로 처리함.
	 * 생성에 실패하면 이후에는 생성을 시도하지 않는다.
	 *
	 * @param drmHandler 생성할 handler class 이름
	 * @return DRMHandler instance
	 */
	public static DRMHandler getInstance(String drmHandler) {
		// Double-checked locking without volatile fields, so another thread may read a stale value
		// of instance or failed.
		if (instance == null && !failed) {
			synchronized (DRMHandler.class) {
				// The class name passed on any call after the first is ignored once an instance
				// exists.
				if (instance == null) {
					try {
						instance = new DRMHandler(Class.forName(drmHandler).newInstance());
					} catch (Throwable e) {
						// Any Throwable from loading or construction, errors included, counts as a
						// permanent failure.
						failed = true;
					}
				}
			}
		}
		return instance;
	}

	/**
	 * canonical path에서 scheme 또는 drive 부분을 제거한 경로를 구한다.
	 *
	 * @param file
	 * @return
	 */
	private static String getNormalFilePath(File file) {
		try {
			return getNormalFilePath(file.getCanonicalPath());
		} catch (Exception e) {
			return file.toString();
		}
	}

	/**
	 * "://" 또는 ":" 앞부분을 제거한 경로를 구한다.
	 *
	 * @param fullPath
	 * @return
	 */
	private static String getNormalFilePath(String fullPath) {
		try {
			String[] patterns = { "://", ":" };
			for (String pattern: patterns) {
				int index = fullPath.indexOf(pattern);
				if (0 <= index) {
					return fullPath.substring(index + pattern.length());
				}
			}
			return fullPath;
		} catch (Exception e) {
			return fullPath;
		}
	}

	/**
	 * DRMFile instance 를 생성한다.
	 *
	 * @param file DRMFile을 구하고자 하는 file
	 * @return DRMFile instance
	 */
	public DRMFile createDRMFile(File file) {
		String path = getNormalFilePath(file);
		Object result = invoke(methodCreateDRMFile, path);
		// A null result is still wrapped, and that DRMFile constructor will throw
		// NullPointerException calling getClass on it.
		DRMFile drmFile = new DRMFile(result);
		return drmFile;
	}

	/**
	 * DRMFile instance 를 생성한다.
	 *
	 * @param path DRMFile을 구하고자 하는 path
	 * @return DRMFile instance
	 */
	public DRMFile createDRMFile(String path) {
		Object result = invoke(methodCreateDRMFile, getNormalFilePath(path));
		DRMFile drmFile = new DRMFile(result);
		return drmFile;
	}

	/**
	 * log in or not
	 *
	 * @return true if it is logged in, otherwise false is returned
	 */
	public boolean isLoggedIn() {
		try {
			// A null result, from a missing method or a swallowed failure, makes the unboxing
			// throw NullPointerException, which this catch does not handle.
			return (Boolean)invoke(methodIsLoggedIn);
		} catch (DRMException e) {
			return false;
		}
	}

	/**
	 * active or not
	 *
	 * @return true if it is activated, otherwise false is returned
	 */
	public boolean isAgentActivated() {
		try {
			return (Boolean)invoke(methodIsAgentActivated);
		} catch (DRMException e) {
			return false;
		}
	}

	/**
	 * drm 문서인지 체크
	 *
	 * @param path drm 문서인지 확인하려는 path
	 * @return true if it is drm file, otherwise false is returned
	 */
	public boolean isDRMFile(String path) {
		try {
			return (Boolean)invoke(methodIsDRMFile, getNormalFilePath(path));
		} catch (DRMException e) {
			return false;
		}
	}

	/**
	 * 파일을 암호화한다.
	 *
	 * @param src   암호화할 문서
	 * @param dest  암호화된 문서
	 */
	public void applyDRMFile(File src, File dest) {
		String srcPath = getNormalFilePath(src);
		String destPath = getNormalFilePath(dest);
		invoke(methodApplyDRMFile, srcPath, destPath);
	}

	/**
	 * Agent를 실행한다.
	 */
	public void runAgent(Activity activity, int requestCode) {
		try {
			// The int is autoboxed to Integer, which matches the Integer.class parameter type used
			// in the lookup.
			invoke(methodRunAgent, activity, requestCode);
		} catch (DRMException e) {
			// DRMException 처리안함
		}
	}

	/**
	 * Agent 설치 여부를 확인한다.
	 */
	public boolean isAgentInstalled(Context context) {
		try {
			return (Boolean) invoke(methodIsAgentInstalled, context);
		} catch (DRMException e) {
			return false;
		}
	}

	/**
	 * method를 호출하고, 예외처리를 한다.
	 * method에서 발생한 예외(com.tf.common.drm.DRMException)는 반드시
	 * com.lordedor.drm.DRMException으로 변환하여 던진다.
	 *
	 * @param method 호출할 method
	 * @param args 호출에 필요한 매개변수들
	 *
	 * @return
	 *       method의 리턴값.
	 *       method가 void일 경우는 null을 리턴.
	 */
	final Object invoke(Method method, Object... args) {
		Object result = null;
		if (method != null) {
			try {
				// Both invoke copies handle exceptions the same way, so a change to the conversion
				// rule has to be made in both.
				result = method.invoke(mTfDrmHandler, args);
			} catch (NullPointerException e) {
				// 처리불가
			} catch (IllegalAccessException e) {
				// 처리불가
			} catch (IllegalArgumentException e) {
				// 처리불가
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (mTfDRMException != null && mTfDRMException.isInstance(cause)) {
					throw new DRMException((RuntimeException) cause);
				}
			} catch (java.lang.RuntimeException e) {
				// RuntimeException은 com.tf.common.drm.DRMException만 허용됨
				if (mTfDRMException != null) {
					if (mTfDRMException.isInstance(e)) {
						throw new DRMException(e);
					}
				}
				throw e;
			}
		}
		return result;
	}
}
