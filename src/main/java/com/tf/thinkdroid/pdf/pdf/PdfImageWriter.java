package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A class that is able to write out a new PDF file from a {@link PdfDocument3} object
 */
public final class PdfImageWriter extends ObjWriter {
	
	private PdfPage currentPage = null;
	
	/**
	 * An output set to a real file
	 */
	private FileOutputStream outputStream = null;
	
	/**
	 * When an image is being flushed to disk, the actual offset where the stream was flushed is saved in this
	 * variable.
	 * 
	 */
	private int streamOffset = 0;
	
	/**
	 * Determines the overall quality of an image written to PDF.
	 * Does not apply to JPEG images written directly from local disk, the quality of these
	 * images will not be changed.
	 * Instead applies when saved from a bitmap (PNG).
	 */
	public int jpegQuality = 100;
	
	/**
	 * A list of image files for which a {@link PdfPage} object must be forged.
	 */
	public Vector<ImageFileDescription> imageFiles = new Vector<ImageFileDescription>();
	
	/**
	 * The object IDs for the XObject wrapping the corresponding entry in {@link #imageFiles}
	 */
	private Vector<Integer> imageObjectIds = new Vector<Integer>();
	/**
	 * The object IDs for content objects used by corresponding entry in {@link #imageFiles}
	 */
	private Vector<Integer> contentObjectIds = new Vector<Integer>();
	/**
	 * The object IDs for {@link PdfPage} objects that are backed by corresponding entry in {@link #imageFiles}
	 */
	private Vector<Integer> pageObjectIds = new Vector<Integer>();

	/**
	 * Constructs a new PDF image writer and associates it with a {@link PdfDocument3} object.
	 */
	public PdfImageWriter(PdfDocument3 pdfDocument, String docTitle) {
		super(pdfDocument, null);
	}
	
	private static boolean imageFileExists(ImageFileDescription imageDesc){
		try{
			final File path = new File(imageDesc.directory, imageDesc.fileName);
			return path.exists();
		}
		catch(final Exception e){
			return false;
		}
	}
	
