/*
 * Writes an incremental update for an open PDF that carries its annotation, form-field, XFA and
 * document-info edits, ending with a fresh cross-reference section and startxref. write() visits
 * each page with pending changes, writes the changed annotations with their dependent objects, and
 * rewrites the page dictionary and /Annots array when they changed. It then writes the form
 * fields, XFA datasets, the AcroForm or catalog, and the Info dictionary. After sorting the
 * entries it emits a classic table, an xref stream or both. Every xref entry takes the offset
 * docModel length plus pdfWriter.offset just before the object's bytes go out. New object numbers
 * come from the xref size plus xrefEntries.numNewObjects. updateXref() must run after write() to
 * copy those entries into the in-memory table.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.Deflater;

/**
 * Keeps the state of one save in fields, so that write() and the helpers it calls share the same
 * writer and entry list.
 */
public final class AnnotObjWriter
{
    private String readerInfo;
    private PdfDocument3 document;
    private PdfDocument4 docModel;
    private com.tf.thinkdroid.pdf.annotation.AnnotationManager annotationStore;
    private PdfWriter pdfWriter;
    /**
     * Collects one entry per object written during a save. It is package-visible and read inside
     * the anonymous helpers to number new objects, and updateXref() sets it to null.
     */
    ObjWriter$XRefEntryList xrefEntries;
    /**
     * The offset that the final startxref points at, which is the table, the stream or the hybrid
     * trailer section. updateXref() stores it as the resolver's startXref.
     */
    private int xrefStart;
    
    public AnnotObjWriter(PdfDocument3 pdfDocument, String version)
    {
        // Caches the annotation manager and the parsed document model, so write() can reach both
        // without going back through the PdfDocument3.
        document = pdfDocument;
        readerInfo = null;
        annotationStore = pdfDocument.annotationManager;
        docModel = pdfDocument.document;
    }
    
