/*
 * Ordered list of CellRange entries. Entries that are ReferenceTokens count as special and are
 * tallied in specialCount; the rest are called visible. The methods here keep specialCount in step
 * with additions and replacements, so countVisible equals the size minus the ReferenceTokens.
 * Visible-only views such as getVisible, toVisibleArray, containsAt and contains skip those
 * tokens. Copying goes through toCopyArray, which copy, clone and copyTo share.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.ReferenceToken;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TokenList implements Cloneable{
    protected List<CellRange> tokens;

    /**
     * Number of ReferenceToken entries in tokens; countVisible subtracts it from the size.
     */
    private short specialCount;

    public Object clone(){
		return copy();
	}
	public TokenList(){
        reset();
    }

	public TokenList(CellRange[] tokens){
        setAll(tokens);
    }

    /**
     * The LinkedList is created on first use and cleared on later calls, so the same list object
     * is reused and specialCount restarts at zero.
     */
    protected final void reset(){
        if (tokens == null){
            tokens = new LinkedList<CellRange>();
        }
        else {
            tokens.clear();
        }
        this.specialCount = 0;
    }

    public void addCell(int row, int col){
        // The list is cleared first, so afterwards it holds only this single-cell range; addRange
        // with four ints does the same for a rectangle.
        reset();
        tokens.add(new CellRange(row, col, row, col));
    }

    public void addRange(int sr, int sc, int er, int ec){
        reset();
        tokens.add(new CellRange(sr, sc, er, ec));
    }
    public void addRangeFlags(boolean srRes, int srR, boolean scRes, int scC,
            boolean erRes, int erR, boolean ecRes, int ecC){
		tokens.add(new CellRange(srRes, srR, scRes, scC, erRes, erR, ecRes, ecC));
    }

	public final int countVisible(){ return tokens.size() - specialCount; }
    public final int size(){ return tokens.size(); };

	/**
	 *@param pos	position of CellRange in the set of non-special token
	 */
	public final CellRange getVisible(int pos){
        // With no special entries, visible and raw positions coincide, so the list is indexed
        // directly.
        if (specialCount == 0){
        	return get(pos);
        }
        // Only non-ReferenceToken entries are counted. For [A, ref, B], pos 1 returns B. If pos
        // lies past the visible entries, the raw entry at pos is returned.
        int count = 0;
        for (CellRange ct: tokens){
			if (ct instanceof ReferenceToken) continue;
			if (count == pos){
				return ct;
			}
			count++;
        }
        return tokens.get(pos);
    }
    public final CellRange get(int pos) {
        return tokens.get(pos);
    }

	public final void setRangeAt(int pos, boolean srRes, int sr, boolean scRes, int sc,
											boolean erRes, int er, boolean ecRes, int ec){
        // Past the end, the range is appended instead. A ReferenceToken at pos is replaced by a
        // new CellRange, which lowers specialCount; a plain range at pos is updated in place.
        if (pos < tokens.size()) {
            if (tokens.get(pos) instanceof ReferenceToken) {
                specialCount--;
                tokens.set(pos, new CellRange(false, sr, false, sc, false, er, false, ec));
            } else {
            	tokens.get(pos).setRange(false, sr, false, sc, false, er, false, ec);
            }
        }
        else {
            addRangeFlags(false, sr, false, sc, false, er, false, ec);
        }
    }

	public final void setAt(int pos, CellRange ct){
        // specialCount drops for the replaced entry and rises for the new one, so swapping one
        // reference for another leaves it unchanged. A copy of ct is stored here, while appending
        // past the end stores ct itself through add.
        if (pos < tokens.size()){
            if (tokens.get(pos) instanceof ReferenceToken){
                specialCount--;
            }
            if (ct instanceof ReferenceToken){
            	specialCount++;
            }
            tokens.set(pos, ct.copy());
        }
        else {
        	add(ct);
        }
    }

	/**
	 * @return		list CellRange to except those are not interested.
	 */
	public final CellRange[] toVisibleArray(){
		// Without special entries, the array holds the list's own objects in order, not copies.
		if (specialCount == 0){
			CellRange[] ret = new CellRange[tokens.size()];
			Iterator<CellRange> it = tokens.iterator();
			int n = 0;
			while (it.hasNext()){
				ret[n++] = it.next();
			}
			return ret;
	    }
		List<CellRange> list = new LinkedList<CellRange>();
		for (CellRange ct : tokens){
			if (ct instanceof ReferenceToken) continue;
			list.add(ct);
		}
		CellRange[] ret = new CellRange[list.size()];
		list.toArray(ret);
		return ret;
    }
	/**
	 * @return	internal copies of the array
	 */
	private CellRange[] toCopyArray(){
		if (specialCount > 0){
			return toArray();
		}
		List<CellRange> list = new LinkedList<CellRange>();
		for (CellRange ct : tokens){
			if (ct instanceof ReferenceToken) continue;
			list.add(ct.copy());
		}
		CellRange[] ret = new CellRange[list.size()];
		list.toArray(ret);
		return ret;
    }

	/**
	 * @return		internal copies of the list
	 */
	public final CellRange[] toArray(){
        // Each slot receives the copy() result of its entry, and reference tokens are included.
        CellRange[] ret = new CellRange[tokens.size()];
        int n = 0;
        for (CellRange ct : tokens){
        	ret[n++] = ct.copy();
        }
        return ret;
    }
	public final void setAll(CellRange[] ct){
		// The given objects themselves are stored after clearing. A null array throws
		// NullPointerException at ct.length.
		reset();
    	for (int i = 0; i < ct.length; i++){
    		if (ct[i] instanceof ReferenceToken){
    			specialCount++;
        	}
        	tokens.add(ct[i]);
    	}
    }

	public final boolean containsAt(int r, int c){

		for (CellRange ct : tokens){
			if (ct instanceof ReferenceToken) continue;
			if (ct.contains(r, c)){
				return true;
			}
		}
		return false;
    }

	public final boolean contains(CellRange r){
		for (CellRange ct : tokens){
			if (ct instanceof ReferenceToken) continue;
			if (ct.containsRange(r)) {
				return true;
			}
		}
    	return false;
    }

	public final CellRange mergeAll(){
		// The result starts as a copy of the first visible entry and is then extended over every
		// entry. On an empty list, getVisible(0) reaches tokens.get(0), which throws
		// IndexOutOfBoundsException.
		CellRange ret = getVisible(0).copy();
		for (CellRange ct : tokens) {
			ret.extendTo(ct);
		}
		return ret;
    }

	public final void addAll(CVRegion ct){
	    // While the list has no special entries, incoming ReferenceTokens are added and counted in
	    // specialCount; once the list already has special entries, incoming ReferenceTokens are dropped.
	    if (specialCount == 0){
	    	for (int i = 0; i < ct.size(); i++){
	    		add(ct.get(i));
	    	}
	    	return;
	    }
	    for (int i = 0; i < ct.size(); i++){
	    	if (ct.get(i) instanceof ReferenceToken) continue;
	        tokens.add(ct.get(i));
	    }
    }

	public final void addIfNotReference(CellRange t){
		if (t instanceof ReferenceToken){
			return;
		}
		tokens.add(t);
	}

	public final void copyTo(CVRegion region) {
	    region.setAll(this.toCopyArray());
	}

	public TokenList copy(){
		return new TokenList(toCopyArray());
	}

	public boolean equals(Object o){
		if (o instanceof TokenList){
			TokenList ct = (TokenList)o;
    		// Lists match only when the visible counts and the special counts are both equal;
    		// entries are then compared in order against the other list's entries.
    		if (ct.countVisible() == countVisible()){
    			if (ct.specialCount != specialCount){
    				return false;
    			}
    			int i = 0;
    			for (CellRange ref : tokens){
    				// Entries must agree, position by position, on being a ReferenceToken before
    				// their own equals is consulted.
    				boolean isRef = ref instanceof ReferenceToken;
    				Object ctRef = ct.get(i);
    				if ((ctRef instanceof ReferenceToken) != isRef){
    					return false;
    				}
    				if (!ref.equals(ct.get(i))){
    					 return false;
    				}
					i++;
    			}
    			return true;
    		}
    		else return false;
    	}
    	return false;
    }

	public final void addRange(CellRange range){
		add(range);
	}

	public final void add(CellRange t){
        // Counts an incoming ReferenceToken before appending; addRange, setAt past the end and
        // addAll on a list without special entries all append through here.
        if (t instanceof ReferenceToken){
        	specialCount++;
        }
        tokens.add(t);
    }

	public final Iterator<CellRange> iterator(){
		return tokens.iterator();
	}
	public final void setFlagAll(boolean res){
	    for ( CellRange ct : tokens ){
	        ct.setAbsolute(false);
	    }
	}
	/**
	 * True when every entry is a single cell; an empty list also gives true.
	 */
	public boolean isAllPlain(){
	    for ( CellRange ct : tokens ){
	        if ( !ct.isSingleCell() ){
	            return false;
	        }
	    }
	    return true;
	}
	public final boolean isAllBasic(){
	    // True only when no entry has a relative first or last row or column; an empty list also
	    // gives true.
	    boolean res = true;
	    for ( CellRange ct : tokens ){
	        res = !ct.isFirstRowRel() && !ct.isLastRowRel() &&
	        		!ct.isFirstColRel() && !ct.isLastColRel();
	        if ( !res )    return false;
	    }
	    return res;
	}
}
