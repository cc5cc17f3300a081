/*
 * Presents a local java.io.File, kept as peer, as a FileObject: the path and name getters and
 * list() pass their results through CustomFileSystem.translatePath, while queries, listings and
 * changes go straight to peer. canWrite() adds a probe that briefly takes and releases an
 * exclusive lock, so a file another holder has locked reports as not writable. lock() opens the
 * file read-write and keeps that handle in thisLock until unlock() closes it, so each successful
 * lock() should be paired with one unlock(). equals() compares CustomFileSystem display names when
 * both objects report a cached key, and compares peers otherwise.
 */
package com.tf.io.custom.provider.local;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.util.AutoRecoverySettings;
import com.tf.io.LockToken;
import com.tf.io.XFileUtil;
import com.tf.io.custom.CustomFileSystem;
import com.tf.io.custom.FileObject;
import com.tf.io.custom.LocalFileObject2;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileLock;

/**
 * LocalFileSystem 처리를 위한 LocalFileObject
 * 
 */
public class LocalFileObject extends File implements FileObject, LocalFileObject2, LockToken {
	/** serialVersionUID */
	private static final long serialVersionUID = 6396299671052789020L;
	/**
	 * Read-write handle held open between a successful lock() and unlock(); non-null means this
	 * object currently holds the file, and closing it also closes its channel and releases any
	 * FileLock taken through that channel.
	 */
	private RandomAccessFile thisLock = null;

	/**
	 * The File every overridden method delegates to; the superclass keeps only the absolute path
	 * string passed to its constructor.
	 */
	private File peer;

	/**
	 * File 객체를 기반으로 한 생성자
	 */
	public LocalFileObject(File peer) {
		// The superclass gets the absolute path, so a relative peer such as "a.txt" becomes
		// "<working dir>/a.txt" there while peer keeps its relative form.
		super(peer.getAbsolutePath());
		this.peer = peer;
	}

	/**
	 * 로컬 File시스템 기반의 경로를 가지는 FileObject를 생성한다.
	 */
	public LocalFileObject(String path) {
		this(new File(path));
	}

