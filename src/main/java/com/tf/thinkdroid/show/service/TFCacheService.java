package com.tf.thinkdroid.show.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.view.WindowManager;

import com.tf.common.awt.AbstractToolkit;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.io.XFile;
import com.tf.thinkdroid.common.dex.fastole2.FastOleFactoryLoader;
import com.tf.thinkdroid.common.system.DisplayUtil;
import com.tf.thinkdroid.common.util.CharsetFontInfoUtils;
import com.tf.thinkdroid.common.util.DocumentCacheUtils;
import com.tf.thinkdroid.common.util.GammaCorrection;
import com.seltatec.ole.OleFileSystemFactory;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Service to serve the cache requirements for preferred files.
 * Currently, it caches the thumbnails of slides.
 * 
 * Deals with long running tasks and does the task in background.
 */

public class TFCacheService extends Service {

	/** Executes the task, which caches the files.
	 *  Provides queue management features.
	 */
	private CacheWorker cacheWorker = new CacheWorker(this);
	
	/** Executes the task, which cleans the caches of show files
	 * that are not in the specified paths.
	 */ 
    private ShowFileCleaner cleanupWorker = new ShowFileCleaner(this);
	
	/**
	 * The queue of files to be cached.
	 */
	Queue<String> pendingFiles = new ConcurrentLinkedQueue<String>();
	
    /**
     * The paths to be cleaned.
     */
    String[] pendingPaths;
	
    /**
     * Constructor
     */
	public TFCacheService() {}

	/**
	 * Binding is not supported; clients only talk to this service through startService intents.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The toolkit, dpi, font manager and font info utils are process-wide statics; they are
		// set here so the workers can render slides without any activity having run first.
		AbstractToolkit.instance = new GammaCorrection();
        float density = DisplayUtil.getDisplayDensity(((android.view.WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
        // Density is rounded to the nearest whole number, e.g. 1.5 becomes 2 and 1.33 becomes 1.
        int dpi = (int)(density+0.5f);
        AbstractToolkit.setDpi(dpi);
		/** Set the font manager */
        FontManager.setFontManager(new AndroidFontManager());
		/** Set the font info utils */
		FontInfoUtils.setFontInfoUtils(new CharsetFontInfoUtils());
		/** Set the OLE reader of .ppt files (as the viewers' CommonInitializer does) */
		OleFileSystemFactory.setShared(FastOleFactoryLoader.load());
	}
	
	/**
	 * Starts the worker for the request.
	 * 
	 * Usage1: For cache the file for future use.
	 * Intent service = new Intent(context, TFCacheService.class);
     *  service.putExtra("TYPE", <any byte but 1>);
     *  service.putExtra("PATH", <path of the file>);
     *  startService(service);		 
	 * Usage2: for cleaning the caches of the files that are not in the given paths.
	 * Intent service = new Intent(context, TFCacheService.class);
     *   // 1 (the default) is for cleanup worker, any other value for cache-worker.
     *  service.putExtra("TYPE", <1>); 
     *  service.putExtra("PATH", <string-array-for-paths>);
     *  startService(service);
	 */
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Thread task = null;
    	// A missing TYPE defaults to 1, so an intent without it is treated as a cleanup request.
    	byte requestType = intent.getByteExtra("TYPE", (byte) 1);
    	if(requestType == 1){	// cleanup worker
    		// Each cleanup request replaces the previous path array rather than queueing it.
    		pendingPaths = (String[]) intent.getExtras().get("PATH");
			 task = cleanupWorker;
    	} else{						// cacheWorker
    		String path = (String) intent.getExtras().get("PATH");
    		pendingFiles.offer(path);
    		task = cacheWorker;
    	}
    	// Each worker is a single Thread that can be started only once; later requests wake it
    	// with notify, which does nothing if it is not waiting.
    	Thread.State state = task.getState();
        if (state == Thread.State.NEW) {
            task.start();
        } else {
             synchronized(task){
                 task.notify();
             }
        }
    	// The system redelivers the last intent if the process is killed before the request
    	// finishes.
    	return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
    		
    }
    	
    /** This file returns the file url in ASCII format supported by 
     * the filters.
     */
    static String toFileUri(String path) {
		// Returns null when the path cannot be turned into a URI, so callers must be ready for a
		// null result.
		XFile file = new XFile(path);
		String fileUri = null;
		URL url = null;
		try {
			url = file.toURL();
			URI uri = url.toURI();
			fileUri = uri.toASCIIString();
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return fileUri;
    }
    
    /**
     * To clean all the files and dirs within 
     * <code>dirForClean</code>.
     * @param dirForClean	The chosen directory.
     */
    private void deleteRecursively(File dirForClean){
    	// listFiles returns null for a path that is not a readable directory; the loop would then
    	// throw, and the catch swallows it.
    	File[] files = dirForClean.listFiles();
		try {
			for (int i = 0; i < files.length; i++) {
				if(files[i].isDirectory()){
					deleteRecursively(files[i]);
				} else{ files[i].delete(); }
			}
		} catch (Exception e) { e.printStackTrace();}
    }

    /**
     * Deletes the caches of show files that are not among <code>paths</code>.
     * The cache folder is taken from the first path that is not a directory.
     */
    static void cleanStaleCaches(TFCacheService service, String[] paths) {
    	ArrayList<String> cachePaths = new ArrayList<String>();
    	String cacheRoot = null;
    	// Only the first non-directory path is used to find the cache root; if every path is a
    	// directory, nothing is collected and nothing is deleted.
    	for (int i = 0; i < paths.length; i++) {
    		if (!new File(paths[i]).isDirectory()) {
    			String cachePath = DocumentCacheUtils.getCachePath(service, Uri.parse(toFileUri(paths[i])));
    			// A file's cache directory sits directly under the shared cache root, so its
    			// parent lists the caches of all files.
    			cacheRoot = new File(cachePath).getParent();
    			break;
    		}
    	}
    	if (cacheRoot != null) {
    		File[] files = new File(cacheRoot).listFiles();
    		if (files != null) {
    			for (int i = 0; i < files.length; i++) {
    				cachePaths.add(files[i].getPath());
    			}
    		}
    	}
    	// keep the caches of the given files
    	for (int i = 0; i < paths.length; i++) {
    		// A cache is kept when its path contains the file's path. Only the first match is
    		// removed for each given path.
    		for (int j = 0; j < cachePaths.size(); j++) {
    			if (cachePaths.get(j).contains(paths[i])) {
    				cachePaths.remove(j);
    				break;
    			}
    		}
    	}
    	// only the caches of show files are deleted
    	int index = 0;
    	// The index is advanced only when no entry is removed, so the entry that shifts into the
    	// freed slot is not skipped.
    	while (index < cachePaths.size()) {
    		String name = cachePaths.get(index).toLowerCase();
    		if (!name.endsWith(".pptx") && !name.endsWith(".ppt")) {
    			cachePaths.remove(index);
    			continue;
    		}
    		index++;
    	}
    	for (int i = 0; i < cachePaths.size(); i++) {
    		File file = new File(cachePaths.get(i));
    		// deleteRecursively only empties the directory, so the directory itself is deleted
    		// afterwards.
    		service.deleteRecursively(file);
    		file.delete();
    	}
    	cachePaths.clear();
    }
    
}
