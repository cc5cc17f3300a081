/*
 * Parses a CFF font program held in a byte buffer and turns each glyph's Type 2 charstring into an
 * Android Path. parse() walks the header and then the name, top dict, string and global subroutine
 * indexes. It goes on to the private dicts, the per-glyph font dict selection, the charset and the
 * encoding, and fills the inherited names, offsets, paths and flags arrays. seek() later
 * interprets one glyph on demand, picks its local subroutines and stores the resulting path.
 * parse(), readToken() and interpretCharString() all share one operand stack and one set of pen
 * fields, so calls into them must not interleave.
 */
package com.tf.thinkdroid.pdf.fofi;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * Construction is private, so an instance only comes from load() or loadFromString(), and both
 * return null unless parse() succeeded.
 */
public final class Type1FontParser extends FoFiBase
{
  /**
   * Read from entry 0 of the name index.
   */
  public String fontName = null;
  /**
   * Maps an 8-bit code to a glyph name. It is built only when the top dict's first operator is
   * neither 3092 nor 3102, and codes with no glyph keep a null name.
   */
  public String[] glyphNames = null;
  /**
   * One entry per font dict, or a single entry for the whole font. endOffset holds the absolute
   * position of that dict's local subroutine index, and 0 when the private dict has none.
   */
  private GlyphMetrics[] glyphMetrics = null;
  private IndexTable globalSubrIndex;
  private IndexTable charStringsIndex;
  private IndexTable topDictIndex;
  private IndexTable stringIndex;
  /**
   * For each glyph index, the number of the font dict whose local subroutines seek() uses. It is
   * set only when the first top dict operator is 3102 and stays null otherwise.
   */
  private int[] fdSelect = null;
  /**
   * For each glyph index, the id read from the charset. In a custom charset glyph 0 keeps 0. After
   * parsing, the array is never shorter than the glyph count.
   */
  private int[] charCodes = null;
  /**
   * Indexed by one nibble of a packed real number. Nibble 12 is followed by an extra '-' appended
   * in readToken, and nibble 15 ends the number before any lookup is made.
   */
  private static final char[] NUMBER_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', 'e', 'e', ' ', '-' };
  /**
   * Becomes true once a drawing operator has issued moveTo for the current subpath, and the moveto
   * operators clear it. This means Path.moveTo is put off until something is actually drawn.
   */
  private boolean pathOpen;
  /**
   * Start of the current subpath. When a moveto or endchar ends the subpath away from this point,
   * a closing line is drawn back to it.
   */
  private int subpathStartX;
  private int subpathStartY;
  private IndexTable nameIndex;
  /**
   * Number of live entries in stack. Pushes stop raising it at 48, so any further operands
   * overwrite slot 48.
   */
  private int stackSize;
  /**
   * Running count of stem hints in the current glyph. hintmask and cntrmask use it to work out how
   * many mask bytes to skip.
   */
  private int bitCount;
  /**
   * Pen position in font units. Each addition is cast back to int, so the fractional part of a sum
   * is dropped at every step.
   */
  private int currentX;
  private int currentY;
  // nesting depth of subroutine and accent glyph calls
  private int subrDepth;
  // bias added to global subroutine numbers
  private int subrBias;
  /**
   * Top dict values. The defaults set in parse() remain whenever the dict leaves an entry out.
   */
  private FontMatrix fontMatrix;
  private int nGlyphMetrics;
  /**
   * Shared operand stack. Its entries are created once in parse() and then reused in place by the
   * dict scans and the charstring interpreter.
   */
  private StackEntry[] stack = new StackEntry[49];

