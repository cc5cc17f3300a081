/*
 * Builds string-array tables of number-format locale data in two maps. One shared map of defaults
 * is made once from the en_US platform symbols plus fixed tables: formula separators, error
 * values, colour names, date patterns and others. A per-instance map holds only what putSymbols
 * reads from the platform for one locale. A subclass passes its Locale to the protected
 * constructor; the public constructor leaves elements empty, so every key then comes from the
 * defaults.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The locale data of the number formats, keyed by resource name (each value a string array).
 * elements holds the entries of one locale; a key it lacks is read from defaultElements
 * (the en_US data, shared). A subclass per locale (LocaleElements_xx, chosen by
 * LocaleElementsFactory) fills elements from the platform's symbols of its locale.
 */
public class LocaleElements {

    /**
     * Built on the first construction, under the class lock, and from then on the same map object
     * serves every instance's defaultElements.
     */
    private static Map<String, String[]> defaults;

    public Map<String, String[]> elements;
    public final Map<String, String[]> defaultElements;

    public LocaleElements() {
        defaultElements = getDefaults();
        elements = new HashMap<String, String[]>();
    }

    /**
     * this() runs first, so both maps exist before putSymbols fills elements.
     */
    protected LocaleElements(Locale locale) {
        this();
        putSymbols(elements, locale);
    }

    /**
     * synchronized so that two first constructions on different threads cannot build the map
     * twice; defaults is assigned only after the map is full.
     */
    private static synchronized Map<String, String[]> getDefaults() {
        if (defaults == null) {
            Map<String, String[]> map = new HashMap<String, String[]>();
            putSymbols(map, Locale.US);
            // The fixed tables from here on exist only in the defaults: putSymbols never writes
            // them, so every instance reads them from this map.
            map.put("FormulaElements", new String[] { ",", ",", ";", "," });
            map.put("APMarkers", new String[] { "A", "P" });
            map.put("ErrorValues", new String[] { "#DIV/0!", "#N/A", "#NAME?", "#NULL!", "#NUM!", "#REF!", "#VALUE!" });
            map.put("GeneralNames", new String[] { "General" });
            map.put("ColorElements", new String[] { "Black", "Blue", "Cyan", "Green", "Magenta", "Red", "White", "Yellow" });
            // [0] time, [1] short date, [2] long date (FormatEngine.formatTimeOnly/ShortDate/LongDate)
            map.put("DefaultDatePatterns", new String[] { "h:mm:ss AM/PM", "m/d/yyyy", "dddd, mmmm d, yyyy" });
            // [3] date separator, [7] time separator (the only entries the formatters read)
            map.put("DateElements", new String[] { "y", "m", "d", "/", "h", "m", "s", ":" });
            map.put("dateSeperator", new String[] { "/" });
            // DateFormatSymbols stores it but nothing reads it
            map.put("charSeparator", new String[] { "," });
            // [0] the default date format (TextFileDataSetter)
            map.put("dateFormatStrings", new String[] { "m/d/yyyy" });
            // no era table (count 0), no native-digit tables, no date input patterns
            map.put("YearTables", new String[] { "0" });
            map.put("NumDB", new String[0]);
            map.put("DateInputPattern", new String[0]);
            defaults = map;
        }
        return defaults;
    }

    private static void putSymbols(Map<String, String[]> map, Locale locale) {
        DecimalFormatSymbols ds = DecimalFormatSymbols.getInstance(locale);
        // NumberElements: [0] the decimal separator, [1] the grouping separator, one character
        // each.
        map.put("NumberElements", new String[] { String.valueOf(ds.getDecimalSeparator()),
                String.valueOf(ds.getGroupingSeparator()) });
        // Only a locale with a two-letter country gets currency entries, because
        // Currency.getInstance needs a country; "ar" or "de" therefore take the en_US currency
        // data from the defaults.
        if (locale.getCountry().length() == 2) {
            Currency currency = Currency.getInstance(locale);
            String symbol = currency.getSymbol(locale);
            NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
            // The symbol counts as preceding when the platform's positive currency prefix contains
            // it; a format that is not a DecimalFormat counts as following.
            boolean precedes = nf instanceof DecimalFormat && ((DecimalFormat) nf).getPositivePrefix().contains(symbol);
            // CurrencyElements: [0] the symbol; [1] the default fraction digits, with the -1 that
            // Currency reports for pseudo-currencies turned into 0; [2] "t" when the symbol
            // precedes, else "f".
            map.put("CurrencyElements", new String[] { symbol,
                    String.valueOf(Math.max(0, currency.getDefaultFractionDigits())), precedes ? "t" : "f" });
            // currency and accounting pattern type, as the platform's positive currency order:
            // 0 "$1", 1 "1$", 2 "$ 1", 3 "1 $" (GeneralFormatSymbols needs both)
            String affix = nf instanceof DecimalFormat ? (precedes ? ((DecimalFormat) nf).getPositivePrefix()
                    : ((DecimalFormat) nf).getPositiveSuffix()) : symbol;
            // The affix is longer than the symbol when it carries more, such as a space: a prefix
            // "$" gives 0 + 0 = 0, and a suffix of a space and the symbol gives 1 + 2 = 3.
            int type = (precedes ? 0 : 1) + (affix.length() > symbol.length() ? 2 : 0);
            map.put("DefaultAccountPatternType", new String[] { String.valueOf(type), String.valueOf(type) });
        }
        DateFormatSymbols dfs = DateFormatSymbols.getInstance(locale);
        // getMonths returns 13 names, the last empty for the Gregorian calendar, so only the first
        // 12 are kept.
        String[] months = Arrays.copyOf(dfs.getMonths(), 12);
        String[] shortest = new String[12];
        // The shortest name is the first character, or empty for an empty name, e.g. "January"
        // gives "J".
        for (int i = 0; i < 12; i++)
            shortest[i] = months[i].substring(0, Math.min(1, months[i].length()));
        map.put("MonthNames", months);
        map.put("MonthAbbreviations", Arrays.copyOf(dfs.getShortMonths(), 12));
        map.put("ShortestMonthNames", shortest);
        // index 0 is Sunday, as SpreadsheetDateConverter.getDayOfWeek counts
        map.put("DayNames", Arrays.copyOfRange(dfs.getWeekdays(), 1, 8));
        // Both weekday arrays skip the platform's empty slot 0 and take Sunday through Saturday
        // from indexes 1 to 7.
        map.put("DayAbbreviations", Arrays.copyOfRange(dfs.getShortWeekdays(), 1, 8));
        // AmPmMarkers and Eras are stored as the platform returns them, not cut to a fixed length.
        map.put("AmPmMarkers", dfs.getAmPmStrings());
        map.put("Eras", dfs.getEras());
    }
}
