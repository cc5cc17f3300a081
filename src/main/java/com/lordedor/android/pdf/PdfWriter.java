/*
 * Adapts an iText PDF writer to the IPdfWriter interface: create binds a writer to the document's
 * iText Document and an output file, and createCanvas returns a PdfCanvas that draws onto the
 * writer's direct content.
 */
package com.lordedor.android.pdf;

import android.graphics.Canvas;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfContentByte;
import com.tf.thinkdroid.common.dex.pdf.IPdfDocument;
import com.tf.thinkdroid.common.dex.pdf.IPdfWriter;

import java.io.File;
import java.io.FileOutputStream;

public class PdfWriter implements IPdfWriter  {

    com.itextpdf.text.pdf.PdfWriter writer;

    private PdfWriter(com.itextpdf.text.pdf.PdfWriter writer) {
		this.writer = writer;
	}

    /**
     * Returns null, after printing the stack trace, if the document is not an iText Document or
     * the file cannot be opened.
     */
    public static IPdfWriter create(IPdfDocument doc, String path) {
		com.itextpdf.text.pdf.PdfWriter writer;
		try{
			Document document = (Document) doc.getDocument();
			writer = com.itextpdf.text.pdf.PdfWriter.getInstance(document, new FileOutputStream(new File(path)));
			return new PdfWriter(writer);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}

	}

    @Override
    public final Canvas createCanvas(float left, float top, float right, float bottom, float scaleX, float scaleY, int width, int height, boolean txtflag, boolean isAutoColor, float grayLevel) {
        // Every canvas from this writer shares one direct content, so the transform below adds to
        // any set before.
        PdfContentByte cb = writer.getDirectContent();
        cb.concatCTM(left, 0, 0, bottom, 0, scaleY);
        return new PdfCanvas(cb, width, height, false, false, 0);
    }

}