    /**
     * Saves the edits as an incremental update. Every xref offset is computed as the existing file
     * length plus the bytes buffered so far, so new objects are addressed as if they follow the
     * document's current bytes. Any exception is passed on to the caller, and the target file is
     * deleted unless the whole sequence completed.
     */
    public final void write(File file, boolean keepDocument)
    {
        // Declared final so the anonymous PageProvider can allocate object numbers from the same
        // resolver.
        final ObjectResolver resolver = docModel.xref;
        FileOutputStream outputStream = null;
        boolean written = false;
        try
        {
            pdfWriter = new PdfWriter(this);
            List<com.tf.thinkdroid.pdf.annotation.FormField> formFields = new ArrayList<>();
            Vector annotRefs = new Vector();
            // Starts from the current xref size, the base to which numNewObjects is added whenever
            // a fresh object number is needed.
            xrefEntries = new ObjWriter$XRefEntryList(this, resolver.getXrefInfo().size);
            int pageCount = docModel.catalog.pageList.size();
            for(int pageIndex = 1; pageIndex <= pageCount; pageIndex++)
            {
                // Pages whose annotations were not touched keep their existing objects, and
                // nothing is written for them.
                if(!annotationStore.hasPendingChanges(pageIndex))
                    continue;
                // Filled by writeAnnotation with the refs written on this page, so it is emptied
                // before each page.
                annotRefs.removeAllElements();
                Vector<com.tf.thinkdroid.pdf.annotation.Annotation2> annotations = annotationStore.getAnnotations(pageIndex, false);
                int annotCount = annotations.size();
                // Counts annotations not marked removed. This decides between dropping /Annots,
                // rewriting the array, or leaving it as is.
                int visibleCount = 0;
                for(int i = 0; i < annotCount; i++)
                {
                    com.tf.thinkdroid.pdf.annotation.Annotation2 annotation = annotations.elementAt(i);
                    if(annotation.isRemoved())
                        continue;
                    visibleCount++;
                    // Widgets are always rewritten because their field values may have changed.
                    // Other annotations are written when they have no object reference yet, which
                    // means they are new, or when they were changed in the viewer (under their number).
                    if(annotation.isWidget())
                    {
                        writeAnnotation(annotation, annotRefs, resolver, xrefEntries);
                        if(annotation instanceof com.tf.thinkdroid.pdf.annotation.WidgetAnnotation)
                        {
                            formFields.add(((com.tf.thinkdroid.pdf.annotation.WidgetAnnotation)annotation).formField);
                        }
                    } else if(annotation.getObjectRef() == null || annotation.isModified())
                        writeAnnotation(annotation, annotRefs, resolver, xrefEntries);
                }
                PdfPage page = docModel.catalog.getPage(pageIndex);
                // With no visible annotations left, the page dictionary is rewritten without
                // /Annots, and no array object is written.
                if(visibleCount == 0)
                {
                    writePageObject(page, null, xrefEntries);
                    // When the document stays open, the in-memory page is kept matching what was
                    // written, so a later save compares against the new state.
                    if(keepDocument)
                        page.annots = null;
                } else
                if(isAnnotArrayChanged(page, annotations, visibleCount))
                {
                    // isAnnotArrayChanged has just reported a difference. All visible annotations
                    // already hold refs here, because the loop above assigned refs to the new
                    // ones.
                    PdfRef annotsRef;
                    // An existing indirect /Annots array keeps its object number, so only the
                    // array object is replaced and the page dictionary is left untouched.
                    if(page.annots instanceof PdfRef)
                    {
                        annotsRef = (PdfRef)page.annots;
                    } else
                    {
                        // A direct or missing /Annots has no object of its own, so a new number is
                        // allocated and the page is rewritten to point at it.
                        annotsRef = resolver.newRef(resolver.getXrefInfo().size + xrefEntries.numNewObjects);
                        writePageObject(page, annotsRef, xrefEntries);
                        if(keepDocument)
                            page.annots = annotsRef;
                    }
                    writeAnnotsArray(annotsRef, annotations, xrefEntries);
                }
            }

            com.tf.thinkdroid.pdf.annotation.AcroForm acroForm = document.acroForm;
            if(acroForm != null)
            {
                // The filter runs for each field during iteration and gives any field without an
                // object ref the next free number before that field is serialized.
                for(com.tf.thinkdroid.pdf.annotation.FormField formField : acroForm.iterateFields(new com.tf.thinkdroid.pdf.annotation.FieldFilter() {
                    @Override
                    public final boolean accept(com.tf.thinkdroid.pdf.annotation.FormField field)
                    {
                        if(field.objectRef == null)
                            field.objectRef = docModel.xref.newRef(docModel.xref.getXrefInfo().size + xrefEntries.numNewObjects);
                        return true;
                    }
                }))
                {
                    PdfRef fieldRef = formField.objectRef;
                    // The entry is added before the bytes are written, so its offset marks the
                    // start of this field's object.
                    xrefEntries.addEntry(new XrefEntry(2, fieldRef.objectNumber, fieldRef.generation, (int)docModel.getLength() + pdfWriter.offset));
                    pdfWriter.writeBytes(formField.serialize());
                    formFields.add(formField);
                }

                // Hands out the next free object number on demand. Here it supplies a ref for a
                // datasets stream that has none yet.
                PageProvider refProvider = new PageProvider() {
                    @Override
                    public final PdfRef getPage()
                    {
                        return resolver.newRef(resolver.getXrefInfo().size + xrefEntries.numNewObjects);
                    }
                };
                // Cleared first, so it only holds a ref when a new datasets object number is
                // allocated below.
                acroForm.pageInfo = null;
                PdfRef datasetsRef;
                if(acroForm.xfaData != null)
                {
                    // Reuses the datasets stream's own indirect ref when it has one. Otherwise a
                    // new ref is allocated and recorded in acroForm.pageInfo.
                    com.tf.thinkdroid.pdf.annotation.XfaEntry datasets = acroForm.xfaData.getStream("datasets");
                    if(datasets == null)
                        datasetsRef = null;
                    else
                        datasetsRef = datasets.indirect == null ? null : new PdfRef(datasets.indirect.objectNumber, datasets.indirect.generation);
                    if(datasetsRef == null)
                    {
                        datasetsRef = refProvider.getPage();
                        acroForm.pageInfo = datasetsRef;
                    }
                } else
                {
                    datasetsRef = null;
                }
                // XFA data is only built when there is a datasets target and at least one form
                // field, taken from widgets or the AcroForm, to describe.
                if(datasetsRef != null && formFields.size() > 0)
                {
                    byte[] xfaBytes = acroForm.buildXfaData(datasetsRef, formFields);
                    if(xfaBytes != null)
                    {
                        // The datasets object is written only when isXfaValid() is false. When it
                        // is true, only the AcroForm or catalog rewrite below takes place.
                        if(!acroForm.isXfaValid())
                        {
                            xrefEntries.addEntry(new XrefEntry(2, datasetsRef.objectNumber, datasetsRef.generation, (int)docModel.getLength() + pdfWriter.offset));
                            pdfWriter.writeBytes(xfaBytes);
                        }
                        // rewriteAcroForm already requires !hasXfaData(), so the later else-if
                        // test on hasXfaData() is always true when it is reached.
                        boolean rewriteAcroForm = acroForm.hasXfa() && !acroForm.hasXfaData() && (acroForm.xfaData.dirty || acroForm.isXfaValid());
                        if(rewriteAcroForm)
                            if(acroForm.hasAcroFormRef())
                            {
                                // The AcroForm is its own indirect object, so it is rewritten
                                // under its existing number with the updated resources dictionary.
                                PdfRef acroFormRef = acroForm.acroFormRef;
                                xrefEntries.addEntry(new XrefEntry(2, acroFormRef.objectNumber, acroFormRef.generation, (int)docModel.getLength() + pdfWriter.offset));
                                PdfWriter writer = pdfWriter;
                                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                                DataOutputStream dataStream = new DataOutputStream(byteStream);
                                // /XFA is removed when isXfaValid() is true and normalized
                                // otherwise. This runs before the dictionary is serialized.
                                if(acroForm.isXfaValid())
                                    acroForm.resources.remove("/XFA");
                                else
                                    acroForm.normalizeXfa();
                                com.tf.thinkdroid.pdf.annotation.IndirectObject indirectObject = new com.tf.thinkdroid.pdf.annotation.IndirectObject(acroForm.acroFormRef);
                                indirectObject.writeObject(dataStream, acroForm.acroFormXref, acroForm.resources);
                                dataStream.flush();
                                writer.writeBytes(byteStream.toByteArray());
                            } else
                            if(!acroForm.hasXfaData())
                            {
                                // Without an indirect AcroForm the form dictionary sits inside the
                                // catalog, so the whole root object is rewritten under the root
                                // ref.
                                PdfRef rootRef = resolver.root;
                                xrefEntries.addEntry(new XrefEntry(2, rootRef.objectNumber, rootRef.generation, (int)docModel.getLength() + pdfWriter.offset));
                                PdfWriter writer = pdfWriter;
                                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                                DataOutputStream dataStream = new DataOutputStream(byteStream);
                                com.tf.thinkdroid.pdf.annotation.DictionaryObject catalogDict = (com.tf.thinkdroid.pdf.annotation.DictionaryObject)com.tf.thinkdroid.pdf.annotation.PdfObject.create((PDFDict)acroForm.dict.xref.resolve(rootRef));
                                if(acroForm.isXfaValid())
                                    acroForm.resources.remove("/XFA");
                                else
                                    acroForm.normalizeXfa();
                                // Replaces the catalog's /AcroForm with the edited resources, so
                                // the rewritten root carries the form inline.
                                catalogDict.put("/AcroForm", acroForm.resources);
                                com.tf.thinkdroid.pdf.annotation.PdfStringWriter stringWriter = new com.tf.thinkdroid.pdf.annotation.PdfStringWriter(acroForm.dict.xref, rootRef.objectNumber, rootRef.generation);
                                com.tf.thinkdroid.pdf.annotation.IndirectObject indirectObject = new com.tf.thinkdroid.pdf.annotation.IndirectObject(rootRef);
                                indirectObject.writeObject(dataStream, stringWriter, catalogDict);
                                dataStream.flush();
                                writer.writeBytes(byteStream.toByteArray());
                            }
                    }
                }
            }
            // Only an indirect Info dictionary is rewritten. A direct or absent one leaves infoRef
            // null, and the trailers then omit /Info.
            Object info = resolver.getInfoRef();
            PdfRef infoRef;
            if(info instanceof PdfRef)
            {
                infoRef = (PdfRef)info;
                // Reuses the Info object's number, so the new dictionary takes the place of the
                // old one in the update.
                xrefEntries.addEntry(new XrefEntry(2, infoRef.objectNumber, infoRef.generation, (int)docModel.getLength() + pdfWriter.offset));
                pdfWriter.writeNumber(infoRef.objectNumber);
                pdfWriter.writeByte(32);
                pdfWriter.writeNumber(infoRef.generation);
                pdfWriter.writeString(" obj\n<<");
                // Each key copies the document's current value. writeInfoEntry skips keys whose
                // value is missing or empty.
                writeInfoEntry("Producer", infoRef, true);
                writeInfoEntry("Keywords", infoRef, true);
                writeInfoEntry("Subject", infoRef, true);
                writeInfoEntry("Author", infoRef, true);
                writeInfoEntry("Title", infoRef, true);
                writeInfoEntry("Creator", infoRef, true);
                writeInfoEntry("CreationDate", infoRef, false);
                if(readerInfo != null)
                    writeInfoEntry("RepliGoReaderInfo", "RepliGo Reader " + readerInfo, false);
                pdfWriter.writeString("/ModDate");
                // Stamped with the save time, formatted with Locale.US so the date text does not
                // depend on the device locale.
                String modDate = com.tf.thinkdroid.pdf.annotation.PdfTextUtil.formatPdfDate(System.currentTimeMillis(), Locale.US);
                // In an encrypted file the date is encrypted with the Info object's number and
                // generation and written as a literal string.
                if(docModel.xref.encrypted)
                {
                    pdfWriter.writeByte(40);
                    pdfWriter.writeBytes(docModel.xref.encryptString(modDate, infoRef.objectNumber, infoRef.generation));
                    pdfWriter.writeByte(41);
                } else
                {
                    pdfWriter.writeString(com.tf.thinkdroid.pdf.annotation.PdfTextUtil.encodeTextString(modDate, null, false));
                }
                pdfWriter.writeString(">>\n");
                pdfWriter.writeString("endobj\n");
            } else
            {
                infoRef = null;
            }
            // Entries were added in write order. computeXrefSections groups the sorted list into
            // runs of consecutive object numbers.
            sortXrefEntries(xrefEntries);
            // Every offset in the trailer section is this length plus the bytes buffered so far.
            int fileLength = (int)docModel.getLength();
            if(resolver.isHybrid())
            {
                // Hybrid file: an xref stream, a classic table, and a trailer pointing at the stream via /XRefStm.
                int xrefStreamOffset = fileLength + pdfWriter.offset;
                // The stream goes first, and its offset is saved for /XRefStm. writeXrefStream
                // also adds the stream's own entry, so the classic table written next lists it
                // too.
                writeXrefStream(resolver, infoRef, xrefStreamOffset, xrefEntries);
                xrefStart = fileLength + pdfWriter.offset;
                writeXrefTable(resolver, infoRef, xrefEntries);
                // This startxref points at the classic table. The empty section and trailer after
                // it carry /Prev to that table and /XRefStm to the stream, and the final startxref
                // points at this trailer.
                writeStartXref(xrefStart);
                int trailerOffset = fileLength + pdfWriter.offset;
                int tableOffset = xrefStart;
                xrefStart = trailerOffset;
                PdfWriter writer = pdfWriter;
                writer.writeString("xref\n");
                writer.writeString("0 0\n");
                writer.writeString("trailer\n");
                writer.writeString("<<");
                // The /Prev here is the classic table just written, which chains the new trailer
                // to the table rather than to the file's older xref.
                writeTrailer(resolver, infoRef, docModel.filePath, tableOffset);
                writer.writeString("/XRefStm ");
                writer.writeNumber(xrefStreamOffset);
                writer.writeString(">>\n");
            } else
            if(resolver.isXrefStream())
            {
                // Files that use an xref stream get only a new stream, and startxref points at the
                // stream object.
                xrefStart = fileLength + pdfWriter.offset;
                writeXrefStream(resolver, infoRef, xrefStart, xrefEntries);
            } else
            {
                // Files with a classic table get only a new table and trailer.
                xrefStart = fileLength + pdfWriter.offset;
                writeXrefTable(resolver, infoRef, xrefEntries);
            }
            writeStartXref(xrefStart);
            // The file is opened without append, so it receives exactly the buffered bytes and
            // nothing else.
            outputStream = new FileOutputStream(file);
            PdfWriter writer = pdfWriter;
            // Closing the writer's output flushes everything into the byte buffer before the
            // buffer is copied to the file.
            writer.out.flush();
            writer.out.close();
            writer.buffer.flush();
            writer.buffer.close();
            outputStream.write(writer.buffer.toByteArray());
            outputStream.flush();
            // Forces the bytes to storage before the save counts as successful.
            outputStream.getFD().sync();
            // When the document is being closed, the static icon and font caches built while
            // writing are released.
            if (!keepDocument) {
                com.tf.thinkdroid.pdf.annotation.NoteAnnotation.clearCachedIcons();
                com.tf.thinkdroid.pdf.annotation.CachedFont.clearCache();
            }
            written = true;
        } catch (Exception ex) {
            // Checked and unchecked failures alike leave as a RuntimeException. The finally block
            // then deletes the target, because written is still false.
            throw new RuntimeException(ex);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable t) {
                	/* ignore */
                }
            }
            // an incompletely written file is removed
            if (!written)
                file.delete();
        }
    }
    
    /**
     * Applies the entries from the last write() to the resolver's table, so the open document
     * resolves objects at their new offsets. A second call without another write() meets a null
     * xrefEntries.
     */
    public final void updateXref()
    {
        ObjectResolver resolver = docModel.xref;
        resolver.startXref = xrefStart;
        int entryCount = xrefEntries.size();
        for(int i = 0; i < entryCount; i++)
        {
            XrefEntry entry = (XrefEntry)xrefEntries.elementAt(i);
            int objectNumber = entry.objectNumber;
            int generation = entry.generation;
            int offset = entry.offset;
            // Grows the table with 100 spare slots beyond the needed index. For example, object
            // 250 with capacity 200 asks for 350.
            if(objectNumber >= resolver.xrefTable.capacity)
                resolver.xrefTable.ensureCapacity(objectNumber + 100);
            // Flag 1 marks each written object as present at the new offset.
            resolver.xrefTable.flags[objectNumber] = 1;
            resolver.xrefTable.generations[objectNumber] = (short)generation;
            resolver.xrefTable.offsets[objectNumber] = offset;
        }

        // Dropped after use, so the next save starts with a fresh list from write().
        xrefEntries.clear();
        xrefEntries = null;
    }

    /**
     * Writes the trailer keys shared by the classic trailer and the xref stream dictionary. The
     * caller writes the surrounding << and >>.
     */
    private void writeTrailer(ObjectResolver resolver, PdfRef infoRef, String filePath, int prevOffset)
        throws IOException
    {
        pdfWriter.writeString("/Size ");
        // /Size is the old size plus the objects added in this update. For example, 120 plus 5
        // gives 125.
        pdfWriter.writeNumber(resolver.getSize() + xrefEntries.numNewObjects);
        pdfWriter.writeString("/Prev ");
        pdfWriter.writeNumber(prevOffset);
        pdfWriter.writeString("/Root ");
        pdfWriter.writeString(resolver.root.toString());
        if(infoRef != null)
        {
            pdfWriter.writeString("/Info ");
            pdfWriter.writeString(infoRef.toString());
        }
        if(resolver.encrypted)
        {
        	// /Encrypt is carried over only when it is an indirect reference. A direct encryption
        	// dictionary is not written here.
        	Object encrypt = resolver.trailer.get("/Encrypt");
        	if (encrypt != null && encrypt instanceof PdfRef)
        	{
        		PdfRef encryptRef = (PdfRef)encrypt;
        		pdfWriter.writeString("/Encrypt " + encryptRef);
        	}
        }
        // /ID keeps the first original identifier as hex and pairs it with a newly generated
        // second one. Without an /ID array whose first item is a string, no /ID is written.
        Object ids = resolver.trailer.resolve("/ID");
        if(ids instanceof PdfArray)
        {
            Object firstId = ((PdfArray)ids).get(0);
            if(firstId instanceof PdfString)
            {
                pdfWriter.writeString("/ID[");
                pdfWriter.writeString("<");
                pdfWriter.writeString(toHex(((PdfString)firstId).value));
                pdfWriter.writeString(">");
                pdfWriter.writeString("<");
                // The length passed in is the file length before this update, and generateFileId
                // also mixes in the current time, so each save gets a different second ID.
                pdfWriter.writeString(generateFileId(filePath, (int)docModel.getLength()));
                pdfWriter.writeString(">");
                pdfWriter.writeString("]");
            }
        }
    }

    /**
     * Writes one Info key. For a PdfRef source the value is looked up in the document, while a
     * String source is used as the value itself.
     */
    private void writeInfoEntry(String key, Object source, boolean textString)
        throws IOException
    {
        PdfRef ref;
        String value;
        // A PdfRef source is the Info object's ref, which is used both for the lookup and as the
        // encryption key material.
        if(source instanceof PdfRef)
        {
            ref = (PdfRef)source;
            Object infoObject = document.getInfoValue(key);
            if(infoObject instanceof String)
            {
                value = (String)infoObject;
            } else
            if(infoObject instanceof PdfRef)
            {
                // An indirect value is written as a reference, " n g R" after the key name.
                pdfWriter.writeString("/" + key + " " + ((PdfRef)infoObject).toString());
                return;
            } else
            {
                value = null;
            }
        } else
        if(source instanceof String)
        {
            // A literal value has no object ref, so it is never encrypted, even in an encrypted
            // file.
            value = (String)source;
            ref = null;
        } else
        {
            ref = null;
            value = null;
        }
        // Null or empty values write nothing, not even the key.
        if(value != null && value.length() > 0)
        {
            pdfWriter.writeString("/");
            pdfWriter.writeString(key);
            // Bytes 40 and 41 are the parentheses of a PDF literal string around the encrypted
            // bytes.
            if(docModel.xref.encrypted && ref != null)
            {
                pdfWriter.writeByte(40);
                pdfWriter.writeBytes(docModel.xref.encryptString(value, ref.objectNumber, ref.generation));
                pdfWriter.writeByte(41);
            } else
            {
                // The textString flag is passed through to the encoder. CreationDate is the only
                // shown key written with false.
                pdfWriter.writeString(com.tf.thinkdroid.pdf.annotation.PdfTextUtil.encodeTextString(value, null, textString));
            }
        }
    }
    
    /**
     * Writes a classic xref section as one subsection per run of consecutive object numbers, then
     * a trailer whose /Prev is the resolver's previous startXref.
     */
    private void writeXrefTable(ObjectResolver resolver, PdfRef infoRef, ObjWriter$XRefEntryList entries)
        throws IOException
    {
    	PdfWriter writer = pdfWriter;
    	writer.writeString("xref\n");
        // Holds the start index of each run, then a terminator equal to the entry count, which
        // ends the loop below.
        int[] sections = computeXrefSections(entries);
        int entryCount = entries.size();
        int section = 0;
        while(sections[section] < entryCount)
        {
            int start = sections[section];
            section++;
            int end = sections[section];
            StringBuffer line = new StringBuffer();
            XrefEntry entry = (XrefEntry)entries.elementAt(start);
            writer.writeNumber(entry.objectNumber);
            writer.writeByte(32);
            // Each subsection header gives the first object number and how many rows follow.
            writer.writeNumber(end - start);
            writer.writeString("\n");
            for(int i = start; i < end; i++)
            {
                entry = (XrefEntry)entries.elementAt(i);
                line.setLength(0);
                // Builds a fixed 20-byte row. For offset 1234 and generation 0, ten zeros are cut
                // to six and "1234" is appended, giving "0000001234 00000 n\r\n".
                line.append("0000000000");
                String offset = Integer.toString(entry.offset);
                line.setLength(10 - offset.length());
                line.append(offset);
                line.append(' ');
                line.append("00000");
                String generation = Integer.toString(entry.generation);
                line.setLength(16 - generation.length());
                line.append(generation);
                // Every row is an in-use "n" entry, and the table never contains free entries.
                line.append(" n\r\n");
                writer.writeString(line.toString());
            }

        }

        writer.writeString("trailer\n");
        writer.writeString("<<");
        writeTrailer(resolver, infoRef, docModel.filePath, resolver.startXref);
        writer.writeString(">>\n");
    }
    
    /**
     * Writes the update as a compressed xref stream object. The stream gets the next free object
     * number and an entry for itself at the given offset.
     */
    private void writeXrefStream(ObjectResolver resolver, PdfRef infoRef, int offset, ObjWriter$XRefEntryList entries)
        throws IOException
    {
        int objectNumber = resolver.getXrefInfo().size + entries.numNewObjects;
        PdfRef streamRef = resolver.newRef(objectNumber);
        short generation = streamRef.generation;
        // Added before the rows are built, so the stream lists itself among the entries it
        // encodes.
        entries.addEntry(new XrefEntry(2, objectNumber, generation, offset));
        pdfWriter.writeNumber(objectNumber);
        pdfWriter.writeByte(32);
        pdfWriter.writeNumber(generation);
        pdfWriter.writeString(" obj\n");
        int[] widths = new int[2];
        // The offset width is sized from the current end plus a 10000-byte margin. For example,
        // 50000 plus 2000 buffered plus 10000 gives 62000, which is under 0x800000, so 3 bytes.
        int maxOffset = (int)docModel.getLength() + pdfWriter.offset + 10000;
        if(maxOffset < 128)
            widths[0] = 1;
        else
        if(maxOffset < 32768)
            widths[0] = 2;
        else
        if(maxOffset < 0x800000)
            widths[0] = 3;
        else
            widths[0] = 4;
        entries.elementAt(0);
        int entryCount = entries.size();
        int maxGeneration = 0;
        for(int i = 0; i < entryCount; i++)
        {
            XrefEntry entry = (XrefEntry)entries.elementAt(i);
            if(maxGeneration < entry.generation)
                maxGeneration = entry.generation;
        }

        // The generation width depends on the largest generation present, and most files need 1
        // byte.
        if(maxGeneration < 128)
            widths[1] = 1;
        else
        if(maxGeneration < 32767)
            widths[1] = 2;
        else
            widths[1] = 3;
        int[] sections = computeXrefSections(entries);
        // Each row is a 1-byte type followed by the offset and generation fields. With widths 3
        // and 1, a row is 5 bytes.
        int rowSize = widths[0] + 1 + widths[1];
        int rowCount = entries.size();
        byte[] data = new byte[rowCount * rowSize];
        int section = 0;
        int sectionPos = 0;
        while(sections[section] < rowCount) 
        {
            int start = sections[section];
            int end = sections[++section];
            // Rows go out in entry order with no gaps, because sectionPos advances by each
            // section's row count times rowSize.
            int pos = sectionPos;
            for(int i = start; i < end; i++)
            {
                XrefEntry entry = (XrefEntry)entries.elementAt(i);
                int next = pos + 1;
                // Type 1 marks an object in use at a byte offset.
                data[pos] = 1;
                int value = entry.offset;
                // Big-endian bytes from the most significant down. Offset 0x012345 at width 3
                // gives 01 23 45.
                for(int shift = (widths[0] - 1) * 8; shift >= 0; shift -= 8)
                    data[next++] = (byte)(value >> shift & 0xff);

                value = entry.generation;
                for(int shift = (widths[1] - 1) * 8; shift >= 0; shift -= 8)
                    data[next++] = (byte)(value >> shift & 0xff);

                pos = next;
            }

            sectionPos += (end - start) * rowSize;
        }
        // The rows are compressed with zlib, which matches the /Filter/FlateDecode written in the
        // dictionary.
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(data.length);
        byte[] chunk = new byte[1024];
        // Drains the compressor in 1 KB chunks until finished() reports that all input has been
        // emitted.
        while(!deflater.finished()) 
            byteStream.write(chunk, 0, deflater.deflate(chunk));
        byteStream.close();
        deflater.end();
        byte[] compressed = byteStream.toByteArray();
        pdfWriter.writeString("<<");
        writeXrefStreamDict(entries, sections, widths, compressed.length);
        // The stream dictionary also carries the trailer keys, with /Prev set to the resolver's
        // previous startXref.
        writeTrailer(resolver, infoRef, docModel.filePath, resolver.startXref);
        pdfWriter.writeString(">>\n");
        pdfWriter.writeString("stream\n");
        pdfWriter.writeBytes(compressed);
        pdfWriter.writeString("\n");
        pdfWriter.writeString("endstream\n");
        pdfWriter.writeString("endobj\n");
    }

    // Returns the start index of each run of consecutive object numbers, followed by the entry count.
    private static int[] computeXrefSections(ObjWriter$XRefEntryList entries)
    {
        int entryCount = entries.size();
        int[] sections = new int[entryCount + 1];
        // Needs at least one entry. Entries must be sorted, because gaps are found by comparing
        // each number with the one before it.
        int expected = ((XrefEntry)entries.elementAt(0)).objectNumber;
        int sectionCount = 0;
        int sectionStart = 0;
        for(int i = 0; i < entryCount; i++)
        {
            XrefEntry entry = (XrefEntry)entries.elementAt(i);
            // A break occurs only when a number skips ahead. For 5,6,7,12,13, the jump from 7 to
            // 12 closes the first run, giving [0,3,5]. Repeated numbers stay in the same run.
            if(++expected < entry.objectNumber)
            {
                sections[sectionCount++] = sectionStart;
                sectionStart = i;
            }
            expected = entry.objectNumber;
        }
        // The last run's start is stored, followed by the count as terminator. The array has one
        // slot more than the entries, so even all-separate numbers fit.
        sections[sectionCount] = sectionStart;
        sections[sectionCount + 1] = entryCount;
        return sections;
    }
    
    /**
     * Turns each char into two uppercase hex digits, treating it as a byte value. For example,
     * 0x3A becomes "3A".
     */
    private static String toHex(String text)
    {
        StringBuffer hex = new StringBuffer();
        int length = text.length();
        for(int i = 0; i < length; i++)
        {
            char c = text.charAt(i);
            // The high nibble is mapped to '0'-'9' via 48 or to 'A'-'F' via 65.
            int digit = (byte)(c >> 4);
            if(digit < 10)
                digit += 48;
            else
                digit = (digit - 10) + 65;
            hex.append((char)digit);
            digit = (byte)(c & 0xf);
            if(digit < 10)
                digit += 48;
            else
                digit = (digit - 10) + 65;
            hex.append((char)digit);
        }

        return hex.toString();
    }

    /**
     * Sorts with XrefEntryComparator and refills the same list in place, so later passes walk the
     * sorted order.
     */
    private void sortXrefEntries(ObjWriter$XRefEntryList entries)
    {
    	Object[] sorted = entries.toArray();
        Arrays.sort(sorted, new XrefEntryComparator(this));
        entries.removeAllElements();
        for(int i = 0; i < sorted.length; i++)
            entries.addElement(sorted[i]);

    }

    private String getInfoValue(String key)
    {
        // A missing value becomes "", so absent fields add nothing to the digest input instead of
        // the text "null".
        String value = document.getTextInfo(key);
        if(value != null) {
            return value;
        } else {
            return "";
        }
    }

    // Builds a file identifier from an MD5 digest of the path, length, time and document info.
    private String generateFileId(String filePath, int length)
    {
    	// The input joins a fixed name prefix, the path, the length, the current time and the Info
    	// values.
    	byte[] digest;
        StringBuffer buffer = new StringBuffer();
        buffer.append("RepliGo Reader");
        buffer.append(filePath);
        buffer.append(length);
        buffer.append(System.currentTimeMillis());
        buffer.append(getInfoValue("Producer"));
        buffer.append(getInfoValue("Keywords"));
        buffer.append(getInfoValue("Subject"));
        buffer.append(getInfoValue("Author"));
        buffer.append(getInfoValue("Title"));
        buffer.append(getInfoValue("Creator"));
        buffer.append(getInfoValue("CreationDate"));
        try
        {
            // An MD5 digest gives 16 bytes, written as 32 hex characters.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(buffer.toString().getBytes());
            digest = messageDigest.digest();
        }
        catch(Exception exception)
        {
            // If MD5 cannot be created, the bytes of the hex string of the input's hashCode are
            // used as the digest instead.
            digest = Integer.toHexString(buffer.toString().hashCode()).getBytes();
        }
        buffer.setLength(0);
        for(int i = 0; i < digest.length; i++)
        {
            // Each byte becomes two uppercase hex digits, padded with a leading zero below 16. For
            // example, 0x0A becomes "0A".
            String hex = Integer.toHexString(digest[i] & 0xff).toUpperCase(Locale.US);
            if ((digest[i] & 0xff) < 16) {
                buffer.append('0');
            }
            buffer.append(hex);
        }
        return buffer.toString();
    }

    /**
     * Writes one annotation and its dependent objects. These are appearance forms, embedded font
     * glyph objects and appearance streams, each preceded by its xref entry.
     */
    private void writeAnnotation(com.tf.thinkdroid.pdf.annotation.Annotation2 annotation, Vector annotRefs, ObjectResolver resolver, ObjWriter$XRefEntryList entries)
        throws IOException
    {
        PdfRef annotRef = annotation.getObjectRef();
        // Computed once and then advanced locally. No entry is added until all refs are assigned,
        // so the local counter is what keeps the numbers distinct.
        int nextObjectNumber = resolver.getXrefInfo().size + entries.numNewObjects;
        if(annotRef == null)
        {
            // A new annotation takes the first free number, and its forms and glyph refs follow
            // it. For example, with size 120 and 3 new objects, it gets 123 and two forms get 124
            // and 125.
            annotRef = resolver.newRef(nextObjectNumber);
            nextObjectNumber++;
            annotation.assignObjectRef(annotRef, resolver);
        }
        int count = annotation.getAppearanceFormCount();
        if(count > 0)
        {
            PdfRef[] formRefs = new PdfRef[count];
            for(int i = 0; i < count; i++)
            {
                formRefs[i] = resolver.newRef(nextObjectNumber);
                nextObjectNumber++;
            }

            annotation.setObjectRefs(formRefs);
        }
        count = annotation.countSelectedChars();
        if(count > 0)
        {
            PdfRef[] objectRefs = new PdfRef[count];
            for(int i = 0; i < count; i++)
            {
                objectRefs[i] = resolver.newRef(nextObjectNumber);
                nextObjectNumber++;
            }

            annotation.setGlyphs(objectRefs);
        }
        int fileLength = (int)docModel.getLength();
        // Recorded for the page's /Annots handling. It is added even for annotations that already
        // had a ref.
        annotRefs.addElement(annotRef);
        // The offset is taken before the dictionary bytes are written, so it points at the start
        // of the object.
        entries.addEntry(new XrefEntry(2, annotRef.objectNumber, annotRef.generation, pdfWriter.offset + fileLength));
        pdfWriter.writeBytes(annotation.getDictBytes());
        PdfRef[] appearanceForms = annotation.getObjectRefs();
        if(appearanceForms != null)
        {
            int formCount = appearanceForms.length;
            for(int i = 0; i < formCount; i++)
            {
                entries.addEntry(new XrefEntry(2, appearanceForms[i].objectNumber, appearanceForms[i].generation, pdfWriter.offset + fileLength));
                pdfWriter.writeBytes(annotation.getObjectBytes(i));
            }

        }
        ArrayList<com.tf.thinkdroid.pdf.annotation.CachedFont> fonts = annotation.getChildren();
        if(fonts != null)
        {
            for(com.tf.thinkdroid.pdf.annotation.CachedFont font : fonts)
            {
                // Only fonts still flagged embedded are written. The flag is cleared afterwards,
                // so a later pass over the same font object skips it.
                if(font.isEmbedded())
                {
                    int objectCount = font.getGlyphCount();
                    for(int i = 0; i < objectCount; i++)
                    {
                        entries.addEntry(new XrefEntry(2, font.getObject(i).objectNumber, font.getObject(i).generation, pdfWriter.offset + fileLength));
                        pdfWriter.writeBytes(font.toBytes(i));
                    }

                    font.setEmbedded(false);
                }
            }

        }
        // An appearance stream is written only if no entry for its object number exists yet in
        // this update. This keeps each number listed once.
        PdfRef[] streamRefs = annotation.getAppearanceStreamRefs();
        if(streamRefs != null)
        {
            int streamCount = streamRefs.length;
            for(int i = 0; i < streamCount; i++)
            {
                int objectNumber = streamRefs[i].objectNumber;
                boolean found = false;
                // A linear scan over all entries written so far.
                Enumeration enumeration = entries.elements();
                do
                {
                    if(!enumeration.hasMoreElements())
                        break;
                    XrefEntry entry = (XrefEntry)enumeration.nextElement();
                    if(entry.objectNumber == objectNumber)
                    {
                        found = true;
                        break;
                    }
                } while(true);
                if(!found)
                {
                    entries.addEntry(new XrefEntry(2, streamRefs[i].objectNumber, streamRefs[i].generation, pdfWriter.offset + fileLength));
                    pdfWriter.writeBytes(annotation.getAppearanceStreamData(i));
                }
            }

        }
    }

    /**
     * Reports true unless the page already has an indirect /Annots whose parsed list holds exactly
     * the visible annotations' refs in the same order.
     */
    private static boolean isAnnotArrayChanged(PdfPage page, Vector annotations, int visibleCount)
    {
        // A direct or missing array has no object to reuse, so it always counts as changed.
        if(!(page.annots instanceof PdfRef))
            return true;
        // When no parsed list of existing entries is available, nothing can be compared, so the
        // array is rewritten.
        AcroFormFields existing = page.page;
        if(existing == null)
            return true;
        if(visibleCount != existing.items.size())
            return true;
        int annotCount = annotations.size();
        int index = 0;
        // Only non-removed annotations are compared, walking the existing list in step. Equal
        // sizes were checked above, so index stays in range.
        for(int i = 0; i < annotCount; i++)
        {
            com.tf.thinkdroid.pdf.annotation.Annotation2 annotation = (com.tf.thinkdroid.pdf.annotation.Annotation2)annotations.elementAt(i);
            if(!annotation.isRemoved())
            {
                AnnotEntry entry = existing.get(index++);
                if(!annotation.getObjectRef().matches(entry.ref))
                    return true;
            }
        }

        return false;
    }

    /**
     * Writes the /Annots array object under annotsRef, listing the refs of the non-removed
     * annotations.
     */
    private void writeAnnotsArray(PdfRef annotsRef, Vector annotations, ObjWriter$XRefEntryList entries)
        throws IOException
    {
        int annotCount = annotations.size();
        if(annotCount > 0)
        {
            StringBuffer refs = new StringBuffer();
            int refCount = 0;
            for(int i = 0; i < annotCount; i++)
            {
                com.tf.thinkdroid.pdf.annotation.Annotation2 annotation = (com.tf.thinkdroid.pdf.annotation.Annotation2)annotations.elementAt(i);
                if(!annotation.isRemoved())
                {
                    PdfRef annotRef = annotation.getObjectRef();
                    // Refs are separated by single spaces, with none before the first.
                    if(refCount != 0)
                        refs.append(' ');
                    refs.append(annotRef.toString());
                    refCount++;
                }
            }
            // Nothing is written when every annotation is removed. The caller reaches here only
            // with at least one visible annotation.
            if(refCount > 0)
            {
                int objectNumber = annotsRef.objectNumber;
                short generation = annotsRef.generation;
                entries.addEntry(new XrefEntry(2, objectNumber, generation, (int)docModel.getLength() + pdfWriter.offset));
                pdfWriter.writeNumber(objectNumber);
                pdfWriter.writeByte(32);
                pdfWriter.writeNumber(generation);
                pdfWriter.writeString(" obj\n[");
                pdfWriter.writeString(refs.toString());
                pdfWriter.writeString("]\n");
                pdfWriter.writeString("endobj\n");
            }
        }
    }

    /**
     * Rewrites the page dictionary under its own ref from the parsed page fields. Only the keys
     * below are emitted, and annotsRef controls /Annots.
     */
    private void writePageObject(PdfPage page, PdfRef annotsRef, ObjWriter$XRefEntryList entries)
        throws IOException
    {
        PdfRef pageRef = page.pageRef;
        int objectNumber = pageRef.objectNumber;
        short generation = pageRef.generation;
        entries.addEntry(new XrefEntry(2, objectNumber, generation, (int)docModel.getLength() + pdfWriter.offset));
        pdfWriter.writeNumber(objectNumber);
        pdfWriter.writeByte(32);
        pdfWriter.writeNumber(generation);
        // Byte 32 above is the space between object number and generation.
        pdfWriter.writeString(" obj\n<<");
        pdfWriter.writeString("/Type/Page");
        pdfWriter.writeString("/Parent ");
        pdfWriter.writeString(page.pageInfo.parentRef.toString());
        // Contents may be a single stream ref or an array of refs, and any other form is left out.
        Object contents = page.contents;
        if(contents != null)
        {
            if(contents instanceof PdfRef)
            {
                pdfWriter.writeString("/Contents ");
                pdfWriter.writeString(((PdfRef)contents).toString());
            } else
            if(contents instanceof PdfArray)
            {
                pdfWriter.writeString("/Contents");
                pdfWriter.writeString(((PdfArray)contents).toString());
            }
        }
        if(annotsRef != null)
        {
            pdfWriter.writeString("/Annots ");
            pdfWriter.writeString(annotsRef.toString());
        }
        // Keys whose value text already starts with a delimiter are written without a separating
        // space.
        if(page.getLastModified() != null)
        {
            pdfWriter.writeString("/LastModified");
            pdfWriter.writeString(page.getLastModified());
        }
        // A zero rotation is the default, so /Rotate is written only when nonzero.
        int rotate = page.getRotate();
        if(rotate != 0)
        {
            pdfWriter.writeString("/Rotate ");
            pdfWriter.writeNumber(rotate);
        }
        Rect3 mediaBox = page.getMediaBox();
        if(mediaBox != null)
        {
            pdfWriter.writeString("/MediaBox");
            pdfWriter.writeString(mediaBox.toString());
        }
        Rect3 cropBox = page.pageInfo.cropBox;
        if(cropBox != null)
        {
            pdfWriter.writeString("/CropBox");
            pdfWriter.writeString(cropBox.toString());
        }
        Rect3 bleedBox = page.pageInfo.bleedBox;
        // The bleed, trim and art boxes are omitted when they equal the media box.
        if(bleedBox != null && !bleedBox.equals(mediaBox))
        {
            pdfWriter.writeString("/BleedBox");
            pdfWriter.writeString(bleedBox.toString());
        }
        Rect3 trimBox = page.pageInfo.trimBox;
        if(trimBox != null && !trimBox.equals(mediaBox))
        {
            pdfWriter.writeString("/TrimBox");
            pdfWriter.writeString(trimBox.toString());
        }
        Rect3 artBox = page.pageInfo.artBox;
        if(artBox != null && !artBox.equals(mediaBox))
        {
            pdfWriter.writeString("/ArtBox");
            pdfWriter.writeString(artBox.toString());
        }
        // Resources are written only when the page does not inherit them. An indirect ref is
        // preferred over the direct dictionary.
        if(!page.pageInfo.inherited)
            if(page.pageInfo.resourcesRef != null)
            {
                pdfWriter.writeString("/Resources ");
                pdfWriter.writeString(page.pageInfo.resourcesRef.toString());
            } else
            if(page.pageInfo.resources != null)
            {
                pdfWriter.writeString("/Resources");
                pdfWriter.writeString(page.pageInfo.resources.toString());
            }
        if(page.hasStructParents())
        {
            pdfWriter.writeString("/StructParents ");
            pdfWriter.writeNumber(page.pageInfo.structParents);
        }
        if(page.pageInfo.tabs != null)
        {
            pdfWriter.writeString("/Tabs");
            pdfWriter.writeString(page.pageInfo.tabs);
        }
        if(page.getBoxColorInfo() != null)
        {
            pdfWriter.writeString("/BoxColorInfo");
            pdfWriter.writeString(page.getBoxColorInfo().toString());
        }
        if(page.getGroup() != null)
        {
            pdfWriter.writeString("/Group");
            pdfWriter.writeString(page.getGroup().toString());
        }
        if(page.getPieceInfo() != null)
        {
            pdfWriter.writeString("/PieceInfo");
            pdfWriter.writeString(page.getPieceInfo().toString());
        }
        // Metadata is written only when it is a reference.
        Object metadata = page.getMetadata();
        if(metadata instanceof PdfRef)
        {
            pdfWriter.writeString("/Metadata ");
            pdfWriter.writeString(((PdfRef)metadata).toString());
        }
        pdfWriter.writeString(">>\n");
        pdfWriter.writeString("endobj\n");
    }
    
    /**
     * Writes the xref stream keys: /W widths, the Flate filter, /Index run pairs and /Length of
     * the compressed data.
     */
    private void writeXrefStreamDict(ObjWriter$XRefEntryList entries, int[] sections, int[] widths, int length)
        throws IOException
    {
        PdfWriter writer = pdfWriter;
        writer.writeString("/Type/XRef");
        // The first width is always 1 for the type byte. Byte 93 closes the /W array with ']'.
        writer.writeString("/W[1 ");
        writer.writeNumber(widths[0]);
        writer.writeByte(32);
        writer.writeNumber(widths[1]);
        writer.writeByte(93);
        writer.writeString("/Filter/FlateDecode");
        writer.writeString("/Index[");
        int section = 0;
        int entryCount = entries.size();
        // Each run adds a pair of first object number and count. For runs 5-7 and 12-13 this gives
        // "/Index[5 3 12 2]".
        while(sections[section] < entryCount)
        {
            if(section != 0)
                writer.writeByte(32);
            int start = sections[section];
            XrefEntry entry = (XrefEntry)entries.elementAt(start);
            writer.writeNumber(entry.objectNumber);
            writer.writeByte(32);
            section++;
            int count = sections[section] - start;
            writer.writeNumber(count);
        }
        writer.writeString("]");
        writer.writeString("/Length ");
        writer.writeNumber(length);
    }

    /**
     * Writes the startxref keyword, the offset and the end-of-file marker.
     */
    private void writeStartXref(int offset)
        throws IOException
    {
        pdfWriter.writeString("startxref\n");
        pdfWriter.writeNumber(offset);
        // Byte 10 is the newline between the offset and "%%EOF".
        pdfWriter.writeByte(10);
        pdfWriter.writeString("%%EOF\n");
    }
}
