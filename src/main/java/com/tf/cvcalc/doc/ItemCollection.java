package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FlagState;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.PropertyList;
import com.tf.spreadsheet.doc.util.RangeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>ItemCollection stores the items that apply to a sheet together with
 * the ranges the items refer to.</p>
 */
public final class ItemCollection {

    /** Range array */
    public List<CVRegion> dataRanges;

    /** Show all items? */
    public boolean includeAll = true;

    /** Item list */
    public List<ItemBase> items;

    /** Comparator which is used in the findItemsAt method */
    public ItemComparator comparator = new ItemComparator();

    /** Properties set while applying formats */
    public FlagState formatSet;

    /** A temporary range object */
    private CellRange tmpArea;

    /** The highest level of the items */
    public int maxLevel;

    /**
     * Constructs a new ItemCollection instance
     */
    public ItemCollection() {
        items = new ArrayList<ItemBase>();
        tmpArea = new CellRange();
        formatSet = new FlagState();
    }

    /**
     * Applies cell formats from the object collection and create a new (composed) one.
     * @param book The workbook used for querying item data
     * @param items The items affecting the cell for which the format should be modified
     * @param parentFormat The parent format from which others are derived
     * @return The index to the new format. Equals to parentFormat if there was no modification.
     */
    public final int applyFormats(Workbook book, List<ItemBase> items, int parentFormat) {
        if(items == null) return parentFormat;
        CellFormat xf = null;
        FontDescriptor font = null;
        ItemBase item;
        CellFormatItem cfi;
        PropertyList pl;

        // Figure out what properties need to be set
        formatSet.reset();

        for(int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if(!item.isSpecial()) continue;
            cfi = (CellFormatItem)item;

            // Does this item have a format?
            if(cfi.formatIndex >= 0) {
                pl = book.differentialFormats.get(cfi.formatIndex);
                if(xf == null) {
                    // Work on copies of the parent format and its font
                    xf = (CellFormat)book.formatStore.get(parentFormat).clone();
                    font = (FontDescriptor)book.fontTable.get(xf.fillIndex).clone();
                }

                // Apply property list to XF
                pl.applyProperties(xf, font, formatSet);
            }

            // The first enabled special item ends the search
            if(item.getEnabled()) break;
        }

        // Did we do any formatting?
        if(xf == null) return parentFormat;

        // For a solid pattern with the automatic pattern color (57, kept in fillBackground), the back color (fillForeground) becomes the pattern color
        if(xf.fillPattern == 1 && xf.fillBackground == 57) {
            xf.fillBackground = xf.fillForeground;
            xf.fillForeground = 57;
        }

        // Add the new font and add the format item
        xf.fillIndex = (short)book.fontTable.indexOrAdd(font);
        // Returns the index of the newly added format.
        return book.formatStore.indexOrAdd(xf);
    }

    /**
     * Adds a range, unless it is already present.
     * @param range The range to be added
     * @return The index of the range
     */
    public final int addRange(CVRegion range) {
        if(dataRanges == null) {
            dataRanges = new ArrayList<CVRegion>();
            dataRanges.add(range);
            return 0;
        } else {
            // Matching uses CVRegion.equals, so equal regions share one index.
            int px = dataRanges.indexOf(range); // If we can't find the range specified in 'range',
            if(px == -1) {                      // we add it to the collection and return its index
                dataRanges.add(range);
                px = dataRanges.size() - 1;
            }
            return px;
        }
    }

    /**
     * Finds the range that is specified in the indexth item.
     * @param index The index of the range to be searched for
     * @return The required range or null if there's no range with the specified index
     */
    public final CVRegion getRange(int index) {
        if(index < 0 || dataRanges == null || index >= dataRanges.size()) return null;
        return dataRanges.get(index);
    }

    public final int getRangeCount() {
        return (dataRanges != null ? dataRanges.size() : 0);
    }

    /**
     * Adds an item and extends the outer bounds by the item's range.
     *
     * @param item The item to be added
     * @param isFiltered Not used
     */
    public final void addItem(ItemBase item, boolean isFiltered) {
        CellRange range;

        // item.index must be a valid range index, and dataRanges must already exist.
        range = (dataRanges.get(item.index)).mergeAll().copy();

        // filter grows to the union box of all item ranges, which findItemsAt uses as a quick
        // reject.
        if(filter == null) filter = range;
        else filter.extendTo(range);

        items.add(item);
        // Keeps items sorted by index so that collectItems can use binary search.
        Collections.sort(items);
    }

    /** Collects the items with the given range index depending on the isFiltered flag
     * @param row The range index the items should belong to
     * @param target The List that the items should be added to
     * @param isFiltered Are all items collected or only types 0 and 1
     */
    public void collectItems(int row, List<ItemBase> target, boolean isFiltered) {
        // binarySearch can land on any item with this index, so the scan runs both ways from ix.
        int ix = Collections.binarySearch((List) items, new BlankRecord(row)), ox;
        if(ix >= 0) {
            // Scan backwards
            for(ox = ix - 1; ox >= 0; ox--) {
                ItemBase item = items.get(ox);
                if(item.index != row) break;
                if(target.contains(item)) continue;
                collectIfMatch(item, target, isFiltered);
            }

            // Add item that we jumped to
            ItemBase item = items.get(ix);
            if(!target.contains(item)) collectIfMatch(item, target, isFiltered);

            // Scan forward
            for(ox = ix + 1; ox < items.size(); ox++) {
                item = items.get(ox);
                if(item.index != row) break;
                if(target.contains(item)) continue;
                collectIfMatch(item, target, isFiltered);
            }
        }
    }

