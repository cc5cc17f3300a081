/*
 * Filters and sorts one column of a sheet's auto filter range and keeps one visibility flag per
 * data row below the header. Criteria and top/bottom rules are set through the host setters.
 * filterRows or applyValueFilter then read each cell of the column with readCell, test it with
 * matchesCriterion and write the results into visibleRows. The owning AutoFilterModel supplies the
 * sheet and ranges and merges the column flags into row visibility. buildItemList gathers the
 * distinct values that the other columns leave visible, and the class also tracks the drop-down
 * shape attached to the column.
 */
package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.cvcalc.doc.util.RangeSorter;
import com.tf.cvcalc.doc.util.RangeTextExporter;
import com.tf.cvcalc.doc.util.CalcResources;
import com.tf.cvcalc.doc.util.SortLevel;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** This class is a single filter column of a {@link AutoFilterModel}. */
public final class AutoFilterColumn implements FilterColumnHost, ControlModel {

    /**
     * Both labels come from resources; ALL_BLANKS also becomes the text that readCell gives to
     * empty cells.
     */
    private static final String ALL_BLANKS = CalcResources
            .getString("ID_AUTOFILTER_DOPER_DOPER_ALL_BLANKS");
    private static final String ALL_NON_BLANKS = CalcResources
            .getString("ID_AUTOFILTER_DOPER_DOPER_ALL_NON_BLANKS");

    /**
     * These two instances are recognised by reference in hideMismatchedRows, so an equal but
     * separate FilterValue does not select the blank or non-blank handling.
     */
    public static final FilterValue allBlanksCriterion = new FilterValue(
            ALL_BLANKS, ALL_BLANKS);
    public static final FilterValue allNonBlanksCriterion = new FilterValue(
            ALL_NON_BLANKS, ALL_NON_BLANKS);
    /**
     * Replaces the trimmed empty text in readCell, so blank cells can be matched against the
     * all-blanks label.
     */
    private static String blankLabel = ALL_BLANKS;

    /**
     * Decides how filterRows combines the two criteria when both exist: true needs both to match,
     * false needs either.
     */
    public boolean combineWithAnd;
    /**
     * When true, operator 2 always compares by case-insensitive equality and never by wildcard;
     * the criterion setters reset it to false.
     */
    protected boolean stringMatch;
    /**
     * One flag per data row; index 0 is the row just below the header, so row r maps to index r -
     * (firstRow + 1).
     */
    protected boolean[] visibleRows;

    protected FilterRule rule;

    protected Criterion criterion1;
    protected Criterion criterion2;

    /**
     * Added to the filter range's first column to find the single column this object filters.
     */
    public int columnOffset;

    public AutoFilterModel filterContext;

    protected CVHostControlShape shape;

    /**
     * Not read elsewhere in this class; clone carries it over to the copy.
     */
    public int index;

    /**
     * Every row starts visible, so a new column hides nothing until a criterion is applied.
     */
    public AutoFilterColumn(AutoFilterModel fc, int absColumn, int filterSize) {
        this.columnOffset = absColumn;
        this.filterContext = fc;

        visibleRows = new boolean[filterSize];
        Arrays.fill(visibleRows, true);
    }

    /**
     * A shape that has been taken out of the sheet's child container turns filtering off, even
     * while a rule or criterion is still set.
     */
    public boolean isFiltering() {
        return ((rule != null) || (criterion1 != null))
                && (shape == null || isShapeInside());
    }

    public void applyToCells(boolean ascending) throws NonSortableException,
            CloneNotSupportedException {
        // With a lone first criterion whose operator is 2, nothing is sorted and no change event
        // is fired.
        if ((criterion1 != null)
                && (criterion1.operator == 2)
                && criterion2 == null) {
            return;
        }
        CVSheet sheet = filterContext.getSheet();
        CellRange range = filterContext.getExpandedRange();

        if (range != null) {
            // The sort key is this column: the expanded range's first column shifted by
            // columnOffset.
            short column = shiftByColumn(range).firstCol;
            RangeSorter sorter = new RangeSorter(sheet, null, true, false);
            if (column != -1)
                sorter.addLevel(new SortLevel(column, ascending));
            sorter.sort(range);

            // Listeners get a change event for the whole sorted range, because sorting moves
            // entire rows.
            sheet.fireChange("cellContent", null,
                    new CellSelection(TextUtil.measureWidth(sheet), range));
        }
    }

