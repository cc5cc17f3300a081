/*
 * Resolves preset geometry names through a name-to-type table that the static initializer fills
 * once, and answers whether a numeric type is legacy by delegating to ShapeTypeUtil. getShapeType
 * gives 0 for any name outside the table. isLegacyType and legacyTypeOf work on numbers only and
 * never consult the table. The table holds no value from 136 to 175, so a type that getShapeType
 * returns is never in the range the isLegacyType javadoc calls legacy.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.util.ShapeTypeUtil;

import java.util.HashMap;

/**
 * Maps the DrawingML preset geometries (ST_ShapeType) to the shape types of the drawing model,
 * which are those of the binary format (MSOSPT): "rect" is 1, "roundRect" 2 and so on.
 */
public final class ShapeTypeHelper {

    /**
     * Maps names to types in that direction only, so a type cannot be turned back into its preset
     * name here. Lookups are exact and case-sensitive.
     */
    private static final HashMap<String, Integer> TYPES = new HashMap<String, Integer>();

    /**
     * A later put with the same name would replace the earlier type; every name in the block below
     * is distinct.
     */
    private static void put(String name, int type) {
        TYPES.put(name, Integer.valueOf(type));
    }

    static {
        // The numbers are not contiguous: 14, 17, 18, 24 to 31, 75, 100 and 178 to 181 have no
        // name here, so they never come out of getShapeType.
        put("rect", 1);
        put("roundRect", 2);
        put("ellipse", 3);
        put("diamond", 4);
        put("triangle", 5);
        put("rtTriangle", 6);
        put("parallelogram", 7);
        put("trapezoid", 8);
        put("hexagon", 9);
        put("octagon", 10);
        put("plus", 11);
        put("star5", 12);
        put("rightArrow", 13);
        put("homePlate", 15);
        put("cube", 16);
        put("arc", 19);
        put("line", 20);
        put("plaque", 21);
        put("can", 22);
        put("donut", 23);
        put("straightConnector1", 32);
        put("bentConnector2", 33);
        put("bentConnector3", 34);
        put("bentConnector4", 35);
        put("bentConnector5", 36);
        put("curvedConnector2", 37);
        put("curvedConnector3", 38);
        put("curvedConnector4", 39);
        put("curvedConnector5", 40);
        put("callout1", 41);
        put("callout2", 42);
        put("callout3", 43);
        put("accentCallout1", 44);
        put("accentCallout2", 45);
        put("accentCallout3", 46);
        put("borderCallout1", 47);
        put("borderCallout2", 48);
        put("borderCallout3", 49);
        put("accentBorderCallout1", 50);
        put("accentBorderCallout2", 51);
        put("accentBorderCallout3", 52);
        put("ribbon", 53);
        put("ribbon2", 54);
        put("chevron", 55);
        put("pentagon", 56);
        put("noSmoking", 57);
        put("star8", 58);
        put("star16", 59);
        put("star32", 60);
        put("wedgeRectCallout", 61);
        put("wedgeRoundRectCallout", 62);
        put("wedgeEllipseCallout", 63);
        put("wave", 64);
        put("foldedCorner", 65);
        put("leftArrow", 66);
        put("downArrow", 67);
        put("upArrow", 68);
        put("leftRightArrow", 69);
        put("upDownArrow", 70);
        put("irregularSeal1", 71);
        put("irregularSeal2", 72);
        put("lightningBolt", 73);
        put("heart", 74);
        put("quadArrow", 76);
        put("leftArrowCallout", 77);
        put("rightArrowCallout", 78);
        put("upArrowCallout", 79);
        put("downArrowCallout", 80);
        put("leftRightArrowCallout", 81);
        put("upDownArrowCallout", 82);
        put("quadArrowCallout", 83);
        put("bevel", 84);
        put("leftBracket", 85);
        put("rightBracket", 86);
        put("leftBrace", 87);
        put("rightBrace", 88);
        put("leftUpArrow", 89);
        put("bentUpArrow", 90);
        put("bentArrow", 91);
        put("star24", 92);
        put("stripedRightArrow", 93);
        put("notchedRightArrow", 94);
        put("blockArc", 95);
        put("smileyFace", 96);
        put("verticalScroll", 97);
        put("horizontalScroll", 98);
        put("circularArrow", 99);
        put("uturnArrow", 101);
        put("curvedRightArrow", 102);
        put("curvedLeftArrow", 103);
        put("curvedUpArrow", 104);
        put("curvedDownArrow", 105);
        put("cloudCallout", 106);
        put("ellipseRibbon", 107);
        put("ellipseRibbon2", 108);
        put("flowChartProcess", 109);
        put("flowChartDecision", 110);
        put("flowChartInputOutput", 111);
        put("flowChartPredefinedProcess", 112);
        put("flowChartInternalStorage", 113);
        put("flowChartDocument", 114);
        put("flowChartMultidocument", 115);
        put("flowChartTerminator", 116);
        put("flowChartPreparation", 117);
        put("flowChartManualInput", 118);
        put("flowChartManualOperation", 119);
        put("flowChartConnector", 120);
        put("flowChartPunchedCard", 121);
        put("flowChartPunchedTape", 122);
        put("flowChartSummingJunction", 123);
        put("flowChartOr", 124);
        put("flowChartCollate", 125);
        put("flowChartSort", 126);
        put("flowChartExtract", 127);
        put("flowChartMerge", 128);
        put("flowChartOfflineStorage", 129);
        put("flowChartOnlineStorage", 130);
        put("flowChartMagneticTape", 131);
        put("flowChartMagneticDisk", 132);
        put("flowChartMagneticDrum", 133);
        put("flowChartDisplay", 134);
        put("flowChartDelay", 135);
        // After 135 the numbering jumps to 176, so nothing from 136 to 175 is entered.
        put("flowChartAlternateProcess", 176);
        put("flowChartOffpageConnector", 177);
        put("leftRightUpArrow", 182);
        put("sun", 183);
        put("moon", 184);
        put("bracketPair", 185);
        put("bracePair", 186);
        put("star4", 187);
        put("doubleWave", 188);
        put("actionButtonBlank", 189);
        put("actionButtonHome", 190);
        put("actionButtonHelp", 191);
        put("actionButtonInformation", 192);
        put("actionButtonForwardNext", 193);
        put("actionButtonBackPrevious", 194);
        put("actionButtonEnd", 195);
        put("actionButtonBeginning", 196);
        put("actionButtonReturn", 197);
        put("actionButtonDocument", 198);
        put("actionButtonSound", 199);
        put("actionButtonMovie", 200);
    }

    private ShapeTypeHelper() {
    }

    /**
     * @param prst the preset geometry name, such as "roundRect"
     * @return the shape type; 0 (no preset geometry) for a preset that has no shape type of its own
     */
    public static int getShapeType(String prst) {
        // A null name finds no entry, because the table has no null key, and yields 0 like any
        // unknown name; "roundRect" yields 2.
        Integer type = TYPES.get(prst);
        return type != null ? type.intValue() : 0;
    }

    /**
     * The legacy shapes are the WordArt types (136 to 175), which the model keeps as type 999 with
     * their own type as an extra property.
     */
    public static boolean isLegacyType(int shapeType) {
        // Delegates entirely, so the range that counts as legacy is decided by
        // ShapeTypeUtil.isExtendedType and not by the table above.
        return ShapeTypeUtil.isExtendedType(shapeType);
    }

    /**
     * @return the type kept for a legacy shape, or -1 if the type is not a legacy one
     */
    public static int legacyTypeOf(int shapeType) {
        // The result is either shapeType itself or -1, so comparing with -1 tells the two cases
        // apart.
        return isLegacyType(shapeType) ? shapeType : -1;
    }
}
