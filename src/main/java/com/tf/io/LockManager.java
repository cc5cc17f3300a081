/*
 * Contract for lock bookkeeping that XFileUtil delegates to. CommonLockManager is its default
 * implementation.
 */
package com.tf.io;

import java.io.IOException;
import java.util.List;

public interface LockManager {
	public List<Object> getLockedObjects();

	public boolean lock(Object client, XFile file) throws IOException;

	public void release(Object client, String path, boolean sync);

	public void releaseWithOptions(final Object client, final String path, final boolean runGC, final boolean sync);
}