    @Override
    public void setRule(boolean showTop, boolean percentMode, int nrOfShown) {
        // A rule on its own is enough for isFiltering to report true.
        rule = new FilterRule(showTop, percentMode, nrOfShown);
    }

    @Override
    public void setFirstCriterion(Object criterion, byte crOp) {
        criterion1 = createCriterion(criterion, crOp);
        stringMatch = false;
    }

    /**
     * Returns true when at least one row was newly hidden. clearCriteria does nothing unless this
     * column is filtering, so old flags are reset only in that case.
     */
    public boolean applyValueFilter(Object criterion) {
        clearCriteria();
        stringMatch = true;
        filterContext.commitRange();

        // Operator 2 combined with stringMatch sends the check to the exact, case-insensitive
        // comparison in matchesCriterion.
        criterion1 = createCriterion(criterion, (byte) 2);
        stringMatch = true;

        CellRange sizeRange = filterContext.getFilterRange();
        boolean change = hideMismatchedRows(shiftByColumn(sizeRange));
        filterContext.updateVisibility();

        // The row hide happens last, after the model has merged every column's flags through
        // updateVisibility.
        filterContext.hideRows(sizeRange);

        return change;
    }

    /**
     * Both strings are upper-cased first, so the match ignores case: pattern "AB*" and value "abc"
     * are compared as "AB*" and "ABC".
     */
    private static boolean wildcardMatch(String pattern, String value) {
        return TextUtil.matchesPattern(pattern.toUpperCase(), value
                .toUpperCase(), true);
    }

