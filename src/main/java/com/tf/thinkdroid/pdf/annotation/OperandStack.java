/*
 * Holds the operands PdfLexer collects for one operator, and that operator's token in name; pop
 * yields null once the stack is empty.
 */
package com.tf.thinkdroid.pdf.annotation;

import java.util.Stack;

final class OperandStack {
    String name;
    private Stack<Object> operands = new Stack<>();

    final Object pop() {
        if (this.operands.empty()) {
            return null;
        }
        return this.operands.pop();
    }

    final void push(Object obj) {
        this.operands.push(obj);
    }
}
