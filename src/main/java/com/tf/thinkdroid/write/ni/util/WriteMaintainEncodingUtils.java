/*
 * Keeps a two-line text file, encoding.txt, in a document session's static directory. Line one is
 * an encoding name and line two is "false" or "true". writeEncodingFile always writes "false".
 * initEncodingFile keeps line one and rewrites line two as "true", which isInitEncodingFile then
 * reports. Every IO error is printed and swallowed, so callers get no failure signal.
 */
package com.tf.thinkdroid.write.ni.util;

import com.seltatec.io.DocumentSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

public class WriteMaintainEncodingUtils {

	private static final String TAG = "WriteMaintainEncodingUtils";
	private static final boolean DEBUG = false;

	public static final String ENCODING_FILE_PATH = "/encoding.txt";

	public static void writeEncodingFile(DocumentSession session, String encoding) {
		File file = getEncodingFile(session);

		// For "UTF-8" the content is "UTF-8\nfalse"; getBytes uses the platform default charset.
		String content = encoding + "\n" + "false";

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		OutputStream out = null;

		try {
			// Opening the stream truncates existing content, so rewriting always resets the flag
			// to "false".
			out = new FileOutputStream(file);
			out.write(content.getBytes());

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static String[] readEncodingFile(DocumentSession session) {
		File file = getEncodingFile(session);
		// If the file is missing, both elements stay null; each element is also null if its line
		// is absent.
		String[] content = new String[2];

		if (!file.exists()) {
			return content;
		}

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			content[0] = reader.readLine();
			content[1] = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return content;
	}

	public static void initEncodingFile(DocumentSession session) {
		File file = getEncodingFile(session);

		if (!file.exists()) {
			return;
		}

		BufferedReader reader = null;
		FileOutputStream fos = null;

		try {
			reader = new BufferedReader(new FileReader(file));
			// If the file is empty, readLine gives null, and the rewritten first line becomes the
			// text "null".
			String content = reader.readLine();
			content += "\n" + "true";

			// The file is deleted and recreated, then the first line plus "\ntrue" is written.
			file.delete();
			file.createNewFile();

			fos = new FileOutputStream(file);
			fos.write(content.getBytes());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void deleteEncodingFile(DocumentSession session) {
		File file = getEncodingFile(session);

		if (file.exists()) {
			file.delete();
		}
	}

	public static boolean existsEncodingFile(DocumentSession session) {
		return getEncodingFile(session).exists();
	}

	public static boolean isInitEncodingFile(DocumentSession session) {
		// True only when the second line is exactly "true"; a missing file or line gives false.
		String isInit = readEncodingFile(session)[1];
		boolean result = false;
		if (isInit != null)
			result = isInit.equals("true");
		return result;
	}

	public static File getEncodingFile(DocumentSession session) {
		String staticDir = session.getStaticDir();
		// staticDir is concatenated directly with "/encoding.txt", with no separator handling.
		String encodingPath = staticDir + ENCODING_FILE_PATH;
		File file = new File(encodingPath);
		return file;
	}

}