    /**
     * Returns true when the cell value passes the criterion for the given operator code. A null
     * criterion passes only a null or valueless cell. Each ordered operator first requires both
     * values to be of the same kind (number, boolean, reference token, text) and fails otherwise.
     * An unknown code fails.
     */
    private boolean matchesCriterion(Object cValueObj, Object criterionObj,
            byte criterionOp) {
        FilterValue cValue = (FilterValue) cValueObj;
        FilterValue criterion = (FilterValue) criterionObj;

        if (criterion == null)
            return (cValue == null || cValue.value == null);

        switch (criterionOp) {
        // Passes only when the cell is strictly greater. For booleans that means the cell is true
        // and the criterion is false. Tokens are ordered by type code and text by the resources
        // comparator.
        case 1:
            if (cValue.value instanceof Number) {
                if (!(criterion.value instanceof Number))
                    return false;
                if (!(((Number) cValue.value).doubleValue() > ((Number) criterion.value)
                        .doubleValue()))
                    return false;
            } else if (cValue.value instanceof Boolean) {
                if (!(criterion.value instanceof Boolean))
                    return false;
                if (!((Boolean) cValue.value).booleanValue()
                        || ((Boolean) criterion.value).booleanValue())
                    return false;
            } else if (cValue.value instanceof ReferenceToken) {
                if (!(criterion.value instanceof ReferenceToken))
                    return false;
                if (((ReferenceToken) cValue.value).getTypeCode() <= ((ReferenceToken) criterion.value)
                        .getTypeCode())
                    return false;
            } else {
                if (!(criterion.value instanceof String))
                    return false;
                if (CalcContext.getResources().compare(cValue.text, criterion.value) <= 0)
                    return false;
            }
            break;
        case 2: {
            // Takes the exact path when stringMatch is set or the cell text has no wildcard. For
            // example, criterion text "'abc" becomes "abc" and matches a cell showing "ABC".
            if (stringMatch || !RangeTextExporter.containsWildcard(cValue.text)) {
                String text = criterion.text;
                if (text == null)
                    text = "";
                // a leading quote marks a text entry and is not compared
                return cValue.text.equalsIgnoreCase(text.startsWith("'") ? text
                        .substring(1) : text);
            } else {
                boolean result = false;
                if (criterion.value instanceof String) {
                    result = wildcardMatch(criterion.text, cValue.text);
                }
                return result;
            }
        }
        // Passes when the cell is greater than or equal. For booleans it fails only for a false
        // cell against a true criterion.
        case 3:
            if (cValue.value instanceof Number) {
                if (!(criterion.value instanceof Number))
                    return false;
                if (!(((Number) cValue.value).doubleValue() >= ((Number) criterion.value)
                        .doubleValue()))
                    return false;
            } else if (cValue.value instanceof Boolean) {
                if (!(criterion.value instanceof Boolean))
                    return false;
                if (!((Boolean) cValue.value).booleanValue()
                        && ((Boolean) criterion.value).booleanValue())
                    return false;
            } else if (cValue.value instanceof ReferenceToken) {
                if (!(criterion.value instanceof ReferenceToken))
                    return false;
                if (((ReferenceToken) cValue.value).getTypeCode() < ((ReferenceToken) criterion.value)
                        .getTypeCode())
                    return false;
            } else {
                if (!(criterion.value instanceof String))
                    return false;
                if (CalcContext.getResources().compare(cValue.text, criterion.text) < 0)
                    return false;
            }
            break;
        // Passes only when the cell is strictly less. For booleans that means a false cell against
        // a true criterion.
        case 4:
            if (cValue.value instanceof Number) {
                if (!(criterion.value instanceof Number))
                    return false;
                if (!(((Number) cValue.value).doubleValue() < ((Number) criterion.value)
                        .doubleValue()))
                    return false;
            } else if (cValue.value instanceof Boolean) {
                if (!(criterion.value instanceof Boolean))
                    return false;
                if (((Boolean) cValue.value).booleanValue()
                        || !((Boolean) criterion.value).booleanValue())
                    return false;
            } else if (cValue.value instanceof ReferenceToken) {
                if (!(criterion.value instanceof ReferenceToken))
                    return false;
                if (((ReferenceToken) cValue.value).getTypeCode() >= ((ReferenceToken) criterion.value)
                        .getTypeCode())
                    return false;
            } else {
                if (!(criterion.value instanceof String))
                    return false;
                if (CalcContext.getResources().compare(cValue.text, criterion.text) >= 0)
                    return false;
            }
            break;
        // Passes when the cell is less than or equal. For booleans it fails only for a true cell
        // against a false criterion.
        case 6:
            if (cValue.value instanceof Number) {
                if (!(criterion.value instanceof Number))
                    return false;
                if (!(((Number) cValue.value).doubleValue() <= ((Number) criterion.value)
                        .doubleValue()))
                    return false;
            } else if (cValue.value instanceof Boolean) {
                if (!(criterion.value instanceof Boolean))
                    return false;
                if (((Boolean) cValue.value).booleanValue()
                        && !((Boolean) criterion.value).booleanValue())
                    return false;
            } else if (cValue.value instanceof ReferenceToken) {
                if (!(criterion.value instanceof ReferenceToken))
                    return false;
                if (((ReferenceToken) cValue.value).getTypeCode() > ((ReferenceToken) criterion.value)
                        .getTypeCode())
                    return false;
            } else {
                if (!(criterion.value instanceof String))
                    return false;
                if (CalcContext.getResources().compare(cValue.text, criterion.text) > 0)
                    return false;
            }
            break;
        // Fails only on an equal value of the same kind. A kind mismatch, or a non-text criterion
        // against a text cell, falls through and passes.
        case 5:
            if (cValue.value instanceof Number) {
                if (criterion.value instanceof Number
                        && ((Number) cValue.value).doubleValue() == ((Number) criterion.value)
                                .doubleValue())
                    return false;
            } else if (cValue.value instanceof Boolean) {
                if (criterion.value instanceof Boolean
                        && ((Boolean) cValue.value).booleanValue() == ((Boolean) criterion.value)
                                .booleanValue())
                    return false;
            } else if (cValue.value instanceof ReferenceToken) {
                if (criterion.value instanceof ReferenceToken
                        && ((ReferenceToken) cValue.value).getTypeCode() == ((ReferenceToken) criterion.value)
                                .getTypeCode())
                    return false;
            } else if (criterion.value instanceof String) {
                if (CalcContext.getResources().compare(cValue.text, criterion.text) == 0)
                    return false;
            }
            break;
        // These codes pass when the wildcard pattern does not match. A criterion whose value is
        // not text reaches the final return and passes.
        case 8:
        case 10:
        case 12:

            if (criterion.value instanceof String) {
                return !wildcardMatch(criterion.text, cValue.text);
            }
            break;
        // These codes pass only on a wildcard match, and a criterion whose value is not text
        // always fails.
        case 7:
        case 9:
        case 11:

            if (criterion.value instanceof String) {
                return wildcardMatch(criterion.text, cValue.text);
            }
            return false;
        default:
            return false;
        }
        return true;
    }

    /**
     * Produces a one-column range over the same rows. For example, rows 4..20 with first column 2
     * and nrColumns 3 become column 5, rows 4..20.
     */
    private static CellRange offsetRange(CellRange range, int nrColumns) {
        int startCol = range.firstCol + nrColumns;

        CellRange r = new CellRange(range.firstRow, startCol, range.lastRow,
                startCol);
        return r;
    }

