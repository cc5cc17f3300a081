/*
 * Column widths are kept as ordered OutlineRange entries in the inherited ranges list, each
 * covering a run of columns that share one stored width, and a column with no range falls back to
 * defaultWidth. Every width getter doubles the stored value while the sheet shows formulas, and
 * the size setters halve an incoming width first, so stored values stay in the single-width scale.
 * setSizeInternal walks the ranges in column order, splitting, resizing or inserting them until
 * firstCol..lastCol is covered, and a width of zero hides those columns instead. Each size change
 * fires a "sizeChanged" event on the workbook's active sheet.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.ColumnSizes;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.spreadsheet.doc.format.FontDescriptor;

/**
 * Represents the widths associated with columns in a CVSheet.  Groups of columns
 * share a common width, stored in OutlineRanges which are searched for a given
 * column index.  Widths are doubled while the sheet shows formulas.
 */
public final class
	CVColumnSizes
		extends
			ColumnSizes
				{
	
	public static final OutlineRange DEFAULT_RANGE =
		new OutlineRange (-1, -1, (short)0, (short)-1);

	public CVColumnSizes(
			CVWorkbook workbook, CVSheet sheet, FontDescriptor fontDescriptor) {
		super(workbook, sheet, fontDescriptor);
	}

	/**
	 * Copy constructor used only by clone().
	 */
	private CVColumnSizes(CVColumnSizes source) {
		super(source);
	}
	
	@Override
	public short getDefaultWidth() {
		boolean noGridlines = ((CVSheet) getSheet()).isShowFormulas();
		int defaultWidth = super.getDefaultWidth();
		// For example, a default width of 8 reads as 16 while formulas are shown.
		return (short)(noGridlines ? defaultWidth * 2 : defaultWidth);
	}
  
	private short getPixelWidth(float zoomFactor, boolean noGridlines) {
		// The doubled pixel width is truncated to short.
		double pixelWidth = super.getPixelWidth(zoomFactor);
		return (short)(noGridlines ? pixelWidth*2 : pixelWidth);
	}
  
	@Override
	public short getPixelWidth(float zoomfactor) {
		boolean noGridlines = ((CVSheet) getSheet()).isShowFormulas();
		return getPixelWidth(zoomfactor, noGridlines);
	}
  
	/** Sets the default column width. */
	public void setWidth(double width) { setDefaultWidth((short) (width * unit + 0.5)); }

	@Override
	protected short getRangeWidth(OutlineRange r) {
		short rangeWidth = super.getRangeWidth(r);
		boolean noGridlines = ((CVSheet) getSheet()).isShowFormulas();
		return (short)(noGridlines ? ((int)rangeWidth * 2) : rangeWidth);
	}
	
	/** Returns the actual column width, in Units, which is associated with a column */
	public short getColumnWidth(int col) {
		short width;
		// This reads the stored value even for a hidden range, unlike getColumnPixelWidth, which
		// returns 0 for one.
		OutlineRange r = findRange(col);
		//	when no ranges contained, pick default width
		if (r == null) { width = defaultWidth; } else { width = r.getValue(); }
		boolean noGridlines = ((CVSheet) getSheet()).isShowFormulas();
		return (short)(noGridlines ? ((int) width * 2) : width);
	}

  public int sumColumnWidths(int firstColumn, int lastColumn) {
		int answer = 0;
		// Both bounds are inclusive, and each column goes through getColumnWidth, so the
		// formula-view doubling applies per column; firstColumn > lastColumn gives 0.
		for (int colIndex = firstColumn; colIndex <= lastColumn; colIndex++) {
		  answer += getColumnWidth(colIndex);
		}
		return answer;
	}

	/**
	 * Returns the sum of the base column sizes from first to last.
	 * */
	public int sumColumnExtent(int firstColumn, int lastColumn) {
		int answer = 0;
		for (int colIndex = firstColumn; colIndex <= lastColumn; colIndex++) {
		  // Uses the inherited getSizeAt rather than getColumnWidth, so it does not go through
		  // this class's doubling.
		  answer += getSizeAt(colIndex);
		}
		return answer;
	}
	
	/** 
	 * Returns the actual pixel width, given a scale, which is associated with a column 
	 */
	@Override
	public short getColumnPixelWidth(int col, float scale) {
		OutlineRange r = findRange(col);
		boolean noGridlines = ((CVSheet) getSheet()).isShowFormulas();
		double width;
  		if (r == null) {
  			// A column with no range takes the default pixel width.
  			width = getPixelWidth(scale, noGridlines);
			} else {
				if (r.isHidden()) return (short)0;
				// Rounds by adding 0.5 before truncating, and doubling comes after that: value 10
				// at scale 1.25 gives 13.0, then 26 in formula view.
				width = r.getValue()*scale + 0.5;
				if(noGridlines) width *= 2;
			}
		return (short)width;
	}

	/** Returns the exact width of the column. */
	@Override
	public double getColumnWidthExact(int col, float scale) {
		boolean noGridlines = ((CVSheet) getSheet()).isShowFormulas();
		OutlineRange r = findRange(col);
		double width;
		if (r == null) {
			// Same choices as getColumnPixelWidth but without rounding, so fractional widths are
			// kept.
			width = defaultWidth * scale;
			if(noGridlines) width *= 2;
		} else {
			if (r.isHidden()) return 0;
			width = r.getValue() * scale;
			if(noGridlines) width *= 2;
		}
		return width;
	}
  
	public OutlineRange getRange(int index) {
		// An index at or past the end of the list yields null.
		if (index < ranges.size() ) { return ranges.get(index); }
		return null;
	}

	private static void setRangeFlags(OutlineRange r, boolean outlined, boolean collapsed) {
		// Called with (true, true) from the hide path of setSizeInternal.
		r.setHidden(outlined);
		r.setCollapsed(true, collapsed);
		r.setHidden2(false);
	}
  
	/**
	 * Returns a OutlineRange for the specified column, or a new range, if none exists.  Note
	 * that existing ranges may have to be split to implement the request.
	 */
	public OutlineRange getOrCreateRange(int col) {
		OutlineRange r = findRange(col);
		
		if (r == null) {
			r = new OutlineRange(col, col, defaultWidth, (short) 0);
			addRange(r);
		} else if (r.getCount() > 1) {
			//	split range in two parts if column is not at end of range
			if (r.getFirst() < col) { splitRangeAt(col); r = findRange(col); }
			// Splitting 5..7 at 6 shortens the same object to 5..5 in place, so r is already the
			// single-column range to return.
			if (r.getLast() > col) splitRangeAt(col + 1);
		}
		return r;
	}
  
  @Override
  public Object
  clone(
    ) {
  	return   new  CVColumnSizes(   this   );
  	}
  
  private void
  
  notifySizeChanged (
    ) {
    
    CVWorkbook workbook = (CVWorkbook)  getWorkbook();
    
    workbook  .  fireSheetEvent (
      workbook  .  getActiveSheet2 (
        ),
      "sizeChanged",
      null,
      null
      );
    }

  private void
  
  splitRangeAt (
  	int  at
  	){
    int 			rangeIndex = -1;
    // No split happens when the lookup index is -1.
    if(getLookupIndex() != -1){
    	int baseIndex = getBaseIndex();
    	// Scans forward if at lies in the lower half of the list relative to the base index,
    	// otherwise backward; the first range overlapping at wins, and none found means no split.
    	if(at < baseIndex + (ranges.size()/2)){
		    for(int j = 0; j < ranges.size (); ++ j) {
		      if(ranges.get (j).overlaps (at, at)) {
		        rangeIndex = j;
		        break;
		        }
		      }
	    } else {
	    	for(int j = ranges.size() - 1; j >= 0; -- j) {
	    		if(ranges.get (j).overlaps (at, at)) {
			        rangeIndex = j;
			        break;
			    }
	    	}	    		
	    }
    }
  	if(rangeIndex >= 0){
  		splitRange (rangeIndex, at);
  	}  									
  }
  
  public void
  
  splitRange (
    
    int  rangeIndex ,
    int  lastColumn
    ) {
    
    // Out-of-range indexes are ignored.
    if  (  rangeIndex  >=  ranges  .  size (  )  )  {
      return;
      }
    
    var  existing  =  
      
      ranges  .  get (
        rangeIndex
        );
    
    // The clone keeps the width and flags of the original, so both halves look the same after the
    // split.
    var  following  =  
      
      (  (  OutlineRange  )  (  existing  .  clone (  )  )  );
    
    // lastColumn becomes the first column of the new tail: splitting 3..7 at 5 gives 3..4 and
    // 5..7.
    following.setFirst (lastColumn);      
    existing  .  setLast (  lastColumn  -  1  );
    
    // Inserting right after the original keeps the list sorted by column.
    ranges  .  add (  rangeIndex  +  1  ,  following  );
    
    }
  
  private static void
  
  applySize (
    OutlineRange  r ,
    short      newWidth,
    boolean autoWidth
    ) {
    // Resizing also clears the collapsed and hidden flags, so a resized column becomes visible
    // again.
    r.setCollapsed(true, false);
    r.setHidden2(false);
    r.setValue(newWidth);
    r.setHidden(false);
  }


    
	public void setSize (int firstCol, int lastCol, short width) {
		boolean noGridlines = ((CVSheet) getSheet()).isShowFormulas();
		setSizeInternal(firstCol, lastCol, width, noGridlines);
	}
	
	private void setSizeInternal(int firstCol, int lastCol, short width, boolean noGridlines) {
    int i;
    if(width != 0) {
			int start = firstCol;
      // Halved with integer division, so 21 is stored as 10 and reads back as 20 in formula view.
      if(noGridlines) width /= 2;
      
      for (i = 0; i < ranges.size (); i++) {
        OutlineRange range = ranges.get(i);
        // A range starting at start is resized whole if it ends at lastCol, split at lastCol + 1
        // if it runs past it, or resized and skipped past if it ends earlier.
        if(range.getFirst () == start) {
          if(range.getLast () == lastCol) {
            applySize (range, width, false);
            break;
          } else if(range.getLast () > lastCol) {
          	// Only the head part, still referenced by range, gets the new width; the tail keeps
          	// the old one.
          	splitRange (i, lastCol + 1);
          	applySize (range, width, false);
          	break;
          } else { // range.getLast() < lastCol
          	applySize (range, width, false);
        	  start = range.getLast() + 1;
          }
        } else if(range.getFirst () > start) { // 새로운 range
        	// The gap between start and this range's first column gets a new range with the new
        	// width, and start moves to that range.
        	if(range.getFirst () == lastCol) {
            OutlineRange firstRange = new OutlineRange (
                start, range.getFirst () - 1, defaultWidth, (short) 0);
            start = range.getFirst ();
  		      applySize (firstRange, width, false);
            addRange(firstRange);
          } else if (range.getFirst () <= lastCol) {
            OutlineRange firstRange = new OutlineRange (
                start, range.getFirst () - 1, defaultWidth, (short) 0);
            start = range.getFirst ();
  		      applySize (firstRange, width, false);
            addRange(firstRange);
          } else { // range.getFirst() > lastCol
            // This range lies wholly after the requested columns, so the walk stops.
            break;
          }          
        } else { // range.getFirst() < start
        	// A range that begins before start and reaches it is split at start, so a piece
        	// beginning exactly at start follows it.
        	if(range.getLast () == start) {
        		splitRange(i, start);
          } else if(range.getLast () > start) {
            splitRange(i, start);
          }
        }
      }
      
      // Columns still uncovered when the walk stops (end of list, or next range past lastCol) get
      // one new range from start to lastCol.
      if (i >= ranges.size() || ranges.get(i).getFirst() > lastCol) { // add a range
        OutlineRange newRange = new OutlineRange(
            start, lastCol, defaultWidth, (short) 0);
        newRange.setHidden(false);
  
  	    applySize (newRange, width, false);
  	    addRange(newRange);
      }
    } else if (firstCol <= lastCol) { // width == 0: hide ranges
      for (i = 0; i < ranges.size (); i++) {
        OutlineRange range = ranges.get (i);
        if(range.getFirst () == firstCol) {
        	if(range.getLast () == lastCol) {
            setRangeFlags (range, true, true);
        	  break;
          } else if(range.getLast () > lastCol) {
          	splitRange (i, lastCol + 1);
            setRangeFlags (range, true, true);
        	  break;
          } else { // range.getLast() < lastCol
            setRangeFlags (range, true, true);
          	firstCol = range.getLast() + 1;
          }
        } else if(range.getFirst () > firstCol) { // 새로운 range
          if(range.getFirst () == lastCol) {
            OutlineRange firstRange = new OutlineRange(
                firstCol, range.getFirst () - 1, defaultWidth, (short) 0);
            firstCol = range.getFirst ();
            
            setRangeFlags (firstRange, true, true);
            addRange(firstRange);
          } else if(range.getFirst () <= lastCol) {
            OutlineRange firstRange = new OutlineRange(
                firstCol, range.getFirst () - 1, defaultWidth, (short) 0);
            firstCol = range.getFirst ();
            
            setRangeFlags (firstRange, true, true);
            addRange(firstRange);
          } else { // range.getFirst() > lastCol
            break;
          }          
        } else { // range.getFirst() < firstCol
        	if(range.getLast () == firstCol) {
        		splitRange(i, firstCol);
          } else if(range.getLast () > firstCol) {
            splitRange(i, firstCol);
          }
        }
      }
      if (i >= ranges.size() || ranges.get(i).getFirst() > lastCol) { // hide ranges
        OutlineRange newRange = new OutlineRange(
            firstCol, lastCol, defaultWidth, (short) 0);
  
            setRangeFlags (newRange, true, true);
            addRange(newRange);
      }
      // On the hide path the event fires here and again below.
      notifySizeChanged();
    }
    // Reached for either path, including a zero width with firstCol > lastCol, where nothing else
    // changed.
    notifySizeChanged();

	}

	public void setSizes(CellSelection selection, short width) {
		// The formula-view flag is read once, and each selected range is sized over its full
		// column span.
		boolean noGridlines = ((CVSheet) getSheet()).isShowFormulas();
		for (int i = 0; i < selection.getRangeCount(); i++) {
			setSizeInternal(selection.getRange(i).firstCol, selection.getRange(i).lastCol, width, noGridlines);
		}
	}

	/** Returns the PointsPerUnit value, which is useful in rendering the column widths. */
	public double getPointsPerUnit() { return (double)defaultWidth / (double)unit; }
}
