/*
 * Keeps two in-memory LRU caches of thumbnail bitmaps, keyed by file path, and tracks the async
 * ThumbnailTask instances that fill them. loadThumbnail serves the primary cache: it shows a
 * cached or default image at once and starts a background task when the entry is missing or stale.
 * loadSecondaryThumbnail fills the secondary cache synchronously for the preview area. Each entry
 * stores the earlier of the document's and the thumbnail file's modification times, and freshness
 * checks compare against that value. Tasks unregister themselves through removeRunningTask and
 * removePendingTask.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.ThumbnailUtils;
import com.tf.thinkdroid.manager.content.RecentPreviewFragment;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.viewer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class ThumbnailCache
{
  /**
   * Zero until the first loadThumbnail call reads the dimension; it is reused after that.
   */
  private static int thumbnailSize;
  /**
   * LruCache without an overridden sizeOf counts entries, so this holds 30 bitmaps.
   */
  private static LruCache<String, ThumbnailEntry> primaryCache;
  /**
   * Tasks started by loadThumbnail; finished ones are pruned before each new start.
   */
  private static ArrayList<ThumbnailTask> runningTasks;
  private static final int TASK_CAPACITY;
  private static final int CACHE_SIZE;
  private static ArrayList<ThumbnailTask> pendingTasks;
  /**
   * Holds one more entry than the preview count.
   */
  private static LruCache<String, ThumbnailEntry> secondaryCache;

  static
  {
    primaryCache = new LruCache(30);
    runningTasks = new ArrayList(10);
    TASK_CAPACITY = RecentPreviewFragment.PREVIEW_COUNT;
    CACHE_SIZE = RecentPreviewFragment.PREVIEW_COUNT;
    pendingTasks = new ArrayList(TASK_CAPACITY);
    secondaryCache = new LruCache(CACHE_SIZE + 1);
  }

  public static void cancelPendingTasks()
  {
    Iterator iterator = pendingTasks.iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        runningTasks.clear();
        return;
      }
      ((ThumbnailTask)iterator.next()).cancel(true);
    }
  }

  /**
   * cancel(true) may interrupt each worker. The list is cleared only after the loop, so the
   * iteration is not disturbed, and the later onCancelled removals find nothing left.
   */
  public static void cancelRunningTasks()
  {
    Iterator iterator = runningTasks.iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        runningTasks.clear();
        return;
      }
      ((ThumbnailTask)iterator.next()).cancel(true);
    }
  }

  public static boolean isSecondaryCached(FileItem fileItem)
  {
    // True for any entry, stale or not.
    if (secondaryCache != null)
      return secondaryCache.get(fileItem.file.getPath()) != null;
    return false;
  }

  public static boolean isSecondaryStale(FileItem fileItem)
  {
    ThumbnailEntry entry = secondaryCache.get(fileItem.file.getPath());
    // Example: an entry stamped 1000 and a file modified at 1500 gives true. No entry gives false.
    return (entry != null) && (fileItem.file.getLastModified() > entry.timestamp);
  }

  /**
   * Decides whether the primary cache needs a reload. Non-local files are never stale. With an
   * entry, it is stale when the thumbnail file is missing or the newer minimum timestamp exceeds
   * the stored one. Without an entry, it reports stale whenever a thumbnail file exists to load
   * from.
   */
  public static boolean isThumbnailStale(Context context, FileItem fileItem, boolean checkMissing)
  {
    if (!(fileItem.file instanceof LocalFile))
      return false;
    String path = fileItem.file.getPath();
    ThumbnailEntry entry = primaryCache.get(path);
    File thumbnailFile = ThumbnailUtils.getThumbnailFile(context, Uri.fromFile((File) fileItem.file));
    boolean exists = thumbnailFile.exists();
    if (entry != null)
    {
      // Example: document 2000, thumbnail 1800 and entry 1700 give a minimum of 1800, which is
      // greater than 1700, so the entry is stale.
      long timestamp = minTimestamp(fileItem.file.getLastModified(), thumbnailFile.lastModified());
      if (!exists || timestamp > entry.timestamp)
        return true;
      if (!exists && checkMissing)
        return true;
    }
    else if (exists)
    {
      return true;
    }
    return false;
  }

  public static void loadSecondaryThumbnail(Context context, FileItem fileItem, ImageView imageView, int size, int defaultImageResId)
  {
    String path = fileItem.file.getPath();
    Uri uri = Uri.fromFile((File) fileItem.file);
    context.getContentResolver();
    ThumbnailEntry entry = secondaryCache.get(path);
    File thumbnailFile = ThumbnailUtils.getThumbnailFile(context, uri);
    long dbTimestamp = fileItem.file.getLastModified();
    long fileTimestamp = thumbnailFile.lastModified();
    // A missing thumbnail file has lastModified 0, which pulls the minimum down to 0.
    long timestamp = minTimestamp(dbTimestamp, fileTimestamp);

    // 썸네일 파일이 없거나 캐쉬가 오래되었으면 버린다
    if (entry != null)
    {
      boolean missing = !thumbnailFile.exists();
      if (missing || timestamp > entry.timestamp)
      {
        secondaryCache.remove(path);
        entry = null;
      }
    }

    if (entry == null)
    {
      // Loads synchronously on the caller's thread, unlike the task path used by loadThumbnail.
      Bitmap thumbnail = ThumbnailUtils.loadThumbnail(context, uri, size);
      // Caches only when the thumbnail file is on disk, so the stored timestamp reflects a real
      // file time.
      if (thumbnail != null && thumbnailFile.exists())
      {
        putInSecondaryCache(fileItem.file.getPath(), thumbnail, dbTimestamp, fileTimestamp);
        // The entry is read back from the cache instead of being built locally.
        entry = secondaryCache.get(path);
      }
    }

    if (entry != null)
    {
      imageView.setBackgroundResource(R.drawable.bg_double_border);
      imageView.setImageBitmap(entry.bitmap);
      return;
    }

    // 썸네일이 없으면 문서 종류별 기본 이미지를 보여준다
    if (!thumbnailFile.exists())
    {
      // Each flag value selects a placeholder drawable. Any other value, or a thumbnail file that
      // exists but failed to load, leaves the view as it was.
      int formatFlags = ProductUtils.getFormatFlags(FileUtils.getFileExtensionFromPath(fileItem.name));
      switch (formatFlags)
      {
      case 1:
        imageView.setImageResource(R.drawable.thumbnail_write);
        return;
      case 2:
        imageView.setImageResource(R.drawable.thumbnail_calc);
        return;
      case 4:
        imageView.setImageResource(R.drawable.thumbnail_show);
        return;
      case 8:
        imageView.setImageResource(R.drawable.thumbnail_pdf);
        return;
      case 16:
        imageView.setImageResource(R.drawable.thumbnail_hwp);
        return;
      default:
        return;
      }
    }
  }

  public static void loadThumbnail(Context context, FileItem fileItem, int viewTag, ImageView imageView, int defaultImageResId)
  {
    if (thumbnailSize == 0)
      thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.filelist_item_thumbnail_size);
    String path = fileItem.file.getPath();
    ThumbnailEntry entry = primaryCache.get(path);
    File thumbnailFile;
    // Non-local files have no thumbnail file, so they only ever get the default image.
    if (fileItem.file instanceof LocalFile)
      thumbnailFile = ThumbnailUtils.getThumbnailFile(context, Uri.fromFile((File) fileItem.file));
    else
      thumbnailFile = null;
    // Staleness is checked only when an entry exists.
    boolean stale = entry != null && isThumbnailStale(context, fileItem, true) && entry != null;

    // A cached bitmap is shown at once even if stale; the task started below replaces it when it
    // finishes.
    if (entry != null)
    {
      imageView.setBackgroundResource(R.drawable.bg_border);
      imageView.setImageBitmap(entry.bitmap);
    }
    else
    {
      imageView.setBackgroundDrawable(null);
      if (defaultImageResId > 0)
        imageView.setImageResource(defaultImageResId);
    }

    if (entry == null || stale)
    {
      // No task is started unless a thumbnail file exists on disk.
      if (thumbnailFile == null || !thumbnailFile.exists())
        return;

      // 완료된 테스크를 관리목록에서 삭제한다
      for (int i = runningTasks.size() - 1; i >= 0; i--)
      {
        // Walking the list backward keeps the remaining indexes valid while removing.
        ThumbnailTask finished = runningTasks.get(i);
        if (finished.getStatus() == AsyncTask.Status.FINISHED)
          runningTasks.remove(finished);
      }

      // 너무 많으면 가장 오래된 테스크를 취소한다
      if (runningTasks.size() > 10)
      {
        // Only one oldest task is dropped, so after the add below the list can hold 11. A task
        // that is not yet running is just untracked, not cancelled.
        ThumbnailTask oldest = runningTasks.get(0);
        if (oldest.getStatus() == AsyncTask.Status.RUNNING)
          oldest.cancel(true);
        runningTasks.remove(0);
      }

      // Both width and height use the list dimension. The constructor tags the view with viewTag,
      // so only the latest request for that view applies its result.
      ThumbnailTask task = new ThumbnailTask(context, viewTag, imageView, thumbnailSize, thumbnailSize, R.drawable.bg_border);
      task.cacheMode = ThumbnailTask.MODE_PRIMARY;
      // Thumbnails load in parallel on the thread pool rather than one at a time.
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new FileItem[] { fileItem });
      runningTasks.add(task);
    }
  }

  public static void putInPrimaryCache(String path, Bitmap bitmap, long dbTimestamp, long fileTimestamp)
  {
    long timestamp = minTimestamp(dbTimestamp, fileTimestamp);
    primaryCache.put(path, new ThumbnailEntry(bitmap, timestamp));
  }

  public static void putInSecondaryCache(String path, Bitmap bitmap, long dbTimestamp, long fileTimestamp)
  {
    long timestamp = minTimestamp(dbTimestamp, fileTimestamp);
    secondaryCache.put(path, new ThumbnailEntry(bitmap, timestamp));
  }

  public static void removePendingTask(ThumbnailTask task)
  {
    pendingTasks.remove(task);
  }

  public static void removeRunningTask(ThumbnailTask task)
  {
    runningTasks.remove(task);
  }

  private static long minTimestamp(long first, long second)
  {
    // Returns the smaller value; on a tie it returns the second.
    return first >= second ? second : first;
  }
}
