/*
 * Renders a spreadsheet number format, stored as a byte record, for a double value. A reader walks
 * the record's token bytes, and each token writes into one shared output buffer: general digits, a
 * decimal fraction, scientific notation, a slash fraction, date and time fields, or literal text
 * through the inherited appendToken. formatChars is the full renderer. It reads a flags byte, then
 * either a jump table of conditional sections or a section-count byte handled by writeSign, picks
 * the section that matches the value, and dispatches tokens until reader.position reaches limit.
 * formatNumber walks the same record to return a number rather than text, and formatInteger
 * reports the decimal places of the first numeric token. The digit writers share the reader
 * position, limit, output, the digits formatter bound to that output, and the negative and
 * negativeWritten flags, which decide whether a minus is inserted in front of a decimal fraction.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.format.parser.BinaryRecordStream;

import java.util.Locale;

/**
 * Uses the reader, limit, output, symbols, fallbackSymbols, formatKind, localeName, lastLocale,
 * inLiteral, numericMode and appendToken inherited from DatePatternFormatter. Every render call
 * therefore mutates shared instance state.
 */
final class NumberSectionFormatter extends DatePatternFormatter {
   /**
    * The same engine handed to super. Token handlers here read and set its arabicDigitsFlag,
    * resetFlag, pendingFlag and dateSymbols, so those settings outlive a single call.
    */
   final FormatEngine owner;
   /**
    * Writes mapped digits into a buffer it holds. It is built over the output that exists at
    * construction, so each entry point must rebind digits.buffer whenever output is replaced.
    */
   private NumberTextFormatter digits = new NumberTextFormatter(this.output, 0);
   /**
    * Set from bit 1 of the byte after a date token 5 and passed to writeHour as its twentyFourHour
    * argument. When false, hours fold onto 1..12.
    */
   private boolean useThousands = true;
   /**
    * Read from the byte after the useThousands flags in a date token 5. It is passed to every
    * getHours, getMinutes and getSeconds call for the rest of the section.
    */
   private byte calendarType = 0;
   /**
    * Bit 1 of the record's first byte. When set, the record carries a jump table and condition
    * tokens instead of a plain section count.
    */
   private boolean hasCondition;
   /**
    * Bit 2 of the first byte. It makes writeSign keep the first section for negatives in
    * two-section records and for zero in three-section records, and makes evaluateCondition reject
    * the unconditioned last section.
    */
   private boolean conditionNegative;
   /**
    * Number of sections, as read by readJumpTable. evaluateCondition switches on it, and it also
    * tells formatChars whether a section is the last one.
    */
   private int sectionCount;
   /**
    * Start offsets of the sections within the record, in order. jumpTable[k] is where section k+1
    * begins, and also where section k ends.
    */
   private int[] jumpTable;
   /**
    * True when the value is below zero and formatKind is not 1. It is the same test that
    * writeNegativeSign uses to decide on a minus.
    */
   private boolean negative;
   /**
    * Starts true for negative values and is cleared whenever a placeholder writer emits a digit
    * that counts. The integer writer clears it for any digit, and the fraction writer only for
    * digits other than '0'. After a decimal fraction, a minus is inserted only if the flag was
    * cleared.
    */
   private boolean negativeWritten;

   /**
    * The engine is stored twice, once in the superclass and once as owner, so this class can reach
    * engine fields that the base does not expose.
    */
   public NumberSectionFormatter(FormatEngine engine) {
      super(engine);
      this.owner = engine;
   }

   /**
    * Returns the fraction digit count of the first numeric token, -2 for a slash-fraction token 4
    * or a token 2 with flags bit 1 set, and -1 for tokens 0, 1 and 5, the end of the record, or
    * any exception. Literal tokens before that are passed to appendToken so their operands are
    * consumed.
    */
   public final int formatInteger(byte[] data) throws LocaleException {
      this.reader.setData(data);
      // Skips the flags byte; conditional records are not examined here.
      this.reader.readByte();
      // The byte after the flags is the section count, and index 0 always picks the first section
      // whatever the value.
      this.selectSection(this.reader.readByte(), 0);

      try {
         while(this.reader.position < this.limit) {
            byte token = this.reader.readByte();
            if(token == 2) {
               // Token 2 carries flags, integer digits, integer placeholders and fraction digits,
               // in the layout that writeFraction reads.
               byte flags = this.reader.readByte();
               this.reader.readByte();
               this.reader.readByte();
               int fractionDigits = this.reader.readByte();
               // The same flags bit 1 that writeFraction passes to NumberBuffer; here it yields -2
               // instead of a digit count.
               if(BinaryRecordStream.isFlag1Set(flags)) {
                  return -2;
               }

               return fractionDigits;
            }

            // Token 3 carries flags, integer digits, fraction digits and exponent digits, as
            // writeScientific reads them, so the third byte returned is the fraction digit count.
            if(token == 3) {
               this.reader.readByte();
               this.reader.readByte();
               return this.reader.readByte();
            }

            if(token == 4) {
               return -2;
            }

            // General, date and token 1 formats have no fixed decimal count.
            if(token == 0 || token == 5 || token == 1) {
               return -1;
            }

            this.appendToken(token);
         }
      } catch (Exception e) {
         ;
      }

      return -1;
   }

