/*
 * Wraps a FileObject resolved either from a path string or from a parent plus a child name, and
 * forwards file queries to it. Paths that fail the security check or cannot be resolved end up on
 * one shared InvalidFileObject placeholder. Stream opening is package-private and reached through
 * XFileUtil: it checks existence and permissions first, and for CustomFileObject instances it
 * tries XFileStreams before the FileObject's own stream. Equality and hashing depend only on the
 * absolute path.
 */
package com.tf.io;

import com.tf.base.TFLog;
import com.tf.common.util.ResourceBundleLoader;
import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.CustomFileSystem;
import com.tf.io.custom.FileObject;
import com.tf.io.custom.provider.InvalidFileObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class XFile {
	/**
	 * Read once when the class loads. When true, resolution and stream failures are logged instead
	 * of passing silently.
	 */
	private static boolean verbose = Boolean.getBoolean("tfo.common.xfile.verbose");

	/**
	 * Shared placeholder, assigned whenever the security check refuses a path or resolution fails.
	 */
	private static final FileObject invalidFile = InvalidFileObject.getInstance();

	/**
	 * May be null. Every message built from it falls back to a fixed English text in that case.
	 */
	private static ResourceBundleLoader strings = CustomFileSystem.getUtil();

	/**
	 * Public, and set only by the constructors. XFileUtil reads it directly to choose lock and
	 * binary handling by its concrete type.
	 */
	public FileObject fileObject;

	/**
	 * Resolves child against parent unless child is itself absolute. A leading ".:" is stripped
	 * and the rest is treated as a local path. A child longer than 2 whose second character is
	 * ':', such as "C:/a.txt", is also local. Anything else goes to resolveChild on the parent's
	 * FileObject.
	 */
	public XFile(XFile parent, String child) {
		if (verbose) {
			TFLog.verbose(TFLog.Category.COMMON, "[XFile].XFile(XFile,String) : + " + parent.getAbsolutePath() + "," + child);
		}

		// Checked before the security test, so a null child fails at once with
		// NullPointerException.
		if (null == child) {
			throw new NullPointerException();
		}

		try {
			if (CustomFileSystem.isSecurityReady(child) == false) {
				fileObject = invalidFile;
			} else if (child.startsWith(".:")) {
				child = child.substring(2);
				fileObject = CustomFileSystem.toFileObject(new java.io.File(child));
			} else if ((child.length() > 2) && (child.charAt(1) == ':')) {
				fileObject = CustomFileSystem.toFileObject(new java.io.File(child));
			} else {
				try {
					// Exceptions from resolveChild are swallowed. fileObject then stays null and
					// the check below installs the placeholder.
					fileObject = CustomFileSystem.resolveChild(parent.fileObject, child);
				} catch (Exception e) {
					if (verbose) {
						TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
					}
				}
			}
		} catch (IOException e) {
			if (verbose) {
				TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
			}
			fileObject = invalidFile;
		}

		if (fileObject == null) {
			if (verbose) {
				TFLog.verbose(TFLog.Category.COMMON, "[XFile].XFile(XFile,String) : Can't create FileObject");
			}
			fileObject = invalidFile;
		}
	}

	public XFile(String path) {
		if (null == path) {
			throw new NullPointerException();
		}

		try {
			if (CustomFileSystem.isSecurityReady(path) == false) {
				fileObject = invalidFile;
				return;
			}
			// If this throws, the inner catch swallows the error. Control then reaches the
			// fallback below with path already stripped of ".:".
			if (path.startsWith(".:")) {
				try {
					path = path.substring(2);
					fileObject = CustomFileSystem.toFileObject(new java.io.File(path));
					return;
				} catch (Exception e) {
				}
			} else if ((path.length() > 2) && (path.charAt(1) == ':')) {
				fileObject = CustomFileSystem.toFileObject(new java.io.File(path));
				return;
			} else if (path.indexOf(':') != -1) {
				if (path.toLowerCase().startsWith("file://")) {
					fileObject = CustomFileSystem.toFileObject(new java.io.File(path.substring(7)));
					return;
				}

				if (path.toLowerCase().startsWith("file:")) {
					fileObject = CustomFileSystem.toFileObject(new java.io.File(path.substring(5)));
					return;
				}

				fileObject = CustomFileSystem.resolveFile(path);
				return;
			} else {
				fileObject = CustomFileSystem.toFileObject(new java.io.File(path));
				return;
			}
		} catch (Exception e) {

		}
		if (verbose) {
			TFLog.verbose(TFLog.Category.COMMON, "[XFile].XFile(String) : throw Excetpion at resolveFile, try make local file object.");
		}

		// Fallback for any exception above: the whole string is treated as a local file path. Only
		// an IOException here leaves the placeholder.
		try {
			fileObject = CustomFileSystem.toFileObject(new java.io.File(path));
		} catch (IOException e) {
			if (verbose) {
				TFLog.verbose(TFLog.Category.COMMON, "[XFile].XFile(String) : throw IOException at toFileObject, peer set DUMMY");
			}
			if (verbose) {
				TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
			}
			fileObject = invalidFile;
		}
		return;
	}

	public final boolean isReadable() {
		return fileObject.canRead();
	}

	public final boolean canWrite() {
		return isWritable();
	}

	public final boolean isWritable() {
		return fileObject.canWrite();
	}

	public final boolean delete() {
		return fileObject.delete();
	}

	public final boolean exists() {
		return fileObject.exists();
	}

	public final String getAbsolutePath() {
		return fileObject.getAbsolutePath();
	}

	public final String getCanonicalPath() throws IOException {
		return fileObject.getCanonicalPath();
	}

	public final String getName() {
		return fileObject.getName();
	}

	public final String getParent() {
		return fileObject.getParent();
	}

	/**
	 * A missing file reports 0, whatever the FileObject's length would be.
	 */
	public final long getLength() {
		if (fileObject.exists()) {
			return fileObject.length();
		} else {
			return 0;
		}
	}

	public final URL toURL() throws java.net.MalformedURLException {
		return fileObject.toURL();
	}

	/**
	 * XFileUtil를 거치지 않고 스트림을 오픈 할 수 있다.<br>
	 * 주의 : 스트림을 사용한 다음 반드시 close()를 수행 해야 한다.<br>
	 */
	final synchronized InputStream openInputStream() throws IOException {
		// Existence is checked before readability, so a missing file gives FileNotFoundException
		// and an existing unreadable file gives a plain IOException.
		if (this.exists() == false) {
			String msg;
			if (strings == null)
				msg = "no such file or directory" + this.getAbsolutePath();
			else
				msg = strings.getString("IDS_NO_SUCH_FILE") + " " + this.getAbsolutePath();
			throw new FileNotFoundException(msg);
		}

		if (this.isReadable() == false) {

			String msg;
			if (strings == null)
				msg = "no read permission";
			else
				msg = strings.getString("IDS_NO_READ_PERMISSION");
			throw new IOException(msg);
		}
		InputStream ret;
		// If the XFileStreams call fails, the error is logged only when verbose is on and the
		// FileObject's own stream is used. Only a failure of that fallback reaches the caller.
		if (fileObject instanceof CustomFileObject) {
			try {
				ret = XFileStreams.openCachedInputStream(((CustomFileObject) fileObject));
			} catch (Exception e) {
				if (verbose) {
					TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
				}

				ret = fileObject.getInputStream();
			}

		} else {
			ret = fileObject.getInputStream();
		}

		return ret;
	}

	/**
	 * XFIleUtil 를 거치지 않고 스트림을 오픈 할 수 있다.<br>
	 * 주의 : 스트림을 쓰기위해 연 다음 반드시 close()를 수행 해야 한다.<br>
	 */
	final OutputStream openOutputStream() throws IOException {
		// Only an existing target is checked. A missing file skips both checks and goes straight
		// to stream creation.
		if (this.exists()) {
			// An existing entry that is not a regular file, such as a directory, is refused before
			// the write-permission check.
			if (this.fileObject.isFile() == false) {

				String msg;
				if (strings == null)
					msg = "not a file";
				else
					msg = strings.getString("IDS_NOT_A_FILE");
				throw new IOException(msg);
			}
			if (this.isWritable() == false)
			{
				String msg;
				if (strings == null)
					msg = "no write permission";
				else
					msg = strings.getString("IDS_NO_WRITE_PERMISSION");

				throw new IOException(msg);
			}
		}

		try {

			OutputStream ret;
			if (fileObject instanceof CustomFileObject) {
				try {
					ret = XFileStreams.openCachedOutputStream((CustomFileObject) fileObject);
				} catch (Exception e) {
					if (verbose) {
						TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
					}

					ret = fileObject.getOutputStream();
				}

			} else {
				ret = fileObject.getOutputStream();
			}

			return ret;
		} catch (IOException e) {
			// Unlike the read path, an open failure here is logged even when verbose is off, then
			// rethrown unchanged.
			TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * XFile 인스턴스 여부를 path 를 이용해 비교한다.
	 */
	@Override
	public final boolean equals(Object object) {
		if (null == object)
			return false;
		else if ((object instanceof XFile) == false)
			return false;

		XFile file = (XFile) object;

		// Compares absolute path strings exactly, so paths that differ only in case or separators
		// are not equal.
		return this.getAbsolutePath().equals(file.getAbsolutePath());
	}

	@Override
	public final int hashCode() {
		// Built from the absolute path alone, matching equals, so equal XFiles share a hash.
		return (0x12D591 ^ fileObject.getAbsolutePath().hashCode());
	}

	@Override
	public final String toString() {
		return fileObject.toString();
	}
}
