package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.format.LocaleSymbols;
import java.util.Locale;
import java.util.Stack;

/**
 * Rewrites formula separators from one locale's symbols to another's in place, tracking whether
 * the scan is inside a number, an operand name or neither so that the same character can be
 * converted or left alone depending on context.
 */
final class LocaleFormulaConverter {

  final FormulaParser2 formulaContext;

  /**
   * The four state objects are compared by identity only; they carry no data.
   */
  private final Object operandState = new Object();
  private final Object numberState = new Object();
  private final Object functionMarker = new Object();
  private final Object idleState = new Object();

  LocaleSymbols englishSeparators;
  LocaleSymbols localSeparators;
  boolean needsSeparatorConversion = true;


  public LocaleFormulaConverter(FormulaParser2 formulaContext, Locale locale) {
    this.formulaContext = formulaContext;

    // Any English-language locale already uses the English symbols, so no conversion is needed
    // whatever the country.
    if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage()))
      needsSeparatorConversion = false;

    englishSeparators = new LocaleSymbols(Locale.ENGLISH);
    localSeparators = new LocaleSymbols(locale);
  }

  /**
   * Mutates and returns the same array. Throws when a letter directly follows digits, and an
   * unbalanced ')' makes the stack pop throw.
   */
  char[] convertFormula(char formulaChars[], LocaleSymbols from, LocaleSymbols to) throws Exception{
    char fromDs = from.decimalSeparator;
    char fromArgs = from.argumentSeparator;
    char fromArrs = from.arrayRowSeparator;
    char toArgsep = to.argumentSeparator;
    char toDs = to.decimalSeparator;
    char toArrs = to.arrayRowSeparator;

    Stack<Object> nestingStack = new Stack<>();
    Object state = idleState;

    for (int at = 0; at < formulaChars.length; ++at) {
      char ch = formulaChars[at];

      if (ch == '"') {
        // String literal: skip to closing '"'
        at = skipStringLiteral(formulaChars, at);
        continue;
      }

      // A '(' right after a name opens a function call, so separators directly inside it are
      // argument separators; any other '(' is plain grouping.
      if (ch == '(') {
        // If state is operand, mark it as function argument
        if (state == operandState)
          nestingStack.push(functionMarker);
        else
          nestingStack.push(idleState);
        state = idleState;
        continue;
      }

      if (ch == ')') {
        nestingStack.pop();
        state = idleState;
        continue;
      }

      if (ch == '{') {
        // Array constant: converted up to the closing '}'.
        at = convertArrayConstant(formulaChars, at, from, to);
        continue;
      }

      // The decimal check comes before the ';' and argument separator checks, so a locale whose
      // decimal separator is ',' converts it inside numbers rather than treating it as an argument
      // break.
      if (state == numberState && ch == fromDs) {
        formulaChars[at] = toDs;
        continue;
      }

      if (ch == ';') {
        // ';' always becomes ','
        formulaChars[at] = ',';
        state = idleState;
        continue;
      }

      // The lowercase test is not tied to the state, so a lowercase 'e' inside a name leaves the
      // state unchanged.
      if ((state == numberState && ch == 'E') || ch == 'e') {
        // "E" in a number and any lowercase 'e' are left unchanged
        continue;
      }

      // Only the innermost bracket level counts: in "F(1;(2;3))" the inner grouping parentheses do
      // not get argument conversion.
      if (ch == fromArgs &&
          nestingStack.size() > 0 && nestingStack.peek() == functionMarker) {
        formulaChars[at] = toArgsep;
        state = idleState;
        continue;
      }

      // A row separator is only converted right after an operand; after a number or an operator it
      // falls through unchanged.
      if (state == operandState && ch == fromArrs) {
        formulaChars[at] = toArrs;
        state = idleState;
        continue;
      }

      if (isOperatorChar(ch)) {
        // ';' cannot occur here.
        state = idleState;
        continue;
      }

      if (Character.isDigit(ch)) {
        if (state != operandState && state != numberState)
          state = numberState;
        continue;
      }

      // If we reach this point we have a letter.
      if (state == numberState)
        throw new Exception();
      else
        state = operandState;
    }

    return formulaChars;
  }

  /**
   * Returns the index of the closing '}', or the last index if none is found. The loop stops one
   * short of the end, so a final character there is never converted.
   */
  private int convertArrayConstant(char[] formulaChars, int at,
      LocaleSymbols from, LocaleSymbols to) throws Exception {
    char fromDs = from.decimalSeparator;
    char fromArgs = from.arrayColumnSeparator;
    char fromArrs = from.arrayRowSeparator;
    char toArrs = to.arrayRowSeparator;
    char toArgsep = to.arrayColumnSeparator;
    char toDs = to.decimalSeparator;

    for (; at < formulaChars.length - 1; ++at) {
      char ch = formulaChars[at];

      if (ch == '}') {
        return at;
      }

      if (ch == '"') {
        // skip to closing '"'
        at = skipStringLiteral(formulaChars, at);
        continue;
      }

      // Example: in "{1,5;a,2}" with ',' as decimal separator and ';' as column separator, the ','
      // in "1,5" is bounded by '{' and ';' and is converted, while "a,2" throws.
      if (ch == fromDs) {
        // A decimal separator in an array constant is only accepted when
        // nothing but digits or spaces stand between it and the nearest
        // column separator, bracket or operator on both sides; a letter
        // there rejects the formula.
        boolean letterWasFound = false;

        int before = at - 1;
        // Search for non-number...
        while (before >= 0) {
          char leftCh = formulaChars[before];
          // ... stopping at the column separator...
          if (leftCh == fromArgs)
            break;
          // ... opening bracket ...
          if (leftCh == '{')
            break;
          // ... operator characters...
          if (isOperatorChar(leftCh))
            break;
          // ... and skipping digits or whitespace
          if (!(Character.isDigit(leftCh) || leftCh == ' ')) {
            letterWasFound = true;
            break;
          }
          --before;
        }
        // The right scan runs to the array end, whereas the outer loop stops before the last
        // character.
        int after = at + 1;
        // Search for non-number...
        while (after < formulaChars.length) {
          char rightCh = formulaChars[after];
          // ... stopping at the column separator ...
          if (rightCh == fromArgs)
            break;
          // ... closing bracket...
          if (rightCh == '}')
            break;
          // ... operator characters...
          if (isOperatorChar(rightCh))
            break;
          // ... and skipping digits or whitespace
          if (!(Character.isDigit(rightCh) || rightCh == ' ')) {
            letterWasFound = true;
            break;
          }
          ++after;
        }

        if (letterWasFound)
          throw new Exception();

        formulaChars[at] = toDs;
        continue;
      }

      if (ch == fromArgs)
        formulaChars[at] = toArgsep;
      else if (ch == fromArrs)
        formulaChars[at] = toArrs;
    }

    // We did not find a '}' - return the final index.
    return (formulaChars.length - 1);
  }

  /**
   * Returns the index of the closing quote, or the last index if the literal is unterminated; the
   * caller's loop increment then moves past it.
   */
  private static int skipStringLiteral(char[] formulaChars, int at) {
    while (++at < formulaChars.length - 1) {
      if (formulaChars[at] == '"') {
        if ((at + 1) < formulaChars.length) {
          if (formulaChars[at + 1] == '"') {
            // Two '"' mean an escaped '"' character.
            at = at + 1;
            continue;
          }
        }
        // Terminating '"' found
        break;
      }
    }
    if (at >= formulaChars.length - 1)
      // We did not find a '"' - return the final index.
      at = formulaChars.length - 1;
    return at;
  }

  static boolean isOperatorChar(char ch) {
    return (ch == ' ' || ch == '+' || ch == ';' || ch == '&' || ch == ','
        || ch == '-' || ch == '*' || ch == '/' || ch == '%' || ch == '^'
        || ch == '=' || ch == '(' || ch == ')'|| ch == ':'
        || ch == '>' || ch == '<');
  }
}
