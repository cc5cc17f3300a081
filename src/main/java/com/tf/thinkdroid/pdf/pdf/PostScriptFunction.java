/*
 * Compiles a PostScript calculator program from a PDF stream into a flat list of Integers, Doubles
 * and interned operator strings, then runs that list on a fresh PostScriptStack for each
 * evaluation. create validates the dictionary and reads the opening brace. parseProcedure then
 * pulls tokens through readToken and lays out if/ifelse blocks with jump slots. evaluate pushes
 * the inputs, runs execute from position zero up to the final "}" marker, and pops and clamps the
 * outputs.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Arrays;
import java.util.Vector;

/**
 * PostScript calculator function (Type 4)
 */
final class PostScriptFunction
    extends PDFFunction {

  /* 
   * List of PostScript operators (sorted for binarySearch()).
   */
  private static final String[] OPERATORS = {
      "abs", "add", "and", "atan", "bitshift",
      "ceiling", "copy", "cos", "cvi", "cvr",
      "div", "dup", "eq", "exch", "exp", "false",
      "floor", "ge", "gt", "idiv", "index", "le",
      "ln", "log", "lt", "mod", "mul", "ne", "neg",
      "not", "or", "pop", "roll", "round", "sin",
      "sqrt", "sub", "true", "truncate", "xor"
  };

  /**
   * the source text read from the stream
   */
  private StringBuffer sourceText;

  /**
   * byte code for PostScript program
   */
  private Vector<Object> program;

  /**
   * execute the program starting at @startPos
   */
  private void execute(PostScriptStack stack, int startPos) {
    String cmd;
    Object cmdObj; // NOPMD
    double top;
    int i1, i2;
    boolean ba, bb;

    // pos always indexes the next element to read; the loop stops only at a "}" marker, which ends
    // every block, so a nested call returns to its if/ifelse branch.
    int pos = startPos;
    for (;;) {
      cmdObj = program.elementAt(pos++);

      if (cmdObj instanceof Integer) {
        i1 = ((Integer) cmdObj).intValue();
        stack.pushInt(i1);
      } else if (cmdObj instanceof Double) {
        top = ((Double) cmdObj).doubleValue();
        stack.pushDouble(top);
      } else {
        cmd = (String) cmdObj;

        // The == tests hold because readToken interns every token, making each operator the same
        // object as its literal.
        if (cmd == "abs") {
          if (stack.isTopInt()) {
            i1 = stack.popInt();
            stack.pushInt(Math.abs(i1));
          } else {
            top = stack.popDouble();
            stack.pushDouble(Math.abs(top));
          }
        } else if (cmd == "add") {
          // Integer arithmetic is kept only when both operands are Integers; otherwise both are
          // popped as doubles, so 2 3 add gives the Integer 5 and 2 3.5 add the Double 5.5.
          if (stack.areTopTwoInts()) {
            i1 = stack.popInt();
            i2 = stack.popInt();
            stack.pushInt(i2 + i1);
          } else {
            top = stack.popDouble();
            stack.pushDouble(stack.popDouble() + top);
          }
        } else if (cmd == "and") {
          // Two Integers combine bitwise; otherwise both are taken as booleans, and popBoolean
          // yields false for any other operand.
          if (stack.areTopTwoInts()) {
            i2 = stack.popInt();
            i1 = stack.popInt();
            stack.pushInt(i1 & i2);
          } else {
            ba = stack.popBoolean();
            bb = stack.popBoolean();
            stack.pushBoolean(bb && ba);
          }
        } else if (cmd == "atan") {
          top = stack.popDouble();
          stack.pushDouble(Math.atan2(stack.popDouble(), top));
        } else if (cmd == "bitshift") {
          // <int1> <shift> bitshift <int2>
          i1 = stack.popInt();
          // The count is on top and the value below it, so 1 3 bitshift pushes 8, and a negative
          // count shifts right with zero fill, so 8 -2 bitshift pushes 2.
          i2 = stack.popInt();
          if (i1 > 0) {
            stack.pushInt(i2 << i1);
          } else if (i1 < 0) {
            stack.pushInt(i2 >>> -i1);
          } else {
            stack.pushInt(i2);
          }
        } else if (cmd == "ceiling") {
          // An Integer is already whole, so ceiling, floor, round and truncate leave it untouched
          // and only rewrite a Double.
          if (!stack.isTopInt()) {
            top = stack.popDouble();
            stack.pushDouble(Math.ceil(top));
          }
        } else if (cmd == "copy") {
          i1 = stack.popInt();
          stack.copy(i1);
        } else if (cmd == "cos") {
          top = stack.popDouble();
          stack.pushDouble(Math.cos(top));
        } else if (cmd == "cvi") {
          // The cast truncates toward zero: 3.7 cvi gives 3 and -3.7 cvi gives -3.
          if (!stack.isTopInt()) {
            top = stack.popDouble();
            stack.pushInt((int) top);
          }
        } else if (cmd == "cvr") {
          // An Integer is popped as a double and pushed back as a Double, so 2 cvr yields 2.0.
          boolean nop = stack.stack.size() > 0
              && stack.stack.lastElement() instanceof Double;
          if (!nop) {
            top = stack.popDouble();
            stack.pushDouble(top);
          }
        } else if (cmd == "div") {
          // The divisor is on top and is popped first; div always yields a Double, so 6 3 div
          // gives 2.0.
          top = stack.popDouble();
          stack.pushDouble(stack.popDouble() / top);
        } else if (cmd == "dup") {
          stack.copy(1);
        } else if (cmd == "eq") {
          // Integers compare exactly, mixed numbers compare as doubles so 1 1.0 eq is true, and
          // anything else compares as booleans.
          if (stack.areTopTwoInts()) {
            i1 = stack.popInt();
            i2 = stack.popInt();
            stack.pushBoolean(i2 == i1);
          } else if (stack.areTopTwoNumbers()) {
            top = stack.popDouble();
            stack.pushBoolean(stack.popDouble() == top);
          } else {
            ba = stack.popBoolean();
            bb = stack.popBoolean();
            stack.pushBoolean(bb == ba);
          }
        } else if (cmd == "exch") {
          stack.roll(2, 1);
        } else if (cmd == "exp") {
          top = stack.popDouble();
          stack.pushDouble(Math.pow(stack.popDouble(), top));
        } else if (cmd == "false") {
          stack.pushBoolean(false);
        } else if (cmd == "floor") {
          if (!stack.isTopInt()) {
            top = stack.popDouble();
            stack.pushDouble(Math.floor(top));
          }
        } else if (cmd == "ge") {
          if (stack.areTopTwoInts()) {
            i1 = stack.popInt();
            i2 = stack.popInt();
            stack.pushBoolean(i2 >= i1);
          } else {
            top = stack.popDouble();
            stack.pushBoolean(stack.popDouble() >= top);
          }
        } else if (cmd == "gt") {
          if (stack.areTopTwoInts()) {
            i1 = stack.popInt();
            i2 = stack.popInt();
            stack.pushBoolean(i2 > i1);
          } else {
            top = stack.popDouble();
            stack.pushBoolean(stack.popDouble() > top);
          }
        } else if (cmd == "idiv") {
          // Java division truncates toward zero, so 7 2 idiv gives 3 and -7 2 idiv gives -3;
          // popInt yields 0 for a non-Integer operand.
          i1 = stack.popInt();
          i2 = stack.popInt();
          stack.pushInt(i2 / i1);
        } else if (cmd == "index") {
          // i = popInt
          // if i >= stack size: error
          // elem = stack[top - i]
          // push elem
          i1 = stack.popInt();
          // n index copies the element n places below the top, so 0 index acts like dup and a b c
          // 1 index yields a b c b; an out-of-range n is logged and nothing is pushed.
          if (i1 < 0 || i1 >= stack.stack.size()) {
            PdfLog.log(-1, "Stack underflow in PostScript function");
          } else {
            Object element = stack.stack.elementAt(stack.stack.size() - i1 - 1);
            stack.stack.add(element);
          }
        } else if (cmd == "le") {
          if (stack.areTopTwoInts()) {
            i1 = stack.popInt();
            i2 = stack.popInt();
            stack.pushBoolean(i2 <= i1);
          } else {
            top = stack.popDouble();
            stack.pushBoolean(stack.popDouble() <= top);
          }
        } else if (cmd == "ln") {
          top = stack.popDouble();
          stack.pushDouble(Math.log(top));
        } else if (cmd == "log") {
          top = stack.popDouble();
          stack.pushDouble(Math.log(top) / Math.log(10));
        } else if (cmd == "lt") {
          if (stack.areTopTwoInts()) {
            i1 = stack.popInt();
            i2 = stack.popInt();
            stack.pushBoolean(i2 < i1);
          } else {
            top = stack.popDouble();
            stack.pushBoolean(stack.popDouble() < top);
          }
        } else if (cmd == "mod") {
          // Java % keeps the sign of the dividend, so -7 3 mod gives -1.
          i1 = stack.popInt();
          i2 = stack.popInt();
          stack.pushInt(i2 % i1);
        } else if (cmd == "mul") {
          if (stack.areTopTwoInts()) {
            i1 = stack.popInt();
            i2 = stack.popInt();
            stack.pushInt(i2 * i1);
          } else {
            top = stack.popDouble();
            stack.pushDouble(stack.popDouble() * top);
          }
        } else if (cmd == "ne") {
          if (stack.areTopTwoInts()) {
            i1 = stack.popInt();
            i2 = stack.popInt();
            stack.pushBoolean(i2 != i1);
          } else if (stack.areTopTwoNumbers()) {
            top = stack.popDouble();
            stack.pushBoolean(stack.popDouble() != top);
          } else {
            ba = stack.popBoolean();
            bb = stack.popBoolean();
            stack.pushBoolean(bb != ba);
          }
        } else if (cmd == "neg") {
          if (stack.isTopInt()) {
            i1 = stack.popInt();
            stack.pushInt(-i1);
          } else {
            top = stack.popDouble();
            stack.pushDouble(-top);
          }
        } else if (cmd == "not") {
          if (stack.isTopInt()) {
            i1 = stack.popInt();
            stack.pushInt(~i1);
          } else {
            ba = stack.popBoolean();
            stack.pushBoolean(!ba);
          }
        } else if (cmd == "or") {
          if (stack.areTopTwoInts()) {
            i2 = stack.popInt();
            i1 = stack.popInt();
            stack.pushInt(i1 | i2);
          } else {
            ba = stack.popBoolean();
            bb = stack.popBoolean();
            stack.pushBoolean(bb || ba);
          }
        } else if (cmd == "pop") {
          // pop discards the top element of any type.
          if (stack.hasOperand()) {
            stack.stack.remove(stack.stack.size() - 1);
          }
        } else if (cmd == "roll") {
          // The shift is on top and the count below it: a b c 3 1 roll yields c a b.
          i2 = stack.popInt();
          i1 = stack.popInt();
          stack.roll(i1, i2);
        } else if (cmd == "round") {
          if (!stack.isTopInt()) {
            top = stack.popDouble();
            // Halves round away from zero, so 2.5 becomes 3.0 and -2.5 becomes -3.0.
            if (top >= 0) {
              top = Math.floor(top + 0.5);
            } else {
              top = Math.ceil(top - 0.5);
            }
            stack.pushDouble(top);
          }
        } else if (cmd == "sin") {
          top = stack.popDouble();
          stack.pushDouble(Math.sin(top));
        } else if (cmd == "sqrt") {
          top = stack.popDouble();
          stack.pushDouble(Math.sqrt(top));
        } else if (cmd == "sub") {
          if (stack.areTopTwoInts()) {
            i1 = stack.popInt();
            stack.pushInt(stack.popInt() - i1);
          } else {
            top = stack.popDouble();
            stack.pushDouble(stack.popDouble() - top);
          }
        } else if (cmd == "true") {
          stack.pushBoolean(true);
        } else if (cmd == "truncate") {
          if (!stack.isTopInt()) {
            top = stack.popDouble();
            // Truncation toward zero needs floor for positives and ceil for negatives, so -2.7
            // becomes -2.0.
            if (top >= 0) {
              top = Math.floor(top);
            } else {
              top = Math.ceil(top);
            }
            stack.pushDouble(top);
          }
        } else if (cmd == "xor") {
          // <bool1> <bool2> xor <bool3>
          // <int1> <int2> xor <int3>
          if (stack.areTopTwoInts()) {
            stack.pushInt(stack.popInt() ^ stack.popInt());
          } else {
            stack.pushBoolean(stack.popBoolean() ^ stack.popBoolean());
          }
        } else if (cmd == "if") {
          // Having read "if", pos sits on the unused else slot, pos + 1 holds the index past the
          // block, and the body starts at pos + 2; after the optional nested run, pos jumps past
          // the block.
          if (stack.popBoolean()) {
            execute(stack, pos + 2);
          }
          pos = ((Integer) program.elementAt(pos + 1)).intValue();
        } else if (cmd == "ifelse") {
          // The slot at pos holds the second block's start and pos + 2 is the first block's start;
          // the condition is on top because both blocks are compiled inline.
          int next1, next2;
          next1 = pos + 2;
          next2 = ((Integer) program.elementAt(pos)).intValue();
          if (stack.popBoolean()) {
            execute(stack, next1);
          } else {
            execute(stack, next2);
          }
          pos = ((Integer) program.elementAt(pos + 1)).intValue();
        } else if (cmd == "}") {
          break;
        } else {
          // Every name in OPERATORS has a branch above and parseProcedure stores no other names,
          // so only a malformed program reaches here.
          throw new InternalException("Bad object in PostScript function code");
        }
      }
    }
  }

  /**
   * Returns null, after logging, when init fails, Range is missing, funcObj is not a stream, the
   * program lacks a leading '{', or parsing fails.
   */
  static PostScriptFunction create(Object funcObj, PDFDict dict) {
    Object tok;
    PostScriptFunction func;

    func = new PostScriptFunction();
    if (!func.init(dict)) {
      return null;
    }
    // evaluate clamps every output against range, so a function without one is refused here.
    if (!func.hasRange) {
      PdfLog.log(-1, "Type 4 function is missing range");
      return null;
    }
    if (!(funcObj instanceof PdfStream)) {
      PdfLog.log(-1, "Type 4 function isn't a stream");
      return null;
    }

    PdfStream strObj = (PdfStream) funcObj;
    func.sourceText = new StringBuffer();
    // The stream is rewound so tokens start at its beginning; every later exit closes it.
    strObj.reset();

    tok = func.readToken(strObj);

    if (tok == null || tok != "{") {
      PdfLog.log(-1, "Expected '{' at start of PostScript function");
      strObj.close();
      return null;
    }
    func.program = new Vector<Object>();
    if (!func.parseProcedure(strObj)) {
      strObj.close();
      return null;
    }
    strObj.close();
    return func;
  }

  /**
   * Appends one block's tokens to program up to its matching "}", then adds a "}" marker; on an
   * error it logs and returns false with program partly filled.
   */
  private boolean parseProcedure(PdfStream str) {
    String tok;
    Integer firstOp, elseOp; // NOPMD
    double real;
    boolean isReal;
    char ch;
    int i;

    for (;;) {
      tok = readToken(str);
      if (tok == null) {
        PdfLog.log(-1, "Unexpected end of PostScript function stream");
        return false;
      }
      ch = tok.charAt(0);
      // A token starting with a digit, '.' or '-' is a Double if it contains a '.' and an Integer
      // otherwise; a token that fails to parse, such as a lone "-", becomes the Integer 0.
      if ((ch >= '0' && ch <= '9') || ch == '.' || ch == '-') {
        isReal = false;
        for (i = 0; i < tok.length(); ++i) {
          if (tok.charAt(i) == '.') {
            isReal = true;
          }
        }
        try {
          if (isReal) {
            real = Double.parseDouble(tok);
            program.add(Double.valueOf(real));
          } else {
            int num = Integer.parseInt(tok);
            program.add(Integer.valueOf(num));
          }
        } catch (NumberFormatException e) {
          program.add(new Integer(0));
        }
      } else if (tok == "{") {
        // reserve three slots: operator, else block start, end position
        firstOp = new Integer(program.size());
        // For { 0 gt { 1 } { 2 } ifelse } the program becomes 0, gt, ifelse, 7, 9, 1, }, 2, }, },
        // with the slots at 2 to 4, the blocks starting at 5 and 7, and execution continuing at 9.
        program.add(null);
        program.add(null);
        program.add(null);
        if (!parseProcedure(str)) {
          return false;
        }
        elseOp = null;
        // A second "{" right after the first block makes an else pair; otherwise the token read
        // here must already be the operator.
        tok = readToken(str);
        if (tok == null) {
          PdfLog.log(-1, "Unexpected end of PostScript function stream");
          return false;
        }
        if (tok == "{") {
          elseOp = new Integer(program.size());
          if (!parseProcedure(str)) {
            return false;
          }
          tok = readToken(str);
          if (tok == null) {
            PdfLog.log(-1, "Unexpected end of PostScript function stream");
            return false;
          }
        }
        if (tok == "if") {
          if (elseOp != null) {
            PdfLog.log(-1, "Got 'if' operator with two blocks in PostScript function");
            return false;
          }
          // For if, the else slot stays null and the end slot gets the index just past the block's
          // "}" marker.
          program.set(firstOp.intValue(), "if");
          program.set(firstOp.intValue() + 2, new Integer(program.size()));
        } else if (tok == "ifelse") {
          if (elseOp == null) {
            PdfLog.log(-1, "Got 'ifelse' operator with one blocks in PostScript function");
            return false;
          }
          program.set(firstOp.intValue(), "ifelse");
          program.set(firstOp.intValue() + 1, elseOp);
          program.set(firstOp.intValue() + 2, new Integer(program.size()));
        } else {
          PdfLog.log(-1, "Expected if/ifelse operator in PostScript function");
          return false;
        }
      } else if (tok == "}") {
        break;
      } else {
        // binarySearch needs OPERATORS in sorted order, so a new name must be inserted in order
        // and also given a branch in execute.
        if (Arrays.binarySearch(OPERATORS, tok) < 0) {
          PdfLog.log(-1, "Unknown operator '" + tok + "' in PostScript function");
          return false;
        }
        program.add(tok);
      }
    }
    // This marker is what stops execute, for the top-level program and for each nested block.
    program.add("}");
    return true;
  }

  // Read one token, skipping whitespace and comments.
  // At the end of the stream the token is the single char (char) -1.
  private String readToken(PdfStream str) {
    StringBuffer buf;
    int ch;
    boolean comment, eof;

    buf = new StringBuffer();
    comment = eof = false;
    while (!eof) {
      ch = str.readChar();
      if (ch != -1) {
        // eat comment
        sourceText.append((char) ch);

        // A '%' starts a comment running to CR or LF; its characters are skipped but still
        // recorded in sourceText.
        if (comment) {
          if (ch == '\r' || ch == '\n') {
            comment = false;
          }
          continue;
        } else if (ch == '%') {
          comment = true;
          continue;
        }

        // whitespace char
        if (Ascii85Util.isWhitespace(ch)) {
          continue;
        }
      }

      // delimiter chars
      if (ch == '{' || ch == '}') {
        // Braces are tokens on their own, so "{1" yields "{" and leaves "1" unread.
        buf.append((char) ch);
        break;
      }

      // number
      else if ((ch >= '0' && ch <= '9') || ch == '.' || ch == '-') {
        // Peeking before reading leaves the character that ends the run in the stream for the next
        // call; "1-2" stays one token.
        do {
          buf.append((char) ch);
          ch = str.peekChar();
          if (ch == -1 || !((ch >= '0' && ch <= '9') || ch == '.' || ch == '-')) {
            break;
          }
          // This will never return -1 because we have already peekChar'd
          ch = str.readChar();
          sourceText.append((char) ch);
        } while (true);
        // eof only ends the outer loop once a token is complete; it does not mean the stream has
        // ended.
        eof = true;
      }

      // operator
      else {
        // An operator is its first character, whatever it is, followed by letters and digits; at
        // end of stream parseProcedure rejects the resulting token as an unknown operator.
        do {
          buf.append((char) ch);
          ch = str.peekChar();
          if (ch == -1) {
            break;
          } else if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
            // This will never return -1 because we have already peekChar'd
            ch = str.readChar();
            sourceText.append((char) ch);
          } else {
            break;
          }
        } while (true);
        eof = true;
      }
    }

    // Interning lets callers compare the result with string literals by ==.
    return buf.toString().intern();
  }

  /**
   * Compute the output values for the given input.
   * 
   * @param in
   *            the input values
   * @param out
   *            the output values
   */
  @Override
  final void evaluate(double[] in, double[] out) {
    int i;
    PostScriptStack stack = new PostScriptStack();

    for (i = 0; i < inputCount; ++i) {
      stack.pushDouble(in[i]);
    }
    execute(stack, 0);

    // The last result is on top, so outputs are filled from last to first and each is clamped to
    // its range pair: with range [0, 1], 1.3 becomes 1.0 and -0.2 becomes 0.0.
    for (i = outputCount - 1; i >= 0; --i) {
      out[i] = stack.popDouble();
      if (out[i] < range[i][0]) {
        out[i] = range[i][0];
      } else if (out[i] > range[i][1]) {
        out[i] = range[i][1];
      }
    }
  }

  /**
   * Return a copy of this function; the program is shared.
   */
  @Override
  public final Object clone() {
    // execute only reads program and evaluate builds a new stack per call, so the copy shares
    // program and sourceText.
    final PostScriptFunction func = new PostScriptFunction();
    super.copyTo(func);
    func.sourceText = sourceText;
    func.program = program;
    return func;
  }

}
