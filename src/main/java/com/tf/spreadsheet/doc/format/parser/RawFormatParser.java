/*
 * Turns the token stream of a number format string into a compact byte record in buffer. A
 * recursive-descent parser reads one section at a time and uses backtracking lookahead to choose
 * among plain number, scientific, fraction, date-time, text and general forms. For each item it
 * emits a code byte, with literal text, colours and conditions placed between items. Callers drive
 * it section by section: beginSection flushes the text ahead of the next token and counts the
 * section, an optional parseCondition writes a comparison record, and parseSection or
 * parseKeywordSection writes the body, whose placeholder header is overwritten once its digit
 * counts and flags are known. Tokens come from ParserTokenManager and stay linked through next, so
 * peekToken and the scans can look ahead without losing them, while jj_consume_token moves token
 * forward and on a mismatch throws a ParseException listing the expected kinds.
 */
package com.tf.spreadsheet.doc.format.parser;

import com.tf.spreadsheet.doc.parser.ParseException;
import com.tf.spreadsheet.doc.parser.Token;
import com.tf.spreadsheet.doc.util.CharWidthUtil;

import com.tf.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Parsing state lives in instance fields that each section body resets before use, so sections
 * must be parsed one after another on one instance and calls must not overlap.
 */
public final class RawFormatParser implements ParserConstants {
  /**
   * Bit masks per choice slot: when slot i is stamped with the current jj_gen, bit j of
   * jj_la1_0[i], jj_la1_1[i] and jj_la1_2[i] marks kind j, 32 + j and 64 + j as expected in the
   * error that jj_consume_token builds.
   */
  private static int[] jj_la1_0 = { 16, 16, 16, 16, 16, 16, 0, 16, -8387588, 8, 4, -8387604, 12, 12, 480, 256, 224, 224, 256,
      224, 224, 224, 224, 64, 64, 224, 224, 224, 224, 224, 224, -8388032, -8388032, 0, 64, 0 };
  private static int[] jj_la1_1 = { 0, 0, 0, 0, 0, 0, 262144, 0, -2147221377, 0, 0, -2147483521, 0, 0, Integer.MIN_VALUE, 0,
      Integer.MIN_VALUE, Integer.MIN_VALUE, 0, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE,
      Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, 0, Integer.MIN_VALUE, Integer.MIN_VALUE,
      Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, 127, 127, 7, 0, 112 };
  private static int[] jj_la1_2 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0 };
  /**
   * True unless a fraction's denominator is a fixed number; it sets bit 2 of the fraction header.
   */
  private boolean variableDenominator;
  /**
   * Previous item token in the current date-time section; a kind 23 item that follows a kind 27,
   * 26 or 36 item is read as a time item.
   */
  private Token lastDateTimeToken;
  /**
   * Current position of a lookahead scan; it moves through next links without consuming anything.
   */
  private Token jj_scanpos;
  /**
   * Furthest token a scan has reached; stepping past it fetches a new token and charges jj_la.
   */
  private Token jj_lastpos;
  /**
   * Lookahead budget, decremented by jj_scan_token each time the scan reaches new ground.
   */
  private int jj_la;
  private int[] jj_expentry;
  private int jj_endpos;
  /**
   * Token found after token by the last jj_ntk call.
   */
  public Token jj_nt;
  /**
   * Set by parsePercent; a second percent in the same number section throws.
   */
  private boolean hasPercent;
  /**
   * Set by a kind 11 special token before an integer digit; it becomes a flag bit in number,
   * scientific and fraction headers.
   */
  private boolean hasThousandsSeparator;
  /**
   * Digit placeholder counts of the first, second and third digit groups of the current section
   * (integer, fraction or numerator, exponent or denominator), written as header bytes.
   */
  private int firstGroupDigits;
  private int secondGroupDigits;
  private int thirdGroupDigits;
  /**
   * Fixed denominator parsed from the joined digit images and written as the trailing short of the
   * fraction header.
   */
  private int denominatorValue;
  /**
   * True when the exponent sign is kind 13; it gives bit 1 of the scientific header.
   */
  private boolean exponentSign;
  /**
   * True when the exponent token's image is exactly "E"; it gives bit 2 of the scientific header.
   */
  private boolean upperCaseExponent;
  /**
   * Output record: methods append codes at its position and rewind position to fill in section
   * headers.
   */
  public BinaryRecordStream buffer = new BinaryRecordStream(128);
  public BinaryRecordStream secondaryBuffer = new BinaryRecordStream(10);
  /**
   * Set once a colour literal is written; a second colour before the next parseSection or
   * parseKeywordSection throws.
   */
  public boolean colorSeen;
  /**
   * Incremented by beginSection; because it is a byte, it wraps to a negative value after 127.
   */
  public byte sectionCount;
  public short firstSectionOffset;
  public short secondSectionOffset;
  public short thirdSectionOffset;
  public short fourthSectionOffset;
  /**
   * Stays true unless an item of kind 32, 33 or 34 appears; it keeps bit 0 of the date-time
   * header.
   */
  private boolean noAmPm;
  /**
   * Length of the last run of fractional-second placeholders, 1 to 3, written as the second
   * date-time header byte.
   */
  private byte secondFractionDigits;
  /**
   * Set by date items; gives bit 1 of the date-time header.
   */
  private boolean hasDatePart;
  /**
   * Set by time items; gives bit 2 of the date-time header.
   */
  private boolean hasTimePart;
  public boolean sectionFlag;
  /**
   * Set when a text placeholder of kind 2 is parsed.
   */
  public boolean textFound;
  /**
   * Per choice slot, the jj_gen at which that choice last fell to its default branch; only slots
   * equal to the current jj_gen feed the expected-kind list.
   */
  public final int[] jj_la1;
  /**
   * One saved lookahead chain per lookahead method: 0 condition, 1 number, 2 date-time, 3
   * scientific, 4 fraction, the same order jj_save and jj_rescan_token use.
   */
  public final LookaheadState[] jj_2_rtns;
  /**
   * True only while jj_rescan_token replays scans, so that jj_scan_token records the tokens it
   * reaches for the error report.
   */
  private boolean jj_rescan;
  /**
   * Counts successful consumes; past 100 it resets and stale lookahead starts are dropped.
   */
  private int jj_gc;
  /**
   * Single shared instance thrown by jj_scan_token to end a lookahead as a success.
   */
  private final LookaheadSuccess jj_ls;
  /**
   * Expected kind sequences collected for the ParseException built by jj_consume_token.
   */
  private List<int[]> jj_expentries;
  /**
   * Kind passed to a failed consume, marked as expected and then reset to -1.
   */
  private int jj_kind;
  /**
   * Kind sequence under construction for the error report; positions of 100 or more are ignored.
   */
  private int[] jj_rtree_stack;
  public ParserTokenManager tokenSource;
  /**
   * Last consumed token; its next chain holds tokens already fetched by peeks or scans but not yet
   * consumed.
   */
  public Token token;
  /**
   * Cached kind of the token after token, or -1 when it must be looked up again; every consume
   * resets it to -1.
   */
  public int jj_ntk;
  /**
   * Counts successful consumes and serves as a generation stamp for jj_la1 and the saved
   * lookaheads.
   */
  public int jj_gen;

  /**
   * Starts with an empty Token as token, so the first consume, peek or scan fetches from the token
   * manager through its next link.
   */
  public RawFormatParser(CharStream stream) {
    int i = 0;
    this.colorSeen = false;
    sectionCount = 0;
    firstSectionOffset = 0;
    secondSectionOffset = 0;
    thirdSectionOffset = 0;
    fourthSectionOffset = 0;
    noAmPm = true;
    secondFractionDigits = 0;
    hasDatePart = false;
    hasTimePart = false;
    sectionFlag = false;
    textFound = false;
    jj_la1 = new int[36];
    jj_2_rtns = new LookaheadState[5];
    jj_rescan = false;
    jj_gc = 0;
    jj_ls = new LookaheadSuccess();
    jj_expentries = new ArrayList<>();
    jj_kind = -1;
    jj_rtree_stack = new int[100];
    tokenSource = new ParserTokenManager(stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    // jj_gen starts at 0 and only grows, so -1 never matches it and no slot counts as failed
    // before parsing begins.
    for (int slot = 0; slot < 36; slot++) {
      jj_la1[slot] = -1;
    }
    // Every lookahead slot needs a head entry, because jj_save and jj_rescan_token dereference it
    // without a null check.
    for (; i < jj_2_rtns.length; i++) {
      jj_2_rtns[i] = new LookaheadState();
    }
  }

  /**
   * Maps digit kinds to placeholder codes: kind 5 gives 7, kind 6 gives 8, and any other kind
   * gives 9, which the fixed denominator also writes directly.
   */
  private void writeDigitPlaceholder(Token t) {
    byte type;
    if (t.kind == 5) {
      type = 7;
    } else if (t.kind == 6) {
      type = 8;
    } else {
      type = 9;
    }
    buffer.writeByte(type);
  }

  // The special tokens must end with the decimal point (kind 14).
  private void writeSecondFractionSpecials(Token t)
    throws ParseException
  {
    // Writes each special token as a literal except decimal points of kind 14, walking next links
    // after the reversal; previous ends as the last token of the chain, so an empty chain or one
    // ending in a literal throws.
    reverseSpecialTokens(t);
    Token specialToken = t.specialToken;
    Token current = null;
    Token previous;
    while (true) {
      previous = current;
      current = specialToken;
      if (current == null) {
        break;
      }
      if (current.kind != 14) {
        writeLiteral(current);
      }
      specialToken = current.next;
    }

    if (previous == null || previous.kind != 14) {
      throw new ParseException();
    }
  }

  private void writeSpecialsWithoutSeparator(Token t) throws ParseException
  {
    // Writes the special tokens of t as literals, stepping along specialToken links, and throws on
    // a kind 11 separator, which numerator and denominator digits may not carry.
    reverseSpecialTokens(t);
    Token tt = t.specialToken;
    while (tt != null) {
      if (tt.kind == 11) {
        throw new ParseException();
      }
      writeLiteral(tt);
      tt = tt.specialToken;
    }
  }

  public void writeSpecialTokens(Token t) throws ParseException {
    // Emits the text queued before t as literals in source order; callers clear t.specialToken
    // afterwards wherever the same token could otherwise be written a second time.
    reverseSpecialTokens(t);
    Token tt = t.specialToken;
    while (tt != null) {
      writeLiteral(tt);
      tt = tt.next;
    }
  }

  /**
   * One to three fractional-second digits map to codes 25, 26 and 27; for example, a run of two
   * gives 26, while zero or four digits throw.
   */
  private void writeSecondFraction(int digitCount) throws ParseException {
    byte code;
    switch (digitCount) {
    case 1: 
      code = 25; break;
    case 2: 
      code = 26; break;
    case 3: 
      code = 27; break;
    default: 
      throw new ParseException();
    }
    buffer.writeByte(code);
  }

  private void writeDecimalPoint()
  {
    // Code 10 marks the decimal point in number and scientific records.
    byte code = 10;
    buffer.writeByte(code);
  }

  /**
   * Dispatches on the special token kind to a typed record, each record being a code byte followed
   * by its payload: colours, kind 65, 67 and 73 images, kind 16 and 22 texts, kind 21 numbers, and
   * single characters for everything else.
   */
  private void writeLiteral(Token t) throws ParseException {
    byte code = 0;
    int k = t.kind;
    // Kinds 40 to 47 each map to a colour and become code 40 followed by the colour's packed RGB
    // int; at most one is allowed per section.
    if ((k == 40) || (k == 41) || (k == 42) || (k == 43) || (k == 44) || (k == 45) || (k == 46) || (k == 47))
    {
      byte colorCode = 40;
      if (colorSeen) {
        throw new ParseException();
      }
      colorSeen = true;
      buffer.writeByte(colorCode);
      Color c = null;
      switch (k) {
      case 40:  c = Color.black; break;
      case 41:  c = Color.blue; break;
      case 42:  c = Color.cyan; break;
      case 43:  c = Color.green; break;
      case 44:  c = Color.magenta; break;
      case 45:  c = Color.red; break;
      case 46:  c = Color.white; break;
      case 47:  c = Color.yellow; break;
      default:  c = Color.black;
      }

      int newColorIndex = c.getRGB();
      buffer.writeInt(newColorIndex);
    }
    else if ((k == 69) || (k == 15)) {
      writeLiteralChar(t);
    } else if (k == 65) {
      code = 41;
      buffer.writeByte(code);
      buffer.writeChar(t.image.charAt(0));
    } else if (k == 67) {
      code = 42;
      buffer.writeByte(code);
      buffer.writeChar(t.image.charAt(0));
    } else if (k == 73) {
      code = 43;
      buffer.writeByte(code);
      buffer.writeString(t.image);
    } else if (k == 16) {
      code = 44;
      buffer.writeByte(code);
      String s = t.image;
      buffer.writeString(s.substring(1, s.length() - 1));
    } else if (k == 22) {
      code = 45;
      buffer.writeByte(code);
      String s = t.image;
      int index = s.indexOf('-', 1);
      if (index != -1) {
        buffer.writeByte((byte)(index - 2));
        for (int i = 2; i < index; i++) {
          buffer.writeChar(s.charAt(i));
        }
        buffer.writeString(s.substring(index + 1, s.length() - 1));
      }
      else {
        buffer.writeByte((byte)0);
        buffer.writeString(s.substring(2, s.length() - 1));
      }
    }
    else if (k == 21) {
      // Kind 21 parses its image as an int, and the byte cast keeps only the low eight bits, so
      // 300 would be stored as 44.
      code = 47;
      buffer.writeByte(code);
      int n = Integer.parseInt(t.image);
      buffer.writeByte((byte) n);
    } else {
      writeLiteralChar(t);
    }
  }

  /**
   * Code 39 plus the first character of the image; any further characters in the image are not
   * written.
   */
  private void writeLiteralChar(Token t) {
    byte code = 39;
    buffer.writeByte(code);
    char c = t.image.charAt(0);
    buffer.writeChar(c);
  }

  // Reverses the chain of special tokens so that it runs in source order.
  private static void reverseSpecialTokens(Token t)
  {
    // Relinks the chain in place through specialToken, so a chain c, b, a hanging off t becomes a,
    // b, c; calling it twice on the same token restores the first order.
    Token current = t.specialToken;
    Token reversed = null;
    Token following;
    for (; current != null; current = following) {
      following = current.specialToken;
      current.specialToken = reversed;
      reversed = current;
    }
    t.specialToken = reversed;
  }

  /**
   * Reads the operator at index 1 of image and, for length 2, also index 2: '=' gives 0, '<>' 1,
   * '<' 2, '>' 3, '<=' 4, '>=' 5, and any other character or pair falls back to 0.
   */
  private static byte parseComparisonOperator(String image, int start, int length)
  {
    if (length == 1) {
      switch (image.charAt(1)) {
      case '=':  return 0;
      case '>':  return 3;
      case '<':  return 2; }
    } else {
      switch (image.charAt(1)) {
      case '<': 
        if (image.charAt(2) == '>') return 1;
        if (image.charAt(2) == '=') return 4;
        break;
      case '>': 
        if (image.charAt(2) == '=') return 5;
      }
    }
    return 0;
  }

  // A '*' marks the exponent: it becomes 'e' and the character after it is dropped.
  private static double parseConditionValue(String image, int start, int length)
  {
    // Converts each character to half width before parsing: for "1*+3" the '*' becomes 'e', the
    // '+' is overwritten by shifting the rest left, and the freed last slot becomes a space,
    // giving "1e3 ", which Double.parseDouble reads as 1000.0 because it trims whitespace.
    char[] buf = new char[length];
    image.getChars(start, start + length, buf, 0);

    for (int i = 0; i < length; i++) {
      buf[i] = CharWidthUtil.toHalfWidthChar(buf[i]);
      if (buf[i] == '*')
      {
        buf[i] = 'e';
        for (i += 2; i < length; i++)
          buf[(i - 1)] = CharWidthUtil.toHalfWidthChar(buf[i]);
        buf[(length - 1)] = ' ';
        break;
      }
    }
    return Double.parseDouble(new String(buf));
  }

  // Returns the next token that is neither kind 35 nor kind 9.
  private Token peekPastSeparators() {
    // Starts at index 1 and skips kinds 35 and 9 by peeking further without consuming; an
    // exception while fetching is swallowed and yields null.
    int index = 1;
    try {
      while (true) {
        Token t = peekToken(index++);

        if (t == null) {
          return t;
        }

        if ((t.kind != 35) && (t.kind != 9)) {
          return t;
        }
      }
    }
    catch (Exception e) {}
    return null;
  }

  public final void beginSection()
    throws ParseException
  {
    // Flushes the literal text queued before the section's first token, then clears it so the body
    // parser that consumes that token does not write it again.
    Token t = peekToken(1);
    if (t != null) {
      writeSpecialTokens(t);
      t.specialToken = null;
    }

    sectionCount = ((byte)(sectionCount + 1));
  }

  public final void parseCondition()
    throws ParseException
  {
    // Consumes a condition token of kind 50 and writes code 6, an operator byte and the value as a
    // double; the image's first and last characters are excluded.
    Token t = jj_consume_token(50);
    String s = t.image;
    char thirdChar = s.charAt(2);

    byte operator = 0;
    double value = 0.0D;
    // For "[<=5]" the third character '=' selects a two-character operator, giving 4, and the
    // value comes from index 3 with length 5 - 4 = 1, that is "5".
    if ((thirdChar == '>') || (thirdChar == '=')) {
      operator = parseComparisonOperator(s, 1, 2);
      value = parseConditionValue(s, 3, s.length() - 4);
    } else {
      operator = parseComparisonOperator(s, 1, 1);
      value = parseConditionValue(s, 2, s.length() - 3);
    }

    buffer.writeByte((byte)6);
    buffer.writeByte(operator);
    buffer.writeDouble(value);

    // Text queued before the condition is written after the condition record, then cleared so it
    // is not emitted twice.
    if (t.specialToken != null) {
      writeSpecialTokens(t);
      t.specialToken = null;
    }
  }

  /**
   * Chooses the section form by peeking without consuming: kind 3 gives a general section; a
   * number lookahead leads to scientific, fraction or plain number, tested in that order;
   * otherwise a date-time lookahead gives a date-time section and kind 2 gives a text placeholder.
   */
  public final void parseSection()
    throws ParseException
  {
    // Colours are allowed once per section, so the flag is reset at each section start.
    colorSeen = false;

    int startKind = jj_ntk == -1 ? jj_ntk() : jj_ntk;
    switch (startKind) {
    case 2: 
    case 3: 
    case 5: 
    case 6: 
    case 7: 
    case 8: 
    case 9: 
    case 23: 
    case 24: 
    case 25: 
    case 26: 
    case 27: 
    case 28: 
    case 29: 
    case 30: 
    case 31: 
    case 32: 
    case 33: 
    case 34: 
    case 35: 
    case 36: 
    case 37: 
    case 38: 
    case 63: 
      break;
    // A start kind outside the listed set means an empty section that writes and consumes nothing.
    default: 
      jj_la1[11] = jj_gen;
      return;
    }

    if ((jj_ntk == -1 ? jj_ntk() : jj_ntk) == 3) {
      parseGeneral();
      return;
    }
    jj_la1[9] = jj_gen;
    // The lookaheads run before anything is written, so a failed scan leaves buffer untouched.
    if (!lookaheadNumber(Integer.MAX_VALUE)) {
      if (lookaheadDateTime(Integer.MAX_VALUE)) {
        parseDateTime();
        return;
      }
      if ((jj_ntk == -1 ? jj_ntk() : jj_ntk) != 2) {
        jj_la1[10] = jj_gen;
        // jj_consume_token(-1) raises the ParseException listing the kinds that jj_la1 slots
        // stamped with the current jj_gen expected at this point.
        jj_consume_token(-1);
        throw new ParseException();
      }
      parseTextPlaceholder();
      return;
    }
    // Scientific is tested before fraction, so a pattern matching both is written as scientific.
    boolean scientific = lookaheadScientific(Integer.MAX_VALUE);
    // Bit 0 starts set and is cleared at the end when no thousands separator was seen.
    byte flags = 1;
    if (scientific) {
      // Code 3 starts a scientific record; four header bytes follow: flags and the integer,
      // fraction and exponent digit counts.
      buffer.writeByte((byte) 3);
      // Flags and digit counts are filled in at this position once the section is read.
      int flagsPosition = buffer.position;
      buffer.writeByte((byte) 0);
      buffer.writeByte((byte) 0);
      buffer.writeByte((byte) 0);
      buffer.writeByte((byte) 0);
      firstGroupDigits = 0;
      secondGroupDigits = 0;
      thirdGroupDigits = 0;
      hasThousandsSeparator = false;
      exponentSign = false;
      upperCaseExponent = false;
      // Mantissa digits count toward the integer group until a kind 14 decimal point appears among
      // the special tokens before a digit.
      boolean integerPart = true;
      while (true) {
        int digitKind = jj_ntk == -1 ? jj_ntk() : jj_ntk;
        Token t;
        if (digitKind != 63) {
          switch (digitKind) {
          case 5:  t = jj_consume_token(5); break;
          case 6:  t = jj_consume_token(6); break;
          case 7:  t = jj_consume_token(7); break;
          default: 
            jj_la1[19] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
          }
        } else {
          t = jj_consume_token(63);
        }
        // Reversal puts the queued literals in source order, so they come out before the digit
        // they precede.
        reverseSpecialTokens(t);
        if (integerPart) {
          for (Token tt = t.specialToken; tt != null; tt = tt.specialToken) {
            int specialKind = tt.kind;
            // A kind 11 separator before an integer digit sets the thousands flag and writes
            // nothing.
            if (specialKind == 11) {
              if (integerPart) hasThousandsSeparator = true;
            } else if (specialKind == 14) {
              writeDecimalPoint();
              integerPart = false;
            } else {
              writeLiteral(tt);
            }
          }
          // Kind 63 digits are written as plain characters and are not counted in any group.
          if (t.kind == 63) {
            writeLiteralChar(t);
          } else {
            if (integerPart) {
              // Marker 100 precedes the first counted integer digit and 101 the first fraction
              // digit, marking where each group begins in the record.
              if (firstGroupDigits == 0) {
                buffer.writeByte((byte) 100);
              }
              firstGroupDigits++;
            } else {
              if (secondGroupDigits == 0) {
                buffer.writeByte((byte) 101);
              }
              secondGroupDigits++;
            }
            writeDigitPlaceholder(t);
          }
        } else {
          // In the fraction part, separators are dropped and other special tokens are written as
          // literals.
          for (Token tt = t.specialToken; tt != null; tt = tt.specialToken) {
            if (tt.kind != 11) {
              writeLiteral(tt);
            }
          }
          if (t.kind == 63) {
            writeLiteralChar(t);
          } else {
            if (secondGroupDigits == 0) {
              buffer.writeByte((byte) 101);
            }
            writeDigitPlaceholder(t);
            secondGroupDigits++;
          }
        }
        int followingKind = jj_ntk == -1 ? jj_ntk() : jj_ntk;
        if (followingKind != 63) {
          switch (followingKind) {
          case 5: 
          case 6: 
          case 7: 
            continue;
          default: 
            {
              jj_la1[20] = jj_gen;
              // The mantissa must be followed by the exponent token of kind 10; anything else
              // makes jj_consume_token throw.
              Token exponentToken = jj_consume_token(10);
              // A decimal point attached to the exponent token when no fraction digit was seen is
              // still written, so the point appears in the record.
              if (integerPart) {
                Token tt = exponentToken.specialToken;
                if (tt != null && tt.kind == 14) {
                  writeDecimalPoint();
                }
              }
              // Code 11 marks the exponent between the mantissa and exponent digit groups.
              buffer.writeByte((byte) 11);
              if (exponentToken.image.equals("E")) {
                upperCaseExponent = true;
              } else {
                upperCaseExponent = false;
              }
              // The sign is the first special token of the token after the exponent: kind 13 sets
              // exponentSign, kind 12 clears it, and a missing or other sign throws.
              Token signToken = peekToken(1);
              Token sign = signToken.specialToken;
              if (sign == null) {
                throw new ParseException();
              }
              int signKind = sign.kind;
              if (signKind == 13) {
                exponentSign = true;
              } else {
                if (signKind != 12) {
                  throw new ParseException();
                }
                exponentSign = false;
              }
              // Text after the sign is written with separators dropped, then the chain is cleared
              // so the first exponent digit, which is this same token, does not write the sign
              // again.
              for (Token tt = sign.specialToken; tt != null; tt = tt.specialToken) {
                if (tt.kind != 11) {
                  writeLiteral(tt);
                }
              }
              signToken.specialToken = null;
              while (true) {
                int exponentKind = jj_ntk == -1 ? jj_ntk() : jj_ntk;
                Token digit;
                if (exponentKind != 63) {
                  switch (exponentKind) {
                  case 5:  digit = jj_consume_token(5); break;
                  case 6:  digit = jj_consume_token(6); break;
                  case 7:  digit = jj_consume_token(7); break;
                  default: 
                    jj_la1[21] = jj_gen;
                    jj_consume_token(-1);
                    throw new ParseException();
                  }
                } else {
                  digit = jj_consume_token(63);
                }
                reverseSpecialTokens(digit);
                for (Token tt = digit.specialToken; tt != null; tt = tt.specialToken) {
                  if (tt.kind != 11) {
                    writeLiteral(tt);
                  }
                }
                if (digit.kind == 63) {
                  writeLiteralChar(digit);
                } else {
                  // Marker 102 precedes the first counted exponent digit.
                  if (thirdGroupDigits == 0) {
                    buffer.writeByte((byte) 102);
                  }
                  thirdGroupDigits++;
                  writeDigitPlaceholder(digit);
                }
                int moreKind = jj_ntk == -1 ? jj_ntk() : jj_ntk;
                if (moreKind != 63) {
                  switch (moreKind) {
                  case 5: 
                  case 6: 
                  case 7: 
                    continue;
                  default: 
                    {
                      jj_la1[22] = jj_gen;
                      // Rewrites the header in place: for example, a thousands separator, sign
                      // kind 13 and an "e" exponent give flags 1 | 2 = 3, followed by the three
                      // digit counts as bytes.
                      int limit = buffer.position;
                      buffer.position = flagsPosition;
                      if (!hasThousandsSeparator) {
                        flags = 0;
                      }
                      if (exponentSign) {
                        flags |= 2;
                      }
                      byte finalFlags = upperCaseExponent ? (byte) (flags | 4) : flags;
                      buffer.writeByte(finalFlags);
                      buffer.writeByte((byte) firstGroupDigits);
                      buffer.writeByte((byte) secondGroupDigits);
                      buffer.writeByte((byte) thirdGroupDigits);
                      buffer.position = limit;
                      return;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Code 4 starts a fraction record: flags, then the integer, numerator and denominator digit
    // counts, then the fixed denominator as a short.
    if (lookaheadFraction(Integer.MAX_VALUE)) {
      buffer.writeByte((byte) 4);
      // Flags, digit counts and the fixed denominator are filled in at this position once the section is read.
      int flagsPosition = buffer.position;
      buffer.writeByte((byte) 0);
      buffer.writeByte((byte) 0);
      buffer.writeByte((byte) 0);
      buffer.writeByte((byte) 0);
      buffer.writeShort((short) 0);
      firstGroupDigits = 0;
      secondGroupDigits = 0;
      thirdGroupDigits = 0;
      hasPercent = false;
      hasThousandsSeparator = false;
      // The denominator is variable by default; only a denominator of fixed digits clears this.
      variableDenominator = true;
      // Position of marker 100, kept so it can be rewritten as 103 when no space separates an
      // integer part from the numerator.
      int integerMarkerPosition = 0;
      boolean integerPart = true;
      while (true) {
        int digitKind = jj_ntk == -1 ? jj_ntk() : jj_ntk;
        Token t;
        if (digitKind != 63) {
          switch (digitKind) {
          case 5:  t = jj_consume_token(5); break;
          case 6:  t = jj_consume_token(6); break;
          case 7:  t = jj_consume_token(7); break;
          default: 
            jj_la1[29] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
          }
        } else {
          t = jj_consume_token(63);
        }
        reverseSpecialTokens(t);
        if (integerPart) {
          for (Token tt = t.specialToken; tt != null; tt = tt.specialToken) {
            int specialKind = tt.kind;
            if (specialKind == 11) {
              if (integerPart) hasThousandsSeparator = true;
            } else if (specialKind != 15 && (specialKind != 69 || CharWidthUtil.toHalfWidthChar(tt.image.charAt(0)) != ' ')) {
              writeLiteral(tt);
            } else {
              // a space ends the integer part
              writeLiteral(tt);
              integerPart = false;
            }
          }
          if (t.kind == 63) {
            writeLiteralChar(t);
          } else {
            if (integerPart) {
              if (firstGroupDigits == 0) {
                integerMarkerPosition = buffer.position;
                buffer.writeByte((byte) 100);
              }
              firstGroupDigits++;
            } else {
              // Marker 103 precedes the first numerator digit.
              if (secondGroupDigits == 0) {
                buffer.writeByte((byte) 103);
              }
              secondGroupDigits++;
            }
            writeDigitPlaceholder(t);
          }
        } else {
          // Numerator digits may not carry a thousands separator; one throws.
          for (Token tt = t.specialToken; tt != null; tt = tt.specialToken) {
            if (tt.kind == 11) {
              throw new ParseException();
            }
            writeLiteral(tt);
          }
          if (t.kind == 63) {
            writeLiteralChar(t);
          } else {
            if (secondGroupDigits == 0) {
              buffer.writeByte((byte) 103);
            }
            writeDigitPlaceholder(t);
            secondGroupDigits++;
          }
        }
        int followingKind = jj_ntk == -1 ? jj_ntk() : jj_ntk;
        if (followingKind != 63) {
          switch (followingKind) {
          case 5: 
          case 6: 
          case 7: 
            continue;
          default: 
            {
              jj_la1[30] = jj_gen;
              // For example, with two digits before the slash and no space, counts move from (2,
              // 0) to (0, 2) and marker 100 is overwritten as 103.
              if (secondGroupDigits == 0) {
                // without an integer part the digits read so far form the numerator
                secondGroupDigits = firstGroupDigits;
                firstGroupDigits = 0;
                int limit = buffer.position;
                buffer.position = integerMarkerPosition;
                buffer.writeByte((byte) 103);
                buffer.position = limit;
              }
              // parseSlash writes code 12 between the numerator and denominator groups.
              parseSlash();
              StringBuffer denominatorText = new StringBuffer(3);
              int denominatorKind = jj_ntk == -1 ? jj_ntk() : jj_ntk;
              // A denominator starting with kind 5, 6 or 7 is a variable run of placeholders; one
              // starting with kind 63 is a fixed number.
              if (denominatorKind != 63) {
                denominator: switch (denominatorKind) {
                case 5: 
                case 6: 
                case 7: 
                  {
                    Token digit;
                    switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                    case 5:  digit = jj_consume_token(5); break;
                    case 6:  digit = jj_consume_token(6); break;
                    case 7:  digit = jj_consume_token(7); break;
                    default: 
                      jj_la1[25] = jj_gen;
                      jj_consume_token(-1);
                      throw new ParseException();
                    }
                    writeSpecialsWithoutSeparator(digit);
                    if (thirdGroupDigits == 0) {
                      buffer.writeByte((byte) 104);
                    }
                    // Counts and writes each denominator digit, then reads another while the next
                    // kind is 5, 6, 7 or 63; any other kind ends the denominator through break
                    // denominator.
                    while (true) {
                      thirdGroupDigits++;
                      writeDigitPlaceholder(digit);
                      int moreKind = jj_ntk == -1 ? jj_ntk() : jj_ntk;
                      if (moreKind != 63) {
                        switch (moreKind) {
                        case 5: 
                        case 6: 
                        case 7: 
                          // This break only leaves the inner switch; the next digit is then read
                          // below.
                          break;
                        default: 
                          jj_la1[26] = jj_gen;
                          variableDenominator = true;
                          break denominator;
                        }
                      }
                      int nextDigitKind = jj_ntk == -1 ? jj_ntk() : jj_ntk;
                      if (nextDigitKind != 63) {
                        switch (nextDigitKind) {
                        case 5:  digit = jj_consume_token(5); break;
                        case 6:  digit = jj_consume_token(6); break;
                        case 7:  digit = jj_consume_token(7); break;
                        default: 
                          jj_la1[27] = jj_gen;
                          jj_consume_token(-1);
                          throw new ParseException();
                        }
                      } else {
                        digit = jj_consume_token(63);
                      }
                      writeSpecialsWithoutSeparator(digit);
                    }
                  }
                default: 
                  {
                    jj_la1[28] = jj_gen;
                    jj_consume_token(-1);
                    throw new ParseException();
                  }
                }
              } else {
                // Fixed denominator: each digit is written as code 9 and its image appended to
                // denominatorText; later digits must be kind 6 or 63.
                Token digit = jj_consume_token(63);
                writeSpecialsWithoutSeparator(digit);
                if (thirdGroupDigits == 0) {
                  buffer.writeByte((byte) 104);
                }
                buffer.writeByte((byte) 9);
                denominatorText.append(digit.image);
                thirdGroupDigits++;
                while (true) {
                  int moreKind = jj_ntk == -1 ? jj_ntk() : jj_ntk;
                  if (moreKind != 6 && moreKind != 63) {
                    jj_la1[23] = jj_gen;
                    variableDenominator = false;
                    // Integer.parseInt turns the joined images, such as "16", into 16; text that
                    // is not a decimal integer makes it throw NumberFormatException.
                    denominatorValue = Integer.parseInt(denominatorText.toString());
                    break;
                  }
                  int nextDigitKind = jj_ntk == -1 ? jj_ntk() : jj_ntk;
                  Token nextDigit;
                  if (nextDigitKind != 6) {
                    if (nextDigitKind != 63) {
                      jj_la1[24] = jj_gen;
                      jj_consume_token(-1);
                      throw new ParseException();
                    }
                    nextDigit = jj_consume_token(63);
                  } else {
                    nextDigit = jj_consume_token(6);
                  }
                  writeSpecialsWithoutSeparator(nextDigit);
                  buffer.writeByte((byte) 9);
                  denominatorText.append(nextDigit.image);
                  thirdGroupDigits++;
                }
              }
              // Header: bit 1 marks a thousands separator and bit 2 a variable denominator, so
              // both together give 2 | 4 = 6, and denominatorValue fills the trailing short.
              int limit = buffer.position;
              buffer.position = flagsPosition;
              if (!hasPercent) {
                flags = 0;
              }
              if (hasThousandsSeparator) {
                flags |= 2;
              }
              byte finalFlags = variableDenominator ? (byte) (flags | 4) : flags;
              buffer.writeByte(finalFlags);
              buffer.writeByte((byte) firstGroupDigits);
              buffer.writeByte((byte) secondGroupDigits);
              buffer.writeByte((byte) thirdGroupDigits);
              buffer.writeShort((short) denominatorValue);
              buffer.position = limit;
              return;
            }
          }
        }
      }
    }
    // A plain number may start with a digit kind or a percent of kind 8.
    int numberKind = jj_ntk == -1 ? jj_ntk() : jj_ntk;
    if (numberKind != 63) {
      switch (numberKind) {
      case 5: 
      case 6: 
      case 7: 
      case 8: 
        break;
      default: 
        jj_la1[14] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
    parseNumber();
  }

  public final void parseKeywordSection()
    throws ParseException
  {
    // Colours are allowed once per section, so the flag is reset here as in parseSection.
    colorSeen = false;

    // Accepts only a text placeholder of kind 2, a general section of kind 3 or nothing; no number
    // or date-time form is offered here.
    switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
    case 2: 
    case 3: 
      switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
      case 2: 
        parseTextPlaceholder();
        return;
      case 3: 
        parseGeneral();
        return;
      default: 
        jj_la1[12] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
    default: 
      jj_la1[13] = jj_gen;
      return;
    }
  }

  private void parseTextPlaceholder()
    throws ParseException
  {
    // Writes the queued text, then code 1, and records that a text placeholder was seen.
    Token t = jj_consume_token(2);
    writeSpecialTokens(t);
    byte code = 1;
    buffer.writeByte(code);

    textFound = true;
  }

  private void parseGeneral() throws ParseException
  {
    // Writes the queued text, then code 0; a general section has no header.
    byte code = 0;
    Token t = jj_consume_token(3);
    writeSpecialTokens(t);
    buffer.writeByte(code);
  }

  private void parseNumber()
    throws ParseException
  {
    // Code 2 starts a number record, followed by a four-byte header: flags, trailing separator
    // count, integer digit count and fraction digit count.
    byte numberCode = 2;
    buffer.writeByte(numberCode);

    // Flags and digit counts are filled in at this position once the section is read.
    int headerPosition = buffer.position;

    byte placeholder = 0;
    buffer.writeByte(placeholder);
    buffer.writeByte(placeholder);
    buffer.writeByte(placeholder);
    buffer.writeByte(placeholder);

    firstGroupDigits = 0;
    secondGroupDigits = 0;
    hasPercent = false;
    hasThousandsSeparator = false;

    // A leading percent is consumed before the first digit and counts toward the single percent
    // allowed.
    if ((jj_ntk == -1 ? jj_ntk() : jj_ntk) != 8) {
      jj_la1[15] = jj_gen;
    } else {
      parsePercent();
    }
    byte flags = 1;
    // True while digits belong to the integer part; a kind 14 decimal point among special tokens
    // clears it.
    boolean isContinue = true;
    while (true) {
      int nextKind = jj_ntk == -1 ? jj_ntk() : jj_ntk;
      Token t;
      if (nextKind != 63) {
        switch (nextKind) {
        case 5:  t = jj_consume_token(5); break;
        case 6:  t = jj_consume_token(6); break;
        case 7:  t = jj_consume_token(7); break;
        default: 
          jj_la1[16] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
      } else {
        t = jj_consume_token(63);
      }
      reverseSpecialTokens(t);

      if (isContinue) {
        for (Token tt = t.specialToken; tt != null; tt = tt.specialToken) {
          int k = tt.kind;
          if (k == 11) {
            if (isContinue) hasThousandsSeparator = true;
          } else if (k == 14) {
            writeDecimalPoint();
            isContinue = false;
          } else {
            writeLiteral(tt);
          }
        }
        if (t.kind == 63) {
          writeLiteralChar(t);
        }
        else {
          if (isContinue) {
            if (firstGroupDigits == 0) {
              byte integerDigitsCode = 100;
              buffer.writeByte(integerDigitsCode);
            }
            firstGroupDigits++;
          } else {
            if (secondGroupDigits == 0) {
              byte fractionDigitsCode = 101;
              buffer.writeByte(fractionDigitsCode);
            }
            secondGroupDigits++;
          }
          writeDigitPlaceholder(t);
        }
      }
      else {
        // In the fraction part, separators are dropped and other special tokens are written as
        // literals.
        for (Token tt = t.specialToken; tt != null; tt = tt.specialToken) {
          if (tt.kind != 11) {
            writeLiteral(tt);
          }
        }
        if (t.kind == 63) {
          writeLiteralChar(t);
        }
        else {
          if (secondGroupDigits == 0) {
            byte fractionDigitsCode = 101;
            buffer.writeByte(fractionDigitsCode);
          }
          writeDigitPlaceholder(t);
          secondGroupDigits++;
        }
      }

      int kindAfterDigit = jj_ntk == -1 ? jj_ntk() : jj_ntk;
      if (kindAfterDigit != 63) {
        switch (kindAfterDigit) {
        case 5: 
        case 6: 
        case 7: 
          continue;
        default: 
          {
            jj_la1[17] = jj_gen;
            // The token after the last digit is peeked, not consumed; its special tokens are
            // handled here and then cleared so the code that consumes it later does not repeat
            // them.
            Token next = peekToken(1);
            reverseSpecialTokens(next);
            Token tt = next.specialToken;
            // trailing thousands separators scale the value
            int trailingSeparators = 0;
            // Only a run of kind 11 at the start of the chain is counted; for two separators
            // followed by a literal the count is 2, and the literal, plus any separator after it,
            // is written as a literal.
            for (; tt != null && tt.kind == 11; tt = tt.next) {
              trailingSeparators++;
            }
            for (; tt != null; tt = tt.next) {
              writeLiteral(tt);
            }
            next.specialToken = null;
            // A trailing percent is allowed only if none came before the digits; parsePercent
            // throws otherwise.
            if ((jj_ntk == -1 ? jj_ntk() : jj_ntk) != 8) {
              jj_la1[18] = jj_gen;
            } else {
              parsePercent();
            }
            // For example, a percent, a thousands separator and two trailing separators give
            // header bytes 3 and 2, followed by the two digit counts.
            int limit = buffer.position;
            buffer.position = headerPosition;
            if (!hasPercent) {
              flags = 0;
            }
            byte finalFlags = hasThousandsSeparator ? (byte) (flags | 2) : flags;
            buffer.writeByte(finalFlags);
            buffer.writeByte((byte) trailingSeparators);
            buffer.writeByte((byte) firstGroupDigits);
            buffer.writeByte((byte) secondGroupDigits);
            buffer.position = limit;
            return;
          }
        }
      }
    }
  }

  private void parsePercent() throws ParseException
  {
    // Writes the percent character and sets hasPercent; a second percent in the same number
    // section throws ParseException.
    writeLiteralChar(jj_consume_token(8));
    if (hasPercent) {
      throw new ParseException();
    }
    hasPercent = true;
  }

  private void parseSlash()
    throws ParseException
  {
    // Consumes kind 9, writes its queued text, then code 12; it serves both as the fraction slash
    // and as a date separator.
    Token t = jj_consume_token(9);
    writeSpecialTokens(t);
    byte code = 12;
    buffer.writeByte(code);
  }

  private void parseDateTime()
    throws ParseException
  {
    // Code 5 starts a date-time record with two header bytes, flags and fractional-second digit
    // count, then one code per item until a kind outside 6, 9 and 23 to 38 follows.
    byte dateTimeCode = 5;
    buffer.writeByte(dateTimeCode);

    // Flags and the fraction-of-second digits are filled in at this position once the section is read.
    int headerPosition = buffer.position;

    byte placeholder = 0;
    buffer.writeByte(placeholder);
    buffer.writeByte(placeholder);

    byte flags = 1;
    noAmPm = true;
    secondFractionDigits = 0;
    lastDateTimeToken = null;
    hasDatePart = false;
    hasTimePart = false;
    while (true) {
      int nextKind = jj_ntk == -1 ? jj_ntk() : jj_ntk;
      // 34 is the code for a one-character kind 23 date item, which the length switch leaves
      // unchanged.
      int code = 34;
      if (nextKind != 6) {
        if (nextKind != 9) {
          switch (nextKind) {
          case 23: 
            {
              Token itemToken = jj_consume_token(23);
              Token secondToken = peekPastSeparators();
              // Kind 23 is a time item, with codes 21 or 22, when it follows a kind 27, 26 or 36
              // item or when the next item past separators is kind 27; otherwise it is a date
              // item.
              if (lastDateTimeToken != null && (lastDateTimeToken.kind == 27 || lastDateTimeToken.kind == 26 || lastDateTimeToken.kind == 36)
                  || secondToken != null && secondToken.kind == 27) {
                switch (itemToken.image.length()) {
                case 1:  code = 21; break;
                case 2:  code = 22; break;
                default:  code = 22;
                }
                hasTimePart = true;
                writeSpecialTokens(itemToken);
              } else {
                // Date item codes by image length: 1 keeps 34, 2 gives 35, 3 gives 36, 5 gives 38,
                // and 4 or 6 and more give 37.
                switch (itemToken.image.length()) {
                case 1:  break;
                case 2:  code = 35; break;
                case 3:  code = 36; break;
                case 5:  code = 38; break;
                default:  code = 37;
                }
                hasDatePart = true;
                writeSpecialTokens(itemToken);
              }
              lastDateTimeToken = itemToken;
              buffer.writeByte((byte) code);
              break;
            }
          case 24: 
            {
              Token itemToken = jj_consume_token(24);
              writeSpecialTokens(itemToken);
              code = 31;
              // Kind 24 by length: 1 gives 30, 2 keeps 31, 3 gives 32, and longer images give 33.
              switch (itemToken.image.length()) {
              case 1:  code = 30; break;
              case 2:  break;
              case 3:  code = 32; break;
              default:  code = 33;
              }
              lastDateTimeToken = itemToken;
              buffer.writeByte((byte) code);
              hasDatePart = true;
              break;
            }
          case 25: 
            {
              Token itemToken = jj_consume_token(25);
              writeSpecialTokens(itemToken);
              code = 29;
              // Kind 25 by length: 1 or 2 give 28, and longer images keep 29.
              switch (itemToken.image.length()) {
              case 1:  case 2:  code = 28; break;
              default:  break;
              }
              lastDateTimeToken = itemToken;
              buffer.writeByte((byte) code);
              hasDatePart = true;
              break;
            }
          case 26: 
            {
              Token itemToken = jj_consume_token(26);
              writeSpecialTokens(itemToken);
              // Kind 26 is a time item: length 1 gives 19, and any other length gives 20.
              switch (itemToken.image.length()) {
              case 1:  code = 19; break;
              case 2:  code = 20; break;
              default:  code = 20;
              }
              lastDateTimeToken = itemToken;
              buffer.writeByte((byte) code);
              hasTimePart = true;
              break;
            }
          case 27: 
            {
              Token itemToken = jj_consume_token(27);
              writeSpecialTokens(itemToken);
              // Kind 27 is a time item: length 1 gives 23, and any other length gives 24.
              switch (itemToken.image.length()) {
              case 1:  code = 23; break;
              default:  code = 24;
              }
              lastDateTimeToken = itemToken;
              buffer.writeByte((byte) code);
              hasTimePart = true;
              break;
            }
          case 28: 
            {
              Token itemToken = jj_consume_token(28);
              writeSpecialTokens(itemToken);
              // Kind 28: length 3 gives 70, and any other length gives 71.
              switch (itemToken.image.length()) {
              case 3:  code = 70; break;
              case 4:  code = 71; break;
              default:  code = 71;
              }
              lastDateTimeToken = itemToken;
              buffer.writeByte((byte) code);
              hasDatePart = true;
              break;
            }
          case 29: 
            {
              Token itemToken = jj_consume_token(29);
              writeSpecialTokens(itemToken);
              // Kind 29: length 1 gives 72, and any other length gives 73.
              switch (itemToken.image.length()) {
              case 1:  code = 72; break;
              case 2:  code = 73; break;
              default:  code = 73;
              }
              lastDateTimeToken = itemToken;
              buffer.writeByte((byte) code);
              hasDatePart = true;
              break;
            }
          case 30: 
            {
              Token itemToken = jj_consume_token(30);
              writeSpecialTokens(itemToken);
              // Kind 30: length 1 gives 74, 3 gives 76, and any other length gives 75.
              switch (itemToken.image.length()) {
              case 1:  code = 74; break;
              case 2:  code = 75; break;
              case 3:  code = 76; break;
              default:  code = 75;
              }
              lastDateTimeToken = itemToken;
              buffer.writeByte((byte) code);
              hasDatePart = true;
              break;
            }
          case 31: 
            {
              Token cell2 = jj_consume_token(31);
              writeSpecialTokens(cell2);
              // Kind 31: the image "B1" gives 81, and any other image gives 82.
              if (cell2.image.equals("B1")) {
                code = 81;
              } else {
                cell2.image.equals("B2");
                code = 82;
              }
              lastDateTimeToken = cell2;
              buffer.writeByte((byte) code);
              hasDatePart = true;
              break;
            }
          case 32: 
          case 33: 
          case 34: 
            {
              Token itemToken;
              switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
              case 32: 
                itemToken = jj_consume_token(32);
                break;
              case 33: 
                itemToken = jj_consume_token(33);
                break;
              case 34: 
                itemToken = jj_consume_token(34);
                break;
              default: 
                jj_la1[33] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
              }
              writeSpecialTokens(itemToken);
              int k = itemToken.kind;
              // Kinds 32, 33 and 34 give codes 17, 18 and 80; any of them clears noAmPm and marks
              // a time part.
              code = k == 32 ? 17 : k == 33 ? 18 : k == 34 ? 80 : 0;
              lastDateTimeToken = itemToken;
              buffer.writeByte((byte) code);
              noAmPm = false;
              hasTimePart = true;
              break;
            }
          case 35: 
            {
              // Kind 35 becomes code 77 with no payload.
              jj_consume_token(35);
              byte timeSeparatorCode = 77;
              buffer.writeByte(timeSeparatorCode);
              break;
            }
          case 36: 
          case 37: 
          case 38: 
            {
              Token rel_cell;
              switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
              case 36: 
                rel_cell = jj_consume_token(36);
                break;
              case 37: 
                rel_cell = jj_consume_token(37);
                break;
              case 38: 
                rel_cell = jj_consume_token(38);
                break;
              default: 
                jj_la1[35] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
              }
              writeSpecialTokens(rel_cell);
              switch (rel_cell.kind) {
              case 36:  code = 14; break;
              case 37:  code = 15; break;
              case 38:  code = 16; break;
              default:  code = 0;
              }
              // The size byte is the image length minus 2; for example, an image of length 4
              // writes 2.
              int siz = rel_cell.image.length() - 2;
              buffer.writeByte((byte) code);
              buffer.writeByte((byte) siz);
              lastDateTimeToken = rel_cell;
              hasTimePart = true;
              break;
            }
          default: 
            jj_la1[31] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
          }
        } else {
          parseSlash();
        }
      } else {
        // A run of kind 6 tokens is a fractional-second group: the first must follow a decimal
        // point, each bare kind 6 after it adds a digit, and a kind 6 carrying special tokens
        // closes the group so far and opens a new one.
        int startCount = 0;
        Token t;
        do {
          t = jj_consume_token(6);
          if (startCount == 0) {
            writeSecondFractionSpecials(t);
          } else {
            if (t.specialToken == null) {
              startCount++;
              continue;
            }
            writeSecondFraction(startCount);
            secondFractionDigits = (byte) startCount;
            writeSecondFractionSpecials(t);
          }
          startCount = 1;
        } while ((jj_ntk == -1 ? jj_ntk() : jj_ntk) == 6);
        jj_la1[34] = jj_gen;
        // For example, a decimal point followed by three kind 6 tokens gives startCount 3, code 27
        // and secondFractionDigits 3; four or more throw.
        if (startCount != 0) {
          writeSecondFraction(startCount);
          secondFractionDigits = (byte) startCount;
          lastDateTimeToken = t;
          hasTimePart = true;
        }
      }

      // Kinds 6, 9 and 23 to 38 continue the section; anything else finishes it and fills the
      // header.
      nextKind = jj_ntk == -1 ? jj_ntk() : jj_ntk;
      if (nextKind != 6 && nextKind != 9) {
        switch (nextKind) {
        case 23: 
        case 24: 
        case 25: 
        case 26: 
        case 27: 
        case 28: 
        case 29: 
        case 30: 
        case 31: 
        case 32: 
        case 33: 
        case 34: 
        case 35: 
        case 36: 
        case 37: 
        case 38: 
          continue;
        default: 
          {
            jj_la1[32] = jj_gen;
            // A date and a time with a kind 32 item clear bit 0 and give 0 | 2 | 4 = 6, followed
            // by secondFractionDigits.
            int limit = buffer.position;
            buffer.position = headerPosition;
            if (!noAmPm) {
              flags = 0;
            }
            if (hasDatePart) {
              flags |= 2;
            }
            byte finalFlags = hasTimePart ? (byte) (flags | 4) : flags;
            buffer.writeByte(finalFlags);
            buffer.writeByte(secondFractionDigits);
            buffer.position = limit;
            return;
          }
        }
      }
    }
  }

  public boolean lookaheadCondition(int xla)
  {
    // Scans from the current token without consuming; scanCondition returns true on failure, so
    // the result is inverted, and a LookaheadSuccess thrown mid-scan counts as a match. Slot 0
    // records the start for error replay.
    jj_la = Integer.MAX_VALUE;
    jj_scanpos = (jj_lastpos = token);
    boolean xrv;
    try {
      xrv = scanCondition();
    } catch (LookaheadSuccess ls) { return true; }
    finally {
      jj_save(0, Integer.MAX_VALUE);
    }
    return !xrv;
  }

  private boolean lookaheadNumber(int xla) {
    // Same pattern as lookaheadCondition, using scanNumber and slot 1.
    jj_la = Integer.MAX_VALUE;
    jj_scanpos = (jj_lastpos = token);
    boolean xrv;
    try {
      xrv = scanNumber();
    } catch (LookaheadSuccess ls) { return true; }
    finally {
      jj_save(1, Integer.MAX_VALUE);
    }
    return !xrv;
  }

  private boolean lookaheadDateTime(int xla) {
    // Same pattern, using scanDateTime and slot 2.
    jj_la = Integer.MAX_VALUE;
    jj_scanpos = (jj_lastpos = token);
    boolean xrv;
    try {
      xrv = scanDateTime();
    } catch (LookaheadSuccess ls) { return true; }
    finally {
      jj_save(2, Integer.MAX_VALUE);
    }
    return !xrv;
  }

  private boolean lookaheadScientific(int xla) {
    // Same pattern, using scanScientific and slot 3.
    jj_la = Integer.MAX_VALUE;
    jj_scanpos = (jj_lastpos = token);
    boolean xrv;
    try {
      xrv = scanScientific();
    } catch (LookaheadSuccess ls) { return true; }
    finally {
      jj_save(3, Integer.MAX_VALUE);
    }
    return !xrv;
  }

  private boolean lookaheadFraction(int xla) {
    // Same pattern, using scanFraction and slot 4.
    jj_la = Integer.MAX_VALUE;
    jj_scanpos = (jj_lastpos = token);
    boolean xrv;
    try {
      xrv = scanFraction();
    } catch (LookaheadSuccess ls) { return true; }
    finally {
      jj_save(4, Integer.MAX_VALUE);
    }
    return !xrv;
  }

  private boolean scanTrailingDigit() {
    // Tries kinds 5, 6, 7 and 63 in turn, resetting jj_scanpos after each miss; it returns true
    // only when none match, the failure convention shared by every scan method.
    Token xsp = jj_scanpos;
    if (jj_scan_token(5)) {
      jj_scanpos = xsp;
      if (jj_scan_token(6)) {
        jj_scanpos = xsp;
        if (jj_scan_token(7)) {
          jj_scanpos = xsp;
          if (jj_scan_token(63)) return true;
        }
      }
    }
    return false;
  }

  /**
   * Wrapper that lookaheadFraction calls and jj_rescan_token replays for slot 4.
   */
  private boolean scanFraction() {
    if (scanFractionBody()) return true;
    return false;
  }

  /**
   * Wrapper that lookaheadScientific calls and jj_rescan_token replays for slot 3.
   */
  private boolean scanScientific() {
    if (scanScientificBody()) return true;
    return false;
  }

  private boolean scanNumberBody() {
    // Matches if a scientific body or a fraction body matches from the current position; otherwise
    // it needs an optional percent, one or more digits and another optional percent.
    Token xsp = jj_scanpos;
    if (scanScientificBody()) {
      jj_scanpos = xsp;
      if (scanFractionBody()) {
        jj_scanpos = xsp;
        Token beforePercent = jj_scanpos;
        if (scanPercent()) jj_scanpos = beforePercent;
        if (scanTrailingDigit()) return true;
        Token lastMatch;
        // Repeats until a digit fails, then rewinds to just after the last digit that matched.
        do {
          lastMatch = jj_scanpos;
        } while (!scanTrailingDigit());
        jj_scanpos = lastMatch;
        Token beforeLastPercent = jj_scanpos;
        if (scanPercent()) jj_scanpos = beforeLastPercent;
      }
    }
    return false;
  }

  private boolean scanDateTimeToken() {
    // Matches any one date-time item: kinds 23 to 31, one of 32 to 34, kind 35, a slash, one of 36
    // to 38, or a run of kind 6 tokens; true means none matched.
    Token xsp = jj_scanpos;
    if (jj_scan_token(28)) {
      jj_scanpos = xsp;
      if (jj_scan_token(23)) {
        jj_scanpos = xsp;
        if (jj_scan_token(24)) {
          jj_scanpos = xsp;
          if (jj_scan_token(25)) {
            jj_scanpos = xsp;
            if (jj_scan_token(26)) {
              jj_scanpos = xsp;
              if (jj_scan_token(27)) {
                jj_scanpos = xsp;
                if (jj_scan_token(29)) {
                  jj_scanpos = xsp;
                  if (jj_scan_token(30)) {
                    jj_scanpos = xsp;
                    if (jj_scan_token(31)) {
                      jj_scanpos = xsp;
                      Token choice = jj_scanpos;
                      boolean xtmp1 = false;
                      if (jj_scan_token(32)) {
                        jj_scanpos = choice;
                        if (jj_scan_token(33)) {
                          jj_scanpos = choice;
                          xtmp1 = jj_scan_token(34);
                        }
                      }
                      if (xtmp1) {
                        jj_scanpos = xsp;
                        if (jj_scan_token(35)) {
                          jj_scanpos = xsp;
                          if (scanSlash()) {
                            jj_scanpos = xsp;
                            Token elapsedChoice = jj_scanpos;
                            boolean xtmp2 = false;
                            if (jj_scan_token(36)) {
                              jj_scanpos = elapsedChoice;
                              if (jj_scan_token(37)) {
                                jj_scanpos = elapsedChoice;
                                xtmp2 = jj_scan_token(38);
                              }
                            }
                            if (xtmp2) {
                              jj_scanpos = xsp;
                              // Kind 6 tokens match as a run, rewound to the last one matched.
                              if (scanZeroDigit()) return true;
                              Token lastMatch;
                              do {
                                lastMatch = jj_scanpos;
                              } while (!scanZeroDigit());
                              jj_scanpos = lastMatch;
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return false;
  }

  private boolean scanGeneral() {
    if (jj_scan_token(3)) return true;
    return false;
  }

  private boolean scanDateTimeTokens() {
    // One or more date-time items, rewound to just after the last item that matched.
    if (scanDateTimeToken()) return true;
    Token xsp;
    do {
      xsp = jj_scanpos;
    } while (!scanDateTimeToken());
    jj_scanpos = xsp;
    return false;
  }

  private boolean scanTextPlaceholder() {
    if (jj_scan_token(2)) return true;
    return false;
  }

  private boolean scanMantissaDigit() {
    // Same four digit kinds as scanTrailingDigit, used for the mantissa.
    Token xsp = jj_scanpos;
    if (jj_scan_token(5)) {
      jj_scanpos = xsp;
      if (jj_scan_token(6)) {
        jj_scanpos = xsp;
        if (jj_scan_token(7)) {
          jj_scanpos = xsp;
          if (jj_scan_token(63)) return true;
        }
      }
    }
    return false;
  }

  private boolean scanDateTime() {
    if (scanDateTimeTokens()) return true;
    return false;
  }

  private boolean scanNumber() {
    if (scanNumberBody()) return true;
    return false;
  }

  private boolean scanSlash() {
    if (jj_scan_token(9)) return true;
    return false;
  }

  private boolean scanScientificBody() {
    // Needs one or more mantissa digits, the exponent token of kind 10, then one or more exponent
    // digits; the decimal point and sign travel as special tokens and so are not matched here.
    if (scanMantissaDigit()) return true;
    Token xsp;
    do {
      xsp = jj_scanpos;
    } while (!scanMantissaDigit());
    jj_scanpos = xsp;
    if (jj_scan_token(10)) return true;
    if (scanExponentDigit()) return true;
    do {
      xsp = jj_scanpos;
    } while (!scanExponentDigit());
    jj_scanpos = xsp;
    return false;
  }

  private boolean scanOptionalKeyword() {
    // Optional general or text placeholder; returns false whether or not one matched, restoring
    // the position when neither did.
    Token xsp = jj_scanpos;
    Token choice = jj_scanpos;
    if (scanGeneral()) {
      jj_scanpos = choice;
      if (scanTextPlaceholder()) jj_scanpos = xsp;
    }
    return false;
  }

  private boolean scanFractionBody() {
    // Needs one or more numerator digits and the slash, then a denominator: kind 63 followed by
    // any mix of kinds 6 and 63, or else a run of kinds 5, 7, 6 and 63 that starts with 5, 7 or 6.
    if (scanNumeratorDigit()) return true;
    Token lastMatch;
    do {
      lastMatch = jj_scanpos;
    } while (!scanNumeratorDigit());
    jj_scanpos = lastMatch;
    if (scanSlash()) return true;
    Token xsp = jj_scanpos;
    boolean fixedFailed;
    if (jj_scan_token(63)) {
      fixedFailed = true;
    } else {
      boolean done;
      do {
        lastMatch = jj_scanpos;
        Token digitChoice = jj_scanpos;
        done = false;
        if (jj_scan_token(6)) {
          jj_scanpos = digitChoice;
          done = jj_scan_token(63);
        }
      } while (!done);
      jj_scanpos = lastMatch;
      fixedFailed = false;
    }
    if (!fixedFailed) return false;
    jj_scanpos = xsp;
    Token choice = jj_scanpos;
    if (jj_scan_token(5)) {
      jj_scanpos = choice;
      if (jj_scan_token(7)) {
        jj_scanpos = choice;
        if (jj_scan_token(6)) return true;
      }
    }
    // Loops while any of the four kinds matches; the first token matching none ends the run and
    // restores the position after the last match.
    while (true) {
      lastMatch = jj_scanpos;
      Token next = jj_scanpos;
      if (jj_scan_token(5)) {
        jj_scanpos = next;
        if (jj_scan_token(7)) {
          jj_scanpos = next;
          if (jj_scan_token(6)) {
            jj_scanpos = next;
            if (jj_scan_token(63)) {
              jj_scanpos = lastMatch;
              return false;
            }
          }
        }
      }
    }
  }

  private boolean scanOptionalPrefix() {
    // Optional section body: general, number, date-time items or text placeholder, tried in that
    // order; it never reports failure.
    Token xsp = jj_scanpos;
    Token choice = jj_scanpos;
    if (scanGeneral()) {
      jj_scanpos = choice;
      if (scanNumberBody()) {
        jj_scanpos = choice;
        if (scanDateTimeTokens()) {
          jj_scanpos = choice;
          if (scanTextPlaceholder()) jj_scanpos = xsp;
        }
      }
    }
    return false;
  }

  private boolean scanPercent() {
    if (jj_scan_token(8)) return true;
    return false;
  }

  private boolean scanConditionToken() {
    // Matches a condition token of kind 50.
    if (jj_scan_token(50)) return true;
    return false;
  }

  private boolean scanExponentDigit() {
    // Same four digit kinds, used for exponent digits.
    Token xsp = jj_scanpos;
    if (jj_scan_token(5)) {
      jj_scanpos = xsp;
      if (jj_scan_token(6)) {
        jj_scanpos = xsp;
        if (jj_scan_token(7)) {
          jj_scanpos = xsp;
          if (jj_scan_token(63)) return true;
        }
      }
    }
    return false;
  }

  private boolean scanZeroDigit() {
    // Matches one kind 6 token, used for fractional-second runs.
    if (jj_scan_token(6)) return true;
    return false;
  }

  private boolean scanNumeratorDigit() {
    // Same four digit kinds, used for numerator digits.
    Token xsp = jj_scanpos;
    if (jj_scan_token(5)) {
      jj_scanpos = xsp;
      if (jj_scan_token(6)) {
        jj_scanpos = xsp;
        if (jj_scan_token(7)) {
          jj_scanpos = xsp;
          if (jj_scan_token(63)) return true;
        }
      }
    }
    return false;
  }

  public Token jj_consume_token(int kind) throws ParseException {
    // Advances token, reusing a token already fetched by a peek or scan before asking tokenSource,
    // and clears jj_ntk. On a match it bumps jj_gen and, on every 101st consume, drops saved
    // lookahead starts older than jj_gen.
    Token oldToken = this.token;
    if (oldToken.next != null) {
      this.token = this.token.next;
    } else {
      this.token = this.token.next = tokenSource.getNextToken();
    }
    jj_ntk = -1;
    if (this.token.kind == kind) {
      jj_gen++;
      if (++jj_gc > 100) {
        jj_gc = 0;
        for (int i = 0; i < jj_2_rtns.length; i++) {
          for (LookaheadState call = jj_2_rtns[i]; call != null; call = call.next) {
            if (call.gen < jj_gen) {
              call.first = null;
            }
          }
        }
      }
      return this.token;
    }
    // On a mismatch, token is put back so the caller's position is unchanged, and the expected
    // kinds are gathered for the exception.
    this.token = oldToken;
    jj_kind = kind;
    jj_expentries.clear();
    // One flag per token kind, 0 to 73.
    boolean[] expected = new boolean[74];
    if (jj_kind >= 0) {
      expected[jj_kind] = true;
      jj_kind = -1;
    }
    // For example, if slot 14 was stamped at the current jj_gen, each bit j set in jj_la1_0[14] or
    // jj_la1_1[14] marks kind j or 32 + j as expected.
    for (int i = 0; i < 36; i++) {
      if (jj_la1[i] == jj_gen) {
        for (int j = 0; j < 32; j++) {
          int bit = 1 << j;
          if ((jj_la1_0[i] & bit) != 0) {
            expected[j] = true;
          }
          if ((jj_la1_1[i] & bit) != 0) {
            expected[32 + j] = true;
          }
          if ((jj_la1_2[i] & bit) != 0) {
            expected[64 + j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 74; i++) {
      if (expected[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.add(jj_expentry);
      }
    }
    jj_endpos = 0;
    // Replays the saved lookaheads so the sequences they reached are added to jj_expentries before
    // the exception is built.
    jj_rescan_token();
    jj_add_error_token(0, 0);
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = jj_expentries.get(i);
    }
    throw new ParseException(this.token, exptokseq, tokenImage);
  }

  private boolean jj_scan_token(int kind) {
    // Moves the scan one token forward, fetching and linking a new token when the scan stands at
    // the furthest token read; only such new ground charges jj_la.
    if (jj_scanpos == jj_lastpos) {
      jj_la--;
      if (jj_scanpos.next == null) {
        Token last = jj_scanpos;
        Token fetched = tokenSource.getNextToken();
        last.next = fetched;
        jj_scanpos = fetched;
        jj_lastpos = fetched;
      } else {
        jj_lastpos = jj_scanpos = jj_scanpos.next;
      }
    } else {
      jj_scanpos = jj_scanpos.next;
    }
    // During an error replay, the distance from token to the scan position is recorded along with
    // the kind tried.
    if (jj_rescan) {
      Token tok = this.token;
      int i = 0;
      for (; tok != null && tok != jj_scanpos; tok = tok.next) {
        i++;
      }
      if (tok != null) {
        jj_add_error_token(kind, i);
      }
    }
    // A mismatch returns true; a match that uses up jj_la at the frontier throws jj_ls to end the
    // lookahead as a success.
    if (jj_scanpos.kind != kind) {
      return true;
    }
    if (jj_la == 0 && jj_scanpos == jj_lastpos) {
      throw jj_ls;
    }
    return false;
  }

  public final Token peekToken(int index) {
    // Walks index tokens past token, fetching and linking any not yet read, so a later consume
    // returns the same objects; index 1 is the next token and index 0 the current one.
    Token t = this.token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) {
        t = t.next;
      } else {
        t = t.next = tokenSource.getNextToken();
      }
    }
    return t;
  }

  public int jj_ntk() {
    // Returns and caches the kind of the token after token, fetching and linking it when absent;
    // callers reuse the cache while jj_ntk is not -1.
    if ((jj_nt = token.next) == null) {
      return jj_ntk = (token.next = tokenSource.getNextToken()).kind;
    }
    return jj_ntk = jj_nt.kind;
  }

  private void jj_add_error_token(int kind, int pos) {
    // Builds kind sequences for the error report in jj_rtree_stack: a position one past the
    // current end extends the sequence, positions of 100 or more are ignored, and any other
    // position closes the current sequence and restarts it at pos with kind on top.
    if (pos >= 100) {
      return;
    }
    if (pos == jj_endpos + 1) {
      jj_rtree_stack[jj_endpos++] = kind;
      return;
    }
    if (jj_endpos != 0) {
      jj_expentry = new int[jj_endpos];
      for (int i = 0; i < jj_endpos; i++) {
        jj_expentry[i] = jj_rtree_stack[i];
      }
      entries: for (int[] entry : jj_expentries) {
        if (entry.length != jj_expentry.length) {
          continue;
        }
        for (int i = 0; i < jj_expentry.length; i++) {
          if (entry[i] != jj_expentry[i]) {
            continue entries;
          }
        }
        jj_expentries.add(jj_expentry);
        break;
      }
      if (pos != 0) {
        int[] stack = jj_rtree_stack;
        jj_endpos = pos;
        stack[pos - 1] = kind;
      }
    }
  }

  private void jj_rescan_token() {
    // Replays every saved lookahead whose gen is beyond jj_gen from its saved start with jj_rescan
    // set, so jj_scan_token logs each token it reaches; a LookaheadSuccess ends that slot's replay
    // quietly.
    jj_rescan = true;
    for (int i = 0; i < 5; i++) {
      try {
        LookaheadState call = jj_2_rtns[i];
        do {
          if (call.gen > this.jj_gen) {
            jj_la = call.arg;
            jj_lastpos = jj_scanpos = call.first;
            switch (i) {
            case 0: 
              scanCondition();
              break;
            case 1: 
              scanNumber();
              break;
            case 2: 
              scanDateTime();
              break;
            case 3: 
              scanScientific();
              break;
            case 4: 
              scanFraction();
              break;
            default: 
              break;
            }
          }
          call = call.next;
        } while (call != null);
      } catch (LookaheadSuccess ls) {}
    }
    // Cleared again so ordinary scans do not record error tokens.
    jj_rescan = false;
  }

  private void jj_save(int index, int xla) {
    LookaheadState call;
    // Reuses the first entry in the slot's chain whose gen is not past jj_gen, or appends a new
    // one if there is none.
    for (call = jj_2_rtns[index]; call.gen > jj_gen; call = call.next) {
      if (call.next == null) {
        call = call.next = new LookaheadState();
        break;
      }
    }
    // Stores the scan start, xla and gen = jj_gen + xla - jj_la; with xla at Integer.MAX_VALUE, a
    // scan that reached three new tokens gives gen = jj_gen + 3.
    call.gen = jj_gen + xla - jj_la;
    call.first = token;
    call.arg = xla;
  }

  private boolean scanCondition() {
    // Matches conditioned sections in one of two ways: a kind 50 condition, an optional body and
    // kind 4, followed by further optional sections that may carry their own condition; or an
    // unconditioned first section, kind 4, a condition, an optional body, another kind 4 and an
    // optional last section.
    Token xsp = jj_scanpos;
    boolean firstFailed;
    if (!scanConditionToken()) {
      scanOptionalPrefix();
      if (!jj_scan_token(4)) {
        Token afterFirst = jj_scanpos;
        boolean secondFailed;
        if (!scanConditionToken()) {
          scanOptionalPrefix();
          if (!jj_scan_token(4)) {
            scanOptionalPrefix();
            Token beforeLast = jj_scanpos;
            if (jj_scan_token(4)) {
              jj_scanpos = beforeLast;
            } else {
              scanOptionalKeyword();
            }
            secondFailed = false;
          } else {
            secondFailed = true;
          }
        } else {
          secondFailed = true;
        }
        if (secondFailed) {
          jj_scanpos = afterFirst;
          scanOptionalPrefix();
          Token beforeSeparator = jj_scanpos;
          boolean separatorFailed;
          if (jj_scan_token(4)) {
            separatorFailed = true;
          } else {
            scanOptionalPrefix();
            Token beforeLast = jj_scanpos;
            if (jj_scan_token(4)) {
              jj_scanpos = beforeLast;
            } else {
              scanOptionalKeyword();
            }
            separatorFailed = false;
          }
          if (separatorFailed) {
            jj_scanpos = beforeSeparator;
          }
        }
        firstFailed = false;
      } else {
        firstFailed = true;
      }
    } else {
      firstFailed = true;
    }
    if (!firstFailed) {
      return false;
    }
    // The first form failed, so the scan restarts from the saved position to try the second form.
    jj_scanpos = xsp;
    scanOptionalPrefix();
    if (!jj_scan_token(4) && !scanConditionToken()) {
      scanOptionalPrefix();
      if (!jj_scan_token(4)) {
        scanOptionalPrefix();
        Token beforeLast = jj_scanpos;
        if (jj_scan_token(4)) {
          jj_scanpos = beforeLast;
        } else {
          scanOptionalKeyword();
        }
        return false;
      }
      return true;
    }
    return true;
  }

  // Thrown to end a lookahead scan early once it has succeeded.
  private static final class LookaheadSuccess extends Error {
  }
}
