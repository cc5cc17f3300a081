/*
 * Deletes a path and everything under it on a background thread through
 * LocalFileManager.deleteRecursively, discarding any failure.
 */
package com.tf.thinkdroid.manager.local;

import java.io.File;

final class DeleteTask extends Thread {
	final LocalFileManager fManager;
	private String path;
	DeleteTask(LocalFileManager fManager, String path) {
		this.fManager = fManager;
		this.path = path;
	}
	@Override
	public void run() {
		try {
			File f = new File(path);
			LocalFileManager.deleteRecursively(f, fManager.context);
		} catch (Exception e) {}
	}
}
