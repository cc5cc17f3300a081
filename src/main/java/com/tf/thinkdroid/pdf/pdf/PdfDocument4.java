/*
 * Opens a PDF from a file path, a caller-supplied RandomAccessFile or a DataStream, and draws its
 * pages with their annotations. Each constructor calls openDocument. openDocument reads the
 * header, builds the ObjectResolver, sets up decryption from the trailer's /Encrypt dictionary,
 * then builds the DocumentCatalog, pageTree and outlines, and reports progress to an optional
 * RenderProgressListener. If opening fails, close() releases the source, the file and the
 * resolver's cache before the exception is rethrown. renderAnnotation needs a successfully opened
 * catalog. It draws a page's content stream and then, outside printing, its annotation
 * appearances, text markup and link borders.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.annotation.AnnotationManager;
import com.tf.thinkdroid.pdf.render.RenderProgressListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

final class PdfDocument4 {

    private final String     supportedVersion = "1.00";
    private final double     formatVersion    = 1.00;

    /**
     * Filled in by checkPdfHeader and checkDrmHeader from the header text; they stay at 0.0 when
     * the version text is missing or does not parse as a number.
     */
    private double           pdfVersion, drmVersion;

    /**
     * Resolves indirect objects and holds the trailer; close() sets it to null, so getInfo and
     * anything resolving objects must run before close().
     */
    ObjectResolver           xref;

    DocumentCatalog          catalog;
    private PageLabels       outlines;

    DataStream               source;
    String                   filePath;        // Path to the PDF file
    RandomAccessFile         file;            // PDF file

    /**
     * Used for progress and cancellation only when it is a RenderProgressListener; any other
     * object is ignored by openDocument.
     */
    Object listener;

    // for a file path
    PdfDocument4(String path, String pUserPassword, String pOwnerPassword, Object renderMgr)
            throws BadCatalogException, DRMException, DamagedException, EncryptedException,
            OpenFileException {
        // Fields start as null so that close(), which may run if openDocument throws, sees only
        // what was actually opened.
        this.listener = renderMgr;
        filePath = path;
        file = null;
        source = null;
        xref = null;
        catalog = null;
        outlines = null;

        // doOpenFile returns false only when the path cannot be opened for reading; that case is
        // reported as OpenFileException, without calling close().
        boolean success = doOpenFile();
        if (!success) {
            throw new OpenFileException("Couldn't open file '" + filePath + "'");
        }

        // Each failure closes what was opened and then rethrows the same exception, so the caller
        // never gets a half-opened document.
        try {
            openDocument(pUserPassword, pOwnerPassword);
        } catch (DamagedException e) {
            close();
            throw e;
        } catch (EncryptedException e) {
            close();
            throw e;
        } catch (BadCatalogException e) {
            close();
            throw e;
        } catch (DRMException e) {
            close();
            throw e;
        }
    }

    // for RandomAccessFile
    PdfDocument4(RandomAccessFile path, String pUserPassword, String pOwnerPassword,
            Object renderMgr) throws BadCatalogException, DRMException, DamagedException,
            EncryptedException {
        // The caller owns this RandomAccessFile; the document reads it through a PdfStreamReader
        // that covers the whole file, from offset 0 to its length.
        file = path;
        listener = renderMgr;
        xref = null;
        catalog = null;
        outlines = null;

        try {
            source = new PdfStreamReader(file, 0, false, (int)file.length(), null);
        } catch (IOException e) {
        }

        try {
            openDocument(pUserPassword, pOwnerPassword);
        } catch (DamagedException e) {
            // Setting file to null before close() keeps close() from closing the caller's
            // RandomAccessFile; only the stream reader and the resolver cache are released.
            file = null;
            close();
            throw e;
        } catch (EncryptedException e) {
            file = null;
            close();
            throw e;
        } catch (BadCatalogException e) {
            file = null;
            close();
            throw e;
        } catch (DRMException e) {
            file = null;
            close();
            throw e;
        }
    }

    // for raw-data
    PdfDocument4(DataStream drm, String pUserPassword, String pOwnerPassword, Object renderMgr)
            throws BadCatalogException, DRMException, DamagedException, EncryptedException {
        // The stream is used as given, with no file behind it, so close() only closes this stream
        // and clears the resolver.
        listener = renderMgr;
        filePath = null;
        file = null;
        source = drm;
        xref = null;
        catalog = null;
        pageTree = null;
        outlines = null;

        // Same failure handling as the path constructor: release, then rethrow unchanged.
        try {
            openDocument(pUserPassword, pOwnerPassword);
        } catch (DamagedException e) {
            close();
            throw e;
        } catch (EncryptedException e) {
            close();
            throw e;
        } catch (BadCatalogException e) {
            close();
            throw e;
        } catch (DRMException e) {
            close();
            throw e;
        }
    }

    // Opens the file of the document object.
    private boolean doOpenFile() {
        // With a null filePath nothing is opened and the method still returns true, leaving source
        // as it was.
        boolean success = true;
        if (filePath != null) {
            // Open input file
            try {
                // Opened read-only; a missing or unreadable path is the only case that makes this
                // method return false.
                file = new RandomAccessFile(filePath, "r");
            } catch (FileNotFoundException iOExn) {
                return false;
            }
            try {
                source = new PdfStreamReader(file, 0, false, (int)file.length(), null);
            } catch (IOException e) {
            }

        }
        return success;
    }

    // Opens the document.
    private void openDocument(String pUserPassword, String pOwnerPassword) throws DamagedException,
            EncryptedException, BadCatalogException, DRMException {
        // Rewinds so the header scan always starts at the first byte, whichever constructor
        // supplied the stream.
        source.reset();
        RenderProgressListener renderMgr = null;
        if (listener instanceof RenderProgressListener)
            renderMgr = (RenderProgressListener) listener;
        // Reset so a stale version cannot remain when the header has no parsable version.
        pdfVersion = 0.0;

        // Check whether it has a matching naska string.
        int maxStringLength = 1024;
        StringBuffer headBuffer = new StringBuffer(maxStringLength);
        // Collects at most the first 1024 bytes as chars, one per byte, stopping early at end of
        // stream (-1); both header checks search this text.
        for (int a = 0; a < maxStringLength; a++) {
            int b = source.read();
            if (b == -1)
                break;
            headBuffer.append((char)b);
        }
        String headStr = headBuffer.toString();
        // The DRM check comes first, so a file carrying both markers is rejected with DRMException
        // before the PDF header is checked.
        boolean isNaskaDRM = checkDrmHeader(headStr);
        if (isNaskaDRM)
            throw new DRMException();

        // Check whether it has a matching PDF version string.
        if (!checkPdfHeader(headStr))
            throw new DamagedException();

        // Set up the xref table.
        if (renderMgr != null)
            renderMgr.pdfUpdate(2, 10);
        // Building the resolver is the first heavy step; progress values 10, 50, 85, 95 and 100
        // are reported around the steps that follow.
        xref = new ObjectResolver(source, renderMgr);
        // On cancellation the method returns without throwing, so catalog, pageTree and outlines
        // keep their null values.
        if (renderMgr != null && renderMgr.pdfCancelled())
            return;

        // If needed, add decryption to the objects in the xref table.
        boolean authorized = false;
        // Only a dictionary counts as an encryption entry; any other value, including none, leaves
        // the document treated as unencrypted.
        Object objNo = xref.trailer.resolve("/Encrypt");
        if (objNo instanceof PDFDict) {
            PDFDict encrypt = (PDFDict) objNo;
            String failureReason = null;
            SecurityHandler shandler;
            Object filter = encrypt.resolve("/Filter");
            // Only the /Standard filter gets a handler; any other filter leaves shandler null, so
            // authorized stays false and EncryptedException follows.
            if (filter == "/Standard")
                shandler = new StandardSecurityHandler(this, encrypt);
            else {
                shandler = null;
                // A filter that is a name sets the global PdfLog.unknownFilter flag, so callers
                // can tell an unsupported handler from a malformed dictionary.
                if (filter instanceof String && ((String) filter).startsWith("/")) {
                    PdfLog.unknownFilter = true;
                    failureReason = "Couldn't find the " + filter + " security handler";
                } else
                    failureReason = "Missing or invalid 'Filter' entry in encryption dictionary";
                PdfLog.log(-1, failureReason);
            }
            if (shandler != null) {
                // A handler that reports no encryption settings authorizes without checking any
                // password.
                if (shandler.isUnencrypted()) // Nothing set
                    authorized = true;
                else {
                    // Auth data is built only when at least one password is given; with both null,
                    // authorize receives null and tries without a password.
                    authorized = shandler.authorize(pUserPassword != null || pOwnerPassword != null
                            ? shandler.makeAuthData(pUserPassword, pOwnerPassword) : null);
                    if (!authorized)
                        PdfLog.log(-1, "Incorrect password");
                    // Keys and permissions are passed to the resolver only after successful
                    // authorization, so objects fetched afterwards are decrypted with them.
                    if (authorized)
                        xref.setEncryption(shandler.getPermissionFlags(), shandler.getOwnerPasswordOk(),
                                shandler.getFileKey(), shandler.getFileKeyLength(),
                                shandler.getEncVersion(), shandler.getEncAlgorithm());
                }
            }
        } else
            authorized = true;
        // Reached for a failed password, an unknown or missing filter, or a null handler; the
        // constructors then close the document.
        if (!authorized)
            throw new EncryptedException();

        // Set up the document catalog so the outlines and pages can be found.
        if (renderMgr != null)
            renderMgr.pdfUpdate(2, 50);
        try {
            // A syntax error in the catalog is wrapped as BadCatalogException with its message,
            // which is one of the exceptions the constructors handle.
            catalog = new DocumentCatalog(xref);
        } catch (SyntaxException ex) {
            throw new BadCatalogException(ex.getMessage());
        }

        // Second cancellation point: catalog is set, but pageTree and outlines stay null.
        if (renderMgr != null && renderMgr.pdfCancelled())
            return;
        if (renderMgr != null)
            renderMgr.pdfUpdate(2, 85);
        // pageTree is built from the catalog's outlines entry, and outlines from the whole
        // catalog, in that order.
        pageTree = new OutlineHolder(catalog.outlines, xref);

        if (renderMgr != null)
            renderMgr.pdfUpdate(2, 95);
        outlines = new PageLabels(catalog);
        if (renderMgr != null)
            renderMgr.pdfUpdate(2, 100);
    }

    /*
     * Closes this document.
     */
    final void close() {
        // source is closed without a null check.
        source.close();
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
            }
        }
        // Clearing the object cache before dropping the resolver releases cached objects even if
        // something else still holds the resolver.
        if (xref != null) {
            ObjectResolver resolver = xref;
            if (resolver.objectCache != null)
                resolver.objectCache.clear();
            xref = null;
        }
    }

    // Returns metadata information
    final Object getInfo() {
        // Returns the trailer's /Info value as resolved, which may be null when the entry is
        // absent.
        return xref.trailer.resolve("/Info");
    }

    // Returns the length of the underlying file or stream.
    final long getLength() {
        // Prefers the file's length, falls back to the stream's length, and returns 0 when neither
        // exists or the file length throws IOException.
        long length = 0;
        try {
            if (file != null)
                length = file.length();
            else if (source != null)
                length = source.getLength();
        } catch (IOException e) {
        }

        return length;
    }

    /**
     * Attempt to locate the PDF file version string, which is in the header at the start of the
     * file. Add in the original start position to turn this into an absolute position.
     */
    private boolean checkPdfHeader(String str) {
        // Search through the start, looking for the version string.
        int drmStr = str.indexOf("%PDF-");
        // Returning false makes openDocument throw DamagedException, even though the log says
        // processing continues.
        if (drmStr < 0) {
            PdfLog.log(-1, "May not be a PDF file (continuing anyway)");
            return false;
        }

        // Scroll to the version string, and grab it.
        source.skip(drmStr);
        // Moves past the five characters of the marker, so the version starts right after the
        // dash; the version runs until whitespace or the end of the scanned text.
        drmStr += 5;
        int end;
        for (end = drmStr; end < str.length() && !Ascii85Util.isWhitespace(str.charAt(end)); end++)
            continue;

        // Complain if it doesn't look like anything we've seen.
        try {
            // For example, "%PDF-1.4\n" gives "1.4" and pdfVersion 1.4. A version that does not
            // parse is only logged, and the header still counts as valid.
            pdfVersion = Double.parseDouble(str.substring(drmStr, end));
            // The small margin above 1.7 keeps a parsed "1.7" from being reported; "2.0" would be
            // logged.
            if (pdfVersion > 1.70010)
                PdfLog.log(-1, "PDF version " + str.substring(drmStr, end)
                        + " -- supports version 1.7 (continuing anyway)");
        } catch (NumberFormatException iOExn) {
            PdfLog.log(-1, "Weird PDF version string '" + str.substring(drmStr, end)
                    + " '(continuing anyway)");
        }
        return true;
    }

    /**
     * Returns true only when the DRM marker is present and the closing "##>" appears at or after
     * the version text. Otherwise it logs and returns false, and it also logs for ordinary files
     * without the marker.
     */
    private boolean checkDrmHeader(String str) {
        // Search through the start, looking for the version string.
        int drmStr = str.indexOf("<## NASCA DRM FILE - VER");
        if (drmStr >= 0) {
            // Scroll to the version string, and grab it.
            source.skip(drmStr);
            // 24 is the length of the marker string, so the version text starts right after it;
            // for example, a marker followed by "1.00 " gives drmVersion 1.00.
            drmStr += 24;
            int end;
            for (end = drmStr; end < str.length() && !Ascii85Util.isWhitespace(str.charAt(end)); end++)
                continue;

            // Complain if it doesn't look like anything we've seen.
            try {
                drmVersion = Double.parseDouble(str.substring(drmStr, end));
                if (drmVersion > 1.00010)
                    PdfLog.log(-1, "Naska DRM version " + str.substring(drmStr, end)
                            + " -- supports version 1.00 (continuing anyway)");
            } catch (NumberFormatException iOExn) {
                PdfLog.log(-1, "Weird naska version string '" + str.substring(drmStr, end)
                        + " '(continuing anyway)");
            }

            // The version is parsed and logged before this check, so drmVersion is set even when
            // the method returns false.
            int startXMP = str.indexOf("##>");
            if (startXMP >= 0 && startXMP >= drmStr)
                return true;
            else
                PdfLog.log(-1, "May not be a NASCA DRM FILE");
            return false;
        } else {
            PdfLog.log(-1, "May not be a NASCA DRM FILE");
            return false;
        }
    }

    /**
     * Set at the end of openDocument; it stays null if opening was cancelled or failed before that
     * point.
     */
    OutlineHolder             pageTree;

    // Draws a page and its annotations to the given content handler.
    final synchronized void renderAnnotation(PdfContentHandler renderer, int pNo, int left,
            int top, int rotate, boolean showAnnots, boolean showAnnotLines, boolean showAnnotBorders) {
        // The page comes from the catalog, so this needs a document that opened without
        // cancellation. The method is synchronized, so pages of one document are drawn one at a
        // time.
        PdfPage page = catalog.getPage(pNo);

        // Normalize the rotation angle.
        int angle = rotate + page.getRotate();
        // A single wrap handles sums in the range -360 to 719; for example, rotate 270 plus page
        // rotation 180 gives 450, which becomes 90.
        if (angle >= 360)
            angle -= 360;
        else if (angle < 0)
            angle += 360;

        // Copy the page box.
        Rect3 intBounds = new Rect3();
        // The page attributes (boxes, resources) were parsed when the page was built.
        Rect3 pageBox = page.pageInfo.cropBox;
        // The crop box values are copied into a new Rect3, so the interpreter gets its own
        // rectangle instead of the page's cropBox object.
        intBounds.left = pageBox.left;
        intBounds.top = pageBox.top;
        intBounds.right = pageBox.right;
        intBounds.bottom = pageBox.bottom;

        // Now dig in and render the page.
        ContentStreamInterpreter csi = new ContentStreamInterpreter(page.document, renderer,
                page.pageNumber, page.pageInfo.resources, left, top, intBounds, null, angle);
        
        // Nothing is drawn, not even the final flush, when the renderer is already cancelled.
        if (!renderer.isCancelled()) {
            // contents may be an indirect reference, which is fetched first; a null result skips
            // the content stream but still allows annotations.
            Object content = page.contents;
            if (content instanceof PdfRef)
                content = page.document.fetch((PdfRef) content);
            if (content != null) {
                // Saving and restoring around the content stream keeps the page's graphics state
                // changes from carrying over to the annotation drawing below.
                csi.saveState();
                csi.renderContents(content, true);
                csi.restoreState();
            }

            // Annotations are drawn only with a render context that is not printing.
            if (renderer.renderContext != null && !renderer.renderContext.inPrinting) {
                // The form-field set is rebuilt from the page's annotations on every call and
                // stored on the page.
                page.page = new AcroFormFields(page.document, catalog, page.getAnnots());
                Object value;
                Object acroForm = catalog.acroForm;
                PDFDict af = null;

                // check AcroForm and /NeedAppearances
                if (acroForm instanceof PDFDict)
                    af = (PDFDict) acroForm;
                if (af != null) {
                    // Only a Boolean true for /NeedAppearances adds the AcroForm's fields to the
                    // page's field set; any other value leaves it as built from the annotations.
                    Object resValue = af.resolve("/NeedAppearances");
                    boolean forceEdit = false;
                    if (resValue instanceof Boolean) {
                        forceEdit = (Boolean) resValue;
                    }

                    if (forceEdit) {
                        AcroFormFields formFields = page.page;
                        Object fieldsObj = af.resolve("/Fields");
                        if (fieldsObj instanceof PdfArray) {
                            PdfArray fields = (PdfArray) fieldsObj;

                            for (int a = 0; a < fields.items.size(); a++) {
                                Object scratchPdfRef = fields.getRaw(a);
                                PdfRef id;
                                Object val;
                                // Collect the object, and its ID.
                                if (scratchPdfRef instanceof PdfRef) {
                                    // For a reference entry, the raw reference becomes the field's
                                    // id and get() returns the resolved object.
                                    id = (PdfRef) scratchPdfRef;
                                    val = fields.get(a);
                                } else {
                                    // A direct dictionary in /Fields has no object number, so it
                                    // is given the reference -1 -1.
                                    id = new PdfRef(-1, -1);
                                    val = scratchPdfRef;
                                }

                                if (val instanceof PDFDict)
                                    formFields.addField((PDFDict) val, id, null, af);
                            }
                        }
                    }
                }

                // endPage is called only when the page has at least one annotation and the context
                // is not printing.
                if (page.page.annotations.size() > 0) {
                    for (int a = 0; a < page.page.annotations.size(); a++) {
                        Annotation2 annot = page.page.getAnnotation(a);
                        // Skip hidden, no-view and link annotations
                        if ((annot.flags & 0x2) == 0 && (annot.flags & 0x20) == 0
                                && !annot.subtype.equals("/Link")) {
                            // The appearance is fetched when it is a reference; without one, the
                            // default appearance is used, which may be a Vector of markup
                            // rectangles.
                            if (annot.appearance instanceof PdfRef)
                                value = annot.document.fetch((PdfRef) annot.appearance);
                            else
                                value = annot.appearance;
                            if (value == null)
                                value = annot.defaultAppearance;

                            String subType = annot.subtype;
                            AnnotationBorder border = annot.border;
                            float userLeft = annot.xMin;
                            float userTop = annot.yMin;
                            float userRight = annot.xMax;
                            float userBottom = annot.yMax;

                            float boundLeft = 0, boundTop = 0, boundRight = 0, boundBottom = 0;
                            // matrix and bbox receive the form's /Matrix and /BBox, and
                            // boundMatrix receives the inverse of the current transformation
                            // matrix.
                            float matrix[] = new float[6];
                            float bbox[] = new float[4];
                            float boundMatrix[] = new float[6];

                            // With the annotation manager enabled, this object number is set as
                            // the mark value, so everything drawn for the annotation is recorded
                            // under it.
                            int id = annot.ref.objectNumber;

                            // csi.renderer must be a PdfDrawRecorder or this cast throws
                            // ClassCastException; pending output is flushed first so earlier
                            // drawing is not marked with this id.
                            PdfDrawRecorder renderer2 = (PdfDrawRecorder) csi.renderer;
                            if (AnnotationManager.isEnabled()) {
                                renderer2.flushPending();
                                renderer2.markMode = 1;
                                renderer2.markValue = id;
                            }

                            // Calculate the mapping from default user space to
                            // scaled device space here. Outline creation requires
                            // it.
                            float currMatrix[] = csi.graphicsState.matrix;
                            // baseMatrix maps default user space to device space; inverting the
                            // current matrix lets annotation corners be expressed in the
                            // coordinates the graphics state currently draws in.
                            float baseMatrix[] = csi.baseMatrix;

                            // Then invert the matrix.
                            float currDet = currMatrix[0] * currMatrix[3] - currMatrix[1]
                                    * currMatrix[2];
                            // This is the 2x2 affine inverse; for example, [2 0 0 2 10 20] has
                            // determinant 4 and inverse [0.5 0 0 0.5 -5 -10].
                            float invDet = 1 / currDet;
                            boundMatrix[0] = invDet * currMatrix[3];
                            boundMatrix[1] = invDet * (-currMatrix[1]);
                            boundMatrix[2] = invDet * (-currMatrix[2]);
                            boundMatrix[3] = invDet * currMatrix[0];
                            boundMatrix[4] = invDet * (currMatrix[2] * currMatrix[5] - currMatrix[3]
                                    * currMatrix[4]);
                            boundMatrix[5] = invDet * (currMatrix[1] * currMatrix[4] - currMatrix[0]
                                    * currMatrix[5]);

                            // Get bounding box
                            float scaleX = 1, scaleY = 1;

                            // The first corner (xMin, yMin) is mapped to device space by
                            // baseMatrix, then back through the inverse into current space, giving
                            // rawX and rawY.
                            float currX = (baseMatrix[0] * userLeft + baseMatrix[2] * userTop + baseMatrix[4]);
                            float currY = (baseMatrix[1] * userLeft + baseMatrix[3] * userTop + baseMatrix[5]);
                            float rawX = (boundMatrix[0] * currX + boundMatrix[2] * currY + boundMatrix[4]);
                            float rawY = (boundMatrix[1] * currX + boundMatrix[3] * currY + boundMatrix[5]);
                            
                            // The second corner (xMax, yMax) goes through the same two mappings;
                            // userLeft and userTop are reused to hold its result.
                            currX = (baseMatrix[0] * userRight + baseMatrix[2] * userBottom + baseMatrix[4]);
                            currY = (baseMatrix[1] * userRight + baseMatrix[3] * userBottom + baseMatrix[5]);
                            userLeft = (boundMatrix[0] * currX + boundMatrix[2] * currY + boundMatrix[4]);
                            userTop = (boundMatrix[1] * currX + boundMatrix[3] * currY + boundMatrix[5]);

                            // Min and max are taken per axis because rotation or flipping can swap
                            // the corners after mapping.
                            if (rawX > userLeft) {
                                boundLeft = userLeft;
                                boundRight = rawX;
                            } else {
                                boundLeft = rawX;
                                boundRight = userLeft;
                            }
                            if (rawY > userTop) {
                                boundTop = userTop;
                                boundBottom = rawY;
                            } else {
                                boundTop = rawY;
                                boundBottom = userTop;
                            }

                            // Parse by object
                            if (value instanceof PdfStream) {
                                // For a form XObject appearance, the form's bbox is fitted into
                                // the annotation's mapped bounds before drawing.
                                PdfStream ps2 = (PdfStream) value;
                                PDFDict attr = ps2.getDict();
                                // Each missing or non-numeric /BBox entry becomes 0.
                                value = attr.resolve("/BBox");
                                if (value instanceof PdfArray) {
                                    PdfArray bboxDict = (PdfArray) value;
                                    for (int index = 0; index < 4; index++) {
                                        value = bboxDict.get(index);
                                        if (value instanceof Number)
                                            bbox[index] = ((Number) value).floatValue();
                                        else
                                            bbox[index] = 0;
                                    }
                                } else {
                                    // Without a /BBox array, the rest of this annotation's drawing
                                    // is skipped and the loop moves on to the next annotation.
                                    PdfLog.log(csi.getStreamPosition(), "Bad form bounding box");
                                    continue;
                                }

                                // A missing /Matrix falls back to the identity matrix [1 0 0 1 0
                                // 0].
                                value = attr.resolve("/Matrix");
                                if (value instanceof PdfArray) {
                                    PdfArray matDict = (PdfArray) value;
                                    for (int index = 0; index < 6; index++) {
                                        value = matDict.get(index);
                                        if (value instanceof Number)
                                            matrix[index] = ((Number) value).floatValue();
                                        else
                                            matrix[index] = 0;
                                    }
                                } else {
                                    // Identity matrix.
                                    matrix[0] = 1;
                                    matrix[1] = 0;
                                    matrix[2] = 0;
                                    matrix[3] = 1;
                                    matrix[4] = 0;
                                    matrix[5] = 0;
                                }

                                // Two opposite bbox corners are mapped through the form matrix,
                                // then sorted per axis so that rawX/rawY hold the minimum and
                                // userLeft/userTop the maximum.
                                rawX = matrix[0] * bbox[0] + matrix[2] * bbox[1] + matrix[4];
                                rawY = matrix[1] * bbox[0] + matrix[3] * bbox[1] + matrix[5];
                                userLeft = matrix[0] * bbox[2] + matrix[2] * bbox[3] + matrix[4];
                                userTop = matrix[1] * bbox[2] + matrix[3] * bbox[3] + matrix[5];

                                if (rawX > userLeft) {
                                    float scratch2 = rawX;
                                    rawX = userLeft;
                                    userLeft = scratch2;
                                }
                                if (rawY > userTop) {
                                    float scratch2 = rawY;
                                    rawY = userTop;
                                    userTop = scratch2;
                                }
                                // A zero extent keeps scale 1, which avoids dividing by zero for a
                                // flat bbox. Otherwise both differences are negative or both
                                // positive, so the scale is the ratio of bound width to bbox
                                // width.
                                boolean scratch = rawX == userLeft;
                                if (!scratch)
                                    scaleX = (boundLeft - boundRight) / (rawX - userLeft);

                                scratch = userTop == rawY;
                                if (!scratch)
                                    scaleY = (boundBottom - boundTop) / (userTop - rawY);

                                // Set the matrix
                                matrix[0] = matrix[0] * scaleX;
                                // Scales the matrix so the bbox's minimum corner lands on the
                                // bound's minimum corner. For example, identity matrix, bbox [0 0
                                // 100 100], bounds left 10, right 60, top 5, bottom 55 give scale
                                // 0.5 and matrix [0.5 0 0 0.5 10 5].
                                matrix[2] = matrix[2] * scaleX;
                                matrix[4] = (matrix[4] - rawX) * scaleX + boundLeft;
                                matrix[1] = matrix[1] * scaleY;
                                matrix[3] = matrix[3] * scaleY;
                                matrix[5] = (matrix[5] - rawY) * scaleY + boundTop;

                                // A /Resources entry that is not a dictionary is passed on as
                                // null.
                                value = attr.resolve("/Resources");
                                PDFDict resources = null;
                                if (value instanceof PDFDict)
                                    resources = (PDFDict) value;
                                csi.drawFormContent(ps2, resources, matrix, bbox, false, false,
                                        null, false, false, false, null, null);
                            } else if (value instanceof Vector) {
                                // For a Vector appearance, only /Highlight, /Underline, /Squiggly
                                // and /StrikeOut are drawn, and only when a border with positive
                                // width exists.
                                boolean trueHighlight = subType.equals("/Highlight");
                                boolean trueUnderline = subType.equals("/Underline")
                                        || subType.equals("/Squiggly");
                                boolean isEnabled = subType.equals("/StrikeOut");
                                // Highlights fill with the border color, while underline, squiggly
                                // and strikeout stroke with it.
                                boolean doUse = trueHighlight || trueUnderline || isEnabled;

                                // Highlights and underlines are drawn in the border color.

                                if (doUse && border != null && border.width > 0) {
                                    FixedColor col;

                                    // Set up the colors here
                                    if (trueHighlight) {
                                        // When the color space type is not 2, it is replaced with
                                        // a new ColorMapping and any pattern is cleared before the
                                        // renderer is updated, so the RGB color below applies.
                                        if (csi.graphicsState.fillColorSpace.getType() != 2) {
                                            csi.graphicsState.fillPattern = null;
                                            csi.graphicsState.fillColorSpace = new ColorMapping();
                                            csi.renderer.updateFillColor(csi.graphicsState);
                                        }
                                    } else if (csi.graphicsState.strokeColorSpace.getType() != 2) {
                                        csi.graphicsState.strokePattern = null;
                                        csi.graphicsState.strokeColorSpace = new ColorMapping();
                                        csi.renderer.updateStrokeColor(csi.graphicsState);
                                    }
                                    // The border's red, green and blue are converted to
                                    // fixed-point values for the three color channels.
                                    col = new FixedColor();
                                    col.values[0] = FixedColor
                                            .toFixed(border.red);
                                    col.values[1] = FixedColor
                                            .toFixed(border.green);
                                    col.values[2] = FixedColor
                                            .toFixed(border.blue);

                                    // When fill alpha is exactly 1.0, blend mode 1 is set before
                                    // highlight fills.
                                    if (trueHighlight) {
                                        csi.graphicsState.setFillColor(col);
                                        if (csi.graphicsState.fillAlpha == 1.0)
                                            csi.graphicsState.blendMode = 1;
                                    } else
                                        csi.graphicsState.setStrokeColor(col);

                                    // Go through the list and draw lines for each entry.
                                    Vector lineList = (Vector) value;
                                    // Each entry is a Rect3 in hundredths; dividing by 100 gives
                                    // user-space values, which are then mapped through base and
                                    // inverse matrices like the annotation corners.
                                    int listSize = lineList.size();
                                    for (int a2 = 0; a2 < listSize; a2++) {
                                        csi.graphicsState.resetPath();
                                        Rect3 lineInfo = (Rect3) lineList.elementAt(a2);
                                        // For example, a stored left of 7250 gives a user x of
                                        // 72.5.
                                        float lineLeft = lineInfo.left / 100f;
                                        float lineTop = lineInfo.top / 100f;
                                        float lineRight = lineInfo.right / 100f;
                                        float lineBottom = lineInfo.bottom / 100f;

                                        currX = (baseMatrix[0] * lineLeft + baseMatrix[2]
                                                * lineTop + baseMatrix[4]);
                                        currY = (baseMatrix[1] * lineLeft + baseMatrix[3]
                                                * lineTop + baseMatrix[5]);
                                        rawX = (boundMatrix[0] * currX + boundMatrix[2] * currY + boundMatrix[4]);
                                        rawY = (boundMatrix[1] * currX + boundMatrix[3] * currY + boundMatrix[5]);

                                        currX = (baseMatrix[0] * lineRight + baseMatrix[2]
                                                * lineBottom + baseMatrix[4]);
                                        currY = (baseMatrix[1] * lineRight + baseMatrix[3]
                                                * lineBottom + baseMatrix[5]);
                                        userLeft = (boundMatrix[0] * currX + boundMatrix[2] * currY + boundMatrix[4]);
                                        userTop = (boundMatrix[1] * currX + boundMatrix[3] * currY + boundMatrix[5]);

                                        // The two mapped corners are sorted so drawing below
                                        // always runs from the minimum to the maximum on each
                                        // axis.
                                        float maxX, minX, maxY, minY;
                                        if (rawX > userLeft) {
                                            maxX = rawX;
                                            minX = userLeft;
                                        } else {
                                            maxX = userLeft;
                                            minX = rawX;
                                        }
                                        if (rawY > userTop) {
                                            minY = userTop;
                                            maxY = rawY;
                                        } else {
                                            minY = rawY;
                                            maxY = userTop;
                                        }

                                        if (trueHighlight) {
                                            // The corner radius is a quarter of the line height;
                                            // for example, minY 0 and maxY 20 give radius 5, with
                                            // the straight edge running from minX+5 to maxX-5.
                                            float radius = (maxY - minY) / 4;

                                            float capLeft = minX + radius;
                                            float capRight = maxX - radius;

                                            // Trace a capsule with filleted edges
                                            csi.graphicsState.moveTo(capLeft, maxY);
                                            // Goes along the top edge, then a curve whose control
                                            // points sit at capRight plus the radius, bulging out
                                            // to maxX.
                                            csi.graphicsState.lineTo(capRight, maxY);
                                            float curveX = capRight + radius;
                                            float curveTop = maxY - radius;
                                            float curveBottom = minY + radius;
                                            csi.graphicsState.curveTo(curveX, curveTop,
                                                    curveX, curveBottom,
                                                    capRight, minY);
                                            csi.graphicsState.lineTo(minX, minY);

                                            // The left curve mirrors the right one, with control
                                            // points at capLeft minus the radius, closing back at
                                            // the start.
                                            float leftCurveX = capLeft - radius;
                                            csi.graphicsState.curveTo(leftCurveX, curveBottom,
                                                    leftCurveX, curveTop,
                                                    capLeft, maxY);

                                            // Each rectangle is filled separately because the path
                                            // is reset at the top of the loop.
                                            csi.graphicsState.closePath();
                                            csi.renderer.fill(csi.graphicsState, false);
                                        } else {
                                            // Strikeout lines sit 43% of the height above minY,
                                            // and underline and squiggly lines sit 13% above it;
                                            // for example, minY 100 and maxY 120 give 108.6 for
                                            // strikeout and 102.6 for underline.
                                            float lineY = Math.abs(minY - maxY)
                                                    * (isEnabled ? 43.0f : 13.0f) / 100f + minY;

                                            csi.graphicsState.moveTo(minX, lineY);
                                            csi.graphicsState.lineTo(maxX, lineY);
                                            // Render the line
                                            csi.renderer.stroke(csi.graphicsState);
                                        }
                                    }
                                }
                            }
                            // For links with a valid border color and nonzero border width,
                            // draw a box along the borders of the link.
                            if (subType.equals("/Link")) {
                                // Links are skipped at the top of the loop, so this border branch
                                // does not draw for any annotation reached here.
                                if (border != null && border.width > 0) {
                                    FixedColor col;
                                    float scale;

                                    // Set up the colors here
                                    if (csi.graphicsState.strokeColorSpace.getType() != 2) {
                                        csi.graphicsState.strokePattern = null;
                                        csi.graphicsState.strokeColorSpace = new ColorMapping();
                                        csi.renderer.updateStrokeColor(csi.graphicsState);
                                    }

                                    // Get the line width and find out what style it should be drawn in
                                    col = new FixedColor();
                                    // The border color is applied as the stroke color after the
                                    // stroke color space is made a ColorMapping.
                                    col.values[0] = FixedColor
                                            .toFixed(border.red);
                                    col.values[1] = FixedColor
                                            .toFixed(border.green);
                                    col.values[2] = FixedColor
                                            .toFixed(border.blue);
                                    csi.graphicsState.setStrokeColor(col);
                                    // Line size may be affected by current scaling matrix.
                                    currX = (baseMatrix[0] + baseMatrix[2])
                                            * boundMatrix[0]
                                            + (baseMatrix[1] + baseMatrix[3])
                                            * boundMatrix[2];
                                    currY = (baseMatrix[0] + baseMatrix[2])
                                            * boundMatrix[1]
                                            + (baseMatrix[1] + baseMatrix[3])
                                            * boundMatrix[3];
                                    // The vector (1,1) is mapped through the linear parts of both
                                    // matrices, and its length is divided by the square root of 2.
                                    // For example, identity gives 1, and a uniform scale of 2
                                    // gives (2,2) and scale 2.
                                    scale = (float) Math.sqrt(0.5 * (currX * currX + currY * currY));
                                    // Border width and dash lengths are multiplied by the same
                                    // scale and by 100.
                                    csi.graphicsState.lineWidth = (float) (border.width * scale * 100.0);
                                    double dashPattern[] = border.dashes;
                                    // Dashes are applied only when the style is 2 and the dash
                                    // array is non-empty; otherwise the current dash setting is
                                    // kept.
                                    if (border.style == 2 && dashPattern.length > 0) { // dashed border
                                        float newPattern[] = new float[dashPattern.length];
                                        for (int a2 = 0; a2 < dashPattern.length; a2++)
                                            newPattern[a2] = (float) (dashPattern[a2] * scale * 100.0);
                                        csi.graphicsState.setDash(newPattern, 0);
                                    }

                                    // Draw box
                                    csi.graphicsState.resetPath();
                                    // The bottom edge is always drawn; style 5 stops there, and
                                    // any other style closes the full rectangle.
                                    csi.graphicsState.moveTo(boundLeft, boundBottom);
                                    csi.graphicsState.lineTo(boundRight, boundBottom);

                                    if (border.style != 5) // not an underline border
                                    {
                                        csi.graphicsState.lineTo(boundRight, boundTop);
                                        csi.graphicsState.lineTo(boundLeft, boundTop);
                                        csi.graphicsState.closePath();
                                    }

                                    // Render the line
                                    csi.renderer.stroke(csi.graphicsState);
                                }
                            }

                            // Marking is switched off after flushing, so later drawing is not
                            // recorded under this annotation's id.
                            renderer2 = (PdfDrawRecorder) csi.renderer;
                            if (AnnotationManager.isEnabled()) {
                                renderer2.flushPending();
                                renderer2.markMode = 0;
                            }
                        }
                    }

                    // The page is ended here, inside the annotation branch, after every annotation
                    // has been drawn.
                    renderer.endPage();
                }
            }
            // Pops every saved state back to the root, so state left open by the content stream or
            // annotations does not leak to the next render.
            while (csi.graphicsState.parent != null)
                csi.restoreState();
            // Output is flushed only outside a form context.
            if (!csi.inFormContext)
                csi.renderer.flush();
        }

        return;
    }
}