   /**
    * Returns the value the format would show. The fraction approximation is returned for a
    * slash-fraction token 4, the parsed output for a record of literals only, and the input itself
    * for tokens 0, 1, 2, 3 and 5, for infinite or NaN input, and after any failure.
    */
   public final double formatNumber(byte[] data, double value) throws LocaleException {
      if(!Double.isInfinite(value) && !Double.isNaN(value)) {
         try {
            this.numericMode = true;
            // Fresh output and locale state for each call. digits is rebound because it keeps its
            // own reference to the buffer.
            this.output = new StringBuffer();
            this.digits.buffer = this.output;
            this.digits.setLocale(FormatEngine.defaultLocale);
            this.digits.tableIndex = 0;
            this.localeName = "";
            this.lastLocale = FormatEngine.defaultLocale;
            this.symbols = FormatEngine.localeDateSymbols;
            this.fallbackSymbols = FormatEngine.usDateSymbols;
            this.reader.setData(data);
            // The flags byte is ignored, so even a record with a jump table goes through
            // writeSign's count-based section choice.
            this.reader.readByte();
            this.writeSign(value);
            // Only negativeWritten depends on this here; no decimal-fraction writer runs in this
            // method.
            this.negative = this.formatKind != 1 && value < 0.0D;
            if(this.negative) {
               this.negativeWritten = true;
            }

            while(this.reader.position < this.limit) {
               byte token = this.reader.readByte();
               if(token == 2) {
                  return value;
               }

               if(token == 3) {
                  return value;
               }

               if(token == 4) {
                  // Same layout that writeSlashFraction reads: flags, integer digits, numerator
                  // digits, denominator digits and a short denominator.
                  boolean fixedDenominator = BinaryRecordStream.isFlag4Set(this.reader.readByte());
                  int integerDigits = this.reader.readByte();
                  this.reader.readByte();
                  int denominatorDigits = this.reader.readByte();
                  int denominator = (int)this.reader.readShort();
                  boolean hasInteger = integerDigits != 0;
                  this.writeNegativeSign(value);
                  FractionParts parts = new FractionParts(value, hasInteger, fixedDenominator, denominatorDigits, denominator);
                  // An empty numerator or denominator array makes parseDouble throw
                  // NumberFormatException. The Throwable handler catches it, and the unchanged
                  // value is returned.
                  double result = Double.parseDouble(new String(parts.integerPart)) + Double.parseDouble(new String(parts.numerator)) / Double.parseDouble(new String(parts.denominator));
                  // The sign comes only from the last character of output: if it is the '-' just
                  // written, the computed fraction is negated.
                  if(this.output.length() > 0 && this.output.charAt(this.output.length() - 1) == '-') {
                     result = -result;
                  }

                  return result;
               }

               if(token == 0 || token == 5 || token == 1) {
                  return value;
               }

               this.appendToken(token);
            }

            // Reached when the section holds only literal tokens. Text that is not a number makes
            // parseDouble throw, and the unchanged value is returned.
            return Double.parseDouble(this.output.toString());
         } catch (FormatException e) {
            TFLog.debugWithThrowable(Category.CALC, "Format::numberFormat::number is =>" + value, e);
            TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
         } catch (Throwable e) {
            TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
         }

         return value;
      } else {
         return value;
      }
   }

   /**
    * Layout after the flags byte: one count byte, then that many shorts giving the section start
    * offsets. At least one section is required, because jumpTable[0] is read at once.
    */
   private void readJumpTable() {
      this.sectionCount = (int)this.reader.readByte();
      this.jumpTable = new int[this.sectionCount];

      for(int index = 0; index < this.sectionCount; ++index) {
         this.jumpTable[index] = this.reader.readShort();
      }

      // Reading starts at the first section, skipping over the table itself.
      this.reader.position = this.jumpTable[0];
      // The whole record: the section that a condition (or evaluateCondition) accepts sets its end.
      this.limit = this.reader.data.length;
      // Conditional records never go through selectSection, so formatKind is reset here. That lets
      // the value's sign alone drive negative and writeNegativeSign.
      this.formatKind = 0;
   }

   // Resolves the section containing the position against the value; false means the output stays empty.
   private boolean evaluateCondition(int position, double value) {
      // Section numbers are 1-based, as findSection returns them, so section 1 is the first entry
      // in jumpTable.
      int section = this.findSection(position);
      // Only called for a section that has no condition token of its own. The defaults mirror
      // writeSign: with three or four sections, the first takes values above zero, the second
      // values below zero, and the third the rest.
      switch(this.sectionCount) {
      // With two sections, any unconditioned section is accepted and limit stays at the record
      // end.
      case 2:
         if(this.conditionNegative) {
            return false;
         }

         this.inLiteral = true;
         return true;
      // Example for three sections and a value of -5: section 1 fails its > 0 test, so the reader
      // jumps to jumpTable[1]. The next token falls in section 2, where -5 < 0 accepts it and
      // limit becomes jumpTable[2].
      case 3:
         if(section == 1) {
            if(value > 0.0D) {
               this.inLiteral = true;
               this.limit = this.jumpTable[1];
               return true;
            }

            // Moving the reader and returning true leaves inLiteral false, so formatChars drops
            // the token just read and carries on from the next section.
            this.reader.position = this.jumpTable[1];
            return true;
         }

         if(section == 2) {
            if(value < 0.0D) {
               this.inLiteral = true;
               this.limit = this.jumpTable[2];
               return true;
            }

            this.reader.position = this.jumpTable[2];
            return true;
         }

         // The last of three sections is not bounded, so limit stays at the record end.
         if(section == 3) {
            if(this.conditionNegative) {
               return false;
            }

            this.inLiteral = true;
            return true;
         }
         return true;
      case 4:
         if(section == 1) {
            if(value > 0.0D) {
               this.inLiteral = true;
               this.limit = this.jumpTable[1];
               return true;
            }

            this.reader.position = this.jumpTable[1];
            return true;
         }

         if(section == 2) {
            if(value < 0.0D) {
               this.inLiteral = true;
               this.limit = this.jumpTable[2];
               return true;
            }

            this.reader.position = this.jumpTable[2];
            return true;
         }

         // With four sections, the third is accepted unconditionally and ends at the start of the
         // fourth. A token in the fourth section falls out of the switch and gets false, which is
         // an empty result.
         if(section == 3) {
            this.inLiteral = true;
            this.limit = this.jumpTable[3];
            return true;
         }
      }

      // Section counts other than 2, 3 and 4 are rejected here, so formatChars returns an empty
      // string.
      return false;
   }

