/*
 * Reflectively loads an office SDK implementation class and forwards document calls to one shared
 * instance of it. The static initializer tries two class names in turn and builds an instance
 * through the public no-argument constructor. It keeps the instance only if its reported version
 * reaches Version; otherwise both static fields are cleared. Each forwarding method checks those
 * two fields, looks the target method up by name and parameter types, and invokes it, so an absent
 * or rejected SDK gives a fixed fallback result instead of an exception. The encrypted-stream
 * overload first copies the decrypted bytes to private app storage and then opens that copy by
 * path.
 */
package com.lordedor.office.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lordedor.office.sdk.common.SdkInterface;
import com.seltatec.sdk.serial.TFSerial;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.crypto.CipherInputStream;

public class OfficeAPI {

	private static final String 		TAG 					= "OfficeAPI";
    /**
     * Copy buffer of 102,400 bytes used by fwriteToSandBox for each read from the decrypted
     * stream.
     */
    private static final int 			BUFF_SIZE 				= 100 * 1024;
	private static final String 		TFM_API_CLASS_NAME		= "com.tf.thinkdroid.sdk.OfficeSDKAPI";
	private static final String 		HNC_API_CLASS_NAME		= "com.lordedor.office.sdk.OfficeSDKAPI";
	/**
	 * Shared by every method; both are null when no SDK class was found, construction failed or
	 * the version check rejected it.
	 */
	private static Object 				mOfficeAPIObject		= null;
	private static Class<?> 			mOfficeSDKClass 		= null;
    /**
     * Minimum SDK version accepted: a reported 11 clears the loaded SDK, while 12 or more keeps
     * it.
     */
    private static int                Version = 12;

