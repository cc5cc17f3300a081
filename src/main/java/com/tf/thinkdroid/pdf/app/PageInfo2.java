package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.pdf.ExplicitDestination;
import com.tf.thinkdroid.pdf.pdf.GoToAction;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.render.PagePoint;

/**
 * Assists with resolving GoTo destinations and maintains associated info.
 */
final class PageInfo2 {
    private int pageNumber;
    PagePoint pageSize;
    private PdfDocument3 document;
    private ExplicitDestination pageRef;

    /**
     * A direct destination wins; a named destination is looked up only when no direct destination
     * exists, and it may still resolve to null.
     */
    PageInfo2(GoToAction action, PdfDocument3 document) {
        this.document = document;
        this.pageNumber = -1;
        this.pageRef = action.destination; // destination object (if not NULL _is_ the GoTo)
        if (pageRef == null) {
            String nameddest = action.namedDestination;
            if (nameddest != null) { // resolve
                this.pageRef = document.findNamedDestination(nameddest);
            }
        }
    }
    
    final boolean hasPageRef() {
        return pageRef != null;
    }

    final int getPageNumber() {
        // -1 marks the number as not yet computed; it is computed on the first call and cached
        // after that.
        if (this.pageNumber == -1) {
            // use pageNum or pageIndex unless they're empty variables
            if (pageRef == null) {
                // With no destination, the first page is used.
                this.pageNumber = 1;
            } else {
                boolean usePage = (pageRef.page != null);
                if (usePage) {
                    // look up the number of the referenced page
                    PdfRef pdfRef = pageRef.page;
                    // A page reference wins over pageIndex when both are present.
                    this.pageNumber = document.findPageNumber(pdfRef);
                } else {
                    // use pageIndex
                    this.pageNumber = pageRef.pageIndex;
                }
            }
        }
        return pageNumber;
    }

    /**
     * Returns an (x, y) point, not a width and height; left and top are scaled by 100, so a top of
     * 7.5 gives 750.
     */
    final PagePoint getPageSize() {

        int top = 0;
        int left = 0;

        if (pageRef == null) {
            try {
                // calc page size by demand
                top = document.getPageHeight(getPageNumber());
            } catch (Exception e) {
                // keep 0 when the page can't be measured
            }
        } else {
            // return destination top/left coords
            left = (int)(pageRef.left * 100); // x comes from left
            top = (int)(pageRef.top * 100);

            // if top/left are not specified, let's use whole page
            if ((top == 0) && (!pageRef.hasTop)) {
                try {
                    top = document.getPageHeight(getPageNumber());
                } catch (Exception e) {
                    // keep 0 when the page can't be measured
                }
            }
        }

        return new PagePoint(left, top);
    }
}
