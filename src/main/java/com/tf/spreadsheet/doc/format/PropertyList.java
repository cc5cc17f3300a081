/*
 * Collects AbstractFormat records for a cell and applies them to a CellFormat and a
 * FontDescriptor. addEntry stores a record in the sorted entries set and raises one category flag
 * chosen from the record's type number. addPending keeps records in a second set that the flags
 * ignore. applyProperties walks entries in sort order and, through a caller-owned FlagState shared
 * across calls, writes fill, alignment, border, shape and font values, skipping types whose flag
 * is already set. equals compares the flags and then the entries pairwise, and clone copies the
 * flags and duplicates each entry.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.Element2;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public final class PropertyList extends Element2 implements PropertySource {
    /**
     * Category flags compared by equals and copied by clone. addEntry raises only hasHeaderSprm,
     * hasCharSprm, hasPicSprm, hasParaSprm and hasTableSprm, so the other three keep false from
     * the constructor or whatever clone copied.
     */
    private boolean hasDrawingSprm;
    private boolean hasNumberSprm;
    private boolean hasTableSprm;
    private boolean hasStyleSprm;
    private boolean hasPicSprm;
    private boolean hasCharSprm;
    private boolean hasHeaderSprm;
    private boolean hasParaSprm;
    /**
     * Public, so a record added to this set directly skips addEntry and raises no category flag.
     */
    public Set<AbstractFormat> entries;
    /**
     * Filled by addPending. These records raise no category flag and take no part in equals or
     * clone.
     */
    private Set<AbstractFormat> pending;

    public PropertyList() {
        this.hasDrawingSprm = false;
        this.hasNumberSprm = false;
        this.hasTableSprm = false;
        this.hasStyleSprm = false;
        this.hasPicSprm = false;
        this.hasCharSprm = false;
        this.hasHeaderSprm = false;
        this.hasParaSprm = false;
        // With no comparator, both TreeSets order records by AbstractFormat's natural ordering,
        // which also decides what contains and add treat as a duplicate.
        this.entries = new TreeSet();
        this.pending = new TreeSet();
    }

    @Override
    public final boolean equals(Object object) {
        // Only another PropertyList can be equal; any other argument, null included, fails the
        // instanceof test and gives false.
        if (object instanceof PropertyList) {
            PropertyList propertyList = (PropertyList) object;
            if (propertyList.hasPicSprm != this.hasPicSprm) {
                return false;
            }
            if (propertyList.hasCharSprm != this.hasCharSprm) {
                return false;
            }
            if (propertyList.hasDrawingSprm != this.hasDrawingSprm) {
                return false;
            }
            if (propertyList.hasStyleSprm != this.hasStyleSprm) {
                return false;
            }
            if (propertyList.hasTableSprm != this.hasTableSprm) {
                return false;
            }
            if (propertyList.hasHeaderSprm != this.hasHeaderSprm) {
                return false;
            }
            if (propertyList.hasParaSprm != this.hasParaSprm) {
                return false;
            }
            if (propertyList.hasNumberSprm != this.hasNumberSprm) {
                return false;
            }
            // Sizes must match first because the loop below advances both iterators together and
            // would run past the end of a shorter set.
            if (propertyList.entries.size() != this.entries.size()) {
                return false;
            }
            // Both sets iterate in sort order, so records are compared position by position and
            // the order in which they were added does not matter.
            Iterator iterator = propertyList.entries.iterator();
            Iterator iterator2 = this.entries.iterator();
            while (iterator.hasNext()) {
                if (!((AbstractFormat) iterator.next()).equals((AbstractFormat) iterator2.next())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public final void addPending(AbstractFormat format) {
        // A record the set already holds, judged by its ordering, is not added again.
        if (!this.pending.contains(format)) {
            this.pending.add(format);
        }
    }

    public final void addEntry(AbstractFormat property) {
        // A record the set already holds is ignored entirely, flags included. Otherwise the type
        // picks one category: 0 to 4 header, 6 to 14 char, 15 to 23 and 42 picture, 24 to 37 and
        // 43 to 44 paragraph, 38 and 41 table. Types such as 5, 39, 40, anything above 44 or a
        // negative type raise no flag but are still stored. Example: a type 26 record sets
        // hasParaSprm.
        if (!this.entries.contains(property)) {
            byte b = property.type;
            if (b >= 0 && b <= 4) {
                this.hasHeaderSprm = true;
            } else if (b >= 6 && b <= 14) {
                this.hasCharSprm = true;
            } else if ((b >= 15 && b <= 23) || b == 42) {
                this.hasPicSprm = true;
            } else if (b >= 43 && b <= 44) {
                this.hasParaSprm = true;
            } else if (b >= 24 && b <= 37) {
                this.hasParaSprm = true;
            } else if (b == 38 || b == 41) {
                this.hasTableSprm = true;
            }
            this.entries.add(property);
        }
    }

    /**
     * Applies each entry, in sorted order, to the cell and font once. A type whose flag is already
     * set in flagState is skipped, so whatever set that flag first, here or in an earlier call
     * with the same flagState, wins. The two blocks after the loop adjust fillForeground and fillBackground
     * only when this call was the first to set flag0.
     */
    public final void applyProperties(CellFormat cellFormat, FontDescriptor fontDescriptor, FlagState flagState) {
        // weightSeen and boldSet both become true after a type 25 record is applied and stay true
        // for the rest of this call. weightSeen lets a later type 28 pass the skip test, and
        // boldSet stops type 28 from clearing bold.
        boolean weightSeen = false;
        boolean boldSet = false;
        boolean alreadySet = false;
        // The flag values on entry are kept so the blocks after the loop can tell whether this
        // call was the one that set flag0 or flag2.
        boolean initialFlag0 = flagState.flag0;
        boolean initialFlag2 = flagState.flag2;
        Iterator iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            AbstractFormat format = (AbstractFormat) iterator.next();
            // The first of three passes over the record's type reads its FlagState flag. Some
            // types share a flag: 3 with 4, 10 with 13 and 14, 18 with 42, 25 with 28, and 38 with
            // 41, so applying one marks the others as set. Types with no case here, such as 30 to
            // 33, 39 and 40, are never skipped.
            switch (format.type) {
                case 0: {
                    alreadySet = flagState.flag0;
                    break;
                }
                case 1: {
                    alreadySet = flagState.flag1;
                    break;
                }
                case 2: {
                    alreadySet = flagState.flag2;
                    break;
                }
                case 3:
                case 4: {
                    alreadySet = flagState.flag3;
                    break;
                }
                case 5: {
                    alreadySet = flagState.flag5;
                    break;
                }
                case 6: {
                    alreadySet = flagState.flag6;
                    break;
                }
                case 7: {
                    alreadySet = flagState.flag7;
                    break;
                }
                case 8: {
                    alreadySet = flagState.flag8;
                    break;
                }
                case 9: {
                    alreadySet = flagState.flag9;
                    break;
                }
                case 10:
                case 13:
                case 14: {
                    alreadySet = flagState.flag10;
                    break;
                }
                case 11: {
                    alreadySet = flagState.flag11;
                    break;
                }
                case 12: {
                    alreadySet = flagState.flag12;
                    break;
                }
                case 15: {
                    alreadySet = flagState.flag15;
                    break;
                }
                case 16: {
                    alreadySet = flagState.flag16;
                    break;
                }
                case 17: {
                    alreadySet = flagState.flag17;
                    break;
                }
                case 18:
                case 42: {
                    alreadySet = flagState.flag18;
                    break;
                }
                case 19: {
                    alreadySet = flagState.flag19;
                    break;
                }
                case 20: {
                    alreadySet = flagState.flag20;
                    break;
                }
                case 21: {
                    alreadySet = flagState.flag21;
                    break;
                }
                case 22: {
                    alreadySet = flagState.flag22;
                    break;
                }
                case 23: {
                    alreadySet = flagState.flag23;
                    break;
                }
                case 24: {
                    alreadySet = flagState.flag24;
                    break;
                }
                case 25:
                case 28: {
                    alreadySet = flagState.flag25;
                    break;
                }
                case 26: {
                    alreadySet = flagState.flag26;
                    break;
                }
                case 27: {
                    alreadySet = flagState.flag27;
                    break;
                }
                case 29: {
                    alreadySet = flagState.flag29;
                    break;
                }
                case 34: {
                    alreadySet = flagState.flag34;
                    break;
                }
                case 35: {
                    alreadySet = flagState.flag35;
                    break;
                }
                case 36: {
                    alreadySet = flagState.flag36;
                    break;
                }
                case 37: {
                    alreadySet = flagState.flag37;
                    break;
                }
                case 38:
                case 41: {
                    alreadySet = flagState.flag38;
                    break;
                }
                case 43: {
                    alreadySet = flagState.flag43;
                    break;
                }
                case 44: {
                    alreadySet = flagState.flag44;
                    break;
                }
                default: {
                    alreadySet = false;
                }
            }
            // Entries already applied are skipped, except type 28 following a type 25 entry
            if (alreadySet && !(weightSeen && format.type == 28)) continue;
            // The second pass raises the type's flag, so later records in this call and later
            // calls with the same FlagState skip that type. Type 0 also keeps its value in value0
            // for the type 2 check below.
            switch (format.type) {
                case 0: {
                    flagState.value0 = ((IntProperty) format).value;
                    flagState.flag0 = true;
                    break;
                }
                case 1: {
                    flagState.flag1 = true;
                    break;
                }
                case 2: {
                    // A kind 1 style with index 57 on a type 2 record clears flag0 and leaves
                    // flag2 unset. This happens only after type 0 set flag0 with value 0 and no
                    // type 1 has run. A later type 0 or type 2 record can then still apply, and
                    // the third pass still runs for this record.
                    if (flagState.flag0 && !flagState.flag1 && flagState.value0 == 0) {
                        StyledFormat styledFormat = (StyledFormat) format;
                        if (styledFormat.styleInfo.type == 1 && styledFormat.styleInfo.index == 57) {
                            flagState.flag0 = false;
                            break;
                        }
                    }
                    flagState.flag2 = true;
                    break;
                }
                case 3:
                case 4: {
                    flagState.flag3 = true;
                    break;
                }
                case 5: {
                    flagState.flag5 = true;
                    break;
                }
                case 6: {
                    flagState.flag6 = true;
                    break;
                }
                case 7: {
                    flagState.flag7 = true;
                    break;
                }
                case 8: {
                    flagState.flag8 = true;
                    break;
                }
                case 9: {
                    flagState.flag9 = true;
                    break;
                }
                case 10:
                case 13:
                case 14: {
                    flagState.flag10 = true;
                    break;
                }
                case 11: {
                    flagState.flag11 = true;
                    break;
                }
                case 12: {
                    flagState.flag12 = true;
                    break;
                }
                case 15: {
                    flagState.flag15 = true;
                    break;
                }
                case 16: {
                    flagState.flag16 = true;
                    break;
                }
                case 17: {
                    flagState.flag17 = true;
                    break;
                }
                case 18:
                case 42: {
                    flagState.flag18 = true;
                    break;
                }
                case 19: {
                    flagState.flag19 = true;
                    break;
                }
                case 20: {
                    flagState.flag20 = true;
                    break;
                }
                case 21: {
                    flagState.flag21 = true;
                    break;
                }
                case 22: {
                    flagState.flag22 = true;
                    break;
                }
                case 23: {
                    flagState.flag23 = true;
                    break;
                }
                case 24: {
                    flagState.flag24 = true;
                    break;
                }
                case 25:
                case 28: {
                    flagState.flag25 = true;
                    break;
                }
                case 26: {
                    flagState.flag26 = true;
                    break;
                }
                case 27: {
                    flagState.flag27 = true;
                    break;
                }
                case 29: {
                    flagState.flag29 = true;
                    break;
                }
                case 34: {
                    flagState.flag34 = true;
                    break;
                }
                case 35: {
                    flagState.flag35 = true;
                    break;
                }
                case 36: {
                    flagState.flag36 = true;
                    break;
                }
                case 37: {
                    flagState.flag37 = true;
                    break;
                }
                case 38:
                case 41: {
                    flagState.flag38 = true;
                    break;
                }
                case 43: {
                    flagState.flag43 = true;
                    break;
                }
                case 44: {
                    flagState.flag44 = true;
                }
            }
            // The third pass writes the record's value into the cell or font. Types without a case
            // here, such as 4, 10 to 24, 27 and 34 to 44, change nothing beyond their flag.
            switch (format.type) {
                case 0: {
                    // fillPattern set here is read by the type 1 and type 2 branches and by both
                    // blocks after the loop.
                    cellFormat.fillPattern = ((IntProperty) format).value;
                    break;
                }
                case 1: {
                    StyledFormat styledFormat = (StyledFormat) format;
                    // Only a kind 1 style changes fillForeground, and only while fillPattern is above 1
                    // and fillForeground is not 57. The old fillForeground moves to fillBackground, with 56
                    // stored as 57.
                    if (styledFormat.styleInfo.type == 1 && cellFormat.fillPattern > 0) {
                        // Example: fillPattern 2, fillForeground 10 and style index 20 give
                        // fillBackground 10 and fillForeground 20. With fillForeground 56 instead,
                        // fillBackground becomes 57.
                        if (cellFormat.fillForeground == 57 || cellFormat.fillPattern <= 1) break;
                        if (cellFormat.fillForeground == 56) {
                            cellFormat.fillBackground = 57;
                        } else {
                            cellFormat.fillBackground = cellFormat.fillForeground;
                        }
                        // The byte cast keeps only the low eight bits, so an index of 200 is
                        // stored as -56.
                        cellFormat.fillForeground = (byte) styledFormat.styleInfo.index;
                        break;
                    }
                    break;
                }
                case 2: {
                    StyledFormat styledFormat = (StyledFormat) format;
                    if (styledFormat.styleInfo.type != 1) break;
                    // From fillPattern 0 with fillForeground 56, a style value other than 57 switches to
                    // fillPattern 1 and keeps 56 as the pending value. Already in state 1, only
                    // fillForeground is replaced. In any other state the value becomes fillBackground.
                    if (cellFormat.fillPattern == 0 && cellFormat.fillForeground == 56) {
                        if ((byte) styledFormat.styleInfo.index == 57) break;
                        // Example: fillPattern 0, fillForeground 56 and index 10 end with
                        // fillPattern 1, fillForeground 10 and fillBackground 56.
                        cellFormat.fillPattern = 1;
                        cellFormat.fillForeground = (byte) styledFormat.styleInfo.index;
                        cellFormat.fillBackground = 56;
                        break;
                    }
                    if (cellFormat.fillPattern == 1) {
                        cellFormat.fillForeground = (byte) styledFormat.styleInfo.index;
                        cellFormat.fillBackground = 56;
                        break;
                    }
                    // Example: fillPattern 3 with index 12 leaves fillPattern and fillForeground
                    // unchanged and sets fillBackground to 12.
                    cellFormat.fillBackground = (byte) styledFormat.styleInfo.index;
                    break;
                }
                case 3: {
                    StructProperty structProperty = (StructProperty) format;
                    // The constructor already receives the six shape values. The assignments after
                    // it set the same values again and add children, which the constructor does
                    // not take.
                    cellFormat.extension = new ShapeBounds(structProperty.shape.isVisible, structProperty.shape.x, structProperty.shape.rotation, structProperty.shape.y, structProperty.shape.width, structProperty.shape.height);
                    cellFormat.extension.isVisible = structProperty.shape.isVisible;
                    cellFormat.extension.x = structProperty.shape.x;
                    cellFormat.extension.rotation = structProperty.shape.rotation;
                    cellFormat.extension.y = structProperty.shape.y;
                    cellFormat.extension.width = structProperty.shape.width;
                    cellFormat.extension.height = structProperty.shape.height;
                    cellFormat.extension.children = structProperty.shape.children;
                    break;
                }
                case 5: {
                    StyledFormat styledFormat = (StyledFormat) format;
                    if (styledFormat.styleInfo.type != 1) break;
                    fontDescriptor.color = (byte) styledFormat.styleInfo.index;
                    break;
                }
                case 6: {
                    TypedStyleFormat typedStyleFormat = (TypedStyleFormat) format;
                    // Types 6 to 9 share one shape: subtype always goes to the first field, and
                    // the style index goes to the second only for style kind 1. Example: type 8
                    // with subtype 2 and a kind 0 style sets borderLeft to 2 and leaves
                    // borderRight as it was.
                    cellFormat.horizontal = typedStyleFormat.subtype;
                    if (typedStyleFormat.styleInfo.type != 1) break;
                    cellFormat.vertical = (byte) typedStyleFormat.styleInfo.index;
                    break;
                }
                case 7: {
                    TypedStyleFormat typedStyleFormat = (TypedStyleFormat) format;
                    cellFormat.rotation = typedStyleFormat.subtype;
                    if (typedStyleFormat.styleInfo.type != 1) break;
                    cellFormat.indent = (byte) typedStyleFormat.styleInfo.index;
                    break;
                }
                case 8: {
                    TypedStyleFormat typedStyleFormat = (TypedStyleFormat) format;
                    cellFormat.borderLeft = typedStyleFormat.subtype;
                    if (typedStyleFormat.styleInfo.type != 1) break;
                    cellFormat.borderRight = (byte) typedStyleFormat.styleInfo.index;
                    break;
                }
                case 9: {
                    TypedStyleFormat typedStyleFormat = (TypedStyleFormat) format;
                    cellFormat.borderTop = typedStyleFormat.subtype;
                    if (typedStyleFormat.styleInfo.type != 1) break;
                    cellFormat.borderBottom = (byte) typedStyleFormat.styleInfo.index;
                    break;
                }
                case 25: {
                    // Every type 25 record clears italic. Weight 400 clears bold, 700 sets it, and
                    // any other weight leaves bold as it was.
                    fontDescriptor.setItalic(false);
                    ShortProperty shortProperty = (ShortProperty) format;
                    if (shortProperty.value == 400) {
                        fontDescriptor.setBold(false);
                        break;
                    }
                    if (shortProperty.value != 700) break;
                    fontDescriptor.setBold(true);
                    break;
                }
                case 26: {
                    fontDescriptor.setUnderline((byte) ((ShortProperty) format).value);
                    break;
                }
                case 28: {
                    // boldSet is true only when a type 25 record was applied earlier in this call,
                    // so bold chosen from that weight is not undone here.
                    if (!boldSet) {
                        fontDescriptor.setBold(false);
                    }
                    IntProperty intProperty = (IntProperty) format;
                    // Value 1 sets italic, 0 clears it, and any other value leaves italic
                    // unchanged, possibly still cleared by an earlier type 25 record.
                    if (intProperty.value == 1) {
                        fontDescriptor.setItalic(true);
                        break;
                    }
                    if (intProperty.value != 0) break;
                    fontDescriptor.setItalic(false);
                    break;
                }
                case 29: {
                    IntProperty intProperty = (IntProperty) format;
                    // Same rule as italic above: 1 sets strikeout, 0 clears it, and other values
                    // leave it unchanged.
                    if (intProperty.value == 1) {
                        fontDescriptor.setStrikeout(true);
                        break;
                    }
                    if (intProperty.value != 0) break;
                    fontDescriptor.setStrikeout(false);
                }
            }
            // These are marked after the third pass, so a type 25 record never sees its own
            // weightSeen or boldSet.
            if (format.type != 25) continue;
            weightSeen = true;
            boldSet = true;
        }
        // When flag2 was first set in this call and fillPattern ended at 1, flag0 is cleared.
        if (!initialFlag2 && flagState.flag2 && flagState.flag0 && cellFormat.fillPattern == 1) {
            flagState.flag0 = false;
        }
        // Runs only when flag0 was first set in this call. It swaps fillForeground with the marker held
        // in fillBackground: 57 when fillPattern is 1, 56 when fillPattern is above 1.
        if (!initialFlag0 && flagState.flag0) {
            // Example: fillPattern 1, fillForeground 12 and fillBackground 57 end with
            // fillForeground 57 and fillBackground 12.
            if (cellFormat.fillPattern == 1 && cellFormat.fillBackground == 57) {
                cellFormat.fillBackground = cellFormat.fillForeground;
                cellFormat.fillForeground = 57;
            } else if (cellFormat.fillPattern > 1 && cellFormat.fillBackground == 56) {
                cellFormat.fillBackground = cellFormat.fillForeground;
                cellFormat.fillForeground = 56;
            }
        }
    }

    /**
     * Returns the first record of the given type in sort order, or null when none matches. Any
     * later record of the same type is not reached.
     */
    public final AbstractFormat findByOpcode(byte type) {
        Iterator iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            AbstractFormat format = (AbstractFormat) iterator.next();
            if (format.type != type) continue;
            return format;
        }
        return null;
    }

    /**
     * The copy gets the eight flags and, for each entry, the result of duplicate() placed in its
     * own TreeSet, while its pending set starts empty.
     */
    @Override
    public final Object clone() {
        PropertyList propertyList = new PropertyList();
        propertyList.hasPicSprm = this.hasPicSprm;
        propertyList.hasCharSprm = this.hasCharSprm;
        propertyList.hasDrawingSprm = this.hasDrawingSprm;
        propertyList.hasStyleSprm = this.hasStyleSprm;
        propertyList.hasTableSprm = this.hasTableSprm;
        propertyList.hasHeaderSprm = this.hasHeaderSprm;
        propertyList.hasParaSprm = this.hasParaSprm;
        propertyList.hasNumberSprm = this.hasNumberSprm;
        Iterator iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            AbstractFormat format = (AbstractFormat) iterator.next();
            // Adding through entries.add rather than addEntry keeps the copied flags exactly as
            // they were.
            propertyList.entries.add(format.duplicate());
        }
        return propertyList;
    }
}
