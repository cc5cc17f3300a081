/*
 * Holds the per-font state a PDF renderer needs: identity, font-descriptor metrics and flags, the
 * embedded or system font file, and the glyph tables that FontResources fills in later. The static
 * create picks a concrete class from /Subtype and passes it a type code (1, 2, 3, 5 or 6), or
 * builds a CompositeFont for /Type0. loadDescriptor may then rewrite that code to match the
 * embedded font program it finds. loadSystemFont searches for an external file only for codes 2
 * and 6. loadToUnicode builds or reuses a code-to-Unicode CMap shared through FontManager2, and
 * copyTo gives subclasses the common part of cloning.
 */
package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.fofi.FoFiBase;
import com.tf.thinkdroid.pdf.fofi.FoFiTrueType;
import com.tf.thinkdroid.pdf.render.Glyph;

public abstract class Font2 implements Cloneable {

  /**
   * Reference the font was loaded from, which may be a synthetic one that FontResources builds for
   * an inline dictionary; copyTo dereferences it, so it must be set before cloning.
   */
  protected PdfRef fontRef;
  /**
   * Set by create to the resource key with its first character dropped.
   */
  public String resourceName;
  protected String baseName;
  /**
   * Starts equal to baseName in the two-argument constructor.
   */
  protected String fontName;

  /**
   * Numeric kind code: create sets 1 for an unknown /Subtype, 2 for /Type1 and /MMType1, 3 for
   * /Type1C, 5 for /Type3 and 6 for /TrueType; loadDescriptor may change it to follow the embedded
   * file it finds.
   */
  protected int fontType;
  /**
   * Raw /Flags value from the font descriptor; the is* tests below each read one bit of it.
   */
  protected int descriptorFlags;
  protected String embeddedName;
  protected PdfRef fontFileRef;
  protected PdfStream fontFileStream;
  protected String systemFontPath;
  protected CMap toUnicode;

  /**
   * Both arrays are zero until filled; for a code-5 font FontResources derives fontScale from
   * them.
   */
  protected float[] fontMatrix = new float[6];
  protected float[] fontBBox = new float[4];
  /**
   * missingWidth is reset to 0 on each loadDescriptor call, while ascent and descent keep their
   * previous value when the descriptor omits them or gives 0.
   */
  protected int missingWidth;
  protected int ascent;
  protected int descent;

  /**
   * Parsed font program whose paths and flags arrays become glyphPaths and glyphExists;
   * standardFontFile is a TrueType alternative used by FontResources when nothing is embedded.
   */
  public FoFiBase fontFile;
  public FoFiTrueType standardFontFile;
  public Path[] glyphPaths;
  public boolean[] glyphExists;

  /**
   * FontResources sets 4 when no glyph data could be attached, and lower values when it could.
   */
  protected int loadLevel;

  /**
   * Code-to-glyph-index table built in FontResources and used with glyphPaths and glyphExists.
   */
  public int[] charToGlyph;

  /**
   * glyphIds and glyphs form a per-code glyph cache that clearGlyphCache empties for codes 0 to
   * 255.
   */
  public int[] glyphIds;

  public Glyph[] glyphs;

  public float fontScale;

  /**
   * Set by FontResources for TrueType files whose index matches one of two fixed values.
   */
  public boolean forceSymbolic = false;

  // File suffixes tried when looking up system fonts.
  private static final String[] fileSuffixes =
    { ".pfa", ".pfb", ".ps", "" };
  private static final String[] trueTypeSuffixes =
    { ".ttf" };

