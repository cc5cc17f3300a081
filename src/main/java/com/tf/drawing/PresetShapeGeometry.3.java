package com.tf.drawing;

import java.util.HashMap;
import java.util.Map;

/**
 * Preset geometry for shape types, held in two static maps keyed by type. The switch only reads
 * those maps; everything else it applies is a fixed string. Most literal coordinates lie between 0
 * and 21600 with 10800 as the middle, so sites such as 10800,0 and 0,10800 fall on edge midpoints.
 */
public final class PresetShapeGeometry {

    // Adjust values of the preset shapes, keyed by shape type.
    private static Map<Integer, String> adjustValuesByType = new HashMap<>();

    // Paths of the preset shapes, keyed by shape type.
    private static Map<Integer, String> pathsByType = new HashMap<>();

    // Fills in the geometry of the preset shape types 101 to 200; other types are returned unchanged.
    private static AutoShape applyGeometry101To200(int i, AutoShape autoShape) {
        // Each branch writes onto the shape it is given, and both exits return that same instance.
        // A type with no case, including 129 inside this range, gets nothing applied.
        switch (i) {
            case 101:
                // HashMap.get returns null when no path is stored for the type, and that value is
                // handed on as it is.
                VmlShapeParser.applyPath(autoShape, pathsByType.get(101));
                // Only types that call applyLineJoin get "miter". Types such as 106, 120, 123, 124
                // and 132 skip the call, so this method leaves their line join as it was.
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // Every case in this method that passes "custom" also supplies connection sites,
                // and every case passing "rect" supplies none. Keep that pairing when adding a
                // type.
                VmlShapeParser.applyClipMode(autoShape, "custom");
                // Wherever angles are set in this method there is exactly one per site, in site
                // order, so the site list and the angle list must change together.
                VmlShapeParser.applyConnectionSites(autoShape, "9250,0;3055,21600;9725,8310;15662,14285;21600,8310");
                VmlShapeParser.applyCoordinates(autoShape, "270,90,90,90,0");
                // Plain numbers are used here because type 101 sets no formulas or adjust values
                // to refer to.
                VmlShapeParser.applyTextRect(autoShape, "0,8310,6110,21600");
                break;
            case 102:
                // This supplies #0 to #2 for the formulas below. A type with no entry in
                // adjustValuesByType passes null here.
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(102));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(102));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // Formula strings follow VML syntax: "sum a b c" is a + b - c, "prod a b c" is a *
                // b / c, "mid a b" is the average of a and b, and "ellipse v w h" is h * sqrt(1 -
                // (v / w)^2). #n reads adjust value n, and @n reads the result of entry n of this
                // same array. Inserting, removing or reordering an entry therefore shifts every
                // later @ number, both here and in the sites, text box and handles below.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "val #1", "val #2", "sum #0 width #1", "prod @3 1 2", "sum #1 #1 width",
                        "sum @5 #1 #0", "prod @6 1 2", "mid width #0", "sum height 0 #2", "ellipse @9 height @4",
                        "sum @4 @10 0", "sum @11 #1 width", "sum @7 @10 0", "sum @12 width #0", "sum @5 0 #0",
                        "prod @15 1 2", "mid @4 @7", "sum #0 #1 width", "prod @18 1 2", "sum @17 0 @19", "val width",
                        "val height", "prod height 2 1", "sum @17 0 @4", "ellipse @24 @4 height", "sum height 0 @25",
                        "sum @8 128 0", "prod @5 1 2", "sum @5 0 128", "sum #0 @17 @12", "ellipse @20 @4 height",
                        "sum width 0 #0", "prod @32 1 2", "prod height height 1", "prod @9 @9 1", "sum @34 0 @35",
                        "sqrt @36", "sum @37 height 0", "prod width height @38", "sum @39 64 0", "prod #0 1 2",
                        "ellipse @33 @41 height", "sum height 0 @42", "sum @43 64 0", "prod @4 1 2", "sum #1 0 @45",
                        "prod height 4390 32768", "prod height 28378 32768"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                // These sites are formula results, so they move when the adjust values change.
                VmlShapeParser.applyConnectionSites(autoShape, "0,@17;@2,@14;@22,@8;@2,@12;@22,@16");
                VmlShapeParser.applyCoordinates(autoShape, "180,90,0,0,0");
                // This box uses the last four of the 49 entries, so appending to the list is
                // harmless but inserting before them is not.
                VmlShapeParser.applyTextRect(autoShape, "@47,@45,@48,@46");
                // In these handle strings the first colon field is the position. The second holds
                // "t" in types 185 to 200, the third holds the centre 10800,10800 for the angle
                // handles of 144 to 151, the fourth holds an x range and the fifth a y range. Here
                // "bottomRight,#0" moves #0 along y, so its range @40 to @29 sits in the fifth
                // field. "#2,bottomRight" moves #2 along x and uses the fourth.
                VmlShapeParser.applyAdjustHandles(autoShape,
                        new String[]{"bottomRight,#0::::@40,@29", "bottomRight,#1::::@27,@21",
                        "#2,bottomRight:::@44,@22:"});
                break;
            case 103:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(103));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(103));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // This list is identical to type 104's, and 102's is identical to 105's. The two
                // groups differ by one entry: 102 has "sum height 0 #2" at index 9 where 103 does
                // not. Every later @ number is therefore one lower here, and references cannot be
                // copied between the groups.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "val #1", "val #2", "sum #0 width #1", "prod @3 1 2", "sum #1 #1 width",
                        "sum @5 #1 #0", "prod @6 1 2", "mid width #0", "ellipse #2 height @4", "sum @4 @9 0",
                        "sum @10 #1 width", "sum @7 @9 0", "sum @11 width #0", "sum @5 0 #0", "prod @14 1 2",
                        "mid @4 @7", "sum #0 #1 width", "prod @17 1 2", "sum @16 0 @18", "val width", "val height",
                        "sum 0 0 height", "sum @16 0 @4", "ellipse @23 @4 height", "sum @8 128 0", "prod @5 1 2",
                        "sum @5 0 128", "sum #0 @16 @11", "sum width 0 #0", "prod @29 1 2", "prod height height 1",
                        "prod #2 #2 1", "sum @31 0 @32", "sqrt @33", "sum @34 height 0", "prod width height @35",
                        "sum @36 64 0", "prod #0 1 2", "ellipse @30 @38 height", "sum @39 0 64", "prod @4 1 2",
                        "sum #1 0 @41", "prod height 4390 32768", "prod height 28378 32768"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "0,@15;@2,@11;0,@8;@2,@13;@21,@16");
                VmlShapeParser.applyCoordinates(autoShape, "180,180,180,90,0");
                VmlShapeParser.applyTextRect(autoShape, "@43,@41,@44,@42");
                // #2 moves along x from 0 to @40, where @40 = @39 - 64.
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::@37,@27", "topLeft,#1::::@25,@20", "#2,bottomRight:::0,@40:"});
                break;
            case 104:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(104));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(104));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // Same list as type 103. Only the sites, angles, text box and handles differ, and
                // here the handles move #0 and #1 along x instead of y.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "val #1", "val #2", "sum #0 width #1", "prod @3 1 2", "sum #1 #1 width",
                        "sum @5 #1 #0", "prod @6 1 2", "mid width #0", "ellipse #2 height @4", "sum @4 @9 0",
                        "sum @10 #1 width", "sum @7 @9 0", "sum @11 width #0", "sum @5 0 #0", "prod @14 1 2",
                        "mid @4 @7", "sum #0 #1 width", "prod @17 1 2", "sum @16 0 @18", "val width", "val height",
                        "sum 0 0 height", "sum @16 0 @4", "ellipse @23 @4 height", "sum @8 128 0", "prod @5 1 2",
                        "sum @5 0 128", "sum #0 @16 @11", "sum width 0 #0", "prod @29 1 2", "prod height height 1",
                        "prod #2 #2 1", "sum @31 0 @32", "sqrt @33", "sum @34 height 0", "prod width height @35",
                        "sum @36 64 0", "prod #0 1 2", "ellipse @30 @38 height", "sum @39 0 64", "prod @4 1 2",
                        "sum #1 0 @41", "prod height 4390 32768", "prod height 28378 32768"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@8,0;@11,@2;@15,0;@16,@21;@13,@2");
                VmlShapeParser.applyCoordinates(autoShape, "270,270,270,90,0");
                VmlShapeParser.applyTextRect(autoShape, "@41,@43,@42,@44");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:::@37,@27:", "#1,topLeft:::@25,@20:", "bottomRight,#2::::0,@40"});
                break;
            case 105:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(105));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(105));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // Same list as type 102. An edit meant for both shapes has to be made in both
                // arrays.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "val #1", "val #2", "sum #0 width #1", "prod @3 1 2", "sum #1 #1 width",
                        "sum @5 #1 #0", "prod @6 1 2", "mid width #0", "sum height 0 #2", "ellipse @9 height @4",
                        "sum @4 @10 0", "sum @11 #1 width", "sum @7 @10 0", "sum @12 width #0", "sum @5 0 #0",
                        "prod @15 1 2", "mid @4 @7", "sum #0 #1 width", "prod @18 1 2", "sum @17 0 @19", "val width",
                        "val height", "prod height 2 1", "sum @17 0 @4", "ellipse @24 @4 height", "sum height 0 @25",
                        "sum @8 128 0", "prod @5 1 2", "sum @5 0 128", "sum #0 @17 @12", "ellipse @20 @4 height",
                        "sum width 0 #0", "prod @32 1 2", "prod height height 1", "prod @9 @9 1", "sum @34 0 @35",
                        "sqrt @36", "sum @37 height 0", "prod width height @38", "sum @39 64 0", "prod #0 1 2",
                        "ellipse @33 @41 height", "sum height 0 @42", "sum @43 64 0", "prod @4 1 2", "sum #1 0 @45",
                        "prod height 4390 32768", "prod height 28378 32768"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@17,0;@16,@22;@12,@2;@8,@22;@14,@2");
                VmlShapeParser.applyCoordinates(autoShape, "270,90,90,90,0");
                VmlShapeParser.applyTextRect(autoShape, "@45,@47,@46,@48");
                VmlShapeParser.applyAdjustHandles(autoShape,
                        new String[]{"#0,bottomRight:::@40,@29:", "#1,bottomRight:::@27,@21:",
                        "bottomRight,#2::::@44,@22"});
                break;
            case 106:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(106));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(106));
                // @0 and @1 are #0 and #1 measured from the centre 10800,10800. "cosatan2 r x y"
                // and "sinatan2 r x y" give r times the cosine and sine of atan2(y, x), so @4,@5
                // is a point on the radius-10800 circle in the direction of #0,#1. "mod a b c" is
                // sqrt(a² + b² + c²), so @8 is the distance from #0,#1 to that point. @8 is the
                // divisor of entries 14, 15, 21 and 22, so it is zero when #0,#1 lies on the
                // circle. Example: #0 = 10800 and #1 = 32400 give @4,@5 = 10800,21600, @8 = 10800,
                // @13 = 3200 and @16,@17 = 10800,29200.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"sum #0 0 10800", "sum #1 0 10800", "cosatan2 10800 @0 @1", "sinatan2 10800 @0 @1",
                        "sum @2 10800 0", "sum @3 10800 0", "sum @4 0 #0", "sum @5 0 #1", "mod @6 @7 0",
                        "prod 600 11 1", "sum @8 0 @9", "prod @10 1 3", "prod 600 3 1", "sum @11 @12 0",
                        "prod @13 @6 @8", "prod @13 @7 @8", "sum @14 #0 0", "sum @15 #1 0", "prod 600 8 1",
                        "prod @11 2 1", "sum @18 @19 0", "prod @20 @6 @8", "prod @20 @7 @8", "sum @21 #0 0",
                        "sum @22 #1 0", "prod 600 2 1", "sum #0 600 0", "sum #0 0 600", "sum #1 600 0", "sum #1 0 600",
                        "sum @16 @25 0", "sum @16 0 @25", "sum @17 @25 0", "sum @17 0 @25", "sum @23 @12 0",
                        "sum @23 0 @12", "sum @24 @12 0", "sum @24 0 @12", "val #0", "val #1"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                // The fifth site @38,@39 is just #0,#1, so it follows the handle; the other four
                // are fixed.
                VmlShapeParser.applyConnectionSites(autoShape, "67,10800;10800,21577;21582,10800;10800,1235;@38,@39");
                VmlShapeParser.applyTextRect(autoShape, "2977,3262,17087,17337");
                // No range field is filled for this handle.
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,#1::::"});
                break;
            case 107:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(107));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(107));
                // @10 = height - #2, and @11 scales it by 30573/4096, about 7.46. With height
                // 21600 and #2 = 18900, @10 = 2700 and @11 is about 20153. Entry 45 caps @44 at
                // 20925 with min, and that result is the upper end of the #2 handle's range.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "val #1", "val #2", "val width", "val height", "prod width 1 8",
                        "prod width 1 2", "prod width 7 8", "prod width 3 2", "sum 0 0 @6", "sum height 0 #2",
                        "prod @10 30573 4096", "prod @11 2 1", "sum height 0 @12", "sum @11 #2 0", "sum @11 height #1",
                        "sum height 0 #1", "prod @16 1 2", "sum @11 @17 0", "sum @14 #1 height", "sum #0 @5 0",
                        "sum width 0 @20", "sum width 0 #0", "sum @6 0 #0", "ellipse @23 width @11",
                        "sum @24 height @11", "sum @25 @11 @19", "sum #2 @11 @19", "prod @11 2391 32768",
                        "sum @6 0 @20", "ellipse @29 width @11", "sum #1 @30 @11", "sum @25 #1 height",
                        "sum height @30 @14", "sum @11 @14 0", "sum height 0 @34", "sum @35 @19 @11", "sum @10 @15 @11",
                        "sum @35 @15 @11", "sum @28 @14 @18", "sum height 0 @39", "sum @19 0 @18", "prod @41 2 3",
                        "sum #1 0 @42", "sum #2 0 @42", "min @44 20925", "prod width 3 8", "sum @46 0 4"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@6,@1;@5,@40;@6,@4;@7,@40");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyTextRect(autoShape, "@0,@1,@22,@25");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,bottomRight:::@5,@47:", "center,#1::::@10,@43", "topLeft,#2::::@27,@45"});
                break;
            case 108:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(108));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(108));
                // This is built like type 107, but @10 scales #2 itself rather than height - #2.
                // Entry 41 raises @40 to at least 675 with max, and @41 and @24 bound the #2
                // handle.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "val #1", "val #2", "val width", "val height", "prod width 1 8",
                        "prod width 1 2", "prod width 7 8", "prod width 3 2", "sum 0 0 @6", "prod #2 30573 4096",
                        "prod @10 2 1", "sum @10 height #2", "sum @10 #1 0", "prod #1 1 2", "sum @10 @14 0",
                        "sum @12 0 #1", "sum #0 @5 0", "sum width 0 @17", "sum width 0 #0", "sum @6 0 #0",
                        "ellipse @20 width @10", "sum @10 0 @21", "sum @22 @16 @10", "sum #2 @16 @10",
                        "prod @10 2391 32768", "sum @6 0 @17", "ellipse @26 width @10", "sum @10 #1 @27",
                        "sum @22 #1 0", "sum @12 0 @27", "sum height 0 #2", "sum @10 @12 0", "sum @32 @10 @16",
                        "sum @31 @10 @13", "sum @32 @10 @13", "sum @25 @12 @15", "sum @16 0 @15", "prod @37 2 3",
                        "sum @1 @38 0", "sum #2 @38 0", "max @40 675", "prod width 3 8", "sum @42 0 4"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@6,0;@5,@36;@6,@1;@7,@36");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyTextRect(autoShape, "@0,@22,@19,@1");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:::@5,@43:", "center,#1::::@39,@31", "topLeft,#2::::@41,@24"});
                break;
            case 109:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(109));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // Fixed-geometry type: no adjust values, formulas, sites or text box are set here.
                VmlShapeParser.applyClipMode(autoShape, "rect");
                break;
            case 110:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(110));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "rect");
                VmlShapeParser.applyTextRect(autoShape, "5400,5400,16200,16200");
                break;
            case 111:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(111));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "12961,0;10800,0;2161,10800;8602,21600;10800,21600;19402,10800");
                VmlShapeParser.applyTextRect(autoShape, "4321,0,17204,21600");
                break;
            case 112:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(112));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "rect");
                VmlShapeParser.applyTextRect(autoShape, "2610,0,18990,21600");
                break;
            case 113:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(113));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "rect");
                VmlShapeParser.applyTextRect(autoShape, "4236,4236,21600,21600");
                break;
            case 114:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(114));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;0,10800;10800,20400;21600,10800");
                VmlShapeParser.applyTextRect(autoShape, "0,0,21600,17322");
                break;
            case 115:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(115));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;0,10800;10800,19890;21600,10800");
                VmlShapeParser.applyTextRect(autoShape, "0,3675,18595,18022");
                break;
            case 116:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(116));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "rect");
                VmlShapeParser.applyTextRect(autoShape, "1018,3163,20582,18437");
                break;
            case 117:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(117));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "rect");
                VmlShapeParser.applyTextRect(autoShape, "4353,0,17214,21600");
                break;
            case 118:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(118));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,2146;0,10800;10800,21600;21600,10800");
                VmlShapeParser.applyTextRect(autoShape, "0,4291,21600,21600");
                break;
            case 119:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(119));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;2180,10800;10800,21600;19420,10800");
                VmlShapeParser.applyTextRect(autoShape, "4321,0,17204,21600");
                break;
            case 120:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(120));
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;3163,3163;0,10800;3163,18437;10800,21600;18437,18437;21600,10800;18437,3163");
                VmlShapeParser.applyTextRect(autoShape, "3163,3163,18437,18437");
                break;
            case 121:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(121));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "rect");
                VmlShapeParser.applyTextRect(autoShape, "0,4321,21600,21600");
                break;
            case 122:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(122));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,2147;0,10800;10800,19450;21600,10800");
                VmlShapeParser.applyTextRect(autoShape, "0,4337,21600,17260");
                break;
            case 123:
                // The sites and text box match types 120 and 124 exactly; only the stored path
                // differs.
                VmlShapeParser.applyPath(autoShape, pathsByType.get(123));
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;3163,3163;0,10800;3163,18437;10800,21600;18437,18437;21600,10800;18437,3163");
                VmlShapeParser.applyTextRect(autoShape, "3163,3163,18437,18437");
                break;
            case 124:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(124));
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;3163,3163;0,10800;3163,18437;10800,21600;18437,18437;21600,10800;18437,3163");
                VmlShapeParser.applyTextRect(autoShape, "3163,3163,18437,18437");
                break;
            case 125:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(125));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;10800,10800;10800,21600");
                VmlShapeParser.applyTextRect(autoShape, "5400,5400,16200,16200");
                break;
            case 126:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(126));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "rect");
                VmlShapeParser.applyTextRect(autoShape, "5400,5400,16200,16200");
                break;
            case 127:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(127));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;5400,10800;10800,21600;16200,10800");
                VmlShapeParser.applyTextRect(autoShape, "5400,10800,16200,21600");
                break;
            case 128:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(128));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;5400,10800;10800,21600;16200,10800");
                VmlShapeParser.applyTextRect(autoShape, "5400,0,16200,10800");
                break;
            // There is no case for 129, so that type goes to default.
            case 130:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(130));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;0,10800;10800,21600;17997,10800");
                VmlShapeParser.applyTextRect(autoShape, "3600,0,17997,21600");
                break;
            case 131:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(131));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "rect");
                VmlShapeParser.applyTextRect(autoShape, "3163,3163,18437,18437");
                break;
            case 132:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(132));
                VmlShapeParser.applyClipMode(autoShape, "custom");
                // Five sites pair with the five angles below; 10800,6782 takes the first 270.
                VmlShapeParser.applyConnectionSites(autoShape, "10800,6782;10800,0;0,10800;10800,21600;21600,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,270,180,90,0");
                VmlShapeParser.applyTextRect(autoShape, "0,6782,21600,18209");
                break;
            case 133:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(133));
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;0,10800;10800,21600;14438,10800;21600,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0,0");
                VmlShapeParser.applyTextRect(autoShape, "3581,0,14438,21600");
                break;
            case 134:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(134));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "rect");
                VmlShapeParser.applyTextRect(autoShape, "3567,0,17955,21600");
                break;
            case 135:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(135));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "rect");
                VmlShapeParser.applyTextRect(autoShape, "0,3163,18437,18437");
                break;
            case 136:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(136));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(136));
                // "if v a b" yields a when v > 0, else b. Because @0 = #0 - 10800, every if here
                // picks its branch by whether #0 is past the middle. Example #0 = 16200: @1 =
                // 32400 and @2 = -10800, so @5 to @8 are 10800, 21600, 0 and 10800, and the top
                // site @9 = mid(@5, @6) = 16200. With #0 at or below 10800, @5 is 0 and @6 is @1 =
                // 2 * #0.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"sum #0 0 10800", "prod #0 2 1", "sum 21600 0 @1", "sum 0 0 @2", "sum 21600 0 @3",
                        "if @0 @3 0", "if @0 21600 @1", "if @0 0 @2", "if @0 @4 21600", "mid @5 @6", "mid @8 @5",
                        "mid @7 @8", "mid @6 @7", "sum @6 0 @5"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@9,0;@10,10800;@11,21600;@12,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                // #0 moves along x and is ranged 6629 to 14971 in the fourth field.
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,bottomRight:::6629,14971:"});
                break;
            case 137:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(137));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(137));
                // @1 = 21600 - #0, so #0 = 5400 gives 16200.
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "sum 21600 0 @0"});
                VmlShapeParser.applyClipMode(autoShape, "rect");
                // This is a "rect" type, so it has a handle but no sites.
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::3086,10800"});
                break;
            case 138:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(138));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(138));
                // @1 = #0 / 2, @2 = @1 + 10800 and @3 = 21600 - @1; #0 = 8000 gives 4000, 14800
                // and 17600. With this same list, type 138 hangs its side sites on @1 and type 139
                // on @2.
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "prod #0 1 2", "sum @1 10800 0", "sum 21600 0 @1"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;5400,@1;10800,21600;16200,@1");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::0,21600"});
                break;
            case 139:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(139));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(139));
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "prod #0 1 2", "sum @1 10800 0", "sum 21600 0 @1"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;5400,@2;10800,21600;16200,@2");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::0,21600"});
                break;
            case 140:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(140));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(140));
                // @1 = 21600 - #0, @2 = #0 / 2 and @3 = @2 + 10800, so #0 = 5400 gives 16200, 2700
                // and 13500. Type 140 puts its bottom site at @1 and its side sites at @3. Type
                // 141 puts its top site at @1 and its side sites at @2.
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "sum 21600 0 @0", "prod #0 1 2", "sum @2 10800 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;0,@3;10800,@1;21600,@3");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::0,10800"});
                break;
            case 141:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(141));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(141));
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "sum 21600 0 @0", "prod #0 1 2", "sum @2 10800 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,@1;0,@2;10800,21600;21600,@2");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::10800,21600"});
                break;
            case 142:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(142));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(142));
                // With height 21600 and #0 = 5400 the entries are 5400, 2700, 18900, 16200 and
                // 16200. Types 142 and 143 share this list, the six sites and the six angles.
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "prod #0 1 2", "sum height 0 @1", "sum height 0 #0", "sum @2 0 @1"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;10800,@0;0,10800;10800,21600;10800,@3;21600,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,270,180,90,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"center,#0::::10800,21600"});
                break;
            case 143:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(143));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(143));
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "prod #0 1 2", "sum height 0 @1", "sum height 0 #0", "sum @2 0 @1"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;10800,@0;0,10800;10800,21600;10800,@3;21600,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,270,180,90,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"center,#0::::10800,21600"});
                break;
            case 144:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(144));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(144));
                // #0 is an angle. "sumangle v a b" is v + a * 65536 - b * 65536, so a and b count
                // whole degrees against a fixed-point #0. "cos r a" and "sin r a" give r times the
                // cosine and sine of that angle, so @17,@18 is the angle's point on a radius-10800
                // circle and @19,@20 shifts it to the centre. Entry 9 is |#0| minus 90 degrees,
                // and entry 22 puts the first site at y 0 when that is positive, else at 21600.
                // Example: #0 = -90 degrees gives a cosine of 0 and a sine of -1, so both @19,@20
                // and @21,@20 are 10800,0.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #1", "val #0", "sum 0 0 #0", "sumangle #0 0 180", "sumangle #0 0 90",
                        "prod @4 2 1", "sumangle #0 90 0", "prod @6 2 1", "abs #0", "sumangle @8 0 90", "if @9 @7 @5",
                        "sumangle @10 0 360", "if @10 @11 @10", "sumangle @12 0 360", "if @12 @13 @12", "sum 0 0 @14",
                        "val 10800", "cos 10800 #0", "sin 10800 #0", "sum @17 10800 0", "sum @18 10800 0",
                        "sum 10800 0 @17", "if @9 0 21600", "sum 10800 0 @18"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,@22;@19,@20;@21,@20");
                // The position pairs the constant @16 = 10800 with the angle #0. The third field
                // holds the centre 10800,10800.
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"@16,#0::10800,10800::"});
                break;
            case 145:
                // The formulas, sites and handle are the same as type 144's.
                VmlShapeParser.applyPath(autoShape, pathsByType.get(145));
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #1", "val #0", "sum 0 0 #0", "sumangle #0 0 180", "sumangle #0 0 90",
                        "prod @4 2 1", "sumangle #0 90 0", "prod @6 2 1", "abs #0", "sumangle @8 0 90", "if @9 @7 @5",
                        "sumangle @10 0 360", "if @10 @11 @10", "sumangle @12 0 360", "if @12 @13 @12", "sum 0 0 @14",
                        "val 10800", "cos 10800 #0", "sin 10800 #0", "sum @17 10800 0", "sum @18 10800 0",
                        "sum 10800 0 @17", "if @9 0 21600", "sum 10800 0 @18"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,@22;@19,@20;@21,@20");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"@16,#0::10800,10800::"});
                break;
            case 146:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(146));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(146));
                // @3 doubles the angle, and entry 5 takes a full turn off it when @3 is positive.
                // So #0 = 90 degrees gives @3 = 180 and @5 = -180 degrees. Entry 12, the x of the
                // first site, is 0 for a positive #0 and 21600 otherwise.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #1", "val #0", "sum 0 0 #0", "prod #0 2 1", "sumangle @3 0 360",
                        "if @3 @4 @3", "val 10800", "cos 10800 #0", "sin 10800 #0", "sum @7 10800 0", "sum @8 10800 0",
                        "sum 10800 0 @8", "if #0 0 21600"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@12,10800;@9,@10;@9,@11");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"@6,#0::10800,10800::"});
                break;
            case 147:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(147));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(147));
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #1", "val #0", "sum 0 0 #0", "sumangle #0 0 180", "sumangle #0 0 90",
                        "prod @4 2 1", "sumangle #0 90 0", "prod @6 2 1", "abs #0", "sumangle @8 0 90", "if @9 @7 @5",
                        "sumangle @10 0 360", "if @10 @11 @10", "sumangle @12 0 360", "if @12 @13 @12", "sum 0 0 @14",
                        "val 10800", "cos 10800 #0", "sin 10800 #0", "sum @17 10800 0", "sum @18 10800 0",
                        "sum 10800 0 @17", "if @9 0 21600", "sum 10800 0 @18"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                // Same formulas as 144, with nine sites: five fixed points plus four built from
                // @19, @21, @20 and @23.
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;@19,@20;@21,@20;10800,10800;0,10800;21600,10800;10800,21600;@19,@23;@21,@23");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"@16,#0::10800,10800::"});
                break;
            case 148:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(148));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(148));
                // @19 = #1 / 2 + 5400, the mean of #1 and 10800, and the angle point is taken at
                // that distance from the centre. Example #1 = 5400 and #0 = 0: @19 = 8100, the
                // cosine is 1, and @22,@23 = 18900,10800.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #1", "val #0", "sum 0 0 #0", "sumangle #0 0 180", "sumangle #0 0 90",
                        "prod @4 2 1", "sumangle #0 90 0", "prod @6 2 1", "abs #0", "sumangle @8 0 90", "if @9 @7 @5",
                        "sumangle @10 0 360", "if @10 @11 @10", "sumangle @12 0 360", "if @12 @13 @12", "sum 0 0 @14",
                        "val 10800", "sum 10800 0 #1", "prod #1 1 2", "sum @18 5400 0", "cos @19 #0", "sin @19 #0",
                        "sum @20 10800 0", "sum @21 10800 0", "sum 10800 0 @20", "sum #1 10800 0", "if @9 @17 @25",
                        "if @9 0 21600"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,@27;@22,@23;10800,@26;@24,@23");
                // One handle moves both values: #1 is the first part of its position and #0 the
                // second.
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#1,#0::10800,10800::"});
                break;
            case 149:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(149));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(149));
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #1", "val #0", "sum 0 0 #0", "sumangle #0 0 180", "sumangle #0 0 90",
                        "prod @4 2 1", "sumangle #0 90 0", "prod @6 2 1", "abs #0", "sumangle @8 0 90", "if @9 @7 @5",
                        "sumangle @10 0 360", "if @10 @11 @10", "sumangle @12 0 360", "if @12 @13 @12", "sum 0 0 @14",
                        "val 10800", "sum 10800 0 #1", "prod #1 1 2", "sum @18 5400 0", "cos @19 #0", "sin @19 #0",
                        "sum @20 10800 0", "sum @21 10800 0", "sum 10800 0 @20", "sum #1 10800 0", "if @9 @17 @25",
                        "if @9 0 21600"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,@27;@22,@23;10800,@26;@24,@23");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#1,#0::10800,10800::"});
                break;
            case 150:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(150));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(150));
                // This is the doubled-angle form of type 146, with the point taken at @9 = #1 / 2
                // + 5400 instead of 10800.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #1", "val #0", "sum 0 0 #0", "prod #0 2 1", "sumangle @3 0 360",
                        "if @3 @4 @3", "val 10800", "sum 10800 0 #1", "prod #1 1 2", "sum @8 5400 0", "cos @9 #0",
                        "sin @9 #0", "sum @10 10800 0", "sum @11 10800 0", "sum 10800 0 @11", "sum #1 10800 0",
                        "if #0 @7 @15", "if #0 0 21600"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@17,10800;@12,@13;@16,10800;@12,@14");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#1,#0::10800,10800::"});
                break;
            case 151:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(151));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(151));
                // @23 = #1² - ((10800 - #1) / 2)², and @24 is its square root. Example #1 = 5400:
                // @17 = 8100, @18 = 13500, @20 = 2700, @23 = 21,870,000 and @24 is about 4677, so
                // @25 and @26 are about 6123 and 15477. For #1 below 3600, @23 is negative before
                // the sqrt.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #1", "val #0", "sum 0 0 #0", "sumangle #0 0 180", "sumangle #0 0 90",
                        "prod @4 2 1", "sumangle #0 90 0", "prod @6 2 1", "abs #0", "sumangle @8 0 90", "if @9 @7 @5",
                        "sumangle @10 0 360", "if @10 @11 @10", "sumangle @12 0 360", "if @12 @13 @12", "sum 0 0 @14",
                        "sum #1 10800 0", "prod @16 1 2", "sum 21600 0 @17", "sum 10800 0 #1", "prod @19 1 2",
                        "prod @20 @20 1", "prod #1 #1 1", "sum @22 0 @21", "sqrt @23", "sum 10800 0 @24",
                        "sum @24 10800 0", "val 10800", "cos @17 #0", "sin @17 #0", "sum @28 10800 0",
                        "sum @29 10800 0", "sum 10800 0 @28", "sum 10800 0 @29"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                // Twelve sites; this type sets no angles, so the list needs no matching entry.
                VmlShapeParser.applyConnectionSites(autoShape,
                        "10800,0;@30,@31;10800,@19;@32,@31;10800,@17;@25,10800;10800,@18;@26,10800;10800,@16;@30,@33;10800,21600;@32,@33");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#1,#0::10800,10800::"});
                break;
            case 152:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(152));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(152));
                // With #0 = 8000: @8 = 9300, @9 = 13300 and @10 = 7000. The sites are then
                // 10800,7000, 0,13300, 10800,21600 and 21600,9300. Type 153 uses this list with @8
                // and @9 swapped between left and right.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "prod #0 3 4", "prod #0 5 4", "prod #0 3 8", "prod #0 1 8",
                        "sum 21600 0 @3", "sum @4 21600 0", "prod #0 1 2", "prod @5 1 2", "sum @7 @8 0", "prod #0 7 8",
                        "prod @5 1 3", "sum @1 @2 0", "sum @12 @0 0", "prod @13 1 4", "sum @11 14400 @14"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,@10;0,@9;10800,21600;21600,@8");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::0,12169"});
                break;
            case 153:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(153));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(153));
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "prod #0 3 4", "prod #0 5 4", "prod #0 3 8", "prod #0 1 8",
                        "sum 21600 0 @3", "sum @4 21600 0", "prod #0 1 2", "prod @5 1 2", "sum @7 @8 0", "prod #0 7 8",
                        "prod @5 1 3", "sum @1 @2 0", "sum @12 @0 0", "prod @13 1 4", "sum @11 14400 @14"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,@10;0,@8;10800,21600;21600,@9");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"bottomRight,#0::::0,11368"});
                break;
            case 154:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(154));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(154));
                // With #0 = 10800: @2 = 2700, @3 = 5400, @4 = 1350, @5 = 16200, @6 = 12150, @7 =
                // 29700 and @8 = 14850. Type 155 swaps @3 and @6 between the left and right sites.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum 21600 0 #0", "prod @1 1 4", "prod #0 1 2", "prod @2 1 2",
                        "sum @3 10800 0", "sum @4 10800 0", "sum @0 21600 @2", "prod @7 1 2"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,@4;0,@6;10800,@5;21600,@3");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"bottomRight,#0::::6171,21600"});
                break;
            case 155:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(155));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(155));
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum 21600 0 #0", "prod @1 1 4", "prod #0 1 2", "prod @2 1 2",
                        "sum @3 10800 0", "sum @4 10800 0", "sum @0 21600 @2", "prod @7 1 2"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,@4;0,@3;10800,@5;21600,@6");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::6171,21600"});
                break;
            case 156:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(156));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(156));
                // @7 = #1 - 10800 drives every if in entries 21 to 28. They take their first
                // operand when #1 is right of 10800 and their second otherwise. The handle range
                // for #1 is 8640 to 12960, so @7 changes sign as that handle moves. Example #0 =
                // 2700: @1 = 12300, @2 = 6900, @3 = -6900 and @4 = 18900. Types 156 and 157 share
                // this list unchanged.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "prod @0 41 9", "prod @0 23 9", "sum 0 0 @2", "sum 21600 0 #0",
                        "sum 21600 0 @1", "sum 21600 0 @3", "sum #1 0 10800", "sum 21600 0 #1", "prod @8 2 3",
                        "prod @8 4 3", "prod @8 2 1", "sum 21600 0 @9", "sum 21600 0 @10", "sum 21600 0 @11",
                        "prod #1 2 3", "prod #1 4 3", "prod #1 2 1", "sum 21600 0 @15", "sum 21600 0 @16",
                        "sum 21600 0 @17", "if @7 @14 0", "if @7 @13 @15", "if @7 @12 @16", "if @7 21600 @17",
                        "if @7 0 @20", "if @7 @9 @19", "if @7 @10 @18", "if @7 @11 21600", "sum @24 0 @21",
                        "sum @4 0 @0", "max @21 @25", "min @24 @28", "prod @0 2 1", "sum 21600 0 @33", "mid @26 @27",
                        "mid @24 @28", "mid @22 @23", "mid @21 @25"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@35,@0;@38,10800;@37,@4;@36,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::0,4459", "#1,bottomRight:::8640,12960:"});
                break;
            case 157:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(157));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(157));
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "prod @0 41 9", "prod @0 23 9", "sum 0 0 @2", "sum 21600 0 #0",
                        "sum 21600 0 @1", "sum 21600 0 @3", "sum #1 0 10800", "sum 21600 0 #1", "prod @8 2 3",
                        "prod @8 4 3", "prod @8 2 1", "sum 21600 0 @9", "sum 21600 0 @10", "sum 21600 0 @11",
                        "prod #1 2 3", "prod #1 4 3", "prod #1 2 1", "sum 21600 0 @15", "sum 21600 0 @16",
                        "sum 21600 0 @17", "if @7 @14 0", "if @7 @13 @15", "if @7 @12 @16", "if @7 21600 @17",
                        "if @7 0 @20", "if @7 @9 @19", "if @7 @10 @18", "if @7 @11 21600", "sum @24 0 @21",
                        "sum @4 0 @0", "max @21 @25", "min @24 @28", "prod @0 2 1", "sum 21600 0 @33", "mid @26 @27",
                        "mid @24 @28", "mid @22 @23", "mid @21 @25"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@35,@0;@38,10800;@37,@4;@36,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::0,4459", "#1,bottomRight:::8640,12960:"});
                break;
            case 158:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(158));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(158));
                // This extends the 156 pattern with thirds and fifths of @8 and #1. Types 158, 159
                // and 188 share the list exactly, so index changes must be made in all three.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "prod @0 41 9", "prod @0 23 9", "sum 0 0 @2", "sum 21600 0 #0",
                        "sum 21600 0 @1", "sum 21600 0 @3", "sum #1 0 10800", "sum 21600 0 #1", "prod @8 1 3",
                        "prod @8 2 3", "prod @8 4 3", "prod @8 5 3", "prod @8 2 1", "sum 21600 0 @9", "sum 21600 0 @10",
                        "sum 21600 0 @8", "sum 21600 0 @11", "sum 21600 0 @12", "sum 21600 0 @13", "prod #1 1 3",
                        "prod #1 2 3", "prod #1 4 3", "prod #1 5 3", "prod #1 2 1", "sum 21600 0 @20",
                        "sum 21600 0 @21", "sum 21600 0 @22", "sum 21600 0 @23", "sum 21600 0 @24", "if @7 @19 0",
                        "if @7 @18 @20", "if @7 @17 @21", "if @7 @16 #1", "if @7 @15 @22", "if @7 @14 @23",
                        "if @7 21600 @24", "if @7 0 @29", "if @7 @9 @28", "if @7 @10 @27", "if @7 @8 @8",
                        "if @7 @11 @26", "if @7 @12 @25", "if @7 @13 21600", "sum @36 0 @30", "sum @4 0 @0",
                        "max @30 @37", "min @36 @43", "prod @0 2 1", "sum 21600 0 @48", "mid @36 @43", "mid @30 @37"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@40,@0;@51,10800;@33,@4;@50,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::0,2229", "#1,bottomRight:::8640,12960:"});
                break;
            case 159:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(159));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(159));
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "prod @0 41 9", "prod @0 23 9", "sum 0 0 @2", "sum 21600 0 #0",
                        "sum 21600 0 @1", "sum 21600 0 @3", "sum #1 0 10800", "sum 21600 0 #1", "prod @8 1 3",
                        "prod @8 2 3", "prod @8 4 3", "prod @8 5 3", "prod @8 2 1", "sum 21600 0 @9", "sum 21600 0 @10",
                        "sum 21600 0 @8", "sum 21600 0 @11", "sum 21600 0 @12", "sum 21600 0 @13", "prod #1 1 3",
                        "prod #1 2 3", "prod #1 4 3", "prod #1 5 3", "prod #1 2 1", "sum 21600 0 @20",
                        "sum 21600 0 @21", "sum 21600 0 @22", "sum 21600 0 @23", "sum 21600 0 @24", "if @7 @19 0",
                        "if @7 @18 @20", "if @7 @17 @21", "if @7 @16 #1", "if @7 @15 @22", "if @7 @14 @23",
                        "if @7 21600 @24", "if @7 0 @29", "if @7 @9 @28", "if @7 @10 @27", "if @7 @8 @8",
                        "if @7 @11 @26", "if @7 @12 @25", "if @7 @13 21600", "sum @36 0 @30", "sum @4 0 @0",
                        "max @30 @37", "min @36 @43", "prod @0 2 1", "sum 21600 0 @48", "mid @36 @43", "mid @30 @37"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@40,@0;@51,10800;@33,@4;@50,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::0,2229", "#1,bottomRight:::8640,12960:"});
                break;
            case 160:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(160));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(160));
                // @1 = #0 / 3 and @5 = 2 * #0 / 3. So #0 = 3000 gives @1 to @6 as 1000, -1000,
                // 18600, 22600, 2000 and 19600.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "prod #0 1 3", "sum 0 0 @1", "sum 21600 0 #0", "sum 21600 0 @2",
                        "prod #0 2 3", "sum 21600 0 @5"});
                VmlShapeParser.applyClipMode(autoShape, "rect");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::0,4629"});
                break;
            case 161:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(161));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(161));
                // @0 = #0 * 4/3, so #0 = 8100, the top of the handle range, gives 10800, and @1 is
                // then also 10800.
                VmlShapeParser.applyFormulas(autoShape, new String[]{"prod #0 4 3", "sum 21600 0 @0", "val #0", "sum 21600 0 #0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,@2;0,10800;10800,@3;21600,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"center,#0::::0,8100"});
                break;
            case 162:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(162));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(162));
                // @2 = 28800 - #0 / 3 can pass 21600. For example, #0 = 10800 gives @1 = 3600, @2
                // = 25200, @3 = 5400 and @4 = 10800.
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "prod #0 1 3", "sum 28800 0 @1", "prod #0 1 2", "sum @1 7200 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;0,@3;10800,21600;21600,@3");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::11148,21600"});
                break;
            case 163:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(163));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(163));
                // @0 = 4 * #0 / 3 and @1 = @0 - 7200, so #0 = 5400 gives 7200 and 0.
                VmlShapeParser.applyFormulas(autoShape, new String[]{"prod #0 4 3", "sum @0 0 7200", "val #0", "prod #0 2 3", "sum @3 7200 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;0,10800;10800,@2;21600,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"center,#0::::1350,21600"});
                break;
            case 164:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(164));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(164));
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "prod #0 1 3", "sum 0 0 @1", "prod #0 1 2", "sum @3 10800 0",
                        "sum 21600 0 @1"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;0,@4;10800,21600;21600,@4");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::0,10452"});
                break;
            case 165:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(165));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(165));
                VmlShapeParser.applyFormulas(autoShape, new String[]{"prod #0 4 3", "val #0", "prod #0 2 3", "sum 21600 0 @2"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,@1;0,10800;10800,21600;21600,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"center,#0::::0,20250"});
                break;
            case 166:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(166));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(166));
                // #0 = 5400 gives @0 = 7200, @1 = 2925 and @2 = 4275.
                VmlShapeParser.applyFormulas(autoShape, new String[]{"prod #0 4 3", "sum @0 0 4275", "sum @0 0 2925"});
                VmlShapeParser.applyClipMode(autoShape, "rect");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"center,#0::::1308,20292"});
                break;
            case 167:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(167));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(167));
                // #0 = 6000 gives @0 = 8000, @1 = 5209, @2 = 6091, @3 = 16391 and @4 = 15509.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"prod #0 4 3", "sum @0 0 2791", "sum @0 0 1909", "sum 21600 0 @1",
                        "sum 21600 0 @2"});
                VmlShapeParser.applyClipMode(autoShape, "rect");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"center,#0::::854,9525"});
                break;
            case 168:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(168));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(168));
                // Types 168 to 171 share this list. @4 = 2 * (21600 - #0), so #0 = 5400 gives @1 =
                // 16200, @2 = 2700, @3 = 18900 and @4 = 32400.
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "sum 21600 0 @0", "prod #0 1 2", "sum 21600 0 @2", "sum @1 21600 @0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,@2;0,10800;10800,@3;21600,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"bottomRight,#0::::0,10800"});
                break;
            case 169:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(169));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(169));
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "sum 21600 0 @0", "prod #0 1 2", "sum 21600 0 @2", "sum @1 21600 @0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,@2;0,10800;10800,@3;21600,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::0,10800"});
                break;
            case 170:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(170));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(170));
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "sum 21600 0 @0", "prod #0 1 2", "sum 21600 0 @2", "sum @1 21600 @0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;@2,10800;10800,21600;@3,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                // An x handle ranged 0 to 10792. Type 171 has the same range but is anchored at
                // bottomRight.
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:::0,10792:"});
                break;
            case 171:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(171));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(171));
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "sum 21600 0 @0", "prod #0 1 2", "sum 21600 0 @2", "sum @1 21600 @0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;@2,10800;10800,21600;@3,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,bottomRight:::0,10792:"});
                break;
            case 172:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(172));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(172));
                // With #0 = 4000: @1 = 17600, @2 = 2000, @3 = 12800, @4 = 8800 and @5 = 19600.
                // Type 173 uses the same list with its sites rearranged.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum 21600 0 @0", "prod #0 1 2", "sum @2 10800 0", "prod @1 1 2",
                        "sum @4 10800 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,@2;0,@3;10800,@5;21600,@4");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::0,15429"});
                break;
            case 173:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(173));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(173));
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum 21600 0 @0", "prod #0 1 2", "sum @2 10800 0", "prod @1 1 2",
                        "sum @4 10800 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,@4;0,@2;10800,@3;21600,@5");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::6171,21600"});
                break;
            case 174:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(174));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(174));
                // #0 = 16200 gives @1 = 5400, @2 = 2700 and @3 = 13500.
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "sum 21600 0 #0", "prod @1 1 2", "sum @2 10800 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;0,@3;10800,@0;21600,@3");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"center,#0::::14400,21600"});
                break;
            case 175:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(175));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(175));
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "sum 21600 0 #0", "prod @1 1 2", "sum @2 10800 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,@0;0,@2;10800,21600;21600,@2");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"center,#0::::0,7200"});
                break;
            case 176:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(176));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(176));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // This list reads width and height, so the inset depends on the shape's size. @3
                // scales #0 by 2929/10000 and insets the text box on all four sides. With #0 =
                // 3600 and width = height = 21600, @3 is about 1054 and @4 and @5 are about 20546.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum width 0 #0", "sum height 0 #0", "prod @0 2929 10000",
                        "sum width 0 @3", "sum height 0 @3", "val width", "val height", "prod width 1 2",
                        "prod height 1 2"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@8,0;0,@9;@8,@7;@6,@9");
                VmlShapeParser.applyTextRect(autoShape, "@3,@3,@4,@5");
                break;
            case 177:
                VmlShapeParser.applyPath(autoShape, pathsByType.get(177));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyClipMode(autoShape, "rect");
                VmlShapeParser.applyTextRect(autoShape, "0,0,21600,17255");
                break;
            case 178:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(178));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(178));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // These four entries only echo the adjust values, so the first site @0,@1 is the
                // point set by the #0,#1 handle. Types 178 to 181 differ only in the map entries
                // they read.
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "val #1", "val #2", "val #3"});
                // Types 178 to 181 are the only ones here that call applyStroked.
                VmlShapeParser.applyStroked(autoShape, "t");
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@0,@1;10800,0;10800,21600;0,10800;21600,10800");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,#1::::", "#2,#3::::"});
                break;
            case 179:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(179));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(179));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "val #1", "val #2", "val #3"});
                VmlShapeParser.applyStroked(autoShape, "t");
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@0,@1;10800,0;10800,21600;0,10800;21600,10800");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,#1::::", "#2,#3::::"});
                break;
            case 180:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(180));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(180));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "val #1", "val #2", "val #3"});
                VmlShapeParser.applyStroked(autoShape, "t");
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@0,@1;10800,0;10800,21600;0,10800;21600,10800");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,#1::::", "#2,#3::::"});
                break;
            case 181:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(181));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(181));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyFormulas(autoShape, new String[]{"val #0", "val #1", "val #2", "val #3"});
                VmlShapeParser.applyStroked(autoShape, "t");
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@0,@1;10800,0;10800,21600;0,10800;21600,10800");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,#1::::", "#2,#3::::"});
                break;
            case 182:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(182));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(182));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // Entries 5, 6, 8 and 9 divide by @3 = 21600 - #0, entry 13 divides by @11, and
                // entry 17 divides by @15. @11 and @15 are both zero when #0 is 10800, and @3 is
                // zero when #0 is 21600. Example with #0 = 5400, #1 = 8100 and #2 = 2700: @5 =
                // 7200, @6 = 10800, @7 = 2025, @8 = 14400, @9 = 18000, @13 = 1012.5, @14 = 20587.5
                // and @17 = 1350.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "val #1", "val #2", "sum 21600 0 #0", "sum 21600 0 #1",
                        "prod @0 21600 @3", "prod @1 21600 @3", "prod @2 @3 21600", "prod 10800 21600 @3",
                        "prod @4 21600 @3", "sum 21600 0 @7", "sum @5 0 @8", "sum @6 0 @8", "prod @12 @7 @11",
                        "sum 21600 0 @13", "sum @0 0 10800", "sum @1 0 10800", "prod @2 @16 @15"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "10800,0;0,@8;10800,@9;21600,@8");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                // Two text boxes separated by a semicolon. The second spans @1 to @4 across and
                // @17 to @9 down.
                VmlShapeParser.applyTextRect(autoShape, "@13,@6,@14,@9;@1,@17,@4,@9");
                // The #1,#2 handle fills both range fields: x from @0 to 10800 and y from 0 to @5.
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:::@2,@1:", "#1,#2:::@0,10800:0,@5"});
                break;
            case 183:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(183));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(183));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // @0 = 10800 - #0 is scaled by 30274/32768, 12540/32768 and 23170/32768, about
                // 0.924, 0.383 and 0.707. Example #0 = 5400: @1 is about 4989, @2 about 2067 and
                // @7 about 3818. The square text box then runs from about 6982 to 14618 on both
                // axes.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"sum 10800 0 #0", "prod @0 30274 32768", "prod @0 12540 32768", "sum @1 10800 0",
                        "sum @2 10800 0", "sum 10800 0 @1", "sum 10800 0 @2", "prod @0 23170 32768", "sum @7 10800 0",
                        "sum 10800 0 @7", "prod @5 3 4", "prod @6 3 4", "sum @10 791 0", "sum @11 791 0",
                        "sum @11 2700 0", "sum 21600 0 @10", "sum 21600 0 @12", "sum 21600 0 @13", "sum 21600 0 @14",
                        "val #0", "sum 21600 0 #0"});
                VmlShapeParser.applyClipMode(autoShape, "rect");
                VmlShapeParser.applyTextRect(autoShape, "@9,@9,@8,@8");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,center:::2700,10125:"});
                break;
            case 184:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(184));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(184));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // @1 = 21600 - #0 is the divisor of entries 2 and 3, so it is zero at #0 = 21600;
                // the handle's x range ends at 18900. Example #0 = 10800: @2 = 10800, @3 = 43200,
                // @9 = 13500 and @12 is about 3163. The text box then has its left at about 3163,
                // its top near 5173 and its bottom near 16427.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum 21600 0 #0", "prod #0 #0 @1", "prod 21600 21600 @1", "prod @3 2 1",
                        "sum @4 0 @2", "sum @5 0 #0", "prod @5 1 2", "sum @7 0 #0", "prod @8 1 2", "sum 10800 0 @9",
                        "sum @9 10800 0", "prod #0 9598 32768", "sum 21600 0 @12", "ellipse @13 21600 10800",
                        "sum 10800 0 @14", "sum @14 10800 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "21600,0;0,10800;21600,21600;@0,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyTextRect(autoShape, "@12,@15,@0,@16");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,center:::0,18900:"});
                break;
            case 185:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(185));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(185));
                // Types 185 and 186 are the only ones here that call applyFill, both with "f".
                VmlShapeParser.applyFill(autoShape, "f");
                // Same list as type 176; type 185 adds a handle whose second field is "t".
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum width 0 #0", "sum height 0 #0", "prod @0 2929 10000",
                        "sum width 0 @3", "sum height 0 @3", "val width", "val height", "prod width 1 2",
                        "prod height 1 2"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@8,0;0,@9;@8,@7;@6,@9");
                VmlShapeParser.applyTextRect(autoShape, "@3,@3,@4,@5");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:t::0,10800:"});
                break;
            case 186:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(186));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(186));
                VmlShapeParser.applyFill(autoShape, "f");
                // With #0 = 2700 and width = height = 21600: @11 is about 791, @12 about 20809,
                // @13 about 3491 and @14 about 18109.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "val width", "val height", "prod width 1 2", "prod height 1 2",
                        "sum width 0 #0", "sum height 0 #0", "sum @4 0 #0", "sum @4 #0 0", "prod #0 2 1",
                        "sum width 0 @9", "prod #0 9598 32768", "sum height 0 @11", "sum @11 #0 0", "sum width 0 @13"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@3,0;0,@4;@3,@2;@1,@4");
                VmlShapeParser.applyTextRect(autoShape, "@13,@11,@14,@12");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0:t:::0,5400"});
                break;
            case 187:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(187));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(187));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // #0 = 5400 gives @0 = 5400, @1 about 3818, @2 about 14618 and @3 about 6982, so
                // the text box is square.
                VmlShapeParser.applyFormulas(autoShape, new String[]{"sum 10800 0 #0", "prod @0 23170 32768", "sum @1 10800 0", "sum 10800 0 @1"});
                VmlShapeParser.applyClipMode(autoShape, "rect");
                VmlShapeParser.applyTextRect(autoShape, "@3,@3,@2,@2");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,center:::0,10800:"});
                break;
            case 188:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(188));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(188));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // Identical to the lists of 158 and 159; this type also sets a text box from @46
                // to @49.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "prod @0 41 9", "prod @0 23 9", "sum 0 0 @2", "sum 21600 0 #0",
                        "sum 21600 0 @1", "sum 21600 0 @3", "sum #1 0 10800", "sum 21600 0 #1", "prod @8 1 3",
                        "prod @8 2 3", "prod @8 4 3", "prod @8 5 3", "prod @8 2 1", "sum 21600 0 @9", "sum 21600 0 @10",
                        "sum 21600 0 @8", "sum 21600 0 @11", "sum 21600 0 @12", "sum 21600 0 @13", "prod #1 1 3",
                        "prod #1 2 3", "prod #1 4 3", "prod #1 5 3", "prod #1 2 1", "sum 21600 0 @20",
                        "sum 21600 0 @21", "sum 21600 0 @22", "sum 21600 0 @23", "sum 21600 0 @24", "if @7 @19 0",
                        "if @7 @18 @20", "if @7 @17 @21", "if @7 @16 #1", "if @7 @15 @22", "if @7 @14 @23",
                        "if @7 21600 @24", "if @7 0 @29", "if @7 @9 @28", "if @7 @10 @27", "if @7 @8 @8",
                        "if @7 @11 @26", "if @7 @12 @25", "if @7 @13 21600", "sum @36 0 @30", "sum @4 0 @0",
                        "max @30 @37", "min @36 @43", "prod @0 2 1", "sum 21600 0 @48", "mid @36 @43", "mid @30 @37"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "@40,@0;@51,10800;@33,@4;@50,10800");
                VmlShapeParser.applyCoordinates(autoShape, "270,180,90,0");
                VmlShapeParser.applyTextRect(autoShape, "@46,@48,@47,@49");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"topLeft,#0::::0,2229", "#1,bottomRight:::8640,12960:"});
                break;
            case 189:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(189));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(189));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // Types 189 to 200 all start with these entries, and 189 stops after the ninth.
                // The eight sites and the text box they share read only @0 to @4, so these leading
                // entries must keep their positions in every one of those lists. Example with
                // width = height = 21600 and #0 = 2700: @1 = @2 = 18900, @3 = @4 = 10800, @5 =
                // 1350 and @6 = 4050.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum width 0 #0", "sum height 0 #0", "prod width 1 2", "prod height 1 2",
                        "prod #0 1 2", "prod #0 3 2", "sum @1 @5 0", "sum @2 @5 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                // All types from 189 to 200 use these eight sites, which read @0 to @4 only.
                VmlShapeParser.applyConnectionSites(autoShape, "0,@4;@0,@4;@3,21600;@3,@2;21600,@4;@1,@4;@3,0;@3,@0");
                VmlShapeParser.applyTextRect(autoShape, "@0,@0,@1,@2");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:t::0,5400:"});
                break;
            case 190:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(190));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(190));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // Entries 9 to 12 lie 8100 either side of the centre, pulled in by #0, and @13 =
                // @10 - @9 comes to 16200 - 2 * #0 at height 21600. With #0 = 2700, @9 = @11 =
                // 5400, @10 = @12 = 16200 and @13 = 10800. Later entries add fractions of @13 to
                // @9 or @11, and the trailing "sum @n @5 0" entries repeat points shifted by @5 =
                // #0 / 2.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum width 0 #0", "sum height 0 #0", "prod width 1 2", "prod height 1 2",
                        "prod #0 1 2", "prod #0 3 2", "sum @1 @5 0", "sum @2 @5 0", "sum @0 @4 8100", "sum @2 8100 @4",
                        "sum @0 @3 8100", "sum @1 8100 @3", "sum @10 0 @9", "prod @13 1 16", "prod @13 1 8",
                        "prod @13 3 16", "prod @13 5 16", "prod @13 7 16", "prod @13 9 16", "prod @13 11 16",
                        "prod @13 3 4", "prod @13 13 16", "prod @13 7 8", "sum @9 @14 0", "sum @9 @16 0",
                        "sum @9 @17 0", "sum @9 @21 0", "sum @11 @15 0", "sum @11 @18 0", "sum @11 @19 0",
                        "sum @11 @20 0", "sum @11 @22 0", "sum @11 @23 0", "sum @3 @5 0", "sum @4 @5 0", "sum @9 @5 0",
                        "sum @10 @5 0", "sum @11 @5 0", "sum @12 @5 0", "sum @24 @5 0", "sum @25 @5 0", "sum @26 @5 0",
                        "sum @27 @5 0", "sum @28 @5 0", "sum @29 @5 0", "sum @30 @5 0", "sum @31 @5 0", "sum @32 @5 0",
                        "sum @33 @5 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "0,@4;@0,@4;@3,21600;@3,@2;21600,@4;@1,@4;@3,0;@3,@0");
                VmlShapeParser.applyTextRect(autoShape, "@0,@0,@1,@2");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:t::0,5400:"});
                break;
            case 191:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(191));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(191));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // The fractions of @13 here are sevenths, fourteenths and twenty-eighths, for
                // example @14 = @13 / 7.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum width 0 #0", "sum height 0 #0", "prod width 1 2", "prod height 1 2",
                        "prod #0 1 2", "prod #0 3 2", "sum @1 @5 0", "sum @2 @5 0", "sum @0 @4 8100", "sum @2 8100 @4",
                        "sum @0 @3 8100", "sum @1 8100 @3", "sum @10 0 @9", "prod @13 1 7", "prod @13 3 14",
                        "prod @13 2 7", "prod @13 5 14", "prod @13 11 28", "prod @13 3 7", "prod @13 4 7",
                        "prod @13 17 28", "prod @13 9 14", "prod @13 21 28", "prod @13 11 14", "prod @13 25 28",
                        "sum @9 @14 0", "sum @9 @16 0", "sum @9 @18 0", "sum @9 @21 0", "sum @9 @23 0", "sum @9 @24 0",
                        "sum @9 @25 0", "sum @11 @15 0", "sum @11 @17 0", "sum @11 @18 0", "sum @11 @19 0",
                        "sum @11 @20 0", "sum @11 @21 0", "sum @11 @22 0", "sum @11 @24 0", "sum @3 @5 0",
                        "sum @4 @5 0", "sum @9 @5 0", "sum @10 @5 0", "sum @11 @5 0", "sum @12 @5 0", "sum @26 @5 0",
                        "sum @27 @5 0", "sum @28 @5 0", "sum @29 @5 0", "sum @30 @5 0", "sum @31 @5 0", "sum @32 @5 0",
                        "sum @33 @5 0", "sum @34 @5 0", "sum @35 @5 0", "sum @36 @5 0", "sum @37 @5 0", "sum @38 @5 0",
                        "sum @39 @5 0", "sum @40 @5 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "0,@4;@0,@4;@3,21600;@3,@2;21600,@4;@1,@4;@3,0;@3,@0");
                VmlShapeParser.applyTextRect(autoShape, "@0,@0,@1,@2");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:t::0,5400:"});
                break;
            case 192:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(192));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(192));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum width 0 #0", "sum height 0 #0", "prod width 1 2", "prod height 1 2",
                        "prod #0 1 2", "prod #0 3 2", "sum @1 @5 0", "sum @2 @5 0", "sum @0 @4 8100", "sum @2 8100 @4",
                        "sum @0 @3 8100", "sum @1 8100 @3", "sum @10 0 @9", "prod @13 1 32", "prod @13 5 32",
                        "prod @13 9 32", "prod @13 5 16", "prod @13 3 8", "prod @13 13 32", "prod @13 19 32",
                        "prod @13 5 8", "prod @13 11 16", "prod @13 13 16", "prod @13 7 8", "sum @9 @14 0",
                        "sum @9 @15 0", "sum @9 @16 0", "sum @9 @17 0", "sum @9 @18 0", "sum @9 @23 0", "sum @9 @24 0",
                        "sum @11 @17 0", "sum @11 @18 0", "sum @11 @19 0", "sum @11 @20 0", "sum @11 @21 0",
                        "sum @11 @22 0", "sum @3 @5 0", "sum @4 @5 0", "sum @9 @5 0", "sum @10 @5 0", "sum @11 @5 0",
                        "sum @12 @5 0", "sum @25 @5 0", "sum @26 @5 0", "sum @27 @5 0", "sum @28 @5 0", "sum @29 @5 0",
                        "sum @30 @5 0", "sum @31 @5 0", "sum @32 @5 0", "sum @33 @5 0", "sum @34 @5 0", "sum @35 @5 0",
                        "sum @36 @5 0", "sum @37 @5 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "0,@4;@0,@4;@3,21600;@3,@2;21600,@4;@1,@4;@3,0;@3,@0");
                VmlShapeParser.applyTextRect(autoShape, "@0,@0,@1,@2");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:t::0,5400:"});
                break;
            case 193:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(193));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(193));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // Types 193 and 194 share this list exactly.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum width 0 #0", "sum height 0 #0", "prod width 1 2", "prod height 1 2",
                        "prod #0 1 2", "prod #0 3 2", "sum @1 @5 0", "sum @2 @5 0", "sum @0 @4 8100", "sum @2 8100 @4",
                        "sum @0 @3 8100", "sum @1 8100 @3", "sum @4 @5 0", "sum @9 @5 0", "sum @10 @5 0",
                        "sum @11 @5 0", "sum @12 @5 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "0,@4;@0,@4;@3,21600;@3,@2;21600,@4;@1,@4;@3,0;@3,@0");
                VmlShapeParser.applyTextRect(autoShape, "@0,@0,@1,@2");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:t::0,5400:"});
                break;
            case 194:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(194));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(194));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum width 0 #0", "sum height 0 #0", "prod width 1 2", "prod height 1 2",
                        "prod #0 1 2", "prod #0 3 2", "sum @1 @5 0", "sum @2 @5 0", "sum @0 @4 8100", "sum @2 8100 @4",
                        "sum @0 @3 8100", "sum @1 8100 @3", "sum @4 @5 0", "sum @9 @5 0", "sum @10 @5 0",
                        "sum @11 @5 0", "sum @12 @5 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "0,@4;@0,@4;@3,21600;@3,@2;21600,@4;@1,@4;@3,0;@3,@0");
                VmlShapeParser.applyTextRect(autoShape, "@0,@0,@1,@2");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:t::0,5400:"});
                break;
            case 195:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(195));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(195));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum width 0 #0", "sum height 0 #0", "prod width 1 2", "prod height 1 2",
                        "prod #0 1 2", "prod #0 3 2", "sum @1 @5 0", "sum @2 @5 0", "sum @0 @4 8100", "sum @2 8100 @4",
                        "sum @0 @3 8100", "sum @1 8100 @3", "sum @10 0 @9", "prod @13 3 4", "prod @13 7 8",
                        "sum @11 @14 0", "sum @11 @15 0", "sum @4 @5 0", "sum @9 @5 0", "sum @10 @5 0", "sum @11 @5 0",
                        "sum @12 @5 0", "sum @16 @5 0", "sum @17 @5 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "0,@4;@0,@4;@3,21600;@3,@2;21600,@4;@1,@4;@3,0;@3,@0");
                VmlShapeParser.applyTextRect(autoShape, "@0,@0,@1,@2");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:t::0,5400:"});
                break;
            case 196:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(196));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(196));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum width 0 #0", "sum height 0 #0", "prod width 1 2", "prod height 1 2",
                        "prod #0 1 2", "prod #0 3 2", "sum @1 @5 0", "sum @2 @5 0", "sum @0 @4 8100", "sum @2 8100 @4",
                        "sum @0 @3 8100", "sum @1 8100 @3", "sum @10 0 @9", "prod @13 1 8", "prod @13 1 4",
                        "sum @11 @14 0", "sum @11 @15 0", "sum @4 @5 0", "sum @9 @5 0", "sum @10 @5 0", "sum @11 @5 0",
                        "sum @12 @5 0", "sum @16 @5 0", "sum @17 @5 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "0,@4;@0,@4;@3,21600;@3,@2;21600,@4;@1,@4;@3,0;@3,@0");
                VmlShapeParser.applyTextRect(autoShape, "@0,@0,@1,@2");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:t::0,5400:"});
                break;
            case 197:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(197));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(197));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum width 0 #0", "sum height 0 #0", "prod width 1 2", "prod height 1 2",
                        "prod #0 1 2", "prod #0 3 2", "sum @1 @5 0", "sum @2 @5 0", "sum @0 @4 8100", "sum @2 8100 @4",
                        "sum @0 @3 8100", "sum @1 8100 @3", "sum @10 0 @9", "prod @13 7 8", "prod @13 3 4",
                        "prod @13 5 8", "prod @13 3 8", "prod @13 1 4", "sum @9 @15 0", "sum @9 @16 0", "sum @9 @18 0",
                        "sum @11 @14 0", "sum @11 @15 0", "sum @11 @16 0", "sum @11 @17 0", "sum @11 @18 0",
                        "sum @3 @5 0", "sum @9 @5 0", "sum @10 @5 0", "sum @11 @5 0", "sum @12 @5 0", "sum @19 @5 0",
                        "sum @20 @5 0", "sum @21 @5 0", "sum @22 @5 0", "sum @23 @5 0", "sum @24 @5 0", "sum @25 @5 0",
                        "sum @26 @5 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "0,@4;@0,@4;@3,21600;@3,@2;21600,@4;@1,@4;@3,0;@3,@0");
                VmlShapeParser.applyTextRect(autoShape, "@0,@0,@1,@2");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:t::0,5400:"});
                break;
            case 198:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(198));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(198));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // Entries 11 to 15 use #0 * 3/4 and the fixed offsets 6075 and 4050 rather than
                // fractions of @13.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum width 0 #0", "sum height 0 #0", "prod width 1 2", "prod height 1 2",
                        "prod #0 1 2", "prod #0 3 2", "sum @1 @5 0", "sum @2 @5 0", "sum @0 @4 8100", "sum @2 8100 @4",
                        "prod #0 3 4", "sum @3 @11 6075", "sum @3 6075 @11", "sum @4 @5 4050", "sum @13 @5 4050",
                        "sum @9 @5 0", "sum @10 @5 0", "sum @12 @5 0", "sum @13 @5 0", "sum @14 @5 0", "sum @15 @5 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "0,@4;@0,@4;@3,21600;@3,@2;21600,@4;@1,@4;@3,0;@3,@0");
                VmlShapeParser.applyTextRect(autoShape, "@0,@0,@1,@2");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:t::0,5400:"});
                break;
            case 199:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(199));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(199));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum width 0 #0", "sum height 0 #0", "prod width 1 2", "prod height 1 2",
                        "prod #0 1 2", "prod #0 3 2", "sum @1 @5 0", "sum @2 @5 0", "sum @0 @4 8100", "sum @2 8100 @4",
                        "sum @0 @3 8100", "sum @1 8100 @3", "sum @10 0 @9", "prod @13 1 8", "prod @13 5 16",
                        "prod @13 5 8", "prod @13 11 16", "prod @13 3 4", "prod @13 7 8", "sum @9 @14 0",
                        "sum @9 @15 0", "sum @9 @17 0", "sum @9 @19 0", "sum @11 @15 0", "sum @11 @16 0",
                        "sum @11 @18 0", "sum @4 @5 0", "sum @9 @5 0", "sum @10 @5 0", "sum @11 @5 0", "sum @12 @5 0",
                        "sum @20 @5 0", "sum @21 @5 0", "sum @22 @5 0", "sum @23 @5 0", "sum @24 @5 0", "sum @25 @5 0",
                        "sum @26 @5 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "0,@4;@0,@4;@3,21600;@3,@2;21600,@4;@1,@4;@3,0;@3,@0");
                VmlShapeParser.applyTextRect(autoShape, "@0,@0,@1,@2");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:t::0,5400:"});
                break;
            case 200:
                VmlShapeParser.applyAdjustValues(autoShape, adjustValuesByType.get(200));
                VmlShapeParser.applyPath(autoShape, pathsByType.get(200));
                VmlShapeParser.applyLineJoin(autoShape, "miter");
                // Entries 14 to 30 are @13 * n / 21600 for fixed n. With @13 = 10800 each is n /
                // 2, so entry 14 is 727.5.
                VmlShapeParser.applyFormulas(autoShape,
                        new String[]{"val #0", "sum width 0 #0", "sum height 0 #0", "prod width 1 2", "prod height 1 2",
                        "prod #0 1 2", "prod #0 3 2", "sum @1 @5 0", "sum @2 @5 0", "sum @0 @4 8100", "sum @2 8100 @4",
                        "sum @0 @3 8100", "sum @1 8100 @3", "sum @10 0 @9", "prod @13 1455 21600",
                        "prod @13 1905 21600", "prod @13 2325 21600", "prod @13 16155 21600", "prod @13 17010 21600",
                        "prod @13 19335 21600", "prod @13 19725 21600", "prod @13 20595 21600", "prod @13 5280 21600",
                        "prod @13 5730 21600", "prod @13 6630 21600", "prod @13 7492 21600", "prod @13 9067 21600",
                        "prod @13 9555 21600", "prod @13 13342 21600", "prod @13 14580 21600", "prod @13 15592 21600",
                        "sum @11 @14 0", "sum @11 @15 0", "sum @11 @16 0", "sum @11 @17 0", "sum @11 @18 0",
                        "sum @11 @19 0", "sum @11 @20 0", "sum @11 @21 0", "sum @9 @22 0", "sum @9 @23 0",
                        "sum @9 @24 0", "sum @9 @25 0", "sum @9 @26 0", "sum @9 @27 0", "sum @9 @28 0", "sum @9 @29 0",
                        "sum @9 @30 0", "sum @9 @31 0", "sum @4 @5 0", "sum @9 @5 0", "sum @10 @5 0", "sum @11 @5 0",
                        "sum @12 @5 0", "sum @31 @5 0", "sum @32 @5 0", "sum @33 @5 0", "sum @34 @5 0", "sum @35 @5 0",
                        "sum @36 @5 0", "sum @37 @5 0", "sum @38 @5 0", "sum @39 @5 0", "sum @40 @5 0", "sum @41 @5 0",
                        "sum @42 @5 0", "sum @43 @5 0", "sum @44 @5 0", "sum @45 @5 0", "sum @46 @5 0", "sum @47 @5 0"});
                VmlShapeParser.applyClipMode(autoShape, "custom");
                VmlShapeParser.applyConnectionSites(autoShape, "0,@4;@0,@4;@3,21600;@3,@2;21600,@4;@1,@4;@3,0;@3,@0");
                VmlShapeParser.applyTextRect(autoShape, "@0,@0,@1,@2");
                VmlShapeParser.applyAdjustHandles(autoShape, new String[]{"#0,topLeft:t::0,5400:"});
                break;
            default:
                // Any other type, 129 included, gets the shape back untouched.
                return autoShape;
        }
        // Every handled type reaches this line after its break and returns the instance it
        // modified.
        return autoShape;
    }

}
