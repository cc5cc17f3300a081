/*
 * Holds the working state for handling a formula: the owning workbook, a byte buffer bound to it,
 * an operand stack, a relative flag, locale symbols and the workbook's formula operators. The
 * public constructor chains through two private ones.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.LocaleSymbols;

import java.util.Stack;

public final class FormulaContext
{
    protected Workbook document;
    private ByteReadWriter calcState;
    private Stack<FormulaNode> operandStack;
    public boolean relative;
    private LocaleSymbols formatSettings;
    protected ExternalRefFormatter evalContext;
    
    public FormulaContext(Workbook document)
    {
        // Takes the workbook's formula operators as evalContext, with fresh default LocaleSymbols
        // and relative set to false; the workbook must be non-null because getFormulaOperators is
        // called on it.
        this(document, document.getFormulaOperators(), false);
    }
    
    private FormulaContext(Workbook document, ExternalRefFormatter evalContext, boolean relative)
    {
        this(document, evalContext, new LocaleSymbols(), false);
    }
    
    private FormulaContext(Workbook document, ExternalRefFormatter evalContext, LocaleSymbols formatSettings, boolean relative)
    {
        this.document = document;
        this.calcState = new ByteReadWriter(document, 0);
        this.operandStack = new Stack<>();
        this.relative = relative;
        this.formatSettings = formatSettings;
        this.evalContext = evalContext;
    }
}
