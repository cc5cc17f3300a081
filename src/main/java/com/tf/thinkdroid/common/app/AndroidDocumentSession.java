/*
 * Binds a DocumentSession to an Android content Uri. The session's working files live in a per-Uri
 * attachment cache folder that getBaseDir resolves once and caches. openUrl copies the Uri's
 * content into a RoBinary through this session, close and clearSession delete the folder, and
 * subsession derives child sessions that share the same Context. The static contextStorageEnabled
 * flag, seeded from FeatureFlags and cleared by getTransientDir, only chooses which free-space
 * figure the debug logs report.
 */
package com.tf.thinkdroid.common.app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.common.util.FileUtils;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class AndroidDocumentSession extends DocumentSession {

	private static boolean contextStorageEnabled = FeatureFlags.getEnabled();
	private Context context = null;
	private Uri sessionUri = null;
	private String sessionDir = null;

	/**
	 * Disables context storage. The argument is ignored.
	 */
	public static void getTransientDir(boolean enabled) {
		contextStorageEnabled = false;
	}//:~

	/**
	 * A constructor.
	 * 
	 * @param context the Android application context.
	 * @param sessionUriString the uri string to be referred in the current
	 *        session.
	 */
	public AndroidDocumentSession(Context context, String sessionUriString) {
		super(sessionUriString);
		this.context = context;
		// Parsed once here; getBaseDir, openUrl and getCacheDirPath all key their work on this
		// Uri, not on strings passed to later calls.
		sessionUri = Uri.parse(sessionUriString);
	}//:~

	/**
	 * Starts the current document session.
	 * Prints the available storage to the log for a debug environment.
	 */
	@Override
	public final void start() {
		super.start();
		if (DebugLog.getDebugEnabled()) {
			// The size is in bytes; dividing by 1024 logs whole kilobytes, so 5000 bytes prints as
			// 4 KB.
			long size = contextStorageEnabled ?
			            FileUtils.getAvailableCacheSpace(context) : FileUtils.getAvailableStorageSpace();
			System.out.println("[Start]" + "Storage Status: " + size / 1024 + " KB");
		}//:~
	}//:~

	/**
	 * @see #removeDir
	 */
	@Override
	public final void close() {
		// Passing false uses the base class deletion, which does not spare folders that hold a
		// "static" subdirectory.
		this.clearSession(false);
	}//:~

	public final void clearSession(boolean subRemoveExist) {
		if (DebugLog.getDebugEnabled()) {
			DebugLog.print("[End-Before clear]" + "Temporary files managed by the current document session.");
			printFilePaths(context.getFilesDir());
		}//:~

		// true routes to this class's removeDir, which keeps the whole folder when a "static"
		// subdirectory exists; false deletes through DocumentSession.removeDir.
		if (subRemoveExist) {
			this.removeDir(this.getBaseDir());
		} else {
			super.removeDir(this.getBaseDir());
		}//:~

		if (DebugLog.getDebugEnabled()) {
			File delDir = new File(this.getBaseDir());
			if (!delDir.exists()) {
				DebugLog.print("[End-After clear]" + "success clear!!");
			} else {
				DebugLog.print("[End-After clear]" + "Fail to clean temporary files!!");
				printFilePaths(context.getFilesDir());
			}
		}//:~

		if (DebugLog.getDebugEnabled()) {
			long size = contextStorageEnabled ? FileUtils.getAvailableCacheSpace(context)
			                                  : FileUtils.getAvailableStorageSpace();
			DebugLog.print("[End]" + "Storage Status: " + size / 1024 + " KB");
		}//:~
	}//:~

	// Any subdirectory whose path contains "static" marks a "static" subdirectory as existing;
	// if it does, nothing is deleted.
	@Override
	public final void removeDir(String sessionDirPath) {
		File delDir = new File(sessionDirPath);
		boolean subDirExist = false;

		if (delDir.isDirectory()) {
			// Once a "static" subdirectory is found the flag stays set, whatever order listFiles
			// returns.
			for (File subDir : delDir.listFiles()) {
				if (subDir.isDirectory()) {
					subDirExist = subDirExist || subDir.getAbsolutePath().contains("static");
				}
			}//:~
		}//:~

		// The sibling name is the folder name plus "_" and the current time in milliseconds.
		// Renaming first frees the original path before the recursive delete runs; if the rename
		// fails, the original folder is deleted in place.
		File newDirToBeDeleted = new File(delDir.getParentFile(),
		                                  delDir.getName() + "_" + System.currentTimeMillis());

		// No "static" subdirectory: rename first, then delete
		if (subDirExist == false) {
			if (delDir.renameTo(newDirToBeDeleted) == true) {
				if (DebugLog.getDebugEnabled()) {
					DebugLog.printTagged("DocumentSession", "try to remove renamed Dir [" + newDirToBeDeleted.getAbsolutePath()
					                     + "]");
				}
				IoUtil.deleteRecursively(newDirToBeDeleted);
			} else {
				if (DebugLog.getDebugEnabled()) {
					DebugLog.printTagged("DocumentSession", "try to remove original Dir [" + delDir.getAbsolutePath() + "]");
				}
				IoUtil.deleteRecursively(delDir);
			}
		}//:~
	}//:~

	// it is for debugging
	private void printFilePaths(File file) {
		File files[] = file.listFiles();
		for (File f : files) {
			if (f.isDirectory()) {
				printFilePaths(f);
			} else {
				System.out.println("\t" + f.getAbsolutePath());
			}
		}//:~
	}//:~

	@Override
	public final String getBaseDir() {
		// Resolved lazily on the first call and cached, so every later call, including those made
		// by clearSession, returns the same folder.
		if (sessionDir == null) {
			sessionDir = FileUtils.getAttachmentCacheDir(context, sessionUri);
			if (DebugLog.getDebugEnabled()) {
				DebugLog.print("[AndroidDocumentSession.getSessionDir] session base dir: "
				               + sessionDir + " " + contextStorageEnabled);
			}
		}
		return this.sessionDir;
	}//:~

	@Override
	public final RoBinary openUrl(String urlStr) throws IOException {
		InputStream in = null;
		ContentResolver resolver = context.getContentResolver();
		AssetFileDescriptor afDescr;

		try {
			// The content always comes from the session Uri; urlStr is not consulted. The asset
			// descriptor is tried first, and openInputStream is the fallback only when that throws
			// FileNotFoundException.
			afDescr = resolver.openAssetFileDescriptor(sessionUri, "r");
			in = afDescr.createInputStream();
		} catch (FileNotFoundException e) {
			Log.d("IntentUtils", "could not create a asset file descriptor from " + resolver.toString() + " at " + sessionUri);
			Log.d("IntentUtils", "try to ContentResolver.openInputStream.");
			in = resolver.openInputStream(sessionUri);
		}

		// The stream is copied into a RoBinary through this session and then closed here, so the
		// caller receives only the copy.
		RoBinary roBinary = RoBinary.copyFromSession(in, this, null);
		in.close();

		return roBinary;
	}//:~

	@Override
	public final DocumentSession subsession(String path) {
		// With getUri() returning U and path p, the child's Uri string is U/subsession/p/.
		String subSessionUri = this.getUri() + "/" + "subsession" + "/" + path + "/";
		DocumentSession newSession = new AndroidDocumentSession(this.context, subSessionUri);

		return newSession;
	}//:~


	/**
	 * The folder of this document's cached thumbnails (ends with '/'); it may not exist yet.
	 */
	public final String getCacheDirPath() {
		return FileUtils.getThumbnailCacheDir(context, sessionUri);
	}//:~
}