   /**
    * Returns null for infinite or NaN input, a date serial that fails validation, or a
    * FormatException. It returns an empty array for a suppressed zero, a rejected section, or an
    * output with no characters. Other runtime exceptions are not caught.
    */
   public final char[] formatChars(byte[] data, double value, boolean date1904, boolean showZero) throws LocaleException {
      if(!Double.isInfinite(value) && !Double.isNaN(value)) {
         try {
            // In conditional mode, inLiteral means the current section has been accepted and its
            // tokens are to be rendered.
            this.inLiteral = false;
            this.numericMode = false;
            this.output = new StringBuffer();
            this.digits.buffer = this.output;
            this.digits.setLocale(FormatEngine.defaultLocale);
            this.digits.tableIndex = 0;
            this.localeName = "";
            this.lastLocale = FormatEngine.defaultLocale;
            this.symbols = FormatEngine.localeDateSymbols;
            this.fallbackSymbols = FormatEngine.usDateSymbols;
            this.reader.setData(data);
            byte flags = this.reader.readByte();
            this.hasCondition = BinaryRecordStream.isFlag1Set(flags);
            this.conditionNegative = BinaryRecordStream.isFlag2Set(flags);
            if(this.hasCondition) {
               this.readJumpTable();
            } else {
               this.writeSign(value);
            }

            // Checked only after the section choice, because readJumpTable or writeSign sets
            // formatKind. A formatKind of 2 lets a zero render even when showZero is false.
            if(value == 0.0D && !showZero && this.formatKind != 2) {
               return new char[0];
            }

            this.negative = this.formatKind != 1 && value < 0.0D;
            if(this.negative) {
               this.negativeWritten = true;
            }

            while(this.reader.position < this.limit) {
               byte token = this.reader.readByte();
               // Until a section is accepted, every token read is first treated as a possible
               // section condition.
               if(this.hasCondition && !this.inLiteral) {
                  // Token 6 carries an operator byte and an 8-byte double operand. Operators 0 to
                  // 5 test ==, !=, <, >, <= and >= against the value, and any other operator
                  // leaves the section rejected.
                  if(token == 6) {
                     byte operator = this.reader.readByte();
                     double operand = this.reader.readDouble();
                     switch(operator) {
                     case 0:
                        this.inLiteral = value == operand;
                        break;
                     case 1:
                        this.inLiteral = value != operand;
                        break;
                     case 2:
                        this.inLiteral = value < operand;
                        break;
                     case 3:
                        this.inLiteral = value > operand;
                        break;
                     case 4:
                        this.inLiteral = value <= operand;
                        break;
                     case 5:
                        this.inLiteral = value >= operand;
                     }

                     // Example: with jumpTable {3, 20, 40} and the reader at 25, the section is 2
                     // and end is jumpTable[2], which is 40. For the third section, end is the
                     // data length.
                     int section = this.findSection(this.reader.position);
                     int end = section < this.sectionCount?this.jumpTable[section]:this.reader.data.length;
                     if(this.inLiteral) {
                        // An accepted section ends where the next one starts, or at the record
                        // end. A rejected one is skipped by moving the reader there.
                        this.limit = end;
                     } else {
                        this.reader.position = end;
                     }
                     // The condition token itself writes nothing. The loop then reads either the
                     // accepted section's body or the next section's first token.
                     continue;
                  }

                  // position - 1 is the offset of the token just read, so the section is found by
                  // where that token sat.
                  if(!this.evaluateCondition(this.reader.position - 1, value)) {
                     return (new String("")).toCharArray();
                  }

                  // The reader was moved to the next section without an acceptance, so the token
                  // already read belongs to the rejected section and is dropped.
                  if (!this.inLiteral) {
                     continue;
                  }
               }

               // Token 0 is the general format: a minus, then the value's digits.
               if(token == 0) {
                  this.writeNegativeSign(value);
                  NumberBuffer number = new NumberBuffer(value, false);
                  NumberTextFormatter formatter = this.digits;
                  int tableIndex = formatter.tableIndex;
                  // Digits pass through the formatter's mapping only when skipOne has set
                  // tableIndex to 1 through 4. Otherwise they are copied into the buffer as they
                  // are.
                  if(tableIndex > 0 && tableIndex <= 4) {
                     number.appendTo(formatter);
                     continue;
                  }

                  number.appendToBuffer(formatter.buffer);
                  continue;
               }

               // Token 5 starts a date or time section, and writeTokens consumes every remaining
               // token up to limit.
               if(token == 5) {
                  this.owner.arabicDigitsFlag = true;
                  if(!SpreadsheetDateConverter.isValidSerial(date1904, value)) {
                     return null;
                  }

                  // For 1904-based negative serials, the minus goes in front of everything already
                  // written, and the date fields are computed from the magnitude.
                  if(date1904 && value < 0.0D) {
                     this.output.insert(0, '-');
                     value = -1.0D * value;
                  }

                  // Two operand bytes follow token 5: flags, whose bit 1 selects the 24-hour
                  // clock, and the calendar type for time-of-day lookups.
                  this.useThousands = BinaryRecordStream.isFlag1Set(this.reader.readByte());
                  this.calendarType = this.reader.readByte();
                  this.writeTokens(value, date1904);
               } else if(token == 2) {
                  this.writeFraction(value);
                  if(this.negative && !this.negativeWritten) {
                     this.output.insert(0, '-');
                  }

                  // These LocaleTables flags are static, set from the process-wide locale, and
                  // nothing in this class clears them, so they affect later calls too.
                  if(LocaleProvider.getLocale().getLanguage().equals("ar")) {
                     LocaleTables.isSolarCalendar = true;
                  } else if(LocaleProvider.getLocale().getLanguage().equals("fa")) {
                     LocaleTables.isSpecialLcid = true;
                  }
               } else if(token == 3) {
                  this.writeScientific(value);
               } else if(token == 4) {
                  this.writeSlashFraction(value);
               } else {
                  // Token 1 returns the plain digits of the value at once, dropping anything
                  // already written to output.
                  if(token == 1) {
                     NumberBuffer number = new NumberBuffer(value, false);
                     return number.getString().toCharArray();
                  }

                  this.appendToken(token);
               }
            }

            // Copies the buffer into a char array of exactly its length.
            StringBuffer result = this.output;
            if(result.length() == 0) {
               return new char[0];
            }

            char[] chars = new char[result.length()];
            result.getChars(0, chars.length, chars, 0);
            return chars;
         } catch (FormatException e) {
            TFLog.debugWithThrowable(Category.CALC, "Format::numberFormat::number is =>" + value, e);
            TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
            return null;
         }
      } else {
         return null;
      }
   }

   // Finds the section containing the position; the result is one past its jump table index.
   private int findSection(int position) {
      // Walks from the last start down to index 1. The first start at or below the position gives
      // index + 1. Example with {3, 20, 40}: position 45 gives 3, and position 10 gives 1.
      for(int index = this.jumpTable.length - 1; index > 0; --index) {
         if(this.jumpTable[index] <= position) {
            return index + 1;
         }
      }

      return 1;
   }

   @Override
   protected final void skipOne() {
      // Consumes the operand byte of the token the base class routes here. It stores the byte as
      // the digit table index that token 0 and the digits formatter use, and each entry point
      // resets that index to 0.
      byte tableIndex = this.reader.readByte();
      this.digits.tableIndex = tableIndex;
   }