    /** Adds the given item to the given target list */
    private static void collectIfMatch(ItemBase item, List<ItemBase> target, boolean isFiltered) {
        if(!isFiltered) {
            // Without the filter flag, only items of types 0 and 1 are collected.
            if(item.getType() == 0 || item.getType() == 1)
                target.add(item);
        } else target.add(item);
    }

    /** Finds the item with the given index belonging to the given row */
    public final ItemBase findItem(int row, int index) {
        int indexInRow = -1;
        for(int i = 0; i < items.size(); i++) {
            // index counts only the items in the given row, in list order.
            if(items.get(i).row != row) continue;
            indexInRow++;
            if(indexInRow == index) return items.get(i);
        }

        return null;
    }

    public final List<ItemBase> findItemsInRow(int row) {
        List<ItemBase> list = null;
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).row != row) continue;
            if(list == null) list = new ArrayList<ItemBase>();
            list.add(items.get(i));
        }

        // Returns null, not an empty list, when no item is in the row.
        return list;
    }

    /**
     * Returns the conditional format rules of the given conditional format.
     * @param ruleId The id of the conditional format (CellFormatItem.ruleId)
     * @return The rules in list order, or null if there are none
     */
    public final List<ItemBase> getRules(int ruleId) {
        List<ItemBase> list = null;
        for(int i = 0; i < items.size(); i++) {
            ItemBase item = items.get(i);
            if(!(item instanceof CellFormatItem) || ((CellFormatItem)item).ruleId != ruleId) continue;
            if(list == null) list = new ArrayList<ItemBase>();
            list.add(item);
        }
        return list;
    }

    /** The outer bounds of the item ranges */
    public CellRange filter;

    /** Finds the items that are applicable to the given cell */
    public final ArrayList<ItemBase> findItemsAt(Workbook book, int sheetIndex, int row, int col) {
        if(filter == null || !filter.contains(row, col) || dataRanges == null) return null;

        ArrayList<ItemBase> itemList = null;
        for(int i = 0; i < dataRanges.size(); i++) {
            // A cell can lie in several ranges; items from each matching range are collected.
            if(!dataRanges.get(i).containsAt(row, col)) continue;
            if(itemList == null) {
                itemList = new ArrayList<ItemBase>();
            }
            collectItems(i, itemList, includeAll);
        }

        // Cell format items are kept only if they match the cell
        if(itemList != null) {
            itemList.trimToSize();
            ArrayList<ItemBase> newList = new ArrayList<ItemBase>(itemList.size());

            for(ItemBase item : itemList) {
                if(item instanceof CellFormatItem) {
                    // Cell format items must also match the cell's value; other items are always
                    // kept.
                    if(item.matches(book, sheetIndex, row, col)) newList.add(item);
                } else newList.add(item);
            }

            // Sort 'newList'
            if(newList.size() > 1) Collections.sort(newList, comparator);

            return newList;
        } else return null;
    }

    /**
     * Recomputes the highest level of the items.
     */
    public final void recomputeMaxLevel() {
        maxLevel = 0;
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).level > maxLevel) maxLevel = items.get(i).level;
        }
    }

    /**
     * Assigns new levels to items without one and reverses the order of the levels.
     */
    public final void normalizeLevels() {
        int maxLevel = -1;
        boolean levelFix = false;

        // Figure out whether some levels are unset
        for(int i = 0; i < items.size(); i++) {
            int lev = items.get(i).level;
            if(lev == -1) levelFix = true;
            maxLevel = Math.max(maxLevel, lev);
        }

        if(maxLevel == -1) this.maxLevel = 0;
        else this.maxLevel = maxLevel;
        if(levelFix) {
            for(int i = 0; i < items.size(); i++) {
                if(items.get(i).level == -1) {
                    // Unset levels receive new levels above the highest one, in list order.
                    items.get(i).level = ++this.maxLevel;
                }
            }
        }

        // Order levels
        if(items.size() > 1) {
            int ll = items.size(), j;
            List<Integer> ints = new ArrayList<Integer>(ll);
            for(int i = 0; i < items.size(); i++) {
                j = items.get(i).level;
                if(ints.indexOf(j) == -1)
                    ints.add(j);
            }

            Collections.sort(ints);
            List<Integer> ints2 = new ArrayList<Integer>(ints.size());
            ints2.addAll(ints);
            Collections.sort(ints2, Collections.reverseOrder());
            int newIndex; // New index that level num can be found at

            for(int i = 0; i < items.size(); i++) {
                newIndex = ints.indexOf(items.get(i).level);
                // Maps each level to its mirror in sorted order. For example, levels {1, 2, 5}
                // become 1→5, 2→2 and 5→1.
                items.get(i).level = ints2.get(newIndex).intValue();
            }
        }
    }

    /**
     * Determines whether the given list of items should show all items.
     * The first item of type 3 or 5 decides.
     * @param items The list lo be investigated
     * @return true, if all items should be shown
     */
    public static final boolean shouldShowAll(List<ItemBase> items) {
        ItemBase record;
        if(items == null) return true;
        for(int i = 0; i < items.size(); i++) {
            record = items.get(i);
            // The cast relies on type 3 always being a ChartGroupRecord and type 5 a
            // ValueSeriesRecord.
            if(record.getType() == 3)
                return ((ChartGroupRecord)record).autoFlag;
            else if(record.getType() == 5)
                return !((ValueSeriesRecord)record).explode;
        }

        return true;
    }

}
