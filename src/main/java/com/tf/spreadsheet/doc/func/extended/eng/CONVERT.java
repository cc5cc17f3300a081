/*
 * Spreadsheet function that rescales a number from one unit symbol to another within the same
 * group of units, where some units accept a one-letter magnitude prefix. evaluate reads the value
 * and both unit texts through the workbook's converters and passes them to convertUnits.
 * convertUnits finds the source symbol in any row of unitSymbols and then looks for the target
 * only in that same row. For most rows it multiplies by the ratio of the two row factors and their
 * prefix factors. The temperature row has no factors and goes through convertByGroup, which
 * applies offset formulas instead.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.TextValueConverter;

/**
 * Converts a number from one measurement system to another.
 */
public class CONVERT extends BaseFunction {

    /**
     * Each row is one group of mutually convertible units, and its symbols line up position by
     * position with the same row of unitFactors. Row 8 is the temperature group, which
     * convertUnits singles out by that index. Symbol order matters because the search stops at the
     * first symbol that matches.
     */
    private static final String[][] unitSymbols = {
        {"g", "sg", "lbm", "u", "ozm"},
        {"m", "mi", "mm", "Nmi", "in", "ft", "yd", "ang", "Pica"},
        {"yr", "day", "hr", "mn", "sec"},
        {"Pa", "atm", "mmHg"},
        {"N", "dyn", "lbf"},
        {"J", "e", "c", "cal", "eV", "HPh", "Wh", "flb", "BTU"},
        {"HP", "W"},
        {"T", "ga"}, 
        {"C", "F", "K"},
        {"tsp", "tbs", "oz", "cup", "pt", "uk_pt", "qt", "gal", "l"}
    };

    /**
     * Only the ratio of two factors from the same row enters the result, so each row can use any
     * base unit; mi against m is 1609.344 / 1.0. The temperature row is empty because those
     * conversions need offsets and go through convertByGroup. Each row must keep the length of its
     * symbol row.
     */
    private static final double[][] unitFactors = {
        {0.001, 14.5938424189287, 0.453592309748811, 1.661e-27, 0.0283495152079732},
        {1.0, 1609.344, 0.001, 1852.0, 0.0254, 0.3048, 0.9144000003, 1e-10, 0.0003527777777778},
        {3.15576E07, 86400.0, 3600.0, 60.0, 1.0},
        {1.0, 101324.996583, 133.322363925},
        {1.0, 1e-05, 4.448222},
        {1.0, 1.000000481e-07, 4.18399101363672, 4.18679484613929, 1.60219000147e-19, 2.6845174131617E06, 3599.9982055472, 0.0421400003236424, 1055.05813786749},
        {745.701, 1.0},
        {1.0, 0.0001},
        {},
        {0.0049299940840071, 0.0147899822520213, 0.0295799645040426, 0.236639716032341, 0.473279432064682, 0.568260698087162, 0.946558864129363, 3.78623545651745, 1.0}
    };
    
    private static final char[] prefixChars = {'E', 'P', 'T', 'G', 'M', 'k', 'h', 'e', 'd', 'c', 'm', 'u', 'n', 'p', 'f', 'a'};
    
    /**
     * This table has one more entry than prefixChars. Index 0 is 1.0 for "no prefix", and prefix
     * character i maps to entry i + 1, so callers can index with prefix + 1 even when prefix is
     * -1; 'k' at position 5 reads entry 6, which is 1.0E3.
     */
    private static final double[] prefixFactors = {1.0, 1.0E18, 1.0E15, 1.0E12, 1.0E9, 1.0E6, 1.0E3, 100.0, 10.0, 0.1, 0.01, 0.001, 1.0E-6, 1.0E-9, 1.0E-12, 1.0E-15, 1.0E-18};
    