   @Override
   protected final void setLocale() throws LocaleException {
      // Keeps digit mapping in step with whatever locale the base class has just switched to.
      super.setLocale();
      this.digits.setLocale(this.lastLocale);
   }

   /**
    * Writes all of chars as an integer field, right-aligned against the record's placeholder
    * tokens.
    */
   private void writeDigits(char[] chars, int placeholders, boolean grouping) {
      this.writeDigitsShifted(chars, 0, chars.length, chars.length, placeholders, grouping);
   }

   /**
    * Writes integer digits right-aligned against placeholder tokens read from the record. position
    * is the place value of the next digit, passed to appendDigit for grouping. Only chars before
    * end are real, and later places print '0'. Example: "12345" with 3 placeholders gives an
    * excess of 2. The digits 1 and 2 are written before any token is read, and 3, 4 and 5 fill the
    * three placeholders.
    */
   private void writeDigitsShifted(char[] chars, int index, int end, int length, int placeholders, boolean grouping) {
      int position = length - 1;
      int available = end + 0;
      int excess = length - placeholders;
      if(excess > 0) {
         // Digits beyond the placeholder count are always written, so the minus stays due.
         this.negativeWritten = false;
         int count = Math.min(excess, available);

         for(int written = 0; written < count; ++index) {
            char digit = chars[index];
            this.digits.appendDigit(digit, position, grouping);
            --position;
            ++written;
         }

         // If fewer than excess real digits exist before end, the leftover leading places become
         // '0'.
         for(int padding = excess - count; padding > 0; --position) {
            this.digits.appendDigit('0', position, grouping);
            --padding;
         }
      } else if(excess < 0) {
         while(excess < 0) {
            byte token = this.reader.readByte();
            if(token == 7) {
               --placeholders;
               ++excess;
            } else if(token == 8) {
               ++excess;
               this.digits.appendDigit('0', position, grouping);
               --position;
               --placeholders;
            } else if(token == 9) {
               ++excess;
               this.output.append('\uffff');
               this.output.append('_');
               this.digits.appendDigit('0', position, false);
               --position;
               --placeholders;
            } else {
               try {
                  this.appendToken(token);
               } catch (LocaleException e) {
                  ;
               }
            }
         }
      }

      // Remaining placeholders map one to one onto the digits, left to right. Literal tokens
      // between them, such as a thousands literal, are emitted in place without using a digit.
      while(placeholders != 0) {
         byte token = this.reader.readByte();
         if(token == 7 || token == 9 || token == 8) {
            if(index < length) {
               this.negativeWritten = false;
               char digit;
               if(index < end) {
                  digit = chars[index];
                  ++index;
               } else {
                  digit = '0';
               }

               this.digits.appendDigit(digit, position, grouping);
            } else if(position >= 0) {
               this.digits.appendDigit('0', position, grouping);
            }

            --position;
            --placeholders;
         } else {
            try {
               this.appendToken(token);
            } catch (LocaleException e) {
               ;
            }
         }
      }

   }

   /**
    * Writes chars left-aligned against placeholder tokens, as used for denominators.
    */
   private void writeFixedDigits(char[] chars, int placeholders) {
      this.writeFixedDigitsFrom(chars, 0, 0, chars.length, placeholders);
   }

   private void writeFixedDigitsFrom(char[] chars, int offset, int index, int end, int placeholders) {
      while(placeholders > 0) {
         byte token = this.reader.readByte();
         if(offset < 0) {
            this.digits.appendMappedDigit('0');
            --placeholders;
            ++offset;
         } else if(token == 7) {
            if(index < end) {
               if(chars[index] != '0') {
                  // Only a non-zero digit marks the number as showing something, so a value whose
                  // shown digits are all zeros gets no minus after writeFraction.
                  this.negativeWritten = false;
               }

               this.digits.appendMappedDigit(chars[index]);
               ++index;
            }

            --placeholders;
         } else if(token == 8) {
            if(index < end) {
               if(chars[index] != '0') {
                  this.negativeWritten = false;
               }

               this.digits.appendMappedDigit(chars[index]);
               ++index;
            } else {
               this.digits.appendMappedDigit('0');
            }

            --placeholders;
         } else if(token == 9) {
            if(index < end) {
               if(chars[index] != '0') {
                  this.negativeWritten = false;
               }

               this.digits.appendMappedDigit(chars[index]);
               ++index;
            } else {
               this.output.append('\uffff');
               this.output.append('_');
               this.digits.appendMappedDigit('0');
            }

            --placeholders;
         } else {
            try {
               this.appendToken(token);
            } catch (LocaleException e) {
               ;
            }
         }
      }

   }

   /**
    * Operand layout: flags (bit 1 goes to NumberBuffer, bit 2 turns on grouping), integer digits,
    * integer placeholders and fraction digits. Sub-tokens then follow up to limit: 100 for the
    * integer part, 101 for the fraction part, 10 for the decimal point, and literals otherwise.
    */
   private void writeFraction(double value) {
      byte flags = this.reader.readByte();
      int integerDigits = this.reader.readByte();
      int integerPlaceholders = this.reader.readByte();
      int fractionDigits = this.reader.readByte();
      boolean flag1 = BinaryRecordStream.isFlag1Set(flags);
      boolean grouping = BinaryRecordStream.isFlag2Set(flags);
      NumberBuffer number = new NumberBuffer(value, flag1, integerDigits, fractionDigits);
      char[] chars = number.chars;
      // The integer digits are the first min(intLength, fracLength) chars, clamped at zero so that
      // a non-positive intLength gives no integer digits.
      int integerEnd = Math.max(0, Math.min(number.intLength, number.fracLength));

      while(this.reader.position < this.limit) {
         byte token = this.reader.readByte();
         if(token == 100) {
            // Values with intLength at or below zero pass a length of 0, so every integer
            // placeholder goes through the fewer-digits rules, where token 8 still prints '0'.
            int integerLength = Math.max(0, number.intLength);
            this.writeDigitsShifted(chars, 0, integerEnd, integerLength, integerPlaceholders, grouping);
         } else if(token == 101) {
            // The fraction digits start where the integer digits end, and are capped both by the
            // requested count and by fracLength.
            int fractionEnd = Math.min(integerEnd + fractionDigits, number.fracLength);
            this.writeFixedDigitsFrom(chars, number.intLength, integerEnd, fractionEnd, fractionDigits);
         } else if(token == 10) {
            this.writeDecimalPoint();
         } else {
            try {
               this.appendToken(token);
            } catch (LocaleException e) {
               ;
            }
         }
      }

   }

