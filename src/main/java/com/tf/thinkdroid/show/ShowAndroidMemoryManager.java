/*
 * Memory policy for the viewer, built on ShowMemoryManager. The two danger checks add the base
 * class's used-memory figure to the native heap allocation and compare the sum with 95% or 90% of
 * MAXIMUM_HEAP_SPACE. Process memory figures come from an ActivityManager taken from the context.
 * The static bitmap helpers first ask the shared ShowMemoryManager instance whether memory
 * suffices and return null if it does not; otherwise they create or decode bitmaps while holding
 * ShowUtils.LOCK.
 */
package com.tf.thinkdroid.show;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import com.tf.show.util.ShowMemoryManager;
import com.tf.thinkdroid.common.util.ExternalStorageUtils;

import java.io.ByteArrayOutputStream;

public class ShowAndroidMemoryManager extends ShowMemoryManager {
	private static final boolean IS_DEBUG = false;
	
	private static ThreadLocal<byte[]> TEMP_buf1 = new ThreadLocal<>();
	private final Context context;
    private static double bitmapTotalSize = 0;
    
    public ShowAndroidMemoryManager(Context context){
    	super();
    	this.context=context;
    }    

    public void printMemoryInfo(){
    }
    
    @Override
    public boolean isDangerMemory() {
    	// A sum exactly equal to the limit still counts as safe.
    	if (getUsedMemory()+ExternalStorageUtils.getNativeHeapAllocatedSize()<=MAXIMUM_HEAP_ALLOC_SPACE)
    		return false;
    	return true;
    	
    }
    
	@Override
	public boolean isDangerParsableMemory() {
		// This limit is lower: with a heap of 100 units, a combined use of 92 trips the parser
		// check because it is over 90, but not the general one because it is under 95.
		if (getUsedMemory()+ExternalStorageUtils.getNativeHeapAllocatedSize()<=PARSER_MAXIMUM_HEAP_ALLOC_SPACE)
			return false;
		return true;
	}
    
    private static final int INVALID_PID = -1;
    protected static final double MAXIMUM_HEAP_ALLOC_SPACE = MAXIMUM_HEAP_SPACE * 0.95;
    protected static final double PARSER_MAXIMUM_HEAP_ALLOC_SPACE = MAXIMUM_HEAP_SPACE * 0.9;
    private static final int KB = 1024;
    
    private ActivityManager am = null;
    
    private ActivityManager getActivityManager(){
    	if (am==null){
    		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	}
    	return am;
    }
    
    private int getProcessId(){
    	return android.os.Process.myPid();
    }
    
    private ActivityManager.MemoryInfo getMemoryInfo(){
    	ActivityManager.MemoryInfo mi = null;
    	// The object exists before the query, so if the query throws, an unfilled MemoryInfo is
    	// still returned.
    	try {
	    	mi = new ActivityManager.MemoryInfo();
	    	getActivityManager().getMemoryInfo(mi);
    	}catch (Throwable e) {
    		e.printStackTrace();
    	}
    	return mi;
    }
    
