/*
 * Holds the built-in number-format entries for the current locale as an indexed table, and keeps a
 * format category for each slot beside it. The constructor loads the locale's format strings,
 * compiles each one through the FormatEngine, and passes them with default flags to initPadded.
 * initialize, setAt, put and allocate each refresh codeIndexes through mapIndex, and grow enlarges
 * codeIndexes along with the other arrays, so getIndex answers without recompiling. lookup finds a
 * format by its string, or compiles and stores a new one in a reusable empty slot or at the end.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.base.TFLog;
import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.util.IndexedObjectTable;

import java.util.Locale;

public final class BuiltinFormatTable extends IndexedObjectTable {

  /**
   * 61 flag values, each 1, passed with the loaded entries to initPadded in the constructor.
   */
  static final int defaultValues[] = new int[] {
          1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
          1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
          1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
          1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
          1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
          1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
          1 };

  
  private StringBuffer buffer;
  /**
   * Compiles format strings into NamedData content and gives the category stored in codeIndexes,
   * so it must be set before any entry is mapped.
   */
  private FormatEngine converter;
  
  /**
   * Parallel to items: slot i holds the category of items[i], or -1 where that slot is null.
   */
  private int[] codeIndexes;
  
  @Override
  public final void initialize(Object names[], int parts[], int initialCapacity) {
    super.initialize(names, parts, initialCapacity);
    // Sized to items rather than to size, so a later setAt or put at any allocated slot has a
    // place to write its category.
    codeIndexes = new int[items.length];
    fillIndexes(items, size);
  }
  
  @Override
  public final void setAt(int index, Object value) {
    super.setAt(index, value);
    // Re-derives the category right after the base table stores the value, keeping codeIndexes in
    // step with items.
    mapIndex(index, (NamedData) value);
  }
  
  private void fillIndexes(Object values[], int count) {
    // A null array is skipped, and no slot is mapped.
    if(values == null)
      return;
    
    int unit = 0;
    while(unit < count) {
      mapIndex(unit, (NamedData)values[unit]);
      ++unit;
    }
  }
  
  private void mapIndex(int index, NamedData value) {
    if(value != null)
      codeIndexes[index] = converter.getFormatCategory(value.data);
    else
      codeIndexes[index] = -1;
  }

  @Override
  public final void grow(int expandBy) {
    // All three arrays are rebuilt at size + 8 and their first size entries are copied, so
    // codeIndexes stays the same length as items; with size 61 each becomes 69 long.
    Object newItems[] = new Object[size + 8];
    int newFlags[] = new int[size + 8];
    int newCodeIndexes[] = new int[size + 8];
    System.arraycopy(items, 0, newItems, 0, size);
    System.arraycopy(flags, 0, newFlags, 0, size);
    System.arraycopy(codeIndexes, 0, newCodeIndexes, 0, size);
    items = newItems;
    flags = newFlags;
    codeIndexes = newCodeIndexes;
  }
  
  @Override
  public final void allocate(int n) {
    // The current entries are copied out before super.allocate runs and handed to copyInto
    // afterwards; codeIndexes is then rebuilt at the new items length from the first size entries.
    Object temp[] = new Object[n];
    System.arraycopy(getItems(), 0, temp, 0, size());
    super.allocate(n);
    copyInto(temp);
    codeIndexes = new int[items.length];
    fillIndexes(items, size);
  }
  
  @Override
  public final void put(int index, Object value) {
    super.put(index, value);
    mapIndex(index, (NamedData) value);
  }
  
  public final int getIndex(int slot) {
    // Slots at or past size give -1, the same value mapIndex stores for an empty slot, so callers
    // cannot tell the two apart.
    if(slot >= size)
      return -1;
    else
      return codeIndexes[slot];
  }
  
  /**
   * Returns the slot whose entry name equals target; if none matches, compiles target, stores it
   * and returns the new slot, or -1 when compiling or storing throws.
   */
  public final short lookup(String target) {
    short i = size();
    int slot = -1;
    Object values[] = getItems();
    int unit = 0;
    
    // Each non-null entry is matched by name; a null entry counts as reusable only when its index
    // is above freeLimit, and the first such slot ends the scan.
    while(unit < i) {
      NamedData value = (NamedData)values[unit];
      if(value != null) {
        if(target.equals(value.name))
          return (short)unit;
      } else if(unit > freeLimit) {
        // an empty slot past the free limit is reused
        slot = unit;
        break;
      }
      ++unit;
    }
    
    try {
      NamedData data = new NamedData();
      // The new entry keeps target as its name and the compiled form as its data; if compileFormat
      // throws, nothing is stored and -1 is returned.
      data.setContent(target, converter.compileFormat(target));
      if(slot == -1)
        return add(data);
      else {
        // Reusing the slot goes through setAt, which also records the category in codeIndexes.
        setAt(slot, data);
        return (short)slot;
      }
    } catch(Exception e) {
      return -1;
    }
  }
  
  public BuiltinFormatTable(FormatEngine parent) {
    buffer = new StringBuffer();
    // converter is assigned before loadEntries runs, because loadEntries compiles every format
    // string through it.
    converter = parent;
    NamedData template[] = loadEntries();
    initPadded(template, defaultValues, 61, 67);
  }
  
  private NamedData[] loadEntries() {
    try {
      InternalFormatStrings symbols = null;
      // Every branch below builds InternalFormatStrings with no arguments, and that constructor
      // reads LocaleProvider.getLocale() itself to choose the resource bundle.
      Locale locale = LocaleProvider.getLocale();
      if (locale.getLanguage().equals("ar"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("bg") && locale.getCountry().equals("BG"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("cs") && locale.getCountry().equals("CZ"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("da") && locale.getCountry().equals("DK"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("de") && locale.getCountry().equals("CH"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("de"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("el") && locale.getCountry().equals("GR"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("en") && locale.getCountry().equals("AU"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("en") && locale.getCountry().equals("GB"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("en") && locale.getCountry().equals("SG"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("es") && locale.getCountry().equals("MX"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("es") && locale.getCountry().equals("US"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("es"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("fi") && locale.getCountry().equals("FI"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("fr") && locale.getCountry().equals("BE"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("fr") && locale.getCountry().equals("CA"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("fr") && locale.getCountry().equals("CH"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("fr"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("hr") && locale.getCountry().equals("HR"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("hu") && locale.getCountry().equals("HU"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("is"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("it") && locale.getCountry().equals("CH"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("it"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("iw"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("ja"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("ko"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("mk") && locale.getCountry().equals("MK"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("nb") && locale.getCountry().equals("NO"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("no") && locale.getCountry().equals("NO"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("nl") && locale.getCountry().equals("BE"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("nl") && locale.getCountry().equals("NL"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("pl") && locale.getCountry().equals("PL"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("pl"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("pt") && locale.getCountry().equals("BR"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("pt"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("ro") && locale.getCountry().equals("RO"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("ru") && locale.getCountry().equals("RU"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("sk") && locale.getCountry().equals("SK"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("sv") && locale.getCountry().equals("FI"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("sv") && locale.getCountry().equals("SE"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("tr"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("zh") && locale.getCountry().equals("CN"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("zh") && locale.getCountry().equals("TW"))
        symbols = new InternalFormatStrings();
      else if (locale.getLanguage().equals("zh") && locale.getCountry().equals("HK"))
        symbols = new InternalFormatStrings();
      else
        symbols = new InternalFormatStrings();
      
      // when both locales are zh_TW, the currency formats use a plain dollar sign
      if (LocaleProvider.getLocale().equals(new Locale("zh", "TW")) && LocaleProvider.getDisplayLocale().equals(new Locale("zh", "TW"))) {
        int[] idx = new int[] {5, 6, 7, 8, 41, 43};
        // Every NT$ in each of the six strings is replaced; the array written is the one
        // InternalFormatStrings keeps in its per-locale cache, so later loads for zh_TW get the
        // edited strings.
        for (int i = 0; i < idx.length; i++)
          symbols.formatStrings[idx[i]] = replaceAll(symbols.formatStrings[idx[i]], "NT$", "$");
      }
      
      int len = symbols.formatStrings.length;
      NamedData[] result = new NamedData[len];
      
      // result keeps the resource order, so result[i] is the compiled form of formatString i.
      for (int i = 0; i < len; i++) {
        result[i] = new NamedData();
        String source = symbols.formatStrings[i];
        result[i].setContent(source, converter.compileFormat(source));
      }
      return result;
    } catch (Exception ex) {
      // Any failure while loading or compiling is logged under the CALC category, and null is
      // returned in place of the entries.
      TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
      return null;
    }
  }
  
  /**
   * replaces a substring of a string with another string.
   * 
   * @param str a string containing the substring to replace
   * @param target a substring to replace
   * @param replace a string to substitute the target
   * 
   * @return a new string which substitute the target with replace in str
   */
  public static String replaceAll(String str, String target, String replace) {
    int offset = str.indexOf(target);
    while (offset != -1) {
      str = str.substring(0, offset) + replace + str.substring(offset + target.length());
      // Searching resumes just past the inserted text, so a replacement that contains target is
      // not scanned again; for example, NT$1 NT$2 with target NT$ and replace $ becomes $1 NT$2,
      // then $1 $2.
      offset = str.indexOf(target, offset + replace.length());
    }
    
    return str;
  }
}
