/*
 * Static entry point for file work. It forwards lock and release calls to the active LockManager
 * and holds the lockTokens map those managers write. It also builds, with toLockKey, the key every
 * lock lookup uses. Besides locking, it opens XFile streams, moves files with a copy fallback,
 * turns files into RoBinary or ZipFile objects for a DocumentSession, and offers byte and path
 * helpers. A lookup succeeds only when the key built from the caller's path equals the key lock
 * stored, which is toLockKey applied to the normalized absolute path.
 */
package com.tf.io;

import com.tf.base.TFLog;
import com.tf.io.custom.FileObject;
import com.tf.io.custom.LocalFileObject2;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipFile;

public final class XFileUtil {
	/**
	 * activeManager starts as this same instance, and getLockManager returns it.
	 */
	private static LockManager defaultManager = new CommonLockManager();
	private static LockManager activeManager = defaultManager;
	private static Map<String, String> pathTokens = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * Maps lock key to held token. Package-visible so CommonLockManager can write it. Single calls
	 * are synchronized by the wrapper, and multi-step updates also lock on the map.
	 */
	static Map<String, LockToken> lockTokens = Collections.synchronizedMap(new HashMap<String, LockToken>());

	public static LockManager getLockManager() {
		return activeManager;
	}

	/**
	 * 지정한 파일을 읽기 위해서 연다.
	 */
	public static InputStream openInputStream(XFile file) throws IOException {
		return file.openInputStream();
	}

	/**
	 * 로컬 경로 혹은 fileObject 가 참조하는 파일을 다른 곳으로 이동한다.
	 */
	public static boolean moveFile(File src, File dst) {
		// Tries File.renameTo first and falls back to copy-then-delete. A source that is still a
		// directory after the rename attempt returns false, so directories are never copied.
		boolean movedFile = false;
		boolean renamed = src.renameTo(dst);
		if (src.isDirectory()) {
			return false;
		}
		if (!renamed) {
			// Create FileInputStream
			boolean fileExist = src.exists();
			boolean canReadSrc = src.canRead();
			boolean canWriteDst = true;
			if (dst.exists()) {
				canWriteDst = dst.canWrite();
			}
			boolean canWriteSrc = src.canWrite();
			// The copy runs only if the source exists and is readable and writable, and any
			// existing destination is writable. The source must be writable because it is deleted
			// afterwards. Otherwise the result stays false.
			if (fileExist && canReadSrc && canWriteDst && canWriteSrc) {
				BufferedInputStream in = null;
				BufferedOutputStream out = null;
				InputStream ins = null;
				OutputStream os = null;
				try {
					// A source or destination that is also a FileObject uses its own streams
					// instead of FileInputStream or FileOutputStream.
					if (src instanceof FileObject) {
						ins = ((FileObject) src).getInputStream();
					} else {
						ins = new FileInputStream(src);
					}
					in = new BufferedInputStream(ins, 40960);
					if (dst instanceof FileObject) {
						os = ((FileObject) dst).getOutputStream();
					} else {
						os = new FileOutputStream(dst);
					}
					out = new BufferedOutputStream(os, 40960);
					byte buf[] = new byte[32768];
					int numRead = 0;
					while ((numRead = in.read(buf)) > 0) {
						out.write(buf, 0, numRead);
					}
					in.close();
					out.close();
					if (ins != null) {
						ins.close();
					}
					if (os != null) {
						os.close();
					}
					// 이미 닫힌 스트림은 다시 닫지 않는다.
					in = null;
					out = null;
					ins = null;
					os = null;
					// Deletion uses plain java.io.File objects built from the absolute paths. If
					// the source cannot be deleted, the copy is removed, or scheduled for deletion
					// on exit, so the file is not left in two places, and false is returned.
					File realSrc = new File(src.getAbsolutePath());
					File realDst = new File(dst.getAbsolutePath());
					if (realSrc.delete() == false) {
						movedFile = false;
						realDst.delete();
						realDst.deleteOnExit();
					} else {
						movedFile = true;
					}
				} catch (Exception e) {
					// Any copy failure is logged, and the method returns false.
					TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
				} finally {
					try {
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
						if (ins != null) {
							ins.close();
						}
						if (os != null) {
							os.close();
						}
					} catch (IOException e) {
						TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
					}
				}
			}
		} else {
			movedFile = true;
		}
		return movedFile;
	}

