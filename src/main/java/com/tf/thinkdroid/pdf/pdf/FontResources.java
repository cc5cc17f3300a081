/*
 * Builds, in a single constructor pass, the table that maps each key of a /Font resource
 * dictionary to a loaded Font2. Each entry is either taken from the resolver's object cache or
 * created with Font2.create. For a new font, the constructor attaches glyph outlines and a
 * code-to-glyph table from the embedded font file, or for a font with nothing embedded from the
 * standard TrueType file; load level 4 marks a font left without glyph data. New fonts and parsed
 * font files are put back into the resolver cache under their object numbers so other resources
 * reuse them. Progress goes to the handler, which can cancel the pass, and getFont answers later
 * lookups by key.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.fofi.FoFiBase;
import com.tf.thinkdroid.pdf.fofi.FoFiTrueType;
import com.tf.thinkdroid.pdf.fofi.Type1FontParser;

import java.util.Enumeration;
import java.util.Hashtable;

final class FontResources {

  /**
   * Keyed by the resource name as it appears in the dictionary; keys whose font could not be built
   * are absent, so getFont returns null for them.
   */
  private Hashtable<String, Font2> fontsByName;

  FontResources(ObjectResolver resolver,
                PdfRef shapsRef, PDFDict fontDictList,
                PdfContentHandler handler,
                int startProgress, int endProgress) {
    fontsByName = new Hashtable<String, Font2>(20);
    Object fontDictObj;
    Font2 font;
    String fno;
    Enumeration e;
    // n is only used for progress; an empty dictionary never enters the loop, so the division by n
    // is not reached.
    int n = fontDictList.size();
    int prevProgress = startProgress;
    int progress = startProgress;
    int i = 0;
    for (e = fontDictList.keys(); e.hasMoreElements(); ) {
      fno = (String)e.nextElement();
      fontDictObj = fontDictList.get(fno);
      PdfRef fref = null;
      int id;
      // An indirect font is looked up in the resolver cache by object number first, and is only
      // resolved and built on a miss.
      if (fontDictObj instanceof PdfRef){
        fref = (PdfRef)fontDictObj;
        font = (Font2)resolver.getCachedObject(fref.objectNumber);
        if (font == null) {
          fontDictObj = resolver.resolve(fref);
        } else {
            fontDictObj = null;
        }
      } else {
          // Inline font dictionaries get a synthetic reference for caching.
          id = System.identityHashCode(fontDictList);
          if(shapsRef!=null){
              id = 100000 + shapsRef.objectNumber;
          }
          // The synthetic key is object number 100000 plus the index and generation 100000 plus
          // the owner's object number, or the identity of the /Font dictionary itself when it has no
          // reference. The cache is keyed on objectNumber only, so a hit counts only when the cached
          // font's generation names the same owner.
          fref = new PdfRef(100000 + i, id);
          font = (Font2)resolver.getCachedObject(fref.objectNumber);
          if(font!=null && !fref.matches(font.fontRef))
              font=null;
          if(font!=null)
              fontDictObj=null;
      }
      if (font == null) {
        if (fontDictObj instanceof PDFDict) {
          font = Font2.create(resolver, fno, fref, (PDFDict)fontDictObj);
          if (font != null) {
            // Starts at level 4, which is lowered only when glyph data is attached below.
            font.setLoadLevel(4);
            if (font.fontFileRef != null) {
              FoFiBase fontFile = null;
              font.setLoadLevel(1);
              // Code 6: reuses a cached parse of the same file object or parses the stream,
              // discarding an invalid parse.
              if (font.fontType == 6) {
                if (font.fontFileRef != null) {
                  fontFile = (FoFiBase)resolver.getCachedObject(
                    font.fontFileRef.objectNumber);
                  if (fontFile == null) {
                    fontFile = new FoFiTrueType(font.fontFileStream);
                    if (!fontFile.isValid()) {
                      fontFile = null;
                    }
                  }
                }
                if (fontFile == null) {
                  font.setLoadLevel(4);
                } else {
                  // These font file index values force symbolic handling.
                  if (fontFile.index == -1486333696
                      || fontFile.index == 1992) {
                    font.forceSymbolic = true;
                  }
                  font.fontFile = fontFile;
                  font.glyphPaths = fontFile.paths;
                  font.glyphExists = fontFile.flags;
                  // The cast requires a CidFont, whose buildCharMap derives the code-to-glyph
                  // table from the TrueType file.
                  font.charToGlyph =
                    ((CidFont)font).buildCharMap((FoFiTrueType)fontFile);
                  font.fontScale = fontFile.scale;
                }
              } else if (font.fontType == 3) {
                // Codes 3 and 2 rely on the font file, its glyph names and charToGlyph already
                // being on the font, and only fill charToGlyph from the encoding names; if any of
                // these is missing the level stays 4. Code 3 leaves fontScale unchanged.
                if (font.charToGlyph == null || font.fontFile == null
                    || font.fontFile.names == null) {
                  font.setLoadLevel(4);
                } else {
                  fontFile = font.fontFile;
                  font.glyphPaths = fontFile.paths;
                  font.glyphExists = fontFile.flags;
                  mapEncoding(((CidFont)font).encodingNames, fontFile.names,
                              font.charToGlyph);
                }
              } else if (font.fontType == 2) {
                if (font.charToGlyph == null || font.fontFile == null
                    || font.fontFile.names == null) {
                  font.setLoadLevel(4);
                } else {
                  fontFile = font.fontFile;
                  font.glyphPaths = fontFile.paths;
                  font.glyphExists = fontFile.flags;
                  mapEncoding(((CidFont)font).encodingNames, fontFile.names,
                              font.charToGlyph);
                  font.fontScale = fontFile.scale;
                }
              } else if (font.fontType == 11) {
                if (font.fontFileRef != null) {
                  fontFile = (FoFiBase)resolver.getCachedObject(
                    font.fontFileRef.objectNumber);
                  if (fontFile == null) {
                    fontFile = new FoFiTrueType(font.fontFileStream);
                    if (!fontFile.isValid()) {
                      fontFile = null;
                    }
                  }
                }
                if (fontFile == null || fontFile.paths == null) {
                  font.setLoadLevel(4);
                } else {
                  if (fontFile.index == -1486333696
                      || fontFile.index == 1992) {
                    font.forceSymbolic = true;
                  }
                  CompositeFont cFont = (CompositeFont)font;
                  int[] codeToGID = cFont.cidToGID;
                  int codeToGIDLen = cFont.cidToGIDLen;
                  font.glyphPaths = fontFile.paths;
                  font.glyphExists = fontFile.flags;
                  int nGlyphs = font.glyphPaths.length;
                  // Sized to the largest of the glyph count, the table length and 256; for
                  // example, 300 glyphs and a 100-entry table give 300 slots. A non-empty table is
                  // copied, otherwise codes map to glyphs one to one; any slots beyond stay 0.
                  font.charToGlyph =
                    new int[(nGlyphs > codeToGIDLen
                             ? (nGlyphs > 256 ? nGlyphs : 256)
                             : (codeToGIDLen > 256 ? codeToGIDLen : 256))];
                  if (codeToGIDLen > 0) {
                    int j = 0;
                    for (; j < codeToGIDLen; ++j) {
                      font.charToGlyph[j] = codeToGID[j];
                    }
                  } else {
                    for (int j = 0; j < nGlyphs; ++j) {
                      font.charToGlyph[j] = j;
                    }
                  }
                  font.fontFile = fontFile;
                  font.fontScale = fontFile.scale;
                }
              } else if (font.fontType == 9) {
                if (font.fontFileRef != null) {
                  fontFile = (FoFiBase)resolver.getCachedObject(
                    font.fontFileRef.objectNumber);
                  if (fontFile == null) {
                    byte[] fileData =
                      FoFiBase.readStream(font.fontFileStream);
                    if (fileData != null) {
                      fontFile = Type1FontParser.load(fileData,
                                                       fileData.length);
                    }
                  }
                }
                if (fontFile == null) {
                  font.setLoadLevel(4);
                } else {
                  font.fontFile = fontFile;
                  font.glyphPaths = fontFile.paths;
                  font.glyphExists = fontFile.flags;
                  font.charToGlyph =
                    new int[fontFile.offsets.length];
                  System.arraycopy(fontFile.offsets, 0,
                                   font.charToGlyph, 0,
                                   fontFile.offsets.length);
                  font.fontScale = fontFile.scale;
                }
              } else {
                // Any other code with an embedded file gets no glyph data.
                font.setLoadLevel(4);
              }
              // Caches the file under its own object number so fonts sharing the embedded file
              // reuse the parse; for codes 2 and 3 this is the file the font already held.
              if (font.fontFile != null) {
                resolver.putObjectCache(font.fontFileRef.objectNumber,
                             font.fontFile);
              }
            } else if (font.standardFontFile != null) {
              // Nothing is embedded but a standard TrueType file exists: each of the 256 encoding
              // names is looked up by glyph name, and a result of 0 is taken as not found;
              // encodingNames needs 256 entries.
              CidFont cFont = (CidFont)font;
              String[] encoding = cFont.encodingNames;
              boolean ff = true;

              font.fontFile = font.standardFontFile;
              font.glyphPaths = font.standardFontFile.paths;
              font.glyphExists = font.standardFontFile.flags;
              font.fontScale = font.standardFontFile.scale;
              font.charToGlyph = new int[256];

              FoFiTrueType ftFile = (FoFiTrueType)font.fontFile;
              boolean strictEnc = cFont.hasEncoding;
              for (int code = 0; code < 256; ++code) {
                String glyphName = encoding[code];
                if (glyphName != null) {
                  font.charToGlyph[code] = ftFile.findGlyph(glyphName);
                  if (font.charToGlyph[code] == 0) {
                    // Alternative names are tried for mu and Omega, and .notdef maps to glyph 0. A
                    // name that is still not found rejects the file only when the font has its own
                    // encoding (hasEncoding); otherwise that code just keeps glyph 0.
                    if (glyphName.equals("mu")) {
                      font.charToGlyph[code] = ftFile.findGlyph("mu1");
                    } else if (glyphName.equals("Omega")) {
                      font.charToGlyph[code] = ftFile.findGlyph("Ohm");
                    } else if (glyphName.equals(".notdef")) {
                      font.charToGlyph[code] = 0;
                    } else {
                      if (strictEnc) {
                        ff = false;
                      }
                    }
                  }
                }
              }
              // On rejection the mapping and the standard file are dropped and the level is 4.
              if (ff) {
                font.setLoadLevel(2);
              } else {
                font.setLoadLevel(4);
                font.charToGlyph = null;
                font.standardFontFile = null;
              }
            }

            // Code 5 always ends at level 3. fontScale is the bounding-box height, so the box [0
            // -200 1000 800] gives 1000. When that height is not positive, fontScale is
            // 1/fontMatrix[3], so 0.001 gives 1000, and it is 1 if that entry is not positive
            // either.
            if (font.fontType == 5) {
              font.setLoadLevel(3);
              font.fontScale = font.fontBBox[3] - font.fontBBox[1];
              if (font.fontScale <= 0) {
                font.fontScale = font.fontMatrix[3] > 0 ?
                  1 / font.fontMatrix[3] : 1;
              }
            }
            // Cached under the object number of fref, real or synthetic, so later resource
            // dictionaries find the font.
            resolver.putObjectCache(fref.objectNumber, font);
          }
        } else {
          PdfLog.log(-1, "font resource is not a dictionary");
        }
      }
      if (font != null) {
        fontsByName.put(fno, font);
      }
      ++i;
      // Cancellation returns at once, leaving fontsByName with the fonts built so far. Progress
      // scales i over n between the bounds: start 10, end 20, n 5 and i 2 give 14, and a value is
      // reported only when it changes.
      if (handler != null) {
        if (handler.isCancelled()) {
          return;
        }
        progress = startProgress +
          (endProgress - startProgress) * i / n;
        if (progress != prevProgress) {
          handler.reportProgress(6,
                                 progress);
          prevProgress = progress;
        }
      }
    }
  }

  /**
   * Fills codeToGByID for codes 0 to 255 by glyph name. Glyph names are first indexed to their
   * glyph numbers, and a name that appears twice keeps the later number. A code with a null name
   * is left as it was; an unknown name gets the .notdef glyph, or 0 when there is none. For
   * example, with glyph names [.notdef, A, B], code name B maps to 2 and C maps to 0. codeNames
   * and codeToGByID need at least 256 entries.
   */
  private static void mapEncoding(String[] codeNames, String[] glyphNames,
                                  int[] codeToGByID) {
    Hashtable<String,Integer> nToGIDTab = new Hashtable<String,Integer>();
    int cc = 0, nGlyphs = glyphNames.length;
    int notdefGID = 0;
    Integer gIDInt;
    String glyphName;
    for (int gIDScan = 0; gIDScan < nGlyphs; ++gIDScan) {
      if ((glyphName = glyphNames[gIDScan]) != null) {
        nToGIDTab.put(glyphName, gIDScan);
      }
    }
    if ((gIDInt = nToGIDTab.get(".notdef")) != null) {
      notdefGID = gIDInt;
    }
    for (; cc < 256; ++cc) {
      if ((glyphName = codeNames[cc]) != null) {
        gIDInt = nToGIDTab.get(glyphName);
        if (gIDInt != null) {
          codeToGByID[cc] = gIDInt;
        } else {
          codeToGByID[cc] = notdefGID;
        }
      }
    }
  }

  final Font2 getFont(String fno) {
    return fontsByName.get(fno);
  }

}
