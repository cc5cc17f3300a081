package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.blocker.BlockBuilder;
import com.tf.thinkdroid.pdf.fofi.FoFiBase;
import com.tf.thinkdroid.pdf.render.Background;
import com.tf.thinkdroid.pdf.render.EncodedBitmap;
import com.tf.thinkdroid.pdf.render.ImageObject;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.RenderProgressListener;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class stores calculated result page and internal structures.
 *
 */
public final class PageCache {

    PdfDocument3 document; // Back-reference to the document

    PageCacheEntry[] entries; // Cache entry per page

    private int cacheBudget;     // Approximate cache memory used

    int minIndex;       // Index of the first occupied entry
    int maxIndex;       // Index of the last occupied entry

    public int currentIndex;    // Currently displayed page index

    /**
     * Instantiates a new page cache.
     *
     * @param pdfDocument the document
     */
    PageCache(PdfDocument3 pdfDocument) {
        this.document = pdfDocument;
        // Slot 0 stays unused because page indices start at 1, so trimCache can use a removeIndex
        // of 0 to mean no page was found.
        this.entries = new PageCacheEntry[pdfDocument.pageCount + 1]; // page index starts from 1

        this.cacheBudget = 0;
        // The budget starts with a fixed estimate of 7 bytes per xref entry plus 1200 bytes per
        // page. For example, 10000 entries and 50 pages give 70000 + 60000 = 130000.
        this.cacheBudget += pdfDocument.document.xref.xrefTable.size * 7;  // Count object cache
        this.cacheBudget += pdfDocument.pageCount * 1200;                           // Count page array

        // minIndex starts above maxIndex, so trimCache scans nothing until setPageData has stored
        // a page.
        this.minIndex = pdfDocument.pageCount;
        this.maxIndex = 0;
        this.currentIndex = 0;
    }

    /**
     * Estimate the amount for cache memory used by
     * this document.
     *
     * @return byte count
     */
    final int estimateSize() {
        // The total is the running budget plus live objects in the resolver's object cache. Weak
        // references that were already cleared add nothing.
        int count = 0;

        // Start with object cache size
        ObjectResolver resolver = this.document.document.xref;
        count += this.cacheBudget;

        // Now count all objects that are still in the cache
        Enumeration<WeakReference<Object>> enumeration = resolver.objectCache.elements();
        while (enumeration.hasMoreElements()) {
            WeakReference<Object> weakRef = enumeration.nextElement();
            Object obj = weakRef.get();
            if (obj == null) {
                continue;
            }
            if (obj instanceof Font2) {
                // 10 << 10 = 10240 bytes are counted for each loaded font.
                count += (10 << 10);  // A loaded font is at least this big
            }
            else if (obj instanceof FoFiBase) {
                // An embedded font program is counted by the byte count that available() reports.
                count += ((FoFiBase) obj).available();  // Embedded font program
            }
        }

        return count;
    }

    /**
     * Removes all cached data for the given page index.
     *
     * @param pageIndex the page index
     */
    final void clearPage(int pageIndex) {
        if (getEntry(pageIndex) != null) {
            // Dispose decoders for this page
            Vector<ImageObject> pendingTasks = this.getPendingTasks(pageIndex);
            Enumeration<ImageObject> elements = pendingTasks.elements();
            while (elements.hasMoreElements()) {
                ImageObject obj = elements.nextElement();
                obj.releaseImages();
            }
            pendingTasks.removeAllElements();

            // Release objects
            this.releasePage(pageIndex);
            // Destroy blocker
            this.clearBlocker(pageIndex);
    
            // Finally drop result image
            this.clearImage(pageIndex);
            getEntry(pageIndex).resources = null;
        }
    }

    /**
     * Stores the given render nodes as the content for the given page.
     *
     * @param pageData the page data
     * @param dataSize the data size
     * @param priority the priority
     * @param level the level
     * @param pageIndex the page index
     */
    final void setPageData(Vector<RenderNode> pageData, int dataSize, int priority, int level, int pageIndex) {
        // Set fields
        PageCacheEntry entry = this.getEntry(pageIndex);
        // complete is only ever set to true here, and only when data is present with a size of 0.
        // Nothing here resets it.
        entry.pageData = pageData;
        entry.dataSize = dataSize;
        if (pageData != null && dataSize == 0) {
            entry.complete = true;
        }
        entry.priority = priority;
        entry.level = level;

        // Don't forget cache accounting
        this.cacheBudget += dataSize;

        // Update maximum index table
        if (pageIndex < this.minIndex) {
            this.minIndex = pageIndex;
        }
        if (pageIndex > this.maxIndex) {
            this.maxIndex = pageIndex;
        }
    }

