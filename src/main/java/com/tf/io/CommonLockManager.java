/*
 * Keeps a record of file locks taken through XFileUtil. lock gets a LockToken from the file's
 * FileObject, acquires it, and stores it in the shared XFileUtil.lockTokens map under the key from
 * toLockKey. releaseWithOptions looks the token up by the same kind of key, releases it and
 * removes the entry. A path locked under one spelling is found again only if it normalizes to the
 * same key. A release runs either on the caller's thread or on a new single-thread executor.
 */
package com.tf.io;

import com.tf.base.TFLog;
import com.tf.io.custom.CustomFileSystemInfo;
import com.tf.io.custom.FileObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CommonLockManager implements LockManager {
	/**
	 * getLockedObjects returns this list as it is, so every caller shares and can change this one
	 * instance.
	 */
	protected ArrayList<Object> lockedObjects = new ArrayList<Object>();

	@Override
	public final List<Object> getLockedObjects() {
		return lockedObjects;
	}

	/**
	 * @return 해당 (절대)경로로 파일 권한을 갖고 있으면 true를 리턴한다. 별도의 모듈에서 권한을 점유하고 있으면 거짓
	 */
	@Override
	public final boolean lock(Object client, XFile file) throws IOException {
		// A FileObject that is not a LockToken cannot be locked. A key already in the token map
		// counts as held elsewhere. Both cases return false, so the same path is never acquired
		// twice.
		final LockToken fsLock = XFileUtil.asLockToken(file);
		if (fsLock == null || XFileUtil.isLocked(fsLock)) {
			return false;
		}

		// Normalized the same way as in release, so that a file: URL and a plain path can produce
		// the same key.
		String path = XFileUtil.normalizeFileUrl(file.getAbsolutePath());

		if (fsLock.lock()) {
			final String lockingStr = client == null ? "Common" : client.getClass().getName();
			TFLog.verbose(TFLog.Category.COMMON, "[XFUtil].lock(" + lockingStr + "," + path + ") OK");
			// Only a successful acquire is recorded. This entry is what isLocked, unlockPath and
			// release find later.
			synchronized (XFileUtil.lockTokens) {
				XFileUtil.lockTokens.put(XFileUtil.toLockKey(path), fsLock);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 지정된 경로의 파일에 대해 (루트)모듈이 가지고 있는 로컬 경로 권한을 해지한다.
	 */
	@Override
	public final void release(Object client, String path, boolean sync) {
		// Delegates with runGC false and sync true, so the release runs on the calling thread.
		releaseWithOptions(client, path, false, true);
	}

	@Override
	public final void releaseWithOptions(final Object client, final String path, final boolean runGC, final boolean sync) {
		if (path == null) {
			return;
		}

		// The task reads the token map only when it runs, so an asynchronous release sees the
		// entry that is stored at that moment.
		Runnable releaseTask = new Runnable() {
			public final void run() {
				List<Object> clients = XFileUtil.getLockManager().getLockedObjects();
				String normalizedPath = XFileUtil.normalizeFileUrl(path);
				LockToken fsLock = XFileUtil.lockTokens.get(XFileUtil.toLockKey(normalizedPath));
				if (fsLock != null) {
					boolean free = fsLock instanceof FileObject;
					if (free && runGC == false) {
						for (Object o : clients) {
						}
					}

					// If the release throws, the error is logged and the method returns, but the
					// finally block still runs, so the map entry is dropped in either case.
					try {
						fsLock.release();
						String lockClient = client == null ? "Common" : client.getClass().getName();
						TFLog.verbose(TFLog.Category.COMMON, "[XFUtil].release(" + lockClient + "," + normalizedPath + ") OK");
					} catch (java.io.IOException e) {
						String lockClient = client == null ? "Common" : client.getClass().getName();
						TFLog.debugWithThrowable(TFLog.Category.COMMON, "[XFUtil].release(" + lockClient + "," + normalizedPath + ") ######## IOException", e);
						return;
					} finally {
						TFLog.verbose(TFLog.Category.COMMON, "[XFUtil].release finally action - remove Token");
						String lockKey = XFileUtil.toLockKey(normalizedPath);
						synchronized (XFileUtil.lockTokens) {
							XFileUtil.lockTokens.remove(lockKey);
						}
						TFLog.verbose(TFLog.Category.COMMON, "[XFUtil].release finally action - remove Token");
						// Builds the key again from the same normalized path. Removing a key that
						// is already gone does nothing.
						XFileUtil.unlockPath(normalizedPath);

						if (HttpUtils.isNosUrl(normalizedPath)) {
							CustomFileSystemInfo.unregister(normalizedPath);
						}

						if (runGC == false && free) {
							for (Object o : clients) {
							}
						}
					}
				}
			}
		};

		// With sync set, the caller waits for the release. Otherwise each call creates its own
		// single-thread executor to run the task.
		if (sync) {
			releaseTask.run();
		} else {
			XFileUtil.createExecutor().execute(releaseTask);
		}
	}
}
