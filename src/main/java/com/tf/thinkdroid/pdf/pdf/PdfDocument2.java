/*
 * Holds an opened PdfDocument4 and reads page size and rotation from its catalog, loading each
 * page on demand through DocumentCatalog.getPage. Every accessor throws NullPointerException while
 * no document is held, including after close; page numbers are one-based and checked against the
 * catalog's page count before any page is loaded.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The base class for viewing a PDF document.
 */
public class PdfDocument2
{
    //Member Variables
    protected PdfDocument4 document;
    protected FontManager2 source;

    //Public Accessor Methods
    /**
     * Get the number of pages in the document.
     */
    public int getPageCount()
    {
        if (document == null)
        {
            throw new NullPointerException();
        }

        // The page list is presized to the root /Count, so this is the declared count even before
        // any page is loaded.
        return document.catalog.pageList.size();
    }

    /**
     * Get the width of the specified page.
     * @param pageNum the page to be viewed (first page is #1)
     */
    public final int getPageWidth(final int pageNum) throws BadPageNumException
    {
        if (document == null)
        {
            throw new NullPointerException();
        }

        if (pageNum <= 0 || pageNum > document.catalog.pageList.size())
        {
            throw new BadPageNumException();
        }

        PdfPage page = document.catalog.getPage(pageNum);

        return page.pageInfo.cropBox.right - page.pageInfo.cropBox.left;
    }

    /**
     * Get the height of the specified page.
     * @param pageNum the page to be viewed (first page is #1)
     */
    public final int getPageHeight(final int pageNum) throws BadPageNumException
    {
        if (document == null)
        {
            throw new NullPointerException();
        }

        if (pageNum <= 0 || pageNum > document.catalog.pageList.size())
        {
            throw new BadPageNumException();
        }

        PdfPage page = document.catalog.getPage(pageNum);

        return page.pageInfo.cropBox.bottom - page.pageInfo.cropBox.top;
    }

    /**
     * Get the rotation of the specified page.
     * @param pageNum the page to be viewed (first page is #1)
     */
    public final int getPageRotation(final int pageNum) throws BadPageNumException
    {
        if (document == null)
        {
            throw new NullPointerException();
        }

        if (pageNum <= 0 || pageNum > document.catalog.pageList.size())
        {
            throw new BadPageNumException();
        }

        PdfPage page = document.catalog.getPage(pageNum);

        return page.getRotate();
    }

    /**
     * <p>Check if the document is restricted, which means that it is
     * encrypted or permission bit 0x10 (copying) is not granted.</p>
     */
    public final boolean isRestricted()
    {
        if (document == null)
        {
            throw new NullPointerException();
        }

        // A cleared 0x10 bit in permissions makes the complement non-zero; for example permissions
        // 0x0C is restricted, while 0x1C is not unless encrypted.
        return (document.xref.encrypted ||
                (~document.xref.permissions & 0x10) != 0x0);
    }

    //Get the font source
    public final FontManager2 getSource()
    {
        return source;
    }

    //Constructors
    public PdfDocument2(final String fontFolder)
    {
        // Sets up the shared font manager before taking its instance, then the standard fonts;
        // source refers to that shared instance.
        FontManager2.init(fontFolder);
        source = FontManager2.instance;
        StandardFonts.init();
    }

    //Free the document memory
    public void close()
    {
        // Clears the reference after closing so a second close does nothing.
        if (document != null) {
            document.close();
            document = null;
        }
    }
}
