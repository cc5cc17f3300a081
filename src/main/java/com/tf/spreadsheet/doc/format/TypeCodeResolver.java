/*
 * Classifies a compiled format by scanning its first section for the first value-insert token and
 * returning a packed int for it. Other tokens are skipped by their byte sizes so the scan stays
 * aligned. When no value token turns up, the data ends or an exception occurs, the result is the
 * default 0x01000000.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.format.parser.BinaryRecordStream;

final class TypeCodeResolver extends DateFormatBase {
    final FormatEngine owner;

    private TypeCodeResolver(FormatEngine owner) {
        super(owner);
        this.owner = owner;
    }

    TypeCodeResolver(FormatEngine owner, byte marker) {
        // marker is not used; it only selects this constructor.
        this(owner);
    }

    // Reads the compiled format and returns the packed category code of its first value token.
    protected final int resolveType(byte[] data) {
        try {
            this.reader.setData(data);
            // The first header byte is read only to move past it; the second picks the section.
            byte code = this.reader.readByte();
            code = this.reader.readByte();
            this.selectSection(code, 0);

            while (this.reader.position < this.limit) {
                code = this.reader.readByte();
                if (code == 0) {
                    return 16777216;
                }

                if (code == 5) {
                    byte flags = this.reader.readByte();
                    boolean flag2 = BinaryRecordStream.isFlag2Set(flags);
                    boolean flag4 = BinaryRecordStream.isFlag4Set(flags);
                    // Code 5 gives 0x04000000 plus 1 for flag 2 alone, 2 for flag 4 alone, or 4
                    // for both.
                    return flag2 ? (flag4 ? 67108868 : 67108865) : (flag4 ? 67108866 : 67108864);
                }

                if (code == 2) {
                    // Codes 2, 3 and 4 share the high byte 0x02. Code 2 gives 0x02010000, or
                    // 0x02020000 with flag 1; code 4 gives 0x02040000 or 0x02050000; code 3 gives
                    // 0x02FF0000.
                    return BinaryRecordStream.isFlag1Set(this.reader.readByte()) ? 33685248 : 33619968;
                }

                if (code == 3) {
                    return 50266112;
                }

                if (code == 4) {
                    return BinaryRecordStream.isFlag1Set(this.reader.readByte()) ? 33881856 : 33816576;
                }

                if (code == 1) {
                    return 134217728;
                }

                // Skip widths count two bytes per character of a length-prefixed string. Codes not
                // listed skip nothing, and the next byte is read as a code.
                if (code == 6) {
                    this.reader.skip(9);
                } else if (code == 43) {
                    int count = this.reader.readLength();
                    this.reader.skip(count * 2);
                } else if (code == 44) {
                    int count = this.reader.readLength();
                    this.reader.skip(count * 2);
                } else if (code == '-') {
                    int count = this.reader.readLength();
                    this.reader.skip(count * 2);
                    count = this.reader.readLength();
                    this.reader.skip(count * 2);
                } else if (code == '.') {
                    int count = this.reader.readLength();
                    this.reader.skip(count * 2);
                } else if (code == '/') {
                    this.reader.skip(1);
                } else if (code == '*') {
                    this.reader.skip(2);
                } else if (code == ')') {
                    this.reader.skip(2);
                } else if (code == '(') {
                    this.reader.skip(4);
                }
            }

            return 16777216;
        } catch (Exception e) {
            return 16777216;
        }
    }
}