	static {
		if(OfficeAPI.mOfficeSDKClass == null){
			try {
				mOfficeSDKClass = Class.forName(TFM_API_CLASS_NAME);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				try {
					// Second candidate, tried only when the first class name cannot be loaded; if
					// both fail the class stays null and every call falls back.
					mOfficeSDKClass = Class.forName(HNC_API_CLASS_NAME);
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			if(mOfficeSDKClass != null){
				try {
					mOfficeAPIObject = mOfficeSDKClass.getConstructor().newInstance();

					// getVersion already sees the new fields here; a result of -1 from a
					// reflection failure, or any value below Version, discards the instance so
					// later calls behave as if no SDK were present.
					if(isVersionVaildCheck() == false){
						mOfficeSDKClass = null;
						mOfficeAPIObject = null;
					}

				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	private static boolean isVersionVaildCheck(){
		int version = getVersion();
		
		if(version != -1 && version >= Version){
			return true;
		}
		return false;
	}

	/**
	 * Get SDK Version
	 */
	public static int getVersion(){
		
		if(mOfficeAPIObject == null || mOfficeSDKClass == null){
			return -1;
		}
		
		try {
			// getVersion takes no arguments; the int is unboxed from the object returned by
			// invoke.
			Method method = mOfficeSDKClass.getMethod("getVersion");
			int version = (int) method.invoke(mOfficeAPIObject);
			return version;
		
		} catch (NoSuchMethodException e) {
			// Logs the declared methods of the loaded class, showing which signatures it actually
			// offers.
			printReflectionFunction();
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return -1;
	}
	

	/**
	 * Returns the SDK's result, or 0 when no SDK is loaded or the reflective call fails in any
	 * caught way.
	 */
	public static int openDocument(Context context, String path, int type) {

		if(mOfficeAPIObject == null || mOfficeSDKClass == null){
			return 0;
		}
		
		try {
			// The lookup uses Integer.class, so the target must declare a boxed Integer parameter;
			// the int argument is autoboxed on invoke.
			Method method =  mOfficeSDKClass.getMethod("openDocument",
					new Class[] { Context.class,  String.class, Integer.class });

			int result = (int) method.invoke(mOfficeAPIObject, context, path, type);
			return result;
		
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Same as the three-argument form but also passes an Intent through to the SDK, with the same
	 * 0 fallback.
	 */
	public static int openDocument(Context context, String path, int type, Intent data) {

		if(mOfficeAPIObject == null || mOfficeSDKClass == null){
			return 0;
		}
		
		try {
			Method method =  mOfficeSDKClass.getMethod("openDocument",
					new Class[] { Context.class,  String.class, Integer.class, Intent.class });
			
			int result = (int) method.invoke(mOfficeAPIObject, context, path, type, data);
			return result;
		
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Copies the decrypted stream into the app's files dir and opens the copy.
	 */
	public static int openDocument(Context context, String fileName, CipherInputStream cipherInputStream, int type) {
		
		// A null file name or any write error yields null, reported as -3, which is distinct from
		// the 0 returned by the path overload.
		String path = fwriteToSandBox(context, cipherInputStream, fileName);
		if(path != null){
			return openDocument(context, path, type);
		}
		else{
			return -3;
		}
	}
	
	/**
	 * Uses the same Integer-parameter lookup and 0 fallback as openDocument.
	 */
	public static int newDocument(Context context, String path, int type) {

		if(mOfficeAPIObject == null || mOfficeSDKClass == null){
			return 0;
		}

		try {
			Method method =  mOfficeSDKClass.getMethod("newDocument",
					new Class[] { Context.class,  String.class, Integer.class });

			int result = (int) method.invoke(mOfficeAPIObject, context, path, type);
			return result;

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return 0;
	}


	/**
	 * 	SdkInterface 클래스 설정
	 * @param sdkInterface
	 */
	public static void registerSdkInterface(SdkInterface sdkInterface){
		
		// The CID check runs even when no SDK is loaded, and sdkInterface and its mUserConfig must
		// be non-null or this throws. A CID that fails validation is set to null before the config
		// reaches the SDK.
		if (sdkInterface.mUserConfig.strCID != null) {
            if(TFSerial.validate(sdkInterface.mUserConfig.strCID).isValid()){
            	Log.w(TAG, "key is valid!!");
            }
            else{
            	Log.w(TAG, "key is invalid!!");
				sdkInterface.mUserConfig.strCID = null;
            }
		}
		
		if(mOfficeAPIObject == null || mOfficeSDKClass == null){
			return;
		}
		
		try {
			Method method = mOfficeSDKClass.getMethod("registerSdkInterface", new Class[] { SdkInterface.class });
			method.invoke(mOfficeAPIObject, sdkInterface);
		
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 	SDK 종료할 시 
	 * @param context
	 */
	public static void finish(Context context){
		
	    // Needs no loaded SDK: it only broadcasts the finish action, tagged with the caller's
	    // package name.
	    Intent intent = new Intent("com.lordedor.office.sdk.intent.action.activity.FINISH_ACTIVITY");
		intent.putExtra("com.lordedor.office.sdk.extra.key.PACKAGE_NAME", context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * Only called after mOfficeSDKClass is known to be non-null; writes one line per declared
	 * method, with its name followed by each parameter type name and a comma.
	 */
	private static void printReflectionFunction(){
		Method[] methods = mOfficeSDKClass.getDeclaredMethods();
		StringBuilder sb = new StringBuilder();
		
		for (Method method : methods) {
			sb.append("name = " + method.getName() + "   ");
			
			Class<?>[] params = method.getParameterTypes();
			for (Class<?> class1 : params) {
				sb.append("" + class1.getName());
				sb.append(", ");
			}
			
			sb.append("\n");
		}
		Log.e(TAG, sb.toString());
	}

	private static boolean isSupportedHWP(){
		return true;
	}
	
	@Override
	protected void finalize() throws Throwable {
		Log.e(TAG, "finalize()");
		mOfficeSDKClass = null;
		mOfficeAPIObject = null;
		super.finalize();
	}


	private static String fwriteToSandBox(Context context, CipherInputStream inputStream, String fileName) {

		if(fileName == null){
			return null;
		}
		
	    // Any existing file of the same name is deleted first so the copy starts empty;
	    // openFileOutput writes to this same files-directory location.
	    File file = new File(context.getFilesDir().getPath(), fileName );
		if( file.exists() ){
			file.delete();
		}
	    
		int MODE = Context.MODE_PRIVATE;

		try {
			FileOutputStream fos = context.openFileOutput(fileName, MODE);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			
			int len = 0;
			byte[] buf = new byte[BUFF_SIZE];

			// Copies until read returns -1 at end of stream; a decryption or IO error jumps to the
			// catch and returns null.
			while ((len = inputStream.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			
			bos.close();
			fos.close();
			
			// This absolute path is what openDocument then hands to the SDK.
			return file.getAbsolutePath();
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