   private void writeDecimalPoint() {
      char separator = DecimalFormatSymbols.getZeroDigit();
      this.output.append(separator);
   }

   /**
    * Operand layout: flags (bit 2 turns on grouping for the integer part, bit 4 marks a fixed
    * denominator), integer digits, numerator digits, denominator digits, and a short denominator.
    * Sub-tokens then follow: 100 for the integer part, 103 for the numerator, 104 for the
    * denominator, 12 for the slash, and literals otherwise.
    */
   private void writeSlashFraction(double value) {
      byte flags = this.reader.readByte();
      boolean grouping = BinaryRecordStream.isFlag2Set(flags);
      boolean fixedDenominator = BinaryRecordStream.isFlag4Set(flags);
      int integerDigits = this.reader.readByte();
      int numeratorDigits = this.reader.readByte();
      int denominatorDigits = this.reader.readByte();
      int denominator = (int)this.reader.readShort();
      // An integer-digit count of zero asks FractionParts to fold the whole value into the
      // numerator.
      boolean hasInteger = integerDigits != 0;
      // The sign is written once in front of the whole fraction, not through negativeWritten.
      this.writeNegativeSign(value);
      FractionParts parts = new FractionParts(value, hasInteger, fixedDenominator, denominatorDigits, denominator);

      while(this.reader.position < this.limit) {
         byte token = this.reader.readByte();
         if(token == 100) {
            this.writeDigits(parts.integerPart, integerDigits, grouping);
         } else if(token == 103) {
            this.writeDigits(parts.numerator, numeratorDigits, false);
         } else if(token == 104) {
            if(fixedDenominator) {
               this.writeFixedDigits(parts.denominator, denominatorDigits);
            } else {
               this.writeFixedDigits(parts.denominator, denominatorDigits);
            }
         } else if(token == 12) {
            if(parts.numerator.length == 0) {
               this.output.append('\uffff');
               this.output.append('_');
               this.output.append('/');
            } else {
               this.output.append('/');
            }
         } else {
            try {
               this.appendToken(token);
            } catch (LocaleException e) {
               ;
            }
         }
      }

   }

   /**
    * Operand layout: flags (bit 1 grouping, bit 2 always sign the exponent, bit 4 uppercase E),
    * integer digits, fraction digits and exponent digits. Sub-tokens then follow: 100 for the
    * mantissa integer part, 101 for its fraction, 11 for the exponent mark and sign, 102 for the
    * exponent digits, and 10 for the point.
    */
   private void writeScientific(double value) {
      byte flags = this.reader.readByte();
      int integerDigits = this.reader.readByte();
      int fractionDigits = this.reader.readByte();
      byte exponentDigits = this.reader.readByte();
      boolean grouping = BinaryRecordStream.isFlag1Set(flags);
      boolean exponentSign = BinaryRecordStream.isFlag2Set(flags);
      boolean upperCase = BinaryRecordStream.isFlag4Set(flags);
      NumberBuffer number = new NumberBuffer(value, integerDigits, fractionDigits);
      int mantissaLength = Math.min(integerDigits, number.fracLength);
      if(integerDigits > 1 && value != 0.0D) {
         // Several integer places make the exponent a multiple of their count: 12345 in ##0.0E+0
         // is 12.3E+3. Rounding up (999.96 to 1000.0) may start the next group.
         mantissaLength = Math.floorMod(number.intLength - 1, integerDigits) + 1;
         // The value is rebuilt with the group-sized mantissa so that NumberBuffer rounds to the
         // right number of significant digits. The length is then recomputed from the rounded
         // result.
         number = new NumberBuffer(value, mantissaLength, fractionDigits);
         mantissaLength = Math.floorMod(number.intLength - 1, integerDigits) + 1;
      }
      char[] chars = number.chars;
      // The exponent counts the integer digits not shown in the mantissa. An intLength of 5 with a
      // mantissa of 1 gives 4, and zero always gets exponent 0.
      int exponent = value == 0.0D?0:number.intLength - mantissaLength;
      this.writeNegativeSign(value);

      while(this.reader.position < this.limit) {
         byte token = this.reader.readByte();
         if(token == 100) {
            this.writeDigitsShifted(chars, 0, Math.min(mantissaLength, number.fracLength), mantissaLength, integerDigits, grouping);
         } else {
            if(token == 101) {
               int fractionEnd = Math.min(mantissaLength + fractionDigits, number.fracLength);
               // Offset 0 here, because leading zeros are already absorbed by the exponent. The
               // fraction starts right after the mantissa digits.
               this.writeFixedDigitsFrom(chars, 0, mantissaLength, fractionEnd, fractionDigits);
            } else if(token == 102) {
               // The exponent's magnitude is padded by the record's placeholder tokens. For
               // example, 4 under two token-8 placeholders prints "04"; the sign comes from token
               // 11.
               char[] exponentChars = Integer.toString(Math.abs(exponent)).toCharArray();
               this.writeDigits(exponentChars, (int)exponentDigits, grouping);
            } else if(token == 11) {
               if(upperCase) {
                  this.output.append('E');
               } else {
                  this.output.append('e');
               }

               // Without bit 2, only a negative exponent gets a sign character.
               if(exponentSign) {
                  if(exponent >= 0) {
                     this.output.append('+');
                  } else {
                     this.output.append('-');
                  }
               } else if(exponent < 0) {
                  this.output.append('-');
               }
            } else if(token == 10) {
               this.writeDecimalPoint();
            } else {
               try {
                  this.appendToken(token);
               } catch (LocaleException e) {
                  ;
               }
            }
         }
      }

   }

