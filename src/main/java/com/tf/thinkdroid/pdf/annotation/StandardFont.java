/*
 * Maps the fourteen standard PDF font names and their short forms to full base font names, and
 * supplies a shared differences encoding for every one except Symbol and ZapfDingbats. It adds no
 * state; FontBase's constructors call back into baseFontName and encodingDifferences, which read
 * only static tables and the name field that is assigned first.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.Font2;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;

final class StandardFont extends FontBase {
  private static String differencesText = "24/breve/caron/circumflex/dotaccent/hungarumlaut/ogonek/ring/tilde 39/quotesingle 96/grave 128/bullet/dagger/daggerdbl/ellipsis/emdash/endash/florin/fraction/guilsinglleft/guilsinglright/minus/perthousand/quotedblbase/quotedblleft/quotedblright/quoteleft/quoteright/quotesinglbase/trademark/fi/fl/Lslash/OE/Scaron/Ydieresis/Zcaron/dotlessi/lslash/oe/scaron/zcaron 160/Euro 164/currency 166/brokenbar 168/dieresis/copyright/ordfeminine 172/logicalnot/.notdef/registered/macron/degree/plusminus/twosuperior/threesuperior/acute/mu 183/periodcentered/cedilla/onesuperior/ordmasculine 188/onequarter/onehalf/threequarters 192/Agrave/Aacute/Acircumflex/Atilde/Adieresis/Aring/AE/Ccedilla/Egrave/Eacute/Ecircumflex/Edieresis/Igrave/Iacute/Icircumflex/Idieresis/Eth/Ntilde/Ograve/Oacute/Ocircumflex/Otilde/Odieresis/multiply/Oslash/Ugrave/Uacute/Ucircumflex/Udieresis/Yacute/Thorn/germandbls/agrave/aacute/acircumflex/atilde/adieresis/aring/ae/ccedilla/egrave/eacute/ecircumflex/edieresis/igrave/iacute/icircumflex/idieresis/eth/ntilde/ograve/oacute/ocircumflex/otilde/odieresis/divide/oslash/ugrave/uacute/ucircumflex/udieresis/yacute/thorn/ydieresis";
  
  /**
   * The two arrays are parallel: an abbreviation and the full name at the same index denote the
   * same font.
   */
  private static String[] fullNames = { "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique",
                             "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique",
                             "Times", "Times-Bold", "Times-Italic", "Times-BoldItalic", "Symbol", "ZapfDingbats" };
  public static String[] abbreviatedNames = { "Cour", "CoBl", "CoOb", "CoBO", "Helv", "HeBl", "HeOb", "HeBO",
                                  "Times", "TiBl", "TiIt", "TiBI", "Symb", "ZaDb" };
  
  StandardFont(Font2 fo, float size, int flags, PdfDocument3 fontCache) {
      super(fo, size, flags, fontCache);
  }
  
  StandardFont(String name, float size, int flags, PdfDocument3 fontCache) {
      super(name, size, flags, fontCache);
  }

  /**
   * Abbreviations are searched first, so "Times", which is in both tables, gets index 8 either
   * way; returns -1 when neither table matches.
   */
  static int fontIndex(String s) {
      int i = 0;
      for (String name : abbreviatedNames)
          if (name.equals(s)) return i;
          else i++;
      int j = 0;
      for (String name : fullNames)
          if (name.equals(s)) return j;
          else j++;
      return -1;
  }
  
  @Override
  final String baseFontName() {
      // Names not in the abbreviated table, such as "Courier", fall back to Helvetica at index 4.
      int i = 0;
      for (String name : abbreviatedNames)
          if (name.equals(this.name)) return fullNames[i];
          else i++;
      return fullNames[4];
  }

  @Override
  final String encodingDifferences() {
      // Symb and ZaDb get no differences, so their dictionaries have no /Encoding and their cache
      // key leaves out the text.
      if (this.name.equals("Symb") || this.name.equals("ZaDb")) return null;
      else return differencesText;
  }
}
