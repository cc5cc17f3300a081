/*
 * Keeps the workbook's defined names in one list whose positions are the indexes callers use.
 * Names are found by case-insensitive text plus scope: a global name matches sheet index -1, a
 * local one only its own sheet. addName and storeName look a name up before adding, so they add
 * each text and scope pair at most once; addAll appends without a check.
 */
package com.tf.spreadsheet.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The defined names of a workbook (print areas, filter databases, user names, the names of newer
 * functions a formula uses), by index as formulas refer to them. A local name belongs to one sheet;
 * its DefinedName keeps the extern sheet entry of that sheet.
 */
public class AuxHelper {

    protected final Workbook workbook;
    /**
     * Entries are only appended or removed, never reordered; removing one moves every later entry
     * down by one index.
     */
    private final List<DefinedName> names = new ArrayList<DefinedName>();

    public AuxHelper(Workbook workbook) {
        this.workbook = workbook;
    }

    public int getDefinedNameCount() {
        return this.names.size();
    }

    public DefinedName getDefinedName(int index) {
        return this.names.get(index);
    }

    /** The index of the name, or -1. A global name is asked for with sheetIndex -1. */
    public int indexOfName(String text, int sheetIndex) {
        for (int i = 0; i < this.names.size(); i++) {
            DefinedName name = this.names.get(i);
            // "Total" and "TOTAL" in the same scope are the same name; a global name compares as
            // -1 whatever its stored sheet index.
            if (name.getText().equalsIgnoreCase(text) && (name.global ? -1 : name.getSheetIndex()) == sheetIndex) {
                return i;
            }
        }
        return -1;
    }

    /** The name text of the sheet sheetIndex, or else the global one; null when there is none. */
    public DefinedName findName(String text, int sheetIndex) {
        int index = indexOfName(text, sheetIndex);
        if (index < 0) {
            // The sheet's own name wins; the global one is tried only when the sheet has none, and
            // another sheet's local name is never returned.
            index = indexOfName(text, -1);
        }
        return index < 0 ? null : this.names.get(index);
    }

    /**
     * Splits "Sheet1!Name" into the sheet and the name, a name without a sheet into the name alone;
     * text whose name part cannot start a name (a digit, punctuation, nothing) gives
     * {"INVALID_FIRST_CHAR"}.
     */
    public String[] splitName(Workbook book, String text) {
        // The last '!' splits, so a sheet part holding '!' stays whole; "'My Sheet'!Total" gives
        // {"My Sheet", "Total"}.
        int bang = text.lastIndexOf('!');
        String name = text.substring(bang + 1);
        // An empty name part, as in "Sheet1!", or a first character other than a letter,
        // underscore or backslash gives the marker, with or without a sheet.
        if (name.length() == 0 || !(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_' || name.charAt(0) == '\\')) {
            return new String[] { "INVALID_FIRST_CHAR" };
        }
        if (bang < 0) {
            return new String[] { name };
        }
        String sheet = text.substring(0, bang);
        if (sheet.length() > 1 && sheet.startsWith("'") && sheet.endsWith("'")) {
            sheet = sheet.substring(1, sheet.length() - 1);
        }
        return new String[] { sheet, name };
    }

    /** Appends names read from a file, in file order (formulas refer to them by position). */
    public void addAll(java.util.Collection<DefinedName> list) {
        this.names.addAll(list);
    }

    public void removeName(DefinedName name) {
        this.names.remove(name);
    }

    /** The index of the name, added with the given formula tokens when it is not there yet. */
    public int addName(String text, byte[] tokens, int sheetIndex, short options, boolean global) {
        // An existing name is returned as found, with its tokens and options untouched, unlike
        // storeName.
        int index = indexOfName(text, global ? -1 : sheetIndex);
        if (index >= 0) {
            return index;
        }
        // A global name stores 0 as its extern sheet entry, a local one the entry the workbook's
        // evaluator maps its sheet to.
        this.names.add(new DefinedName(this.workbook, text, tokens, global ? 0 : externIndexOf(sheetIndex), options, global));
        return this.names.size() - 1;
    }

    /** Sets the formula tokens of the name, adding it when it is not there yet; gives its index. */
    public int storeName(String text, byte[] tokens, int sheetIndex, short options, boolean global) {
        int index = indexOfName(text, global ? -1 : sheetIndex);
        if (index < 0) {
            return addName(text, tokens, sheetIndex, options, global);
        }
        DefinedName name = this.names.get(index);
        // Only tokens and options change; text, scope and extern entry stay as they were.
        name.setBytes(tokens);
        name.options = options;
        return index;
    }

    private int externIndexOf(int sheetIndex) {
        return this.workbook.evaluator.mapIndex(sheetIndex, sheetIndex);
    }
}
