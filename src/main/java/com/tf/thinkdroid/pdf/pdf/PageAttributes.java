/*
 * Reads a page dictionary's box, rotation, resource and metadata entries into one record, starting
 * from a parent record's values so that entries the page omits are inherited. Each box array
 * becomes a Rect3 in hundredths of a unit, with its corners ordered. A missing crop box falls back
 * to the media box, and missing bleed, trim and art boxes fall back to the crop box. The other
 * four boxes are then each passed to clip with the media box. The no-argument constructor gives
 * only the root defaults and parses nothing.
 */
package com.tf.thinkdroid.pdf.pdf;

public final class PageAttributes
    {
    /**
     * Box fields hold coordinates multiplied by 100 and truncated to int; see parseBox.
     */
    Rect3           mediaBox;
    Rect3           cropBox;
    /**
     * True once a /CropBox was parsed here or in an ancestor; while false, cropBox is made the
     * same object as mediaBox.
     */
    private boolean hasCropBox;
    Rect3           bleedBox, trimBox, artBox;
    int             rotate;
    String          lastModified;
    PDFDict         boxColorInfo, group, pieceInfo;
    private PDFDict separationInfo;
    PdfStream       metadata;
    public PDFDict         resources;
    public PdfRef      resourcesRef;
    public int       structParents;
    /**
     * True when the resources came from the parent; set back to false as soon as this page has its
     * own /Resources dictionary.
     */
    public boolean      inherited;
    public PdfRef      parentRef;
    public String       tabs;


    /**
     * Returns null unless the entry resolves to an array of exactly four numbers, so callers keep
     * their fallback box. Each number is scaled by 100 and truncated, e.g. 612.5 becomes 61250 and
     * 0.009 becomes 0. Corners are swapped where needed so the first pair holds the smaller x and
     * y: [100 200 0 0] gives xMin 0, yBot 0, xMax 10000, yTop 20000.
     */
    private static Rect3 parseBox (final PDFDict page, final String key)
        {
        final Object boxObj = page.resolve(key);
        if(!(boxObj instanceof PdfArray))
            return(null);

        final PdfArray boxArray = (PdfArray)boxObj;
        if(boxArray.items.size() !=  4)
            return(null);

        final Object xMinObj = boxArray.get(0);
        if(!(xMinObj instanceof Number))
            return(null);
        int xMin = (int)(((Number)xMinObj).doubleValue() * 100.0);

        final Object yTopObj = boxArray.get(1);
        if(!(yTopObj instanceof Number))
            return(null);
        int yTop = (int)(((Number)yTopObj).doubleValue() * 100.0);

        final Object xMaxObj = boxArray.get(2);
        if(!(xMaxObj instanceof Number))
            return(null);
        int xMax = (int)(((Number)xMaxObj).doubleValue() * 100.0);

        final Object yBotObj = boxArray.get(3);
        if(!(yBotObj instanceof Number))
            return(null);
        int yBot = (int)(((Number)yBotObj).doubleValue() * 100.0);

        if(xMin > xMax)
            {
            final int tmp = xMin;
            xMin = xMax;
            xMax = tmp;
            }
        if(yBot > yTop)
            {
            final int tmp = yBot;
            yBot = yTop;
            yTop = tmp;
            }
        return(new Rect3(xMin, yBot, xMax, yTop));
        }


    PageAttributes (final PageAttributes parent, final PDFDict pageData)
        {
        if(parent != null)
            {
            mediaBox    = parent.mediaBox;
            cropBox     = parent.cropBox;
            hasCropBox  = parent.hasCropBox;
            rotate      = parent.rotate;
            resources   = parent.resources;
            // -1 marks a missing /StructParents and is replaced below only by an integer entry;
            // the root branch leaves the field at 0.
            structParents = -1;
            inherited   = true;
            }
        else
            {
            // Default media box from (0,0) to (612,792), in the same hundredths scale as parsed
            // boxes.
            mediaBox = new Rect3(0, 0, 612 * 100, 792 * 100);
            cropBox = new Rect3();
            hasCropBox = false;
            rotate = 0;
            resources = null;
            }

        final Rect3 newMedia    = parseBox(pageData, "/MediaBox");       if(newMedia != null) mediaBox = newMedia;
        final Rect3 newCrop     = parseBox(pageData, "/CropBox");        if(newCrop  != null) { cropBox = newCrop; hasCropBox = true; }
        // Runs after the crop box parse so that an inherited or new crop box wins; otherwise the
        // crop box is the media box object itself.
        if(!hasCropBox) cropBox = mediaBox;
        bleedBox                = parseBox(pageData, "/BleedBox");       if(bleedBox  == null) bleedBox = cropBox;
        trimBox                 = parseBox(pageData, "/TrimBox");        if(trimBox   == null) trimBox  = cropBox;
        artBox                  = parseBox(pageData, "/ArtBox");         if(artBox    == null) artBox   = cropBox;

        // These boxes may be the same objects as mediaBox, cropBox or the parent's boxes, so
        // whatever clip does to one is seen through every shared reference.
        cropBox.clip(mediaBox);
        bleedBox.clip(mediaBox);
        trimBox.clip(mediaBox);
        artBox.clip(mediaBox);

        final Object rotateObj = pageData.resolve("/Rotate");
        if(rotateObj instanceof Integer)
            rotate = ((Integer)rotateObj).intValue();
        // Brings the angle into 0..359, e.g. -90 becomes 270 and 450 becomes 90; only an Integer
        // entry replaces the inherited value.
        while(rotate < 0)
            rotate += 360;
        while(rotate >= 360)
            rotate -= 360;

        final Object lastModObj = pageData.resolve("/LastModified");

        if(lastModObj instanceof String)
            lastModified = (String)lastModObj;
        //boxColor
        final Object boxColorObj = pageData.resolve("/BoxColorInfo");
        if(boxColorObj instanceof PDFDict)
            boxColorInfo = (PDFDict)boxColorObj;
        //group
        final Object groupObj = pageData.resolve("/Group");
        if(groupObj instanceof PDFDict)
            group = (PDFDict)groupObj;
        //metadata
        final Object metadataObj = pageData.resolve("/Metadata");
        if(metadataObj instanceof PdfStream)
            metadata = (PdfStream)metadataObj;
        //piece_info
        final Object pieceInfoObj = pageData.resolve("/PieceInfo");
        if(pieceInfoObj instanceof PDFDict)
            pieceInfo = (PDFDict)pieceInfoObj;
        //separation_info
        final Object separationInfoObj = pageData.resolve("/SeparationInfo");
        if(separationInfoObj instanceof PDFDict)
            separationInfo = (PDFDict)separationInfoObj;

        //resources.  Must be a dictionary.
        final Object resObj = pageData.resolve("/Resources");
        if(resObj instanceof PDFDict)
            {
            resources = (PDFDict)resObj;
            inherited   = false;
            // The raw entry from get is checked here, so resourcesRef is set only when /Resources
            // is written as a reference object rather than as a direct dictionary.
            final Object resourcesObj = pageData.get("/Resources");
            if (resourcesObj instanceof PdfRef)
            	resourcesRef = (PdfRef)resourcesObj;
            }

        //parent
        final Object parObj = pageData.get("/Parent");
        if(parObj instanceof PdfRef)
            {
            parentRef = ((PdfRef)parObj);
            }

        final Object strctParObj = pageData.resolve("/StructParents");
        if(strctParObj instanceof Integer)
            structParents =  ((Integer)strctParObj).intValue();

        final Object tabsObj = pageData.resolve("/Tabs");
        if (tabsObj instanceof String)
            {
            final String tabs = (String)tabsObj;
            // Only a name starting with "/" is kept; any other string leaves tabs null.
            if (tabs.startsWith("/"))
                this.tabs = tabs;
            }
        }


    /**
     * Leaves the bleed, trim and art boxes null, since no page dictionary is parsed.
     */
    PageAttributes()
        {
        mediaBox = new Rect3(0, 0, 612 * 100, 792 * 100);
        cropBox = new Rect3();
        hasCropBox = false;
        rotate = 0;
        resources = null;
        }
    }