  /**
   * Reads /FontDescriptor: flags, embedded name, embedded font file and metrics. The file keys are
   * tried in the order /FontFile, /FontFile2, /FontFile3, and the first indirect reference found
   * wins. fontType is adjusted to the kind of file found, with any mismatch logged. When the
   * descriptor is absent or not a dictionary, only missingWidth is reset.
   */
  protected final void loadDescriptor(ObjectResolver
                                        resolver, PDFDict fontDict) {
    Object desc, value, fontStream, subtype;

    missingWidth = 0;
    desc = fontDict.resolve("/FontDescriptor");
    if (desc instanceof PDFDict) {
      PDFDict fontDesc = (PDFDict) desc;

      value = fontDesc.resolve("/Flags");
      if (value instanceof Integer) {
        descriptorFlags = ((Integer) value).intValue();
      }
      value = fontDesc.resolve("/FontName");
      if (value instanceof String) {
        String name = (String) value;
        if (name.startsWith("/")) {
          embeddedName = name.substring(1);
        }
      }
      // get rather than resolve, so only an indirect reference is accepted and a direct value here
      // is ignored.
      value = fontDesc.get("/FontFile");
      if (value instanceof PdfRef) {
        fontFileRef = (PdfRef) value;
        if (fontType != 2) {
          PdfLog.log(-1, "Mismatch between font type and embedded "
                          + "font file");
          fontType = 2;
        }
      }
      if (fontFileRef == null) {
        value = fontDesc.get("/FontFile2");
        if (value instanceof PdfRef) {
          fontFileRef = (PdfRef) value;
          if (fontType != 6 && fontType != 11) {
            PdfLog.log(-1, "Mismatch between font type and embedded "
                            + "font file");
            // A /FontFile2 under code 8 becomes 11; any other mismatch becomes 6.
            fontType = (fontType == 8)
              ? 11 : 6;
          }
        }
      }
      if (fontFileRef == null) {
        // /FontFile3 needs the stream itself, because the /Subtype of its dictionary tells which
        // program it holds.
        value = fontDesc.get("/FontFile3");
        if (value instanceof PdfRef) {
          PdfRef ref = (PdfRef) value;
          fontStream = resolver.resolve(ref);
          if (fontStream instanceof PdfStream) {
            subtype = ((PdfStream) fontStream).getDict().resolve("/Subtype");
            if (subtype == "/Type1") {
              fontFileRef = ref;
              if (fontType != 2) {
                PdfLog.log(-1, "Mismatch between font type and embedded "
                                + "font file");
                fontType = 2;
              }
            } else if (subtype == "/Type1C") {
              fontFileRef = ref;
              if (fontType != 2 && fontType != 3) {
                PdfLog.log(-1, "Mismatch between font type and embedded "
                                + "font file");
              }
              // Unlike the other branches, the code is set to 3 even when no mismatch is logged,
              // so code 2 turns into 3.
              fontType = 3;
            } else if (subtype == "/TrueType") {
              fontFileRef = ref;
              if (fontType != 6) {
                PdfLog.log(-1, "Mismatch between font type and embedded "
                                + "font file");
                fontType = 6;
              }
            } else if (subtype == "/CIDFontType0C") {
              fontFileRef = ref;
              if (fontType != 8) {
                PdfLog.log(-1, "Mismatch between font type and embedded "
                                + "font file");
              }
              // Becomes 9 whatever the previous code was; only a code other than 8 is logged.
              fontType = 9;
            } else if (subtype == "/OpenType") {
              fontFileRef = ref;
              // /OpenType moves each known code to its own value: 6 to 7, 2 to 4, 8 to 10 and 11
              // to 12; other codes stay unchanged and are logged.
              if (fontType == 6) {
                fontType = 7;
              } else if(fontType == 2) {
                fontType = 4;
              } else if (fontType == 8) {
                fontType = 10;
              } else if (fontType == 11) {
                fontType = 12;
              } else {
                PdfLog.log(-1, "Mismatch between font type and embedded "
                                + "font file");
              }
            } else {
              PdfLog.log(-1, "Unknown embedded font type '"
                              + ((subtype instanceof String)
                                  ? ((String) subtype) : "???") + "'");
            }
          }
        }
      }
      value = fontDesc.resolve("/MissingWidth");
      if (value instanceof Number) {
        missingWidth = ((Number) value).intValue();
      }
      value = fontDesc.resolve("/Ascent");
      if (value instanceof Number) {
        // A zero /Ascent or /Descent is ignored so that an earlier value survives.
        int dd = ((Number) value).intValue();
        if (dd != 0) {
          ascent = dd;
        }
      }
      value = fontDesc.resolve("/Descent");
      if (value instanceof Number) {
        int dd = ((Number) value).intValue();
        if (dd != 0) {
          descent = dd;
        }
        // Descent is kept non-positive: a descriptor value of 200 is stored as -200.
        if (descent > 0) {
          descent = -descent;
        }
      }

      value = fontDesc.resolve("/FontBBox");
      if (value instanceof PdfArray) {
        // Copies at most four numeric entries; a shorter array or a non-number leaves the
        // remaining entries as they were.
        for (int i = 0; i < 4; ++i) {
          PdfArray array = (PdfArray) value;
          if (i >= array.items.size()) {
            break;
          }
          fontStream = array.get(i);
          if (fontStream instanceof Number) {
            fontBBox[i] = ((Number) fontStream).floatValue();
          }
        }
      }
      // Resolving the chosen file last means fontFileStream is set only when the reference names a
      // stream; otherwise the reference is dropped, so later code sees no embedded file.
      if (fontFileRef != null) {
        value = resolver.resolve(fontFileRef);
        if (value instanceof PdfStream) {
          fontFileStream = (PdfStream) value;
        } else {
          PdfLog.log(-1, "Embedded font file is not a stream");
          fontFileRef = null;
        }
      }
    }
  }