    /**
     * Releases the page data but leaves all other
     * data (image, blocker) intact.
     */
    private void releasePage(int pageIndex) {
        // This returns the render nodes to the renderer's pools, removes their size from the
        // budget and drops the registered image objects. The image and the blocker are kept.
        PageCacheEntry entry = getEntry(pageIndex);

        // Release object pools
        this.document.drawRecorder.disposeAll(entry.pageData);

        // Reset cache control
        this.cacheBudget -= entry.dataSize;
        entry.pageData = null;
        entry.dataSize = 0;
        entry.tasks.removeAllElements();
    }

    /**
     * Checks whether the page is marked as "dirty".
     * @param pageIndex the id of the page
     * @return true, if successful
     */
    final boolean isDirty(int pageIndex) {
        PageCacheEntry entry = this.getEntry(pageIndex);
        return entry.dirty;
    }

    /**
     * Issues a page invalidation, which drops all
     * page data but marks the page for refresh by
     * the renderer.
     */
    final void invalidatePage(int pageIndex) {
        // The page data is released before the flag is set. Nothing in this class clears dirty
        // again.
        this.releasePage(pageIndex);
        PageCacheEntry entry = this.getEntry(pageIndex);
        entry.dirty = true;
    }

    /**
     * Checks whether the page is ready to be rendered to the
     * screen.
     * @param pageIndex the id of the page
     * @return true, if successful
     */
    public final boolean isReady(int pageIndex) {
        // getEntry creates entries on demand, so a page that was never cached reports the
        // defaults: false, 0 or null.
        return getEntry(pageIndex).ready;
    }

    /**
     * Returns a vector containing the image objects registered
     * for the given page.
     *
     * @param pageIndex the id of the page in question
     * @return the pending tasks
     */
    public final Vector<ImageObject> getPendingTasks(int pageIndex) {
        PageCacheEntry entry = getEntry(pageIndex);
        return entry.tasks;
    }

    /**
     * Returns the last generated page image. This will not
     * automatically generate an image if required.
     *
     * @param pageIndex the page index
     * @return the encoded bitmap
     */
    public final EncodedBitmap getImage(int pageIndex) {
        PageCacheEntry entry = getEntry(pageIndex);
        return entry.image;
    }

    /**
     * Sets the image.
     *
     * @param image the image
     * @param fillColor the fill color
     * @param pageIndex the page index
     */
    public final void setImage(EncodedBitmap image, Background fillColor, int pageIndex) {
        PageCacheEntry entry = getEntry(pageIndex);
        if (entry.image != null) {
            // The previous bitmap is recycled before it is replaced.
            if (image != null) {
                this.cacheBudget -= entry.image.getDataSize();
            }
            entry.image.recycle();
        }
        entry.image = image;
        if (image != null) {
            image.fillColor = fillColor;
            // clearImage later subtracts this same image size.
            this.cacheBudget += image.getDataSize();
        }
    }

    /**
     * Returns a reference to the page's transform
     * matrix, represented as an array of 6 float values.
     *
     * @param pageIndex the page index
     * @return the transform
     */
    public final float[] getTransform(int pageIndex) {
        return getEntry(pageIndex).transform;
    }

    /**
     * Sets the transform.
     *
     * @param transform the transform matrix
     * @param pageIndex the page index
     */
    final void setPageResources(PageResources resources, int pageIndex) {
        getEntry(pageIndex).resources = resources;
    }

    final void setTransform(float[] transform, int pageIndex) {
        // The values are copied into the entry's own 6-element array, which getTransform hands out
        // by reference. The caller's array is not kept.
        float[] current = getEntry(pageIndex).transform;

        // Copy matrix
        for (int i = 0; i < 6; i++) {
            current[i] = transform[i];
        }
    }

