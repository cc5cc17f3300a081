package com.tf.thinkdroid.common.app;

import android.graphics.Bitmap;

/**
 * the thumbnail provider
 * 
 */
public interface ThumbnailProvider
{
    
    /**
     * the method to return a thumbnail image instance
     * 
     * @param origWidth the original width
     * @param origHeight the original height
     * @return the thumbnail
     */
    public Bitmap getThumbnail(int origWidth, int origHeight);
    
}
