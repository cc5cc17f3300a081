/*
 * Converts p:ph type and sz strings to integer codes. A type's code is its index in a lookup
 * table, and sizes use fixed string checks.
 */
package com.tf.show.filter.xml.importer;

/**
 * Maps the placeholder attributes of a pptx shape (p:ph type and sz) to the codes the model uses
 * (see PlaceholderUtil.toCategory): 1 title, 2 body, 3 date, 4 slide number, 5 footer, 6 header,
 * 7 center title, 8 subtitle, 9 object, 10 chart, 11 table, 12 clip art, 13 diagram, 14 media,
 * 15 slide image, 16 picture; sizes 0 full, 1 half, 2 quarter.
 */
public final class PlaceholderTypeMapper {

    /**
     * Index 0 is null and never matched, because the search starts at 1; for example, "tbl" sits
     * at index 11 and gives 11.
     */
    private static final String[] TYPES = {
        null, "title", "body", "dt", "sldNum", "ftr", "hdr", "ctrTitle", "subTitle", "obj", "chart", "tbl",
        "clipArt", "dgm", "media", "sldImg", "pic"
    };

    private PlaceholderTypeMapper() {
    }

    /** The code of the placeholder type; a missing type is an object placeholder (the default). */
    public static int toType(String type) {
        if (type == null) {
            return 9;
        }
        // Matching is exact and case-sensitive.
        for (int i = 1; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                return i;
            }
        }
        // An unrecognised type, such as "foo", is treated like a missing one and gives 9.
        return 9;
    }

    /** The code of the placeholder size; a missing size is full (the default). */
    public static int toSize(String size) {
        // The match is case-sensitive, so "Half" and null both fall through to 0.
        if ("half".equals(size)) {
            return 1;
        }
        if ("quarter".equals(size)) {
            return 2;
        }
        return 0;
    }
}
