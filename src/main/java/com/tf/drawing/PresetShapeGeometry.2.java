package com.tf.drawing;

import java.util.HashMap;
import java.util.Map;

public final class PresetShapeGeometry {

    /**
     * presetNames feeds applyAdjustValues and paths feeds applyPath, both keyed by the same ids as
     * the switch in buildPreset. For an id with no entry, get returns null, and that null is
     * passed on as it is.
     */
    private static Map<Integer, String> presetNames = new HashMap<>();
    private static Map<Integer, String> paths = new HashMap<>();

    // Fills in the geometry attributes (path, formulas, handles, text boxes) of the preset shape with the given id.
    private static AutoShape buildPreset(int id, AutoShape shp) {
        // Ids with no case, such as 14, 17 or 20, fall to default and leave shp as it was. Each
        // case keeps its own formula list and its own @ numbering. Only 93 and 94 share one list;
        // the others never share, even where the formula text is the same.
        switch (id) {
        case 4:
            VmlShapeParser.applyPath(shp, paths.get(id));
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyClipMode(shp, "rect");
            // The text rect is fixed at 5400..16200 on both axes, independent of any adjust value.
            VmlShapeParser.applyTextRect(shp, "5400,5400,16200,16200");
            break;

        case 5:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));
            VmlShapeParser.applyLineJoin(shp, "miter");
            // In these formulas "#n" is adjust value n and "@n" is the result of line n of the
            // same array, counted from 0. "sum a b c" is a + b - c, "prod a b c" is a * b / c,
            // "mid a b" is (a + b) / 2, and "if a b c" is b when a > 0, else c. Results are
            // addressed by position, so inserting, removing or reordering a line renumbers every
            // later @n, both here and in the connection sites, text rects and handles of the same
            // case. Example: #0 = 10800 gives @1 = 5400 and @2 = 16200.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "prod #0 1 2",
                    "sum @1 10800 0"});
            VmlShapeParser.applyClipMode(shp, "custom");
            // Connection sites are x,y pairs separated by ';'. The first site reads @0, so it
            // follows #0 along the top edge; the last reads @2, so it moves with #0 as well.
            VmlShapeParser.applyConnectionSites(shp, "@0,0;@1,10800;0,21600;10800,21600;21600,21600;@2,10800");
            // Text rects are left,top,right,bottom, separated by ';'. All six are fixed numbers
            // and do not follow #0.
            VmlShapeParser.applyTextRect(shp, "0,10800,10800,18000;5400,10800,16200,18000;10800,10800,21600,18000;0,7200,7200,21600;7200,7200,14400,21600;14400,7200,21600,21600");
            // Handle strings are colon-separated: a position, a second field ("t" in some cases),
            // a third field that holds a point when used, then the x range and the y range.
            // "#0,topLeft:::0,21600:" lets #0 move along x from 0 to 21600.
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,topLeft:::0,21600:"});
            break;

        case 6:
            VmlShapeParser.applyPath(shp, paths.get(id));
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyClipMode(shp, "custom");
            // There are no adjust values or formulas here, so every site and the text rect are
            // fixed numbers.
            VmlShapeParser.applyConnectionSites(shp, "0,0;0,10800;0,21600;10800,21600;21600,21600;10800,10800");
            VmlShapeParser.applyTextRect(shp, "1800,12600,12600,19800");

            break;
        case 7:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // @6 = height * width / #0 uses #0 as its divisor. Worked through with width = height
            // = 21600 and #0 = 5400: @1 = 16200, @2 = 2700, @3 = 18900, @4 = 13500, @5 = 8100, @6
            // = 86400, @7 = 43200, @8 = -21600, @9 = 10800 and @10 = -5400. Because @10 is not >
            // 0, @11 = 0 and @12 = 21600, which puts the sites 10800,@11 and 10800,@12 on the top
            // and bottom edges.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"sum width 0 #0",
                    "prod #0 1 2",
                    "sum width 0 @2",
                    "mid #0 width",
                    "mid @1 0",
                    "prod height width #0",
                    "prod @6 1 2",
                    "sum height 0 @7",
                    "prod width 1 2",
                    "sum #0 0 @9",
                    "if @10 @8 0",
                    "if @10 @7 height"});
            VmlShapeParser.applyClipMode(shp, "custom");
            // The second and fifth sites read @11 and @12, which switch with the sign of @10 (#0 -
            // width / 2).
            VmlShapeParser.applyConnectionSites(shp, "@4,0;10800,@11;@3,10800;@5,21600;10800,@12;@2,10800");
            VmlShapeParser.applyTextRect(shp, "1800,1800,19800,19800;8100,8100,13500,13500;10800,10800,10800,10800");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,topLeft:::0,21600:"});

        
            break;
        case 8:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"sum width 0 #0",
                    "prod #0 1 2",
                    "sum width 0 @2",
                    "mid #0 width",
                    "mid @1 0",
                    "prod height width #0",
                    "prod @6 1 2",
                    "sum height 0 @7",
                    "prod width 1 2",
                    "sum #0 0 @9",
                    "if @10 @8 0",
                    "if @10 @7 height"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@3,10800;10800,21600;@2,10800;10800,0");
            VmlShapeParser.applyTextRect(shp, "1800,1800,19800,19800;4500,4500,17100,17100;7200,7200,14400,14400");
            // The handle moves #0 only from 0 to 10800, half the range of case 7, which uses the
            // same formulas.
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,bottomRight:::0,10800:"});

            break;
        case 9:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // Example: #0 = 5400 gives @3 = 5400 * 2929 / 10000 ≈ 1582, and at width 21600 @4 ≈
            // 20018. Clip mode is "rect" and there are no connection sites.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"sum width 0 #0",
                    "sum height 0 #0",
                    "prod @0 2929 10000",
                    "sum width 0 @3",
                    "sum height 0 @3"});
            VmlShapeParser.applyClipMode(shp, "rect");
            VmlShapeParser.applyTextRect(shp, "1800,1800,19800,19800;3600,3600,18000,18000;6300,6300,15300,15300");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,topLeft:::0,10800:"});

        
            break;
        case 10:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // @6..@9 read width and height rather than 21600, so the sites at 130 land on the edge
            // midpoints of whatever width and height are. With width = height = 21600 that is
            // (10800,0), (0,10800), (10800,21600) and (21600,10800).
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"sum width 0 #0",
                    "sum height 0 #0",
                    "prod @0 2929 10000",
                    "sum width 0 @3",
                    "sum height 0 @3",
                    "val width",
                    "val height",
                    "prod width 1 2",
                    "prod height 1 2"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@8,0;0,@9;@8,@7;@6,@9");
            VmlShapeParser.applyTextRect(shp, "0,0,21600,21600;2700,2700,18900,18900;5400,5400,16200,16200");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,topLeft:t::0,10800:"});

            break;
        case 11:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // This list is identical to case 10's; only the second and third text rects differ.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"sum width 0 #0",
                    "sum height 0 #0",
                    "prod @0 2929 10000",
                    "sum width 0 @3",
                    "sum height 0 @3",
                    "val width",
                    "val height",
                    "prod width 1 2",
                    "prod height 1 2"});
           
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@8,0;0,@9;@8,@7;@6,@9");
            VmlShapeParser.applyTextRect(shp, "0,0,21600,21600;5400,5400,16200,16200;10800,10800,10800,10800");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,topLeft:t::0,10800:"});

            break;
        case 12:
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10800,0;0,8259;4200,21600;17400,21600;21600,8259");
            VmlShapeParser.applyTextRect(shp, "6720,8259,14880,15628");

            break;
        case 13:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // Example with width = height = 21600, #0 = 16200 and #1 = 5400: @2 = 16200, @3 =
            // 5400, @4 = 5400, @5 = 2700 and @6 = 18900, so the text rect is 0,5400,18900,16200.
            // The y range of the handle, 0..10800, keeps @3 at or above 0.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "sum height 0 #1",
                    "sum 10800 0 #1",
                    "sum width 0 #0",
                    "prod @4 @3 10800",
                    "sum width 0 @5"});
           
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@0,0;0,10800;@0,21600;21600,10800");
            // These are connection angles, one per site in site order: four sites at 181 take four
            // angles here. Adding a site means adding an angle at the same position.
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "0,@1,@6,@2");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1:::0,21600:0,10800"});

            break;
        case 15:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // The trailing comma adds no element, so the array holds two formulas. #0 = 10800
            // gives @1 = 5400, which the first and third sites read.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "prod #0 1 2",
            });
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@1,0;0,10800;@1,21600;21600,10800");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "0,0,10800,21600;0,0,16200,21600;0,0,21600,21600");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,topLeft:::0,21600:"});

            break;
        case 16:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // Example with width = height = 21600 and #0 = 5400: @1 = 16200, @3 = 13500, @4 = 8100
            // and @6 = 13500. The sites then lie at (13500,0), (8100,5400), (0,13500),
            // (8100,21600), (16200,13500) and (21600,8100).
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"sum width 0 #0",
                    "sum height 0 #0",
                    "mid height #0",
                    "prod @1 1 2",
                    "prod @2 1 2",
                    "mid width #0"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@6,0;@4,@0;0,@3;@4,21600;@1,@3;21600,@5");
            VmlShapeParser.applyCoordinates(shp, "270,270,180,90,0,0");
            VmlShapeParser.applyTextRect(shp, "0,@0,@1,21600");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"topLeft,#0:t:::0,21600"});

            break;
        case 19:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyFill(shp, "f");
            // The adjust values start at #2 here. @2 is #4, so each handle sits at x = #4, and its
            // third field is @0,@1, which is #2,#3.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #2",
                    "val #3",
                    "val #4"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "0,0;21600,21600;0,21600");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"@2,#0::@0,@1::",
            		"@2,#1::@0,@1::"});

            break;
        case 21:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // This has the same shape as case 10's list except that @3 uses 7071 / 10000. #0 =
            // 1800 gives @3 ≈ 1273, so the text rect spans about 1273 to 20327 at width 21600.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"sum width 0 #0",
                    "sum height 0 #0",
                    "prod @0 7071 10000",
                    "sum width 0 @3",
                    "sum height 0 @3",
                    "val width",
                    "val height",
                    "prod width 1 2",
                    "prod height 1 2"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@8,0;0,@9;@8,@7;@6,@9");
            VmlShapeParser.applyTextRect(shp, "@3,@3,@4,@5");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,topLeft:t::0,10800:"});

            break;
        case 22:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            // #0 = 5400 gives @1 = 2700 and @2 = 18900 at height 21600. The text rect is
            // 0,5400,21600,18900, and the five sites take the five angles at 271.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"prod #0 1 2",
                    "sum height 0 @1"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10800,@0;10800,0;0,10800;10800,21600;21600,10800");
            VmlShapeParser.applyCoordinates(shp, "270,270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "0,@0,21600,@2");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"center,#0::::0,10800"});

            break;
        case 23:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            // This list matches case 9's line for line. The sites and the text rect below are
            // fixed numbers that do not follow #0.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"sum width 0 #0",
                    "sum height 0 #0",
                    "prod @0 2929 10000",
                    "sum width 0 @3",
                    "sum height 0 @3"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10800,0;3163,3163;0,10800;3163,18437;10800,21600;18437,18437;21600,10800;18437,3163");
            VmlShapeParser.applyTextRect(shp, "3163,3163,18437,18437");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,center:::0,10800:"});

            break;
        case 32:
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyFill(shp, "f");
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyFilled(shp, "f");
            VmlShapeParser.applyClipMode(shp, "none");
            break;
        case 33:
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyFill(shp, "f");
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyFilled(shp, "f");
            VmlShapeParser.applyClipMode(shp, "none");
            break;
        case 34:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyFill(shp, "f");
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyFilled(shp, "f");
            VmlShapeParser.applyClipMode(shp, "none");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,center::::"});
            break;
        case 35:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyFill(shp, "f");
            VmlShapeParser.applyLineJoin(shp, "miter");
            // The handles sit at (#0, #1 / 2) and (mid of #0 and width, #1). Example: #0 = 10800
            // and #1 = 21600 give @2 = 16200 and @3 = 10800.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "mid #0 width",
                    "prod #1 1 2"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyFilled(shp, "f");
            VmlShapeParser.applyClipMode(shp, "none");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,@3::::",
            		"@2,#1::::"});
            break;
        case 36:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyFill(shp, "f");
            VmlShapeParser.applyLineJoin(shp, "miter");
            // The handles sit at (#0, #1 / 2), (mid of #0 and #2, #1) and (#2, mid of #1 and
            // height).
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "val #2",
                    "prod #1 1 2",
                    "mid #0 #2",
                    "mid #1 height"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyFilled(shp, "f");
            VmlShapeParser.applyClipMode(shp, "none");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,@3::::",
            		"@4,#1::::",
            		"#2,@5::::"}); 
            break;
        case 37:
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyFill(shp, "f");
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyFilled(shp, "f");
            VmlShapeParser.applyClipMode(shp, "none");
            break;
        case 38:
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyFill(shp, "f");
            // Example: #0 = 10800 gives 5400, 10800 and 16200.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"mid #0 0",
            		"val #0",
                    "mid #0 21600"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyFilled(shp, "f");
            VmlShapeParser.applyClipMode(shp, "none");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,center::::"});
            break;
        case 39:
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyFill(shp, "f");
            // The handles sit at (#0, @5) and (@2, #1), where @5 = #1 / 2 and @2 = (#0 + 21600) /
            // 2. Example: #0 = 10800 and #1 = 21600 give @5 = 10800 and @2 = 16200.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"mid #0 0",
                    "val #0",
                    "mid #0 21600",
                    "mid #0 @2",
                    "mid @2 21600",
                    "mid #1 0",
                    "mid @5 0",
                    "mid #1 @5",
                    "val #1",
                    "mid #1 21600"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyFilled(shp, "f");
            VmlShapeParser.applyClipMode(shp, "none");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,@5::::",
            		"@2,#1::::"});
            break;
        case 40:
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyFill(shp, "f");
            // The handles read @7 = #1 / 2, @0 = mid of #0 and #2, and @11 = mid of #1 and 21600.
            // These three indices must hold those values.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"mid #0 #2",
            		"mid #0 0",
                    "val #0",
                    "mid #0 @0",
                    "mid #2 @0",
                    "val #2",
                    "mid #2 21600",
                    "mid #1 0",
                    "mid @7 0",
                    "mid @7 #1",
                    "val #1",
                    "mid #1 21600",
                    "mid @11 #1",
                    "mid @11 21600"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyFilled(shp, "f");
            VmlShapeParser.applyClipMode(shp, "none");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,@7::::",
            		"@0,#1::::",
            		"#2,@11::::"});
            break;

        case 41:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // The first site, @0,@1, is (#0,#1), the same point as the first handle. In cases 41
            // to 52 every #n is copied to @n in order, and there is one handle per pair.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "val #2",
                    "val #3"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@0,@1;10800,0;10800,21600;0,10800;21600,10800");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1::::",
            		"#2,#3::::"});
            break;
         
        case 42:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "val #2",
                    "val #3",
                    "val #4",
                    "val #5"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@0,@1;10800,0;10800,21600;0,10800;21600,10800");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1::::",
            		"#2,#3::::",
            		"#4,#5::::"});
            break;

        case 43:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));   
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "val #2",
                    "val #3",
                    "val #4",
                    "val #5",
                    "val #6",
                    "val #7"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@0,@1;10800,0;10800,21600;0,10800;21600,10800");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1::::",
            		"#2,#3::::",
            		"#4,#5::::",
            		"#6,#7::::"});
            break;

        case 44:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));  
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "val #2",
                    "val #3"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@0,@1;10800,0;10800,21600;0,10800;21600,10800");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1::::",
            		"#2,#3::::"});
            break;

        case 45:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));   
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "val #2",
                    "val #3",
                    "val #4",
                    "val #5"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@0,@1;10800,0;10800,21600;0,10800;21600,10800");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1::::",
            		"#2,#3::::",
            		"#4,#5::::"});
            break;

        case 46:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "val #1",
                    "val #2",
                    "val #3",
                    "val #4",
                    "val #5",
                    "val #6",
                    "val #7"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@0,@1;10800,0;10800,21600;0,10800;21600,10800");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1::::",
            		"#2,#3::::",
            		"#4,#5::::",
            		"#6,#7::::"});
            break;

        case 47:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "val #2",
                    "val #3"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@0,@1;10800,0;10800,21600;0,10800;21600,10800");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1::::",
            		"#2,#3::::"});
            break;

        case 48:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "val #1",
                    "val #2",
                    "val #3",
                    "val #4",
                    "val #5"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@0,@1;10800,0;10800,21600;0,10800;21600,10800");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1::::",
            		"#2,#3::::",
            		"#4,#5::::"});
            break;

        case 49:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "val #2",
                    "val #3",
                    "val #4",
                    "val #5",
                    "val #6",
                    "val #7"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@0,@1;10800,0;10800,21600;0,10800;21600,10800");

            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1::::",
            		"#2,#3::::",
            		"#4,#5::::",
            		"#6,#7::::"});
            break;

        case 50:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));  
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "val #1",
                    "val #2",
                    "val #3"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@0,@1;10800,0;10800,21600;0,10800;21600,10800");

            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1::::",
            		"#2,#3::::"});
            break;

        case 51:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));  
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "val #1",
                    "val #2",
                    "val #3",
                    "val #4",
                    "val #5"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@0,@1;10800,0;10800,21600;0,10800;21600,10800");

            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1::::",
                    "#2,#3::::",
                    "#4,#5::::",
                });
                break;

        case 52:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "val #2",
                    "val #3",
                    "val #4",
                    "val #5",
                    "val #6",
                    "val #7"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@0,@1;10800,0;10800,21600;0,10800;21600,10800");

            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1::::",
            		"#2,#3::::",
            		"#4,#5::::",
            		"#6,#7::::"});
            break;

        case 53:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));
            // @1..@4 step up from #0 in increments of 675, and @5..@9 mirror @4..@0 from the right
            // edge. The text rect's @9 therefore pairs with @0. Example with width = height =
            // 21600, #0 = 5400 and #1 = 2700: @4 = 8100, @5 = 13500, @9 = 16200, @11 = 675, @12 =
            // 1350, @15 = 9450, @19 = 18900. The sites come out as (10800,2700), (2700,9450),
            // (10800,21600) and (18900,9450), and the text rect as 5400,2700,16200,21600.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "sum @0 675 0",
                    "sum @1 675 0",
                    "sum @2 675 0",
                    "sum @3 675 0",
                    "sum width 0 @4",
                    "sum width 0 @3",
                    "sum width 0 @2",
                    "sum width 0 @1",
                    "sum width 0 @0",
                    "val #1",
                    "prod @10 1 4",
                    "prod @11 2 1",
                    "prod @11 3 1",
                    "prod height 1 2",
                    "sum @14 0 @12",
                    "sum height 0 @10",
                    "sum height 0 @11",
                    "prod width 1 2",
                    "sum width 0 2700",
                    "sum @18 0 2700",
                    "val width",
                    "val height"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@18,@10;2700,@15;@18,21600;@19,@15");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "@0,@10,@9,21600");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,bottomRight:::2700,8100:",
                    "center,#1::::0,7200"});
            break;

        case 54:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));
            // Only the start of this list (@0..@9, val #1, prod @10 1 4) matches case 53; from @12
            // on the indices differ, so sites and the text rect cannot be copied between the two
            // cases. Example with width = height = 21600, #0 = 5400 and #1 = 18900: @19 = 20925,
            // @20 = 20250, @22 = 12150, @25 = 10800 and @26 = 18900. The sites come out as
            // (10800,0), (2700,12150), (10800,18900) and (18900,12150), and the text rect as
            // 5400,0,16200,18900.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "sum @0 675 0",
                    "sum @1 675 0",
                    "sum @2 675 0",
                    "sum @3 675 0",
                    "sum width 0 @4",
                    "sum width 0 @3",
                    "sum width 0 @2",
                    "sum width 0 @1",
                    "sum width 0 @0",
                    "val #1",
                    "prod @10 1 4",
                    "prod @10 1 2",
                    "prod @10 3 4",
                    "prod height 3 4",
                    "prod height 1 2",
                    "prod height 1 4",
                    "prod height 3 2",
                    "prod height 2 3",
                    "sum @11 @14 0",
                    "sum @12 @15 0",
                    "sum @13 @16 0",
                    "sum @17 0 @20",
                    "sum height 0 @10",
                    "sum height 0 @19",
                    "prod width 1 2",
                    "sum width 0 2700",
                    "sum @25 0 2700",
                    "val width",
                    "val height"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@25,0;2700,@22;@25,@10;@26,@22");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "@0,0,@9,@10");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,topLeft:::2700,8100:",
                    "center,#1::::14400,21600"});
            break;

        case 55:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));
            VmlShapeParser.applyLineJoin(shp, "miter");
            // @1 subtracts from the literal 21600, not from width. #0 = 16200 gives @1 = 5400 and
            // @2 = 8100.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "sum 21600 0 @0",
                    "prod #0 1 2"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@2,0;@1,10800;@2,21600;21600,10800");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "0,0,10800,21600;0,0,16200,21600;0,0,21600,21600");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,topLeft:::0,21600:"});
            break;

        case 56:
            VmlShapeParser.applyPath(shp, paths.get(id));  
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10800,0;0,8259;4200,21600;10800,21600;17400,21600;21600,8259");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,90,90,0");
            VmlShapeParser.applyTextRect(shp, "4200,5077,17400,21600");
            break;

        case 57:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // Worked through with #0 = 2700: @1 = 5400, @2 = 16200, @3 = 262,440,000, @4 =
            // 7,290,000, @6 = 31,893,750, @7 ≈ 5647, @9 ≈ 955, @10 ≈ 6602 and @11 ≈ 4693. @12..@15
            // are then about 17402, 4198, 15493 and 6107, and @16 = 18900. Within the handle range
            // 0..7200 the largest product is @3 at #0 = 0, which is 466,560,000, below the 32-bit
            // int maximum of 2,147,483,647.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "prod @0 2 1",
                    "sum 21600 0 @1",
                    "prod @2 @2 1",
                    "prod @0 @0 1",
                    "sum @3 0 @4",
                    "prod @5 1 8",
                    "sqrt @6",
                    "prod @4 1 8",
                    "sqrt @8",
                    "sum @7 @9 0",
                    "sum @7 0 @9",
                    "sum @10 10800 0",
                    "sum 10800 0 @10",
                    "sum @11 10800 0",
                    "sum 10800 0 @11",
                    "sum 21600 0 @0"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10800,0;3163,3163;0,10800;3163,18437;10800,21600;18437,18437;21600,10800;18437,3163");
            VmlShapeParser.applyTextRect(shp, "3163,3163,18437,18437");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,center:::0,7200:"});
            break;
        case 58:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // @0 = 10800 - #0, and every later point is @0 scaled by k / 32768 and placed around
            // 10800. The handle range 0..10800 keeps @0 ≥ 0. Example: #0 = 2700 gives @0 = 8100,
            // @7 ≈ 5727, @8 ≈ 16527 and @9 ≈ 5073, so the text rect is 5073..16527 on both axes.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"sum 10800 0 #0",
                    "prod @0 30274 32768",
                    "prod @0 12540 32768",
                    "sum @1 10800 0",
                    "sum @2 10800 0",
                    "sum 10800 0 @1",
                    "sum 10800 0 @2",
                    "prod @0 23170 32768",
                    "sum @7 10800 0",
                    "sum 10800 0 @7"});
            VmlShapeParser.applyClipMode(shp, "rect");
            VmlShapeParser.applyTextRect(shp, "@9,@9,@8,@8");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,center:::0,10800:"});
            break;

        case 59:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // The text rect reads the last two lines, @15 and @14. Adding a pair of points before
            // them moves those indices.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"sum 10800 0 #0",
                    "prod @0 32138 32768",
                    "prod @0 6393 32768",
                    "prod @0 27246 32768",
                    "prod @0 18205 32768",
                    "sum @1 10800 0",
                    "sum @2 10800 0",
                    "sum @3 10800 0",
                    "sum @4 10800 0",
                    "sum 10800 0 @1",
                    "sum 10800 0 @2",
                    "sum 10800 0 @3",
                    "sum 10800 0 @4",
                    "prod @0 23170 32768",
                    "sum @13 10800 0",
                    "sum 10800 0 @13"});
            VmlShapeParser.applyClipMode(shp, "rect");
            VmlShapeParser.applyTextRect(shp, "@15,@15,@14,@14");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,center:::0,10800:"});
            break;

        case 60:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // The text rect reads the last two lines, @27 and @26. @1..@8 are scaled offsets,
            // @9..@16 add them to 10800, and @17..@24 subtract them from 10800.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"sum 10800 0 #0",
                    "prod @0 32610 32768",
                    "prod @0 3212 32768",
                    "prod @0 31357 32768",
                    "prod @0 9512 32768",
                    "prod @0 28899 32768",
                    "prod @0 15447 32768",
                    "prod @0 25330 32768",
                    "prod @0 20788 32768",
                    "sum @1 10800 0",
                    "sum @2 10800 0",
                    "sum @3 10800 0",
                    "sum @4 10800 0",
                    "sum @5 10800 0",
                    "sum @6 10800 0",
                    "sum @7 10800 0",
                    "sum @8 10800 0",
                    "sum 10800 0 @1",
                    "sum 10800 0 @2",
                    "sum 10800 0 @3",
                    "sum 10800 0 @4",
                    "sum 10800 0 @5",
                    "sum 10800 0 @6",
                    "sum 10800 0 @7",
                    "sum 10800 0 @8",
                    "prod @0 23170 32768",
                    "sum @25 10800 0",
                    "sum 10800 0 @25"});
            VmlShapeParser.applyClipMode(shp, "rect");
            VmlShapeParser.applyTextRect(shp, "@27,@27,@26,@26");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,center:::0,10800:"});
            break;


        case 61:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // @0..@5 measure the pointer (#0,#1) from the centre and from the far edges. @6..@9
            // choose 3600/9000 or 12600/18000 for each axis, depending on which side of 10800 the
            // pointer lies. The if-chains from @10 to @33 then pick the edge point for each case.
            // Example: #0 = 1350, #1 = 25920 gives @0 = 9450, so @6 = 3600 and @7 = 9000; @1 =
            // -15120, so @8 = 12600 and @9 = 18000. The fifth connection site reads @34,@35, so
            // "val #0" and "val #1" must stay at those indices.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"sum 10800 0 #0",
                    "sum 10800 0 #1",
                    "sum #0 0 #1",
                    "sum @0 @1 0",
                    "sum 21600 0 #0",
                    "sum 21600 0 #1",
                    "if @0 3600 12600",
                    "if @0 9000 18000",
                    "if @1 3600 12600",
                    "if @1 9000 18000",
                    "if @2 0 #0",
                    "if @3 @10 0",
                    "if #0 0 @11",
                    "if @2 @6 #0",
                    "if @3 @6 @13",
                    "if @5 @6 @14",
                    "if @2 #0 21600",
                    "if @3 21600 @16",
                    "if @4 21600 @17",
                    "if @2 #0 @6",
                    "if @3 @19 @6",
                    "if #1 @6 @20",
                    "if @2 @8 #1",
                    "if @3 @22 @8",
                    "if #0 @8 @23",
                    "if @2 21600 #1",
                    "if @3 21600 @25",
                    "if @5 21600 @26",
                    "if @2 #1 @8",
                    "if @3 @8 @28",
                    "if @4 @8 @29",
                    "if @2 #1 0",
                    "if @3 @31 0",
                    "if #1 0 @32",
                    "val #0",
                    "val #1"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10800,0;0,10800;10800,21600;21600,10800;@34,@35");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1::::"});
            break;

        case 62:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // Same formulas and indices as case 61; the only addition is the fixed text rect. A
            // change to one list needs the same change in the other to keep @34,@35 as the
            // pointer.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"sum 10800 0 #0",
                    "sum 10800 0 #1",
                    "sum #0 0 #1",
                    "sum @0 @1 0",
                    "sum 21600 0 #0",
                    "sum 21600 0 #1",
                    "if @0 3600 12600",
                    "if @0 9000 18000",
                    "if @1 3600 12600",
                    "if @1 9000 18000",
                    "if @2 0 #0",
                    "if @3 @10 0",
                    "if #0 0 @11",
                    "if @2 @6 #0",
                    "if @3 @6 @13",
                    "if @5 @6 @14",
                    "if @2 #0 21600",
                    "if @3 21600 @16",
                    "if @4 21600 @17",
                    "if @2 #0 @6",
                    "if @3 @19 @6",
                    "if #1 @6 @20",
                    "if @2 @8 #1",
                    "if @3 @22 @8",
                    "if #0 @8 @23",
                    "if @2 21600 #1",
                    "if @3 21600 @25",
                    "if @5 21600 @26",
                    "if @2 #1 @8",
                    "if @3 @8 @28",
                    "if @4 @8 @29",
                    "if @2 #1 0",
                    "if @3 @31 0",
                    "if #1 0 @32",
                    "val #0",
                    "val #1"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10800,0;0,10800;10800,21600;21600,10800;@34,@35");
            VmlShapeParser.applyTextRect(shp, "791,791,20809,20809");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1::::"});
            break;

        case 63:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // @19 = sqrt(@2² + @3²) is the pointer's distance from the centre, and @20 = @19 -
            // 10800. When @20 > 0 the last site sits on the pointer (#0,#1); otherwise it sits at
            // @13,@14, which are 10800 from the centre along @4. Example: #0 = 10800, #1 = 30000
            // gives @2 = 0, @3 = -19200, @19 = 19200 and @20 = 8400, so the site is at
            // (10800,30000).
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "val #1",
                    "sum 10800 0 #0",
                    "sum 10800 0 #1",
                    "atan2 @2 @3",
                    "sumangle @4 11 0",
                    "sumangle @4 0 11",
                    "cos 10800 @4",
                    "sin 10800 @4",
                    "cos 10800 @5",
                    "sin 10800 @5",
                    "cos 10800 @6",
                    "sin 10800 @6",
                    "sum 10800 0 @7",
                    "sum 10800 0 @8",
                    "sum 10800 0 @9",
                    "sum 10800 0 @10",
                    "sum 10800 0 @11",
                    "sum 10800 0 @12",
                    "mod @2 @3 0",
                    "sum @19 0 10800",
                    "if @20 #0 @13",
                    "if @20 #1 @14"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10800,0;3163,3163;0,10800;3163,18437;10800,21600;18437,18437;21600,10800;18437,3163;@21,@22");
            VmlShapeParser.applyTextRect(shp, "3163,3163,18437,18437");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1::::"});
            break;

        case 64:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            // @7 = #1 - 10800 steers every "if" from @21 to @28. The #1 handle range of
            // 8640..12960 keeps @7 within -2160..2160. Worked through with #0 = 2700 and #1 =
            // 10800: @7 = 0 is not > 0, so @21..@28 = 0, 7200, 14400, 21600, 0, 7200, 14400,
            // 21600. Then @31 = 0, @32 = 21600, @33 = 5400 and @34 = 16200, so the text rect is
            // 0,5400,21600,16200. The sites come out as (10800,2700), (0,10800), (10800,18900) and
            // (21600,10800).
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "prod @0 41 9",
                    "prod @0 23 9",
                    "sum 0 0 @2",
                    "sum 21600 0 #0",
                    "sum 21600 0 @1",
                    "sum 21600 0 @3",
                    "sum #1 0 10800",
                    "sum 21600 0 #1",
                    "prod @8 2 3",
                    "prod @8 4 3",
                    "prod @8 2 1",
                    "sum 21600 0 @9",
                    "sum 21600 0 @10",
                    "sum 21600 0 @11",
                    "prod #1 2 3",
                    "prod #1 4 3",
                    "prod #1 2 1",
                    "sum 21600 0 @15",
                    "sum 21600 0 @16",
                    "sum 21600 0 @17",
                    "if @7 @14 0",
                    "if @7 @13 @15",
                    "if @7 @12 @16",
                    "if @7 21600 @17",
                    "if @7 0 @20",
                    "if @7 @9 @19",
                    "if @7 @10 @18",
                    "if @7 @11 21600",
                    "sum @24 0 @21",
                    "sum @4 0 @0",
                    "max @21 @25",
                    "min @24 @28",
                    "prod @0 2 1",
                    "sum 21600 0 @33",
                    "mid @26 @27",
                    "mid @24 @28",
                    "mid @22 @23",
                    "mid @21 @25"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@35,@0;@38,10800;@37,@4;@36,10800");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "@31,@33,@32,@34");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"topLeft,#0::::0,4459",
                    "#1,bottomRight:::8640,12960:"});
            break;

        case 65:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            // "prod @1 6144 32768" appears twice, at @8 and at @12, and @13 together with the text
            // rect read the second copy, so removing either one renumbers @13. Example: #0 = 18900
            // gives @1 = 2700, @12 ≈ 506 and @13 ≈ 19406, so the text rect is 0,0,21600,19406.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "sum 21600 0 @0",
                    "prod @1 8481 32768",
                    "sum @2 @0 0",
                    "prod @1 1117 32768",
                    "sum @4 @0 0",
                    "prod @1 11764 32768",
                    "sum @6 @0 0",
                    "prod @1 6144 32768",
                    "sum @8 @0 0",
                    "prod @1 20480 32768",
                    "sum @10 @0 0",
                    "prod @1 6144 32768",
                    "sum @12 @0 0"});
            VmlShapeParser.applyClipMode(shp, "rect");
            VmlShapeParser.applyTextRect(shp, "0,0,21600,@13");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,bottomRight:::10800,21600:"});
            break;

        case 66:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // Example: #0 = 5400 and #1 = 5400 give @3 = 2700 and @4 = 2700, so the text rect is
            // 2700,5400,21600,16200.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "val #1",
                    "sum 21600 0 #1",
                    "prod #0 #1 10800",
                    "sum #0 0 @3"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@0,0;0,10800;@0,21600;21600,10800");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "@4,@1,21600,@2");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1:::0,21600:0,10800"});
            break;

        case 67:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "sum height 0 #1",
                    "sum 10800 0 #1",
                    "sum width 0 #0",
                    "prod @4 @3 10800",
                    "sum width 0 @5"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10800,0;0,@0;10800,21600;21600,@0");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "@1,0,@2,@6");
            // The handle's x coordinate is #1 and its y coordinate is #0, so the x range 0..10800
            // limits #1 and the y range 0..21600 limits #0.
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#1,#0:::0,10800:0,21600"});
            break;


      case 68:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "val #1",
                    "sum 21600 0 #1",
                    "prod #0 #1 10800",
                    "sum #0 0 @3"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10800,0;0,@0;10800,21600;21600,@0");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "@1,@4,@2,21600");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#1,#0:::0,10800:0,21600"});
            break;

        case 69:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // Example: #0 = 5400 and #1 = 5400 give @4 = 2700, @5 = 2700 and @6 = 18900, so the
            // text rect is 2700,5400,18900,16200. There are eight sites and eight angles.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "val #1",
                    "sum 21600 0 #0",
                    "sum 21600 0 #1",
                    "prod #0 #1 10800",
                    "sum #0 0 @4",
                    "sum 21600 0 @5"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@2,0;10800,@1;@0,0;0,10800;@0,21600;10800,@3;@2,21600;21600,10800");
            VmlShapeParser.applyCoordinates(shp, "270,270,270,180,90,90,90,0");
            VmlShapeParser.applyTextRect(shp, "@5,@1,@6,@3");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1:::0,10800:0,10800"});
            break;

        case 70:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // The first two lines are "val #1" then "val #0", the reverse of case 69, so here @0
            // is #1 and @1 is #0. Example: #0 = 5400 and #1 = 8100 give @4 = 4050, @5 = 4050 and
            // @6 = 17550, so the text rect is 5400,4050,16200,17550.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #1",
                    "val #0", 
                    "sum 21600 0 #1",
                    "sum 21600 0 #0",
                    "prod #1 #0 10800",
                    "sum #1 0 @4",
                    "sum 21600 0 @5"});
           
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10800,0;0,@0;@1,10800;0,@2;10800,21600;21600,@2;@3,10800;21600,@0");
            VmlShapeParser.applyCoordinates(shp, "270,180,180,180,90,0,0,0");
            VmlShapeParser.applyTextRect(shp, "@1,@5,@3,@6");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1:::0,10800:0,10800"});
            break;

        case 71:
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "14522,0;0,8615;8485,21600;21600,13290");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "4627,6320,16702,13937");
            break;

        case 72:
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "9722,1887;0,12877;11612,18842;21600,6645");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "5372,6382,14640,15935");
            break;

        case 73:
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "8472,0;0,3890;5022,9705;10012,14915;21600,21600;16577,12007;12860,6080");
            VmlShapeParser.applyCoordinates(shp, "270,270,180,180,90,0,0");
            VmlShapeParser.applyTextRect(shp, "8757,7437,13917,14277");
            break;

        case 74:
            VmlShapeParser.applyPath(shp, paths.get(id));
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10860,2187;2928,10800;10860,21600;18672,10800");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "5037,2277,16557,13677");
            break;

        case 76:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // @8 = (#1 - 10800) * #2 / (#0 - 10800) divides by @6. The handle ranges keep #2 ≤ #0
            // ≤ #1 ≤ 10800, so @6 reaches 0 only when #0 and #1 both sit at 10800. Example: #0 =
            // 5400, #1 = 8100 and #2 = 2700 give @6 = -5400, @7 = -2700, @8 = 1350 and @9 = 20250.
            // The two text rects are then 1350,8100,20250,13500 and 8100,1350,13500,20250.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "val #1",
                    "val #2",
                    "sum 21600 0 #0",
                    "sum 21600 0 #1",
                    "sum 21600 0 #2",
                    "sum #0 0 10800",
                    "sum #1 0 10800",
                    "prod @7 #2 @6",
                    "sum 21600 0 @8"});
            VmlShapeParser.applyClipMode(shp, "rect");
            VmlShapeParser.applyTextRect(shp, "@8,@1,@9,@4;@1,@8,@4,@9");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,topLeft:::@2,@1:",
                    "#1,#2:::@0,10800:0,@0"});
            break;

        case 77:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // @7 = (#0 + 21600) / 2 is the first site's x. Example: #0 = 14400 gives @6 = 36000
            // and @7 = 18000. The handles keep #2 ≤ #0, #1 ≤ #3 ≤ 10800, and #2 within 0..#0.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "val #2",
                    "val #3",
                    "sum 21600 0 #1",
                    "sum 21600 0 #3",
                    "sum #0 21600 0",
                    "prod @6 1 2"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@7,0;0,10800;@7,21600;21600,10800");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "@0,0,21600,21600");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,topLeft:::@2,21600:",
                    "topLeft,#1::::0,@3",
                    "#2,#3:::0,@0:@1,10800"});
            break;

        case 78:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // Example: #0 = 14400 gives @6 = 7200 for the first site, and the text rect is
            // 0,0,14400,21600.
            VmlShapeParser.applyFormulas(shp, new String[] {
                    "val #0",
                    "val #1",
                    "val #2",
                    "val #3",
                    "sum 21600 0 #1",
                    "sum 21600 0 #3",
                    "prod #0 1 2"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@6,0;0,10800;@6,21600;21600,10800");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "0,0,@0,21600");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
                    "#0,topLeft:::0,@2:",
                    "bottomRight,#1::::0,@3",
                    "#2,#3:::@0,21600:@1,10800"});
            break;

        case 79:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "val #2",
                    "val #3",
                    "sum 21600 0 #1",
                    "sum 21600 0 #3",
                    "sum #0 21600 0",
                    "prod @6 1 2"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10800,0;0,@7;10800,21600;21600,@7");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "0,@0,21600,21600");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"topLeft,#0::::@2,21600",
            		"#1,topLeft:::0,@3:",
            		"#3,#2:::@1,10800:0,@0"});
            break;

        case 80:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "val #2",
                    "val #3",
                    "sum 21600 0 #1",
                    "sum 21600 0 #3",
                    "prod #0 1 2"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10800,0;0,@6;10800,21600;21600,@6");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "0,0,21600,@0");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"topLeft,#0::::0,@2",
            		"#1,bottomRight:::0,@3:",
            		"#3,#2:::@1,10800:@0,21600"});
            break;


        case 81:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "val #1",
                    "val #2",
                    "val #3",
                    "sum 21600 0 #1",
                    "sum 21600 0 #3",
                    "sum #0 21600 0",
                    "prod @6 1 2",
                    "sum 21600 0 #0",
                    "sum 21600 0 #2"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10800,0;0,10800;10800,21600;21600,10800");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "@0,0,@8,21600");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
                    "#0,topLeft:::@2,10800:",
                    "topLeft,#1::::0,@3",
                    "#2,#3:::0,@0:@1,10800"});
            break;


        case 82:
             VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
             VmlShapeParser.applyPath(shp, paths.get(id));    
             VmlShapeParser.applyLineJoin(shp, "miter");
             VmlShapeParser.applyFormulas(shp, new String[] {
                     "val #0",
                     "val #1",
                     "val #2",
                     "val #3",
                     "sum 21600 0 #1",
                     "sum 21600 0 #3",
                     "sum #0 21600 0",
                     "prod @6 1 2",
                     "sum 21600 0 #0",
                     "sum 21600 0 #2"});
             VmlShapeParser.applyClipMode(shp, "custom");
             VmlShapeParser.applyConnectionSites(shp, "10800,0;0,10800;10800,21600;21600,10800");
             VmlShapeParser.applyCoordinates(shp, "270,180,90,0");


           VmlShapeParser.applyTextRect(shp, "0,@0,21600,@8");
           VmlShapeParser.applyAdjustHandles(shp, new String[] {
                    "topLeft,#0::::@2,10800",
                    "#1,topLeft:::0,@3:",
                    "#3,#2:::@1,10800:0,@0"});

            break;

        case 83:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // The handles keep #2 ≤ #0 ≤ #1, with #1 between #0 and #3. The text rect @0,@0,@8,@8
            // is symmetric, running from #0 to 21600 - #0 on both axes.
            VmlShapeParser.applyFormulas(shp, new String[] {
                    "val #0",
                    "val #1",
                    "val #2",
                    "val #3",
                    "sum 21600 0 #1",
                    "sum 21600 0 #3",
                    "sum #0 21600 0",
                    "prod @6 1 2",
                    "sum 21600 0 #0",
                    "sum 21600 0 #2"});
            VmlShapeParser.applyClipMode(shp, "rect");
            VmlShapeParser.applyTextRect(shp, "@0,@0,@8,@8");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
                    "topLeft,#0::::@2,@1",
                    "#1,topLeft:::@0,@3:",
                    "#3,#2:::@1,10800:0,@0"});
            break;

        case 84:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // Example with width = height = 21600 and #0 = 2700: @1 = 18900, @3 = 10800, @5 = 1350
            // and @7 = 20250. The text rect is then 2700,2700,18900,18900.
            VmlShapeParser.applyFormulas(shp, new String[] {
                    "val #0",
                    "sum width 0 #0",
                    "sum height 0 #0",
                    "prod width 1 2",
                    "prod height 1 2",
                    "prod #0 1 2",
                    "prod #0 3 2",
                    "sum @1 @5 0",
                    "sum @2 @5 0"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "0,@4;@0,@4;@3,21600;@3,@2;21600,@4;@1,@4;@3,0;@3,@0");
            VmlShapeParser.applyTextRect(shp, "@0,@0,@1,@2");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
                    "#0,topLeft:t::0,10800:"});
            break;

        case 85:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));
            VmlShapeParser.applyFill(shp, "f");
            // Example: #0 = 1800 gives @2 ≈ 527 and @3 ≈ 21073, so the text rect is
            // 6326,527,21600,21073.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "sum 21600 0 #0",
                    "prod #0 9598 32768",
                    "sum 21600 0 @2"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "21600,0;0,10800;21600,21600");
            VmlShapeParser.applyTextRect(shp, "6326,@2,21600,@3");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"topLeft,#0::::0,10800"});
            break;

        case 86:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));
            VmlShapeParser.applyFill(shp, "f");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
                    "sum 21600 0 #0",
                    "prod #0 9598 32768",
                    "sum 21600 0 @2"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "0,0;0,21600;21600,10800");
            VmlShapeParser.applyTextRect(shp, "0,@2,15274,@3");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"bottomRight,#0::::0,10800"});
            break;

        case 87:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyFill(shp, "f");
            // @7 = min(#1, 21600 - #1), and the first handle holds #0 within 0..@7 / 2. The second
            // handle keeps #1 within 2 * #0 .. 21600 - 2 * #0. Example: #0 = 1800 and #1 = 10800
            // give @8 = 5400, @9 = 3600 and @10 = 18000.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"sum 21600 0 #0",
                    "sum #1 0 #0",
                    "sum #1 #0 0",
                    "prod #0 9598 32768",
                    "sum 21600 0 @4",
                    "sum 21600 0 #1",
                    "min #1 @6",
                    "prod @7 1 2",
                    "prod #0 2 1",
                    "sum 21600 0 @9",
                    "val #1"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "21600,0;0,10800;21600,21600");
            VmlShapeParser.applyTextRect(shp, "13963,@4,21600,@5");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"center,#0::::0,@8",
                    "topLeft,#1::::@9,@10"});
                    break;

        case 88:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));
            VmlShapeParser.applyFill(shp, "f");
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"sum 21600 0 #0",
                    "sum #1 0 #0",
                    "sum #1 #0 0",
                    "prod #0 9598 32768",
                    "sum 21600 0 @4",
                    "sum 21600 0 #1",
                    "min #1 @6",
                    "prod @7 1 2",
                    "prod #0 2 1",
                    "sum 21600 0 @9",
                    "val #1"});
            VmlShapeParser.applyStroked(shp, "t");
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "0,0;21600,@11;0,21600");
            VmlShapeParser.applyTextRect(shp, "0,@4,7637,@5");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"center,#0::::0,@8",
                    "bottomRight,#1::::@9,@10"});
            break;

        case 89:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));   
            VmlShapeParser.applyLineJoin(shp, "miter");
            // The handles keep #2 ≤ #0 ≤ 2 * #1 - 21600 (@9) and #1 ≥ #0 / 2 + 10800 (@4).
            // Example: #0 = 6000, #1 = 18000 and #2 = 3000 give @4 = 13800, @5 = 9600, @9 = 14400,
            // @10 = -4200, @11 = -7800 and @12 ≈ 1615. The first text rect is then
            // 1615,9600,18000,18000.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "val #2",
                    "prod #0 1 2",
                    "sum @3 10800 0",
                    "sum 21600 #0 #1",
                    "sum #1 #2 0",
                    "prod @6 1 2",
                    "prod #1 2 1",
                    "sum @8 0 21600",
                    "sum @5 0 @4",
                    "sum #0 0 @4",
                    "prod @2 @10 @11"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@4,0;@0,@2;@2,@0;0,@4;@2,21600;@7,@1;@1,@7;21600,@2");
            VmlShapeParser.applyCoordinates(shp, "270,180,270,180,90,90,0,0");
            VmlShapeParser.applyTextRect(shp, "@12,@5,@1,@1;@5,@12,@1,@1");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,topLeft:::@2,@9:",
                    "#1,#2:::@4,21600:0,@0"});
            break;

        case 90:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));   
            VmlShapeParser.applyLineJoin(shp, "miter");
            // @10..@13 divide by @1, which is #1. The lines from @14 on follow a different order
            // than in case 89, so the two lists are not interchangeable.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "val #2",
                    "prod #0 1 2",
                    "sum @3 10800 0",
                    "sum 21600 #0 #1",
                    "sum #1 #2 0",
                    "prod @6 1 2",
                    "prod #1 2 1",
                    "sum @8 0 21600",
                    "prod 21600 @0 @1",
                    "prod 21600 @4 @1",
                    "prod 21600 @5 @1",
                    "prod 21600 @7 @1",
                    "prod #1 1 2",
                    "sum @5 0 @4",
                    "sum @0 0 @4",
                    "prod @2 @15 @16"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@4,0;@0,@2;0,@11;@14,21600;@1,@13;21600,@2");
            VmlShapeParser.applyCoordinates(shp, "270,180,180,90,0,0");
            VmlShapeParser.applyTextRect(shp, "0,@12,@1,21600;@5,@17,@1,21600");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,topLeft:::@2,@9:",
                    "#1,#2:::@4,21600:0,@0"});
            break;

        case 91:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
        
            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // Example: #0 = 16200 and #1 = 3000 give @2 = 9158, @4 ≈ 6294, @5 ≈ 3147, @7 ≈ 2665
            // and @8 ≈ 18865. The handle ranges are 12427..21600 for #0 and 0..6079 for #1.
            VmlShapeParser.applyFormulas(shp, new String[] {
            		"val #0",
            		"val #1",
                    "sum 12158 0 #1",
                    "sum @2 0 #1",
                    "prod @3 32768 32059",
                    "prod @4 1 2",
                    "sum 21600 0 #0",
                    "prod @6 #1 6079",
                    "sum @7 #0 0"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@0,0;@0,12158;@5,21600;21600,6079");
            VmlShapeParser.applyCoordinates(shp, "270,90,90,0");
            VmlShapeParser.applyTextRect(shp, "12427,@1,@8,@2;0,12158,@4,21600");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
            		"#0,#1:::12427,21600:0,6079"});
            break;

        case 92:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));    

            VmlShapeParser.applyPath(shp, paths.get(id));    
            VmlShapeParser.applyLineJoin(shp, "miter");
            // The trailing comma adds no element. The text rect reads @21 and @20, the last two
            // lines.
            VmlShapeParser.applyFormulas(shp, new String[] {
                    "sum 10800 0 #0",
                    "prod @0 32488 32768",
                    "prod @0 4277 32768",
                    "prod @0 30274 32768",
                    "prod @0 12540 32768",
                    "prod @0 25997 32768",
                    "prod @0 19948 32768",
                    "sum @1 10800 0",
                    "sum @2 10800 0",
                    "sum @3 10800 0",
                    "sum @4 10800 0",
                    "sum @5 10800 0",
                    "sum @6 10800 0",
                    "sum 10800 0 @1",
                    "sum 10800 0 @2",
                    "sum 10800 0 @3",
                    "sum 10800 0 @4",
                    "sum 10800 0 @5",
                    "sum 10800 0 @6",
                    "prod @0 23170 32768",
                    "sum @19 10800 0",
                    "sum 10800 0 @19",
                });
            VmlShapeParser.applyClipMode(shp, "rect");
            VmlShapeParser.applyTextRect(shp, "@21,@21,@20,@20");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
                    "#0,center:::0,10800:"});
            break;

        case 93:
        case 94:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));
            VmlShapeParser.applyLineJoin(shp, "miter");
            VmlShapeParser.applyFormulas(shp, new String[] {
                    "val #0",
                    "val #1",
                    "sum height 0 #1",
                    "sum 10800 0 #1",
                    "sum width 0 #0",
                    "prod @4 @3 10800",
                    "sum width 0 @5"});
            VmlShapeParser.applyClipMode(shp, "custom");
            // Cases 93 and 94 share this formula list. They differ only in the second connection
            // site, the left edge of the text rect, and the lower x limit of the #0 handle (3375
            // for 93, 0 for 94).
            if (id == 93)
                VmlShapeParser.applyConnectionSites(shp, "@0,0;0,10800;@0,21600;21600,10800");
            else
                VmlShapeParser.applyConnectionSites(shp, "@0,0;@5,10800;@0,21600;21600,10800");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            if (id == 93)
                VmlShapeParser.applyTextRect(shp, "3375,@1,@6,@2");
            else
                VmlShapeParser.applyTextRect(shp, "@5,@1,@6,@2");
            if (id == 93)
                VmlShapeParser.applyAdjustHandles(shp, new String[] {
                        "#0,#1:::3375,21600:0,10800"});
            else
                VmlShapeParser.applyAdjustHandles(shp, new String[] {
                        "#0,#1:::0,21600:0,10800"});
            break;

        case 95:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));
            VmlShapeParser.applyLineJoin(shp, "miter");
            // #0 is used as the angle argument of cos and sin, and #1 as a length. Chains of "if"
            // on @4, @6 and #0 pick the corners of the text rect (@36, @40, @37, @42) according to
            // the angle. Example: #1 = 5400 gives @17 = 5400, @18 = 2700 and @19 = 8100, and @16
            // is always 10800.
            VmlShapeParser.applyFormulas(shp, new String[] {
                    "val #1",
                    "val #0",
                    "sum 0 0 #0",
                    "sumangle #0 0 180",
                    "sumangle #0 0 90",
                    "prod @4 2 1",
                    "sumangle #0 90 0",
                    "prod @6 2 1",
                    "abs #0",
                    "sumangle @8 0 90",
                    "if @9 @7 @5",
                    "sumangle @10 0 360",
                    "if @10 @11 @10",
                    "sumangle @12 0 360",
                    "if @12 @13 @12",
                    "sum 0 0 @14",
                    "val 10800",
                    "sum 10800 0 #1",
                    "prod #1 1 2",
                    "sum @18 5400 0",
                    "cos @19 #0",
                    "sin @19 #0",
                    "sum @20 10800 0",
                    "sum @21 10800 0",
                    "sum 10800 0 @20",
                    "sum #1 10800 0",
                    "if @9 @17 @25",
                    "if @9 0 21600",
                    "cos 10800 #0",
                    "sin 10800 #0",
                    "sin #1 #0",
                    "sum @28 10800 0",
                    "sum @29 10800 0",
                    "sum @30 10800 0",
                    "if @4 0 @31",
                    "if #0 @34 0",
                    "if @6 @35 @31",
                    "sum 21600 0 @36",
                    "if @4 0 @33",
                    "if #0 @38 @32",
                    "if @6 @39 0",
                    "if @4 @32 21600",
                    "if @6 @41 @33"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10800,@27;@22,@23;10800,@26;@24,@23");
            VmlShapeParser.applyTextRect(shp, "@36,@40,@37,@42");
            VmlShapeParser.applyAdjustHandles(shp, new String[] { "#1,#0::10800,10800::" });
            break;

        case 96:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));
            // The handle holds #0 within 15510..17520, which keeps @0 within 15520..17520.
            // Example: #0 = 17520 gives @0 = 15510, @1 = 23360, @2 = 5170 and @3 = 18190.
            VmlShapeParser.applyFormulas(shp, new String[] {
                    "sum 33030 0 #0",
                    "prod #0 4 3",
                    "prod @0 1 3",
                    "sum @1 0 @2"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "10800,0;3163,3163;0,10800;3163,18437;10800,21600;18437,18437;21600,10800;18437,3163");
            VmlShapeParser.applyTextRect(shp, "3163,3163,18437,18437");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
                    "center,#0::::15510,17520"});
            break;

        case 97:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));
            // Example with width = height = 21600 and #0 = 2700: @2 = 1350, @5 = 4050, @7 = 20250
            // and @10 = 18900, so the text rect is 2700,2700,18900,20250.
            VmlShapeParser.applyFormulas(shp, new String[] {
                    "sum height 0 #0",
                    "val #0",
                    "prod @1 1 2",
                    "prod @1 3 4",
                    "prod @1 5 4",
                    "prod @1 3 2",
                    "prod @1 2 1",
                    "sum height 0 @2",
                    "sum height 0 @3",
                    "sum width 0 @5",
                    "sum width 0 @1",
                    "sum width 0 @2",
                    "val height",
                    "prod height 1 2",
                    "prod width 1 2"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@14,0;@1,@13;@14,@12;@10,@13");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "@1,@1,@10,@7");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
                    "topLeft,#0::::0,5400"});
            break;

        case 98:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));
            // This is case 97 with width and height swapped, so x and y trade places in the sites
            // and the text rect.
            VmlShapeParser.applyFormulas(shp, new String[] {
                    "sum width 0 #0",
                    "val #0",
                    "prod @1 1 2",
                    "prod @1 3 4",
                    "prod @1 5 4",
                    "prod @1 3 2",
                    "prod @1 2 1",
                    "sum width 0 @2",
                    "sum width 0 @3",
                    "sum height 0 @5",
                    "sum height 0 @1",
                    "sum height 0 @2",
                    "val width",
                    "prod width 1 2",
                    "prod height 1 2"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@13,@1;0,@14;@13,@10;@12,@14");
            VmlShapeParser.applyCoordinates(shp, "270,180,90,0");
            VmlShapeParser.applyTextRect(shp, "@1,@1,@7,@10");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
                    "#0,topLeft:::0,5400:"});
            break;

        case 99:
            VmlShapeParser.applyAdjustValues(shp, presetNames.get(id));
            VmlShapeParser.applyPath(shp, paths.get(id));
            VmlShapeParser.applyLineJoin(shp, "miter");
            // #0 and #1 go into cos and sin as angles, and #2 as a length. The sites read indices
            // from @15 up to @49, so every line counts; the text rect is fixed and does not follow
            // any of them.
            VmlShapeParser.applyFormulas(shp, new String[] {
                    "val #1",
                    "val #0",
                    "sum #1 0 #0",
                    "val 10800",
                    "sum 0 0 #1",
                    "sumangle @2 360 0",
                    "if @2 @2 @5",
                    "sum 0 0 @6",
                    "val #2",
                    "sum 0 0 #0",
                    "sum #2 0 2700",
                    "cos @10 #1",
                    "sin @10 #1",
                    "cos 13500 #1",
                    "sin 13500 #1",
                    "sum @11 10800 0",
                    "sum @12 10800 0",
                    "sum @13 10800 0",
                    "sum @14 10800 0",
                    "prod #2 1 2",
                    "sum @19 5400 0",
                    "cos @20 #1",
                    "sin @20 #1",
                    "sum @21 10800 0",
                    "sum @12 @23 @22",
                    "sum @22 @23 @11",
                    "cos 10800 #1",
                    "sin 10800 #1",
                    "cos #2 #1",
                    "sin #2 #1",
                    "sum @26 10800 0",
                    "sum @27 10800 0",
                    "sum @28 10800 0",
                    "sum @29 10800 0",
                    "sum @19 5400 0",
                    "cos @34 #0",
                    "sin @34 #0",
                    "mid #0 #1",
                    "sumangle @37 180 0",
                    "if @2 @37 @38",
                    "cos 10800 @39",
                    "sin 10800 @39",
                    "cos #2 @39",
                    "sin #2 @39",
                    "sum @40 10800 0",
                    "sum @41 10800 0",
                    "sum @42 10800 0",
                    "sum @43 10800 0",
                    "sum @35 10800 0",
                    "sum @36 10800 0"});
            VmlShapeParser.applyClipMode(shp, "custom");
            VmlShapeParser.applyConnectionSites(shp, "@44,@45;@48,@49;@46,@47;@17,@18;@24,@25;@15,@16");
            VmlShapeParser.applyTextRect(shp, "3163,3163,18437,18437");
            VmlShapeParser.applyAdjustHandles(shp, new String[] {
                    "@3,#0::10800,10800::",
                    "#2,#1::10800,10800::"});
            break;

        default:
            break;
        }
        // This is the same instance that was passed in, now mutated by whichever case ran.
        return shp;
    }
}