    /**
     * Only these bare symbols accept a prefix; parsePrefix rejects a prefixed text whose remainder
     * is not listed here, so "kmi" matches nothing.
     */
    private static final String[] unitNames = {"g", "u", "m", "ang", "sec", "Pa", "atm", "mmHg", "N", "dyn", "J", "e", "c", "cal", "eV", "Wh", "W", "T", "ga", "K", "l"};

    // argument types;
    private static final int[] argTypes = new int[] { 3, 3, 3 };
    private static final int[] argCounts = new int[] { 1, 1, 1 };
    
    /**
     * Constructor
     * 
     */
    public CONVERT() {
        super();
        
        argIndex = 66;
        paramCount = 1;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final int getArgCount() {
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int[] getParamTypes() {
        return argCounts;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object evaluate(Workbook book, Object[] operands,
            int sheetIndex, int colIndex, int rowIndex, int externRefIndex, int refRelIndex,
            byte baseType, boolean gotSharedValue) {
        try {
            NumericArgument numOperand = getNumericArgument(book);
            numOperand.setOffsets(sheetIndex, colIndex, rowIndex, 0, 0);
            // Operands 1 and 2 are read unconditionally, so with fewer than three operands the
            // array access throws, and the Throwable handler turns that into error code 2.
            double number = numOperand.toDouble(operands[0]);

            TextValueConverter textConverter = getTextConverter(book);
            textConverter.setRange(sheetIndex, colIndex, rowIndex, 1024, 0);
            String fromUnit = textConverter.toText(operands[1]);
            String toUnit = textConverter.toText(operands[2]);
            
            number = convertUnits(number, fromUnit, toUnit);
            
            return new Double(number);
        } catch (FunctionException e) {
            // A FunctionException from the unit lookup carries its own code (6 when either unit is
            // not found); any other failure is logged and reported as code 2.
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Returns the converted value or throws error code 6; prefix1 and prefix2 stay -1 when a unit
     * carries no prefix, which the prefix + 1 indexing relies on.
     */
    private static final synchronized double convertUnits(double number, String fromUnit, String toUnit) throws FunctionException {
        int  arrIndex1 = -1;
        int unitIndex1 = -1;
        int unitIndex2 = -1;
        int prefix1 = -1;
        int prefix2 = -1;
        
        // the first matching unit of any group, optionally with a prefix
        search:
        for (int i = 0; i < unitSymbols.length; i++) {
            // A symbol matches either the whole text, or the text after one leading character that
            // parsePrefix accepts. indexOf returns the first occurrence, so "mm" does not match
            // "m" with an "m" prefix (index 0, wrong length); it matches the listed "mm" symbol
            // instead.
            for (int j = 0; j < unitSymbols[i].length; j++) {
                int idx0 = fromUnit.indexOf(unitSymbols[i][j]);
                if (idx0 == 0 && unitSymbols[i][j].length() == fromUnit.length()) {
                    arrIndex1 = i;
                    unitIndex1 = j;
                    break search;
                }
                if (idx0 == 1 && unitSymbols[i][j].length() == fromUnit.length() - 1) {
                    prefix1 = parsePrefix(fromUnit);
                    if (prefix1 != -1) {
                        arrIndex1 = i;
                        unitIndex1 = j;
                        break search;
                    }
                }
            }
        }
        
        if (arrIndex1 == -1) {
            throw new FunctionException((byte) 6);
        }

        // the target unit has to be in the same group as the source unit
        for (int j = 0; j < unitSymbols[arrIndex1].length; j++) {
            // Units from different groups, such as "m" to "g", never match here, so unitIndex2
            // stays -1.
            int idx1 = toUnit.indexOf(unitSymbols[arrIndex1][j]);
            if (idx1 == 0 && unitSymbols[arrIndex1][j].length() == toUnit.length() ) {
                unitIndex2 = j;
                break;
            }
            if (idx1 == 1 && unitSymbols[arrIndex1][j].length() == toUnit.length() - 1) {
                prefix2 = parsePrefix(toUnit);
                if (prefix2 != -1) {
                    unitIndex2 = j;
                    break;
                }
            }
        }

        if (unitIndex2 == -1) {
            throw new FunctionException((byte) 6);
        }

        // Outside the temperature row the value is scaled up by the source prefix and factor and
        // down by the target factor and prefix. Converting 1 from "km" to "mi" gives prefix1 5,
        // unitIndex1 0 and unitIndex2 1, so 1 * 1.0E3 * 1.0 / (1609.344 * 1.0) ≈ 0.6214. For
        // temperatures the source prefix is handled inside convertByGroup and the target prefix is
        // divided out here.
        return arrIndex1 != 8 
            ? number * prefixFactors[prefix1 + 1] * unitFactors[arrIndex1][unitIndex1]
                  / (unitFactors[arrIndex1][unitIndex2] * prefixFactors[prefix2 + 1])
            : convertByGroup(number, unitIndex1, unitIndex2, prefix1) / prefixFactors[prefix2 + 1];
    }

    /**
     * Returns the position in prefixChars of the text's first character, or -1 when that character
     * is not a prefix or the rest is not in unitNames. Callers only reach this with text at least
     * two characters long, so charAt(0) and substring(1) stay in range. Because callers have
     * already checked that the rest equals a symbol, the unitNames test only decides whether that
     * symbol takes a prefix.
     */
    private static final synchronized int parsePrefix(String unit) {
        int ret = -1;
        for (int i = 0; i < prefixChars.length; i++) {
            if (prefixChars[i] == unit.charAt(0)) {
                for (int j = 0; j < unitNames.length; j++) {
                    if (unit.substring(1).equals(unitNames[j])) {
                        ret = i;
                        break;
                    }
                }
                if (ret != -1) {
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Indices follow the temperature row: 0 is C, 1 is F and 2 is K, and Fahrenheit to Kelvin and
     * Kelvin to Fahrenheit go through Celsius. 100 C to F gives 9/5 * 100 + 32 = 212. Pairs not
     * listed, such as C to C, fall through and return the number unchanged. The prefix is read
     * only in the Kelvin-source branches.
     */
    private static final synchronized double convertByGroup(double number, int fromUnit, int toUnit, int prefix) {
        if (fromUnit == 0) {
            if (toUnit == 1) {
                return celsiusToFahrenheit(number);
            }
            if (toUnit == 2) {
                return celsiusToKelvin(number);
            }
        } else if (fromUnit == 1) {
            // fahrenheit
            if (toUnit == 0) {
                return fahrenheitToCelsius(number);
            }
            if (toUnit == 2) {
                return celsiusToKelvin(fahrenheitToCelsius(number));
            }
        } else if (fromUnit == 2) {
            // kelvin
            if (toUnit == 0) {
                return kelvinToCelsius(number, prefix);
            }
            if (toUnit == 1) {
                return celsiusToFahrenheit(kelvinToCelsius(number, prefix));
            }
            if (toUnit == 2) {
                // K to K changes the value only when the source carries a prefix: 500 "mK" becomes
                // 500 * 0.001 = 0.5.
                if(prefix != -1) {
                    return number * prefixFactors[prefix + 1];
                }
            }
        }
        return number;
    }

    private static final synchronized double celsiusToFahrenheit(double number) {
        return ((double) 9 / 5) * number + 32;
    }

    private static final synchronized double fahrenheitToCelsius(double number) {
        return (number - (double) 32) * ((double) 5 / 9);
    }

    private static final synchronized double celsiusToKelvin(double number) {
        return number + 273.15;
    }

    /**
     * The prefix first scales the value to plain kelvin, and then the offset is applied; 300 K
     * gives 26.85.
     */
    private static final synchronized double kelvinToCelsius(double number, int prefix) {
        if (prefix != -1) {
            return (number * prefixFactors[prefix + 1]) - 273.15;
        }
        
        return number - 273.15;
    }
}
