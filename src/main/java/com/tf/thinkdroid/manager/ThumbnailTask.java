/*
 * Loads one thumbnail bitmap in the background for an ImageView. It stores the result in the
 * primary or secondary cache of ThumbnailCache, as chosen by cacheMode, and removes itself from
 * the cache's task lists when it finishes or is cancelled. The constructor tags the view with
 * viewTag. onPostExecute applies the bitmap only if the tag still matches, so a view reused for
 * another row is not overwritten by a late result.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tf.thinkdroid.common.util.ThumbnailUtils;
import com.tf.thinkdroid.manager.file.FileItem;

import java.io.File;

public final class ThumbnailTask extends AsyncTask<FileItem, Void, Bitmap>
{
    /** 메모리 캐쉬에 오래 살아남는다. */
    public static int MODE_PRIMARY = 0;

    /** 제한된 미리보기 내에서만 잠깐 캐쉬한다. */
    public static int MODE_SECONDARY = 1;

    private Context context;
    private int viewTag;
    private ImageView imageView;
    private int width;
    private int height;
    private int backgroundResId = 0;
    /**
     * Read in doInBackground, so it must be set before execute.
     */
    public int cacheMode = MODE_PRIMARY;

    public ThumbnailTask(Context c, int viewTag, ImageView imageView, int w, int h, int background)
    {
        context = c;
        this.viewTag = viewTag;
        this.imageView = imageView;
        width = w;
        height = h;
        backgroundResId = background;

        // Overwrites any earlier tag, so an older task bound to the same view no longer matches.
        imageView.setTag(Integer.valueOf(viewTag));
    }

    @Override
    protected final Bitmap doInBackground(FileItem... params)
    {
        // Only the first file is handled; any extra parameters are ignored.
        FileItem fileItem = params[0];

        context.getContentResolver();
        Uri uri = Uri.fromFile((File)fileItem.file);

        // 썸네일을 불러온다
        Bitmap thumbnail = ThumbnailUtils.loadThumbnail(context, uri, width);

        // Only width is passed as the load size above.
        File thumbnailFile = ThumbnailUtils.getThumbnailFile(context, uri);

        // Caching needs both a bitmap and a thumbnail file on disk; otherwise the bitmap is still
        // returned but not cached.
        if (thumbnail != null && thumbnailFile.exists())
        {
            //  썸네일 생성시간을 결정한다.
            long dbTimestamp = fileItem.file.getLastModified();
            long fileTimestamp = thumbnailFile.lastModified();

            // 썸네일 캐쉬에 저장한다.
            if (cacheMode == MODE_PRIMARY)
                ThumbnailCache.putInPrimaryCache(fileItem.file.getPath(), thumbnail, dbTimestamp, fileTimestamp);
            else
                ThumbnailCache.putInSecondaryCache(fileItem.file.getPath(), thumbnail, dbTimestamp, fileTimestamp);
        }

        return thumbnail;
    }

    @Override
    protected final void onCancelled()
    {
        // Runs instead of onPostExecute after a cancel, so the lists are cleaned up on both paths.
        ThumbnailCache.removeRunningTask(this);
        ThumbnailCache.removePendingTask(this);
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap)
    {
        // 이미 다른 파일에 연결되어 원하지 않게 된 뷰같은 문제를 방지하기 위한 트릭
        if (((Integer)imageView.getTag()).intValue() == viewTag)
        {
            // A null result leaves the placeholder already set by the caller.
            if (bitmap != null)
            { // 성공
                if (backgroundResId != 0)
                    imageView.setBackgroundResource(backgroundResId);
                imageView.setImageBitmap(bitmap);
            }
        }

        // 완료된 테스크를 관리목록에서 삭제한다
        ThumbnailCache.removeRunningTask(this);
        ThumbnailCache.removePendingTask(this);
    }
}