    /**
     * Only ever clears flags, never sets them, so rows hidden earlier stay hidden. Returns true
     * when any flag was cleared. For rows 10..15, rows 11..15 map to visibleRows[0..4].
     */
    private boolean hideMismatchedRows(CellRange sizeRange) {
        Object criterion = criterion1.value;
        byte crOp = criterion1.operator;
        int rowIdx = sizeRange.firstRow + 1;
        boolean changed = false;

        // The loop starts below the header row, and i runs in step with rowIdx so each index
        // matches its data row.
        for (int i = 0; rowIdx <= sizeRange.lastRow; rowIdx++, i++) {
            CVSheet sheet = filterContext.getSheet();
            Object item = readCell(sheet, rowIdx, sizeRange.firstCol);

            // The blank and non-blank criteria are compared by reference with the shared
            // constants, so only those exact instances trigger these branches; the all-blanks case
            // clears every non-blank row, and the all-non-blanks case leaves every row as it is.
            if (criterion == allBlanksCriterion) {
                if (!blankLabel.equals(((FilterValue) item).text)) {
                    visibleRows[i] = false;
                    changed = true;
                }
            } else if (criterion != allNonBlanksCriterion) {
                if (!matchesCriterion(criterion, item, crOp)) {
                    visibleRows[i] = false;
                    changed = true;
                }
            }
        }
        return changed;
    }

    @Override
    public void setCriteria(Object criteria1, byte crOp1,
            boolean and, Object criteria2, byte crOp2) {

        // createCriterion always returns a new object, so criterion2 is non-null after this call
        // even when criteria2 is null, and filterRows will take the two-criteria path.
        criterion1 = createCriterion(criteria1, crOp1);
        criterion2 = createCriterion(criteria2, crOp2);
        this.combineWithAnd = and;
        stringMatch = false;
    }

    /**
     * The range is committed before the criteria are cleared, and the filter is re-applied last so
     * other columns' criteria take effect again.
     */
    public void resetAll() {
        filterContext.commitRange();
        clearCriteria();
        filterContext.reapplyFilter();
    }

    /**
     * Does nothing unless a first criterion exists and isFiltering holds, so a rule alone leaves
     * the flags as they are.
     */
    public void filterRows(CellRange filterRange) {
        if (isFiltering() && criterion1 != null) {
            CellRange range = shiftByColumn(filterRange);

            if (criterion2 != null) {
                Object cr1V = criterion1.value;
                byte cr1Op = criterion1.operator;
                Object cr2V = criterion2.value;
                byte cr2Op = criterion2.operator;

                CVSheet sheet = filterContext.getSheet();
                int rowIdx = range.firstRow + 1;

                for (int i = 0; rowIdx <= range.lastRow; rowIdx++, i++) {
                    Object item = readCell(sheet, rowIdx, range.firstCol);
                    Object item2 = readCell(sheet, rowIdx, range.firstCol);
                    boolean match1 = matchesCriterion(cr1V, item, cr1Op);
                    boolean match2 = matchesCriterion(cr2V, item2, cr2Op);

                    // Each flag is overwritten here, so rows can become visible again. For
                    // example, match1 true and match2 false hides the row under AND and shows it
                    // under OR.
                    boolean b = combineWithAnd ? (match1 && match2)
                            : (match1 || match2);
                    if (b)
                        visibleRows[i] = true;
                    else
                        visibleRows[i] = false;
                }
            } else {
                // A single criterion is applied through hideMismatchedRows, which can only hide
                // rows.
                hideMismatchedRows(range);
            }
        }
    }

    public boolean[] getVisibleRows() {
        // Hands back the live array, so changes made by the caller also change this column's
        // state.
        return visibleRows;
    }

    private static Criterion createCriterion(Object criterion, byte crOp) {
        return new Criterion(criterion, crOp);
    }

    /** This method allows a user to clear the AutoFilter. */
    private void clearCriteria() {
        // When the column is not filtering, the flags and criteria stay as they are and the model
        // is not asked to update.
        if (!isFiltering())
            return;
        Arrays.fill(visibleRows, true);
        criterion1 = null;
        criterion2 = null;
        rule = null;
        filterContext.updateVisibility();
    }

    @Override
    public void setShape(CVHostControlShape shape) {
        this.shape = shape;
    }

