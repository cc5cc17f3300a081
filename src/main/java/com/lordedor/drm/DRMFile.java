package com.lordedor.drm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * TFDRMFile 의 Lordedor DRM 버전
 */
public class DRMFile {
	protected Object drmFile;
	protected Method methodIsEditable = null;
	protected Method methodIsWritable = null;
	protected Method methodGetOpenCount = null;
	protected Method methodGetPrintCount = null;
	protected Method methodGetProperties = null;
	protected Method methodDecreasePrintCount = null;
	protected Method methodDecreaseOpenCount = null;
	protected Method methodDecryptTo = null;
	protected Class tfDRMException = null;

	/**
	 * DRMHandler.createDRMFile()을 통해서만 얻을 수 있는 객체.
	 *
	 */
	DRMFile(Object tfDRMFile) {
		// Every lookup below shares one try block, so a missing method leaves that method and
		// every later lookup null, and the matching call then quietly returns its default.
		drmFile = tfDRMFile;
		try {
			Class drmFileClz = drmFile.getClass();
			methodIsEditable = drmFileClz.getMethod("isEditable");
			methodIsWritable = drmFileClz.getMethod("isWritable");
			methodGetOpenCount = drmFileClz.getMethod("getOpenCount");
			methodGetPrintCount = drmFileClz.getMethod("getPrintCount");
			methodGetProperties = drmFileClz.getMethod("getProperties");
			methodDecreasePrintCount = drmFileClz.getMethod("decreasePrintCount");
			methodDecreaseOpenCount = drmFileClz.getMethod("decreaseOpenCount");
			methodDecryptTo = drmFileClz.getMethod("decryptTo", new Class<?>[] { String.class });
			// The exception class is loaded by name, so without it invoke can never tell a DRM
			// failure apart and rethrows it unchanged.
			tfDRMException = Class.forName("com.tf.common.drm.DRMException");
		} catch (NoSuchMethodException e) {
			// 처리불가
		} catch (ClassNotFoundException e) {
			// 처리불가
		}
	}

	/**
	 * method를 호출하고, 예외처리를 한다.
	 * method에서 발생한 예외(TFDRMException)는 반드시 DRMException으로 변환하여 던진다.
	 *
	 * @param method 호출할 method
	 * @param args 호출에 필요한 매개변수들
	 *
	 * @return
	 * 		method의 리턴값.
	 * 		method가 void일 경우는 null을 리턴.
	 */
	private Object invoke(Method method, Object... args) {
		Object result = null;
		if (method != null) {
			try {
				// Exceptions thrown inside the target method arrive wrapped in
				// InvocationTargetException; a DRM exception among them is unwrapped and converted.
				result = method.invoke(drmFile, args);
			} catch (NullPointerException e) {
				// 처리불가
			} catch (IllegalAccessException e) {
				// 처리불가
			} catch (IllegalArgumentException e) {
				// 처리불가
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (tfDRMException != null && tfDRMException.isInstance(cause)) {
					throw new DRMException((RuntimeException) cause);
				}
			} catch (java.lang.RuntimeException e) {
				// RuntimeException은 com.tf.common.drm.DRMException만 허용됨
				if (tfDRMException != null) {
					if (tfDRMException.isInstance(e)) {
						// Only a runtime exception that is an instance of the loaded DRM exception
						// class is converted, and every other runtime exception is rethrown.
						throw new DRMException(e);
					}
				}
				throw e;
			}
		}
		return result;
	}

	public boolean isEditable() {
		Object result = invoke(methodIsEditable);
		// A null result means the lookup or the call failed, so the answer falls back to false,
		// never to an exception.
		return ((result != null) ? (Boolean) result : false);
	}

	/**
	 *
	 * @return 쓰기 가능 여부
	 */
	public boolean isWritable() {
		Object result = invoke(methodIsWritable);
		return ((result != null) ? (Boolean) result : false);
	}

	/**
	 *
	 * @return Open Count, 값을 얻지 못하면 0
	 */
	public int getOpenCount() {
		Object result = invoke(methodGetOpenCount);
		// A failed or missing lookup yields 0, so a caller cannot tell a real zero count from a
		// failure.
		return ((result != null) ? (Integer) result : 0);
	}

	/**
	 *
	 * @return Print Count, 값을 얻지 못하면 0
	 */
	public int getPrintCount() {
		Object result = invoke(methodGetPrintCount);
		return ((result != null) ? (Integer) result : 0);
	}

	/**
	 *
	 * @return 파일의 속성 정보들.
	 */
	public Object getProperties() {
		// May return null whenever invoke swallowed a failure or the method was not found.
		return invoke(methodGetProperties);
	}

	/**
	 * Print Count를 감소시킨다.
	 *
	 */
	public void decreasePrintCount() {
		invoke(methodDecreasePrintCount);
	}

	/**
	 * Open Count를 감소시킨다.
	 */
	public void decreaseOpenCount() {
		invoke(methodDecreaseOpenCount);
	}

	/**
	 * 파일을 암호화 해제한다.
	 *
	 * @param decryptPath 암호화 해제된 문서를 복사할 위치
	 */
	public void decryptTo(String decryptPath) {
		// A failure is swallowed unless it is a DRM exception, so returning normally does not
		// prove a file was written.
		invoke(methodDecryptTo, decryptPath);
	}
}