  /**
   * Reads the tables in file order. It returns false if any read goes out of bounds or if the top
   * dict gives no charstrings offset. On success it also computes scale and the glyph lookup
   * arrays. It must run before seek(), because it creates the stack entries and sets
   * charStringsIndex, glyphMetrics, paths and flags, all of which seek() uses.
   */
  private boolean parse()
  {
    for (int i = 0; i < 49; i++) {
      this.stack[i] = new StackEntry( (byte) 0);
    }

    // When the first byte is not 1, the bytes after it are shifted left by one and bufferEnd
    // shrinks by one. All later offsets are then counted from the new first byte.
    if ((this.bufferEnd > 0) && (this.buffer[0] != 1))
    {
      System.arraycopy(this.buffer, 1, this.buffer, 0, this.bufferEnd - this.bufferStart - 1);

      this.bufferEnd -= 1;
    }
    try
    {
      // The header byte at offset 2 gives the position of the name index. Each later index starts
      // at the end of the one before it, so these four reads must stay in this order.
      this.nameIndex = readIndex(readUnsignedByte(2));

      this.topDictIndex = readIndex(this.nameIndex.end);

      this.stringIndex = readIndex(this.topDictIndex.end);

      this.globalSubrIndex = readIndex(this.stringIndex.end);

      // Global subroutine numbers are biased by the size of the index: below 1240 entries the bias
      // is 107, below 33900 it is 1131, and otherwise 32768. For example, with 500 global
      // subroutines an operand of -107 selects entry 0.
      this.subrBias = ((this.globalSubrIndex.count < 1240) ? 107 : this.globalSubrIndex.count < 33900 ? 1131 : 32768);

      this.fontName = readString(getEntryRange(this.nameIndex, 0));

      // Defaults: a matrix that scales by 0.001, an empty bounding box and zero offsets. A zero
      // offset later means either that the table is absent or that a predefined table is used.
      this.fontMatrix = new FontMatrix( (byte) 0);

      this.fontMatrix.firstOperator = -1;
      this.fontMatrix.matrix[0] = 0.001D;
      this.fontMatrix.matrix[1] = 0.0D;
      this.fontMatrix.matrix[2] = 0.0D;
      this.fontMatrix.matrix[3] = 0.001D;
      this.fontMatrix.matrix[4] = 0.0D;
      this.fontMatrix.matrix[5] = 0.0D;
      this.fontMatrix.fontBBox[0] = 0.0D;
      this.fontMatrix.fontBBox[1] = 0.0D;
      this.fontMatrix.fontBBox[2] = 0.0D;
      this.fontMatrix.fontBBox[3] = 0.0D;
      this.fontMatrix.charsetOffset = 0;
      this.fontMatrix.encodingOffset = 0;
      this.fontMatrix.charStringsOffset = 0;
      this.fontMatrix.privateSize = 0;
      this.fontMatrix.privateOffset = 0;
      this.fontMatrix.fdArrayOffset = 0;
      this.fontMatrix.fdSelectOffset = 0;

      // Only the first top dict is read. Tokens are pushed until an operator arrives. The operator
      // is then popped, so its operands sit at stack[0] and upward, and the stack is cleared after
      // it has been handled.
      Span stackEntry = getEntryRange(this.topDictIndex, 0);

      int pos = stackEntry.start;
      this.stackSize = 0;
      while (pos < stackEntry.start + stackEntry.length)
      {
        pos = readToken(pos, false);

        if (!this.stack[(this.stackSize - 1)].isNumber)
        {
          this.stackSize -= 1;
          int op = this.stack[this.stackSize].operator;

          // The first operator steers what follows: 3102 turns on per-glyph font dict selection,
          // and either 3092 or 3102 skips the encoding.
          if (this.fontMatrix.firstOperator < 0) {
            this.fontMatrix.firstOperator = op;
          }
          switch (op)
          {
          // Four operands, stored as the font bounding box.
          case 5:
            this.fontMatrix.fontBBox[0] = this.stack[0].value;
            this.fontMatrix.fontBBox[1] = this.stack[1].value;
            this.fontMatrix.fontBBox[2] = this.stack[2].value;
            this.fontMatrix.fontBBox[3] = this.stack[3].value;
            break;
          // Six operands replace the default matrix. matrix[0] later sets scale, and a negative
          // matrix[3] makes seek() flip glyphs vertically.
          case 3079:
            this.fontMatrix.matrix[0] = this.stack[0].value;
            this.fontMatrix.matrix[1] = this.stack[1].value;
            this.fontMatrix.matrix[2] = this.stack[2].value;
            this.fontMatrix.matrix[3] = this.stack[3].value;
            this.fontMatrix.matrix[4] = this.stack[4].value;
            this.fontMatrix.matrix[5] = this.stack[5].value;
            break;
          case 15:
            this.fontMatrix.charsetOffset = ((int)this.stack[0].value);

            break;
          case 16:
            this.fontMatrix.encodingOffset = ((int)this.stack[0].value);

            break;
          case 17:
            this.fontMatrix.charStringsOffset = ((int)this.stack[0].value);

            break;
          // Two operands: the private dict size comes first, then its offset.
          case 18:
            this.fontMatrix.privateSize = ((int)this.stack[0].value);

            this.fontMatrix.privateOffset = ((int) this.stack[1].value);

            break;
          // In the top dict, 3108 gives the font dict array offset and 3109 gives the selection
          // table offset. Both are used only when the first operator is 3102.
          case 3108:
            this.fontMatrix.fdArrayOffset = ((int) this.stack[0].value);

            break;
          case 3109:
            this.fontMatrix.fdSelectOffset = ((int) this.stack[0].value);

          }

          this.stackSize = 0;
        }

      }

      if (this.fontMatrix.firstOperator == 3102)
      {
        // With per-glyph selection but no font dict array, a single empty GlyphMetrics is used,
        // because fillBuffer returns at once for offset 0.
        if (this.fontMatrix.fdArrayOffset == 0)
        {
          this.nGlyphMetrics = 1;

          this.glyphMetrics = new GlyphMetrics[1];

          this.glyphMetrics[0] = fillBuffer(0, 0);
        }
        else
        {
          // Each font dict is scanned for its private dict range and an optional matrix. The
          // subroutine offset from that private dict then becomes glyphMetrics[i].
          IndexTable fdIdx = readIndex(this.fontMatrix.fdArrayOffset);

          this.nGlyphMetrics = fdIdx.count;

          this.glyphMetrics = new GlyphMetrics[this.nGlyphMetrics];

          for (int i = 0; i < this.nGlyphMetrics; i++) {
            stackEntry = getEntryRange(fdIdx, i);

            // scan the font dict for its Private entry and its own FontMatrix
            double[] fdMatrix = new double[6];
            boolean hasFdMatrix = false;
            int privateSize = 0;
            int privateOffset = 0;
            this.stackSize = 0;
            int fdPos = stackEntry.start;
            while (fdPos < stackEntry.start + stackEntry.length)
            {
              fdPos = readToken(fdPos, false);
              // Unlike the top dict loop, this loop does not pop the operator, so stackSize
              // includes it. Operator 18 therefore needs stackSize of at least 3 to have its two
              // operands.
              if (this.stack[(this.stackSize - 1)].isNumber) {
                continue;
              }
              int op = this.stack[(this.stackSize - 1)].operator;
              if (op == 18)
              {
                if (this.stackSize < 3) {
                  throw new FoFiBoundsException();
                }
                privateSize = (int) this.stack[0].value;
                privateOffset = (int) this.stack[1].value;
                // Scanning stops at the first private entry, so a matrix that appears after it in
                // the dict is never read.
                break;
              }
              if (op == 3079)
              {
                fdMatrix[0] = this.stack[0].value;
                fdMatrix[1] = this.stack[1].value;
                fdMatrix[2] = this.stack[2].value;
                fdMatrix[3] = this.stack[3].value;
                fdMatrix[4] = this.stack[4].value;
                fdMatrix[5] = this.stack[5].value;
                hasFdMatrix = true;
              }
              this.stackSize = 0;
            }

            // The transform of the GlyphMetrics is overwritten only when this font dict had its
            // own matrix.
            GlyphMetrics gm = fillBuffer(privateOffset, privateSize);
            if (hasFdMatrix) {
              gm.transform[0] = fdMatrix[0];
              gm.transform[1] = fdMatrix[1];
              gm.transform[2] = fdMatrix[2];
              gm.transform[3] = fdMatrix[3];
              gm.transform[4] = fdMatrix[4];
              gm.transform[5] = fdMatrix[5];
            }
            this.glyphMetrics[i] = gm;
          }

        }

      }
      else
      {
        // Without font dicts, the top dict's private range yields the only GlyphMetrics, and
        // seek() always uses entry 0.
        this.glyphMetrics = new GlyphMetrics[1];

        this.glyphMetrics[0] = fillBuffer(this.fontMatrix.privateOffset, this.fontMatrix.privateSize);
      }

      // Without a charstrings offset there are no glyphs to draw, so the font is rejected.
      if (this.fontMatrix.charStringsOffset <= 0)
      {
        return false;
      }

      this.charStringsIndex = readIndex(this.fontMatrix.charStringsOffset);

      // count is the glyph count. It sizes fdSelect, the charset array and the names, paths and
      // flags arrays.
      this.count = this.charStringsIndex.count;

      if (this.fontMatrix.firstOperator == 3102)
      {
        this.fdSelect = new int[this.count];

        // With no selection table, every glyph uses font dict 0.
        if (this.fontMatrix.fdSelectOffset == 0)
        {
          for (int i = 0; i < this.count; i++)
            this.fdSelect[i] = 0;
        }
        else
        {
          pos = this.fontMatrix.fdSelectOffset;

          int format = readUnsignedByte(pos);

          pos++;

          if (format == 0)
          {
            // Format 0 stores one font dict byte per glyph, in glyph order. checkRange is called
            // on those bytes before they are read.
            checkRange(pos, this.count);

            for (int i = 0; i < this.count; i++)
              this.fdSelect[i] = readUnsignedByte(pos + i);
          }
          else if (format == 3)
          {
            // Format 3 holds a range count, the first glyph of range 0, and then for each range a
            // font dict byte followed by the first glyph of the next range. For example, first
            // glyph 0, then (fd 0, next 10), then (fd 1, next 25) with 25 glyphs gives glyphs 0 to
            // 9 font dict 0 and glyphs 10 to 24 font dict 1.
            int nRanges = readUnsignedShort(pos);

            int rangePos = pos + 2;
            int j = readUnsignedShort(rangePos);

            rangePos += 2;

            for (int i = 1; i <= nRanges; i++)
            {
              int k = readUnsignedByte(rangePos++);

              int h = readUnsignedShort(rangePos);

              rangePos += 2;

              // The ranges must ascend and end within the glyph count. Any other layout fails the
              // whole parse.
              if ((j > h) || (h > this.count))
              {
                throw new FoFiBoundsException();
              }

              for (; j < h; j++)
              {
                this.fdSelect[j] = k;
              }
              j = h;
            }
          }
          else
          {
            // Formats other than 0 and 3 send every glyph to font dict 0.
            for (int i = 0; i < this.count; i++) {
              this.fdSelect[i] = 0;
            }
          }

        }

      }

      // Charset offsets 0, 1 and 2 select predefined tables instead of reading file data.
      if (this.fontMatrix.charsetOffset == 0)
      {
        this.charCodes = StandardEncodings.ISO_ADOBE_CHARSET;
      }
      else if (this.fontMatrix.charsetOffset == 1)
      {
        this.charCodes = StandardEncodings.EXPERT_CHARSET;
      }
      else if (this.fontMatrix.charsetOffset == 2)
      {
        this.charCodes = StandardEncodings.EXPERT_SUBSET_CHARSET;
      }
      else
      {
        // Glyph 0 is not stored in a custom charset, so it keeps 0.
        this.charCodes = new int[this.count];

        for (int i = 0; i < this.count; i++)
          this.charCodes[i] = 0;
        pos = this.fontMatrix.charsetOffset;

        int format = readUnsignedByte(pos);

        pos++;
        // Format 0 stores one 16-bit id per glyph, starting with glyph 1.
        if (format == 0)
        {
          for (int i = 1; i < this.count; i++) {
            this.charCodes[i] = readUnsignedShort(pos);
            pos += 2;
          }
        }
        else if (format == 1)
        {
          // Format 1 stores ranges, each a 16-bit first id and an 8-bit count of further glyphs.
          // For example, first id 100 with count 2 gives glyphs 1, 2 and 3 the ids 100, 101 and
          // 102. A range that runs past the glyph count is cut short.
          int i = 1;
          while (i < this.count) {
            int j = readUnsignedShort(pos);
            pos += 2;
            int k = readUnsignedByte(pos);
            pos++;
            for (int ll = 0; (ll <= k) && (i < this.count); ll++) {
              this.charCodes[i] = j;
              i++;
              j++;
            }
          }
        }
        else if (format == 2)
        {
          // Same layout as format 1, except that the count of further glyphs is 16-bit.
          int i = 1;
          while (i < this.count) {
            int j = readUnsignedShort(pos);
            pos += 2;
            int k = readUnsignedShort(pos);
            pos += 2;
            for (int ll = 0; (ll <= k) && (i < this.count); ll++) {
              this.charCodes[i] = j;
              i++;
              j++;
            }
          }
        }
      }

      // Predefined charsets can be shorter than the glyph count. The array is padded with zeros so
      // that charCodes[i] is valid for every glyph.
      if (this.charCodes.length < this.count)
      {
        int[] codes = new int[this.count];
        System.arraycopy(this.charCodes, 0, codes, 0, this.charCodes.length);
        this.charCodes = codes;
      }

      // Fonts whose first operator is 3092 or 3102 get no encoding, and glyphNames stays null for
      // them.
      if ((this.fontMatrix.firstOperator != 3092) && (this.fontMatrix.firstOperator != 3102))
      {
        if (this.fontMatrix.encodingOffset == 0)
        {
          this.glyphNames = StandardEncodings.STANDARD_ENCODING;
        }
        else if (this.fontMatrix.encodingOffset == 1)
        {
          this.glyphNames = StandardEncodings.EXPERT_ENCODING;
        }
        else
        {
          // A custom encoding starts with all 256 codes unnamed. Only codes listed in the data
          // receive a name.
          this.glyphNames = new String[256];

          for (int i = 0; i < 256; i++)
            this.glyphNames[i] = null;
          pos = this.fontMatrix.encodingOffset;

          int format = readUnsignedByte(pos);

          pos++;
          // The low seven bits of the format byte give the layout. The high bit says whether
          // supplementary entries follow.
          if ((format & 0x7F) == 0)
          {
            // Format 0 lists one code per glyph, starting with glyph 1. A count byte of 3 makes
            // nCodes 4, so glyphs 1, 2 and 3 are read. The count is capped at the glyph count.
            int nCodes = readUnsignedByte(pos) + 1;

            pos++;

            if (nCodes > this.count) {
              nCodes = this.count;
            }
            for (int i = 1; i < nCodes; i++) {
              int c = readUnsignedByte(pos);

              this.glyphNames[c] = getGlyphName(this.charCodes[i]);

              pos++;
            }
          }
          else if ((format & 0x7F) == 1)
          {
            // Format 1 lists ranges, each a first code and a count of further codes, and assigns
            // them to consecutive glyphs starting at 1. A code above 255 is skipped but still uses
            // up its glyph.
            int nRanges = readUnsignedByte(pos);

            pos++;
            int glyph = 1;
            for (int j = 0; j < nRanges; j++) {
              int c = readUnsignedByte(pos);

              pos++;
              int nLeft = readUnsignedByte(pos);

              pos++;
              for (int l = 0; (l <= nLeft) && (glyph < this.count); l++) {
                if (c < 256) {
                  this.glyphNames[c] = getGlyphName(this.charCodes[glyph]);
                }
                glyph++;
                c++;
              }
            }
          }

          // supplementary encoding entries
          if ((format & 0x80) != 0) {
            // Each supplement pairs a code with a string id, and overrides whatever name that code
            // already had.
            int nSups = readUnsignedByte(pos);

            pos++;
            for (int i = 0; i < nSups; i++) {
              int c = readUnsignedByte(pos);

              pos++;
              int sid = readUnsignedShort(pos);

              pos += 2;

              this.glyphNames[c] = getGlyphName(sid);
            }
          }
        }
      }
    }
    catch (FoFiBoundsException e) {
      // Any out-of-bounds read during the table walk fails the parse, and the caller then receives
      // null.
      return false;
    }

    // Units per em follow from the matrix: a matrix[0] of 0.001 gives 1000 and 0.0005 gives 2000.
    // A matrix[0] that is zero or negative falls back to 1000.
    this.scale = (this.fontMatrix.matrix[0] > 0.0D) ? (float)(1.0D / this.fontMatrix.matrix[0]) : 1000.0F;

	// Glyph 0 keeps a null name. A name that cannot be read also stays null and does not stop the
	// loop.
	this.names = new String[this.count];
    for (int i = 1; i < this.count; ++i)
	{
	  try{
	  this.names[i] = getGlyphName(charCodes[i]);
	  }catch(FoFiBoundsException e){}
	}

	// maxCode starts at 255, so the offsets table always covers at least 256 codes.
	int maxCode = 255;
	int c;
	for (int i = 1; i < this.count; ++i)
	{
		c = charCodes[i];
		if (c > maxCode)
			maxCode = c;
	}
	
	// offsets maps a charset id back to its glyph index. For example, if glyph 5 has id 300, then
	// offsets[300] is 5. When ids repeat, the later glyph wins, and ids with no glyph map to 0.
	this.offsets = new int[maxCode+1];
	
	for (int i = 1; i < this.count; ++i)
	{
		this.offsets[charCodes[i]] = i;
	}
	
  	// Both arrays are indexed by glyph. seek() fills one slot of each per call.
  	this.paths = new Path[this.count];
	this.flags = new boolean[this.count];
    return true;
  }

