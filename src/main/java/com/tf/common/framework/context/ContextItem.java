/*
 * Defines the fixed import features as shared instances, each with a name, a message code and flag
 * bits. Readers record the instances they meet, and reporting later reads unsupportedType and
 * flags back from them. Several items share one message code, so one message can stand for more
 * than one feature.
 */
package com.tf.common.framework.context;

/**
 * A feature met while importing a document, kept in the document context's ItemSet. Items whose
 * flags have bit 0 set are reported to the user as not supported, with the message of their
 * unsupportedType code (1xxx common, 3xxx spreadsheet); the others only mark that the document
 * holds the feature.
 */
public final class ContextItem {

    /**
     * The only flag bit defined here; items built with 0 carry no flags at all.
     */
    public static final int FLAG_UNSUPPORTED = 1;

    // common
    public static final ContextItem UNSUPPORTED_SHAPE = new ContextItem("UNSUPPORTED_SHAPE", 1004, FLAG_UNSUPPORTED);
    /**
     * Shares code 1006 with DIAGRAM, but only this item carries FLAG_UNSUPPORTED, so only this one
     * leads to the message.
     */
    public static final ContextItem UNSUPPORTED_DIAGRAM = new ContextItem("UNSUPPORTED_DIAGRAM", 1006, FLAG_UNSUPPORTED);
    public static final ContextItem UNSUPPORTED_DUOTONE = new ContextItem("UNSUPPORTED_DUOTONE", 1008, FLAG_UNSUPPORTED);
    public static final ContextItem BRIGHTNESS_CONTRAST = new ContextItem("BRIGHTNESS_CONTRAST", 1009, FLAG_UNSUPPORTED);
    /**
     * Its flags are 0, so although it has a code it only marks that the document holds a diagram.
     */
    public static final ContextItem DIAGRAM = new ContextItem("DIAGRAM", 1006, 0);
    /**
     * IMAGE and PICTURE are separate objects, both with no code; ContextKeys.HAS_PICTURE refers to
     * IMAGE.
     */
    public static final ContextItem IMAGE = new ContextItem("IMAGE", 0, 0);
    public static final ContextItem PICTURE = new ContextItem("PICTURE", 0, 0);
    public static final ContextItem LEGACY_DRAWING = new ContextItem("LEGACY_DRAWING", 0, 0);
    public static final ContextItem EXTENDED_SHAPE = new ContextItem("EXTENDED_SHAPE", 0, 0);
    public static final ContextItem MULTI_COLUMN = new ContextItem("MULTI_COLUMN", 0, 0);
    public static final ContextItem HAS_EXTRA_PART = new ContextItem("HAS_EXTRA_PART", 0, 0);
    public static final ContextItem ENCRYPTION = new ContextItem("ENCRYPTION", 0, 0);
    public static final ContextItem OLE_OBJECT = new ContextItem("OLE_OBJECT", 1002, FLAG_UNSUPPORTED);
    /**
     * Same code 1004 as UNSUPPORTED_SHAPE, so both features lead to the same message.
     */
    public static final ContextItem TEXT_EFFECT = new ContextItem("TEXT_EFFECT", 1004, FLAG_UNSUPPORTED);
    public static final ContextItem CHART_OBJECT = new ContextItem("CHART_OBJECT", 1007, FLAG_UNSUPPORTED);
    public static final ContextItem SHAPE_REFERENCE = new ContextItem("SHAPE_REFERENCE", 0, 0);
    public static final ContextItem PRESENTATION = new ContextItem("PRESENTATION", 0, 0);
    // spreadsheet
    public static final ContextItem UNSUPPORTED_FORMAT = new ContextItem("UNSUPPORTED_FORMAT", 3021, FLAG_UNSUPPORTED);
    /**
     * Shares 3021 with UNSUPPORTED_FORMAT, so either item shows that one message.
     */
    public static final ContextItem UNSUPPORTED_NUMBER_FORMAT = new ContextItem("UNSUPPORTED_NUMBER_FORMAT", 3021, FLAG_UNSUPPORTED);
    public static final ContextItem PHONETIC_GUIDE = new ContextItem("PHONETIC_GUIDE", 3022, FLAG_UNSUPPORTED);
    /**
     * Shares 3022 with PHONETIC_GUIDE.
     */
    public static final ContextItem PHONETIC_RUN = new ContextItem("PHONETIC_RUN", 3022, FLAG_UNSUPPORTED);
    public static final ContextItem BACKGROUND_IMAGE = new ContextItem("BACKGROUND_IMAGE", 3023, FLAG_UNSUPPORTED);
    public static final ContextItem USER_NAMES = new ContextItem("USER_NAMES", 3030, FLAG_UNSUPPORTED);
    public static final ContextItem SCENARIO = new ContextItem("SCENARIO", 3031, FLAG_UNSUPPORTED);
    public static final ContextItem DATA_VALIDATION = new ContextItem("DATA_VALIDATION", 3043, FLAG_UNSUPPORTED);
    public static final ContextItem SHEET_FEATURE = new ContextItem("SHEET_FEATURE", 3044, FLAG_UNSUPPORTED);
    public static final ContextItem DATA_CONSOLIDATION = new ContextItem("DATA_CONSOLIDATION", 3045, FLAG_UNSUPPORTED);
    /**
     * The one spreadsheet item with neither a code nor a flag.
     */
    public static final ContextItem CUSTOM_VIEW = new ContextItem("CUSTOM_VIEW", 0, 0);
    public static final ContextItem BIFF = new ContextItem("BIFF", 3052, FLAG_UNSUPPORTED);
    public static final ContextItem BIFF7_FILE = new ContextItem("BIFF7_FILE", 3053, FLAG_UNSUPPORTED);
    public static final ContextItem STRUCTURE_PROTECTION = new ContextItem("STRUCTURE_PROTECTION", 3055, FLAG_UNSUPPORTED);
    public static final ContextItem BOOK_FEATURE = new ContextItem("BOOK_FEATURE", 3056, FLAG_UNSUPPORTED);
    public static final ContextItem ENHANCED_PROTECTION = new ContextItem("ENHANCED_PROTECTION", 3057, FLAG_UNSUPPORTED);
    public static final ContextItem PIVOT_CHART = new ContextItem("PIVOT_CHART", 3058, FLAG_UNSUPPORTED);

    /**
     * The constant's own name, which toString returns for logs and debugging.
     */
    public final String name;
    /** The code of the message shown for the item; 0 for none. */
    public final int unsupportedType;
    public final int flags;

    /**
     * Public, so code elsewhere can build further items; equals isn't overridden, so two items are
     * equal only when they are the same object.
     */
    public ContextItem(String name, int unsupportedType, int flags) {
        this.name = name;
        this.unsupportedType = unsupportedType;
        this.flags = flags;
    }

    @Override
    public String toString() {
        return name;
    }
}
