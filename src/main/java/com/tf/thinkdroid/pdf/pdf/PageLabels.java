/*
 * Builds one display label per page from the catalog's page-label number tree, and falls back to
 * "1".."N" when anything is wrong. The constructor sets up the letter and Roman numeral tables,
 * then reads the tree entries in ascending key order. Each entry gets the run of pages from its
 * start (page 0 for the first run) up to the next key or the page count. For each run, addLabels
 * joins the /P prefix with a number counted from /St in the style named by /S. A SyntaxException,
 * or a label count that differs from the page count, discards the partial labels and logs the
 * message.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Iterator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.Vector;

public final class PageLabels
    {
    /**
     * These limits drive initLetters, toAlphabetic and toRoman: 26 letters from 'A', numbering
     * from 1, and Roman output up to 39999.
     */
    final int ALPHABET_SIZE       = 'Z' - 'A' + 1;
    final int FIRST_LETTER_CODE   = 'A';
    final int FIRST_PAGE_LABEL    = 1;
    final int MAX_ROMAN_VALUE     = 39999;
    
    /**
     * Indexed by the checks below; index 1 covers every structural problem in the number tree.
     */
    public final String[] ERROR_MESSAGES =  {
											"[PL0] There is no PageLabels Dictionary",
											"[PL1] PageLabels size is not equal to num of pages",
											"[PL2] The value associated \"/St\" key is not integer",
											"[PL3] The value associated \"/S\" key is invalid" };


    private PDFDict               catalog = null;
    private NumberTree            numberTree = null;
    private TreeMap<Integer,Object>     numberEntries = null;

    Vector<String>           letters = null;
    TreeMap<Integer, String> romanNumerals = null;
    
    /**
     * Descending view of romanNumerals, so toRoman tries the largest value first.
     */
    NavigableMap<Integer, String> romanDescending = null;

    private Vector<String>        labels = null;
    private int                   pageCount;
    
    /*
     * Construct PageLabels from given document catalog
     */
    public PageLabels( DocumentCatalog documentCatalog )
        {
        // Both are read before any parsing, so pageCount fixes how many labels must come out.
        catalog   = documentCatalog.pageLabels;
        pageCount = documentCatalog.pageList.size();
        
        initLetters();
            
        romanNumerals = new TreeMap<Integer, String>();
        
        romanNumerals.put( 1, "I" );
        romanNumerals.put( 4, "IV" );
        romanNumerals.put( 5, "V" );
        romanNumerals.put( 9, "IX" );
        romanNumerals.put( 10, "X" );
        romanNumerals.put( 40,"XL" );
        romanNumerals.put( 50, "L" );
        romanNumerals.put( 90, "XC" );
        romanNumerals.put( 100, "C" );
        romanNumerals.put( 400, "CD" );
        romanNumerals.put( 500, "D" );
        romanNumerals.put( 900, "CM" );
        romanNumerals.put( 1000, "M" );
        romanNumerals.put( 4000, "MF" );
        romanNumerals.put( 5000, "F" );
        romanNumerals.put( 9000, "ME" );
        romanNumerals.put( 10000, "E" );

        romanDescending = romanNumerals.descendingMap();
        
        // Capacity only; labels starts empty and readNumberTree appends in page order.
        labels = new Vector<String>( pageCount );
        
        try
            {
            if(catalog == null)
                throw new SyntaxException(ERROR_MESSAGES[0]);
            
            numberTree = new NumberTree(catalog);
            numberEntries = numberTree.entries;
            
            readNumberTree();
            
            if(pageCount != labels.size())
                throw new SyntaxException(ERROR_MESSAGES[1]);

            }

        catch(SyntaxException e)
            {
            // Clears labels added before the failure so the defaults start at index 0.
            labels.clear();
            fillDefaultLabels();
            PdfLog.log(-1, e.getMessage());
            }
        }
    
    
    /*
     * Fill labels with default values from 1 to N
     */
    private void fillDefaultLabels()
        {
        for(int i = 0; i < pageCount; i++)
            labels.add(Integer.toString(i + 1));
        }
    
    

    /*
     * Read number tree and fill vector of labels
     */
    private void readNumberTree() throws SyntaxException
        {
        // The entries come from a TreeMap, so keys arrive in ascending order. A first pass rejects
        // a key that is null, negative or above pageCount, or a value that is not a dictionary,
        // and collects the keys with pageCount appended as end marker. The second pass hands each
        // entry the pages from the current start up to the next key. Example with 10 pages and
        // keys 0 and 4: keys becomes [0,4,10], so the first entry labels pages 0..3 and the second
        // pages 4..9.
        int firstPageNumber = 0;
        int lastPageNumber = 0;
        
        int size = numberEntries.size();
        
        // An empty tree yields no labels and is treated like a count mismatch.
        if(size == 0)
            throw new SyntaxException(ERROR_MESSAGES[1]);
        
        Vector<Integer> keys = new Vector<Integer>( size + 1 );
        
        Iterator<Map.Entry<Integer, Object>> iterator = numberEntries.entrySet().iterator();
        
        while (iterator.hasNext())
            {
            Map.Entry<Integer, Object> entry = iterator.next();
            Integer key = entry.getKey();
            if(key == null || key.intValue() < 0 || key.intValue() > pageCount)
                throw new SyntaxException(ERROR_MESSAGES[1]);
            if(!(entry.getValue() instanceof PDFDict))
                throw new SyntaxException(ERROR_MESSAGES[1]);
            keys.add( key );
            }

        keys.add( pageCount );
        int index = 1;
        
        // The first run always starts at page 0, whatever the first key is.
        firstPageNumber = 0;
        lastPageNumber  = keys.get( 1 );
        
        iterator = numberEntries.entrySet().iterator();

          while (iterator.hasNext())
              {
              Map.Entry<Integer, Object> entry = iterator.next();
              
              PDFDict value = (PDFDict) entry.getValue();
              
              addLabels( value, firstPageNumber, lastPageNumber );
              
              index++;
              
              // index-1 counts the entries handled; the window moves to the next pair of keys only
              // while entries remain, which keeps keys.get from reading past the end marker.
              if(size > index - 1)
              {
              firstPageNumber = lastPageNumber;
              lastPageNumber = keys.get( index );
              }
              
              }
        }
    
    

    /*
     * Read /St and /P attribute, and add number of labels to Vector
     */
    private void addLabels( PDFDict entry, int firstPage, int lastPage ) throws SyntaxException
        {
        String labelPrefix = "";

        // The start number is /St if present, else 1; a non-integer number is truncated by
        // intValue, and any other type aborts the whole parse.
        Object obj = entry.resolve( "/St" );
        
        if(obj != null && !(obj instanceof Number))
            throw new SyntaxException(ERROR_MESSAGES[2]);
        

        int labelNumber = obj == null ? FIRST_PAGE_LABEL : ((Number)obj).intValue();
        
        
        obj = entry.resolve( "/P" );

        if(obj instanceof PdfString)
            labelPrefix = ((PdfString)obj).value;
        

        String labelText = "";
        String number = "";
                
        // Covers pages firstPage to lastPage-1; a run whose ends are equal adds nothing. The style
        // entry is resolved again for every page.
        for(int i = firstPage; i < lastPage; i++ )
            {
            labelText = "" + labelPrefix;
            obj = entry.resolve("/S");
            
            
            // With /S missing or not a name, the label is the prefix alone; unknown style names
            // fall back to decimal. Example: /S /r, /P (A-), /St 4 gives "A-iv", "A-v" and so on.
            if(obj instanceof String)
                {
                String type = (String)obj;
                if( type.equals("/D") )
                    {
                    number = Integer.toString( labelNumber );
                    labelText += number;
                    }
                else if( type.equals("/r") )
                    {
                    number = toRoman( labelNumber ).toLowerCase();
                    
                    labelText += number;
                    }
                else if( type.equals("/R") )
                {
                number = toRoman( labelNumber );
                
                labelText += number;
                }
                else if( type.equals("/a") )
                    {
                    number = toAlphabetic( labelNumber ).toLowerCase();
                    labelText += number;
                    }
                else if( type.equals("/A") )
                    {
                    number = toAlphabetic( labelNumber );
                    labelText += number;
                    }
                else
                    {
                    number = Integer.toString( labelNumber );
                    labelText += number;
                    }
                }
        
            // A label with neither prefix nor style is stored as a single space.
            if( labelText.equals("") )
                labelText = " ";
            
            // Vector.add(index, value) inserts and needs i to be no greater than the current size;
            // because runs are contiguous from page 0, i is the next free slot.
            labels.add( i, labelText );
            
            labelNumber++;
        }
    }


    /*
     * Convert Integer to alphabetic format
     */
    private String toAlphabetic( int value )
        {
        // Zero or less is returned as decimal text. Otherwise the value is written in base 26 with
        // digits 1..26 instead of 0..25: a remainder of 0 becomes 26 and borrows one from the
        // quotient. Examples: 26 gives "Z", 27 gives "AA" (digits 1,1), and 52 gives "AZ"
        // (remainder 0 becomes 26, quotient 2 becomes 1).
        if( value <=0 )
            return Integer.toString( value );
        
        String ret_value = "";
        int quont;
        int reminder;
        
        Vector<Integer> numbers = new Vector<Integer>( 10, 10 );
        
        while( value > ALPHABET_SIZE )
            {
            reminder = value % ALPHABET_SIZE;
            quont = value / ALPHABET_SIZE;
            
            if(reminder % ALPHABET_SIZE == 0) 
            {
            reminder = reminder + ALPHABET_SIZE;
            quont = quont - 1;
            }
            
            numbers.addElement( reminder );
            value = quont;
            }

        numbers.addElement( value );

        // Digits were collected lowest first, so they are read back in reverse.
        for( int i = numbers.size() - 1; i >= 0; i-- )
            {
            ret_value += letters.get( numbers.get(i) );
            }

        return ret_value;
        }


    /*
     * Convert Integer to roman format
     */
    private String toRoman( int value )
        {
        // Outside 1..39999 the decimal text is returned. Otherwise a greedy pass takes each table
        // value, largest first, as often as it fits: 1994 gives M, CM, XC, IV, i.e. "MCMXCIV".
        // Values from 4000 up use the table's extra multi-letter entries.
        String ret_val = "";
        
        if( value <=0 || value > MAX_ROMAN_VALUE )
            return Integer.toString( value );
        
        Iterator<Map.Entry<Integer, String>> i = romanDescending.entrySet().iterator();
        Map.Entry<Integer, String> entry;
        
        while( i.hasNext() )
            {
            entry = i.next();
            int intValue = entry.getKey();
            String romanNumeral = entry.getValue();
            while( value >= intValue )
             {
                ret_val += romanNumeral;
                value -= intValue;
             }
            }
        
        return ret_val;
        }
    
    

    /*
     * Create a vector of latin alphabet symbols 
     */
    private void initLetters()
    {
    // Slot 0 holds "0" so that letters.get(n) gives the nth letter, 1 for "A" through 26 for "Z",
    // matching the digit range toAlphabetic produces.
    letters = new Vector<String>( ALPHABET_SIZE + 1 );
    letters.add( "0" );
    for( int i = 0; i < ALPHABET_SIZE; i++ )
        letters.add( Character.toString((char)(FIRST_LETTER_CODE + i )) );
    }
    }