	/**
	 * A file-backed binary opens its source file directly. Any other binary is first copied into a
	 * session temp file, since ZipFile opens a file on disk.
	 */
	public static ZipFile openZipFile(RoBinary zip, DocumentSession session) throws IOException {
		java.io.File f;
		if (zip instanceof com.seltatec.io.FileRoBinary) {
			f = ((com.seltatec.io.FileRoBinary) zip).srcFile;
		} else {
			InputStream sin = zip.openStream();
			f = session.createTempFile("seltatec", "zip");
			FileOutputStream out = new FileOutputStream(f);
			IoUtil.copy(sin, out);
			out.close();
			sin.close();
		}
		return new ZipFile(f);
	}

	/**
	 * XFile 의 OutputStream 을 얻기 위해 사용
	 */
	public static OutputStream openOutputStream(XFile file) throws IOException {
		return file.openOutputStream();
	}

	/**
	 * 로컬이 소유하고 있는 파일의 락을 해지한다.
	 */
	public static void unlockPath(String path) {
		// The key is built from the path as given, without normalizeFileUrl. It matches the entry
		// lock stored only when the caller passes an already normalized path.
		String tempPath = toLockKey(path);
		synchronized (lockTokens) {
			lockTokens.remove(tempPath);
		}
	}

	public static LockToken asLockToken(XFile file) {
		// Returns null when the FileObject cannot act as a lock token, which lock treats as not
		// lockable.
		return file.fileObject instanceof LockToken ? (LockToken) file.fileObject : null;
	}

	public static boolean lock(Object client, XFile file) throws IOException {
		return activeManager.lock(client, file);
	}

	public static void release(Object client, String path) throws IOException {
		activeManager.release(client, path, false);
	}

	public static void releaseWithOptions(Object client, String path, boolean runGC, boolean sync) {
		activeManager.releaseWithOptions(client, path, false, true);
	}

	public static final String normalizeFileUrl(String src) {
		if (HttpUtils.isHttpUrl(src)) {
			return HttpUtils.cutUserInfo(src);
		}
		int i;
		int count;
		if (src.startsWith("file:")) // normalize file://
		{
			for (i = "file:".length(), count = src.length() - "file:".length(); i < count; i++) {
				if (src.charAt(i) != '/') {
					src = new File(src.substring(i)).getAbsolutePath();
					break;
				}
			}
		}
		return src;
	}

	/**
	 * @deprecated. InputStream dis 가 가리키는 자원을 다 읽어서 메모리에 byte[] 객체로
	 *             저장한다. <br/>
	 *             int 정수 값의 max 를 넘어서는 경우나 TBs 수준의 용량을 가진 객체일 경우는 사용하면 안된다. <br/>
	 */
	@Deprecated
	public static byte[] readAll(InputStream dis) throws IOException {
		return readFully(dis);
	}

	public static RoBinary load(XFile file, DocumentSession session) {
		return toRoBinary(file, session);
	}

	public static ZipFile openZip(RoBinary zip, DocumentSession session) throws IOException {
		return openZipFile(zip, session);
	}

	/**
	 * Reads in 40960-byte chunks until read returns -1, so the whole stream is held in memory. The
	 * input stream is not closed here.
	 */
	public static byte[] readFully(InputStream dis) throws IOException {
		byte b[] = new byte[40960];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			while (true) {
				int count = dis.read(b);
				if (count == -1) {
					break;
				}

				bos.write(b, 0, count);
			}
		} finally {
			bos.close();
		}

