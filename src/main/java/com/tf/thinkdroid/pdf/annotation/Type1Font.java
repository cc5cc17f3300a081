/*
 * Writes a simple /Type1 font as two PDF indirect objects: index 0 is the font dictionary and
 * index 1 is whatever buildDescriptor returns. writeGlyphs emits one object per call in "num gen
 * obj ... endobj" form, numbered from this.objects. createDict fills /BaseFont and /Name from
 * getName and getEncoding, and adds /Encoding only when getEncoding(int) is non-null. Subclasses
 * such as StandardFont2 override that hook and buildDescriptor. This base version always names
 * /WinAnsiEncoding.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.pdf.PdfValue;
import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.render.CachedGlyph;

import java.io.DataOutputStream;
import java.io.IOException;

class Type1Font extends CachedFont {
    @Override
    protected final void writeGlyphs(int i, DataOutputStream dataOutputStream) throws IOException {
        // createDict gets 2, the argument for which StandardFont2.getEncoding returns the object-1
        // reference instead of an inline dictionary; any index other than 0 or 1 gives no object.
        PDFDict pDFDictBuildDescriptor = i == 0 ? createDict(2) : i == 1 ? buildDescriptor() : null;
        dataOutputStream.writeBytes(Integer.toString(this.objects.get(i).objectNumber));
        dataOutputStream.write(32);
        dataOutputStream.writeBytes(Integer.toString(this.objects.get(i).generation));
        dataOutputStream.writeBytes(" obj\n");
        dataOutputStream.writeBytes(pDFDictBuildDescriptor.toString());
        dataOutputStream.writeBytes("\nendobj\n");
    }

    /**
     * The metrics are fixed and the same for every font; only /FontName comes from getName.
     */
    PDFDict buildDescriptor() {
        PDFDict pDFDict = new PDFDict(null);
        PdfValue pdfValue = new PdfValue();
        pdfValue.type = 5;
        pdfValue.value = "/FontDescriptor";
        pDFDict.putValue("/Type", pdfValue);
        pdfValue.value = "/" + getName();
        pDFDict.putValue("/FontName", pdfValue);
        pdfValue.value = "/Normal";
        pDFDict.putValue("/FontStretch", pdfValue);
        pdfValue.type = 6;
        pdfValue.value = "(Droid Sans Fallback)";
        pDFDict.putValue("/FontFamily", pdfValue);
        pdfValue.type = 1;
        pdfValue.intValue = 60;
        pDFDict.putValue("/StemV", pdfValue);
        pdfValue.intValue = 400;
        pDFDict.putValue("/FontWeight", pdfValue);
        pdfValue.intValue = 32;
        pDFDict.putValue("/Flags", pdfValue);
        pdfValue.intValue = -265;
        pDFDict.putValue("/Descent", pdfValue);
        pdfValue.intValue = 1042;
        pDFDict.putValue("/Ascent", pdfValue);
        pdfValue.intValue = 535;
        pDFDict.putValue("/XHeight", pdfValue);
        pdfValue.intValue = 714;
        pDFDict.putValue("/CapHeight", pdfValue);
        pdfValue.intValue = 0;
        pDFDict.putValue("/ItalicAngle", pdfValue);
        PdfArray pdfArray = new PdfArray(null);
        pdfArray.add(Integer.valueOf(-207));
        pdfArray.add(Integer.valueOf(-265));
        pdfArray.add(Integer.valueOf(1218));
        pdfArray.add(Integer.valueOf(1042));
        pdfValue.type = 7;
        pdfValue.value = pdfArray;
        pDFDict.putValue("/FontBBox", pdfValue);
        return pDFDict;
    }

    Type1Font(CachedGlyph cachedGlyph, PdfDocument3 pdfDocument3) {
        super(cachedGlyph, pdfDocument3);
    }

    Type1Font(String str, float f, int i, String str2, PdfDocument3 pdfDocument3) {
        super(str, f, i, null, pdfDocument3);
    }

    @Override
    protected final PDFDict createDict(int i) {
        PDFDict pDFDict = new PDFDict(null);
        PdfValue pdfValue = new PdfValue();
        pdfValue.type = 5;
        pdfValue.value = "/Font";
        pDFDict.putValue("/Type", pdfValue);
        pdfValue.value = "/Type1";
        pDFDict.putValue("/Subtype", pdfValue);
        pdfValue.value = "/" + getName();
        pDFDict.putValue("/BaseFont", pdfValue);
        // The no-argument getEncoding gives the resource name, not the /Encoding value set below.
        pdfValue.value = "/" + getEncoding();
        pDFDict.putValue("/Name", pdfValue);
        // In subclasses the argument decides the /Encoding form; a null result leaves the key out.
        Object encoding = getEncoding(i);
        if (encoding != null) {
            putTypedEntry(pDFDict, "/Encoding", encoding);
        }
        return pDFDict;
    }

    @Override
    public int getGlyphCount() {
        // Two objects, matching the indexes writeGlyphs handles.
        return 2;
    }

    protected Object getEncoding(int i) {
        return "/WinAnsiEncoding";
    }
}
