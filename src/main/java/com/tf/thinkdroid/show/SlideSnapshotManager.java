/*
 * Renders the first three slides of the open presentation to PNG files in a cache directory and
 * reads them back as bitmaps. Beside them it keeps a small "info" file holding the page count and
 * paper size. The cache directory comes from the bound activity's intent URI. One shared instance
 * is bound to a ShowActivity through init, and getInstance returns null until init has run.
 * updateSnapshots clears the saved flags, writes the info file, then renders each index; index 0
 * is also copied to thumbnail.png. The static saveSlideThumbnail and writeDocumentInfo write the
 * same files for a given folder without needing an activity.
 */
package com.tf.thinkdroid.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.base.TFLog;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.view.SlideBitmaps;
import com.seltatec.io.IoUtil;

import com.tf.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class SlideSnapshotManager {
	private static SlideSnapshotManager instance;

	private ShowActivity activity;
	private Bitmap[]    snapshots;
	static final String[] fileNames = {
		"thumbnail1.png",
		"thumbnail2.png",
		"thumbnail3.png"
	};

	/**
	 * One flag per entry of fileNames, reset to false at the start of updateSnapshots and set by
	 * renderSnapshot for its index.
	 */
	boolean[] savedFlags = new boolean[3];
	/**
	 * Filled lazily by getDocumentInfo from the info file and then reused for the life of this
	 * instance.
	 */
	DocumentInfo docInfo;

	private SlideSnapshotManager(ShowActivity activity){
		this.activity = activity;
		snapshots = new Bitmap[3];
	}

	public static synchronized void init(ShowActivity activity){

		ShowLog.checkTime("[SlideSnapshotManager] initSnapShotManger");

		// A new instance is built only for a different activity, so calling init again with the
		// same activity keeps the cached bitmaps and document info.
		if(instance == null || activity != instance.activity){
			instance = new SlideSnapshotManager(activity);
		}
	}

	public static synchronized SlideSnapshotManager getInstance(){
		return instance;
	}

	/**
	 * For release memory
	 */
	public final void recycleBitmaps(){
		if(snapshots != null){
			for(int i=0, size=snapshots.length; i<size; i++){
				if(snapshots[i] != null){
					snapshots[i].recycle();
					snapshots[i] = null;
				}
			}
			// With the array gone, later getSnapshot calls fail inside their try and return null.
			snapshots = null;
		}
	}

	public final Bitmap getSnapshot(int index){
		try{
			String path = getFilePath();
			// path is null unless the intent carries a file URI; an index outside 0..2 also yields
			// null.
			if(path != null && index >= 0 && index < fileNames.length){
				// loaded lazily and cached until recycleBitmaps()
				if(snapshots[index] == null){
					snapshots[index] = loadBitmap(path, fileNames[index]);
				}
				return snapshots[index];
			}
		} catch(Exception e){
			TFLog.e(TFLog.Category.SHOW, "getSnapshot failed! ignore index : " + index + " :: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Returns null when the file is missing or unreadable, or when BitmapFactory cannot decode its
	 * contents.
	 */
	private static Bitmap loadBitmap(String path, String fileName){
		Bitmap bm = null;
		final File f = new File(path, fileName);
		if(f.exists()){
			if(f.canRead()){
				BufferedInputStream is = null;
				try {
					is = new BufferedInputStream(new FileInputStream(f));
					bm = BitmapFactory.decodeStream(is);
				} catch(FileNotFoundException e){
					e.printStackTrace();
				}
				finally{
					try{
						if(is != null){
							is.close();
						}
					} catch(IOException ie){
						ie.printStackTrace();
					}
				}
			} else{
				TFLog.e(TFLog.Category.SHOW, "getSnapshot: cann't read a snapshot file(" + f.toString() + ")");
			}
		}
		return bm;
	}

	public final void updateSnapshots(ShowActivity pptActivity){

		for(int i=0, size=savedFlags.length; i<size; i++){
			savedFlags[i] = false;
		}

		String path = getFilePath();
		saveDocumentInfo(path);
		// All three snapshots share the size held by SlideBitmapStorage.
		Dimension slideSize = SlideBitmapStorage.getInstance().bitmapSize;
		int width = slideSize.width;
		int height = slideSize.height;

		for(int i=0, size=fileNames.length; i<size; i++){
			renderSnapshot(pptActivity, path, i, width, height);
		}
	}

	/**
	 * Writes three ints with DataOutputStream (big-endian): page count, paper width, paper height,
	 * in the order readDocumentInfo reads them back.
	 */
	void saveDocumentInfo(String dirPath){

		if(dirPath == null || !FileUtils.ensureDirectory(dirPath))
			return;

		DataOutputStream dos = null;
		try{
			// the info file holds the page count followed by the paper width and height
			File informationFile = new File(dirPath, "info"); 
			boolean result = true;
			// An existing file is reused; opening a FileOutputStream on it truncates the old
			// contents before the new ints are written.
			if(!informationFile.exists()){
				result = informationFile.createNewFile();
			}

			if(result && informationFile.canWrite()){
				dos = new DataOutputStream(new FileOutputStream(informationFile));
				DocPageInfo info = activity.getPresentationController().getDocumentHolder().pageInfo;
				int pageCount = info.getPageCount();
				Dimension paperSize = info.showDoc.getPageSetup()._paperSize;
				dos.writeInt(pageCount);
				// The casts drop fractions, so a paper width of 720.6 is stored as 720.
				dos.writeInt((int)paperSize.getWidth());
				dos.writeInt((int)paperSize.getHeight());
			}

		} catch(Exception e){
			e.printStackTrace();
		}finally{
			if(dos != null){
				try{
					dos.flush();
					dos.close();
				} catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}

	void renderSnapshot(ShowActivity pptActivity, String path, int index, int width, int height){

		if(path == null || !FileUtils.ensureDirectory(path))
			return;

		Bitmap bitmap = null;
		FileOutputStream fos = null;

		try{
			File saveFile = new File(path + fileNames[index]);
			boolean result = true;
			if(!saveFile.exists()){
				result = saveFile.createNewFile();
			}

			if(result && saveFile.canWrite()){

				// When this returns null, the file stays as created or as it was, but index 0 is
				// still copied to thumbnail.png.
				bitmap = pptActivity.createSlideBitmap(index, width, height);

				if(bitmap != null){
					fos = new FileOutputStream(saveFile);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				}

				if(index == 0){
					copyToThumbnail(saveFile, path);
				}
			}
		} catch(FileNotFoundException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		} finally{
			IoUtil.closeQuietly(fos);
			if(bitmap != null){
				// Only the PNG on disk is kept; getSnapshot decodes it again when it is needed.
				bitmap.recycle();
			}
		}
		// Also reached after a caught IOException, so the flag marks that this index was handled,
		// not that the write succeeded.
		savedFlags[index] = true;
		// The broadcast runs after each index while thumbnail.png exists, so one update can send
		// up to three SAVE_THUMBNAIL intents, each carrying the activity intent's extras.
		if(!FeatureFlags.getEnabled()){
			path = getFilePath();
			if(path == null){
				return;
			}
			File f = new File(path + "thumbnail.png");
			if(f.exists()){
				Intent intent = new Intent();
				intent.setAction("com.tf.intent.action.SAVE_THUMBNAIL");
				if(activity.getIntent().getExtras() != null)
					intent.putExtras(activity.getIntent().getExtras());
				activity.sendBroadcast(intent);
			}
		}
	}

	DocumentInfo getDocumentInfo(){
		if(docInfo == null){
			String path = getFilePath();
	
			if(path == null){
				return null;
			}
	
			// A null result is not cached, so the next call tries to read the file again.
			docInfo = readDocumentInfo(path);
		}
		return docInfo;
	}

	private static DocumentInfo readDocumentInfo(String path){
		DataInputStream dis = null;
		DocumentInfo docInfo = null;
		boolean hasDocInfo = false;

		try{
			File informationFile = new File(path, "info");
			if(informationFile.exists()){
				if(informationFile.canRead()){
					dis = new DataInputStream(new FileInputStream(informationFile));
					hasDocInfo = true;
				} else{
					TFLog.e(TFLog.Category.SHOW, "readDocumentInfo: cann't read the document info file(" + informationFile.toString() + ")");
				}
			}

		} catch(Exception e1){
			e1.printStackTrace();
		}

		// A file shorter than three ints raises EOFException, which is caught, and null is
		// returned.
		if(hasDocInfo){
			try{
				int slides = dis.readInt();				
				int pageSizeX = dis.readInt();
				int pageSizeY = dis.readInt();
				docInfo = new DocumentInfo(slides, pageSizeX, pageSizeY);
			} catch(Exception e1){
				e1.printStackTrace();
			}
			finally{
				if(dis != null){
					try{
						dis.close();
					} catch(IOException e){
						e.printStackTrace();
					}
				}
			}
		}
		return docInfo;
	}

	String getFilePath(){
		Intent intent = activity.getIntent();
		String path = null;
		Uri uri = null;
		if(intent != null){
			uri = intent.getData();
		}
		// Only file-scheme URIs give a cache directory; any other scheme leaves path null, and
		// then the snapshot and info methods skip saving and loading.
		if(uri != null && uri.getScheme().equals("file")){
			path = FileUtils.getAttachmentCacheDir(activity, uri);
		}
		return path;
	}

	/**
	 * The target name is appended directly to targetFolder, so the folder string must end with a
	 * separator for thumbnail.png to land inside it.
	 */
	private static void copyToThumbnail(final File file, String targetFolder){
		FileInputStream input = null;
		OutputStream output = null;
		try{
			File targetFile = new File(targetFolder + "thumbnail.png");

			boolean result = true;
			if(!targetFile.exists()){
				result = targetFile.createNewFile();
			}

			if(result && targetFile.canWrite()){
				input = new FileInputStream(file);
				output = new FileOutputStream(targetFile);

				byte[] buf = new byte[1024];
				int bufferReadCount = 0;
				// read returns -1 at end of stream, which ends the loop; the 1024-byte buffer
				// copies the file in chunks.
				while((bufferReadCount=input.read(buf)) > 0){
					output.write(buf, 0, bufferReadCount);
				}
				input.close();
				output.close();
			}
		} catch(FileNotFoundException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * index selects the entry of fileNames; a value outside 0..2 throws
	 * ArrayIndexOutOfBoundsException, which the IO catches do not handle. The render is bounded by
	 * maxWidth and maxHeight.
	 */
	public static void saveSlideThumbnail(Context context, Slide slide, int index, String targetFolder, int maxWidth, int maxHeight){
		FileOutputStream fos = null;
		File saveFile = null;
		Bitmap bitmap = null;

		try{
			saveFile = new File(targetFolder + fileNames[index]);

			boolean result = true;
			if(!saveFile.exists()){
				result = saveFile.createNewFile();
			}

			if(result && saveFile.canWrite()){
				SlideRenderer sliderender = new SlideRenderer(context);

				bitmap = SlideBitmaps.createSlideThumbnail(sliderender, slide, maxWidth, maxHeight, SlideBitmapStorage.BITMAP_CONFIG);
				if(bitmap != null){
					fos = new FileOutputStream(saveFile);
				
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				}
				if(index == 0){
					copyToThumbnail(saveFile, targetFolder);
				}
			}

		} catch(FileNotFoundException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		} finally{
			IoUtil.closeQuietly(fos);
			if(bitmap != null){
				bitmap.recycle();
			}
		}

	}

	/**
	 * Uses the same three-int layout as saveDocumentInfo so that readDocumentInfo can read either;
	 * unlike that method it does not create targetFolder first.
	 */
	public static void writeDocumentInfo(int pageCount, Dimension size, String targetFolder){
		DataOutputStream dos = null;

		try{
			File informationFile = new File(targetFolder, "info");
			boolean result = true;
			if(!informationFile.exists()){
				result = informationFile.createNewFile();
			}
			if(!result || !informationFile.canWrite()){
				return;
			}

			dos = new DataOutputStream(new FileOutputStream(informationFile));
			dos.writeInt(pageCount);
			dos.writeInt((int)size.getWidth());
			dos.writeInt((int)size.getHeight());

		} catch(Exception e1){
			e1.printStackTrace();
		} finally{
			if(dos != null){
				try{
					dos.flush();
					dos.close();
				} catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}

	public static String getThumbnailName(int i){
		return fileNames[0];
	}
}