  /**
   * Only the two factory methods below call this, and both run parse() at once.
   */
  private Type1FontParser(byte[] buffer, int length)
  {
    super(buffer, length);
  }

  /**
   * Returns null when the file cannot be read or when parsing fails.
   */
  public static Type1FontParser loadFromString(String filename)
  {
    byte[] ddata = FoFiBase.readFile(filename);

    if (ddata == null) {
      return null;
    }
    Type1FontParser ff = new Type1FontParser(ddata, ddata.length);

    if (!ff.parse())
      return null;
    return ff;
  }

  /**
   * len is passed on as the usable length of ddata. Returns null when parsing fails.
   */
  public static Type1FontParser load(byte[] ddata, int len)
  {
    Type1FontParser ff = new Type1FontParser(ddata, len);

    if (!ff.parse())
      return null;
    return ff;
  }

  /**
   * Removes stack[0] and moves every other entry down one place. Callers pass true when an
   * operator has one operand more than its usual count, so the extra leading operand is dropped.
   * Field values are copied rather than the entries themselves, so every StackEntry object stays
   * in its slot.
   */
  private void dropBottom(boolean drop)
  {
    if (drop == true)
    {
      for (int i = 1; i < this.stackSize; i++)
      {
        this.stack[(i - 1)].isNumber = this.stack[i].isNumber;
        this.stack[(i - 1)].isReal = this.stack[i].isReal;
        this.stack[(i - 1)].value = this.stack[i].value;
        this.stack[(i - 1)].operator = this.stack[i].operator;
      }
      this.stackSize -= 1;
    }
  }

  /**
   * Gives the byte range of entry num. Entry i spans from offset i to offset i+1, each added to
   * dataStart. For example, offsets 1 and 5 give start dataStart+1 and length 4. An index outside
   * 0 to count-1 throws.
   */
  private Span getEntryRange(IndexTable idx, int num) throws FoFiBoundsException {
    Span s = new Span( (byte) 0);

    if ((num < 0) || (num >= idx.count))
    {
      throw new FoFiBoundsException();
    }
    // The offset array begins 3 bytes after the index start, and each offset takes offSize bytes.
    int k = readUnsigned(idx.start + 3 + idx.offSize * num, idx.offSize);

    int offset = idx.dataStart + k;

    k = readUnsigned(idx.start + 3 + idx.offSize * (num + 1), idx.offSize);

    int end = idx.dataStart + k;

    // Ranges that fall outside the index data or run backwards are rejected, and so is an end that
    // does not pass dataStart.
    if ((offset < idx.dataStart) || (offset > idx.end) || (end <= idx.dataStart) || (end > idx.end) || (end < offset))
    {
      throw new FoFiBoundsException();
    }

    s.start = offset;
    s.length = (end - offset);

    return s;
  }

  /**
   * Scans a private dict and returns a GlyphMetrics whose endOffset is the absolute position of
   * its subroutine index. The result is 0 when the dict has no such entry.
   */
  private GlyphMetrics fillBuffer(int start, int length) throws FoFiBoundsException
  {
    GlyphMetrics gm = new GlyphMetrics( (byte) 0);

    gm.endOffset = 0;
    int pos;
    // A zero start or a zero length means there is no private dict, and the result keeps endOffset
    // 0.
    if (start == 0)
      return gm;
    if (length == 0) {
      return gm;
    }
    this.stackSize = 0;
    pos = start;
    while (pos < start + length)
    {
      pos = readToken(pos, false);
      if (!this.stack[(this.stackSize - 1)].isNumber)
      {
        this.stackSize -= 1;

        // Subrs entry: offset relative to the private dict
        if (this.stack[this.stackSize].operator == 19)
        {
          // The operand is relative to the private dict. For example, a private dict at 2000
          // holding 150 gives endOffset 2150.
          gm.endOffset = ((int)this.stack[0].value + start);
        }

        this.stackSize = 0;
      }
    }
    return gm;
  }

