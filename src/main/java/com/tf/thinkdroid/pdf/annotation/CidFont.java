/*
 * Describes a composite font as four PDF indirect objects: index 0 is a /Type0 font dictionary, 1
 * its /CIDFontType0 descendant, 2 the font descriptor and 3 the /W widths array. Each builder
 * either refers to the later objects through this.objects or, when called with argument 1, nests
 * freshly built copies inline. writeGlyphs emits one of the four objects per call in "num gen obj
 * ... endobj" form, using the reference form so the objects point at each other. The /Ordering
 * value and the width table both depend on whether the encoding is UniJIS-UCS2-H.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.pdf.PdfString;
import com.tf.thinkdroid.pdf.pdf.PdfValue;
import com.tf.thinkdroid.pdf.render.CachedGlyph;

import java.io.DataOutputStream;
import java.io.IOException;

final class CidFont extends CachedFont {
    /**
     * Width tables in /W syntax, where a starting CID is followed by a bracketed run of widths for
     * consecutive CIDs; buildWidths uses this one for UniJIS-UCS2-H and defaultWidths for every
     * other encoding.
     */
    private static String jisWidths = "1[261 269 402 644 550 824 703 226 300 300 550 550 250 320 269 375 550 550 550 550 550 550 550 550 550 550 269 269 550 550 550 425 867 609 621 601 683 527 492 691 703 339 269 578 492 871 730 742 578 742 589 519 519 699 566 882 546 527 539 304] 62[304 531 410 578 531 585 464 585 535 328 519 589 257 257 496 257 894 589 578 585 585 398 453 339 589 480 746 500 488 441 355 550 355 550] 97[375] 101[269] 107[550] 117[269] 126[425] 129[410] 134[207] 139[851 332] 142[742] 144[351 832] 148[578] 150[601 320] 154[832] 157[332 332] 160[332 738 738 738] 179[683] 192[578 531 531] 200[535 535 535] 204[257 257] 208[578] 210[578 578] 216[589 589] 219[589] 221[585] 645[578] 647[578] 694[550 550 550] 707[429] 720[484] 778[656]";
    private static String defaultWidths = "1[261 269 402 644 550 824 703 226 300 300 550 550 250 320 269 375 550 550 550 550 550 550 550 550 550 550 269 269 550 550 550 425 867 609 621 601 683 527 492 691 703 339 269 578 492 871 730 742 578 742 589 519 519 699 566 882 546 527 539 304 375 304 531 410 578 531 585 464 585 535 328 519 589 257 257 496 257 894 589 578 585 585 398 453 339 589 480 746 500 488 441 355 550 355 550] 107[578] 130[550 550 550] 138[429] 155[484] 199[578] 206[207] 208[269 425] 214[550] 244[656] 666[851 683 332] 673[742] 675[351 578] 748[738] 751[738 738] 757[832] 759[578] 766[578] 768[601 585] 842[332 332 332]";

    @Override
    protected final void writeGlyphs(int i, DataOutputStream dataOutputStream) throws IOException {
        // Argument 2 selects the reference form, so object 0 points to object 1 and object 1
        // points to objects 2 and 3 rather than repeating them; only indexes 0 to 3 produce an
        // object, matching getGlyphCount.
        Object objBuildWidths = i == 0 ? createDict(2) : i == 1 ? buildCidFont(2) : i == 2 ? buildDescriptor() : i == 3 ? buildWidths() : null;
        // The number and generation for index i come from objects, giving a header such as "12 0
        // obj".
        dataOutputStream.writeBytes(Integer.toString(this.objects.get(i).objectNumber));
        dataOutputStream.write(32);
        dataOutputStream.writeBytes(Integer.toString(this.objects.get(i).generation));
        dataOutputStream.writeBytes(" obj\n");
        dataOutputStream.writeBytes(objBuildWidths.toString());
        dataOutputStream.writeBytes("\nendobj\n");
    }

    @Override
    protected final PDFDict createDict(int i) {
        PDFDict pDFDict = new PDFDict(null);
        PdfValue pdfValue = new PdfValue();
        pdfValue.type = 5;
        pdfValue.value = "/Font";
        pDFDict.putValue("/Type", pdfValue);
        pdfValue.value = "/Type0";
        pDFDict.putValue("/Subtype", pdfValue);
        pdfValue.value = "/DroidSansFallback";
        pDFDict.putValue("/BaseFont", pdfValue);
        pdfValue.value = "/" + this.encoding;
        pDFDict.putValue("/Encoding", pdfValue);
        PdfArray pdfArray = new PdfArray(null);
        // With i == 1 the whole descendant tree is nested inline; any other value stores the entry
        // for object 1, so the written dictionary refers to it.
        pdfArray.add(i == 1 ? buildCidFont(1) : this.objects.get(1));
        putTypedEntry(pDFDict, "/DescendantFonts", pdfArray);
        return pDFDict;
    }

    CidFont(CachedGlyph cachedGlyph, PdfDocument3 pdfDocument3) {
        super(cachedGlyph, pdfDocument3);
    }

    CidFont(String str, float f, int i, String str2, PdfDocument3 pdfDocument3) {
        super(str, f, i, str2, pdfDocument3);
    }

    private PDFDict buildCidFont(int i) {
        PDFDict pDFDict = new PDFDict(null);
        PdfValue pdfValue = new PdfValue();
        pdfValue.type = 5;
        pdfValue.value = "/Font";
        pDFDict.putValue("/Type", pdfValue);
        pdfValue.value = "/CIDFontType0";
        pDFDict.putValue("/Subtype", pdfValue);
        pdfValue.value = "/DroidSansFallback";
        pDFDict.putValue("/BaseFont", pdfValue);
        // The same PdfValue is refilled for each key, and its type is switched before each value
        // of another kind: 1 for the integers here, 6 for strings and 8 for the nested dictionary
        // below.
        pdfValue.type = 1;
        pdfValue.intValue = 1000;
        pDFDict.putValue("/DW", pdfValue);
        PDFDict pDFDict2 = new PDFDict(null);
        pdfValue.intValue = 4;
        pDFDict2.putValue("/Supplement", pdfValue);
        pdfValue.type = 6;
        // Any encoding other than UniJIS-UCS2-H is declared as Korea1; Supplement 4, set above,
        // applies to both.
        pdfValue.value = this.encoding.equals("UniJIS-UCS2-H") ? new PdfString("Japan1") : new PdfString("Korea1");
        pDFDict2.putValue("/Ordering", pdfValue);
        pdfValue.value = new PdfString("Adobe");
        pDFDict2.putValue("/Registry", pdfValue);
        pdfValue.type = 8;
        pdfValue.value = pDFDict2;
        pDFDict.putValue("/CIDSystemInfo", pdfValue);
        // As in createDict, argument 1 nests the descriptor and widths, and any other value refers
        // to objects 2 and 3.
        putTypedEntry(pDFDict, "/FontDescriptor", i == 1 ? buildDescriptor() : this.objects.get(2));
        putTypedEntry(pDFDict, "/W", i == 1 ? buildWidths() : this.objects.get(3));
        return pDFDict;
    }

    /**
     * The metrics are fixed and do not depend on size or encoding; only /FontName varies, through
     * getName.
     */
    private PDFDict buildDescriptor() {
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

    /**
     * Builds the /W array in one scan of the chosen string. For "1[261 269] 62[304]" the result is
     * 1, [261 269], 62, [304]: the 1 ends at '[' and goes to the top level, 261 and 269 go into
     * the run that '[' opened, and ']' appends that run and returns to the top level. Runs cannot
     * nest, because ']' always resets to the top-level array.
     */
    private PdfArray buildWidths() {
        PdfArray pdfArray = new PdfArray(null);
        String str = this.encoding.equals("UniJIS-UCS2-H") ? jisWidths : defaultWidths;
        // numbers outside brackets go to the top-level array, bracketed runs become nested arrays
        PdfArray pdfArray2 = pdfArray;
        int i = 0;
        while (i < str.length()) {
            char cCharAt = str.charAt(i);
            if (cCharAt == '[') {
                pdfArray2 = new PdfArray(null);
                i++;
            } else if (cCharAt == ']') {
                pdfArray.add(pdfArray2);
                pdfArray2 = pdfArray;
                i++;
            } else if (cCharAt != ' ') {
                int spaceIndex = str.indexOf(32, i);
                if (spaceIndex == -1) {
                    spaceIndex = str.length();
                }
                int openIndex = str.indexOf(91, i);
                if (openIndex == -1) {
                    openIndex = str.length();
                }
                int closeIndex = str.indexOf(93, i);
                if (closeIndex == -1) {
                    closeIndex = str.length();
                }
                // A number ends at the nearest space or bracket, or at the end of the string, so
                // the last number needs no delimiter after it.
                int numberEnd = Math.min(spaceIndex, Math.min(openIndex, closeIndex));
                pdfArray2.add(Integer.valueOf(Integer.parseInt(str.substring(i, numberEnd))));
                i = numberEnd;
            } else {
                i++;
            }
        }
        return pdfArray;
    }

    @Override
    final int getLineHeight(int i) {
        return getFontSize();
    }

    @Override
    public final int getGlyphCount() {
        return 4;
    }

    @Override
    final String getEncoding() {
        // Combines name and encoding, so an encoding of UniJIS-UCS2-H gives a value ending in
        // "-UniJIS-UCS2-H"; FontCache.findFont matches a requested name against this value and
        // checks that it contains the requested encoding.
        return this.name + "-" + this.encoding;
    }
}
