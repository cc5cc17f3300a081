/*
 * Turns an explicit destination into a page number and a target point on that page. The
 * constructor takes the destination's page link or, if it has none, looks one up in the document
 * by the destination's name. resolvePageNumber computes the number once and caches it. getSize
 * builds the point from the link's left and top scaled by 100, and falls back to the page height
 * for the vertical coordinate.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.pdf.ExplicitDestination;
import com.tf.thinkdroid.pdf.pdf.PageLink;
import com.tf.thinkdroid.pdf.pdf.PageObjectRef;
import com.tf.thinkdroid.pdf.pdf.PdfDocument2;
import com.tf.thinkdroid.pdf.render.PagePoint;

final class PageSizeResolver
{
    private PageLink     pageRef;
    private int          pageNumber;
    private PdfDocument2 document;
    PagePoint            size;
    
    PageSizeResolver(ExplicitDestination destination, PdfDocument2 document)
    {
        this.document = document;
        // -1 marks the number as not yet resolved, so resolvePageNumber looks it up only on its
        // first call.
        this.pageNumber = -1;
        this.pageRef = destination.pageLink;
        
        if(this.pageRef == null)
        {
            String name = destination.name;
            
            if (name != null)
            {
                this.pageRef = document.findPageLink(name);
            }
        }
    }
    
    final boolean hasPageRef()
    {
        return (this.pageRef != null);
    }
    
    final int resolvePageNumber()
    {
        if (this.pageNumber == -1)
        {
            if (this.pageRef == null)
            {
                // Without any link, the destination falls back to page 1.
                this.pageNumber = 1;
            }
            else
            {
                // A page object reference takes precedence and is converted through the document;
                // otherwise the number stored in the link is used.
                boolean objectRefOriginIsPage = this.pageRef.pageObject != null;
                if(objectRefOriginIsPage)
                {
                    PageObjectRef pageRef2 = this.pageRef.pageObject;
                    this.pageNumber = this.document.getPageNumber(pageRef2);
                }
                else
                {
                    this.pageNumber = this.pageRef.pageNumber;
                }
            }
        }
        
        return this.pageNumber;
    }
    
    final PagePoint getSize()
    {
        int w = 0;
        int h = 0;
        
        boolean objectRefOriginIsPage = this.pageRef == null;
        
        // With no link, x stays 0 and y becomes the height of page 1; any exception from the
        // lookup leaves y at 0.
        if (objectRefOriginIsPage)
        {
            try
            {
                int pageNum = resolvePageNumber();
                h = this.document.getPageHeight(pageNum);
            }
            catch (Exception e) {
            }
        }
        else
        {
            // Coordinates are scaled by 100 and truncated, so a left of 1.5 gives 150 and a top of
            // 0.004 gives 0.
            w = (int) (this.pageRef.left * 100.0F);
            h = (int) (this.pageRef.top * 100.0F);
            // A zero y falls back to the page height only when no top was given; an explicit top
            // of 0 stays 0.
            if ((h == 0) && (!this.pageRef.hasTop))
            {
                try
                {
                    int pageNum = resolvePageNumber();
                    h = this.document.getPageHeight(pageNum);
                }
                catch (Exception e) {
                }
            }
        }
        return new PagePoint(w, h);
    }
}