	public LocalFileObject(FileObject fileObject, String sub) {
		// Joins parent path and sub with exactly one separator: parent "/docs" or "/docs/" with
		// sub "a.txt" both give "/docs/a.txt". The parent path here is the translated one, while
		// peer below is built from the parent's raw peer.
		super(fileObject == null ? sub : fileObject.getAbsolutePath().endsWith(File.separator)
				? fileObject.getAbsolutePath() + sub : fileObject.getAbsolutePath() + File.separator + sub);

		if (fileObject == null) {
			this.peer = new File(sub);
		} else if (fileObject instanceof LocalFileObject) {
			this.peer = new File(((LocalFileObject) fileObject).peer, sub);
		} else {
			// Any parent that is neither null nor a LocalFileObject is rejected, after the
			// superclass has already been built.
			throw new IllegalArgumentException("invalid parent");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.File#canWrite()
	 */
	public boolean canWrite() {
		boolean retFlag = false;
		// When XFileUtil reports this file as locked, true is returned at once and the probe below
		// is skipped.
		boolean hasLock = XFileUtil.isLocked(this);
		if (hasLock) {
			if (CustomFileSystem.verbose) {
				TFLog.verbose(Category.COMMON, "[LocalFileObject] canWrite-hasLock " + hasLock);
			}
			return true;
		}

		retFlag = peer.canWrite();

		if (CustomFileSystem.verbose) {
			TFLog.verbose(Category.COMMON, "[LocalFileObject] canWrite " + retFlag);
		}

		if (retFlag) {
			/*
			 * 읽기 쓰기 속성 가진 디렉토리는 잠금 처리를 하지 않기 때문에 바로 쓰기를 할 수 있다.
			 */
			if (peer.isDirectory()) {
				// Directories are reported writable without a lock probe, since FileOutputStream
				// cannot open a directory.
				return true;
			}

			FileOutputStream canWriteFileStream = null;
			FileLock canWriteLock = null;

			try {
				// Append mode opens the file without truncating it; peer.canWrite() being true
				// means the file exists, so no new file is made here.
				canWriteFileStream = new FileOutputStream(peer, true);
				// tryLock returns null when another process holds an overlapping lock, which turns
				// the result to false; an exception thrown here (for example an overlapping lock
				// in this JVM) also yields false via the catch.
				canWriteLock = canWriteFileStream.getChannel().tryLock();

				if (canWriteLock != null) {
					retFlag = true;
					if (CustomFileSystem.verbose) {
						TFLog.verbose(Category.COMMON, "[LocalFileObject] canWrite - tryLock : true ");
					}
				} else {
					retFlag = false;
					if (CustomFileSystem.verbose) {
						TFLog.verbose(Category.COMMON, "[LocalFileObject] canWrite - isLocked ");
					}
				}
			} catch (final Throwable e) {
				try {
					if (CustomFileSystem.verbose) {
						TFLog.debugWithThrowable(Category.COMMON, e.getMessage(), e);
					}
				} finally {
					retFlag = false;
				}
			} finally {
				// The probe lock is always released and both channel and stream closed, so
				// canWrite() leaves no handle or lock behind whatever the outcome.
				if (canWriteFileStream != null) {
					try {
						if (canWriteLock != null) {
							try {
								canWriteLock.release();
							} catch (Exception e1) {
								if (CustomFileSystem.verbose) {
									TFLog.debugWithThrowable(Category.COMMON, e1.getMessage(), e1);
								}
							}
						}
					} finally {
						try {
							canWriteFileStream.getChannel().close();
						} catch (final IOException ignore) {
							TFLog.debugWithThrowable(Category.COMMON, ignore.getMessage(), ignore);
						}
						try {
							canWriteFileStream.close();
						} catch (final IOException ignore) {
							TFLog.debugWithThrowable(Category.COMMON, ignore.getMessage(), ignore);
						}
					}
				}
			}
		}

		return retFlag;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.File#getPath()
	 */
	public String getPath() {
		return CustomFileSystem.translatePath(peer.getPath());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.File#getAbsolutePath()
	 */
	public String getAbsolutePath() {
		return CustomFileSystem.translatePath(peer.getAbsolutePath());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.File#getCanonicalPath()
	 */
	public String getCanonicalPath() throws IOException {
		return CustomFileSystem.translatePath(peer.getCanonicalPath());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.File#getParent()
	 */
	public String getParent() {
		return CustomFileSystem.translatePath(peer.getParent());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.File#list()
	 */
	public String[] list() {
		// peer.list() returns null when peer is not a directory or cannot be read; that null is
		// passed on rather than turned into an empty array.
		String[] paths = peer.list();
		if (paths == null) {
			return null;
		}
		int lastIndex = paths.length;
		for (int i = 0; i < lastIndex; i++) {
			// Entries are translated in place in the array peer returned.
			paths[i] = CustomFileSystem.translatePath(paths[i]);
		}
		return paths;
	}

	private boolean hasCachedKey() {
		return CustomFileSystem.isHidden(this, peer);
	}

	private String getCachedKey() {
		return CustomFileSystem.getDisplayName(this, peer);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof LocalFileObject) {
			// 숨김처리가 있으면, 표준 문자열을 비교한다.
			if (this.hasCachedKey()) {
				LocalFileObject another = (LocalFileObject) obj;
				if (another.hasCachedKey()) {
					return this.getCachedKey().equals(another.getCachedKey());
				}
			}
			return this.peer.equals(((LocalFileObject) obj).peer);
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#openInputStream()
	 */
	@Override
	final public java.io.InputStream openInputStream() throws java.io.FileNotFoundException {
		return new FileInputStream(peer);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#openOutputStream()
	 */
	@Override
	final public java.io.OutputStream openOutputStream() throws java.io.FileNotFoundException {
		// Opens without append, so an existing file is truncated to zero length.
		return new FileOutputStream(peer);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#canRead()
	 */
	public boolean canRead() {
		return peer.canRead();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#isDirectory()
	 */
	public boolean isDirectory() {
		return peer.isDirectory();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#isFile()
	 */
	public boolean isFile() {
		return peer.isFile();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#isHidden()
	 */
	public boolean isHidden() {
		return peer.isHidden();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#isAbsolute()
	 */
	public boolean isAbsolute() {
		return peer.isAbsolute();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#exists()
	 */
	public boolean exists() {
		return peer.exists();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#lastModified()
	 */
	public long lastModified() {
		return peer.lastModified();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#length()
	 */
	public long length() {
		return peer.length();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#createNewFile()
	 */
	public boolean createNewFile() throws IOException {
		return peer.createNewFile();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#delete()
	 */
	public boolean delete() {
		return peer.delete();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#mkdir()
	 */
	public boolean mkdir() {
		return peer.mkdir();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#mkdirs()
	 */
	public boolean mkdirs() {
		return peer.mkdirs();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#setLastModified(long)
	 */
	public boolean setLastModified(long time) {
		return peer.setLastModified(time);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#setReadOnly()
	 */
	public boolean setReadOnly() {
		return peer.setReadOnly();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#getName()
	 */
	public String getName() {
		// Translated like the path getters, unlike the names from list(FilenameFilter) and the
		// listFiles variants, which come from peer untranslated.
		return CustomFileSystem.translatePath(peer.getName());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.FileObject#toURL()
	 */
	public URL toURL() {
		try {
			return peer.toURI().toURL();
		} catch (MalformedURLException e) {
			// Wraps the checked exception so callers of toURL need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.LocalFileObject2#lock()
	 */
	@Override
	final public boolean lock() throws IOException {
		// Returns false without opening anything when peer is not writable, including when it does
		// not exist.
		if (!peer.canWrite()) {
			TFLog.verbose(Category.COMMON, "[LocalFileObject].lock() readonly file=" + peer.getName());
			return false;
		}
		FileLock fl = null;

		try {
			// Opening with "rw" would create a missing file, but the canWrite check above already
			// requires it to exist.
			thisLock = new RandomAccessFile(peer, "rw");

			TFLog.verbose(Category.COMMON, "[LocalFileObject].lock() file=" + peer.getName());

			// With file locking turned off, the open handle alone is kept in thisLock and lock()
			// returns true without any FileLock.
			if (AutoRecoverySettings.isFileLockEnabled()) {
				// The FileLock is not stored; it lives as long as thisLock's channel and is
				// released when unlock() closes the file.
				fl = thisLock.getChannel().tryLock();
				if (fl != null) {
					if (CustomFileSystem.verbose) {
						TFLog.verbose(Category.COMMON, "[LocalFileObject] canWrite - tryLock : true ");
					}
					return true;
				}
			}

		} catch (final FileNotFoundException e) {
			TFLog.debugWithThrowable(Category.COMMON, e.getMessage(), e);
			// A failed open leaves any handle from an earlier call closed and cleared, so lock()
			// then returns false.
			if (this.thisLock != null) {
				this.thisLock.close();
				this.thisLock = null;
			}
		} catch (final Throwable e) {
			if (CustomFileSystem.verbose) {
				TFLog.debugWithThrowable(Category.COMMON, e.getMessage(), e);
			}
		} finally {
			// This cleanup runs only when file locking is enabled and no lock was acquired;
			// otherwise thisLock stays open until unlock().
			if (AutoRecoverySettings.isFileLockEnabled() && thisLock != null && fl == null) {
				try {
					if (fl != null) {
						try {
							fl.release();
						} catch (Exception e) {
							if (CustomFileSystem.verbose) {
								TFLog.debugWithThrowable(Category.COMMON, e.getMessage(), e);
							}
						}
					}
				} finally {
					try {
						thisLock.getChannel().close();
					} catch (final IOException ignore) {
						TFLog.debugWithThrowable(Category.COMMON, ignore.getMessage(), ignore);
					}
					try {
						thisLock.close();
					} catch (final IOException ignore) {
						TFLog.debugWithThrowable(Category.COMMON, ignore.getMessage(), ignore);
					}
					thisLock = null;
				}
			}
		}

		// True when the read-write open succeeded (and the lock was taken if locking is enabled),
		// false when thisLock was reset.
		return thisLock != null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.io.custom.LocalFileObject2#unlock()
	 */
	@Override
	final public void unlock() throws IOException {
		if (thisLock != null) {
			// Closing the RandomAccessFile also closes its channel, which releases a FileLock
			// taken in lock(); calling unlock() when nothing is held does nothing.
			thisLock.close();
			thisLock = null;
		}
		thisLock = null;
	}

	/**
	 * Unlike list(), these names come straight from peer without translatePath.
	 */
	public String[] list(FilenameFilter filter) {
		return peer.list(filter);
	}

	public java.io.File[] listFiles() {
		return peer.listFiles();
	}

	public java.io.File[] listFiles(FilenameFilter filter) {
		return peer.listFiles(filter);
	}

	public java.io.File[] listFiles(FileFilter filter) {
		return peer.listFiles(filter);
	}

	public java.io.File getAbsoluteFile() {
		return peer.getAbsoluteFile();
	}

	public java.io.File getCanonicalFile() throws IOException {
		return peer.getCanonicalFile();
	}

	public java.io.File getParentFile() {
		return peer.getParentFile();
	}

	public boolean renameTo(File newName) {
		// Renames only the underlying file; peer and the superclass path keep pointing at the old
		// location.
		return peer.renameTo(newName);
	}

	@Override
	final public String getRawAbsolutePath() {
		return peer.getAbsolutePath();
	}
}