  /**
   * Looks up an external font file by base name, using the Type 1 suffixes for code 2 and .ttf for
   * code 6; other codes, or a null baseName, leave systemFontPath unchanged.
   */
  protected final void loadSystemFont() {
    if (baseName == null) {
      return;
    }
    if (fontType == 2) {
      systemFontPath =
        FontManager2.instance.find(baseName, fileSuffixes);
    } else if (fontType == 6) {
      systemFontPath =
        FontManager2.instance.find(baseName, trueTypeSuffixes);
    }
  }

  /** Reads the next bytes of a stream; a read error ends the data as its end would (-1). */
  private static int readChunk(PdfStream stream, byte[] data, int offset, int length) {
    try {
      return stream.readBytes(data, offset, length);
    } catch (java.io.IOException e) {
      return -1;
    }
  }

  /**
   * Returns the /ToUnicode CMap of fontDict, or null when that entry is not a stream. If no cMap
   * is passed and /ToUnicode is an indirect reference, a CMap already cached in FontManager2 under
   * that reference is returned without reading the stream. Otherwise the whole stream is read and
   * either parsed into the given cMap or turned into a new CMap, which is stored in the cache.
   * strByteSize is handed through unchanged.
   */
  protected static CMap loadToUnicode(
    PDFDict fontDict, int strByteSize,
    CMap cMap) {
    PdfRef ref = null;
    Object obj = fontDict.get("/ToUnicode");
    if (cMap == null && obj instanceof PdfRef) {
      ref = (PdfRef) obj;
      obj = FontManager2.instance.lookup(null, ref);
      if (obj != null) {
        return (CMap) obj;
      } else {
        cMap = (CMap)obj;
      }
    }
    obj = fontDict.resolve("/ToUnicode");
    if (obj instanceof PdfStream) {
      PdfStream stream = (PdfStream) obj;
      stream.reset();
      byte[] data = new byte[2048];
      int dataLen = 0;
      int read;
      int capacity = 2048, chunkSize = 2048;

      // Double the buffer until a read comes back short.
      for (;;) {
        // chunkSize always equals the free space after dataLen. For a 5000-byte stream the reads
        // return 2048, 2048 and 904 while the buffer grows from 2048 to 4096 to 8192; the short
        // third read ends the loop with dataLen 5000. An empty stream or a read error ends it at
        // once.
        if ((read = readChunk(stream, data, dataLen, chunkSize)) > 0) {
          dataLen += read;
        }
        if (read < chunkSize) {
          break;
        }
        byte[] tmp = new byte[capacity*2];
        System.arraycopy(data, 0, tmp, 0, dataLen);
        chunkSize = capacity;
        capacity *= 2;
        data = tmp;
      }
      // Trims to the bytes actually read, since parse and create receive only the array.
      byte[] dataBuff = new byte[dataLen];
      System.arraycopy(data, 0, dataBuff, 0, dataLen);
      data = dataBuff;

      stream.close();
      if (cMap != null) {
        cMap.parse(data, strByteSize);
      } else {
        cMap = CMap.create(ref, data, strByteSize);
        FontManager2.instance.store(cMap);
      }
      return cMap;
    }
    return null;
  }

  /**
   * Builds the font object for one font dictionary. bfName is /BaseFont without its leading slash,
   * or null when that entry is missing or not a name. Returns null only when a /Type0 dictionary
   * fails with a SyntaxException.
   */
  public static Font2 create(ObjectResolver resolver,
                             String resName,
                             PdfRef fontRef,
                             PDFDict fontDict)
  {
    Object value = fontDict.resolve("/BaseFont");
    String bfName = null;
    if (value instanceof String && ((String) value).startsWith("/")) {
      bfName = ((String) value).substring(1);
    }
    value = fontDict.resolve("/Subtype");
    Font2 font;
    // A missing /Subtype (value null) matches none of these and takes the fallback below.
    if ("/Type1".equals(value) || "/MMType1".equals(value)) {
      font = new CidFont(resolver, fontRef, bfName, 2, fontDict);
    } else if ("/Type1C".equals(value)) {
      font = new CidFont(resolver, fontRef, bfName, 3, fontDict);
    } else if ("/Type3".equals(value)) {
      font = new CidFont(resolver, fontRef, bfName, 5, fontDict);
    } else if ("/TrueType".equals(value)) {
      font = new CidFont(resolver, fontRef, bfName,
                         6, fontDict);
    } else if ("/Type0".equals(value)) {
      try {
        font = new CompositeFont(resolver, fontRef, bfName, fontDict);
      } catch (SyntaxException e) {
        PdfLog.log(-1, e.getMessage());
        return null;
      }
    } else {
      PdfLog.log(-1, "Unknown font type: '"
                      + ((value instanceof String)
                          ? ((String) value) : "???") + "'");
      font = new CidFont(resolver, fontRef, bfName, 1, fontDict);
    }
    // resName must be non-empty; its first character is dropped.
    font.resourceName = resName.substring(1);
    return font;
  }