   /**
    * Writes every date and time token up to limit, each pulling its field from the serial value.
    * Tokens 81 and 82 clear and set owner.resetFlag, which switches year, month and day for the
    * tokens that follow to the getIslamic converters.
    */
   private void writeTokens(double value, boolean date1904) throws LocaleException {
      try {
         while(this.reader.position < this.limit) {
            byte token = this.reader.readByte();
            if(token == 28) {
               this.writeYear(value, date1904, 2);
            } else if(token == 29) {
               this.writeYear(value, date1904, 4);
            } else if(token == 34) {
               this.writeMonth(this.output, value, date1904, 1);
            } else if(token == 35) {
               this.writeMonth(this.output, value, date1904, 2);
            } else if(token == 36) {
               this.writeMonth(this.output, value, date1904, 3);
            } else if(token == 37) {
               this.writeMonth(this.output, value, date1904, 4);
            } else if(token == 38) {
               this.writeMonth(this.output, value, date1904, 5);
            } else if(token == 30) {
               this.writeWeekdayName(this.output, value, date1904, 1);
            } else if(token == 31) {
               this.writeWeekdayName(this.output, value, date1904, 2);
            } else if(token == 32) {
               this.writeWeekdayName(this.output, value, date1904, 3);
            } else if(token == 33) {
               this.writeWeekdayName(this.output, value, date1904, 4);
            } else if(token == 19) {
               this.writeHour(value, 1, this.useThousands, this.calendarType);
            } else if(token == 20) {
               this.writeHour(value, 2, this.useThousands, this.calendarType);
            } else if(token == 21) {
               this.writeMinutes(value, 1, this.calendarType);
            } else if(token == 22) {
               this.writeMinutes(value, 2, this.calendarType);
            } else if(token == 23) {
               this.writeSeconds(value, 1, this.calendarType);
            } else if(token == 24) {
               this.writeSeconds(value, 2, this.calendarType);
            } else if(token == 25) {
               this.writeMillis(this.output, value, 1);
            } else if(token == 26) {
               this.writeMillis(this.output, value, 2);
            } else if(token == 27) {
               this.writeMillis(this.output, value, 3);
            } else if(token == 17) {
               // Hours below 12 take the first AM/PM entry, and all others the second.
               int index = SpreadsheetDateConverter.getHours(this.calendarType, value) < 12?0:1;
               // The fallback symbols are used only when the process locale's language is "fa" and
               // isMonthNameLcid is not set.
               DateFormatSymbols source = !LocaleProvider.getLocale().getLanguage().equals("fa") || LocaleTables.isMonthNameLcid?this.symbols:this.fallbackSymbols;
               this.output.append(source.ampms[index]);
            } else if(token == 18) {
               int index = SpreadsheetDateConverter.getHours(this.calendarType, value) < 12?0:1;
               DateFormatSymbols source = this.symbols;
               this.output.append(source.aps[index]);
            } else if(token == 80) {
               int index = SpreadsheetDateConverter.getHours(this.calendarType, value) < 12?0:1;
               DateFormatSymbols source = LocaleTables.getDateFormatSymbols(Locale.SIMPLIFIED_CHINESE);
               this.output.append(source.ampms[index]);
            } else if(token == 14) {
               // Tokens 14, 15 and 16 each carry one operand byte, skipped here.
               this.reader.readByte();
               // Elapsed hours are whole days times 24 plus the hour of day. Example: 2.25 with
               // getHours returning 6 gives 54.
               this.output.append((long)value * 24L + (long)SpreadsheetDateConverter.getHours(this.calendarType, value));
            } else if(token == 15) {
               this.reader.readByte();
               StringBuffer buffer = this.output;
               byte calendar = this.calendarType;
               // Elapsed minutes extend the same count: the elapsed hours times 60 plus the minute
               // of hour.
               buffer.append(((long)value * 24L + (long)SpreadsheetDateConverter.getHours(calendar, value)) * 60L + (long)SpreadsheetDateConverter.getMinutes(calendar, value));
            } else if(token == 16) {
               this.reader.readByte();
               StringBuffer buffer = this.output;
               byte calendar = this.calendarType;
               buffer.append((((long)value * 24L + (long)SpreadsheetDateConverter.getHours(calendar, value)) * 60L + (long)SpreadsheetDateConverter.getMinutes(calendar, value)) * 60L + (long)SpreadsheetDateConverter.getSeconds(calendar, value));
            } else if(token == 70) {
               this.writeWeekday(this.output, value, date1904, 3);
            } else if(token == 71) {
               this.writeWeekday(this.output, value, date1904, 4);
            } else if(token == 72) {
               this.writeDayOfYear(value, date1904);
            } else if(token == 73) {
               this.writeDayOfYear(value, date1904);
            } else if(token == 74) {
               this.writeEraName(this.output, value, date1904, 1);
            } else if(token == 75) {
               this.writeEraName(this.output, value, date1904, 2);
            } else if(token == 76) {
               this.writeEraName(this.output, value, date1904, 3);
            } else if(token == 81) {
               this.owner.resetFlag = false;
            } else if(token == 82) {
               this.owner.resetFlag = true;
            } else if(token == 12) {
               this.output.append(this.owner.dateSymbols.getDateSeparator());
            } else if(token == 77) {
               this.output.append(this.owner.dateSymbols.getTimeSeparator());
            } else if(token == 78) {
               this.output.append(this.owner.dateSymbols.getDateSeparator());
            } else {
               this.appendToken(token);
            }
         }
      } catch (FormatException e) {
         throw new FormatException();
      }
   }

