/*
 * Reads the document catalog through an ObjectResolver, checks the page tree root and its page
 * count, and keeps the optional catalog entries such as destinations, outlines, forms and page
 * labels. Pages are loaded lazily: the constructor only sizes pageList to the declared count with
 * null slots, and getPage fills a slot on first use by walking the page tree with findPageInTree,
 * carrying inherited attributes down the path. getPageNumber does the reverse walk, climbing
 * /Parent links to count the pages before a page reference. Named destinations are looked up first
 * in the /Dests dictionary and then in the /Names name tree.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

final class DocumentCatalog
{
    /**
     * Fetches and resolves indirect objects; every page and tree lookup in this class goes through
     * it.
     */
    private ObjectResolver xrefSource;

    PDFDict rootPages;
    /**
     * Slot i holds page i+1; a slot stays null until getPage loads it, and the size is set once
     * from the root /Count.
     */
    Vector<PdfPage> pageList;

    private PDFDict destsDict;
    private PDFDict namedDestsDict;
    String baseUri;
    private PdfStream metadata;
    PDFDict outlines;
    PDFDict acroForm;
    PDFDict pageLabels;

    /**
     * Required entries (the catalog, /Pages and its /Count) raise SyntaxException when missing or
     * of the wrong type; every optional entry is left null when absent or not of the expected
     * type.
     */
    private DocumentCatalog(final ObjectResolver xrefSource, final boolean repair) throws SyntaxException {
        this.xrefSource = xrefSource;

        Object catalogObj = this.xrefSource.getRoot();
        if (!(catalogObj instanceof PDFDict)) {
            throw new SyntaxException("Catalog object is wrong type");
        }

        PDFDict catalog = (PDFDict)catalogObj;


        Object pagesObj = catalog.resolve("/Pages");
        if (!(pagesObj instanceof PDFDict)) {
            throw new SyntaxException("Top-level pages object is wrong type");
        }

        this.rootPages = (PDFDict)pagesObj;


        Object countObj = rootPages.resolve("/Count");
        if (!(countObj instanceof Number)) {
            throw new SyntaxException("Page count in top-level pages object is wrong type");
        }

        double countValue = ((Number)countObj).doubleValue();
        // The negated test also rejects NaN, which fails every comparison; the upper bound keeps
        // the intValue below from overflowing.
        if (!(countValue >= 0) || countValue > Integer.MAX_VALUE) {
            throw new SyntaxException("Page count in top-level pages object is out of range");
        }

        int pageCount = ((Number)countObj).intValue();
        try {
            // Allocates all slots up front as nulls; a huge declared count fails here as
            // OutOfMemoryError and is reported as a SyntaxException instead of escaping as an
            // Error.
            this.pageList = new Vector<PdfPage>(pageCount);
            this.pageList.setSize(pageCount);
        }
        catch (OutOfMemoryError e) {
            this.pageList = null;
            throw new SyntaxException("Page count in top-level pages object is too large");
        }


        this.destsDict = null;
        Object destsObj = catalog.resolve("/Dests");
        if (destsObj instanceof PDFDict) {
            this.destsDict = (PDFDict)destsObj;
        }


        this.namedDestsDict = null;
        // Named destinations under /Names then /Dests form a name tree, kept separate from the
        // /Dests dictionary read above.
        Object namesObj = catalog.resolve("/Names");
        if (namesObj instanceof PDFDict) {
            Object namedDestsObj = ((PDFDict)namesObj).resolve("/Dests");
            if (namedDestsObj instanceof PDFDict) {
                this.namedDestsDict = (PDFDict)namedDestsObj;
            }
        }


        this.baseUri = null;
        Object uriObj = catalog.resolve("/URI");
        if (uriObj instanceof PDFDict) {
            Object baseObj = ((PDFDict)uriObj).resolve("/Base");
            if (baseObj instanceof PdfString) {
                this.baseUri = ((PdfString)baseObj).value;
            }
        }


        this.metadata = null;
        Object metadataObj = catalog.resolve("/Metadata");
        if (metadataObj instanceof PdfStream) {
            this.metadata = (PdfStream)metadataObj;
        }


        this.outlines = null;
        Object outlinesObj = catalog.resolve("/Outlines");
        if (outlinesObj instanceof PDFDict) {
            this.outlines = (PDFDict)outlinesObj;
        }


        this.acroForm = null;
        Object acroFormObj = catalog.resolve("/AcroForm");
        if (acroFormObj instanceof PDFDict) {
            this.acroForm = (PDFDict)acroFormObj;
            //If the AcroForm is an indirect reference, save the reference in the AcroForm dictionary.
            PdfValue acroFormRef = new PdfValue();
            // Reads the raw entry with get, not resolve, so an indirect reference can be seen; it
            // is stored under a key without the leading slash, unlike the slash-prefixed names
            // used as keys read from the file.
            acroFormRef.value = catalog.get("/AcroForm");
            if (acroFormRef.value instanceof PdfRef) {
                this.acroForm.putValue("AcroFormRef", acroFormRef);
            }
            // /SigFlags of the form: bit 1 says that the document holds signatures
            Object sigFlags = this.acroForm.resolve("/SigFlags");
            // Only set when the catalog carries an xref to record it on; for example /SigFlags 3
            // gives signatureFlags 3 and hasSignatures true, while 2 gives false.
            if (sigFlags instanceof Number && catalog.xref != null) {
                catalog.xref.signatureFlags = ((Number) sigFlags).intValue();
                catalog.xref.hasSignatures = (catalog.xref.signatureFlags & 1) != 0;
            }
        }


        this.pageLabels = null;
        Object pageLabelsObj = catalog.resolve("/PageLabels");
        if (pageLabelsObj instanceof PDFDict) {
            this.pageLabels = (PDFDict)pageLabelsObj;
        }
    }



    /**
     * Returns the zero-based index of the page: the pages counted before its parent node, found by
     * recursing up /Parent, plus the pages in the siblings that precede it. For example, if the
     * root kids are node X with /Count 3 and node Y with /Count 2 and the page is Y's second kid,
     * the root gives 0, X adds 3, and Y's first kid adds 1, giving 4. A reference that is not a
     * dictionary, or has no indirect /Parent, counts as 0.
     */
    private int computePageNumber(final PdfRef pageRef) throws SyntaxException {
        Object pageObj = xrefSource.fetch(pageRef);
        if (!(pageObj instanceof PDFDict)) {
            return 0;
        }

        PDFDict dict = (PDFDict)pageObj;

        // Read raw so the parent's reference is available for the recursive call, where it is
        // matched against that node's parent's kids.
        Object parentObj = dict.get("/Parent");
        if (!(parentObj instanceof PdfRef)) {
            return 0;
        }

        int pageNum = computePageNumber((PdfRef)parentObj);

        Object parentDictObj = dict.resolve("/Parent");
        if (!(parentDictObj instanceof PDFDict)) {
            return pageNum;
        }

        PDFDict parentDict = (PDFDict)parentDictObj;

        PdfArray kids = (PdfArray)parentDict.resolve("/Kids");

        int count = ((Number)parentDict.resolve("/Count")).intValue();

        int size = kids.items.size();

        // When the kid count equals /Count every kid holds exactly one page, so each preceding
        // sibling adds one without being fetched.
        if (size == count) {
            for (int i = 0; i < size; i++) {
                if (((PdfRef)kids.getRaw(i)).matches(pageRef)) {
                    break;
                }

                pageNum++;
            }
        }
        else {
            // Otherwise each preceding sibling is fetched: a leaf page adds one, an intermediate
            // node adds its /Count, and kids that are not dictionaries add nothing.
            for (int i = 0; i < size; i++) {
                if (((PdfRef)kids.getRaw(i)).matches(pageRef)) {
                    break;
                }

                Object kidObj = kids.get(i);
                if (!(kidObj instanceof PDFDict)) {
                    continue;
                }

                PDFDict kid = (PDFDict)kidObj;

                if (kid.isType("/Page")) {
                    pageNum++;
                }
                else {
                    Object countObj = kid.resolve("/Count");
                    if (!(countObj instanceof Number)) {
                        throw new SyntaxException("Page count in page kids object is wrong type");
                    }

                    pageNum += ((Number)countObj).intValue();
                }
            }
        }

        return pageNum;
    }

    /**
     * Searches a name tree without recursion: at a leaf the /Names array holds key/value pairs in
     * sorted order, and at an intermediate node the first kid whose /Limits range contains the
     * target becomes the new node. Keys are compared with String.compareTo. Returns the resolved
     * value, or null when the key is absent or a node has neither /Names nor /Kids.
     */
    private Object lookupNameTree(final PDFDict name_tree, final String target)
    {
        PDFDict tree = name_tree;

        // note: this algorithm isn't RECURSIVE
        while (true)
        {
            Object nameObj = tree.resolve("/Names");
            if (nameObj instanceof PdfArray)
            {
                PdfArray nameArray = (PdfArray)nameObj;
                for (int i = 0; i < nameArray.items.size(); i += 2)
                {
                    Object nameObj2 = nameArray.get(i);
                    if (nameObj2 instanceof PdfString)
                    {
                        PdfString name2 = (PdfString)nameObj2;
                        // Because keys are sorted, meeting a key greater than the target ends the
                        // search early; non-string keys are skipped.
                        int comp = target.compareTo(name2.value);
                        if (comp == 0)
                        {
                            return nameArray.get(i + 1);
                        }
                        else if (comp < 0) //Not in array!
                        {
                            return null;
                        }
                    }
                }
                return null;    //Not Found!
            }
            else
            {
                Object kidsObj = tree.resolve("/Kids");
                if (kidsObj instanceof PdfArray)
                {
                    PdfArray kids = (PdfArray)kidsObj;


                    boolean found = false;
                    for (int i = 0; i < kids.items.size(); i++)
                    {
                        Object kidObj = kids.get(i);
                        if (kidObj instanceof PDFDict)
                        {
                            PDFDict kid = (PDFDict)kidObj;
                            Object limitsObj = kid.resolve("/Limits");
                            if (limitsObj instanceof PdfArray)
                            {
                                PdfArray limits = (PdfArray)limitsObj;
                                Object lowObj = limits.get(0);
                                if (lowObj instanceof PdfString)
                                {
                                    PdfString low = (PdfString)lowObj;
                                    // Both bounds are inclusive; a kid whose limits are missing or
                                    // not strings is never chosen.
                                    if (target.compareTo(low.value) >= 0)
                                    {
                                        Object highObj = limits.get(1);
                                        if (highObj instanceof PdfString)
                                        {
                                            PdfString high = (PdfString)highObj;
                                            if (target.compareTo(high.value) <= 0)
                                            {
                                                tree = kid;
                                                found = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (!found)
                    {
                        return null;    //Not Found!
                    }
                }
                else
                {
                    return null;    //No kids!
                }
            }
        }
    }



    /**
     * Loads page target (one-based) into slot target - 1 by walking down from rootPages; pos is
     * the number of pages before that node and inhers the attributes inherited from its ancestors,
     * null at the root. If the walk never reaches the page, the slot stays null.
     */
    private void findPageInTree(final PDFDict rootPages, final PageAttributes inhers, int target, final int pos) throws SyntaxException {
        PDFDict node = rootPages;

        PageAttributes curAttrs;
        // Attributes this node passes down, merged with those inherited from above; each descent
        // below layers the chosen kid on top.
        PageAttributes gen_attrs = new PageAttributes(inhers, node);

        Object kidsObj = node.resolve("/Kids");
        if (!(kidsObj instanceof PdfArray)) {
            throw new SyntaxException("Kids object (page " + (pos + 1) + ") is wrong type");
        }

        PdfArray kids = (PdfArray)kidsObj;

        int count = ((Number)node.resolve("/Count")).intValue();

        // When every kid is one page, the target's kid is picked by index: target 3 with pos 0
        // gives index 2. A kid that is an intermediate node is descended into with pos target - 1,
        // which makes the index 0 there.
        if (kids.items.size() == count) {
            int idx = target - pos - 1;
            Object kidObj = kids.get(idx);
            if (!(kidObj instanceof PDFDict)) {
                return;
            }

            PDFDict kid = (PDFDict)kidObj;
            if (kid.isType("/Page")) {
                curAttrs = new PageAttributes(gen_attrs, kid);
                Object refObj = kids.getRaw(idx);

                pageList.setElementAt(new PdfPage(xrefSource, target, (PdfRef)refObj, kid, curAttrs), target - 1);

                return;
            }
            else {
                findPageInTree(kid, gen_attrs, target, target - 1);

                return;
            }
        }

        //Walk down the tree; each descent restarts the scan on the kids of the chosen node
        boolean bDone = false;
        // pp counts pages passed across the whole walk, so it is not reset when descending.
        int pp = 0;
        while (!bDone) {
            bDone = true;
            for (int i = 0; i < kids.items.size(); i++) {
                Object kidObj = kids.get(i);
                if (!(kidObj instanceof PDFDict)) {
                    // A non-dictionary kid is logged and skipped without advancing pp.
                    PdfLog.log(-1, "Kid object (page " + (pp + 1) + ") is wrong type");

                    continue;
                }

                PDFDict kid = (PDFDict)kidObj;
                if (kid.isType("/Page")) {
                    pp++;

                    if (pp == target) {
                        curAttrs = new PageAttributes(gen_attrs, kid);
                        Object refObj = kids.getRaw(i);

                        pageList.setElementAt(new PdfPage(xrefSource, target, (PdfRef)refObj, kid, curAttrs), target - 1);

                        return;
                    }
                }
                else {
                    Object countObj = kid.resolve("/Count");
                    if (!(countObj instanceof Number)) {
                        throw new SyntaxException("Page count in page kids object is wrong type");
                    }

                    int cp = ((Number)countObj).intValue();
                    // The target lies inside this subtree, so its kids replace the current list
                    // and the for loop restarts on them. For example, with kids [node /Count 4,
                    // page, node /Count 3] and target 6: the first node moves pp to 4, the page
                    // makes it 5, and the last node meets 5 + 3 >= 6, so the walk descends and its
                    // first page makes pp 6.
                    if (pp + cp >= target) {
                        Object kids2Obj = kid.resolve("/Kids");
                        if (!(kids2Obj instanceof PdfArray)) {
                            throw new SyntaxException("Kids object (page " + (pp + 1) + ") is wrong type");
                        }

                        kids = (PdfArray)kids2Obj;
                        gen_attrs = new PageAttributes(gen_attrs, kid);
                        bDone = false;
                        break;
                    }
                    else {
                        pp += cp;
                    }
                }
            }
        }
    }



    //Constructors
    DocumentCatalog(final ObjectResolver xref) throws SyntaxException
    {
        this(xref, false);
    }



    //Accessors
    final int getPageNumber(final PdfRef pageRef)
    {
        try
        {
            // computePageNumber is zero-based, so one is added; on a SyntaxException the message
            // is logged and 0 is returned to signal failure.
            return computePageNumber(pageRef) + 1;
        }
        catch (SyntaxException e)
        {
            PdfLog.log(-1, e.getMessage());
        }

        return 0;
    }

    final ExplicitDestination getNamedDestination(final String name)
    {
        Object value = null;
        //Get the value from the dests dict
        if (destsDict != null) {
            // Dictionary keys carry a leading slash, so one is added when missing; the name tree
            // below is searched with the name exactly as given.
            String key = name.startsWith("/") ? name : ("/" + name).intern();
            value = destsDict.resolve(key);
        }
        if (value == null)
        {
            //Get the value from the names dict
            if (namedDestsDict != null)
            {
                value = lookupNameTree(namedDestsDict, name);
            }
        }
        if (value == null)
        {
            return null;
        }
        try
        {
            // A destination is either an explicit array or a dictionary whose /D entry holds the
            // array; anything else is logged and null returned.
            if (value instanceof PdfArray) {
                return new ExplicitDestination((PdfArray)value);
            }
            else if (value instanceof PDFDict) {
                Object destObj = ((PDFDict)value).resolve("/D");
                if (destObj instanceof PdfArray) {
                    return new ExplicitDestination((PdfArray)destObj);
                }
            }
            PdfLog.log(-1, "Bad named destination value");
        }
        catch (SyntaxException e)
        {
            PdfLog.log(-1, e.getMessage());
        }

        return null;
    }

    final PdfPage getPage(final int pageNum) {
        // Walks the tree only on the first request for a page; later calls return the cached slot.
        // If the walk fails or does not find the page, null is returned.
        if (pageList.size() >= pageNum && pageList.elementAt(pageNum - 1) == null) {
            try {
                findPageInTree(rootPages, null, pageNum, 0);
            }
            catch (SyntaxException e) {
                PdfLog.log(-1, e.getMessage());
            }
        }

        return pageList.elementAt(pageNum - 1);
    }
}