	/** Internal utility, determines current image dimensionality. Will decode header in case dimensions are not specified
	 * through construction. Returns the given description.
	 */
	private ImageFileDescription loadImageInfo(ImageFileDescription input) {
		try{
			if(input == null){
				throw new NullPointerException("It should not be null for image description");
			}
			if(!imageFileExists(input)){
				throw new FileNotFoundException("File not found : " + input.getPath());
			}
			
			// dimensionality are not known yet ?
			if(input.width < 0 && input.height < 0){
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(input.getPath(), options);
					input.contentType = options.outMimeType;
					input.width = options.outWidth;
					input.height = options.outHeight;
				}
				catch(final Exception e){
					throw e;
				}
			}
		return input;
		}
		catch(final Throwable t){
			// Checked exceptions pass through undeclared, so callers may get an IOException this
			// method does not declare.
			throw sneakyThrow(t);
		}
	}
	
	private void writePagesObject() throws SyntaxException, IOException {

		Object catalogObj = getXRef().getRoot();
		if(!(catalogObj instanceof PDFDict))
			throw new SyntaxException("Catalog object is wrong type");
		
		Object o = ((PDFDict)catalogObj).get("/Pages");
		PdfRef pagesRef = (o instanceof PdfRef) ? (PdfRef)o : null ;
		if(pagesRef == null){
			throw new SyntaxException("Pages object is not exist");
		}
		// xref entry for the pages object at the current offset
		xrefEntries.addEntry(new XrefEntry(2, pagesRef.objectNumber, pagesRef.generation, (int)getWrittenLength() + out.position()));
		// The Pages object keeps the number and generation that the catalog's /Pages reference
		// already uses, so the catalog needs no rewrite.
		out.writeInt(pagesRef.objectNumber);
		out.writeString(" ");
		out.writeInt(pagesRef.generation);
		out.writeString(" obj << /Kids [\n");
		// Kids lists page ids in the order they were written, which sets the page order.
		for(int i = 0, count = pageObjectIds.size(); i < count; ++i){
			out.writeInt(pageObjectIds.get(i));
			out.writeString(" 0 R\n");
		}
		out.writeString("] /Type /Pages /Count ");
		out.writeInt(pageObjectIds.size());
		out.writeString(" >> endobj\n");
	}
	
	private void flushToFile(final File file, boolean force) throws IOException {
		if(out == null)
			return;
		
		if(outputStream == null)
			return;
		
		// Update the offset
		streamOffset = out.position();
		
	    // Get the buffered information
        final PdfStreamWriter pdfWriter = out;
        final FileOutputStream fileStream = outputStream;

        pdfWriter.out.flush();
        pdfWriter.out.close();
        pdfWriter.buffer.flush();
        pdfWriter.buffer.close();
        // Simple order : data to file, close files, release buffers
        fileStream.write(pdfWriter.buffer.toByteArray());
        fileStream.flush();
        // The bytes are synced to the device before the stream is closed, so the file on disk
        // already holds every object listed in the xref so far.
        fileStream.getFD().sync();
        out = null;
        
        try {
        	outputStream.close();
        	outputStream = null;
		} catch (Throwable ignore) {}
        
        // With force false the file is reopened in append mode and a new writer is made for the
        // next object; with force true nothing is reopened, which ends the writing.
        if(!force){
        	outputStream = new FileOutputStream(file, true); 
        	out = new PdfStreamWriter(this, streamOffset);
        	// offset updated above
        }
        
        return ;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Requires some small adjustments
	 */
	@Override
	protected final void beginPage(final PdfPage page) throws IOException {
		// these are the same for page objects, pages nodes, etc.
		final int objNum = page.pageRef.objectNumber;
		final short gen = page.pageRef.generation;

		// add the xref entry for the page object
		xrefEntries.addEntry(new XrefEntry(2, objNum, gen, (int) (getWrittenLength() + out.position())));
		addPageId(objNum);
		
		// write out page object to output stream
		out.writeInt(objNum);
		out.writeByte(' ');
		out.writeInt(gen);
		out.writeString(" obj\n");
		out.writeString("<<\n");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void beforeWrite() throws IOException {
		out.writeString("/Type /Page\n");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void writePages(PdfPage page) throws IOException {
		out.writeString("/Parent ");
		out.writeString(page.pageInfo.parentRef.toString());
		out.writeString("\n");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void writeFonts(PdfPage page) throws IOException {
		final Object contents = page.contents;
		if (contents != null) {
			if (contents instanceof PdfRef) {
				out.writeString("/Contents ");
				out.writeString(((PdfRef) contents).toString());
				out.writeString("\n");
			}
			else if (contents instanceof PdfArray) {
				out.writeString("/Contents");
				out.writeString(((PdfArray) contents).toString());
				out.writeString("\n");
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void writeContents(PdfPage page) throws IOException {

		/**
		 * The mediabox is computed as the dimensionality of the current backing image file
		 */
		final Pair<Integer, Integer> size = getPageSize(page.pageNumber - 1);
		// The page size matches the image backing this page, which is number pageNumber - 1.
		out.writeString("/MediaBox ");
		out.writeString("[0 0 " + size.first + " " +  size.second + "]\n");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void writeResources(PdfPage page) throws IOException {
		
		// The cropbox is the dimensionality of the current backing image file
		final Pair<Integer, Integer> size = getPageSize(page.pageNumber - 1);
		out.writeString("/CropBox ");
		out.writeString("[0 0 " + size.first + " " +  size.second + "]\n");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void writeFormXObjects(PdfPage page) throws IOException {
		if (page.hasStructParents()) {
			out.writeString("/StructParents ");
			out.writeInt(page.pageInfo.structParents);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void writeShadings(PdfPage page) throws IOException {
		if (page.pageInfo.tabs != null) {
			out.writeString("/Tabs");
			out.writeString(page.pageInfo.tabs);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void writeOutlines() throws IOException {	
		// The resource points at the image object written immediately before this page.
		out.writeString("/Resources << /XObject << /Im0  " + lastImageObjectId() + " 0 R >> >>");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void finish() throws IOException {
		out.writeString(">>\n");
		out.writeString("endobj\n");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override 
	protected final void writePage(final PdfPage page, ObjWriter$XRefEntryList xrefList) throws IOException {
		/**
		 * When the contents are an array, the first referenced object is rewritten
		 * as a content stream that draws the image /Im0 over the whole page.
		 */
		Object contents0 = page.contents;
		if (contents0 != null) {
			if (!(contents0 instanceof PdfRef)) {
				if (contents0 instanceof PdfArray) {
					PdfArray contentsArr = (PdfArray) contents0;
					// Only the first element of the contents array is rewritten, and it has to be
					// a PdfRef or a ClassCastException is thrown.
					int contObjNum = ((PdfRef) contentsArr.getRaw(0)).objectNumber;
					final short contGen = ((PdfRef) contentsArr.getRaw(0)).generation;
					final Pair<Integer, Integer> size = getPageSize(page.pageNumber - 1);
					// Source pages always draw /Im0, which writeOutlines binds to the image
					// written last for this page.
					final String newContentImage = "q\n"+ size.first + " 0 0 " + size.second + " 0 0 cm\n/Im0 Do\nQ\n";
					
					// xref 
					xrefList.addEntry(new XrefEntry(2, contObjNum, contGen, (int) (getWrittenLength() + out.position())));
					addContentId(contObjNum);
			
					// write out content object to output stream
					out.writeInt(contObjNum);
					out.writeByte(' ');
					out.writeInt(contGen);
					out.writeString(" obj\n");
					out.writeString("<< /Length ");
					// The length is the number of characters in the string, which equals the byte
					// count only because the string is plain ASCII.
					out.writeInt(newContentImage.length());
					out.writeString(" >>\n");
					out.writeString("stream\n");
					out.writeString(newContentImage);
					out.writeString("endstream\n");
					out.writeString("endobj\n");
				}
			}
		}
		
		// Call base implementation
		super.writePage(page, xrefList);
	}

	/* 
	 * Utility. Records the object id of a written content stream
	 */
	private void addContentId(int id){
		contentObjectIds.add(id);
	}

	/* 
	 * Utility. Records the object id of a written page object
	 */
	private void addPageId(int id){
		pageObjectIds.add(id);
	}

	/* 
	 * Utility. Returns the dimensions of the image file at the given index,
	 * decoding its header if they are not known yet
	 */
	private Pair<Integer, Integer> getPageSize(int index){
		final ImageFileDescription imageDesc = imageFiles.get(index);
		if(imageDesc == null){
			throw new NullPointerException("It should not be null for image description (" + index + ")");
		}
		
		// dimensionality are not known yet ?
		if(imageDesc.width < 0 && imageDesc.height < 0){
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageDesc.getPath(), options);
				imageDesc.width = options.outWidth;
				imageDesc.height = options.outHeight;
			}
			catch(final Exception e){
				throw e;
			}
		}
		// create transient dimensions
		return new Pair<Integer, Integer>(imageDesc.width, imageDesc.height);
	}
	
	private int lastImageObjectId(){
		// Fails when no image has been written yet; callers run only after an image has been
		// added.
		return imageObjectIds.get(imageObjectIds.size() - 1);
	}
	
	/**
	 * Writes the document to the given file, adding a page for each entry of {@link #imageFiles}.
	 * The file is deleted when writing fails.
	 */
	@Override
	public final void setFile(final File file) {
		ObjectResolver tmpXRef = getXRef();
		try {
			outputStream = new FileOutputStream(file);
			out = new PdfStreamWriter(this);
			
			this.xrefEntries = new ObjWriter$XRefEntryList (this, getRootRef().objectNumber);

			// One image XObject is written per entry, followed either by the matching source page
			// or by a new content stream and page; each step is flushed to disk before the next
			// image is read.
			for(int i = 0; i < imageFiles.size(); ++i){
				if(imageFiles.size() <= i)
					throw new IllegalStateException("index is " + i + " and should be < imageFiles.size()");
				ImageFileDescription imageDesc = imageFiles.get(i);
				if(imageDesc == null)
					throw new NullPointerException("It should exist image file description for index " + i);
					
				byte[] imageData = null;
				int imageSize = 0;
				boolean isPng = false;
				
				final Pair<Integer, Integer> imageFileSize;
				
				/*
				 * Load the image data from the files, read the size from the file 
				 */
				try{
					imageDesc = loadImageInfo(imageDesc);
				}
				catch(final Exception e){
					throw e;
				}
				
				imageFileSize = new Pair<Integer, Integer>(imageDesc.width, imageDesc.height);
				isPng = (imageDesc.contentType != null) && (imageDesc.contentType.contains("png"));
				if(isPng)
				{
					// Re-encode the PNG data as JPEG
					FileInputStream fis = null;
					BufferedInputStream is = null;
					Bitmap bitmap = null;
					try {
						fis = new FileInputStream(imageDesc.getPath());
						is = new BufferedInputStream(fis);
						bitmap = BitmapFactory.decodeStream(is);
						final ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// PNG data is re-encoded as JPEG at jpegQuality because every image object
						// is declared with /DCTDecode; if compression fails, empty data is written
						// with Length 0.
						final boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, baos);
						if(result != false){
							imageSize = baos.size();
							imageData = baos.toByteArray();
						}
						else{
							imageData = null;
							imageSize = 0;
						}
						
					} 
					catch (final Exception e) {
						throw new IOException("Failed to read : " + imageDesc.getPath());
					}
					finally {
						try { if(is != null) is.close(); } catch (IOException ignore) {}
						try { if(fis != null) fis.close(); } catch (IOException ignore) {}
					}
				}
				else{
					// JPEG data is embedded unchanged
					final boolean isJpegImage = (imageDesc.contentType != null) &&
							(imageDesc.contentType.contains("jpeg") || imageDesc.contentType.contains("jpg"));
					if(isJpegImage){
						/*
						 * Load the JPEG directly from an externally provided location
						 */
						final File imageFileInput = new File(imageDesc.directory, imageDesc.fileName);
						if(imageFileInput.exists()){
							try {
								// The whole JPEG file is read into memory; the cast to int limits
								// files to 2 GB.
								imageSize = (int) imageFileInput.length();
								imageData = new byte[imageSize];
								final FileInputStream fileInput = new FileInputStream(imageFileInput);
								fileInput.read(imageData);
								fileInput.close();
							} 
							catch (final Exception e) {
								throw new IOException("Failed to read : " + imageDesc.getPath());
							}
						}
						else{
							throw new FileNotFoundException("File not found : " + imageDesc.getPath());
						}
					}
					else{
						throw new IllegalStateException("Invalid mime type : "  + imageDesc.contentType + "(" + imageDesc.getPath() + ")");
					}
				}
				
				/*
				 * Write the image data as an image XObject
				 */
				final int objNum = getRootRef().objectNumber + xrefEntries.numNewObjects;

				// add the xref entry for the image object
				xrefEntries.addEntry(new XrefEntry(2, objNum, (short)0, (int) (getWrittenLength() + out.position())));
				imageObjectIds.add(objNum);
				
				// write out image object to output stream
				out.writeInt(objNum);
				out.writeByte(' ');
				out.writeInt(0);
				out.writeString(" obj\n<<");

				// Every image is declared as 8-bit DeviceRGB JPEG whatever its source format was.
				out.writeString("/Type /XObject /Subtype /Image /Filter /DCTDecode /ColorSpace /DeviceRGB /BitsPerComponent 8 ");
				
				out.writeString("/Width ");
				out.writeInt(imageFileSize.first);
				out.writeString("/Height ");
				out.writeInt(imageFileSize.second);
				out.writeString("/Length ");
				// Length has to match the bytes written below; the newline before endstream is not
				// counted in it.
				out.writeInt(imageSize);
				out.writeString(" >>\n");
				out.writeString("stream\n");
				out.writeBytes(imageData);
				out.writeString("\nendstream\n");
				out.writeString("endobj\n");
				
				this.flushToFile(file, false);
	
				// Source page i+1 is reused when it exists; otherwise a page is built from scratch
				// for this image.
				if(getObjectCount() >= (i + 1)){
					// currentPage is set only on this branch; the else branch uses its parent, or
					// the catalog's pages object when no source page has been written yet.
					currentPage = getObject(i + 1);
					// write the page. write stream is based on all page objects being available on disk.
					writePage(currentPage, xrefEntries);
					this.flushToFile(file, false);
				}
				else{
					/**
					 * No page left in the source document: write a new content stream
					 * and page object for this image.
					 */
					final int newObjectId_ = getRootRef().objectNumber + xrefEntries.numNewObjects;
					// Add entry 
					addContentId(newObjectId_);
					// Register for xref
					xrefEntries.addEntry(new XrefEntry(2, newObjectId_, (short)0,(int)(getWrittenLength() + out.position())));
					// content stream drawing the image over the whole page
					final Pair<Integer, Integer> size = getPageSize(i);
					// The cm matrix scales the unit square up to the image size, e.g. a 640x480
					// image gives "640 0 0 480 0 0 cm", so the image fills the MediaBox.
					final String newContentImage = "q\n"+ size.first + " 0 0 " + size.second + " 0 0 cm\n/Im" + i + " Do\nQ\n";
					out.writeInt(newObjectId_);
					out.writeByte(' ');
					out.writeInt(0);
					out.writeString(" obj\n<< /Length ");
					out.writeInt(newContentImage.length());
					out.writeString(" >>\n");
					out.writeString("stream\n");
					out.writeString(newContentImage);
					out.writeString("endstream\n");
					out.writeString("endobj\n");
					
					final int newPageId = getRootRef().objectNumber + xrefEntries.numNewObjects;
					// Add entry
					addPageId(newPageId);
					// add the xref entry for the page object
					xrefEntries.addEntry(new XrefEntry(2, newPageId, (short)0, (int) (getWrittenLength() + out.position())));
					
					// page object referencing the content stream and the image
					final Pair<Integer, Integer> imageDims = getPageSize(i);
					out.writeInt(newPageId);
					out.writeByte(' ');
					out.writeInt(0);
					out.writeString(" obj\n");
					out.writeString("<<\n");
					out.writeString("/Type /Page");
					// Write rest of attributes now
					out.writeString("/Parent ");
					out.writeString((currentPage != null ? currentPage.pageInfo.parentRef : ((PDFDict) getXRef().getRoot()).get("/Pages")).toString());
					out.writeString("\n");
					out.writeString("/Contents ");
					// Last written content object id
					out.writeInt(contentObjectIds.get(contentObjectIds.size()-1));
					out.writeString(" 0 R\n");
					out.writeString("/MediaBox ");
					out.writeString("[0 0 " + imageDims.first + " " +  imageDims.second + "]\n");
					out.writeString("/CropBox ");
					out.writeString("[0 0 " + imageDims.first + " " +  imageDims.second + "]\n");
					// The resource name /Im plus i has to match the name drawn in the content
					// stream above.
					out.writeString("/Resources << /XObject << /Im" + i + "  " + lastImageObjectId() + " 0 R >> >>\n");
					out.writeString(">>\n");
					out.writeString("endobj\n");
	
					this.flushToFile(file, false);
				}
			}

			// Pages tree listing every page object written above
			writePagesObject();

			// Document info object, if any
			PdfRef pageInfoRef = null;
			Object pageInfoObj = tmpXRef.getInfoRef();
			if(pageInfoObj instanceof PdfRef){
				pageInfoRef = (PdfRef)pageInfoObj;
				writeInfo(pageInfoRef, xrefEntries);
			}
			
			sortEntries(xrefEntries);
			
			// write the xref table
			int startOffset = (int) getWrittenLength();
			int startXrefOffset;

			// In a hybrid file the xref stream is written first, followed by the classic table and
			// the hybrid section; startxref ends up pointing at the hybrid section.
			if (getXRef().isHybrid()) {
				// xref stream first, then the xref table and its startxref
				int xrefStreamOffset = startOffset + out.position();
				writeXrefStream(tmpXRef, pageInfoRef, xrefStreamOffset, xrefEntries);

				startXrefOffset = out.position() + startOffset;
				writeXrefTable(tmpXRef, pageInfoRef, xrefEntries);
				writeStartXref(startXrefOffset);

				int hybridSectionOffset = startOffset + out.position();
				writeHybridXref(tmpXRef, pageInfoRef, xrefStreamOffset, startXrefOffset);
				startXrefOffset = hybridSectionOffset;

			} else if (getXRef().isXrefStream()) {

				startXrefOffset = startOffset + out.position();
				writeXrefStream(tmpXRef, pageInfoRef, startXrefOffset, xrefEntries);

			} else {

				startXrefOffset = startOffset + out.position();
				writeXrefTable(tmpXRef, pageInfoRef, xrefEntries);

			}

			writeStartXref(startXrefOffset);

			// force true flushes the last data and does not reopen the file.
			this.flushToFile(file, true);
		}
		catch (final Throwable ex) {
			if (outputStream != null) {
				// err. Release stream
				try {
					outputStream.close();
					outputStream = null;
				} catch (Throwable ignore) {
				}
			}
			// Delete the file
			file.delete();
			
			// Re-throw exception
			throw sneakyThrow(ex);
		}
		if (outputStream != null) {
			try {
				outputStream.close();
				outputStream = null;
			} catch (Throwable ignore) {}
		}			
	}
		
	@Override
	protected final void writeImages(PdfPage page) throws IOException {
		if (page.getLastModified() != null) {
			out.writeString("/LastModified");
			out.writeString(page.getLastModified());
		}
	}

	@Override
	protected final void writeAnnotations(PdfPage page) throws IOException {
		final int rotate = page.getRotate();

		if (rotate != 0) {
			out.writeString("/Rotate ");
			out.writeInt(rotate);
		}
	}

	@Override
	protected final void writePatterns(PdfPage page) throws IOException {
		if (page.getBoxColorInfo() != null) {
			out.writeString("/BoxColorInfo");
			out.writeString(page.getBoxColorInfo().toString());
		}
	}

	@Override
	protected final void writeExtGStates(PdfPage page) throws IOException {
		if (page.getGroup() != null) {
			out.writeString("/Group");
			out.writeString(page.getGroup().toString());
		}
	}

	@Override
	protected final void writeProperties(PdfPage page) throws IOException {
		if (page.getPieceInfo() != null) {
			out.writeString("/PieceInfo");
			out.writeString(page.getPieceInfo().toString());
		}
	}

	@Override
	protected final void writeLinks(PdfPage page) throws IOException {
		final PdfStream metadata = page.getMetadata();
		if ((Object) metadata instanceof PdfRef) {
			out.writeString("/Metadata ");
			out.writeString(metadata.toString());
		}
	}

	/**
	 * Rethrows the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the throwable is rethrown as it is; the declared return
		// type only lets callers write "throw".
		throw (T) thrown;
	}

}
