/*
 * Starts other activities for local files. It opens a file either in this app's own launcher
 * activity or through the system chooser, shares one or more files with a send intent, and keeps
 * the recent-files provider in step. openFileWithAction picks the route from the extension's
 * format flags and, when the file opens inside the app, records it as recent; removeRecentFile
 * drops such a record by path.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.bridge.wrapper.BridgeDebug;
import com.tf.thinkdroid.bridge.wrapper.DefaultStorage;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.CacheServiceUtils;
import com.tf.thinkdroid.common.util.DeviceBrandChecks;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.util.ManagerUtils;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class LocalFileIntents {
	/**
	 * Same as the three-argument overload with remember set to true, so a file opened inside the
	 * app is recorded as recent.
	 */
	public static boolean openFile (Activity activity, LocalFile localFile) {
		return openFileWithAction(activity, localFile, Intent.ACTION_VIEW, true);
	}

	public static boolean openFile (Activity activity, LocalFile file, boolean remember) {
		return openFileWithAction(activity, file, Intent.ACTION_VIEW, remember);
	}
	
	/**
	 * Returns false in two cases: the file no longer exists, in which case its stale media store
	 * entry is dropped first, or no input stream can be opened for the provider copy. Every other
	 * path returns true, including the chooser fallback.
	 */
	private static boolean openFileWithAction(Activity activity, LocalFile localFile, String action, boolean remember) {
		if (!localFile.exists()) {
			MediaScanHelper.deleteFromMediaStore(activity, localFile);
			return false;
		}
		Intent intent = new Intent(action);
		boolean launch = true;
		String extension =  FileUtils.getFileExtensionFromPath(localFile.getName());
		String mime = MimeTypes.getMimeType(extension);
		Uri uri = Uri.fromFile(localFile);
		intent.setDataAndType(uri, mime);
		// If any of the low five flag bits is set, the file goes to the app's own activity. A flag
		// value of exactly 4 uses request code 99 instead of 100. For example, flags 4 opens in
		// the app with code 99, while flags 0x20 goes to the chooser with code 100.
		int flags =  ProductUtils.getFormatFlags(extension);
		boolean openBooksuite = (flags & 0x1f) != 0;
		int requestCode  = (flags == 4)? 99 : 100;
		
		if (BridgeDebug.isDebug()) {
			Log.d(activity.getPackageName(), "Open : " + intent);
		}
		
		if(openBooksuite) {
			// Outside debug builds the query only looks inside this package, so an empty result
			// sends the file to the chooser.
			if (!BridgeDebug.isDebug()) {
				intent.setPackage(activity.getPackageName());
			}
			List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
			if(list == null || list.size() == 0) {
				launch = false;
				// system file-chooser
			} else {
				// On API 24 and later, a path with no media store Uri is handled by copying its
				// content to the same path under the provider files directory. The intent is then
				// pointed at a file-provider Uri with a read grant, and the original real path is
				// kept in the local_contenturi_realpath extra.
				if (IntentUtils.apiAtLeast24) {
					// check real file path
					Uri path2 = FilePathUtils.getMediaUriForPath(activity, intent.getData().getPath());
					if(path2 == null) {
						File file = new File(FileUtils.getProviderFilesDir(activity) + File.separator + intent.getData().getPath());
						// tmp-file copy
						ContentResolver cr = activity.getContentResolver();
						InputStream is = null;
						try {
							is = cr.openAssetFileDescriptor(uri, "r").createInputStream();
						} catch (FileNotFoundException e) {
							try {
								is = cr.openInputStream(uri);
							} catch (FileNotFoundException e1) {
								if (DebugLog.getDebugEnabled()) {
									e1.printStackTrace();
								}
								return false;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						RoBinary.copyToFile(is, file, -1);
						Uri uriForFile = TFFileProvider.getUriForFile(activity, FilePathUtils.getFileProviderAuthority(activity), file);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.putExtra("local_contenturi_realpath", FilePathUtils.getFilePathFromUri(activity, uri));
						intent.setDataAndType(uriForFile, intent.getType());
					}
				}
				try {
					// Setting the class makes the intent explicit, so TFLauncherActivity receives
					// it whichever activities the query returned.
					intent.setClass(activity, TFLauncherActivity.class);
					activity.startActivityForResult(intent, requestCode);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}	
			}
		}
		
		// 앱에서 열 수 없으면 시스템 선택 화면으로 연다.
		if (!openBooksuite || !launch) {
			Intent chooser = Intent.createChooser(intent, null);
			activity.startActivityForResult(chooser, requestCode); //back
		}
		
		// Only a file opened inside the app is recorded. notifyChange lets observers of the recent
		// Uri reload.
		if (launch && openBooksuite && remember) {
			try {
				ContentValues values = new ContentValues();
				values.put("name", 		localFile.getName());
				values.put("description", ManagerUtils.getFileSummary(activity, localFile));
				values.put("file_path", 	localFile.getPath());
				values.put("file_size",   Long.valueOf(localFile.getSize()));
				values.put("modify_date", Long.valueOf(localFile.lastModified()));
                values.put("state",    Integer.valueOf(1));
                activity.getContentResolver().insert(RecentFilesProvider.getRecentContentUri(activity), values);
                activity.getContentResolver().notifyChange(RecentFilesProvider.getRecentContentUri(activity), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (requestCode == 99) {
			CacheServiceUtils.stopCacheService(activity);
		}
		
		return true;
	}
	
	/**
	 * txt gives text/plain unless default storage is active or the DeviceBrandChecks brand test
	 * matches, in which case it gives binary/raw. hwdt gives application/octet-stream on default
	 * storage and null otherwise. A null or empty result becomes application/octet-stream, so hwdt
	 * ends as that type either way and null is never returned.
	 */
	private static final String getMimeType(String extension) {
		String mimeType;

		if (extension.equalsIgnoreCase("txt")) {
			if (!DefaultStorage.isDefaultStorage() && !DeviceBrandChecks.isPantech()) {
				mimeType = "text/plain";
			} else {
				mimeType = "binary/raw";
			}
		} else if (extension.equalsIgnoreCase("hwdt")) {
			if (DefaultStorage.isDefaultStorage()) {
				mimeType = "application/octet-stream";
			} else {
				mimeType = null;
			}
		} else {
			mimeType = MimeTypes.getMimeType(extension);
		}

		if(mimeType == null || mimeType.length() == 0) {
			mimeType = "application/octet-stream";
		}
		return mimeType;
	}
	
	/**
	 * One entry sends ACTION_SEND, while any other count sends ACTION_SEND_MULTIPLE. Any missing
	 * file returns false before an intent is sent. An empty list takes the multiple branch and
	 * shares an empty Uri list with a null subject.
	 */
	public static boolean shareFiles(Context context, ArrayList<FileEntry> fileList) {
		if (fileList.size() == 1) {
			//One Item
			String mimetype = "application/octet-stream";
			Intent intent = new Intent(Intent.ACTION_SEND);
			LocalFile localFile = (LocalFile)fileList.get(0);
			boolean shareable = localFile.exists();
			if (shareable == false) {
				return false;
			}
			String extension =  FileUtils.getFileExtensionFromPath(localFile.getName());
			getMimeType(extension);
			Uri uri  = MediaScanHelper.findFileUri(context, localFile.getPath());
			
			intent.setType(mimetype);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.putExtra(Intent.EXTRA_SUBJECT, localFile.getName());
			
			try {
				context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
			} catch(ActivityNotFoundException e) {
				e.printStackTrace();
			}				
			
		} else {
			//Multiple Item
			String mimetype = "application/octet-stream";
			Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
			boolean shareable = true;
			ArrayList<Uri> uris = new ArrayList<Uri>();
			String title = null;
			Uri uri = null;
			boolean hasSameExtension = true;

			// The subject is the first file's name, and the type is the first file's type unless a
			// later one differs. For example, a txt file with an hwdt file falls back to
			// application/octet-stream, because hwdt always maps to that type and txt never does.
			for (int i = 0; i < fileList.size(); i++) {
				LocalFile localFile = (LocalFile)fileList.get(i);
				shareable = localFile.exists();
				if (shareable == false) {
					return false;
				}
				
				//extract title
				if (title == null) {
					title = localFile.getName();
				} 	

				uri = MediaScanHelper.findFileUri(context, localFile.getPath());
				uris.add(uri);	
				
				//check file type
				String extension =  FileUtils.getFileExtensionFromPath(localFile.getName());
				if (i == 0) {
					mimetype = getMimeType(extension);						
				} else {
					String extension_mimetype = getMimeType(extension);
					if (hasSameExtension && mimetype != null) {
						if (!mimetype.equals(extension_mimetype)) {
							hasSameExtension = false;
						}
					} 
				}				
			}
			if (!hasSameExtension) {
				// mixed types are shared as generic binary
	        	mimetype = "application/octet-stream";
			}
			intent.setType(mimetype);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			intent.putExtra(Intent.EXTRA_SUBJECT, title);			
			
			try {
				context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
			} catch(ActivityNotFoundException e) {
				e.printStackTrace();
			}				
		}
		return true;
	}
	
	/**
	 * Removes every recent row whose file_path equals oldPath, so deletes and renames leave no
	 * stale entry. Provider failures are ignored.
	 */
	public static void removeRecentFile(Context context, String oldPath) {
		String where = "file_path=?";
		try {
			context.getContentResolver().delete(RecentFilesProvider.getRecentContentUri(context), where, new String[] { oldPath });
			context.getContentResolver().notifyChange(RecentFilesProvider.getRecentContentUri(context), null);
		} catch (Exception e) {}
	}	
	
}