  /**
   * Builds and stores the path for glyph nameIdx, and marks the glyph as done even when it
   * produced no path. Indexes outside the glyph range are ignored. Local subroutines come from the
   * glyph's font dict when fdSelect exists, and from entry 0 otherwise.
   */
  @Override
  public final void seek(int nameIdx)
  {
    if ((nameIdx < 0) || (nameIdx >= this.count)) {
      return;
    }
    IndexTable subrIdx = null;
    IndexTable privateSubrs = null;

    if (this.fdSelect != null)
    {
      try
      {
        int fd = this.fdSelect[nameIdx];
        // A font dict number with no GlyphMetrics, or a dict with no subroutines, falls back to a
        // newly made IndexTable, and the same happens when reading the index fails.
        if ((fd < 0) || (fd >= this.glyphMetrics.length) || (this.glyphMetrics[fd].endOffset == 0))
        {
          subrIdx = new IndexTable();
        }
        else
        {
          privateSubrs = readIndex(this.glyphMetrics[fd].endOffset);

          subrIdx = privateSubrs;
        }
      }
      catch (FoFiBoundsException e)
      {
        subrIdx = new IndexTable();
      }
    }
    else
    {
      try
      {
        if (this.glyphMetrics[0].endOffset == 0)
        {
          subrIdx = new IndexTable();
        }
        else
        {
          privateSubrs = readIndex(this.glyphMetrics[0].endOffset);

          subrIdx = privateSubrs;
        }
      }
      catch (FoFiBoundsException e)
      {
        subrIdx = new IndexTable();
      }
    }
    try
    {
      // An unreadable charstring range leaves paths[nameIdx] untouched, though flags is still set
      // below.
      Span entry = getEntryRange(this.charStringsIndex, nameIdx);

      // firstOp true makes the interpreter start from a new Path with the pen at 0,0 and reset
      // state.
      Path path = interpretCharString(entry.start, entry.length, subrIdx, true, false, null, 0, 0);

      // A negative vertical scale in the font matrix is applied here by mirroring the path across
      // the x axis.
      if (path != null && this.fontMatrix.matrix[3] < 0) {
    		Matrix matrix = new Matrix();
            matrix.setScale(1.0f, -1.0f); 
            path.transform(matrix);
      }
      
      this.paths[nameIdx] = path;
    }
    catch (FoFiBoundsException e) {
    }
    // The flag is set whatever the outcome, so a glyph that failed is not tried again through this
    // flag.
    this.flags[nameIdx] = true;
  }

