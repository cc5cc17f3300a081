/*
 * Carries out local-storage file operations for the manager: listing, opening, creating, renaming,
 * moving, copying and deleting entries, and building their display items. Each change on disk is
 * followed by media store updates, and deletes, renames and moves also update favorites and drop
 * the recent-file entry. Copies run through copyFile, copyTree and copyFileContents, which share
 * the cancelled flag and the progress listener. createFile moves an entry by renaming it and falls
 * back to copying and then deleting the source.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.tf.thinkdroid.bridge.wrapper.BridgeDebug;
import com.tf.thinkdroid.bridge.wrapper.FileCreator;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.StorageFacade;
import com.tf.thinkdroid.manager.file.DirectoryFile;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.FileManager;
import com.tf.thinkdroid.manager.file.FileOperationListener;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;
import com.tf.thinkdroid.manager.util.FavoriteUtil;
import com.tf.thinkdroid.manager.util.FileIconUtil;
import com.seltatec.io.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class LocalFileManager implements FileManager {

	/**
	 * Used for media store, favorite, recent and resource calls; DeleteTask reads it from here as
	 * well.
	 */
	Context context;
	/**
	 * Set by refresh() and checked between entries and between buffer reads during a copy. Each
	 * copy clears it when it starts, so only a cancel raised during that copy stops it.
	 */
	private boolean cancelled = false;
	/**
	 * Held only for the duration of one copyFile call and cleared afterwards, whether the copy
	 * finishes or throws.
	 */
	private FileOperationListener progressListener;
	
	public LocalFileManager(Context context) {
		this.context = context;
	}
	
	@Override
	public final FileEntry getRootDirectory() {		
		return StorageFacade.getStorageRoot(context);
	}

	@Override
	public final void openFile(Activity activity, FileEntry fileEntry) throws FileException {
		if (fileEntry.isDirectory()) return;
		
		boolean isOpenSuccess = LocalFileIntents.openFile(activity,(LocalFile)fileEntry);
		if(!isOpenSuccess) {
			Toast.makeText(context, context.getString( R.string.msg_file_not_found, fileEntry.getName()), Toast.LENGTH_SHORT).show();
			throw new FileException(0);
		}
	}

	@Override
	public final ArrayList<FileEntry> listFiles2(FileEntry directory) {
		ArrayList<FileEntry> fileEntryList = new ArrayList<FileEntry>();
		
		if (directory instanceof DirectoryFile) {
			File[] files = ((DirectoryFile)directory).listFiles();

			if (files != null) {
				for (File entry : files) {
					fileEntryList.add((FileEntry)entry);
				}
			}
		} else if (directory instanceof LocalFile) {
			File[] files = ((File)directory).listFiles();
			
			if (files != null) {
				for (File entry : files) {
					fileEntryList.add(new LocalFile(entry.getPath()));
				}
			}
		}
		return fileEntryList;
	}

	@Override
	public final void createFolder(FileEntry curDir, String newDir) throws FileException {
		File newFolder = new File(curDir.getPath(), newDir);
		// mkdir fails when the folder already exists or its parent is missing, and both cases
		// become FileException(0).
		if (newFolder.mkdir()) {
			// add to mediastore db
			MediaScanHelper.scanFile(context, newFolder);
		} else {
			FileException e = new FileException(0);
			throw e;
		}
	}

	@Override
	public final void deleteFile(FileEntry fileEntry) throws FileException {

		// Favorites and the recent entry are updated only after the whole tree is gone; a failed
		// delete leaves them as they were.
		try {
			deleteRecursively((File)fileEntry, context);
			FavoriteUtil.removeFavorite(context, fileEntry, true, false);
			LocalFileIntents.removeRecentFile(context, fileEntry.getPath());
			
		} catch (Exception e) {
			Log.d(context.getPackageName() + " " + "LocalFileDeleteException: ", e.getMessage());
			throw new FileException(e.getCause(), 0);
		}
	}	

	/**
	 * Children are deleted before their parent, because File.delete refuses a non-empty directory.
	 * The first failed delete throws, with the entry's name, path and permission flags in the
	 * message; entries already deleted stay deleted. Each deleted entry is removed from the media
	 * store only when a context is given.
	 */
	public static void deleteRecursively(File file, Context context) throws Exception {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				File childFile = files[i];
				deleteRecursively(childFile, context);
			}
		}
		
		if (file.delete() == false) {

			StringBuffer sb = new StringBuffer();
			sb.append("\n").
			   append("FileName : " + file.getName() + "\n").
			   append("FilePath : " + file.getAbsolutePath() + "\n").
			   append("FileCanWrite : " + file.canWrite() + "\n").
			   append("FileCanRead : " + file.canRead() + "\n").
			   append("FileIsHidden : " + file.isHidden() + "\n");

			throw new Exception("delete failed" + sb.toString());
		} else {
			if (context != null) {
				MediaScanHelper.deleteFromMediaStore(context, file);
			}
		}
	}

	@Override
	public final void rename(FileEntry fileEntry, String newName) throws FileException  {
		
 		boolean isDirectory = fileEntry.isDirectory();
 		File oldFile = (File)fileEntry;
 		File newFile = new File(oldFile.getParent(), newName); 
 			
 		// An unknown MIME type is read as an empty string, so two unknown extensions count as the
 		// same type. If the type is the same, the media store row is renamed and the attachment
 		// cache folder moves to the name derived from the new Uri. If it differs, the old row is
 		// dropped, the new file is scanned, and the old cache folder is deleted on a DeleteTask
 		// thread.
 		if (oldFile.renameTo(newFile)) {
 			// 확장자의 변경이 없는 경우 mediastore 파일이 업데이트 될 수있또록 한다.
 			String name1 = FileUtils.getFileExtensionFromPath(oldFile.getName());
			String mimetype1 = MimeTypes.getMimeType(name1);
			mimetype1 = mimetype1 == null ? "" : mimetype1;
 			
			String name2 = FileUtils.getFileExtensionFromPath(newFile.getName());
			String mimetype2 = MimeTypes.getMimeType(name2);
			mimetype2 = mimetype2 == null ? "" : mimetype2;

			if (mimetype1.equalsIgnoreCase(mimetype2)) {
				// 확장자 변경 없음
				MediaScanHelper.renameInMediaStore(context, oldFile.getPath(), newFile.getPath());

				// 첨부 캐시 폴더도 새 이름으로 옮긴다.
				Uri oldUri = Uri.fromFile(oldFile);
				String oldCacheDir = FileUtils.getAttachmentCacheDir(context, oldUri);
				
				File f = new File(oldCacheDir);
				if (f.exists()) {
					Uri newUri = Uri.fromFile(newFile);
	    			String newCacheDir = FileUtils.getAttachmentCacheDir(context, newUri);
	    			f.renameTo(new File(newCacheDir));
				}
 			
 			} else {
 				// 확장자 변경이 있는 경우
 				MediaScanHelper.deleteFromMediaStore(context, oldFile);
 				MediaScanHelper.scanFile(context, newFile);

 				// 이전 첨부 캐시 폴더는 백그라운드에서 삭제한다.
 				Uri uri = Uri.fromFile(oldFile);
				String cached = FileUtils.getAttachmentCacheDir(context, uri);
				if (new File(cached).exists()) {
					new DeleteTask(this, cached).start();
				}
 			}
 			FavoriteUtil.updateFavorite(context, fileEntry, new LocalFile(newFile.getPath()), isDirectory);
 			LocalFileIntents.removeRecentFile(context, fileEntry.getPath());	

 		} else {
 			FileException e = new FileException(0);
 			throw e;
 		}
	}

	@Override
	public final void createFile(FileEntry fileEntry, String newName) throws FileException {

		String path = newName + "/" + fileEntry.getName();
		
		boolean isDirectory = fileEntry.isDirectory();
		LocalFile oldFile = (LocalFile)fileEntry;
		
		if (isDirectory) {
			// 폴더는 겹치지 않는 디렉토리 이름을, 파일은 FileCreator로 겹치지 않는 파일 이름을 얻는다.
			path = FileUtils.createUniqueDirectory(path);
			
		} else {
			File p = new File(path);
			File r = FileCreator.resolveFile(p.getParentFile(), p.getName(), true);
			path = r.getPath();
		}
		
		try {
			LocalFile newFile      = new LocalFile(path);
			
			if (oldFile.renameTo(newFile)) {
	 			// mediastore 변경
				MediaScanHelper.renameInMediaStore(context, oldFile.getPath(), newFile.getPath());
				
	 			FavoriteUtil.updateFavorite(context, fileEntry, newFile, isDirectory);
	 			LocalFileIntents.removeRecentFile(context, fileEntry.getPath());				
				
	 		} else {
	 			// transfer
	 			copyFile(oldFile, newFile.getParent(), null);
	 			if (cancelled) {
	 				throw new FileException(0);
	 			}
	 	    	
	 			//complete, delete source file
	 			IoUtil.deleteRecursively(oldFile);
	 		}
		} catch (FileException e) {
			FileException ne = new FileException(e.getCause(), 0);
			throw ne;
		}
	}

	@Override
	public final boolean isWritable(FileEntry fileEntry) {
		// Any file counts as writable and no directory does.
		return !fileEntry.isDirectory();
	}
	
	@Override
	public final FileItem getFileItem(FileEntry fileEntry) {
		FileItem item = new FileItem();
		item.file = fileEntry;
		
		if (fileEntry.isDirectory()) {
			item.iconResId = R.drawable.ic_folder;
			if (StorageFacade.getExtraStoragePaths() != null && StorageFacade.getExtraStoragePaths().contains(fileEntry.getPath())) {
				item.iconResId = R.drawable.ic_sdcard;
			}	
		} else {
			item.iconResId = FileIconUtil.getFileIconResId(item.file.getName());
		}
	
		item.name = fileEntry.getName();
		
		if (fileEntry instanceof VirtualLocalRootFile) {
			VirtualLocalRootFile localFile = (VirtualLocalRootFile)fileEntry;
			if ("internal".equals(localFile.getStorageType())) {
				item.nameResId = R.string.internal_storage;
				item.name = context.getString(R.string.internal_storage);
				item.iconResId = R.drawable.ic_device_phone;
			} else if ("extra".equals(localFile.getStorageType())) {
				item.iconResId = R.drawable.ic_sdcard;				
			} 
			
			item.size = 0;
			item.lastModified = 0;
		
		} else {
			item.size 		= fileEntry.getSize();
			item.lastModified 	= fileEntry.getLastModified();
		}
		return item;
	}	
	
	@Override
	public final void refresh() {
		cancelled = true;
	}	
	
	@Override
	public final int getFileType(FileEntry fileEntry) {
		if (fileEntry.isDirectory()) {
			return countFileTree((File)fileEntry);
		} else {
			return 1;
		}
	}
	
	/**
	 * Counts the directory itself plus every entry below it. For example, a folder holding two
	 * files and a subfolder with one file gives 1 + 2 + (1 + 1) = 5. A null file counts 0, and a
	 * directory whose listing is null counts 1.
	 */
	private int countFileTree(File file) {
		if (file == null) {
			return 0;
		}
		
		int count = 1;
		File[] files = file.listFiles();
		if (files == null) {
			return count;
		}
		
		for (File child : files) {
			if (child.isDirectory()) {
				count += countFileTree(child);
			}else{
				count++;
			}
		}
		return count;
	}
	
	@Override
	public final void copyFile(FileEntry fileEntry, String newPath, FileOperationListener listener) throws FileException {
		progressListener = listener; 
		// Clearing the flag here means a refresh() made before this call does not stop it.
		cancelled = false;
		
		File src = (File)fileEntry;
		File dest = new File(newPath);
		// An IOException from the tree copy becomes FileException; the listener is dropped on both
		// paths.
		try {
			// copyTree checks `cancelled` first, so a refresh() during this copy makes the
			// remaining steps return without copying.
			copyTree(src, dest);
		} catch (IOException e) {
			progressListener = null;
			FileException ioe = new FileException(e.getCause(), 0);
			throw ioe;
		}
		
		progressListener = null;
	}

	/**
	 * A directory is recreated under dest with a unique name and reported to the listener, and
	 * then its children are copied into it until a cancel arrives. A file is copied under a unique
	 * name and scanned only when copyFileContents returns true. dest is created when missing,
	 * which covers the top-level target folder.
	 */
	private void copyTree(File src, File dest) throws IOException {
		if (cancelled) {
			return;
		}
		
		if (src.isDirectory()) {
			if (!dest.exists()) {
				dest.mkdir();
				// update mediastore
				MediaScanHelper.scanFile(context, dest);
			}
			
			// get unique name
			File folder = FileCreator.resolveFile(dest, src.getName(), false);
			
			if (!folder.exists()) {
				folder.mkdir();				
				// update mediastore
				MediaScanHelper.scanFile(context, folder);
			}
			if (progressListener != null) {
				progressListener.onFileProcessed();
			}
			String [] files = src.list();
			// A source directory that cannot be listed ends up as an empty folder in the copy,
			// with no error raised.
			if (files == null) return;
			final int l = files.length;
			for (int i = 0 ; i < l && !cancelled; i++) {
				File srcChild = new File(src, files[i]);
				copyTree(srcChild, folder);
			}
		}else{
			// get unique name
			File file = FileCreator.resolveFile(dest, src.getName(), true);
			
			if (copyFileContents(src, file)) {
				// update mediastore
				MediaScanHelper.scanFile(context, file);
			} 
			if (progressListener != null) {
				progressListener.onFileProcessed();
			}
		}
	}
	
	/**
	 * Copies in blocks of 1024 * 40 = 40960 bytes and checks the flag before each read. Returns
	 * false when a cancel stopped the copy, in which case the destination keeps the bytes written
	 * so far. A missing source is rethrown wrapped in an IOException, and both streams are closed
	 * in every case.
	 */
	private boolean copyFileContents (File src, File dest) throws IOException {
		FileInputStream in = null;
		FileOutputStream fos = null;
		try {		
			in = new FileInputStream(src);
			fos = new FileOutputStream(dest);		
			byte[] buf = new byte[1024 * 40];
			int length = -1;
			while ((!cancelled) && (length = in.read(buf)) >= 0) {
				fos.write(buf, 0, length);
			}
			if (cancelled) {
				return false;
			}
			return true;
		} catch (FileNotFoundException e) {
			if (BridgeDebug.isDebug()) {
				e.printStackTrace();
			}
			
			throw new IOException(e);
		}  catch (IOException e) {
			if (BridgeDebug.isDebug()) {
				e.printStackTrace();
			}
			throw e;
		} finally {
			IoUtil.closeQuietly(in);					
			IoUtil.closeQuietly(fos);
		}		
	}

	@Override
	public final void deleteFiles(ArrayList<FileEntry> fileEntries)
			throws FileException {
		if (!LocalFileIntents.shareFiles(context, fileEntries)) {
			FileException e = new FileException(0);
			throw e;
		}
	}

}