		return bos.toByteArray();
	}

	/**
	 * Loops because a single read may return fewer bytes than asked. At end of stream it stops
	 * early and the rest stays zero: asking for 10 from a 4-byte stream returns 10 bytes, the last
	 * 6 zero. A negative count throws when the array is allocated.
	 */
	public static byte[] readBytes(InputStream dis, int count) throws IOException {
		byte[] bytes = new byte[count];
		int index = 0;
		while (index < count) {
			int read = dis.read(bytes, index, count - index);
			if (read == -1) {
				break;
			}
			index += read;
		}
		return bytes;
	}

	public static final boolean isLocked(LockToken file) {
		// Casts the token to FileObject, so a LockToken that is not a FileObject throws
		// ClassCastException. The raw absolute path is keyed without normalizeFileUrl.
		String lockKey = toLockKey(((FileObject) file).getAbsolutePath());
		return lockTokens.containsKey(lockKey);
	}

	public static final boolean isLocked(String path) {
		return isLockedPath(path);
	}

	/** Releases the lock on the path, like releaseWithOptions. */
	public static void unlock(Object client, String path, boolean runGC, boolean sync) {
		releaseWithOptions(client, path, runGC, sync);
	}

	public static final boolean isLockedPath(String filePgat) {
		String lockKey = toLockKey(filePgat);
		return lockTokens.containsKey(lockKey);
	}

	/**
	 * @param url
	 *            소유자 정보가 포함되거나, uri-template 타입이 다를 수 있는 relPath를 포맷,조정하여
	 *            lockKey로 사용한다. <br/>
	 *            그리고 / 로 이루어진 url 에서 OS 별 File Separator 구분 문자를 사용하는 url 로 조정한다. <br/>
	 */
	public static String toLockKey(String url) {
		if (HttpUtils.isHttpUrl(url)) {
			String[] relPathArray = url.split("/");
			if (relPathArray.length > 3) {
				url = "/" + (url.substring(url.indexOf(relPathArray[3])));
			}
		} else {
			// 변경전 : /testser/src/Book1.xlsx
			// 변경후 : \testser\src\Book1.xlsx
			if (!url.startsWith("/")) {
				url = url.replace("/", new String(new char[] { File.separatorChar }));
			}

		}

		try {
			// Decoding comes after the split, so an encoded slash is not treated as a separator.
			// URLDecoder also turns "+" into a space, so "a+b" and "a b" give the same key. If
			// decoding fails, the error is logged and the undecoded string is kept.
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
		} catch (Exception e) {
			TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
		}
		// WebDAV 경로는 사용자 부분을 정리하고 소문자로 변환한다.
		if (url.startsWith("/webdav/")) {
			// Rebuilds the path with segment 2 cut to the text after its last ';', then lowercases
			// it. "/webdav/Docs;User1/Book.xlsx" splits into ["", "webdav", "Docs;User1",
			// "Book.xlsx"], segment 2 becomes "User1", and the key is "/webdav/user1/book.xlsx".
			// The split drops trailing empty strings, so a trailing slash is lost.
			String orgFileName = "";
			String[] relPathArray = url.split("/");
			String tempUserId = "";
			if ((url.endsWith("/") && relPathArray.length > 3) || (!url.endsWith("/") && relPathArray.length > 2)) {
				tempUserId = relPathArray[2];
				int idx = tempUserId.lastIndexOf(";");
				if (idx >= 0) {
					tempUserId = tempUserId.substring(idx + 1, tempUserId.length());
				}
			}
			String lockPath = "";
			for (int i = 1; i < relPathArray.length; i++) {
				orgFileName = relPathArray[i];
				if (i == 2) {
					lockPath = lockPath + "/" + tempUserId;
				} else {
					lockPath = lockPath + "/" + orgFileName;
				}
			}
			url = lockPath.toLowerCase();
		}
		return url;
	}

	/**
	 * URLEncoder.encode(String )를 수행시 알파벳,숫자외에 2바이트 이상의 값은 encoding된다. 이중 슬래쉬/가 인코딩에 포함되는 문제를 해결하며 인코딩을 수행한다.
	 */
	public static final String encodePath(String path) throws UnsupportedEncodingException {
		String host = "";
		String query = "";

		if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file://")) {
			path = HttpUtils.cutUserInfo(path);
			try {
				URL url = new URL(path);
				host = url.getProtocol() + "://" + url.getHost() + ((url.getPort() > 0 && url.getPort() != 80) ? (":" + url.getPort()) : "");

				path = url.getPath();
				if (url.getQuery() != null)
					query = url.getQuery();

				if (!path.startsWith("/"))
					host += "/";

			} catch (MalformedURLException e) {
				TFLog.debugWithThrowable(TFLog.Category.COMMON, e.getMessage(), e);
			}
		}

		StringTokenizer fsTokenizer = new StringTokenizer(path, "/");
		StringBuffer newPath = new StringBuffer();
		// The leading slash is added back here because StringTokenizer drops empty tokens. The
		// same behaviour collapses "a//b" to "a/b".
		if (path.startsWith("/")) {
			newPath.append("/");
		}
		while (fsTokenizer.hasMoreTokens()) {
			String str = fsTokenizer.nextToken();
			// A segment that already contains "%" is treated as encoded and kept as it is, so it
			// is not encoded twice.
			if (str.indexOf("%") < 0) {
				newPath.append(URLEncoder.encode(str, "UTF-8"));
			} else {
				newPath.append(str);
			}
			if (fsTokenizer.hasMoreTokens()) {
				newPath.append("/");
			}
		}
		String returnStr = newPath.toString();
		// A trailing slash on the input is put back for the same reason as the leading one.
		if (path.endsWith("/")) {
			if (!returnStr.endsWith("/")) {
				returnStr += "/";
			}
		}
		// reset encoded space
		if (returnStr.indexOf("+") > 0) {
			returnStr = returnStr.replaceAll("\\+", "%20");
		}
		// %2B 를 + 로 되돌린다
		if (returnStr.indexOf("%2B") > 0) {
			returnStr = returnStr.replaceAll("%2B", "\\+");
		}
		if (query == null || query.equals("")) {
			return host + returnStr;
		} else {
			return host + returnStr + "?" + query;
		}
	}

	/**
	 * InputStream 을 읽어 OutputStream 에 쓰는 메소드
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		// Copies until read returns -1. Neither stream is flushed or closed here.
		byte[] buffer = new byte[40960];
		int count = -1;
		while ((count = in.read(buffer)) >= 0) {
			out.write(buffer, 0, count);
		}
	}

	public static RoBinary createRoBinary(XFile file, DocumentSession service) {
		return toRoBinary(file, service);
	}

	/**
	 * A LocalFileObject2 is wrapped by its local path without being read. Any other file is read
	 * through XFile.openInputStream and copied into the session. An IOException is rethrown
	 * unchecked.
	 */
	public static RoBinary toRoBinary(XFile file, DocumentSession service) {
		FileObject fileObj = file.fileObject;

		if (fileObj instanceof LocalFileObject2) {
			LocalFileObject2 lf = (LocalFileObject2) fileObj;
			return RoBinary.fromFile(new File(lf.getLocalPath()));
		} else {
			try {
				InputStream fStrm = file.openInputStream();
				RoBinary binary = RoBinary.copyFromSession(fStrm, service, null);
				fStrm.close();
				return binary;

			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Each call makes a new executor that is not shut down here, so asynchronous releases from
	 * separate calls do not share a queue.
	 */
	public static ExecutorService createExecutor() {
		// limit thread to one
		return Executors.newSingleThreadExecutor();
	}

	/**
	 * Scans from the end. Characters after the last "/" or "\" form the name, and everything up to
	 * and including that separator forms the path. "C:\dir\a.txt" gives "C:\dir\" and "a.txt"; a
	 * string with no separator gives "" and the whole string.
	 */
	public static final String[] splitPath(String path) {
		StringBuffer p = new StringBuffer(path.length());
		StringBuffer n = new StringBuffer(path.length());
		boolean startName = false;
		for (int i = path.length() - 1; i >= 0; i--) {
			final char c = path.charAt(i);
			if (startName == false && (c == '/' || c == '\\')) {
				startName = true;
			}
			if (startName == false) {
				n.insert(0, c);
			} else {
				p.insert(0, c);
			}
		}
		// [0] = path, [1] = name
		return new String[] { p.toString(), n.toString() };
	}

}