    @Override
    public CVHostControlShape getShape() {
        return shape;
    }

    @Override
    public Object clone() {
        // The copy is created through the model, which supplies an array of the same length; the
        // flags are then copied one by one.
        AutoFilterColumn col = filterContext.createColumn(columnOffset,
                visibleRows.length);

        col.stringMatch = this.stringMatch;

        for (int i = 0; i < visibleRows.length; i++)
            col.visibleRows[i] = visibleRows[i];

        col.rule = rule != null ? (FilterRule) rule.clone() : null;

        Criterion crit1 = this.criterion1;
        Criterion crit2 = this.criterion2;

        // Criteria are rebuilt through the setters, which also reset stringMatch. combineWithAnd
        // is copied only when both criteria exist.
        if (crit1 != null && crit2 != null) {
            col.setCriteria(crit1.value, crit1.operator, combineWithAnd, crit2.value,
                    crit2.operator);
        } else if (crit1 != null) {
            col.setFirstCriterion(crit1.value, crit1.operator);
        }

        col.index = this.index;
        // The copy refers to the same shape object as this column.
        col.shape = this.shape;

        return col;
    }

    /**
     * Trims the cell text and gives an empty cell the blank label. The value is chosen in a fixed
     * order: numeric as Double, then boolean, then error, then text. A leading quote is stripped
     * only in the text case, so the displayed text and the raw value match.
     */
    private static FilterValue readCell(CVSheet sheet, int row, int column) {
        String s = sheet.getCellText(row, column).trim();
        Object rawValue;

        if ("".equals(s)) {
            s = blankLabel;
        }
        if (sheet.isNumericCell(row, column)) {
            double v = sheet.getNumericValue(row, column);
            rawValue = new Double(v);
        } else if (sheet.getCell(row, column).isBoolean()) {
            rawValue = sheet.getBooleanValue(row, column);
        } else if (sheet.getCellValue(row, column).isError()) {
            rawValue = ErrorValue.fromCode(sheet.getCellValue(row, column).getErrorCode());
        } else {
            // a leading quote marks a text entry and is not shown
            if (s.startsWith("'")) {
                s = s.substring(1);
            }
            rawValue = s;
        }
        return new FilterValue(s, rawValue);
    }

