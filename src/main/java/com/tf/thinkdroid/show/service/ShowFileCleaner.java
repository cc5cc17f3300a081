/*
 * Background thread that prunes thumbnail cache folders on request. Each pass reads the service's
 * pendingPaths, walks the thumbnail root depth first, and deletes folders whose document path is
 * not kept. Between passes it waits on its own monitor, so a caller must notify this thread object
 * to start the next pass. An interrupt while waiting ends the thread.
 */
package com.tf.thinkdroid.show.service;

import com.tf.thinkdroid.common.util.FileUtils;

import java.io.File;

/**
 * Removes the cached thumbnails of presentations that are not under the paths the service was
 * given (TFCacheService.pendingPaths): a cache folder files/file/thumbnail/<path>/ stays only while
 * <path> is one of those paths or lies under one of them. Waits for the next request when done.
 */
final class ShowFileCleaner extends Thread {

	final TFCacheService service;

	ShowFileCleaner(TFCacheService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {
		while (true) {
			// Read fresh on each pass; null skips the pass but still waits.
			String[] keep = service.pendingPaths;
			if (keep != null) {
				File root = new File(FileUtils.getFilesDirPath(service) + "/file/thumbnail");
				// rootLength strips the root prefix: the folder .../thumbnail/sdcard/a.ppt leaves
				// /sdcard/a.ppt as the document path.
				clean(root, root.getAbsolutePath().length(), keep);
			}
			synchronized (this) {
				try {
					// A notify sent while a pass is running is missed; the thread only sees
					// notifies that arrive while it waits.
					this.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** Deletes the cache folders (those that hold files) whose document path is not kept. */
	private static void clean(File dir, int rootLength, String[] keep) {
		File[] children = dir.listFiles();
		// Null when dir is not a directory or cannot be read; that branch is left alone.
		if (children == null) {
			return;
		}
		boolean holdsFiles = false;
		for (File child : children) {
			if (child.isDirectory()) {
				// Subfolders are cleaned first, so nested caches are handled before their parent
				// is judged.
				clean(child, rootLength, keep);
			} else {
				holdsFiles = true;
			}
		}
		// Folders holding only subfolders are never deleted themselves.
		if (!holdsFiles) {
			return;
		}
		String docPath = dir.getAbsolutePath().substring(rootLength);
		String lower = docPath.toLowerCase();
		// Only paths ending in .ppt or .pptx, in any case, are pruned; other cache folders stay.
		if (!(lower.endsWith(".ppt") || lower.endsWith(".pptx"))) {
			return;
		}
		for (String path : keep) {
			// Kept on an exact match or when under a kept path; adding "/" stops the kept path
			// /a/b from also keeping /a/bc.ppt.
			if (path != null && (docPath.equals(path) || docPath.startsWith(path.endsWith("/") ? path : path + "/"))) {
				return;
			}
		}
		for (File child : children) {
			if (child.isFile()) {
				child.delete();
			}
		}
		// File.delete fails on a non-empty folder, so a folder that still has subfolders stays,
		// holding no files.
		dir.delete();
	}
}
