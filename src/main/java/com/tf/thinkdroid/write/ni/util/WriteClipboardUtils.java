/*
 * Manages an on-disk clipboard cache in a clipData folder under the activity's clipboard path. It
 * holds separate html, image, text and docx files. Labels of clips made here start with
 * CLIP_IDENTIFIER followed by the process id and the document id. makeClipData turns the cached
 * files into a ClipData, preferring html over image. registerClipResourceRemover attaches
 * WriteClipChangedListener, which wipes the cache once a clip without that prefix takes over.
 */
package com.tf.thinkdroid.write.ni.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.seltatec.io.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A utility class to handle clipboard.
 */
@SuppressLint("NewApi")
public class WriteClipboardUtils {

	/**
	 * isWriteClipboard checks only this prefix, so it accepts labels from any process or document;
	 * isInternalKey needs the full key.
	 */
	private static String CLIP_IDENTIFIER = "**writeClipboard**";

	private static String CLIPDATA_FOLDER = "clipData";
	private static String CLIP_HTML_NAME = "clip_html.html";
	private static String CLIP_IMAGE_NAME = "clip_image.png";
	private static String CLIP_TEXT_NAME = "clip_text.txt";
	/**
	 * Only getClipDocxPath uses this name here, and the clip-change listener does not delete it.
	 */
	private static String CLIP_DOCX_NAME = "clip_docx.docx";

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// static methods
	// //////////////////////////////////////////////////////////////////////////////////////////////

	public static boolean isImageFile(String path) {
		// Only the text after the last dot counts, so "pic.Jpg" matches and "photo" does not. A
		// trailing dot yields an empty extension, which also gives false.
		if (path == null)
			return false;
		int end = path.lastIndexOf(".");
		if (end < 0)
			return false;
		String extension = path.substring(end + 1, path.length()).toUpperCase();
		return (extension.equalsIgnoreCase("JPEG")
				|| extension.equalsIgnoreCase("JPG")
				|| extension.equalsIgnoreCase("GIF")
				|| extension.equalsIgnoreCase("PNG") || extension
					.equalsIgnoreCase("BMP"));
	}

	public static String getClipFolderPath(AbstractWriteActivity activity) {
		// If mkdirs fails, the warning is logged and the path is still returned, so later file
		// access there can fail.
		File folder = new File(activity.getClipboardPath(), CLIPDATA_FOLDER);
		if (!folder.exists()) {
		  if (!folder.mkdirs()) {
			Log.w(CLIP_IDENTIFIER, "Failed to make clipboard directory.");
		  }
		}
		return folder.getAbsolutePath();
	}
	
	/**
	 * Calls getClipFolderPath, so this and the other path getters create the folder as a side
	 * effect.
	 */
	static String getClipDocxPath(AbstractWriteActivity activity) {
		return new StringBuilder(getClipFolderPath(activity)).append(File.separator).append(CLIP_DOCX_NAME).toString();
	}
	

	static String getClipHtmlPath(AbstractWriteActivity activity) {
		return new StringBuilder(getClipFolderPath(activity)).append(
				File.separator).append(CLIP_HTML_NAME).toString();
	}

	static String getClipImagePath(AbstractWriteActivity activity) {
		return new StringBuilder(getClipFolderPath(activity)).append(
				File.separator).append(CLIP_IMAGE_NAME).toString();
	}

	static String getClipTextPath(AbstractWriteActivity activity) {
		return new StringBuilder(getClipFolderPath(activity)).append(
				File.separator).append(CLIP_TEXT_NAME).toString();
	}
	
	/**
	 * Each call adds a new listener instance to the clipboard service.
	 */
	static public void registerClipResourceRemover(AbstractWriteActivity activity) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipboardManager.OnPrimaryClipChangedListener listener = new WriteClipChangedListener(activity);
		clipboard.addPrimaryClipChangedListener(listener);		
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// static internal methods
	// //////////////////////////////////////////////////////////////////////////////////////////////

	static boolean isWriteClipboard(CharSequence label) {
		return (label != null && label.toString()
				.startsWith(CLIP_IDENTIFIER));
	}

	/**
	 * 클립보드의 라벨이 내부 클립보드인지 여부를 판단한다.
	 */
	public static boolean isInternalKey(CharSequence label, int docId) {
		// makeInternalKey returns a String, and String.equals is true only for another String. A
		// label that is some other CharSequence with the same characters compares as false.
		if (label != null) {
			return makeInternalKey(docId).equals(label);
		}
		return false;
	}

	/**
	 * 클립보드의 라벨로 사용할 내부 키를 생성한다. 키의 구성은 {CLIP_IDENTIFIER} +
	 * {PID} + {DOCUMENT_ID}
	 */
	private static CharSequence makeInternalKey(int id) {
		// With pid 1234 and document id 5, the key is CLIP_IDENTIFIER followed by "12345", with no
		// separator between the parts.
		return new StringBuilder(CLIP_IDENTIFIER)
				.append(Integer.toString(Process.myPid()))
				.append(Integer.toString(id)).toString();
	}

	/**
	 * Make a new copied clip data from internal storaged clipboard files.
	 * 
	 * @return The new copied clip data.
	 */
	@SuppressLint("NewApi")
	public static ClipData makeClipData(AbstractWriteActivity activity, String message) throws IOException {

		// The label ties the clip to this process and document, so isInternalKey can later
		// recognise it.
		CharSequence label = makeInternalKey(activity.getDocId());
		ClipData ret = null;
		File htmlFile = new File(getClipHtmlPath(activity));
		File imageFile = new File(getClipImagePath(activity));
    File textFile = new File(getClipTextPath(activity));

		boolean isImage = imageFile.exists();
		boolean isHtml = htmlFile.exists();
		boolean isText = textFile.exists();

    // When html is cached, it wins over the image; text is read only as the plain alternative for
    // the html clip. Below Jelly Bean, newHtmlText is not called and null is returned. Read errors
    // are printed and also leave the result null.
    if (isHtml) {
      try {
        FileInputStream inputhtml = new FileInputStream(htmlFile);
        String html = IoUtil.readString(inputhtml);
        String text = "";
        if (isText) {
          FileInputStream inputText = new FileInputStream(textFile);
          text = IoUtil.readString(inputText);            
        }
        // HTMLText 
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          ret = ClipData.newHtmlText(label, text, html);
        }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
		else if (isImage) {
      // Copies the cached image to "clip_image<millis>.png", so the handed-out URI points to a
      // copy that later writes to clip_image.png do not change.
      long time = System.currentTimeMillis();
      String tmpPath = getClipFolderPath(activity) + "/clip_image" + time + ".png";
      
      File tmpFile = new File(tmpPath);
      FileUtils.copyRecursively(imageFile, tmpFile);
      
      Uri uri = Uri.fromFile(tmpFile);
      if (FeatureFlags.getEnabled()) {
        uri = TFFileProvider.getUriForFile(activity, FilePathUtils.getFileProviderAuthority(activity), tmpFile);
      }

			ClipData.Item item = new ClipData.Item(uri);
			// A single-item clip typed as a URI list.
			ret = new ClipData(label, new String[] { ClipDescription.MIMETYPE_TEXT_URILIST }, item);
		}

		// Null when neither html nor image is cached, including when only the text file exists.
		return ret;
	}

}
