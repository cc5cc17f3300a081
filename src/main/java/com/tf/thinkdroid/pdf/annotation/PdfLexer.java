/*
 * Splits a short PDF content string into its operands and the operator that ends them. parse walks
 * the bytes once, pushing integers, reals and /names onto an OperandStack, and stops at the first
 * other token, which becomes the stack's name. For "/Helv 12 Tf" it pushes "/Helv", then 12, and
 * sets name to "Tf".
 */
package com.tf.thinkdroid.pdf.annotation;

final class PdfLexer {
    private byte[] data;
    private int position;

    final OperandStack parse() {
        OperandStack operandStack2 = new OperandStack();
        while (this.position < this.data.length) {
            byte b = this.data[this.position];
            // -1 marks b as the last byte, so a lone '.' at the end is not read as a number.
            byte next = this.position + 1 < this.data.length ? this.data[this.position + 1] : (byte) -1;
            Object operand;
            if (Character.isDigit(b) || (b == 46 && Character.isDigit(next))) {
                boolean z = false;
                int i3 = this.position;
                int i4 = this.data[this.position] & 255;
                while (true) {
                    if (i4 == 46) {
                        z = true;
                    }
                    this.position++;
                    if (this.position != this.data.length) {
                        i4 = this.data[this.position] & 255;
                        // a single decimal point belongs to the number
                        if (Character.isDigit(i4) || (i4 == 46 && !z)) {
                            continue;
                        }
                    }
                    // A decimal point anywhere makes the token a Float, so "0.5" gives 0.5f and
                    // "12" gives Integer 12; a second point ends the token, so "1.2.3" gives 1.2
                    // and then .3.
                    operand = z ? (Object) Float.valueOf(new String(this.data, i3, this.position - i3))
                            : Integer.valueOf(new String(this.data, i3, this.position - i3));
                    break;
                }
            } else {
                if (Character.isWhitespace(b)) {
                    this.position++;
                    continue;
                }
                if (b != 47) {
                    // the operator ends the operand list
                    operandStack2.name = readToken();
                    break;
                }
                operand = readToken();
            }
            operandStack2.push(operand);
        }
        // Input that is empty or holds only operands has no operator and gives null.
        if (operandStack2.name == null) {
            return null;
        }
        return operandStack2;
    }

    PdfLexer(String str) {
        this.data = str.getBytes();
    }

    /**
     * Reads from the current byte up to the next whitespace or the end of data; parse calls it
     * only on a non-whitespace byte, so the token is never empty.
     */
    private String readToken() {
        int i = this.position;
        byte b = this.data[this.position];
        while (true) {
            if (!(Character.isWhitespace(b & 255))) {
                this.position++;
                if (this.position != this.data.length) {
                    b = this.data[this.position];
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        return new String(this.data, i, this.position - i);
    }
}