   /**
    * Writes each character of the decimal text through appendMappedDigit. Any exception is
    * swallowed, leaving whatever was written so far.
    */
   private void writeInt(int number) {
      try {
         String text = Integer.toString(number);

         for(int index = 0; index < text.length(); ++index) {
            this.digits.appendMappedDigit(text.charAt(index));
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Styles 1 and 2 print the day of month, without and with a leading zero: day 7 gives "7" and
    * "07". Styles 3 and 4 print short and full weekday names. Any failure, such as an out-of-range
    * index, becomes a FormatException.
    */
   private void writeWeekday(StringBuffer buffer, double value, boolean date1904, int style) {
      try {
         int day = SpreadsheetDateConverter.getDayOfMonth(date1904, value);
         if(style == 1) {
            int tens = day / 10 % 10;
            if(tens != 0) {
               this.writeInt(tens);
            }

            this.writeInt(day % 10);
         } else if(style == 2) {
            this.writeInt(day / 10 % 10);
            this.writeInt(day % 10);
         } else {
            int weekday = SpreadsheetDateConverter.getDayOfWeek(date1904, value);
            if(style == 3) {
               buffer.append(this.symbols == null?LocaleTables.getDefaultDateFormatSymbols().shortWeekdays[weekday]:this.symbols.shortWeekdays[weekday]);
            } else {
               buffer.append(this.symbols == null?LocaleTables.getDefaultDateFormatSymbols().weekdays[weekday]:this.symbols.weekdays[weekday]);
            }
         }
      } catch (Exception e) {
         throw new FormatException();
      }
   }

   private void writeDayOfYear(double value, boolean date1904) {
      // Takes the JVM default locale when no locale name was set, and lastLocale otherwise. A
      // locale without a year table falls back to the plain calendar year.
      YearTable table = LocaleTables.getYearTable(this.localeName.equals("")?Locale.getDefault():this.lastLocale);
      if(table == null) {
         try {
            this.writeInt(SpreadsheetDateConverter.getYear(date1904, value));
         } catch (Exception e) {
            ;
         }
      } else {
         int era = findEraIndex(table, value, date1904);

         try {
            // Counts years from the start of the matching era, starting at 1. An era starting in
            // year 1989 and a value in 1990 give 2.
            this.writeInt(SpreadsheetDateConverter.getYear(date1904, value) - SpreadsheetDateConverter.getYear(date1904, table.getLongTable(date1904)[era]) + 1);
         } catch (Exception e) {
            ;
         }

      }
   }

   /**
    * Appends the era name for the value from the style's name list. It writes nothing when the
    * locale has no year table.
    */
   private void writeEraName(StringBuffer buffer, double value, boolean date1904, int style) {
      YearTable table = LocaleTables.getYearTable(this.localeName.equals("")?Locale.getDefault():this.lastLocale);
      if(table != null) {
         int era = findEraIndex(table, value, date1904);
         String[] names = table.getNameTable(style);
         buffer.append(names[era]);
      }

   }

   /**
    * Returns the last era whose start serial is at or below the truncated value, which assumes the
    * starts are ascending. With starts {100, 500}, a serial of 600 gives 1, and a serial of 50
    * gives the fallback 0.
    */
   private static int findEraIndex(YearTable table, double value, boolean date1904) {
      long serial = (long)value;
      long[] starts = table.getLongTable(date1904);

      for(int index = starts.length - 1; index >= 0; --index) {
         if(serial >= starts[index]) {
            return index;
         }
      }

      return 0;
   }

   // Chooses the positive, negative or zero section according to the section count and the sign of the value.
   private void writeSign(double value) {
      // The byte after the flags is the section count when the record is not conditional.
      byte count = this.reader.readByte();
      if(count == 1) {
         this.selectSection(count, 0);
      } else if(count == 2) {
         if(this.conditionNegative) {
            this.selectSection(count, 0);
         } else if(value >= 0.0D) {
            this.selectSection(count, 0);
         } else {
            this.selectSection(count, 1);
         }
      } else if(count == 3) {
         if(value > 0.0D) {
            this.selectSection(count, 0);
         } else if(value < 0.0D) {
            this.selectSection(count, 1);
         } else if(value == 0.0D) {
            if(this.conditionNegative) {
               this.selectSection(count, 0);
            } else {
               this.selectSection(count, 2);
            }
         }
      } else if(value > 0.0D) {
         this.selectSection(count, 0);
      } else if(value < 0.0D) {
         this.selectSection(count, 1);
      } else if(value == 0.0D) {
         this.selectSection(count, 2);
      }

   }

   /**
    * The minus is appended at the current end of output, after any literal text already written.
    * formatKind 1 suppresses it, the same test as the negative field.
    */
   private void writeNegativeSign(double value) {
      if(this.formatKind != 1 && value < 0.0D) {
         this.output.append('-');
      }

   }

   /**
    * Prints the year as digits: the last two for length 2 and the last four otherwise. 2024 gives
    * "24" or "2024", and a year of 12345 gives "2345". With isThaiLeapFlag set, 543 is added
    * first, so 2024 becomes 2567.
    */
   private void writeYear(double value, boolean date1904, int length) {
      try {
         int year;
         if(this.owner.resetFlag) {
            if(LocaleTables.isArabicCalendar) {
               year = SpreadsheetDateConverter.getIslamicYearByTable(date1904, (int)value);
            } else {
               year = SpreadsheetDateConverter.getIslamicYear(date1904, (int)value);
            }
         } else {
            year = SpreadsheetDateConverter.getYear(date1904, (double)((int)value));
            if(LocaleTables.isThaiLeapFlag) {
               year = year + 543;
            }
         }

         if(length == 2) {
            this.digits.appendInt(year / 10 % 10);
            this.digits.appendInt(year % 10);
         } else {
            this.digits.appendInt(year / 1000 % 10);
            this.digits.appendInt(year / 100 % 10);
            this.digits.appendInt(year / 10 % 10);
            this.digits.appendInt(year % 10);
         }
      } catch (Exception e) {
         throw new FormatException();
      }
   }

   /**
    * Styles 1 and 2 print the month number without and with a leading zero. Style 3 is a short
    * name, style 4 a full name, and any other style the shortest name. Month numbers run 1 to 12
    * and index the name arrays as month - 1.
    */
   private void writeMonth(StringBuffer buffer, double value, boolean date1904, int style) {
      try {
         int month;
         if(this.owner.resetFlag) {
            if(LocaleTables.isArabicCalendar) {
               month = SpreadsheetDateConverter.getIslamicMonthByTable(date1904, (int)value);
            } else {
               month = SpreadsheetDateConverter.getIslamicMonth(date1904, (int)value);
            }
         } else {
            month = SpreadsheetDateConverter.getMonth(date1904, (int)value);
         }

         if(style == 1) {
            int tens = month / 10 % 10;
            if(tens != 0) {
               this.digits.appendIntWithGroup(tens, 1);
            }

            this.digits.appendIntWithGroup(month % 10, 0);
         } else if(style == 2) {
            this.digits.appendIntWithGroup(month / 10 % 10, 1);
            this.digits.appendIntWithGroup(month % 10, 0);
         } else if(style == 3) {
            String name;
            // Uses short names from the current symbols only while owner.pendingFlag is set, or
            // full Thai names under isThaiSolarFlag; otherwise en_US short names. The flag is then
            // cleared, so only one month token per setting sees it.
            if(this.owner.pendingFlag) {
               if(LocaleTables.isThaiSolarFlag) {
                  name = (new DateFormatSymbols(new Locale("th", ""))).months[month - 1];
               } else {
                  name = this.symbols.shortMonths[month - 1];
               }
            } else {
               Locale locale = LocaleTables.lcidToLocale("en_US");
               name = (new DateFormatSymbols(locale)).shortMonths[month - 1];
            }

            buffer.append(name);
            this.owner.pendingFlag = false;
         } else if(style == 4) {
            // The first LocaleTables flag that is set, in the order tested here, picks the source
            // of the full name, with the locale's own months as the default.
            buffer.append(LocaleTables.isHijriCalendar?(new DateFormatSymbols(new Locale("en", "US"))).months[month - 1]:(LocaleTables.isBuddhistCalendar?(new DateFormatSymbols(new Locale("fr", ""))).months[month - 1]:(LocaleTables.isLunarCalendar?LocaleTables.hijriMonthNames[month - 1]:(LocaleTables.isJapaneseCalendar?LocaleTables.arabicMonthNames[month - 1]:(LocaleTables.isThaiSolarFlag?(new DateFormatSymbols(new Locale("th", ""))).months[month - 1]:(LocaleTables.isMonthNameLcid?(new DateFormatSymbols(new Locale("fa", "IR"))).months[month - 1]:FormatEngine.localeDateSymbols.months[month - 1]))))));
         } else {
            buffer.append(this.symbols.shortestMonths[month - 1]);
         }
      } catch (Exception e) {
         throw new FormatException();
      }
   }

   /**
    * Styles 1 and 2 print the day of month, through the getIslamic converters when resetFlag is
    * set. Style 3 prints a short weekday name from fallbackSymbols and style 4 a full one from
    * symbols.
    */
   private void writeWeekdayName(StringBuffer buffer, double value, boolean date1904, int style) {
      try {
         int day;
         if(this.owner.resetFlag) {
            if(LocaleTables.isArabicCalendar) {
               day = SpreadsheetDateConverter.getIslamicDayByTable(date1904, (int)value);
            } else {
               day = SpreadsheetDateConverter.getIslamicDay(date1904, (int)value);
            }
         } else {
            day = SpreadsheetDateConverter.getDayOfMonth(date1904, (int)value);
         }

         if(style == 1) {
            int tens = day / 10 % 10;
            if(tens != 0) {
               this.digits.appendIntWithGroup(tens, 1);
            }

            this.digits.appendIntWithGroup(day % 10, 0);
         } else if(style == 2) {
            this.digits.appendIntWithGroup(day / 10 % 10, 1);
            this.digits.appendIntWithGroup(day % 10, 0);
         } else {
            int weekday = SpreadsheetDateConverter.getDayOfWeek(date1904, value);
            if(style == 3) {
               buffer.append(this.fallbackSymbols.shortWeekdays[weekday]);
            } else {
               buffer.append(this.symbols.weekdays[weekday]);
            }
         }
      } catch (Exception e) {
         throw new FormatException();
      }
   }

   /**
    * On the 12-hour clock, 0 becomes 12 and 13 becomes 1, while 12 stays 12. Length 1 drops the
    * leading zero and length 2 always writes two digits.
    */
   private void writeHour(double value, int length, boolean twentyFourHour, int calendar) {
      int hour = SpreadsheetDateConverter.getHours(calendar, value);
      if(!twentyFourHour) {
         if(hour >= 12) {
            hour -= 12;
         }

         if(hour == 0) {
            hour = 12;
         }
      }

      if(length == 1) {
         // Only a 24-hour midnight reaches zero here. It is written through appendInt rather than
         // the grouped tens and units path.
         if(hour == 0) {
            this.digits.appendInt(0);
         } else {
            int tens = hour / 10 % 10;
            if(tens != 0) {
               this.digits.appendIntWithGroup(tens, 1);
            }

            this.digits.appendIntWithGroup(hour % 10, 0);
         }
      } else if(hour == 0) {
         this.digits.appendInt(0);
         this.digits.appendInt(0);
      } else {
         this.digits.appendIntWithGroup(hour / 10 % 10, 1);
         this.digits.appendIntWithGroup(hour % 10, 0);
      }
   }

   /**
    * Same layout as writeHour: length 1 drops the leading zero, length 2 pads to two digits, and
    * zero prints "0" or "00".
    */
   private void writeMinutes(double value, int length, int calendar) {
      int minutes = SpreadsheetDateConverter.getMinutes(calendar, value);
      if(length == 1) {
         if(minutes == 0) {
            this.digits.appendInt(0);
         } else {
            int tens = minutes / 10 % 10;
            if(tens != 0) {
               this.digits.appendIntWithGroup(tens, 1);
            }

            this.digits.appendIntWithGroup(minutes % 10, 0);
         }
      } else if(minutes == 0) {
         this.digits.appendInt(0);
         this.digits.appendInt(0);
      } else {
         this.digits.appendIntWithGroup(minutes / 10 % 10, 1);
         this.digits.appendIntWithGroup(minutes % 10, 0);
      }
   }

   /**
    * Seconds follow the same rules as minutes; for example, 5 gives "5" or "05".
    */
   private void writeSeconds(double value, int length, int calendar) {
      int seconds = SpreadsheetDateConverter.getSeconds(calendar, value);
      if(length == 1) {
         if(seconds == 0) {
            this.digits.appendInt(0);
         } else {
            int tens = seconds / 10 % 10;
            if(tens != 0) {
               this.digits.appendIntWithGroup(tens, 1);
            }

            this.digits.appendIntWithGroup(seconds % 10, 0);
         }
      } else if(seconds == 0) {
         this.digits.appendInt(0);
         this.digits.appendInt(0);
      } else {
         this.digits.appendIntWithGroup(seconds / 10 % 10, 1);
         this.digits.appendIntWithGroup(seconds % 10, 0);
      }
   }

   /**
    * Writes 1 to 3 leading digits of the milliseconds, from hundreds down: 456 gives "4", "45" or
    * "456". The length is also passed to getMilliseconds.
    */
   private void writeMillis(StringBuffer buffer, double value, int length) {
      int millis = SpreadsheetDateConverter.getMilliseconds(length, value);
      buffer.append(DecimalFormatSymbols.getZeroDigit());
      if(length == 1) {
         this.digits.appendInt(millis / 100 % 10);
      } else if(length == 2) {
         this.digits.appendInt(millis / 100 % 10);
         this.digits.appendInt(millis / 10 % 10);
      } else {
         this.digits.appendInt(millis / 100 % 10);
         this.digits.appendInt(millis / 10 % 10);
         this.digits.appendInt(millis % 10);
      }

   }
}
