package com.tf.thinkdroid.pdf.app;

import java.io.File;

/**
 * File copy notification listener
 * 
 */
public interface FileCopyListener
{
    /**
     * Called only after a copy has finished and both streams are closed.
     */
    public void onCopied(File src, File dst);
}