  /**
   * Copies identity, descriptor data and metrics into clone, using new PdfRef objects and new
   * String copies. Loaded state is not copied, such as toUnicode, the font file, the glyph tables,
   * loadLevel, fontScale and resourceName. fontRef must be non-null.
   */
  protected final void copyTo(Font2 clone) {
    clone.fontRef = new PdfRef(fontRef.objectNumber, fontRef.generation);
    if (baseName != null) {
      clone.baseName = new String(baseName);
    }
    if (fontName != null) {
      clone.fontName = new String(fontName);
    }
    clone.fontType = fontType;
    clone.descriptorFlags = descriptorFlags;
    if (embeddedName != null) {
      clone.embeddedName = new String(embeddedName);
    }
    if (fontFileRef != null) {
      clone.fontFileRef = new PdfRef(fontFileRef.objectNumber,
                                     fontFileRef.generation);
    }
    if (systemFontPath != null) {
      clone.systemFontPath = new String(systemFontPath);
    }
    clone.fontMatrix = fontMatrix.clone();
    clone.fontBBox = fontBBox.clone();
    clone.missingWidth = missingWidth;
    clone.ascent = ascent;
    clone.descent = descent;
  }

  Font2() {}

  /**
   * Starts with no embedded name, font file, system path or ToUnicode map; fontName mirrors
   * baseName.
   */
  Font2(PdfRef fontRef, String baseName) {
    this.fontRef = fontRef;
    this.baseName = baseName;

    fontName = baseName;
    embeddedName = null;
    fontFileRef = null;
    fontFileStream = null;
    systemFontPath = null;
    toUnicode = null;
  }

  /**
   * Needs fontFile to be set; the index is handed to its seek.
   */
  public final void setFaceIndex(int faceIndex) {
      fontFile.seek(faceIndex);
  }

  abstract void showText(CharInfo gState,
                         String s,
                         int counter, int count);

  public abstract void decodeChars(char[] ch,
                                   int offset, int length,
                                   int lenNoOverride, float[] wmode);

  /** Whether every character code of the font is one byte (a simple font); a composite font's are not. */
  public boolean isSingleByte() {
    return true;
  }

  /** The font's code-to-Unicode map (its /ToUnicode, or the one built from its encoding). */
  public final CMap cMap() {
    return toUnicode;
  }

  public boolean isVertical() {
    return false;
  }

  public int getWritingMode() {
    return 0;
  }

  public final void setLoadLevel(int loadLevel) {
    this.loadLevel = loadLevel;
  }

  @Override
  public Object clone() {
    return null;
  }

  public final PdfRef getFontRef() {
    return fontRef;
  }

  /** Releases the images the cached Type 3 glyphs hold (they are drawn again when needed). */
  public final void recycle() {
    if (glyphs != null) {
      for (Glyph glyph : glyphs) {
        if (glyph != null && glyph.items != null) {
          for (int i = 0; i < glyph.items.size(); i++) {
            glyph.items.elementAt(i).releaseImages();
          }
        }
      }
    }
  }

  public final String getBaseName() {
    return baseName;
  }

  public final String getFontName() {
    return fontName;
  }

  public final int getFontType() {
    return fontType;
  }

  public final int getLoadLevel() {
    return loadLevel;
  }

  public final CMap getToUnicode() {
    return toUnicode;
  }

  public final int getFlags() {
    return descriptorFlags;
  }

  /**
   * The five tests each read one bit of the descriptor /Flags: 1 fixed pitch, 2 serif, 4 symbolic,
   * 64 italic and 262144 (1 << 18) force bold.
   */
  public final boolean isFixedPitch() {
    return (descriptorFlags & 1) != 0;
  }

  public final boolean isSerif() {
    return (descriptorFlags & 2) != 0;
  }

  public final boolean isSymbolic() {
    return (descriptorFlags & 4) != 0;
  }

  public final boolean isItalic() {
    return (descriptorFlags & 64) != 0;
  }

  public final boolean isForceBold() {
    return (descriptorFlags & 262144) != 0;
  }

  /**
   * Both getters return the live arrays, so a caller that writes to them changes this font.
   */
  public final float[] getFontMatrix() {
    return fontMatrix;
  }

  public final float[] getFontBBox() {
    return fontBBox;
  }

  public final int getAscent() {
    return ascent;
  }

  public final int getDescent() {
    return descent;
  }

  public final int getMissingWidth() {
    return missingWidth;
  }


  /**
   * Empties the first 256 glyph cache slots and their IDs while holding the lock of the glyphs
   * array; both arrays must have at least 256 entries once glyphs is set.
   */
  public final void clearGlyphCache() {
    int i;
    if (glyphs != null) {
     synchronized (glyphs) {
      for (i = 0; i < 256; ++i) {
        glyphs[i] = null;
        glyphIds[i] = 0;
      }
     }
    }
  }
}
