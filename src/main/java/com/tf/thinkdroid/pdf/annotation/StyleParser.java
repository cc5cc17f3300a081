/*
 * Reads the fill colour, font name and size, and leading from a string of PDF content operators,
 * such as a field's default appearance. Operands are popped in reverse order, and a later operator
 * replaces an earlier one's value. On a normal end only the colour gets a default. If an exception
 * stops the loop, such as a ClassCastException on an operand that is neither Integer nor Float,
 * values already parsed are kept and each missing field gets a default.
 */
package com.tf.thinkdroid.pdf.annotation;

final class StyleParser {
    Float fontSize;
    String fontName;
    /**
     * Stored times 100 and truncated, e.g. "TL" with 14.5 gives 1450.
     */
    Integer leading;
    RgbColor color;
    String content;

    final void parse(String source) {
        this.content = source;
        try {
            PdfLexer pdfLexer = new PdfLexer(source);
            OperandStack operandStack = pdfLexer.parse();
            while (operandStack != null) {
                String operator = operandStack.name;
                if (operator.equals("rg")) {
                    Object blueOperand = operandStack.pop();
                    Object greenOperand = operandStack.pop();
                    Object redOperand = operandStack.pop();
                    double red = redOperand instanceof Integer ? (double)(Integer)redOperand : (double)((Float)redOperand).floatValue();
                    double green = greenOperand instanceof Integer ? (double)(Integer)greenOperand : (double)((Float)greenOperand).floatValue();
                    double blue = blueOperand instanceof Integer ? (double)(Integer)blueOperand : (double)((Float)blueOperand).floatValue();
                    this.color = new RgbColor(red, green, blue);
                } else if (operator.equals("g")) {
                    Object grayOperand = operandStack.pop();
                    // The gray level is scaled by 255 and copied into the red, green and blue
                    // bytes of an opaque ARGB int; e.g. 0.5 gives 127, so 0xFF7F7F7F.
                    int gray = (int)((grayOperand instanceof Integer ? ((Integer)grayOperand).intValue() : ((Float)grayOperand).floatValue()) * 255.0f);
                    this.color = new RgbColor(gray | (0xff000000 | gray << 16 | gray << 8));
                } else if (operator.equals("Tf")) {
                    Object sizeOperand = operandStack.pop();
                    this.fontSize = sizeOperand instanceof Integer ? Float.valueOf((float)((Integer)sizeOperand).intValue()) : Float.valueOf(((Float)sizeOperand).floatValue());
                    String fontRef = (String)operandStack.pop();
                    // A font name without the leading slash leaves fontName unchanged.
                    if (fontRef.startsWith("/")) {
                        this.fontName = fontRef.substring(1);
                    }
                } else if (operator.equals("TL")) {
                    Object leadingOperand = operandStack.pop();
                    this.leading = (int)((leadingOperand instanceof Integer ? ((Integer)leadingOperand).intValue() : ((Float)leadingOperand).floatValue()) * 100.0f);
                }
                operandStack = pdfLexer.parse();
            }
            if (this.color != null) return;
            this.color = new RgbColor(-16777216);
            return;
        }
        catch (Exception exception) {
            if (this.color == null) {
                this.color = new RgbColor(-16777216);
            }
            // A size of 0 is replaced by 12 as well.
            if (this.fontSize == null || this.fontSize.floatValue() == 0.0f) {
                this.fontSize = Float.valueOf(12.0f);
            }
            if (this.fontName == null) {
                this.fontName = "Helvetica";
            }
            if (this.leading != null) return;
            this.leading = new Integer(0);
            return;
        }
    }
}