    private Debug.MemoryInfo getCurrentProcessMemoryInfo() {
    	Debug.MemoryInfo di = null;
    	try {
    		int[] myMempid = new int[] {getProcessId()};
        	// Only this process's pid is asked for; any failure, including an empty result array,
        	// leaves the result null.
        	Debug.MemoryInfo[] memInfo = getActivityManager().getProcessMemoryInfo(myMempid);
        	di = memInfo[0];
    	} catch (Throwable e) {
    		e.printStackTrace();
    	}
    	return di;
    }
    private int getLargeMemoryClass(ActivityManager am) {
		int mem = 0;
		try {
			@SuppressWarnings("rawtypes")
			Class clazz = am.getClass();
			@SuppressWarnings("unchecked")
			java.lang.reflect.Method method = clazz.getMethod("getLargeMemoryClass");
			if (method!=null) {
				// The method is called through reflection; if it is missing or the call fails, the
				// exception is caught and 0 is returned.
				mem = Integer.class.cast(method.invoke(am));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return mem;
	}
    
    public int[] getPssKB(int[] out){
    	// The caller's array is reused when it has room for four values; otherwise a new one is
    	// made, so the returned array, not the argument, holds the result.
    	if (out==null || out.length<4) {
    		out = new int[4];
    	}
    	Debug.MemoryInfo di = getCurrentProcessMemoryInfo();
    	out[0] = di.getTotalPss();
    	out[1] = di.dalvikPss;
    	out[2] = di.nativePss;
    	out[3] = di.otherPss;
    	return out;
    }
    
    public void printCurrentProcessMemoryInfo() {
    	try {
	    	Debug.MemoryInfo di = getCurrentProcessMemoryInfo();
	    	// The Pss values are in KB; integer division by 1024 truncates, so 1536 KB prints as
	    	// 1MB.
	    	System.out.println("Total-Pss: " + di.getTotalPss()/KB + "MB, " + 
	    								"Dalvik-Pss: " + di.dalvikPss/KB + "MB, " + 
	    								"Native-Pss: " + di.nativePss/KB + "MB, "+
	    								"Other-Pss: " + di.otherPss/KB+"MB");
    	}catch (Throwable e) {
    		e.printStackTrace();
    	}
    }
    
    public static Bitmap createBitmap (Bitmap bitmap,int mem,int sampling){
    	Bitmap scale = null;
    	if (ShowMemoryManager.getInstance().isEnoughMemory()) {
	    	synchronized(ShowUtils.LOCK){
	        	byte[] bytes;
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// mem is the JPEG quality passed to compress. The bytes are then decoded with
				// inSampleSize set to sampling, so a value of 2 halves each side and turns 800x600
				// into 400x300.
				bitmap.compress(Bitmap.CompressFormat.JPEG, mem, os);
				bytes = os.toByteArray();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = sampling;
	
				// Each thread keeps one buffer of 16384 bytes (1 << 14) and lends it to the
				// decoder as scratch space instead of allocating one per call.
				byte[] b = TEMP_buf1.get();
				if (b == null) {
					TEMP_buf1.set(new byte[1 << 14]);
					b = TEMP_buf1.get();
				}
				b[0] = 0;
				opts.inTempStorage = b;
				scale = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	    	}
    	}
		return scale;
    }
    public static Bitmap createBitmap (int width, int height, Bitmap.Config config){
    	Bitmap bitmap = null;
    	if (ShowMemoryManager.getInstance().isEnoughMemory()){
    		synchronized(ShowUtils.LOCK){
    			bitmap = Bitmap.createBitmap(width, height, config);
    		}
	    }
    	return bitmap;
    }
    public static void recycleBitmapFromDrawable (int frameIndex, Drawable d){
    	// Only a BitmapDrawable's bitmap is recycled, under the shared lock; other drawables and
    	// null are ignored.
    	if (d != null && d instanceof BitmapDrawable ){
    		synchronized(ShowUtils.LOCK){
	    		Bitmap bmp = ((BitmapDrawable)d).getBitmap();
	    		bmp.recycle();
    		}
    	}
    }
    public static void recycleBitmap (int frameIndex, Bitmap bmp){
    	if (bmp != null) {
    		// Unlike the drawable variant, this one recycles without taking ShowUtils.LOCK.
    		bmp.recycle();
    	}
    }
    public static void printDalvikMemoryStatus(String title){
    	long used = RUNTIME.totalMemory() - RUNTIME.freeMemory();
    	System.out.println( title +", Used Heap Size: "+ used/KB + "KB");
    }
    public static void printNativeMemoryStatus(String title){
    	long totalNativeMem = ExternalStorageUtils.getNativeHeapAllocatedSize();
    	long allocNativeMem = ExternalStorageUtils.getNativeHeapAllocatedSize();
    	long freeNativeMem = Debug.getNativeHeapFreeSize();
    	System.out.println( title + ", Native Heap Size: " + totalNativeMem/KB + "KB"
			+ ", Native Alloc Size: " + allocNativeMem/KB + "KB"
			+ ", Native Free Size: " + freeNativeMem/KB + "KB");
    }
}
