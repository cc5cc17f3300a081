/*
 * Maps file extensions to MIME types and back, consulting its own static table before Android's
 * MimeTypeMap. Each table key is a lowercase extension mapped to one or more MIME types.
 * getMimeType returns only the first type for an extension, while getExtensionsForMimeType matches
 * any listed type. For example, "rtf" maps to "text/rtf", yet "application/rtf" still lists "rtf"
 * as an extension. getMimeTypeFromUrl pulls the extension from a URL with MimeTypeMap and then
 * uses getMimeType.
 */
package com.tf.thinkdroid.common.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class MimeTypes {
  /**
   * Filled once by the static initializer below and only read afterwards; keys must be lowercase
   * because lookups lowercase their input.
   */
  private static HashMap<String, String[]> EXTENSION_MAP = new HashMap<String, String[]>();

  static {
    EXTENSION_MAP.put("txt", new String[] { "text/plain" });
    EXTENSION_MAP.put("xml", new String[] { "text/xml" });
    EXTENSION_MAP.put("rtf", new String[] { "text/rtf", "application/rtf" });
    EXTENSION_MAP.put("doc", new String[] { "application/vnd.ms-word" });
    EXTENSION_MAP.put("docx", new String[] { "application/vnd.openxmlformats-officedocument.wordprocessingml.document" });
    EXTENSION_MAP.put("docm", new String[] { "application/vnd.ms-word.document.macroEnabled.12", "application/vnd.ms-word.document.macroenabled.12" });

    EXTENSION_MAP.put("hwdt", new String[] { "application/hancomhwdt" });
    EXTENSION_MAP.put("wbk", new String[] { "application/msword" });
    EXTENSION_MAP.put("xls", new String[] { "application/vnd.ms-excel" });
    EXTENSION_MAP.put("xlsx", new String[] { "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" });
    EXTENSION_MAP.put("xlsm", new String[] { "application/vnd.ms-excel.sheet.macroenabled.12", "application/vnd.ms-excel.sheet.macroEnabled.12" });
    EXTENSION_MAP.put("csv", new String[] { "text/comma-separated-values" });
    EXTENSION_MAP.put("cbk", new String[] { "application/vnd.ms-excel" });

    EXTENSION_MAP.put("ppt", new String[] { "application/vnd.ms-powerpoint", "application/mspowerpoint" });
    EXTENSION_MAP.put("pps", new String[] { "application/vnd.ms-powerpoint" });
    EXTENSION_MAP.put("pot", new String[] { "application/vnd.ms-powerpoint" });
    EXTENSION_MAP.put("pptx", new String[] { "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/mspowerpoint" });
    EXTENSION_MAP.put("pptm", new String[] { "application/vnd.ms-powerpoint.presentation.macroEnabled.12", "application/vnd.ms-powerpoint.presentation.macroenabled.12" });
    EXTENSION_MAP.put("ppsx", new String[] { "application/vnd.openxmlformats-officedocument.presentationml.slideshow" });
    EXTENSION_MAP.put("potx", new String[] { "application/vnd.openxmlformats-officedocument.presentationml.template" });
    EXTENSION_MAP.put("sbk", new String[] { "application/vnd.ms-powerpoint" });

    EXTENSION_MAP.put("hwp", new String[] { "application/hwp" });
    EXTENSION_MAP.put("hwt", new String[] { "application/hwt", "application/haansofthwt" });
    EXTENSION_MAP.put("hml", new String[] { "application/haansofthml" });
    EXTENSION_MAP.put("hwpx", new String[] { "application/haansofthwp" });
    EXTENSION_MAP.put("word", new String[] { "application/hword" });
    EXTENSION_MAP.put("cell", new String[] { "application/hcell" });
    EXTENSION_MAP.put("show", new String[] { "application/hshow" });

    EXTENSION_MAP.put("htm", new String[] { "text/html" });
    EXTENSION_MAP.put("html", new String[] { "text/html" });

    EXTENSION_MAP.put("aac", new String[] { "audio/aac" });
    EXTENSION_MAP.put("amr", new String[] { "audio/amr" });
    EXTENSION_MAP.put("awb", new String[] { "audio/amr-wb" });
    EXTENSION_MAP.put("qcp", new String[] { "audio/qcp" });
    
    
    EXTENSION_MAP.put("xmf", new String[] { "audio/midi" });
    EXTENSION_MAP.put("rtttl", new String[] { "audio/midi" });
    EXTENSION_MAP.put("imy", new String[] { "audio/imelody" });
    EXTENSION_MAP.put("ota", new String[] { "audio/midi" });

    EXTENSION_MAP.put("m4a", new String[] { "audio/mp4" });

    EXTENSION_MAP.put("m4v", new String[] { "video/mp4" });
    EXTENSION_MAP.put("3gpp", new String[] { "video/3gpp" });
    EXTENSION_MAP.put("3g2", new String[] { "video/3gpp2" });
    EXTENSION_MAP.put("3gpp2", new String[] { "video/3gpp2" });
    EXTENSION_MAP.put("divx", new String[] { "video/divx" });

    // OGA, M3U, WPL
    EXTENSION_MAP.put("m3u", new String[] { "audio/x-mpegurl" });
    EXTENSION_MAP.put("oga", new String[] { "application/ogg" });
    EXTENSION_MAP.put("wpl", new String[] { "application/vnd.ms-wpl" });

    EXTENSION_MAP.put("flac", new String[] { "audio/flac" });
    EXTENSION_MAP.put("smf", new String[] { "audio/sp-midi" });
    EXTENSION_MAP.put("rtx", new String[] { "audio/midi" });

    EXTENSION_MAP.put("swf", new String[] { "application/x-shockwave-flash" });

    EXTENSION_MAP.put("eng", new String[]{"application/eng"});
    EXTENSION_MAP.put("vcy", new String[]{"videocallimages/jpeg-scramble"});
    EXTENSION_MAP.put("vci", new String[]{"videocallimages/jpeg"});

    EXTENSION_MAP.put("imy", new String[] { "audio/imelody" });
  }

  public static String getMimeType(String extension) {
    if (extension == null) {
      return "";
    }
    // Locale.US keeps case conversion independent of the device locale, so "DOCX" always becomes
    // "docx".
    extension = extension.toLowerCase(Locale.US);
    String[] mimeTypes = EXTENSION_MAP.get(extension);
    // Table entries win over Android's map; an unknown extension falls through and gets whatever
    // MimeTypeMap returns, which may be null, whereas a null extension returns "".
    if (mimeTypes != null && !mimeTypes[0].equalsIgnoreCase("")) {
      return mimeTypes[0];
    }
    MimeTypeMap map = MimeTypeMap.getSingleton();
    return map.getMimeTypeFromExtension(extension);
  }

  /*
   * Looks up the mime type by the url's file extension, using this class's
   * own table before Android's.
   */
  public static String getMimeTypeFromUrl(String url) {
    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
    return MimeTypes.getMimeType(extension);
  }

  public static String[] getExtensionsForMimeType(String mimeType) {
    if (mimeType == null) return null;
    int count = 0;
    final Set<Map.Entry<String, String[]>> extEntrySet = EXTENSION_MAP.entrySet();
    // Each table key is added at most once, plus one extension from Android, so map size + 1 slots
    // cannot overflow.
    final String[] extensions = new String[EXTENSION_MAP.size() + 1];
    // Android's extension for the type, if any, goes first in the result.
    String extForMime = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    if (extForMime != null) {
      extensions[count++] = extForMime;
    }
    for (final Map.Entry<String, String[]> extEntry : extEntrySet) {
      final String[] mimes = extEntry.getValue();
      boolean found = false;
      for (final String mime : mimes) {
        // Matching is exact and case-sensitive, which is why some entries list both
        // capitalisations, such as "macroEnabled" and "macroenabled".
        if (mimeType.equals(mime)) {
          found = true;
          break;
        }
      }
      if (found) {
        String ext = extEntry.getKey();
        // Skips a table key equal to Android's extension to avoid listing it twice; if Android
        // gave "html" for "text/html", the table would add only "htm".
        if (!ext.equals(extForMime)) {
          extensions[count++] = ext;
        }
      }
    }
    // No match from either source yields null rather than an empty array.
    if (count <= 0)
      return null;
    // The result is trimmed to the filled slots. Table extensions come in HashMap iteration order,
    // not the order they were inserted.
    if (count < extensions.length) {
      String[] retExt = new String[count];
      System.arraycopy(extensions, 0, retExt, 0, count);
      return retExt;
    }
    return extensions;
  }
  
}
