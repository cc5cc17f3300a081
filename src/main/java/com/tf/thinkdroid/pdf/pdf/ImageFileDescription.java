package com.tf.thinkdroid.pdf.pdf;

/**
 * Image file used as the source of a PDF page.
 * Width and height stay -1 until they are known.
 */
public final class ImageFileDescription {
	String directory;
	String fileName;
	int width, height;
	String contentType;
	final PdfImageWriter owner;
	
	/**
	 * @param owner writer this description belongs to
	 * @param directory directory last character should not be '/'
	 * @param fileName name of the image file inside the directory
	 */
	public ImageFileDescription(PdfImageWriter owner, String directory, String fileName){
		this.owner = owner;
		// -1 marks the size as unknown, and the writer decodes the image header only while both
		// values are still -1.
		this.width = -1;
		this.height = -1;
		this.directory = directory;
		this.fileName = fileName;
	}

	public final String getPath(){
		// A "/" is always inserted, so a directory that ends in '/' produces a double slash.
		return this.directory + "/" + this.fileName;
	}
}
