/*
 * Reads a locale's number, formula and currency symbols into public fields once, at construction.
 * Each section is taken from the locale's own elements, and the general elements map is used when
 * the locale lacks that section.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.format.locale.LocaleElements;
import com.tf.spreadsheet.doc.format.locale.LocaleElementsFactory;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Keeps separator symbols of a given locale
 */
public class LocaleSymbols {
	
	private static final Hashtable cache = new Hashtable(3);
	
	public char groupingSeparator, decimalSeparator, argumentSeparator, arrayColumnSeparator, unionSeparator, arrayRowSeparator, currencyDecimalSeparator;
	public String currencySymbol;
	public boolean currencyPrecedes;
	
	public LocaleSymbols() {
	  loadSymbols(LocaleProvider.getLocale());
	}
  
  public LocaleSymbols(Locale locale) {
    loadSymbols(locale);
  }
  
  private void loadSymbols(Locale locale) {
    String[] sections = { "NumberElements", "FormulaElements", "CurrencyElements" };
    
    String[][] values;
    // The section arrays are gathered under a class-wide lock; the fields are filled after it is
    // released.
    synchronized(LocaleSymbols.class) {
      values = new String[sections.length][];
      LocaleElements elements = LocaleElementsFactory.forLocale(locale);
      
		    for (int i = 0; i < values.length; i++) {
		      values[i] = elements.elements.get(sections[i]);
		      if (values[i] == null){
		        values[i] = LocaleElementsFactory.getElementsMap().get(sections[i]);
		      }
		    }
		}
		
		String[] numberElements = values[0];
		String[] formulaElements = values[1];
		String[] currencyElements = values[2];
		
		// Only the first character of each element is kept; formula element 2 is the array row
		// separator and element 3 the union separator, the reverse of their field order.
		decimalSeparator = numberElements[0].charAt(0);
		groupingSeparator = numberElements[1].charAt(0);
		argumentSeparator = formulaElements[0].charAt(0);
		arrayColumnSeparator = formulaElements[1].charAt(0);
		unionSeparator = formulaElements[3].charAt(0);
		arrayRowSeparator = formulaElements[2].charAt(0);
		currencySymbol = currencyElements[0];
		currencyDecimalSeparator = currencyElements[1].charAt(0);
		// currencyPrecedes is true only for the exact string t; anything else, including T, gives
		// false.
		currencyPrecedes = currencyElements[2].equals("t");
	}
	
}