    /**
     * Clears the text blocker. The method will not
     * clear any structures if the given page is
     * currently being displayed.
     *
     * @param pageIndex the id of the page to clear
     */
    final void clearBlocker(int pageIndex) {
        // Skip blocker deletion if we're showing a page
        if (this.currentIndex != pageIndex || this.currentIndex == 0) {
            // The blocker of the displayed page is kept. A currentIndex of 0 means no page is
            // shown, so any page may be cleared.
            PageCacheEntry entry = this.getEntry(pageIndex);
            BlockBuilder builder = entry.blocker;
            if (builder != null) {
                builder.blocks.clear();
                builder.blocks = null;
                builder.columns.clear();
                builder.columns = null;
                builder.figures.clear();
                builder.figures = null;
                builder.text = null;
                // Only chars is checked for null. The other lists are cleared directly.
                if (builder.chars != null) {
                builder.chars.clear();
                builder.chars = null;
                }
                builder.results = null;
                builder.indexMap = null;
                entry.blocker = null;
            }
        }
    }

    /**
     * Registers an image object with the given page and decodes its
     * image at a subsampling factor that suits the current view.
     */
    final void renderTile(ImageObject object, int index, RenderProgressListener progress) {
        // Keep the image object with the page, so that its images
        // are released together with the page data.
        PageCacheEntry entry = this.getEntry(index);
        // The object is registered even when no decoding follows.
        entry.tasks.addElement(object);

        // Next, perform decoder setup
        PdfImageDecoder decoder = object.image;

        // Each decoder is decoded only once here. A cached image is reused as it is.
        if (decoder != null && decoder.cachedImage == null) {
            int subsample;

            if (this.document.isTablet) {
                // Long side is compared with long side and short side with short side, so
                // orientation does not matter. For example, a 4000x3000 image in a 1280x800 view
                // gives min(4000/1280, 3000/800) = min(3, 3) = 3.
                int screenWidth = Math.max(this.document.pageRenderer.bitmapWidth, this.document.pageRenderer.bitmapHeight);
                int screenHeight = Math.min(this.document.pageRenderer.bitmapWidth, this.document.pageRenderer.bitmapHeight);
                int imageWidth = Math.max(decoder.width, decoder.height);
                int imageHeight = Math.min(decoder.width, decoder.height);
                subsample = Math.min(imageWidth / screenWidth, imageHeight / screenHeight);
            }
            else {
                // quality is at least 100. dpi / 100 only wins above 10000 dpi.
                int quality = Math.max(this.document.pageRenderer.dpi / 100, 100);
    
                // Example: viewWidth 800 and quality 100 give a ratio of 8. A bounds width of 50
                // gives outw 400, and a decoder width of 2000 gives a subsample of 5.
                float ratio = (float) this.document.pageRenderer.bitmapWidth / (float) quality;
    
                int outw = Math.max((int) ((object.bounds.width) * ratio), 1);
    
                subsample = decoder.width / outw;
            }
            
            // The factor is clamped to the range 1..8.
            if (subsample > 8) {
                subsample = 8;
            } else if (subsample <= 0) {
                subsample = 1;
            }

            final int minSubSample = subsample;

            // Lower bound of the subsampling factor, limits the decoded pixel count
            float colors = 5000000.0f / (float) (decoder.width * decoder.height);
            int depth = (int) Math.ceil(Math.sqrt(1.0f / colors));
            
            subsample = minSubSample < depth ? depth : minSubSample;

            try {
                // Perform decoding and caching 
                EncodedBitmap data = decoder.render(
                        progress, object.bounds.width, object.bounds.height, depth, subsample, 0, 0);
                if (data != null) {
                    object.image.setCachedImage(data);
                } else if (!progress.pdfCancelled()) {
                    // Bit 1 is set only on a failed decode that was not cancelled. After a cancel,
                    // cachedImage stays null, so a later call decodes again.
                    object.flags |= 1;    // Mark the image as unavailable
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Decodes the image of an image object again at a finer
     * subsampling factor, or rescales the current result.
     *
     * @return true, if the image was replaced or rescaled
     */
    boolean downscaleTile(ImageObject object, RenderProgressListener progress, int docWidth, int fileWidth, int viewWidth, int viewHeight, int tileOffsetX, int tileOffsetY) {

        // This value is always true. The false return at the end means nothing changed.
        boolean tileReplaced = true;

        PdfImageDecoder decoder = object.image;

        if (decoder != null) {
            int origWidth = decoder.width;

            // Estimate original subsampling factor
            int imageWidth = decoder.getWidth();
            // A factor of 100 stands for "no usable width" and counts as a very coarse result.
            int origSubsample = 100;
            if (imageWidth > 0) {
                // Example: origWidth 2000 with a current width of 500 gives a factor of 4.
                origSubsample = Math.round((float) origWidth / (float) imageWidth);
            }

            // Estimate required subsampling factor
            int reqSubsample;
            // This ratio scales the object bounds to the output width.
            float viewRatio = (float) fileWidth / docWidth;
            if (this.document.isTablet) {

                int screenWidth = Math.max(viewWidth, viewHeight);
                int screenHeight = Math.min(viewWidth, viewHeight);
                int imageWidth2 = Math.max(decoder.width, decoder.height);
                int imageHeight = Math.min(decoder.width, decoder.height);

                reqSubsample = Math.min(imageWidth2 / screenWidth, imageHeight / screenHeight);
            }
            else {
                // Example: a ratio of 2 and a bounds width of 250 give outw 500. An origWidth of
                // 2000 then requires a factor of 4.
                float outw = Math.max(viewRatio * object.bounds.width, 1.0f);
                reqSubsample = (int) Math.floor(origWidth / outw);
            }

            if (reqSubsample > 8) {
                reqSubsample = 8;
            } else if (reqSubsample <= 0) {
                reqSubsample = 1;
            }

            final int minSubSample = reqSubsample;

            // Lower bound of the subsampling factor, limits the decoded pixel count
            float colors = 2500000.0f / (float) (decoder.width * decoder.height);
            // This uses half the pixel limit of renderTile. For 6000x4000, sqrt(9.6) is about 3.1,
            // so depth is 4.
            int depth = (int) Math.ceil(Math.sqrt(1.0f / colors));

            reqSubsample = Math.max(depth, minSubSample);

            /* Decode only if original subsample larger than requested subsample */
            if (origSubsample > reqSubsample) {
                // The old size is read before decoding, so the budget can be moved by the
                // difference.
                int oldImageSize = decoder.getCachedByteCount();

                int resultWidth = 0;
                if (decoder.cachedImage != null) {
                    resultWidth = decoder.cachedImage.pixelWidth;
                }

                // Determine level to upscale from
                int resultSubsample = 100;
                if (resultWidth > 0) {
                    resultSubsample = Math.round((float) origWidth / (float) resultWidth);
                }

                /* This is to avoid the decoder to be called when there is no improvement 
                 * to previous result image */
                boolean betterThanCurrent = resultSubsample > reqSubsample && resultSubsample > decoder.subsampleFactor;

                // A new decode happens only when both the current result and the decoder's last
                // factor are coarser than required.
                if (betterThanCurrent) {
                    try {
                        /* Decode again only if the source is still available */
                        if (decoder.source != null) {
                            /* Render tile to downscale */
                            EncodedBitmap data = decoder.render(progress, object.bounds.width, object.bounds.height, depth, reqSubsample, tileOffsetX, tileOffsetY);
                            if (data != null) {
                                object.image.setCachedImage(data);
                                // The budget changes only by the difference between the new and
                                // the old cached image size.
                                this.cacheBudget += data.getDataSize() - oldImageSize;
                                return tileReplaced;
                            } else {
                                if (!progress.pdfCancelled()) {
                                    /* In case of a failure on a decoding, mark the image as unavailable */
                                    object.flags |= 1;
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                } else if (origSubsample > resultSubsample) {     // Nothing to decode again, but the current result can be rescaled
                    // This is integer division. For example, a requested factor of 4 over a result
                    // factor of 2 rescales by 2.
                    int factor = reqSubsample / resultSubsample;
                    decoder.cachedImage.rescale(factor, factor);
                    return tileReplaced;
                }
            }
        }

        return false;
    }

    /**
     * Gets the priority given to this page at the
     * time of its rendering.
     * @param pageIndex the id of the page
     * @return the priority
     */
    final int getPriority(int pageIndex) {
        return this.getEntry(pageIndex).priority;
    }

    /**
     * Drops document data up to a given cache size limit.
     *
     * @param current the currently displayed page
     * @param limit the limit
     * @return true, if successful
     */
    final boolean trimCache(int current, int limit) {
        // First count our resources
        int size = this.estimateSize();
        // Each pass removes one page and then estimates the size again, until the size fits or
        // nothing is removable.
        while (size > limit) {
            // Try to remove a page near the current
            // displayed one, according to a priority-
            // controlled search algorithm
            int pageIndex = 0;
            int maxPrio = 0;
            int leain = current;
            int leaax = current;
            int removeIndex = 0;
            for (pageIndex = this.minIndex; pageIndex <= this.maxIndex; pageIndex++) {
                // Skip pending pages
                if (this.document.isPendingRender(pageIndex)) {
                    continue;
                }

                // Skip empty cache entries
                if (this.entries[pageIndex] == null ||
                        this.entries[pageIndex].dataSize <= 0) {
                    continue;
                }

                // Compute page priority, which favors
                // closer pages but also removes before-
                // current pages first
                int pageDist = pageIndex - current;
                if (pageDist < 0) {
                    int pageDist2 = current - pageIndex;
                    if (pageDist2 == 1) {
                        pageDist = pageDist2;
                    } else {
                        pageDist = pageDist2 * 3;
                    }
                }

                // Handle priority accounting
                if (pageDist > maxPrio) {
                    removeIndex = pageIndex;
                    maxPrio = pageDist;
                }

                // Handle page index range accounting
                if (pageIndex < leain) {
                    leain = pageIndex;
                }
                leaax = pageIndex;
            }

            // Update visible array slice as far as
            // the search has checked above
            this.minIndex = leain;
            this.maxIndex = leaax;

            // Now see what we can remove...
            if (removeIndex != 0) {
                // A page was found that can be removed:
                // do it and re-calculate the cache size
                this.clearPage(removeIndex);

                size = this.estimateSize();
            } else {
                // No removable page left
                break;
            }
        }

        // This is false when no removable page is left and the size is still over the limit.
        return size <= limit;
    }

    /**
     * Gets the render node list level for the requested page.
     *
     * @param pageIndex the page index
     * @return the level
     */
    final int getLevel(int pageIndex) {
        return getEntry(pageIndex).level;
    }

    /**
     * Returns the render node vector for the given page.
     *
     * @param pageIndex the page index
     * @return the page data
     */
    final Vector<RenderNode> getPageData(int pageIndex) {
        return getEntry(pageIndex).pageData;
    }

    /**
     * Clears the page image.
     * @param pageIndex the id of the page
     */
    public final void clearImage(int pageIndex) {
        EncodedBitmap image = this.getImage(pageIndex);
        if (image != null) {
            // Take released image memory into account
            this.cacheBudget -= image.getDataSize();
            // Recycle image
            image.recycle();
        }
        this.setImage(null, null, pageIndex);
    }

    /**
     * Returns the page blocker.
     * @param pageIndex the id of the page
     * @return the blocker
     */
    public final BlockBuilder getBlocker(int pageIndex) {
        PageCacheEntry entry = getEntry(pageIndex);
        if (entry == null) {
            return null;
        }
        return entry.blocker;
    }

    /**
     * Stores the display list of a freshly rendered page with its size (device units times 100)
     * and the scale it was rendered at, and marks the page ready to be drawn.
     */
    final void store(Vector<RenderNode> pageData, int scale, int width, int height, int pageIndex) {
        int dataSize = 0;
        if (pageData != null) {
            for (int i = 0; i < pageData.size(); i++) {
                dataSize += pageData.elementAt(i).sizeInBytes();
            }
        }
        PageCacheEntry entry = this.getEntry(pageIndex);
        // The list this one replaces leaves the budget.
        this.cacheBudget -= entry.dataSize;
        this.setPageData(pageData, dataSize, entry.priority, entry.level, pageIndex);
        entry.scale = scale;
        entry.width = width;
        entry.height = height;
        entry.ready = true;
    }

    /** Whether the page holds a display list. */
    final boolean isLoaded(int pageIndex) {
        return getEntry(pageIndex).pageData != null;
    }

    /** The width of the stored page, in device units times 100. */
    final int getPageWidth(int pageIndex) {
        return getEntry(pageIndex).width;
    }

    /** The height of the stored page, in device units times 100. */
    final int getPageHeight(int pageIndex) {
        return getEntry(pageIndex).height;
    }

    /**
     * Gets the entry in the cache.
     *
     * @param pageIndex the page index
     * @return the entry
     */
    PageCacheEntry getEntry(int pageIndex) {
        // pageIndex must lie within 0..pageCount. Any other value throws
        // ArrayIndexOutOfBoundsException.
        if (entries[pageIndex] == null) {
            entries[pageIndex] = new PageCacheEntry();
        }
        return entries[pageIndex];
    }
}