  // Interprets a Type 2 charstring; subroutines and accent glyphs draw into the same path
  private Path interpretCharString(int start, int len, IndexTable lsubrIdx, boolean firstOp, boolean fromFixedSubr, Path pb, int ax, int ay)
  {
    // pb is the path that subroutines and accent glyphs draw into. ax and ay give the pen start
    // for an accent glyph. The method returns null only for a top-level glyph that drew nothing.
    Path path;
    // A top-level call resets every piece of shared state, including subrDepth, so leftovers from
    // a previous glyph cannot leak into this one.
    if (firstOp) {
      path = new Path();
      this.stackSize = 0;
      this.subrDepth = 0;
      this.bitCount = 0;
      this.pathOpen = false;
      this.currentX = 0;
      this.currentY = 0;
      this.subpathStartX = 0;
      this.subpathStartY = 0;
    } else {
    	// A subroutine call (fromFixedSubr) keeps the caller's stack, hints and pen, because it
    	// continues the caller's drawing. An accent glyph instead starts a new stack and hint
    	// count at ax, ay.
    	if (!fromFixedSubr)
    	{
    		this.stackSize = 0;
    		this.bitCount = 0;
    		this.pathOpen = false;

    		this.currentX = ax;
    		this.currentY = ay;

    		this.subpathStartX = this.currentX;
    		this.subpathStartY = this.currentY;
    	}
    	path = pb;
    }

    int charStringEnd = start + len;
    // When the range reaches outside the buffer, the end is set to the start, so the loop does not
    // run and an empty result follows.
    if (start < this.bufferStart || charStringEnd > this.bufferEnd)
      charStringEnd = start;
    int pos = start;
    while (pos < charStringEnd) {
      int c = this.buffer[pos] & 0xFF;
      // Bytes 32 to 246 are integers offset by 139: 139 gives 0, 32 gives -107 and 246 gives 107.
      if ((c >= 32) && (c <= 246)) {
        pos++;
        this.stack[this.stackSize].value = (c - 139);
        if (this.stackSize < 48) {
          this.stackSize += 1;
        }
      }
      else if ((c < 32) && (c != 28)) {
        pos++;
        // Escape byte 12 combines with the next byte into 0xC00 plus that byte. For example, 12
        // followed by 35 gives 3107. An escape at the very end stops interpretation.
        if (c == 12) {
          if (pos >= charStringEnd) {
            break;
          }
          c = 0xC00 | this.buffer[pos] & 0xFF;

          pos++;
        }
        switch (c)
        {
        case 1:
        case 3:
          // hstem, vstem
          dropBottom((this.stackSize & 0x1) != 0);

          // Each pair of operands is one stem, so the hint count grows by half the stack size
          // after the odd leading operand has been dropped.
          this.bitCount += this.stackSize / 2;
          this.stackSize = 0;
          break;
        case 4:
          // vmoveto
          dropBottom(this.stackSize == 2);

          // Ending an open subpath away from its start adds a straight line back to the start
          // point.
          if (this.pathOpen) {
            if ((this.currentX != this.subpathStartX) || (this.currentY != this.subpathStartY))
            {
              path.lineTo(this.subpathStartX, this.subpathStartY);
            }

            this.pathOpen = false;
          }
          this.currentY = (int) (this.currentY + this.stack[0].value);

          this.subpathStartX = this.currentX;
          this.subpathStartY = this.currentY;
          this.stackSize = 0;
          break;
        case 5:
          // rlineto
          if (!this.pathOpen) {
            path.moveTo(this.currentX, this.currentY);

            this.pathOpen = true;
          }
          // Operands are consumed as dx, dy pairs, and each pair draws a line relative to the pen.
          for (int i = 0; i < this.stackSize; i += 2) {
            this.currentX = (int) (this.currentX + this.stack[i].value);
            this.currentY = (int) (this.currentY + this.stack[(i + 1)].value);

            path.lineTo(this.currentX, this.currentY);
          }

          this.stackSize = 0;
          this.pathOpen = true;
          break;
        case 6:
          // hlineto: alternating horizontal and vertical lines, zero steps are skipped
          if (!this.pathOpen) {
            path.moveTo(this.currentX, this.currentY);

            this.pathOpen = true;
          }
          for (int i = 0; i < this.stackSize; i++) {
            float d = this.stack[i].value;
            if (d == 0.0F) {
              continue;
            }
            if ((i & 0x1) == 0) {
              this.currentX = (int) (this.currentX + d);
            }
            else {
              this.currentY = (int) (this.currentY + d);
            }

            path.lineTo(this.currentX, this.currentY);
          }

          this.stackSize = 0;
          this.pathOpen = true;
          break;
        case 7:
          // vlineto: alternating vertical and horizontal lines, zero steps are skipped
          if (!this.pathOpen)
          {
            path.moveTo(this.currentX, this.currentY);

            this.pathOpen = true;
          }
          for (int i = 0; i < this.stackSize; i++) {
            float d = this.stack[i].value;
            if (d == 0.0F) {
              continue;
            }
            if ((i & 0x1) == 0) {
              this.currentY = (int) (this.currentY + d);
            }
            else {
              this.currentX = (int) (this.currentX + d);
            }

            path.lineTo(this.currentX, this.currentY);
          }

          this.stackSize = 0;
          this.pathOpen = true;
          break;
        case 8:
          // rrcurveto
          if (!this.pathOpen) {
        	path.moveTo(this.currentX, this.currentY);

            this.pathOpen = true;
          }
          // Each group of six operands is one cubic curve. Every point is relative to the point
          // before it, so the end point carries all six offsets.
          for (int i = 0; i < this.stackSize; i += 6) {
            this.currentX = (int) (this.currentX + this.stack[i].value);
            this.currentY = (int) (this.currentY + this.stack[(i + 1)].value);
            float x1 = this.currentX; float y1 = this.currentY;

            this.currentX = (int) (this.currentX + this.stack[(i + 2)].value);
            this.currentY = (int) (this.currentY + this.stack[(i + 3)].value);
            float x2 = this.currentX; float y2 = this.currentY;

            this.currentX = (int) (this.currentX + this.stack[(i + 4)].value);
            this.currentY = (int) (this.currentY + this.stack[(i + 5)].value);

            path.cubicTo(x1, y1, x2, y2, this.currentX, this.currentY);
          }

          this.stackSize = 0;
          this.pathOpen = true;
          break;
        case 10:
          // callsubr
          if (this.stackSize > 0)
          {
            // The local bias is computed from the local index size on each call, using the same
            // thresholds as subrBias. With 50 local subroutines an operand of 0 selects entry 107.
            int subrIdx = (lsubrIdx.count < 1240 ? 107 : lsubrIdx.count < 33900 ? 1131 : 32768) + (int)this.stack[(this.stackSize - 1)].value;

            this.stackSize -= 1;
            try {
              // Nesting is limited to 10 levels. Calls that fail this check, use an unknown number
              // or throw while running are skipped, and drawing goes on with the next byte.
              if (this.subrDepth >= 10) {
                throw new FoFiBoundsException();
              }
              Span s = getEntryRange(lsubrIdx, subrIdx);

              this.subrDepth += 1;
              try {
                // The subroutine draws into the same path with the same pen and stack, which is
                // how operands it leaves behind reach the caller's next operator.
                interpretCharString(s.start, s.length, lsubrIdx, false, true, path, 0, 0);
              } finally {
                this.subrDepth -= 1;
              }
            }
            catch (Exception e)
            {
            }
          }
          break;
        // Nothing is done here. A subroutine ends when its byte range runs out, and the caller
        // then continues after the call.
        case 11:
          // return
          break;
        case 14:
          // endchar, optionally with seac arguments
          dropBottom((this.stackSize == 1) || (this.stackSize == 5));

          // Before the subpath is closed, one or five operands mean an extra leading operand,
          // which is dropped first.
          if (this.pathOpen) {
            if ((this.currentX != this.subpathStartX) || (this.currentY != this.subpathStartY))
            {
              path.lineTo(this.subpathStartX, this.subpathStartY);
            }

            this.pathOpen = false;
          }
          // Four operands after the drop draw an accented glyph. The base glyph is drawn at the
          // origin, then the accent is drawn offset by adx, ady, both into this same path. Either
          // glyph code is looked up through the standard encoding, and any failure skips both.
          if (this.stackSize == 4) {
            try {
              int adx = (int)this.stack[(this.stackSize - 4)].value;
              int ady = (int)this.stack[(this.stackSize - 3)].value;
              int bchar = (int)this.stack[(this.stackSize - 2)].value;
              int achar = (int)this.stack[(this.stackSize - 1)].value;

              if (this.subrDepth >= 10) {
                throw new FoFiBoundsException();
              }
              this.subrDepth += 1;
              try {
                int b_idx = findGlyphIndex(bchar);
                Span b_span = getEntryRange(this.charStringsIndex, b_idx);

                interpretCharString(b_span.start, b_span.length, lsubrIdx, false, false, path, 0, 0);

                int a_idx = findGlyphIndex(achar);
                Span a_span = getEntryRange(this.charStringsIndex, a_idx);

                interpretCharString(a_span.start, a_span.length, lsubrIdx, false, false, path, adx, ady);
              } finally {
                this.subrDepth -= 1;
              }
            }
            catch (Exception e)
            {
            }
          }
          this.stackSize = 0;
          break;
        // Clears the stack, first dropping the bottom entry whenever any operands are present.
        case 15:
          dropBottom(this.stackSize > 0);
          this.stackSize = 0;
          break;
        case 18:
        case 23:
          // hstemhm, vstemhm
          dropBottom((this.stackSize & 0x1) != 0);

          this.bitCount += this.stackSize / 2;
          this.stackSize = 0;
          break;
        case 19:
        case 20:
          // hintmask, cntrmask: skip the mask bytes
          dropBottom((this.stackSize & 0x1) != 0);

          // Hint operands before a mask are counted as stems first. The mask then occupies one bit
          // per stem, rounded up to whole bytes: 10 stems skip 2 bytes, 8 stems skip 1.
          this.bitCount += this.stackSize / 2;
          pos += ((this.bitCount + 7) >> 3);
          this.stackSize = 0;
          break;
        case 21:
          // rmoveto
          dropBottom(this.stackSize == 3);

          // Three operands mean an extra leading operand. The remaining dx, dy pair moves the pen
          // and begins a new subpath at that point.
          if (this.pathOpen) {
            if ((this.currentX != this.subpathStartX) || (this.currentY != this.subpathStartY))
            {
              path.lineTo(this.subpathStartX, this.subpathStartY);
            }

            this.pathOpen = false;
          }
          this.currentX = (int) (this.currentX + this.stack[0].value);
          this.currentY = (int) (this.currentY + this.stack[1].value);

          this.subpathStartX = this.currentX;
          this.subpathStartY = this.currentY;
          this.stackSize = 0;
          break;
        case 22:
          // hmoveto
          dropBottom(this.stackSize == 2);

          if (this.pathOpen) {
            if ((this.currentX != this.subpathStartX) || (this.currentY != this.subpathStartY))
            {
              path.lineTo(this.subpathStartX, this.subpathStartY);
            }

            this.pathOpen = false;
          }
          // Moves only in x, using the remaining single operand.
          this.currentX = (int) (this.currentX + this.stack[0].value);

          this.subpathStartX = this.currentX;
          this.subpathStartY = this.currentY;
          this.stackSize = 0;
          break;
        case 24: {
          // rcurveline
          if (!this.pathOpen) {
            path.moveTo(this.currentX, this.currentY);

            this.pathOpen = true;
          }
          int i;
          // Curves are drawn in groups of six while more than two operands remain, and the last
          // two operands then draw one line.
          for (i = 0; i < this.stackSize - 2; i += 6) {
            this.currentX = (int) (this.currentX + this.stack[i].value);
            this.currentY = (int) (this.currentY + this.stack[(i + 1)].value);
            float x1 = this.currentX; float y1 = this.currentY;

            this.currentX = (int) (this.currentX + this.stack[(i + 2)].value);
            this.currentY = (int) (this.currentY + this.stack[(i + 3)].value);
            float x2 = this.currentX; float y2 = this.currentY;

            this.currentX = (int) (this.currentX + this.stack[(i + 4)].value);
            this.currentY = (int) (this.currentY + this.stack[(i + 5)].value);

            path.cubicTo(x1, y1, x2, y2, this.currentX, this.currentY);
          }
          if (i + 1 < this.stack.length) {
            this.currentX = (int) (this.currentX + this.stack[i].value);
            this.currentY = (int) (this.currentY + this.stack[(i + 1)].value);

            path.lineTo(this.currentX, this.currentY);
          }

          this.stackSize = 0;
          this.pathOpen = true;
          break;
        }
        case 25: {
          // rlinecurve
          if (!this.pathOpen) {
            path.moveTo(this.currentX, this.currentY);

            this.pathOpen = true;
          }
          int i;
          // All operand pairs except the final six draw lines, and the final six draw one curve.
          for (i = 0; i < this.stackSize - 6; i += 2) {
            this.currentX = (int) (this.currentX + this.stack[i].value);
            this.currentY = (int) (this.currentY + this.stack[(i + 1)].value);

            path.lineTo(this.currentX, this.currentY);
          }
          this.currentX = (int) (this.currentX + this.stack[i].value);
          this.currentY = (int) (this.currentY + this.stack[(i + 1)].value);
          float x1 = this.currentX; float y1 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[(i + 2)].value);
          this.currentY = (int) (this.currentY + this.stack[(i + 3)].value);
          float x2 = this.currentX; float y2 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[(i + 4)].value);
          this.currentY = (int) (this.currentY + this.stack[(i + 5)].value);

          path.cubicTo(x1, y1, x2, y2, this.currentX, this.currentY);

          this.stackSize = 0;
          this.pathOpen = true;
          break;
        }
        case 26: {
          // vvcurveto
          int i = 5;
          if (!this.pathOpen) {
            path.moveTo(this.currentX, this.currentY);

            this.pathOpen = true;
          }
          // An odd count means stack[0] is an extra x offset for the first curve's start. That
          // curve reads five operands and ends with a vertical step only.
          if (this.stackSize % 2 == 1) {
            this.currentX = (int) (this.currentX + this.stack[0].value);
            this.currentY = (int) (this.currentY + this.stack[1].value);
            float x1 = this.currentX; float y1 = this.currentY;

            this.currentX = (int) (this.currentX + this.stack[2].value);
            this.currentY = (int) (this.currentY + this.stack[3].value);
            float x2 = this.currentX; float y2 = this.currentY;

            this.currentY = (int) (this.currentY + this.stack[4].value);

            path.cubicTo(x1, y1, x2, y2, this.currentX, this.currentY);
          } else {
            i = 0;
          }
          // Each group of four draws a curve that leaves and arrives vertically: dy, then dx and
          // dy for the second control point, then dy.
          for (; i < this.stackSize; i += 4) {
            this.currentY = (int) (this.currentY + this.stack[i].value);
            float x1 = this.currentX; float y1 = this.currentY;

            this.currentX = (int) (this.currentX + this.stack[(i + 1)].value);
            this.currentY = (int) (this.currentY + this.stack[(i + 2)].value);
            float x2 = this.currentX; float y2 = this.currentY;

            this.currentY = (int) (this.currentY + this.stack[(i + 3)].value);

            path.cubicTo(x1, y1, x2, y2, this.currentX, this.currentY);
          }

          this.stackSize = 0;
          this.pathOpen = true;
          break;
        }
        case 27: {
          // hhcurveto
          int i = 5;
          if (!this.pathOpen) {
            path.moveTo(this.currentX, this.currentY);

            this.pathOpen = true;
          }
          // An odd count puts an extra y offset first, and the first curve ends with a horizontal
          // step.
          if (this.stackSize % 2 == 1) {
            this.currentY = (int) (this.currentY + this.stack[0].value);
            this.currentX = (int) (this.currentX + this.stack[1].value);
            float x1 = this.currentX; float y1 = this.currentY;

            this.currentX = (int) (this.currentX + this.stack[2].value);
            this.currentY = (int) (this.currentY + this.stack[3].value);
            float x2 = this.currentX; float y2 = this.currentY;

            this.currentX = (int) (this.currentX + this.stack[4].value);

            path.cubicTo(x1, y1, x2, y2, this.currentX, this.currentY);
          } else {
            i = 0;
          }
          for (; i < this.stackSize; i += 4) {
            this.currentX = (int) (this.currentX + this.stack[i].value);
            float x1 = this.currentX; float y1 = this.currentY;

            this.currentX = (int) (this.currentX + this.stack[(i + 1)].value);
            this.currentY = (int) (this.currentY + this.stack[(i + 2)].value);
            float x2 = this.currentX; float y2 = this.currentY;

            this.currentX = (int) (this.currentX + this.stack[(i + 3)].value);

            path.cubicTo(x1, y1, x2, y2, this.currentX, this.currentY);
          }

          this.stackSize = 0;
          this.pathOpen = true;
          break;
        }
        case 29:
          // callgsubr
          if (this.stackSize > 0)
          {
            // Same path as callsubr, but the entry comes from the global index and uses the bias
            // computed once in parse().
            int subrIdx = this.subrBias + (int)this.stack[(this.stackSize - 1)].value;

            this.stackSize -= 1;
            try {
              if (this.subrDepth >= 10) {
                throw new FoFiBoundsException();
              }
              Span s = getEntryRange(this.globalSubrIndex, subrIdx);

              this.subrDepth += 1;
              try {
                interpretCharString(s.start, s.length, lsubrIdx, false, true, path, 0, 0);
              } finally {
                this.subrDepth -= 1;
              }
            }
            catch (FoFiBoundsException e)
            {
            }
          }
          break;
        case 30: {
          // vhcurveto
          if (!this.pathOpen) {
            path.moveTo(this.currentX, this.currentY);

            this.pathOpen = true;
          }
          int i;
          // Curves alternate between starting vertically (i divisible by 8) and starting
          // horizontally. The loop stops early when exactly five operands remain, so the last
          // curve can take its extra final offset.
          for (i = 0; i < this.stackSize && i != this.stackSize - 5; i += 4) {
            float x1; float y1; float x2; float y2;
            if (i % 8 == 0) {
              this.currentY = (int) (this.currentY + this.stack[i].value);
              x1 = this.currentX; y1 = this.currentY;

              this.currentX = (int) (this.currentX + this.stack[(i + 1)].value);
              this.currentY = (int) (this.currentY + this.stack[(i + 2)].value);
              x2 = this.currentX; y2 = this.currentY;

              this.currentX = (int) (this.currentX + this.stack[(i + 3)].value);
            } else {
              this.currentX = (int) (this.currentX + this.stack[i].value);
              x1 = this.currentX; y1 = this.currentY;

              this.currentX = (int) (this.currentX + this.stack[(i + 1)].value);
              this.currentY = (int) (this.currentY + this.stack[(i + 2)].value);
              x2 = this.currentX; y2 = this.currentY;

              this.currentY = (int) (this.currentY + this.stack[(i + 3)].value);
            }
            path.cubicTo(x1, y1, x2, y2, this.currentX, this.currentY);
          }
          // With five operands left, the last curve adds a fifth offset on the other axis to its
          // end point. For example, a vertical-start curve ends with both dx and dy.
          if (i == this.stackSize - 5) {
            float x1; float y1; float x2; float y2;
            if (i % 8 == 0) {
              this.currentY = (int) (this.currentY + this.stack[i].value);
              x1 = this.currentX; y1 = this.currentY;

              this.currentX = (int) (this.currentX + this.stack[(i + 1)].value);
              this.currentY = (int) (this.currentY + this.stack[(i + 2)].value);
              x2 = this.currentX; y2 = this.currentY;

              this.currentX = (int) (this.currentX + this.stack[(i + 3)].value);
              this.currentY = (int) (this.currentY + this.stack[(i + 4)].value);
            } else {
              this.currentX = (int) (this.currentX + this.stack[i].value);
              x1 = this.currentX; y1 = this.currentY;

              this.currentX = (int) (this.currentX + this.stack[(i + 1)].value);
              this.currentY = (int) (this.currentY + this.stack[(i + 2)].value);
              x2 = this.currentX; y2 = this.currentY;

              this.currentY = (int) (this.currentY + this.stack[(i + 3)].value);
              this.currentX = (int) (this.currentX + this.stack[(i + 4)].value);
            }
            path.cubicTo(x1, y1, x2, y2, this.currentX, this.currentY);
          }

          this.stackSize = 0;
          this.pathOpen = true;
          break;
        }
        case 31: {
          // hvcurveto
          if (!this.pathOpen) {
            path.moveTo(this.currentX, this.currentY);

            this.pathOpen = true;
          }
          int i;
          // Mirror of vhcurveto: curves whose group index is divisible by 8 start horizontally,
          // and the others start vertically.
          for (i = 0; i < this.stackSize && i != this.stackSize - 5; i += 4) {
            float x1; float y1; float x2; float y2;
            if (i % 8 == 0) {
              this.currentX = (int) (this.currentX + this.stack[i].value);
              x1 = this.currentX; y1 = this.currentY;

              this.currentX = (int) (this.currentX + this.stack[(i + 1)].value);
              this.currentY = (int) (this.currentY + this.stack[(i + 2)].value);
              x2 = this.currentX; y2 = this.currentY;

              this.currentY = (int) (this.currentY + this.stack[(i + 3)].value);
            } else {
              this.currentY = (int) (this.currentY + this.stack[i].value);
              x1 = this.currentX; y1 = this.currentY;

              this.currentX = (int) (this.currentX + this.stack[(i + 1)].value);
              this.currentY = (int) (this.currentY + this.stack[(i + 2)].value);
              x2 = this.currentX; y2 = this.currentY;

              this.currentX = (int) (this.currentX + this.stack[(i + 3)].value);
            }
            path.cubicTo(x1, y1, x2, y2, this.currentX, this.currentY);
          }
          if (i == this.stackSize - 5) {
            float x1; float y1; float x2; float y2;
            if (i % 8 == 0) {
              this.currentX = (int) (this.currentX + this.stack[i].value);
              x1 = this.currentX; y1 = this.currentY;

              this.currentX = (int) (this.currentX + this.stack[(i + 1)].value);
              this.currentY = (int) (this.currentY + this.stack[(i + 2)].value);
              x2 = this.currentX; y2 = this.currentY;

              this.currentY = (int) (this.currentY + this.stack[(i + 3)].value);
              this.currentX = (int) (this.currentX + this.stack[(i + 4)].value);
            } else {
              this.currentY = (int) (this.currentY + this.stack[i].value);
              x1 = this.currentX; y1 = this.currentY;

              this.currentX = (int) (this.currentX + this.stack[(i + 1)].value);
              this.currentY = (int) (this.currentY + this.stack[(i + 2)].value);
              x2 = this.currentX; y2 = this.currentY;

              this.currentX = (int) (this.currentX + this.stack[(i + 3)].value);
              this.currentY = (int) (this.currentY + this.stack[(i + 4)].value);
            }
            path.cubicTo(x1, y1, x2, y2, this.currentX, this.currentY);
          }

          this.stackSize = 0;
          this.pathOpen = true;
          break;
        }
        case 3106: {
          // hflex
          if (!this.pathOpen) {
            path.moveTo(this.currentX, this.currentY);

            this.pathOpen = true;
          }

          // Seven operands draw two curves. The second curve subtracts the first curve's single y
          // offset, so the pen ends at the starting height.
          this.currentX = (int) (this.currentX + this.stack[0].value);
          float x1 = this.currentX; float y1 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[1].value);
          this.currentY = (int) (this.currentY + this.stack[2].value);
          float x2 = this.currentX; float y2 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[3].value);

          path.cubicTo(x1, y1, x2, y2, this.currentX, this.currentY);

          this.currentX = (int) (this.currentX + this.stack[4].value);
          float x3 = this.currentX; float y3 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[5].value);
          this.currentY = (int) (this.currentY - this.stack[2].value);
          float x4 = this.currentX; float y4 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[6].value);

          path.cubicTo(x3, y3, x4, y4, this.currentX, this.currentY);

          this.stackSize = 0;
          this.pathOpen = true;
          break;
        }
        case 3107: {
          // flex
          if (!this.pathOpen)
          {
            path.moveTo(this.currentX, this.currentY);

            this.pathOpen = true;
          }

          // Twelve operands draw two full curves, and any operand past stack[11] is ignored.
          this.currentX = (int) (this.currentX + this.stack[0].value);
          this.currentY = (int) (this.currentY + this.stack[1].value);
          float x1 = this.currentX; float y1 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[2].value);
          this.currentY = (int) (this.currentY + this.stack[3].value);
          float x2 = this.currentX; float y2 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[4].value);
          this.currentY = (int) (this.currentY + this.stack[5].value);

          path.cubicTo(x1, y1, x2, y2, this.currentX, this.currentY);

          this.currentX = (int) (this.currentX + this.stack[6].value);
          this.currentY = (int) (this.currentY + this.stack[7].value);
          x1 = this.currentX; y1 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[8].value);
          this.currentY = (int) (this.currentY + this.stack[9].value);
          x2 = this.currentX; y2 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[10].value);
          this.currentY = (int) (this.currentY + this.stack[11].value);

          path.cubicTo(x1, y1, x2, y2, this.currentX, this.currentY);

          this.stackSize = 0;
          this.pathOpen = true;
          break;
        }
        case 3108: {
          // hflex1
          if (!this.pathOpen) {
            path.moveTo(this.currentX, this.currentY);

            this.pathOpen = true;
          }

          this.currentX = (int) (this.currentX + this.stack[0].value);
          this.currentY = (int) (this.currentY + this.stack[1].value);
          float x1 = this.currentX; float y1 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[2].value);
          this.currentY = (int) (this.currentY + this.stack[3].value);
          float x2 = this.currentX; float y2 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[4].value);

          path.cubicTo(x1, y1, x2, y2, this.currentX, this.currentY);

          this.currentX = (int) (this.currentX + this.stack[5].value);
          float x3 = this.currentX; float y3 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[6].value);
          this.currentY = (int) (this.currentY + this.stack[7].value);
          float x4 = this.currentX; float y4 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[8].value);
          // Nine operands. The final y subtracts the sum of the three y offsets (stack 1, 3 and
          // 7), which returns the pen to the starting height.
          float d = this.stack[1].value + this.stack[3].value + this.stack[7].value;

          this.currentY = (int)(this.currentY - d);

          path.cubicTo(x3, y3, x4, y4, this.currentX, this.currentY);

          this.stackSize = 0;
          this.pathOpen = true;
          break;
        }
        case 3109: {
          // flex1: the last coordinate is chosen by the larger total displacement
          if (!this.pathOpen) {
            path.moveTo(this.currentX, this.currentY);

            this.pathOpen = true;
          }

          this.currentX = (int) (this.currentX + this.stack[0].value);
          this.currentY = (int) (this.currentY + this.stack[1].value);
          float x1 = this.currentX; float y1 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[2].value);
          this.currentY = (int) (this.currentY + this.stack[3].value);
          float x2 = this.currentX; float y2 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[4].value);
          this.currentY = (int) (this.currentY + this.stack[5].value);

          path.cubicTo(x1, y1, x2, y2, this.currentX, this.currentY);

          this.currentX = (int) (this.currentX + this.stack[6].value);
          this.currentY = (int) (this.currentY + this.stack[7].value);
          float x3 = this.currentX; float y3 = this.currentY;

          this.currentX = (int) (this.currentX + this.stack[8].value);
          this.currentY = (int) (this.currentY + this.stack[9].value);
          float x4 = this.currentX; float y4 = this.currentY;

          // d sums every x offset and d1 sums every y offset over the first five points.
          float d = this.stack[0].value + this.stack[2].value + this.stack[4].value + this.stack[6].value + this.stack[8].value;

          float d1 = this.stack[1].value + this.stack[3].value + this.stack[5].value + this.stack[7].value + this.stack[9].value;

          float lastY;
          // For example, with d 100 and d1 20 the last operand is an x offset and y returns to the
          // start by subtracting 20. Otherwise the last operand is a y offset and x returns to the
          // start.
          if (Math.abs(d) > Math.abs(d1)) {
            this.currentX = (int) (this.currentX + this.stack[10].value);
            lastY = this.currentY - d1;
          } else {
            this.currentX = (int)(this.currentX - d);
            lastY = this.currentY + this.stack[10].value;
          }
          this.currentY = (int) lastY;
          path.cubicTo(x3, y3, x4, y4, this.currentX, this.currentY);

          this.stackSize = 0;
          this.pathOpen = true;
          break;
        }
        default:
          // Unknown operators only clear the stack.
          this.stackSize = 0;
          break;
        }
      }
      else if ((c >= 247) && (c <= 250)) {
        pos++;
        StackEntry entry = this.stack[this.stackSize];
        // Two-byte positive integers are (b0 - 247) * 256 + 108 + b1. For example, 247 then 0
        // gives 108, and 250 then 255 gives 1131.
        int v = (c - 247 << 8) + 108;

        if (pos >= charStringEnd) {
          break;
        }
        entry.value = v + (this.buffer[pos] & 0xFF);

        pos++;
        if (this.stackSize < 48)
          this.stackSize += 1;
      }
      else if ((c >= 251) && (c <= 254)) {
        pos++;
        StackEntry entry = this.stack[this.stackSize];
        // Two-byte negative integers are the mirror of the positive form: 251 then 0 gives -108,
        // and 254 then 255 gives -1131.
        int v = -(c - 251 << 8) - 108;

        if (pos >= charStringEnd) {
          break;
        }
        entry.value = v - (this.buffer[pos] & 0xFF);

        pos++;
        if (this.stackSize < 48) {
          this.stackSize += 1;
        }
      }
      else {
        try {
          // Bytes 28 and 255 are read through readToken in charstring mode. A token cut off by the
          // end of the buffer stops interpretation.
          pos = readToken(pos, true);
        } catch (FoFiBoundsException fe) {
          break;
        }
      }

    }

    // An empty top-level glyph gives null. Nested calls return the shared path even when it is
    // empty.
    return (firstOp && path.isEmpty()) ? null : path;
  }

  /**
   * Returns the glyph whose name matches the name that the standard encoding gives code, or -1. A
   * code outside the table, an unnamed code or an unreadable glyph name all give -1.
   */
  private int findGlyphIndex(int code)
  {
    if ((code < 0) || (code >= StandardEncodings.STANDARD_ENCODING.length)) {
      return -1;
    }
    String name = StandardEncodings.STANDARD_ENCODING[code];
    if (name == null) {
      return -1;
    }
    try
    {
      for (int i = 0; i < this.names.length; i++) {
        // This is a linear scan from glyph 0, so the first glyph with a matching name wins.
        if (name.compareTo(getGlyphName(this.charCodes[i])) == 0) {
          return i;
        }
      }
    }
    catch (FoFiBoundsException fe)
    {
    }
    return -1;
  }

  /**
   * Reads one number or operator at pos, pushes it onto the stack and returns the position after
   * it. isCharString switches the number forms: 29 and 30 are numbers only in dicts, and 255 is a
   * number only in charstrings. Any read past the buffer throws.
   */
  private int readToken(int pos, boolean isCharString)
    throws FoFiBoundsException
  {
    if ((pos < this.bufferStart) || (pos >= this.bufferEnd)) {
      throw new FoFiBoundsException();
    }

    int c = this.buffer[pos] & 0xFF;
    pos++;
    // The token is written into the next free slot and only counted once it is complete, so a
    // throw leaves stackSize unchanged.
    StackEntry token = this.stack[this.stackSize];
    token.isNumber = true;
    token.isReal = false;
    if (c == 28)
    {
      if ((pos < this.bufferStart) || ((pos + 1) >= this.bufferEnd))
      {
        throw new FoFiBoundsException();
      }

      // A signed 16-bit big-endian integer: bytes 0xFF 0xFE give -2, and 0x01 0x00 give 256.
      int val = this.buffer[pos] & 0xFF;
      val = val << 8 | this.buffer[(pos + 1)] & 0xFF;
      token.value = ((val & 0x8000) != 0 ? val | 0xFFFF0000 : val);
      pos += 2;
    }
    else if (isCharString || c != 29)
    {
      // In dict mode byte 30 starts a packed real. In charstring mode, 29 and 30 fall through to
      // the operator branch.
      if ((isCharString) || (c != 30)) {
        if ((c >= 32) && (c <= 246)) {
          token.value = (c - 139);
        } else if ((c >= 247) && (c <= 250)) {
          token.value = (c - 247 << 8) + 108;
          if ((pos < this.bufferStart) || (pos >= this.bufferEnd))
          {
            throw new FoFiBoundsException();
          }

          token.value += (this.buffer[pos] & 0xFF);

          pos++;
        } else if ((c >= 251) && (c <= 254)) {
          token.value = (-(c - 251 << 8) - 108);
          if ((pos < this.bufferStart) || (pos >= this.bufferEnd))
          {
            throw new FoFiBoundsException();
          }

          token.value -= (this.buffer[pos] & 0xFF);

          pos++;
        }
        else if ((isCharString) && (c == 255))
        {
          // 16.16 fixed-point number
          if ((pos < this.bufferStart) || ((pos + 3) >= this.bufferEnd))
          {
            throw new FoFiBoundsException();
          }

          // A 16.16 fixed-point value: bytes 00 01 80 00 give 98304, and divided by 65536 that is
          // 1.5.
          int val = this.buffer[pos] & 0xFF;
          pos++;
          val = val << 8 | this.buffer[pos] & 0xFF;
          val = val << 8 | this.buffer[(pos + 1)] & 0xFF;
          val = val << 8 | this.buffer[(pos + 2)] & 0xFF;
          token.value = (float) ((float) val / 65536.0);
          token.isReal = true;
          pos += 3;
        } else if (c == 12)
        {
          token.isNumber = false;
          if ((pos < this.bufferStart) || (pos >= this.bufferEnd))
          {
            throw new FoFiBoundsException();
          }

          // Two-byte operators are stored as 0xC00 plus the second byte, the same encoding the
          // interpreter and the top dict switch use.
          token.operator = (0xC00 | this.buffer[pos] & 0xFF);

          pos++;
        }
        else {
          // Every remaining byte, including unassigned ones, is kept as an operator code.
          token.isNumber = false;
          token.operator = c;
        }
      } else {
        // real number packed as nibbles
        StringBuffer buf = new StringBuffer();
        while (true)
        {
          if ((pos < this.bufferStart) || (pos >= this.bufferEnd))
          {
            throw new FoFiBoundsException();
          }

          int b = this.buffer[pos] & 0xFF;

          pos++;
          // The high nibble is handled before the low one. For example, byte 0x2A then 0x5F gives
          // "2", then ".", then "5", and the 15 ends the number at 2.5.
          int nyb0 = b >> 4;
          int nyb1 = b & 0xF;
          if (nyb0 == 15) {
            break;
          }
          buf.append(NUMBER_CHARS[nyb0]);
          if (nyb0 == 12) {
            buf.append('-');
          }
          if (nyb1 == 15) break;
          buf.append(NUMBER_CHARS[nyb1]);
          if (nyb1 == 12) {
            buf.append('-');
          }
          // Text longer than 64 characters stops the loop, and the remaining nibbles are left
          // unread.
          if (buf.length() >= 64)
            break;
        }
        try
        {
          token.value = Float.parseFloat(buf.toString());
          token.isReal = true;
        }
        catch (NumberFormatException e)
        {
          // Text that does not parse as a float becomes 0, and it is still marked as real.
          token.value = 0.0F;
          token.isReal = true;
        }
      }
    }
    else
    {
      // In dict mode byte 29 is followed by four big-endian bytes that form a 32-bit integer.
      if ((pos < this.bufferStart) || ((pos + 3) >= this.bufferEnd))
      {
        throw new FoFiBoundsException();
      }

      int val = this.buffer[pos] & 0xFF;
      pos++;
      val = val << 8 | this.buffer[pos] & 0xFF;
      val = val << 8 | this.buffer[(pos + 1)] & 0xFF;
      val = val << 8 | this.buffer[(pos + 2)] & 0xFF;
      token.value = val;
      pos += 3;
    }
    // The cap at 48 keeps pushes inside the 49-entry stack.
    if (this.stackSize < 48) {
      this.stackSize += 1;
    }
    return pos;
  }

  /**
   * Parses the index header at pos. An index with count 0 takes 2 bytes and has no data. Otherwise
   * the offset size must be 1 to 4, and both the data start and the data end must lie within the
   * buffer.
   */
  private IndexTable readIndex(int pos)
    throws FoFiBoundsException
  {
    IndexTable idx = new IndexTable();

    idx.start = pos;
    idx.count = readUnsignedShort(pos);

    if (idx.count == 0) {
      idx.offSize = 0;
      pos += 2;
      idx.dataStart = (idx.end = pos);

      return idx;
    }
    idx.offSize = readUnsignedByte(pos + 2);

    if ((idx.offSize > 4) || (idx.offSize <= 0))
    {
      throw new FoFiBoundsException();
    }
    pos += 3;
    // Offsets are counted from the byte before the data. For example, an index at 100 with 2
    // entries and offSize 1 has offsets at 103 to 105 and dataStart 105, so an offset of 1 points
    // at 106.
    idx.dataStart = (pos + (idx.count + 1) * idx.offSize - 1);

    if ((idx.dataStart < 0) || (idx.dataStart >= this.bufferEnd))
    {
      throw new FoFiBoundsException();
    }

    // The last offset marks the end of the data, and the next index begins at that point.
    idx.end = (idx.dataStart + readUnsigned(pos + idx.count * idx.offSize, idx.offSize));

    if ((idx.end < idx.dataStart) || (idx.end > this.bufferEnd))
    {
      throw new FoFiBoundsException();
    }

    return idx;
  }

  /**
   * Builds a string from the range one readChar call per byte.
   */
  private String readString(Span v)
    throws FoFiBoundsException
  {
    StringBuffer buf = new StringBuffer(v.length);
    for (int i = 0; i < v.length; i++)
    {
      buf.append(readChar(v.start + i));
    }

    return buf.toString();
  }

  private String getGlyphName(int code)
    throws FoFiBoundsException
  {
    // the first 391 string ids are the standard strings
    if (code < 391) {
      return StandardEncodings.STANDARD_STRINGS[code];
    }
    // Ids from 391 upward index the font's own string index. For example, id 400 reads entry 9.
    return readString(getEntryRange(this.stringIndex, code - 391));
  }
}
