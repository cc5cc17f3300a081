/*
 * Operand stack for the calculator, keeping Integer, Double and Boolean objects in a Vector whose
 * last element is the top. The typed pops never throw: an empty stack logs an underflow and a
 * wrong type logs a mismatch, and both return false, 0 or 0.0, with the mismatched element removed
 * anyway.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * stack for PostScript calculator functions
 */
final class PostScriptStack {
  Vector<Object> stack;

  PostScriptStack() {
    stack = new Vector<Object>();
  }

  final void pushDouble(double x) {
    stack.add(new Double(x));
  }

  final void pushInt(int x) {
    stack.add(new Integer(x));
  }

  final void roll(int count, int shift) {
    int offset;
    final int stackSize;
    Object element;

    if (count <= 0) {
      return;
    }
    /* offset is a reversed modulo */
    if (shift >= 0) {
      // offset is the shift reduced into 0..count-1, so roll(3, -1) becomes two upward moves,
      // since 3 - 1 = 2.
      offset = shift % count;
    } else {
      offset = -shift % count;
      if (offset != 0) {
        offset = count - offset;
      }
    }
    stackSize = stack.size();
    if (count > 0 && count <= stackSize) {
      if (offset == 0) {
        return;
      }
      // Each pass moves the top element to the bottom of the window, so roll(3, 1) turns a b c
      // into c a b; stackSize stays valid because every pass removes one element and adds one, and
      // a count larger than the stack changes nothing.
      for (int i = 0; i < offset; ++i) {
        element = stack.remove(stackSize - 1);
        stack.add(stackSize - count, element);
      }
    }
  }

  final void pushBoolean(boolean val) {
    stack.add(new Boolean(val));
  }

  final boolean popBoolean() {
    if (hasOperand()) {
      final Object obj; // NOPMD

      obj = stack.remove(stack.size() - 1);
      if (obj instanceof Boolean) {
        return ((Boolean) obj).booleanValue();
      }
      PdfLog.log(-1, "Type mismatch in PostScript function");
    }
    return false;
  }

  final int popInt() {
    if (hasOperand()) {
      Object obj; // NOPMD
      obj = stack.remove(stack.size() - 1);

      if (obj instanceof Integer) {
        return ((Integer) obj).intValue();
      }
      PdfLog.log(-1, "Type mismatch in PostScript function");
    }
    return 0;
  }

  final void copy(int num) {
    if (stack.size() < num) {
      PdfLog.log(-1, "Stack underflow in PostScript function");
      return;
    }

    // Each add raises the size by one, so size - num walks through the original top num elements
    // in order: a b with num 2 becomes a b a b.
    for (int i = 0; i < num; ++i) {
      stack.add(stack.elementAt(stack.size() - num));
    }
  }

  final double popDouble() {
    if (hasOperand()) {
      Object obj; // NOPMD
      obj = stack.remove(stack.size() - 1);

      if (obj instanceof Number) {
        return ((Number) obj).doubleValue();
      }

      PdfLog.log(-1, "Type mismatch in PostScript function");
    }
    return 0.0;
  }
  
  final boolean isTopInt() {
    return stack.size() > 0 && stack.lastElement() instanceof Integer;
  }
  
  final boolean areTopTwoInts() {
    return stack.size() >= 2 && stack.lastElement() instanceof Integer 
        && stack.elementAt(stack.size() - 2) instanceof Integer; 
  }
  
  final boolean areTopTwoNumbers() {
    return stack.size() >= 2 && stack.lastElement() instanceof Number 
        && stack.elementAt(stack.size() - 2) instanceof Number; 
  }
  
  boolean hasOperand() {
    if (stack.size() == 0) {
      PdfLog.log(-1, "Stack underflow in PostScript function");
      return false;
    }
    return true;
  }
}
