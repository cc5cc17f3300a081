/*
 * Holds one page's number, reference and attribute record together with its unresolved /Annots and
 * /Contents entries, and answers attribute queries by reading the PageAttributes fields.
 * Annotations stored as a reference are fetched through the document resolver only when asked for.
 */
package com.tf.thinkdroid.pdf.pdf;

public final class PdfPage
    {
    public AcroFormFields page;
    ObjectResolver  document;
    int             pageNumber;
    PdfRef		    pageRef;
    public PageAttributes  pageInfo;
    Object          annots, contents;


    /**
     * Rejects a page whose /Annots or /Contents is neither a reference, an array nor absent; the
     * entries are kept unresolved.
     */
    PdfPage (final ObjectResolver inDocument, final int inPageNumber, final PdfRef inPageRef, final PDFDict inPage, final PageAttributes inPageInfo)
        throws SyntaxException
        {
        document    = inDocument;
        pageNumber  = inPageNumber;
        pageRef     = inPageRef;
        pageInfo    = inPageInfo;

        annots = inPage.get("/Annots");
        if(!(annots instanceof PdfRef) && !(annots instanceof PdfArray) && annots != null)
            throw new SyntaxException("Page annotations object (page " + pageNumber + ") is wrong type");

        contents = inPage.get("/Contents");
        if(!(contents instanceof PdfRef) && !(contents instanceof PdfArray) && contents != null)
            throw new SyntaxException("Page contents object (page " + pageNumber + ") is wrong type");
        }


    public final Rect3 getMediaBox()
        {
        return(pageInfo.mediaBox);
        }


    public final int getRotate()
        {
        return(pageInfo.rotate);
        }


    public final String getLastModified()
        {
        return(pageInfo.lastModified);
        }


    public final PDFDict getBoxColorInfo()
        {
        return(pageInfo.boxColorInfo);
        }


    public final PDFDict getGroup()
        {
        return(pageInfo.group);
        }


    public final PdfStream getMetadata()
        {
        return(pageInfo.metadata);
        }


    public final PDFDict getPieceInfo()
        {
        return(pageInfo.pieceInfo);
        }


    public final boolean hasStructParents()
        {
        // The attribute record sets -1 when built from a parent and no integer /StructParents is
        // present; the root constructors leave 0, which reports true here.
        return(pageInfo.structParents != -1);
        }


    public final Object getAnnots()
        {
        // A reference is fetched again on every call; an array or null is returned as stored.
        if(annots instanceof PdfRef)
            return(document.fetch((PdfRef)annots));
        else
            return(annots);
        }
    }
