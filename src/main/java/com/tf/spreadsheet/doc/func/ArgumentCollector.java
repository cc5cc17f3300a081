/*
 * Turns a function's arguments into one flat array of doubles for numeric functions. Callers first
 * call setArgs or setArg, which pass the sheet and cell position to apply and store the arguments.
 * They then call evaluate, which sorts each argument by type. Scalars go through the bit groups of
 * flags, arrays through arrayToDoubles, and ranges and regions through refToDoubles and
 * cellsToDoubles, where each cell is judged by altFlags instead. The setters near the end rewrite
 * single four-bit groups of flags and altFlags through setHandling, so they take effect only if
 * they run before evaluate. Inside evaluate a SkipException drops only the value or argument it
 * came from.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.CellRangeIterator;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.ValueEvaluator;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.util.NumberParser;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Collects function arguments into one flat array of doubles; the bit groups in flags and
 * altFlags choose, per kind of value, whether to skip it, convert it, raise an error or
 * substitute a fixed value.
 */
public final class ArgumentCollector
  extends NumericArgFunction implements ValueEvaluator
{

    /**
     * Arguments walked by evaluate. It is null until setArgs or setArg runs, so evaluate must not
     * be called first. setArgs keeps the caller's array itself rather than a copy.
     */
    private Object[] args;

    /** Whether a linked (external) reference is read through its own book. */
    private boolean referenceAllowed;


    /**
     * Passes fixed flag words to the superclass, with ranges allowed. The referenceAllowed field
     * keeps its default false, so refToDoubles reads linked references through FormulaValues.
     */
    public ArgumentCollector( Workbook wb,
                              int valueResultSpec,
                              int arrayResultSpec )
    {
        super( wb, 572670498,
               286343457, true,
               false, false );
    }

    public ArgumentCollector( Workbook wb,
                              int valueResultSpec,
                              int arrayResultSpec,
                              boolean rangesAllowed,
                              boolean referenceAllowed,
                              boolean saveRanges )
    {
        super( wb, valueResultSpec,
               arrayResultSpec, rangesAllowed,
               referenceAllowed, false );
        // Kept here as well as passed up, because refToDoubles tests this class's own field.
        this.referenceAllowed = referenceAllowed;
    }

    public
    final
    void setArgs( int curSheet, Object[] params, int curRow, int curCol )
    {
      // The sheet and cell position go to apply before params becomes the argument list that
      // evaluate reads.
      apply( curSheet, curRow, curCol );

      args = params;
    }

    public
    final
    void setArg( int curSheet, Object param )
    {
      // Without a position, row and column 0 are passed to apply.
      apply( curSheet, 0, 0 );

      args = new Object[] { param };
    }

    public
    final
    void setArg( int curSheet, Object param, int curRow, int curCol )
    {
      // Wraps the single argument so it takes the same path as a list.
      setArgs( curSheet, new Object[] { param }, curRow, curCol );
    }


    private
    static
    double[] concat( final double[] first, final double[] second ) {
      // Returns a new array holding first and then second; when one input is empty the result is a
      // copy of the other.
      double[] result = new double[ first.length + second.length ];
      System.arraycopy( first, 0, result, 0,           first.length );
      System.arraycopy( second, 0, result, first.length, second.length );
      return result;
    }

    public
    final
    double[] evaluate()
      throws FunctionException
    {
      // Values from arrays, regions and ranges are appended here in argument order, while scalar
      // results wait in convs and are appended after all of them. Output order is therefore not
      // argument order: the arguments 5, a range holding 1 and 2, then TRUE, with numbers and
      // logicals converted, give [1, 2, 5, 1].
      double[] result = new double[0];

      List convs = new LinkedList();
      // Each argument has its own try, so a SkipException drops only that argument, while a
      // FunctionException or IllegalArgumentException ends the whole evaluation. An argument of
      // none of the tested types, null included, adds nothing.
      for ( int i = 0; i < args.length; i++ )
        try
        {
          Object arg = args[ i ];
          // An ArrayValue is resolved first so that the type checks below dispatch on its content.
          if ( arg instanceof ArrayValue )
            arg = ((ArrayValue) arg).resolve();

          if ( arg instanceof Boolean )
            convs.add( convertBoolean( flags, (Boolean) arg ) );

          else if ( arg instanceof String )
            convs.add( convertString( flags, (String) arg, false ) );

          else if ( arg instanceof Number )
            convs.add( convertNumber( flags, (Number) arg ) );

          else if ( arg instanceof ReferenceToken )
            convs.add( convertFormula( flags, (ReferenceToken) arg ) );

          else if ( arg instanceof MissingArgument )
            convs.add( evalNumber() );

          else if ( arg instanceof Object[][] )
          {
            Object[][] array = (Object[][]) arg;
            // For arrays, bit 20 skips, bit 22 raises an error, bit 21 converts each element, and
            // bit 23 substitutes arrayDefault; with none of them set the flags are inconsistent.
            if ( (flags & 1 << 20) != 0 )
              throw SkipException.INSTANCE;
            else if ( (flags & 1 << 22) != 0 )
              throw new FunctionException( arrayError );

            double[] doubles;
            if ( (flags & 1 << 21) != 0 )
              doubles = arrayToDoubles( array );
            else if ( (flags & 1 << 23) != 0 )
              doubles = new double[] { arrayDefault };
            else
              throw new IllegalArgumentException();

            result = concat( result, doubles );
          }

          else if ( arg instanceof CVRegion )
          {
            // A region is refused with refError when ranges are not allowed; otherwise each of its
            // ranges is read in turn.
            CVRegion area = requireArea( (CVRegion) arg );
            result = concat( result, areaToDoubles( area ) );
          }

          else if ( arg instanceof CellRange )
          {
            result = concat( result, refToDoubles( (CellRange) arg ) );
          }
        }
        catch ( SkipException se ) { /* argument skipped */ }

      // Unboxes the collected Double objects in the order they were added.
      double[] cDoubles = new double[ convs.size() ];
      int i = 0;
      for ( Iterator iter = convs.iterator(); iter.hasNext(); i++ )
        cDoubles[ i ] = ((Number) iter.next()).doubleValue();

      return concat( result, cDoubles );
    }


    /**
     * Uses the same bit order as the array branch of evaluate. On convert it returns the array
     * itself for the caller to walk, and on substitute it returns a boxed arrayDefault.
     */
    final
    Object resolveArray( Object[][] handle )
      throws SkipException,
             FunctionException
    {
      // Within a group the first set bit tested wins, so skip outranks error, error outranks
      // convert, and convert outranks substitute. Since << binds tighter than &, each test reads
      // flags & (1 << n).
      if ( (flags & 1 << 20) != 0 )
        throw SkipException.INSTANCE;
      else if ( (flags & 1 << 22) != 0 )
        throw new FunctionException( arrayError );
      else if ( (flags & 1 << 21) != 0 )
        return handle;
      else if ( (flags & 1 << 23) != 0 )
        return new Double( arrayDefault );

      // Reached only when no bit of the array group is set.
      throw new IllegalArgumentException();
    }


    private
    double[] areaToDoubles( final CVRegion area )
      throws SkipException,
             FunctionException
    {
      // Ranges of the region are read in index order and joined. A skip from any range leaves this
      // method at once, so evaluate drops the whole region argument.
      double[] result = new double[0];

      for ( int i = 0; i < area.getRangeCount(); i++ )
      {
        double[] refDoubles = refToDoubles( area.getRange( i ) );

        result = concat( result, refDoubles );
      }

      return result;
    }


    /**
     * Returns the region unchanged, or raises refError when rangesAllowed is false.
     */
    final
    CVRegion requireArea( final CVRegion area )
      throws FunctionException
    {
      if ( !rangesAllowed )
        throw new FunctionException( refError );

      return area;
    }

    private
    double[] refToDoubles( final CellRange range )
      throws SkipException,
             FunctionException
    {
      // Reference bits: 16 skips, 18 raises an error, 17 reads the cells, and 19 substitutes rangeDefault.
      if ( (flags & 1 << 16) != 0 )
        throw SkipException.INSTANCE;
      else if ( (flags & 1 << 18) != 0 )
        throw new FunctionException( refError );
      else if ( (flags & 1 << 17) != 0 )
      {
        // For a sheet-qualified range, the book comes from the extern-sheet entry's supBookIndex
        // and the sheet span from getRefFirstSheet and getRefLastSheet, so a 3-D reference walks
        // several sheets.
        ExternalBook supbook;
        final int first, last;

        if ( range instanceof SheetCellRange )
        {
            // A linked sheet index is read through FormulaValues.getReferenceTarget unless
            // referenceAllowed is set, and that read always passes withBlanks true.
            final short xref = ( (SheetCellRange) range ).getSheetIndex();

            // check link
            if ( wb.evaluator.isLinked( xref ) && !referenceAllowed )
                return cellsToDoubles(
                        FormulaValues.getReferenceTarget( wb, xref, range ),
                        range, true );

            final ExternSheetEntry sheetEntry =
              wb.evaluator.getExternSheet( xref );
            supbook = (ExternalBook) wb.refSystem.get( sheetEntry.supBookIndex );

            first = wb.getRefFirstSheet( xref );
            last = wb.getRefLastSheet( xref );
        } else {
            // A plain range uses the book at refSystem.getIndex().
            supbook = (ExternalBook) wb.refSystem.get( wb.refSystem.getIndex() );
            // Without a sheet reference, sheetIndex is used as the sheet index, giving exactly one
            // pass.
            first = last = sheetIndex;
        }

        double[] result = new double[0];
        // withBlanks is true only for a one-sheet span. For sheets 2 to 4 it is false, and
        // cellsToDoubles then drops text cells that do not parse as numbers and leaves out cursor
        // option 0x10.
        final boolean singleSheet = (last - first) == 0;
        for ( int sh = first; sh <= last; sh++ ) {
          // Sheets are read in index order and their values appended, so the result runs sheet by
          // sheet.
          SpreadsheetSheet sheet = supbook.getItem( sh, wb );
          double[] values = cellsToDoubles( sheet, range, singleSheet );

          result = concat( result, values );
        }
        return result;
      }
      else if ( (flags & 1 << 19) != 0 )
        return new double[] { this.rangeDefault };
      else
        throw new IllegalArgumentException();
    }

    /**
     * Mirrors the reference group of refToDoubles, but on read returns the range unresolved for
     * the caller and on substitute returns a boxed rangeDefault.
     */
    final Object resolveRef( CellRange range ) throws SkipException , FunctionException {
      if ( (flags & 1 << 16) != 0 )
        throw SkipException.INSTANCE;
      else if ( (flags & 1 << 18) != 0 )
        throw new FunctionException( refError );
      else if ( (flags & 1 << 17) != 0 )
        return range;
      else if ( (flags & 1 << 19) != 0 )
        return new Double( rangeDefault );
      else
        throw new IllegalArgumentException();
    }

    /**
     * Logical bits: 8 skips, 10 raises boolError and 9 gives 1.0 for true and 0.0 for false; the
     * last branches return booleanDefault or raise IllegalArgumentException. The flags parameter
     * shadows the field, so the caller picks flags or altFlags.
     */
    private
    Double convertBoolean( int flags, Boolean value )
      throws SkipException,
             FunctionException
    {
      if ( (flags & 1 << 8) != 0 )
        throw SkipException.INSTANCE;
      else if ( (flags & 1 << 10) != 0 )
        throw new FunctionException( boolError );
      else if ( (flags & 1 << 9) != 0 )
        return new Double( value.booleanValue() ? 1.0 : 0.0 );
      else if ( (flags * (1 << 11)) != 0 )
        return new Double( booleanDefault );
      else
        throw new IllegalArgumentException();
    }

    /**
     * Converts a single cell value using altFlags; anything unrecognised, including null, is
     * treated as empty.
     */
    private
    Double convertObject( Object value )
      throws SkipException,
             FunctionException
    {
      if ( value instanceof Number )
        return convertNumber( altFlags, (Number) value );
      else if ( value instanceof String )
        return convertString( altFlags, (String) value, false );
      else if ( value instanceof ReferenceToken )
        return convertFormula( altFlags, (ReferenceToken) value );
      else if ( value instanceof Boolean )
        return convertBoolean( altFlags, (Boolean) value );
      else
        return maskFromFlags( altFlags );
    }

    /**
     * Same steps as convertBoolean, but always reads the argument-level flags field.
     */
    final Double evalBoolean( Boolean value )
      throws SkipException,
             FunctionException
    {
      if ( (flags & 1 << 8) != 0 )
        throw SkipException.INSTANCE;
      else if ( (flags & 1 << 10) != 0 )
        throw new FunctionException( boolError );
      else if ( (flags & 1 << 9) != 0 )
        return new Double( value.booleanValue() ? 1.0 : 0.0 );
      else if ( (flags * (1 << 11)) != 0 )
        return new Double( booleanDefault );
      else
        throw new IllegalArgumentException();
    }

    /**
     * String bits: 1 parses as a number, 0 skips, 2 raises an error, 3 substitutes textDefault. If
     * neither parser accepts the text, recalcD for direct arguments or recalcE for area cells
     * makes it an error, otherwise resultFlagF gives 1 or 0.
     */
    private
    Double convertString( int flags, String value, boolean fromArea )
      throws SkipException,
             FunctionException
    {
      // Unlike the other groups, the parse bit is tested before the skip bit, so text with both
      // bits set is parsed.
      if ( (flags & 1 << 1) != 0 )
      {
        double result;
        try
        {
          // The workbook's shared NumberParser leaves its result in value and formatId, so both
          // are read right after this parse, before any other use of the buffer.
          NumberParser parser = wb.scratchBuffer;

          parser.parseWithFormats( wb.styleSheet, value.toCharArray() );

          result = parser.value;
			short format = parser.formatId;

          final boolean isPercentFormat =
            format == 9 || format == 10;

          // Format id 9 or 10 scales the parsed number by 0.01, so a parsed 50 becomes 0.5.
          if ( isPercentFormat )
            result *= 0.01;
        }
        catch ( Exception ignored )
        {
          // Any exception from number parsing falls back to date parsing with the workbook's
          // format symbols. Only a NumberFormatException from that step is handled; other
          // exceptions propagate.
          try
          {
            result =
              wb.defaultCell.parseDate
                ( value, wb.getSettings().getFormatSymbols() );
          }
          catch ( NumberFormatException nfe1 )
          {
            // For example, non-numeric text from an area with recalcE false and resultFlagF false
            // yields 0.0.
            if ( !fromArea && recalcD )
              throw new FunctionException( this.stringError );
            else if ( fromArea && recalcE )
              throw new FunctionException( this.stringError );
            else
              result = resultFlagF ? 1.0 : 0.0;
          }
        }
        return new Double( result );
      }
      else if ( (flags & 1 << 0) != 0 )
        throw SkipException.INSTANCE;
      else if ( (flags & 1 << 2) != 0 )
        throw new FunctionException( this.stringError );
      else if ( (flags & 1 << 3) != 0 )
        return new Double( textDefault );
      else
        throw new IllegalArgumentException();
    }

    /**
     * Argument-level twin of convertString with fromArea false, so only recalcD decides whether
     * unparseable text is an error.
     */
    final Double evalString( String value )
      throws SkipException,
             FunctionException
    {
      if ( (flags & 1 << 1) != 0 )
      {
        double result;
        try
        {
          NumberParser parser = wb.scratchBuffer;

          parser.parseWithFormats( wb.styleSheet, value.toCharArray() );

          result = parser.value;
			short format = parser.formatId;

          final boolean isPercentFormat =
            format == 9 || format == 10;

          if ( isPercentFormat )
            result *= 0.01;
        }
        catch ( Exception ignored )
        {
          try
          {
            result =
              wb.defaultCell.parseDate
                ( value, wb.getSettings().getFormatSymbols() );
          }
          catch ( NumberFormatException nfe1 )
          {
            if ( recalcD )
              throw new FunctionException( this.stringError );
            else
              result = resultFlagF ? 1.0 : 0.0;
          }
        }
        return new Double( result );
      }
      else if ( (flags & 1 << 0) != 0 )
        throw SkipException.INSTANCE;
      else if ( (flags & 1 << 2) != 0 )
        throw new FunctionException( this.stringError );
      else if ( (flags & 1 << 3) != 0 )
        return new Double( textDefault );
      else
        throw new IllegalArgumentException();
    }

    private
    Double convertNumber( int flags, Number value )
      throws SkipException,
             FunctionException
    {
      // Number bits: 4 skips, 6 raises an error, 5 uses the value, 7 substitutes numberDefault.
      if ( (flags & 1 << 4) != 0 )
        throw SkipException.INSTANCE;
      else if ( ( flags & 1 << 6) != 0 )
        throw new FunctionException( numberError );
      else if ( (flags & 1 << 5) != 0 )
      {
        // NaN stays the result if doubleValue throws.
        double result = Double.NaN;
        try
        {
          result = value.doubleValue();
        }
        catch ( Exception ignored ) {}

        return new Double( result );
      }
      else if ( (flags & 1 << 7) != 0 )
        return new Double( numberDefault );
      else
        throw new IllegalArgumentException();
    }

    /**
     * Handles error values, which arrive as ReferenceToken, including the cell errors that
     * cellsToDoubles builds with ErrorValue.fromCode.
     */
    private
    Double convertFormula( int flags, ReferenceToken token )
      throws SkipException,
             FunctionException
    {
      // Formula-error bits: 12 skips, 13 gives 1 or 0 from resultFlagG, 14 raises the token's own
      // error code, 15 substitutes errorDefault.
      if ( (flags & 1 << 12) != 0 )
        throw SkipException.INSTANCE;
      else if ( (flags & 1 << 13) != 0 )
        return new Double( resultFlagG ? 1.0 : 0.0 );
      else if ( (flags & 1 << 14) != 0 )
        throw new FunctionException( token.getTypeCode() );
      else if ( (flags & 1 << 15) != 0 )
        return new Double( errorDefault );
      else
        throw new IllegalArgumentException();
    }

    /**
     * Same steps as convertFormula, but fixed to the argument-level flags.
     */
    final Double evalFormula( ReferenceToken token )
      throws SkipException,
             FunctionException
    {
      if ( (flags & 1 << 12) != 0 )
        throw SkipException.INSTANCE;
      else if ( (flags & 1 << 13) != 0 )
        return new Double( resultFlagG ? 1.0 : 0.0 );
      else if ( (flags & 1 << 14) != 0 )
        throw new FunctionException( token.getTypeCode() );
      else if ( (flags & 1 << 15) != 0 )
        return new Double( errorDefault );
      else
        throw new IllegalArgumentException();
    }

    /**
     * Reached from evaluate for each MissingArgument.
     */
    final
    Double evalNumber()
      throws SkipException,
             FunctionException
    {
      // Missing-argument bits: 28 skips, 29 gives 1 or 0 from resultFlagH, 30 raises an error, 31
      // substitutes missingDefault; 1 << 31 is the int sign bit and still tests correctly.
      if ( (flags & ( 1 << 28 )) != 0 )
        throw SkipException.INSTANCE;
      else if ( ( flags & (1 << 29) ) != 0 )
        return new Double( resultFlagH ? 1.0 : 0.0 );
      else if ( (flags & (1 << 30)) != 0 )
        throw new FunctionException( missingError );
      else if ( ( flags & (1 << 31) ) != 0 )
        return new Double( missingDefault );
      else
        throw new IllegalArgumentException();
    }


    /**
     * Handles values with no type of their own: blank cells, cells whose isError is true, null or
     * unrecognised array elements, and unrecognised values in convertObject and
     * evaluateValueLenient.
     */
    private
    Double maskFromFlags( int flags )
      throws SkipException,
             FunctionException
    {
      // Empty-value bits: 24 skips, 25 gives 1 or 0 from resultFlagI, 26 raises an error, 27
      // substitutes emptyDefault.
      if ( (flags & ( 1 << 24 )) != 0 )
        throw SkipException.INSTANCE;
      else if ( ( flags & (1 << 25) ) != 0 )
        return new Double( resultFlagI ? 1.0 : 0.0 );
      else if ( (flags & (1 << 26)) != 0 )
        throw new FunctionException( blankError );
      else if ( ( flags & (1 << 27) ) != 0 )
        return new Double( emptyDefault );
      else
        throw new IllegalArgumentException();
    }

    /**
     * Walks rows and then columns, converting each element with altFlags. A skipped element is
     * dropped, while a FunctionException ends the whole call. For {{1, "x"}, {TRUE, null}}, with
     * numbers used, text skipped, logicals converted and blanks skipped, the result is [1, 1].
     */
    private
    double[] arrayToDoubles(Object[][] array) 
      throws FunctionException
    {
        List convs =  new LinkedList();
        
        for (int i = 0; i < array.length; i++) {
            for (int j = 0; j < array[i].length; j++) {
                try
                {
                  if (array[ i ][ j ] instanceof Number){
                    convs.add(convertNumber( altFlags, (Number)array[ i ][ j ]));
                  } else if (array[ i ][ j ] instanceof String) {
                    convs.add(convertString( altFlags, (String)array[ i ][ j ], false ));
                  } else if (array[ i ][ j ] instanceof ReferenceToken){
                    convs.add(convertFormula( altFlags, (ReferenceToken)array[ i ][ j ] ));
                  } else if (array[ i ][ j ] instanceof Boolean){
                    convs.add(convertBoolean( altFlags, (Boolean)array[ i ][ j ] ));
                  } else {
                    convs.add(maskFromFlags( altFlags ));
                  }
                }
                catch ( SkipException ignored ) { /* skip value */ }
            }
        }
        
        double[] cDoubles = new double[ convs.size() ];
        int i = 0;
        for ( Iterator iter = convs.iterator(); iter.hasNext(); i++ )
          cDoubles[ i ] = ((Number) iter.next()).doubleValue();

        return cDoubles;
    }
    

    private
    double[] cellsToDoubles( SpreadsheetSheet link,
                             CellRange range, boolean withBlanks )
      throws FunctionException
    {
      double[] result = new double[0];

      // cursor options derived from the cell conversion flags
      int cursorOptions =
        ( (altFlags & 1 << 4) == 0 ? 4 : 0 ) | 8;
      if ( (altFlags & 1 << 8) == 0 && withBlanks )
        cursorOptions |= 0x10;
      if ( (altFlags & 1 << 12) == 0 )
        cursorOptions |= 0x20;
      if ( (altFlags & 1 << 24) == 0 )
        cursorOptions |= 3;

      // The iterator covers the range's rows and columns on the given sheet, and each cell it
      // yields is converted below.
      CellRangeIterator iter =
        link.createIterator( (byte) cursorOptions,
                             range.firstRow, range.firstCol,
                             range.lastRow, range.lastCol );
      List iConvs = new LinkedList();
      while ( iter.advance() )
      {
        CellValue value = iter.cursor.currentCell();

        try
        {
          // Cells for which isBlank or isError is true take the empty-value bits, so only cells
          // failing both can reach the isErrorValue branch further down.
          if ( value.isBlank() || value.isError())
            iConvs.add( maskFromFlags( altFlags ) );
          else if ( value.isNumber() )
            iConvs.add( convertNumber( altFlags, new Double( value.getNumber() ) ) );
          else if ( value.isString() )
          {
              String valueString = value.getString( wb );
              // With number bit 5 set, cell text is first tried as a number or date. On failure,
              // and likewise without bit 5, a multi-sheet read drops the cell, while a
              // single-sheet read converts the formatted text as area text.
              if ( (altFlags & 1 << 5 ) != 0 ) {
                try {
                    double realValue = parseStringValue( valueString );
                    iConvs.add( convertNumber( altFlags, new Double(realValue)) );
                } catch ( Exception e1 ) {
                    if ( !withBlanks ) continue;
                    String expVal = value.getFormattedText( wb, true );
                    iConvs.add( convertString( altFlags, expVal, true ));
                }
              } else {
                if ( !withBlanks ) continue;

                String expValue = value.getFormattedText( wb, true );

                Double conv = convertString( altFlags, expValue, true );
                iConvs.add( conv );
              }
          }
          else if ( value.isBoolean() )
            iConvs.add( convertBoolean( altFlags, value.getBoolean() ?
                Boolean.TRUE : Boolean.FALSE ));
          else if ( value.isErrorValue() )
            iConvs.add( convertFormula( altFlags, ErrorValue.fromCode( value.getErrorCode() ) ) );
          else
              TFLog.debug(TFLog.Category.CALC, "Unsupported Cell Type.");
            
        }
        catch ( SkipException ignored ) {}
      }

      double[] cDoubles = new double[ iConvs.size() ];
      int i = 0;
      for ( Iterator iter3 = iConvs.iterator(); iter3.hasNext(); i++ )
        cDoubles[ i ] = ((Number) iter3.next()).doubleValue();

      return concat( result, cDoubles );
    }

    /**
     * Uses the same number-then-date parse as convertString, but a failure in the date step
     * propagates to the caller instead of becoming an error or 1/0.
     */
    private double parseStringValue(String str) {
      double ret;
      try {
          NumberParser parser = wb.scratchBuffer;

          parser.parseWithFormats( wb.styleSheet, str.toCharArray() );

          ret = parser.value;
          short format = parser.formatId;

          final boolean isPercentFormat =
            format == 9 || format == 10;

          if ( isPercentFormat ) {
            ret *= 0.01;
          }
      } catch ( Exception e ) {
          ret =
          wb.defaultCell.parseDate
              ( str, wb.getSettings().getFormatSymbols() );
      }
      return ret;
    }


    @Override
    protected
    final
    void applyDefaults()
    {
      // Strict text handling is switched off after the superclass defaults, so unparseable text
      // yields 1 or 0 from resultFlagF until setStrictMode(true) is called.
      super.applyDefaults();

      this.recalcD = false;
      this.recalcE = false;
    }

    @Override
    public
    final
    double evaluateValue( Object arg )
    {
      // Converts one value with altFlags. A SkipException or FunctionException leaves unwrapped
      // through rethrowUnchecked, although this method declares neither.
      try
      {
        return convertObject( arg );
      }
      catch ( Exception e )
      {
        throw rethrowUnchecked( e );
      }
    }

    @Override
    public
    final
    double evaluateValueLenient( Object arg, boolean bool) {
      try
      {
        // With bool set, altFlags apply; otherwise the argument-level flags are used.
        if (bool) {
            return convertObject(arg);
        }

        double result;
        // A null or unrecognised argument goes to the empty-value bits of flags.
        result = arg instanceof Number ? convertNumber( flags, (Number) arg ) :
                 arg instanceof String ? convertString( flags, (String) arg, false ) :
                 arg instanceof ReferenceToken ? convertFormula( flags, (ReferenceToken) arg ) :
                 arg instanceof Boolean ? convertBoolean (flags, (Boolean)arg) :
                 maskFromFlags( flags );

        return result;
      }
      catch ( Exception e )
      {
        throw rethrowUnchecked( e );
      }
    }

    /** References may span several sheets (3-D) and regions several areas. */
    public final boolean allowsMultiSheet()
    {
      // Reports rangesAllowed, the same switch that requireArea checks.
      return rangesAllowed;
    }

    /**
     * Sets for this call how one kind of value (0 text, 1 number, 2 logical, 3 error, 4 range,
     * 5 array, 6 blank, 7 missing) is handled (1 skip, 2 convert, 4 raise its error) in the
     * arguments and/or in the values read from cells.
     */
    private void setHandling( int kind, int mode, boolean inArguments, boolean inCells )
    {
      // Each kind owns four bits starting at kind * 4, and the group is cleared before mode is
      // written, so a new setting replaces the old one. For kind 3 with mode 4, shift is 12, mask
      // is ~0xF000 and 0x4000 (bit 14) is written.
      int shift = kind * 4;
      int mask = ~( 0xF << shift );
      if ( inArguments )
        flags = ( flags & mask ) | ( mode << shift );
      if ( inCells )
        altFlags = ( altFlags & mask ) | ( mode << shift );
    }

    /** Text in cells is left out (true) or converted. */
    public final void setIgnoreText( boolean ignore )
    {
      // Only altFlags changes, so text passed directly as an argument keeps its current handling.
      setHandling( 0, ignore ? 1 : 2, false, true );
    }

    public final void setSkipText( boolean skip )
    {
      setIgnoreText( skip );
    }

    /** Logical values in cells are left out (true) or counted as 1 and 0. */
    public final void setSkipBool( boolean skip )
    {
      // Cells only; mode 2 sets bit 9, which maps TRUE to 1 and FALSE to 0.
      setHandling( 2, skip ? 1 : 2, false, true );
    }

    public final void setSkipLogical( boolean skip )
    {
      setSkipBool( skip );
    }

    /** Errors are left out (true) or raised. */
    public final void setSkipErrors( boolean skip )
    {
      // Applies to both flag words. Mode 4 sets bit 14, so each error token raises its own code
      // rather than a fixed error.
      setHandling( 3, skip ? 1 : 4, true, true );
    }

    /** Blank cells are left out (true) or counted as 0. */
    public final void setIgnoreBlanks( boolean ignore )
    {
      // Mode 2 sets bit 25, so a counted blank takes its 1 or 0 from resultFlagI.
      setHandling( 6, ignore ? 1 : 2, false, true );
    }

    public final void setSkipBlanks( boolean skip )
    {
      setIgnoreBlanks( skip );
    }

    public final void setSkipEmpty( boolean skip )
    {
      setIgnoreBlanks( skip );
    }

    /** Text and logical values in referenced cells count (text as 0, TRUE as 1) or are left out. */
    public final void setIncludeReferences( boolean include )
    {
      // Mode 2 for text sets bit 1, so cell text is parsed, and only text that is neither a number
      // nor a date falls to recalcE or resultFlagF.
      setHandling( 0, include ? 2 : 1, false, true );
      setHandling( 2, include ? 2 : 1, false, true );
    }

    /** Array arguments are taken (true) or left out. */
    public final void setIncludeArrays( boolean include )
    {
      // Arguments only; mode 2 sets bit 21, so evaluate converts each element through
      // arrayToDoubles.
      setHandling( 5, include ? 2 : 1, true, false );
    }

    /** Text and logical values count wherever they come from (true). */
    public final void setIncludeAll( boolean include )
    {
      // Unlike setIncludeReferences, this also rewrites the argument-level flags, so text and
      // logical values passed directly are converted too.
      setHandling( 0, include ? 2 : 1, true, true );
      setHandling( 2, include ? 2 : 1, true, true );
    }

    /** Anything but a number (text, logical value, blank) is an error (true). */
    public final void setRequireNumbers( boolean require )
    {
      // Passing false leaves both flag words untouched and does not undo an earlier true.
      if ( require )
      {
        setHandling( 0, 4, true, true );
        setHandling( 2, 4, true, true );
        setHandling( 6, 4, true, true );
      }
    }

    /** Text that is not a number is an error (true) rather than 0. */
    public final void setStrictMode( boolean strict )
    {
      // recalcD governs direct arguments and recalcE governs text read from areas.
      this.recalcD = strict;
      this.recalcE = strict;
    }

    // lets conversion errors pass through methods whose signatures do not declare them
    @SuppressWarnings( "unchecked" )
    private
    static
    <T extends Throwable> RuntimeException rethrowUnchecked( Throwable thrown )
      throws T
    {
      // The unchecked cast is erased at run time, so the original exception is thrown unwrapped.
      // The return type only lets callers write throw rethrowUnchecked(e).
      throw (T) thrown;
    }

}
