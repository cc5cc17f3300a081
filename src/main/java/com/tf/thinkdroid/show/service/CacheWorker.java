package com.tf.thinkdroid.show.service;

import android.util.DisplayMetrics;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentNameGenerator;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.ShowReader;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.show.SlideSnapshotManager;
import com.tf.thinkdroid.show.doc.DocLoadCallback;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.seltatec.io.RoBinary;

import com.tf.awt.Dimension;
import java.io.File;
import java.util.ArrayList;

/**
 * Executes the tasks, which needs to execute in background.
 * It caches the thumbnails of the queued show files.
 */
final class CacheWorker extends Thread{

	/**
	 * The service which owns the queue of files to be cached.
	 */
	final TFCacheService service;
	
	/**
	 * Constructor.
	 * @param service	The service, which owns this worker.
	 */
	CacheWorker(TFCacheService service){
		super();
		this.service = service;
	}
	
	@Override
	public final void run() {
		// Thread.run with no Runnable does nothing; the work is done by the loop below.
		super.run();
		
		// LOOP::[0]
		while(true){
			// The queue is filled by onStartCommand on another thread.
			String path = service.pendingFiles.poll();
			/**
			 * Logic: if the pendingFiles become empty, change the state of the worker.
			 */
			if(path == null){
				// The worker waits here, unless a file came in since the poll, until onStartCommand
				// calls notify, then polls the queue again.
				synchronized(this){
					try { if (service.pendingFiles.isEmpty()) this.wait(); } catch (InterruptedException e) { e.printStackTrace(); }
					continue;
				}
			}
			
			/** handle it only when file is .ppt or .pptx
	         */
	        boolean isShowFile = false;
	        File f = new File(path);
	        String lowerCaseName = f.getName().toLowerCase();
	        isShowFile = lowerCaseName.endsWith(".pptx") || lowerCaseName.endsWith(".ppt");
	
	        if (!isShowFile) {
	            continue;
	        }
	        
			try{
				String fileUri = TFCacheService.toFileUri(path);
				// The transient directory is fetched first, presumably so it exists before the
				// session is created.
				AndroidDocumentSession.getTransientDir(false);
				// Open the file
				AndroidDocumentSession session = new AndroidDocumentSession(service, fileUri);
	            // Get the path to the thumbnail folder,
				String pathToThumbDir = session.getCacheDirPath();
			      // create the folder, or skip the file when its first thumbnail is already cached.
			      File thumbnailDir = new File(pathToThumbDir);
			      // If the first thumbnail already exists, the whole file is treated as cached and
			      // skipped.
			      if(!thumbnailDir.exists()){
			    	  thumbnailDir.mkdirs();
			      } else if(new File(pathToThumbDir + SlideSnapshotManager.getThumbnailName(0)).exists()){
			    	  continue;
			      }
				// open the file
				DocPageInfo info = new DocPageInfo(session, path, false, false, null, null);
				if(info.documentSession == null)
					throw new NullPointerException("DocumentSession is null");
				if(DebugLog.getDebugEnabled()){
					DebugLog.printTagged("OpenTask", "#open ::  "+info.path);
				}
				// measure the load time
				long time = System.currentTimeMillis();
				info.showDoc = new ShowDoc();
	            DocumentContext.createWithSession(info.showDoc, info.documentSession);
	            RoBinary binForUse = info.documentSession.getBinary();
	            try {
		            ShowReader reader = ShowReaderFactory.createReader(binForUse, info.documentSession);

		            if(DebugLog.getDebugEnabled()){
		            	DebugLog.printTagged("OpenTask", "#reader ::  "+reader);
		            }
	            	DocLoadCallback docCallback = new DocLoadCallback(info);
	            	reader.addListener(docCallback);
	                // Read failures are only logged, so a partially loaded document still gets
	                // thumbnails from whatever slides were read.
	                try {
	                	reader.read(binForUse, info.showDoc);
	                } catch(Throwable ex){
	                    ex.printStackTrace();
	                }
	                try {
	                	info.showDoc.documentContext = reader.getDocumentProperties();
	                } catch(Throwable ex){
	                    ex.printStackTrace();
	                }
	            } catch (Exception err) {
	                err.printStackTrace();
	            }
				
				if(DebugLog.getDebugEnabled()){
					DebugLog.printTagged("OpenTask", "#taken time to load completely ::  "+(System.currentTimeMillis() - time));
				}
	            // The document context was attached to the ShowDoc above; it is filled in here
	            // even if reading failed.
	            DocumentContext documentContext = DocumentContext.get(info.showDoc);
	            documentContext.setNewFile(false);
	            documentContext.setFilePath(info.path);
	            DocumentNameGenerator dng = DocumentNameGenerator.getInstance();
	            documentContext.setDocumentName(dng.generateName(
	                    3, info.path));
		        documentContext.setImportFilter(ShowFormat.getFormatCodeDetected(info.path, info.documentSession, binForUse));
				// get the slide list and store in the thumbnail folder.
				ShowDoc showDoc = info.showDoc;
				
				ArrayList<Slide> slideList = showDoc.getSlides();
				
				
				// Store the document info in the Thumbnail directory
				int slideCount = slideList.size();
				// The document info is written before the thumbnails, so it exists even if
				// rendering a slide later fails.
				SlideSnapshotManager.writeDocumentInfo(slideCount, info.showDoc.getPageSetup()._paperSize,
						pathToThumbDir);
				
				// get documentSize
				Dimension documentSize = info.getPageSize(1f);
				int chosenWidth = documentSize.width;
				int chosenHeight = documentSize.height;
				// retrieve the final chosen size
				DisplayMetrics displayMetrics = service.getResources().getDisplayMetrics();
				float larger = displayMetrics.heightPixels > displayMetrics.widthPixels ? 
						displayMetrics.heightPixels : displayMetrics.widthPixels;
				float smaller = displayMetrics.heightPixels > displayMetrics.widthPixels ? 
						displayMetrics.widthPixels : displayMetrics.heightPixels;
				// fit the longer side of the slide to the shorter screen side, at most 800 pixels.
				int maxSize = (int) Math.min(Math.min(larger, smaller), 800f);
				// The longer slide side is scaled to maxSize. For example, a 960x720 slide with
				// maxSize 480 gives a ratio of 0.5 and a 480x360 thumbnail.
				float ratio =chosenHeight < chosenWidth ? maxSize/(float)chosenWidth
						: maxSize/(float)chosenHeight;
				Dimension thumbSize = new Dimension(Math.round(chosenWidth * ratio), Math.round(chosenHeight * ratio));
				// save the slides as the [n] number of thumbnails.
				int thumbCount = Math.min(slideCount, 3);
				for(int index=0; index< thumbCount; index++){
					Slide slide = slideList.get(index);
					slide.load();
					SlideSnapshotManager.saveSlideThumbnail(
							service, slide, index, pathToThumbDir, thumbSize.width, thumbSize.height);
				}
				// The session is detached and the context dropped so the loaded document is not
				// kept alive between files.
				DocumentContext.get(showDoc).setDocumentSession(null);
				DocumentContext.remove(showDoc);
			} catch(Throwable e){
				TFLog.verboseWithThrowable(TFLog.Category.SHOW, "cound not open file", e);
			}
			
		} // END:::[0]
	}
}
