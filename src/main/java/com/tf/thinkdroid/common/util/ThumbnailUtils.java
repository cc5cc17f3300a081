/*
 * Produces document thumbnails and stores or reads them back. The save methods resolve the
 * document's local path from the launching intent and ask a ThumbnailProvider for a bitmap. For
 * ordinary files they write it as thumbnail.png in the per-document cache directory and broadcast
 * SAVE_THUMBNAIL; for board files they downsample it and store it in the board content provider.
 * loadThumbnail reads the cached PNG in two decode passes and shares calculateInSampleSize with
 * the board path. The default thumbnail size is scaled once by display density and kept in static
 * fields for the process.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.common.api.ActionSource;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.util.ContentSniffer;
import com.tf.io.XFile;
import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ThumbnailProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ThumbnailUtils {

    /**
     * Base sizes in dp; computeSizes overwrites them in place with pixel values.
     */
    private static int          thumbnailWidth  = 493;
    private static int          thumbnailHeight = 385;

    private static boolean      sizesComputed   = false;

    private static ThreadLocal<byte[]> byteBufferCache = new ThreadLocal<byte[]>();
    private static int smallWidth               = thumbnailWidth / 4;
    private static int smallHeight              = thumbnailHeight / 4;

    private static boolean      debugEnabled    = DebugLog.getDebugEnabled();

    //-------------------------------------------------------------------------
    // Save

    private static void computeSizes(Activity activity) {
        // The guard matters because the fields are scaled in place: without it, each call would
        // multiply the already scaled sizes by density again.
        if (sizesComputed) {
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;

        // Compute sizes. Subtract 8 before scaling by density.
        int w = thumbnailWidth - 8;
        int h = thumbnailHeight - 8;
        w = (int) (w * density);
        h = (int) (h * density);

        thumbnailWidth = w;
        thumbnailHeight = h;

        smallWidth = (int) (smallWidth * density);
        smallHeight = (int) (smallHeight * density);


        if (debugEnabled) {
            Log.i("ThumbnailUtils", "density : " + density );
        }
        if (debugEnabled) {
            Log.i("ThumbnailUtils", "W : " + thumbnailWidth + " , H : " + thumbnailHeight);
        }

        sizesComputed = true;
    }

    /**
     * The activity serves as both the intent source and the thumbnail provider, at the
     * density-scaled default size.
     */
    public static void saveThumbnail(TFActivity activity) {
        computeSizes(activity);
        computeSizes(activity);
        saveThumbnail(activity, activity, thumbnailWidth, thumbnailHeight);
    }

    public static void saveThumbnail(Activity activity, ThumbnailProvider thumbnailable, int width, int height) {
        if (debugEnabled) {
            Log.d("ThumbnailUtils", "start saveThumbnail");
        }
        
        Intent intent = activity.getIntent();
        if (intent == null || intent.getData() == null) {
            return;
        }

        //get path from local_contenturi_realpath if local uri
        String path  = intent.getStringExtra("local_contenturi_realpath");
        
        if(path == null){
            path = intent.getDataString();
            if (activity instanceof TFActivity) {
                ActionSource as = ((TFActivity)activity).getOptions();
                if (as != null) {
                    path = DocumentContext.get(as).getFilePath();
                }
                else {
                    return;
                }
            }
            else if(ContentSniffer.isLocalPath(path)){
                path = intent.getData().getSchemeSpecificPart();
            }
        }

        if(path == null){
            return;
        }

        // Only local paths produce a thumbnail; any other path falls through to the final log with
        // nothing saved or broadcast.
        if(ContentSniffer.isLocalPath(path)){
            XFile f = null;
            f = new XFile(path);
            path = f.getAbsolutePath();

            // The cache directory is derived from this file URI, so getThumbnailFile and
            // loadThumbnail need an equivalent URI to find the saved thumbnail.
            File file = new File(path);
            Uri uri = Uri.fromFile(file);

            if (debugEnabled) {
                Log.d("ThumbnailUtils", "start thumbnailable.getThumbnail(ii)");
            }
            Bitmap thumbnail = thumbnailable.getThumbnail(width, height);
            if (debugEnabled) {
                Log.d("ThumbnailUtils", "end thumbnailable.getThumbnail(ii)");
            }

            if (thumbnail == null) {
                return;
            }
            
            // The board flag is read from the intent; board thumbnails go to the content provider
            // instead of the cache file, and no broadcast is sent.
            boolean isBoardFile = intent.getBooleanExtra("isBoardFile", false);

            if (isBoardFile) {
                saveBoardThumbnail(activity, thumbnail);
            } else {

                if (debugEnabled) {
                    Log.d("ThumbnailUtils", "start thumbnail write to file");
                }
                /*
                 * Add to cache
                 */
                try {
                    String cacheDir = FileUtils.getThumbnailCacheDir(activity, uri);
                    // The directory string is concatenated directly with the file name, whereas
                    // getThumbnailFile and loadThumbnail use new File(dir, name). The two name the
                    // same file only if getThumbnailCacheDir returns a path ending in a separator.
                    File outFile = new File(cacheDir + "thumbnail.png");
                    
                    if (!outFile.exists()) {
                        FileUtils.ensureDirectory(cacheDir);
                        outFile.createNewFile();
                    }
                    OutputStream out = new FileOutputStream(outFile);
                    thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);

                    out.close();
                    // The bitmap is recycled once written, so the provider's bitmap cannot be used
                    // after this call.
                    thumbnail.recycle();

                    if (debugEnabled) {
                        Log.d("ThumbnailUtils", "end thumbnail write to file_path : " + outFile.getAbsolutePath());
                        Log.d("ThumbnailUtils", "end thumbnail write to file_result : " + outFile.exists());
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }catch (IOException e) {
                    e.printStackTrace();
                }

                // Broadcast that the thumbnail was saved.
                Intent i = new Intent();
                // Keep the various "extra" info that was supplied by the caller.
                if (intent.getExtras() != null) {
                    i.putExtras(intent.getExtras());
                }
                i.setAction("com.tf.intent.action.SAVE_THUMBNAIL");

                // In release builds the broadcast is limited to this app's package; with debug
                // logging on, any receiver gets it. It is sent after the try block, so a write
                // that threw still broadcasts.
                if (!debugEnabled) {
                    i.setPackage(activity.getPackageName());
                }
                activity.sendBroadcast(i);
            }
        }

        if (debugEnabled) {
            Log.d("ThumbnailUtils", "end saveThumbnail");
        }
    }

    /**
     * saveThumbnailFromPath : This method is same as 'saveThumbnail'. But saveThumbnailFromPath get path from
     * parameter.
     */
    public static void saveThumbnailFromPath(Activity activity, ThumbnailProvider thumbnailable, String path,
            int width, int height) {
        if (debugEnabled) {
            Log.d("ThumbnailUtils", "start saveThumbnail");
        }
        // The intent is still required even though the path is a parameter, because the board
        // flag, the board file id and the broadcast extras are read from it.
        Intent intent = activity.getIntent();
        if (intent == null || intent.getData() == null) {
            return;
        }
        Log.d("ThumbnailUtils", "Invalid File Path");
        if (path == null || path.equals("")) {
            Log.d("ThumbnailUtils", "Invalid File Path");
            return;
        }
        if(ContentSniffer.isLocalPath(path)){
            XFile f = null;
            f = new XFile(path);
            path = f.getAbsolutePath();

            File file = new File(path);
            Uri uri = Uri.fromFile(file);

            if (debugEnabled) {
                Log.d("ThumbnailUtils", "start thumbnailable.getThumbnail(ii)");
            }
            Bitmap thumbnail = thumbnailable.getThumbnail(400, height);

            if (debugEnabled) {
                Log.d("ThumbnailUtils", "end thumbnailable.getThumbnail(ii)");
            }

            if (thumbnail == null) {
                return;
            }
            
            boolean isBoardFile = intent.getBooleanExtra("isBoardFile", false);

            if (isBoardFile) {
                saveBoardThumbnail(activity, thumbnail);
            } else {
                if (debugEnabled) {
                    Log.d("ThumbnailUtils", "start thumbnail write to file");
                }
                /*
                 * Add to cache
                 */
                try {
                    String cacheDir = FileUtils.getThumbnailCacheDir(activity, uri);
                    File outFile = new File(cacheDir + "thumbnail.png");

                    if (!outFile.exists()) {
                        FileUtils.ensureDirectory(cacheDir);
                        outFile.createNewFile();
                    }
                    OutputStream out = new FileOutputStream(outFile);
                    thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);

                    out.close();
                    thumbnail.recycle();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (debugEnabled) {
                    Log.d("ThumbnailUtils", "end thumbnail write to file");
                }
                // Broadcast that the thumbnail was saved.
                Intent i = new Intent();
                // Keep the various "extra" info that was supplied by the caller.
                if (intent.getExtras() != null) {
                    i.putExtras(intent.getExtras());
                }
                i.setAction("com.tf.intent.action.SAVE_THUMBNAIL");

                if (!debugEnabled) {
                    i.setPackage(activity.getPackageName());
                }
                activity.sendBroadcast(i);
            }
        }

        if (debugEnabled) {
            Log.d("ThumbnailUtils", "end saveThumbnail");
        }
    }

    /**
     * Encodes the bitmap losslessly into memory; PNG ignores the quality argument, and closing a
     * ByteArrayOutputStream has no effect.
     */
    static private byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

        byte[] result = out.toByteArray();
        try {
            out.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        
        return result;
    }

    private static void saveBoardThumbnail(Activity activity, Bitmap thumbnail) {
        if (thumbnail == null) {
            return;
        }

        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        // Needs both the board flag and a boardFileId; a missing id, defaulting to -1, stores
        // nothing.
        boolean isBoard = intent.getBooleanExtra("isBoardFile", false);
        if (!isBoard) {
            return;
        }
        
        final int fileId = intent.getIntExtra("boardFileId", -1);
        if (fileId == -1) {
            return;
        }

        byte[] data = null;
        data = toPngBytes(thumbnail);

        // The bitmap is round-tripped through PNG bytes so BitmapFactory can downsample it. A
        // bounds-only decode fills outWidth and outHeight, and the sample size is chosen for a
        // square of the thumbnail_view_thumbnail_width dimension. A second decode then produces
        // the reduced bitmap, which is re-encoded for storage.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int targetSize = (int)activity.getResources().getDimension(R.dimen.thumbnail_view_thumbnail_width);

        final int reqWidth  = targetSize;
        final int reqHeight = targetSize;

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        thumbnail = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        data = toPngBytes(thumbnail);

        if (data != null) {
            //insert to DB
            try {
                final Context context = activity.getApplicationContext();
                // The provider URI is built lazily from this package's .board authority and cached
                // in the shared BoardUris field.
                if (BoardUris.fileThumbnailsUri == null) {
                    String authority = context.getPackageName() + ".board";
                    BoardUris.fileThumbnailsUri = Uri.parse("content://" + authority + "/tf_boards/FILE_THUMBNAILS");
                }

                final String where        = "file_index=\"" + fileId + "\" COLLATE NOCASE";
                final String[] projection = new String[] {"thumbnail"};

                Uri uri = BoardUris.fileThumbnailsUri;
                Cursor cur = activity.getContentResolver().query(uri, projection, where, null, null);
                // No matching row, or no cursor, inserts a new row; exactly one row is updated;
                // with two or more rows nothing is written. Any exception from the provider is
                // swallowed.
                if (cur == null || cur.getCount() == 0) {
                    ContentValues values = new ContentValues();
                    values.put("file_index", fileId);
                    values.put("thumbnail", data);
                    activity.getContentResolver().insert(uri, values);
                } else if (cur.getCount() == 1) {
                    ContentValues values = new ContentValues();
                    values.put("thumbnail", data);
                    String whereStr = "file_index=?";
                    String [] selectionArgs = new String[] { String.valueOf(fileId) };
                    activity.getContentResolver().update(uri, values, whereStr, selectionArgs);
                }
                if (cur != null) {
                    cur.close();
                }
            } catch (Exception e) {
            }
        }
        // Recycles the downsampled bitmap decoded above.
        thumbnail.recycle();
    }

    //-------------------------------------------------------------------------

    public static File getThumbnailFile(Context context, Uri uri) {
        // Names the same file loadThumbnail reads, without checking that it exists.
        String thumbnailCacheDir = FileUtils.getThumbnailCacheDir(context, uri);
        File f = new File(thumbnailCacheDir, "thumbnail.png");
        return f;
    }

    /**
     * Loads a thumbnail of TF file from cache. if cache does not exist, returns
     * null.
     * 
     * @return : a thumbnail of TF file
     */
    public static Bitmap loadThumbnail(Context context, Uri uri, int targetSize) {
        Bitmap retBmp = null;

        ContentResolver cr = context.getContentResolver();
        String thumbnailCacheDir = FileUtils.getThumbnailCacheDir(context, uri);
        File f = new File(thumbnailCacheDir, "thumbnail.png");

        Uri thumbUri = null;
        if(f.exists()){
            thumbUri = Uri.fromFile(f);
        }else{
            return null;
        }

        InputStream is = null;
        try {
            // get bitmap from cache
            is = cr.openInputStream(thumbUri);
            if (is == null) {
                return null;
            }

            // Two passes: the first decode reads only the image size. The stream is then closed
            // and reopened because decoding consumed it, and the second decode applies the sample
            // size for a targetSize square.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            is.close();

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, targetSize, targetSize);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            is = cr.openInputStream(thumbUri);
            if (is == null) {
                return null;
            }
            retBmp = BitmapFactory.decodeStream(is, null, options);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return retBmp;
    }

    /**
     * Returns a power of two, stopping before halving once more would bring a side down to the
     * request or below. Example: a 2000 x 1500 image for 300 x 300 gives halves 1000 x 750. Both
     * exceed 300, so the size becomes 2; 500 and 375 still exceed it, so 4; then 250 does not, so
     * 4 is returned and the decode is 500 x 375. An image within the request in both dimensions
     * returns 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}
