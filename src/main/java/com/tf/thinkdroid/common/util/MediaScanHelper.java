package com.tf.thinkdroid.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.media.MediaScannerConnection;
import android.mtp.MtpConstants;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

import com.tf.base.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One instance per scan: it connects, registers a new directory if needed, scans one file and
 * disconnects after the first completed scan.
 */
public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {

  private static final String TAG = "ab";
  private Context context;
  private MediaScannerConnection scanner;
  private File targetFile;

  public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

  private static final String[] AUDIO_PLAYLIST_MIME_TYPES = {
    "application/ogg",
    "application/vnd.ms-wpl"
  };

  private MediaScanHelper(Context context) {
    this.context = context;
    this.scanner = new MediaScannerConnection(context.getApplicationContext(), this);
  }

  @Override
  public void onMediaScannerConnected() {
      // The callback can arrive after disconnect; then there is nothing to scan.
      if(this.scanner == null || !this.scanner.isConnected()){
        return;
      }
      
      /* Registers a directory that the media store does not know yet. */
      if(targetFile.isDirectory() && findMediaUri(context, FILES_URI, targetFile.getPath()) == null){
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, targetFile.getPath());
        // A folder gets the association format so the media store treats it as a directory entry,
        // not a plain file; insert failures are ignored and the scan still runs.
        values.put("format", MtpConstants.FORMAT_ASSOCIATION);
        try{
                context.getContentResolver().insert(FILES_URI, values);
        }catch(Exception e){}
      }
      
      scan(targetFile);
  }

  private void scan(File file) {
    scanner.scanFile(file.getPath(), null);    
    
    if (DebugLog.getDebugEnabled())
      Log.d(TAG, "[scanFile] " + file.getPath());
  }

  @Override
  public void onScanCompleted(String path, Uri uri) {
    if (DebugLog.getDebugEnabled())
      Log.d(TAG, "[onScanCompleted] " + path + ", " + uri);
    
    // Disconnecting on the first completion ends this helper, so each instance handles exactly one
    // scan callback.
    if (scanner != null && scanner.isConnected()) {
      scanner.disconnect();
    }
    
  }

  /**
   * Removes the specified file from media store.
   * 
   * @param context
   *          Context.
   * @param file
   *          File.
   */
  public static void deleteFromMediaStore(Context context, File file) {
    String absPath = file.getPath();
    // Directories get a null mime type and fall through to the generic files table below.
    String mimeType = file.isDirectory() ? null : MimeTypes.getMimeType(FileUtils
        .getFileExtensionFromPath(file.getName()).toLowerCase(Locale.US));
    Uri contentUri = null;
    if (absPath != null) {
      String extension = FileUtils.getFileExtensionFromPath(absPath);
      // mp4 and 3gpp can hold either audio or video, so the audio table is tried first and video
      // only if no row matched.
      if (extension != null
          && (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gpp"))) {
        contentUri = findMediaUri(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, absPath);
        if (contentUri == null) {
          contentUri = findMediaUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, absPath);
        }
      } else {
        if (isImage(mimeType)) {
          contentUri = findMediaUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, absPath);

        } else if (isAudio(mimeType)) {
          contentUri = findMediaUri(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, absPath);

        } else if (isVideo(mimeType)) {
          contentUri = findMediaUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, absPath);

        } else {
          // The generic files table exists only above API level 10; older devices leave other
          // types untouched.
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            contentUri = findMediaUri(context, MediaStore.Files.getContentUri("external"), absPath);
          }
        }
      }
    }

    if (contentUri != null) {
      if (DebugLog.getDebugEnabled())
        Log.d(TAG, "[delete] " + absPath + ", contentUri : " + contentUri);
      try {
        context.getContentResolver().delete(contentUri, null, null);
          context.getContentResolver().notifyChange(contentUri, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Moves media store entries by deleting old paths and scanning new ones; call after the rename
   * on disk, since only paths that exist are scanned.
   */
  public static void renameInMediaStore(Context context, String oldPath, String newPath){
    File oldFile = new File(oldPath);
    File newFile = new File(newPath);
    
    updateMedia(context, oldFile, newFile);
    
    if (newFile.isDirectory()){
        ArrayList<File> allFiles = listAllFiles(context, newFile);
        for(File temp : allFiles){
          // Rebuilds each child's old path by swapping the new prefix for the old, e.g. old "/a",
          // new "/b", child "/b/x.jpg" gives "/a/x.jpg".
          String modifiedPath = oldPath + temp.getPath().substring(newPath.length());  
          File oldTempFile = new File(modifiedPath);
          updateMedia(context, oldTempFile, temp);
        }
    }    
    
  }

  private static void updateMedia(Context context, File oldFile, File newFile){
    
      File updateFile = newFile;
      deleteFromMediaStore(context, oldFile);
      scanFile(context, updateFile);

  }
  
  
  /**
   * Scans the file at the specified path into the media store.
   * 
   * @param context
   *          Context.
   * @param path
   *          Path of the file.
   */
  public static void scanPath(Context context, String path) {
    File file = new File(path);
    if (file.exists())
      MediaScanHelper.startScan(context, file, false);
  }

  /**
   * Scans the specified file into to media store.
   * 
   * @param context
   *          Context.
   * @param file
   *          File.
   */
  public static void scanFile(Context context, File file) {
    if (file.exists())
      MediaScanHelper.startScan(context, file, false);
  }

  // ////////////////////////////////////////////////////
  // private
  // ////////////////////////////////////////////////////

  /**
   * Starts the scanner.
   * 
   * @param context
   *          ApplicationContext.
   * @param targetFile
   *          File for scanning.
   * @param isBulk
   *          Not used.
   */
  private static void startScan(Context context, File targetFile, boolean isBulk) {
    /* targetFile can be directory. */
    MediaScanHelper scanner = new MediaScanHelper(context);
    scanner.targetFile = targetFile;
    scanner.scanner.connect();
  }

  /**
   * Returns whether the specified mime type belongs to video (or not).
   * 
   * @param mime
   *          Mime type.
   * @return If mime type is video, true will be returned.
   */
  private static boolean isVideo(String mime) {
    return (mime != null && !mime.equalsIgnoreCase("") && mime.startsWith("video/"));
  }

  /**
   * Returns whether the specified mime type belongs to audio (or not).
   * 
   * @param mime
   *          Mime type.
   * @return If mime type is audio, true will be returned.
   */
  private static boolean isAudio(String mime) {
    if (mime != null && !mime.equalsIgnoreCase("")) {
      if (mime.startsWith("audio/")) {
        return true;
      }
      for (int ordinal = 0; ordinal < AUDIO_PLAYLIST_MIME_TYPES.length; ordinal++) {
        if (mime.equalsIgnoreCase(AUDIO_PLAYLIST_MIME_TYPES[ordinal])) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns whether the specified mime type belongs to image (or not).
   * 
   * @param mime
   *          Mime type.
   * @return If mime type is image, true will be returned.
   */
  private static boolean isImage(String mime) {
    return (mime != null && !mime.equalsIgnoreCase("") && mime.startsWith("image/"));
  }

  @SuppressWarnings("unused")
  private static ArrayList<File> listAllFiles(Context context, File path) {
    File[] list = path.listFiles();
    ArrayList<File> ret = new ArrayList<File>();

    // listFiles returns null for an unreadable directory, which makes this loop throw.
    for (File temp : list) {
      ret.add(temp);
      if (temp.isDirectory()) {
        ret.addAll(listAllFiles(context, temp));
      }
    }
    return ret;
  }
  
  /**
   * returns a MediaStore Uri. For absPath, the value start with "/" sign are used like "/storage/emulated/0".
   */
  private static Uri findMediaUri(final Context context, final Uri mediaUri, final String absPath) {
    Uri ret = null;
    String[] projection = new String[] { BaseColumns._ID, MediaStore.Files.FileColumns.DATA};
    String checkmediaid = MediaStore.Files.FileColumns.DATA + "=?";
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(mediaUri, projection, checkmediaid,
          new String[] { absPath }, null);
    } catch (SQLException e1) {
      e1.printStackTrace();
      return null;
    } catch (Exception e2) {
      e2.printStackTrace();
      return null;
    }

    if (cursor == null) {
      return null;
    }
    // An empty result closes the cursor here because the finally block below is not reached on
    // this path.
    if (cursor.getCount() == 0) {
      cursor.close();
      return null;
    }
    try {
      cursor.moveToFirst();
      long id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
      ret = Uri.withAppendedPath(mediaUri, String.valueOf(id));
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return ret;
  }

  public static Uri findFileUri(Context context, String absPath) {
    return findMediaUri(context, MediaStore.Files.getContentUri("external"), absPath);
  }

}
