/*
 * Renders text through a compiled format held as bytes. decode resets the inherited locale and
 * output state, reads a two-byte header to pick a section, then walks that section's token codes.
 * Codes 0 and 1 insert the text, literal tokens are written or passed over by appendToken and
 * appendSpecial, and codes 2 to 6 stop with the text unchanged. Any exception, including
 * FormatException for an unknown code, makes decode return null.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.format.parser.BinaryRecordStream;

final class TextFormatDecoder extends DatePatternFormatter {
    final FormatEngine owner;

    public TextFormatDecoder(FormatEngine owner) {
        super(owner);
        this.owner = owner;
    }

    public final char[] decode(byte[] data, String text) {
        try {
            // The shared inherited fields are reset on every call, so nothing from an earlier
            // decode carries over.
            this.localeName = "";
            this.lastLocale = FormatEngine.defaultLocale;
            this.symbols = FormatEngine.localeDateSymbols;
            this.fallbackSymbols = FormatEngine.usDateSymbols;
            this.output = new StringBuffer();
            this.reader.setData(data);
            byte flags = this.reader.readByte();
            byte code = this.reader.readByte();
            // The section depends on the code and, for codes 2 and 3, on flag 2: code 1 gives 0, 4
            // gives 3, 3 gives 2 or 0, and 2 gives 1 or 0. Any other code selects none.
            if (code == 1) {
                this.selectSection(code, 0);
            } else if (code == 4) {
                this.selectSection(code, 3);
            } else if (code == 3) {
                if (BinaryRecordStream.isFlag2Set(flags)) {
                    this.selectSection(code, 2);
                } else {
                    this.selectSection(code, 0);
                }
            } else if (code == 2) {
                if (BinaryRecordStream.isFlag2Set(flags)) {
                    this.selectSection(code, 1);
                } else {
                    this.selectSection(code, 0);
                }
            }

            boolean appended = false;

            while(this.reader.position < this.limit) {
                code = this.reader.readByte();
                if (code == 0) {
                    this.output.append(text);
                } else if (code == 1) {
                    this.output.append(text);
                } else if (code != 2 && code != 4 && code != 3 && code != 5) {
                    if (code == 6) {
                        return text.toCharArray();
                    }

                    this.appendToken(code);
                    continue;
                } else {
                    return text.toCharArray();
                }

                appended = true;
            }

            char[] result = new char[this.output.length()];
            // If the text was never inserted, the literals alone are dropped and the text comes
            // back as is. An insertion that leaves the buffer empty gives an empty array.
            if (!appended) {
                result = text.toCharArray();
            } else if (result.length != 0) {
                this.output.getChars(0, result.length, result, 0);
            }

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected final void appendToken(byte code) {
        if (code == '\'') {
            // A quote code is followed by one character that is copied out as is.
            char name = this.reader.readChar();
            this.output.append(name);
        } else {
            int count;
            String value;
            if (code == '+') {
                // '+' outputs a length-prefixed string; ',', '.' and '-' read their data only to
                // move past it.
                count = this.reader.readLength();
                value = this.reader.readString(count);
                this.output.append(value);
            } else {
                int length;
                if (code == ',') {
                    length = this.reader.readLength();
                    this.reader.readString(length);
                } else if (code == '-') {
                    count = this.reader.readLength();
                    // A zero count means one length-prefixed string follows. Otherwise count
                    // characters come first, then a length that is skipped.
                    if (count == 0) {
                        length = this.reader.readLength();
                        this.reader.readString(length);
                    } else {
                        for(int index = 0; index < count; ++index) {
                            this.reader.readChar();
                        }

                        length = this.reader.readLength();
                        this.reader.skip(length);
                    }
                } else if (code == '.') {
                    length = this.reader.readLength();
                    this.reader.readString(length);
                } else if (code == '/') {
                    this.skipOne();
                } else {
                    this.appendSpecial(code);
                }
            }
        }

    }

    @Override
    protected final void appendSpecial(byte code) {
        if (code == '*') {
            this.reader.readChar();
        } else if (code == ')') {
            this.reader.readChar();
        } else {
            if (code != '(') {
                // Any other code throws FormatException, which decode turns into a null result.
                throw new FormatException();
            }

            int value = this.reader.readInt();
            this.output.append('\uffff');
            this.output.append('c');
            this.output.append((char)(value >> 16 & 0xffff));
            this.output.append((char)(value & 0xffff));
        }

    }
}