    /**
     * Collects each distinct visible value of this column, grouped by cell kind and sorted within
     * each group. Values are keyed by upper-cased text, so "a" and "A" give one entry and the
     * first one seen is kept. Collection stops after 1000 distinct values.
     */
    public SortedItems buildItemList() {
        CellRange fRange = filterContext.getFilterRange();
        CellRange expanded = filterContext.expandRange(shiftByColumn(fRange),
                fRange);

        CVSheet sheet = filterContext.getSheet();

        Map itemColl = new HashMap();
        List numbers = new ArrayList();
        List bools = new ArrayList();
        List statuses = new ArrayList();
        List others = new ArrayList();
        List specials = new ArrayList();

        short col = expanded.firstCol;
        boolean[] visible = filterContext.getVisibilityExcluding(this);

        int rowIdx = expanded.firstRow + 1;

        int i = 0;
        int count = 0;

        for (; rowIdx <= expanded.lastRow; rowIdx++, i++) {
            // A row counts if it lies past the end of the visibility array or is visible under the
            // other columns' filters, and also if this column filters, lies past columnVisible, or
            // is visible there.
            if (((rowIdx - (expanded.firstRow + 1)) >= visible.length || visible[i])
                    && (isFiltering() || i >= filterContext.columnVisible.length
                    || filterContext.isColumnVisible(i))) {
                FilterValue item = readCell(sheet, rowIdx, col);
                String s = item.text.toUpperCase();

                if (!itemColl.containsKey(s)) {
                    count++;
                    itemColl.put(s, null);

                    // The sheet's kind code for the cell selects the group; codes not listed fall
                    // into others.
                    int valueType = sheet.getCellKind(rowIdx, col);

                    switch (valueType) {
                    case 1:
                    case 17:
                    case 25:
                    case 33:
                        specials.add(item);
                        break;
                    case 36:
                        statuses.add(item);
                        break;
                    case 3:
                        bools.add(item);
                        break;
                    case 4:
                        numbers.add(item);
                        break;
                    default:
                        others.add(item);
                    }
                }
                // The count is checked only for rows that pass the visibility test, and the loop
                // ends once 1000 distinct values have been found.
                if (count >= 1000)
                    break;
            }
        }
        itemColl.clear();

        // sort collections
        Object[] olStatuses = statuses.toArray();
        Object[] olOthers = others.toArray();
        Object[] olBools = bools.toArray();
        Object[] olNumbers = numbers.toArray();
        FilterValue[] olSpecials = (FilterValue[]) specials
                .toArray(new FilterValue[0]);

        // Four groups are sorted with the resources comparator applied to the FilterValue objects
        // themselves; the specials are sorted below by comparing their text.
        Arrays.sort(olStatuses, CalcContext.getResources());
        Arrays.sort(olOthers, CalcContext.getResources());
        Arrays.sort(olBools, CalcContext.getResources());
        Arrays.sort(olNumbers, CalcContext.getResources());
        Arrays.sort(olSpecials, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                FilterValue first = (FilterValue) o1;
                FilterValue second = (FilterValue) o2;
                return CalcContext.getResources().compare(first.text, second.text);
            }
        });

        // The joined array puts statuses first, then others, booleans, numbers and specials last.
        olStatuses = combineCollections(olStatuses, olOthers, olBools,
                olNumbers, olSpecials);

        return new SortedItems(olStatuses, false);
    }

    /**
     * Copies the five arrays one after another in parameter order. For example, lengths 2, 3, 0,
     * 1, 0 give statuses at 0..1, others at 2..4 and the number at 5, total 6.
     */
    private static Object[] combineCollections(Object[] olStatuses,
            Object[] olOthers, Object[] olBools, Object[] olNumbers,
            Object[] olSpecials) {
        // create sorted array from collections
        Object[] items = new Object[olStatuses.length + olOthers.length
                + olBools.length + olNumbers.length + olSpecials.length];

        int startPosition = 0;

        if (olStatuses.length > 0) {
            for (int k = 0; k < olStatuses.length; k++)
                items[k] = olStatuses[k];
            startPosition = olStatuses.length;
        }

        if (olOthers.length > 0) {
            System.arraycopy(olOthers, 0, items, startPosition, olOthers.length);
            startPosition += olOthers.length;
        }

        if (olBools.length > 0) {
            System.arraycopy(olBools, 0, items, startPosition, olBools.length);
            startPosition += olBools.length;
        }

        if (olNumbers.length > 0) {
            System.arraycopy(olNumbers, 0, items, startPosition,
                    olNumbers.length);
            startPosition += olNumbers.length;
        }

        if (olSpecials.length > 0) {
            System.arraycopy(olSpecials, 0, items, startPosition,
                    olSpecials.length);
        }
        return items;
    }

    /**
     * Keeps the existing flags and makes each added row visible; for example, 5 flags grown to 8
     * gives indexes 5..7 set to true. A count smaller than the current length makes arraycopy
     * throw IndexOutOfBoundsException.
     */
    void growVisibility(int newRowCount) {
        boolean[] newVis = new boolean[newRowCount];

        System.arraycopy(visibleRows, 0, newVis, 0, visibleRows.length);
        for (int i = visibleRows.length; i < newVis.length; i++)
            newVis[i] = true;

        visibleRows = newVis;
    }

    /**
     * The filter range narrowed to this column, with every row kept, header included.
     */
    public CellRange getCurrentRange() {
        return offsetRange(filterContext.getFilterRange(), columnOffset);
    }

    private CellRange shiftByColumn(CellRange range) {
        return offsetRange(range, columnOffset);
    }

    @Override
    public boolean isShapeInside() {
        ShapeCollection shapes = filterContext.getSheet().getChildContainer();
        int i = shapes.indexOfShape(shape);
        return i >= 0;
    }

    @Override
    public void hideShape(boolean hide) {
        // The shape is removed only when it is found in the container; otherwise the call changes
        // nothing.
        ShapeCollection shapes = filterContext.getSheet().getChildContainer();
        int i = shapes.indexOfShape(shape);
        if (i >= 0) {
            shapes.removeShape(shape);
        }
    }

    public void updateShapeBounds(CellRange range) {
        // With no shape or no range there is nothing to position.
        if (shape == null || range == null)
            return;

        // The anchor is built from the range's first row, that row plus one, its first column and
        // its last column plus one, all with zero offsets.
        CellAnchor anchor = new CellAnchor(range.firstRow, 0,
                range.firstCol, 0, range.firstRow + 1, 0, range.lastCol + 1, 0);
        shape.setBounds(new ShapeBounds(anchor));
    }
}
