package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.blocker.BlockBuilder;
import com.tf.thinkdroid.pdf.render.EncodedBitmap;
import com.tf.thinkdroid.pdf.render.ImageObject;
import com.tf.thinkdroid.pdf.render.RenderNode;

import java.util.Vector;

/**
 * PageCacheEntry represents one page in the cache.
 *
 */
final class PageCacheEntry {
    
    /**
     * The render tree as it has been produced by
     * the renderer. The data remains valid until
     * the page is released or invalidated.
     */
    public Vector<RenderNode> pageData;  

    /** The data size of the render tree, for
     * memory management purposes. */
    public int dataSize;                      

    /** The text blocker of the page. */
    public BlockBuilder blocker;        
    
    /**
     * Reference to the rendered image.
     */
    EncodedBitmap image;              

    /** The image objects registered for this page. */
    Vector<ImageObject> tasks;

    /**
     * The resources (fonts, images) of the page the render tree was made from, kept as long as the
     * tree is, since its glyph runs and images refer to them.
     */
    PageResources resources;

    /** The transform matrix representing the page's
     * scaling and position on the screen */
    float[] transform;                  

    /** The page size in device units times 100, and the scale the render tree was made at. */
    int width, height, scale;

    /** The rendering priority */
    public int priority;

    /** The level in pageNodeList representing this page. */
    public int level;   
    
    int pendingCount;
    
    int flushCount;
    
    /** Set when page data has been stored with a
     * data size of zero. */
    boolean complete;

    /** Flag indicating that the page is ready to be drawn. */
    boolean ready;
    
    /** The dirty flag set by the invalidation method.
     * The page data has to be re-created.
     */
    boolean dirty;

    /** Default constructor. */
    PageCacheEntry() {
        // tasks and transform are never null. The transform starts as six zeros.
        this.dataSize = 0;
        this.complete = false;
        this.tasks = new Vector<ImageObject>();
        this.transform = new float[6];
    }
}
