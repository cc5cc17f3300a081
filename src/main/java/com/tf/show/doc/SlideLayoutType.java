/*
 * Maps each layout to the string written in files. fromValue searches by that string and falls
 * back to CUSTOM. fromIndex picks by position among the standard layouts and falls back to
 * DEFAULT. Because idx and fromIndex both come from ordinal, the order of the constants matters:
 * moving or inserting a constant before TEXT changes which layout an index names.
 */
package com.tf.show.doc;

/**
 * The layout of a slide (ST_SlideLayoutType, plus the kinds the binary format knows). The first
 * eleven are the standard layouts of a new master, in the order fromIndex numbers them.
 */
public enum SlideLayoutType {
    TITLE("title"),
    OBJECT("obj"),
    SECTION_HEADER("secHead"),
    TWO_OBJECTS("twoObj"),
    TWO_TEXT_AND_TWO_OBJECTS("twoTxTwoObj"),
    TITLE_ONLY("titleOnly"),
    BLANK("blank"),
    TITLE_OBJECT_AND_CAPTION("objTx"),
    PICTURE_AND_CAPTION("picTx"),
    VERTICAL_TEXT("vertTx"),
    VERTICAL_TITLE_AND_TEXT("vertTitleAndTx"),
    TEXT("tx"),
    TWO_COLUMN_TEXT("twoColTx"),
    TITLE_AND_OBJECT("titleObj"),
    TEXT_AND_TABLE("txAndTbl"),
    TABLE_AND_TEXT("tblAndTx"),
    TABLE_AND_VERTICAL_TEXT("tblAndVertTx"),
    TEXT_AND_DIAGRAM("txAndDgm"),
    DIAGRAM_AND_TEXT("dgm"),
    CHART("chart"),
    TEXT_AND_OBJECT("txAndObj"),
    OBJECT_AND_TEXT("objAndTx"),
    OBJECT_ONLY("objOnly"),
    OBJECT_OVER_TEXT("objOverTx"),
    TEXT_OVER_OBJECT("txOverObj"),
    TEXT_AND_TWO_OBJECTS("txAndTwoObj"),
    TWO_OBJECTS_AND_TEXT("twoObjAndTx"),
    TWO_OBJECTS_OVER_TEXT("twoObjOverTx"),
    FOUR_OBJECTS("fourObj"),
    OBJECT_AND_TWO_OBJECTS("objAndTwoObj"),
    TWO_OBJECTS_AND_OBJECT("twoObjAndObj"),
    VERTICAL_TITLE_AND_TEXT_OVER_CHART("vertTitleAndTxOverChart"),
    TABLE("tbl"),
    TEXT_AND_CLIP_ART("txAndClipArt"),
    CLIP_ART_AND_TEXT("clipArtAndTx"),
    CLIP_ART_AND_VERTICAL_TEXT("clipArtAndVertTx"),
    TEXT_AND_MEDIA("txAndMedia"),
    MEDIA_AND_TEXT("mediaAndTx"),
    CUSTOM("cust"),
    USER_DRAWN("userDrawn"),
    DEFAULT("");

    /** the number of standard layouts (the first constants) */
    private static final int STANDARD_COUNT = 11;

    private final String value;

    /** the index of a standard layout (0 to 10, as fromIndex), -1 for the others */
    public final int idx;

    SlideLayoutType(String value) {
        this.value = value;
        // STANDARD_COUNT is a compile-time constant, so the constructor can read it even though
        // enum constants are built first. TITLE gets 0, VERTICAL_TITLE_AND_TEXT gets 10, and TEXT
        // and every later constant get -1.
        this.idx = ordinal() < STANDARD_COUNT ? ordinal() : -1;
    }

    public String getValue() {
        return value;
    }

    /** The layout written as the value in the file, or CUSTOM for an unknown one. */
    public static SlideLayoutType fromValue(String value) {
        for (SlideLayoutType t : values()) {
            // A linear search. A null value never matches, because equals with a null argument is
            // false, so it gives CUSTOM.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return CUSTOM;
    }

    /** The standard layout with the index (0 to 10), or DEFAULT. */
    public static SlideLayoutType fromIndex(int index) {
        // The upper bound VERTICAL_TITLE_AND_TEXT.ordinal() is 10, the last standard index; 3
        // gives TWO_OBJECTS, while 11 or -1 give DEFAULT.
        return index >= 0 && index <= VERTICAL_TITLE_AND_TEXT.ordinal() ? values()[index] : DEFAULT;
    }
}
