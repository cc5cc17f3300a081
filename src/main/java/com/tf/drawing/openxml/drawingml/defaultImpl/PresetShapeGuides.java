/*
 * Turns a shape's named adjust values ("adj" or "adj1".."adjN"), keyed by an integer shape kind,
 * into an ordered Integer array whose entries are mostly rescaled by 21600/100000, in some kinds
 * weighted by the height/width ratio. computeAdjustments is the public entry: it fills defaults
 * into an empty map, handles many kinds directly in a switch through scaleGuide and centerGuide,
 * and otherwise collects the values in key order and passes them to applyFormulas. applyFormulas
 * converts each value with the kind's LinearGuide from FORMULAS and then permutes the results by
 * INDEX_MAP. The lookup maps are static and filled once by the static initializer; per kind, the
 * INDEX_MAP order must index within the FORMULAS array, and the collected values must be at least
 * as many as the guides. The caller's map is written to when defaults are filled and when some
 * kinds clamp a value, so it must be mutable.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static; behaviour depends only on the static tables and the arguments passed in.
 */
public final class PresetShapeGuides {

    /**
     * The factors ±0.216 and −0.108 are 21600/100000 and half of it, and scaleGuide's inline
     * branches write out the same pairs: NEG_FULL's pair matches 21600 − 0.216·x, NEG_HALF's 10800
     * − 0.108·x, NEG_SMALL's 10800 − 0.216·x.
     */
    private static LinearGuide POS_SMALL = new LinearGuide(0.216, 0);
    private static LinearGuide NEG_FULL = new LinearGuide(-0.216, 21600);
    private static LinearGuide NEG_HALF = new LinearGuide(-0.108, 10800);
    private static LinearGuide NEG_SMALL = new LinearGuide(-0.216, 10800);	
    private static LinearGuide POS_HALF = new LinearGuide(0.216, 10800);

    /**
     * 4.6296… is 100000/21600, the inverse of 0.216, and 9.259… is twice it; these guides are only
     * passed to putFormulas.
     */
    private static LinearGuide SCALE = new LinearGuide(4.62962962962963, 0);
    private static LinearGuide SCALE_NEG = new LinearGuide(-4.62962962962963, 100000);
    private static LinearGuide SCALE_NEG_DOUBLE = new LinearGuide(-9.25925925925926, 100000);
    private static LinearGuide SCALE_NEG_HALF = new LinearGuide(-4.62962962962963, 50000);
    private static LinearGuide SCALE_HALF_NEG = new LinearGuide(4.62962962962963, -50000);

    /**
     * Filled by putGuides and read by applyFormulas, which applies guide i to collected value i.
     */
    private static final Map<Integer, LinearGuide[]> FORMULAS = new HashMap<Integer, LinearGuide[]>(100);
    /**
     * Filled by putFormulas, for the same kinds and counts as FORMULAS, with the inverse-factor
     * SCALE guides.
     */
    private static final Map<Integer, LinearGuide[]> FORMULA_GUIDES = new HashMap<Integer, LinearGuide[]>(100);
    /**
     * Output position j takes the converted value at index order[j]; every registered order either
     * swaps the first two entries or reverses the whole list.
     */
    private static final Map<Integer, Integer[]> INDEX_MAP = new HashMap<Integer, Integer[]>(100);
    /**
     * Used only when the caller's map is empty; kinds 43, 46, 49 and 52 are the only entries, each
     * with eight values.
     */
    private static final Map<Integer, Integer[]> DEFAULTS = new HashMap<Integer, Integer[]>();

    static {
        // guides converting adjust values, per shape type
        putGuides(5, POS_SMALL);
        // Array length here fixes how many values applyFormulas converts: fewer collected values
        // than guides makes indexing vals throw ArrayIndexOutOfBoundsException, and values past
        // the guide count are dropped.
        putGuides(34, POS_SMALL);
        putGuides(35, new LinearGuide[] {POS_SMALL, POS_SMALL});
        putGuides(36, new LinearGuide[] {POS_SMALL, POS_SMALL, POS_SMALL});
        putGuides(38, POS_SMALL);
        putGuides(39, new LinearGuide[] {POS_SMALL, POS_SMALL});
        putGuides(40, new LinearGuide[] {POS_SMALL, POS_SMALL, POS_SMALL});
        putGuides(16, POS_SMALL);
        putGuides(2, POS_SMALL);
        putGuides(10, POS_SMALL);
        putGuides(11, POS_SMALL);
        putGuides(21, POS_SMALL);
        putGuides(84, POS_SMALL);
        putGuides(185, POS_SMALL);
        putGuides(98, POS_SMALL);
        putGuides(186, POS_SMALL);
        putGuides(97, POS_SMALL);
        putGuides(183, POS_SMALL);
        putGuides(184, POS_SMALL);
        putGuides(65, NEG_FULL);
        putGuides(187, NEG_SMALL);
        putGuides(58, NEG_SMALL);
        putGuides(59, NEG_SMALL);
        putGuides(92, NEG_SMALL);
        putGuides(60, NEG_SMALL);
        // Guides apply by position before INDEX_MAP reorders, so for kind 53 adj1 goes through
        // POS_SMALL and adj2 through NEG_HALF, then the two results swap places.
        putGuides(53, new LinearGuide[] {POS_SMALL, NEG_HALF});
        putGuides(54, new LinearGuide[] {NEG_FULL, NEG_HALF});
        putGuides(107, new LinearGuide[] {POS_SMALL, NEG_HALF, NEG_FULL});
        putGuides(108, new LinearGuide[] {NEG_FULL, NEG_HALF, POS_SMALL});
        putGuides(64, new LinearGuide[] {POS_SMALL, POS_HALF});
        putGuides(188, new LinearGuide[] {POS_SMALL, POS_HALF});
        putGuides(61, new LinearGuide[] {POS_HALF, POS_HALF});
        putGuides(62, new LinearGuide[] {POS_HALF, POS_HALF});
        putGuides(63, new LinearGuide[] {POS_HALF, POS_HALF});
        putGuides(106, new LinearGuide[] {POS_HALF, POS_HALF});

        // These four-, six- and eight-guide kinds pair with the four-, six- and eight-entry
        // reversals registered below; the two tables must keep equal lengths per kind.
        putGuides(41, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL);
        putGuides(44, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL);
        putGuides(47, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL);
        putGuides(50, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL);

        putGuides(42, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL);
        putGuides(45, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL);
        putGuides(48, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL);
        putGuides(51, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL);

        putGuides(43, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL);
        putGuides(46, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL);
        putGuides(49, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL);
        putGuides(52, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL, POS_SMALL);

        // Same kinds and value counts as the putGuides block above, stored in FORMULA_GUIDES.
        putFormulas(5, SCALE);
        putFormulas(34, SCALE);
        putFormulas(35, SCALE, SCALE);
        putFormulas(36, SCALE, SCALE, SCALE);
        putFormulas(38, SCALE);
        putFormulas(39, SCALE, SCALE);
        putFormulas(40, SCALE, SCALE, SCALE);
        putFormulas(16, SCALE);
        putFormulas(2, SCALE);
        putFormulas(10, SCALE);
        putFormulas(11, SCALE);
        putFormulas(21, SCALE);
        putFormulas(84, SCALE);
        putFormulas(185,SCALE);
        putFormulas(98, SCALE);
        putFormulas(186, SCALE);
        putFormulas(97, SCALE);
        putFormulas(183, SCALE);
        putFormulas(184,SCALE);
        putFormulas(65,SCALE_NEG);
        putFormulas(187,SCALE_NEG_HALF);
        putFormulas(58,SCALE_NEG_HALF);
        putFormulas(59,SCALE_NEG_HALF);
        putFormulas(92,SCALE_NEG_HALF);
        putFormulas(60,SCALE_NEG_HALF);
        putFormulas(53,SCALE_NEG_DOUBLE, SCALE);
        putFormulas(54,SCALE_NEG_DOUBLE, SCALE_NEG);
        putFormulas(107,SCALE_NEG_DOUBLE, SCALE, SCALE_NEG);
        putFormulas(108,SCALE_NEG_DOUBLE, SCALE_NEG, SCALE);
        putFormulas(64, SCALE, SCALE_HALF_NEG);
        putFormulas(188, SCALE, SCALE_HALF_NEG);
        putFormulas(61, SCALE_HALF_NEG, SCALE_HALF_NEG);
        putFormulas(62, SCALE_HALF_NEG, SCALE_HALF_NEG);
        putFormulas(63, SCALE_HALF_NEG, SCALE_HALF_NEG);
        putFormulas(106, SCALE_HALF_NEG, SCALE_HALF_NEG);

        putFormulas(41, SCALE, SCALE, SCALE, SCALE);
        putFormulas(44, SCALE, SCALE, SCALE, SCALE);
        putFormulas(47, SCALE, SCALE, SCALE, SCALE);
        putFormulas(50, SCALE, SCALE, SCALE, SCALE);

        putFormulas(42, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE);
        putFormulas(45, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE);
        putFormulas(48, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE);
        putFormulas(51, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE);

        putFormulas(43, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE);
        putFormulas(46, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE);
        putFormulas(49, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE);
        putFormulas(52, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE);

        // mapped indices used for some shapes
        putIndexOrder(53,1,0);
        putIndexOrder(54,1,0);
        // For kind 107 the converted list [adj1, adj2, adj3] comes out as [adj2, adj1, adj3];
        // computeAdjustments then clamps result positions 1 and 2.
        putIndexOrder(107,1,0,2);
        putIndexOrder(108,1,0,2);
        // With four values the output is [v3, v2, v1, v0].
        putIndexOrder(41, 3,2,1,0);
        putIndexOrder(44, 3,2,1,0);
        putIndexOrder(47, 3,2,1,0);
        putIndexOrder(50, 3,2,1,0);

        putIndexOrder(42, 5,4,3,2,1,0);
        putIndexOrder(45, 5,4,3,2,1,0);
        putIndexOrder(48, 5,4,3,2,1,0);
        putIndexOrder(51, 5,4,3,2,1,0);

        putIndexOrder(43, 7,6,5,4,3,2,1,0);
        putIndexOrder(46, 7,6,5,4,3,2,1,0);
        putIndexOrder(49, 7,6,5,4,3,2,1,0);
        putIndexOrder(52, 7,6,5,4,3,2,1,0);

        // default adjust values used when the shape has none
        putDefaultAdjustments(43,18750,-8333,18750,-16667,100000,-16667,112963,-8333);
        // Because each default array has eight values, computeAdjustments stores them as
        // adj1..adj8, never as plain adj.
        putDefaultAdjustments(46,18750,-8333,18750,-16667,100000,-16667,112963,-8333);
        putDefaultAdjustments(49,18750,-8333,18750,-16667,100000,-16667,112963,-8333);
        putDefaultAdjustments(52,18750,-8333,18750,-16667,100000,-16667,112963,-8333);
    }

    /**
     * Stores the varargs array itself, replacing any earlier entry for the same key.
     */
    private static void putDefaultAdjustments(Integer key, Integer... values ) {
        DEFAULTS.put(key, values);
    }

    /**
     * A single-guide call stores a one-element array.
     */
    private static void putGuides(Integer key, LinearGuide... guides){
        FORMULAS.put(key, guides);
    }

    /**
     * Writes to FORMULA_GUIDES, a different map from the one putGuides fills.
     */
    private static void putFormulas(Integer key, LinearGuide... guides){
        FORMULA_GUIDES.put(key, guides);
    }

    /**
     * Each entry indexes the kind's converted list, so every value must be below that kind's guide
     * count.
     */
    private static void putIndexOrder(Integer key, Integer... order){
        INDEX_MAP.put(key, order);
    }

    /**
     * Returns null when the map is empty and the kind has no defaults, for the kinds listed as
     * returning null, or when a generic-path key is missing; the hand-written cases instead throw
     * NullPointerException from intValue() on a missing key. Height and width are used only as
     * ratios.
     */
    public static Integer[] computeAdjustments(Map<String, Integer> map, int kind, double height, double width) {
        final Integer[] adjustment;
        // Defaults are written into the caller's map and the method recurses once; the map is no
        // longer empty then, so the recursion stops.
        if (map.size() == 0) {
            Integer[] not0 = DEFAULTS.get(kind);
            if (not0 != null) {
                for (int i = 0; i < not0.length; i++)
                {
                    // A single default goes under plain adj and several under adj1, adj2, …,
                    // matching how the generic path below reads them.
                    if (not0.length == 1)
                        map.put("adj", not0[i]);
                    else
                        map.put("adj" + (i + 1), not0[i]);
                }
                return computeAdjustments(map, kind, height, width);
            } else {
                return null;
            }
        } else {
            // Sized by the entry count, so a case that writes slot 1 or higher needs at least that
            // many entries.
            adjustment = new Integer[map.size()];
        }

        // Cases that return here skip FORMULAS and INDEX_MAP; cases that break continue to the
        // generic collection below.
        switch (kind) {
            // These kinds yield no adjustments whatever the map holds.
            case 12:
            case 19:
            case 57:
            case 76:
            case 83:
            case 89:
            case 90:
            case 91:
            case 93:
            case 95:
            case 99:
            case 101:
            case 182:
                return null;
            case 13:
            case 94:
                // Output order is swapped: adj2 goes to slot 0 and adj1 to slot 1.
                adjustment[0] = scaleGuide(1, width / height, map.get("adj2").intValue(), 100000);
                adjustment[1] = NEG_HALF.apply(map.get("adj1").intValue());
                return adjustment;
            case 22:
            case 85:
            case 86:
                // Limit 50000 makes scaleGuide cap the result at 10800; kind 23 below uses the
                // inverse ratio.
                adjustment[0] = scaleGuide(0, height / width, map.get("adj").intValue(), 50000);
                return adjustment;
            case 23:
                adjustment[0] = scaleGuide(0, width / height, map.get("adj").intValue(), 50000);
                return adjustment;
            case 7:
                adjustment[0] = scaleGuide(0, width / height, map.get("adj").intValue(), 100000);
                return adjustment;
            case 9:
                // Returns a fresh one-slot array instead of the map-sized one, so extra map
                // entries are ignored.
                return new Integer[]{scaleGuide(0, width / height, map.get("adj").intValue(), 50000)};
            case 15:
            case 55:
                // Mode 1 never returns a negative number; a negative intermediate becomes 0.
                adjustment[0] = scaleGuide(1, width / height, map.get("adj").intValue(), 100000);
                return adjustment;
            case 66:
                adjustment[0] = scaleGuide(0, width / height, map.get("adj2").intValue(), 100000);
                adjustment[1] = NEG_HALF.apply(map.get("adj1").intValue());
                return adjustment;
            case 67:
                adjustment[0] = scaleGuide(1, height / width, map.get("adj2").intValue(), 100000);
                adjustment[1] = NEG_HALF.apply(map.get("adj1").intValue());
                return adjustment;
            case 68:
                adjustment[0] = scaleGuide(0, height / width, map.get("adj2").intValue(), 100000);
                adjustment[1] = NEG_HALF.apply(map.get("adj1").intValue());
                return adjustment;
            case 69:
                adjustment[0] = scaleGuide(0, width / height, map.get("adj2").intValue(), 50000);
                adjustment[1] = NEG_HALF.apply(map.get("adj1").intValue());
                return adjustment;
            case 70:
                adjustment[0] = NEG_HALF.apply(map.get("adj1").intValue());
                adjustment[1] = scaleGuide(0, height / width, map.get("adj2").intValue(), 50000);
                return adjustment;
            case 77:
            {
                // Slot order is adj4, adj2, adj3, adj1; the ratio feeds slots 1 and 3 while slot 2
                // uses its inverse.
                adjustment[0] = NEG_FULL.apply(map.get("adj4").intValue());
                double ratio = height / width;
                adjustment[1] = scaleGuide(3, ratio, map.get("adj2").intValue(), 50000);
                adjustment[2] = scaleGuide(0, width / height, map.get("adj3").intValue(), 100000);
                adjustment[3] = scaleGuide(2, ratio, map.get("adj1").intValue(), 100000);
                return adjustment;
            }
            case 78:
            {
                // Same layout as kind 77, but adj4 goes through POS_SMALL and slot 2 uses
                // scaleGuide mode 1.
                adjustment[0] = POS_SMALL.apply(map.get("adj4").intValue());
                double ratio = height / width;
                adjustment[1] = scaleGuide(3, ratio, map.get("adj2").intValue(), 50000);
                adjustment[2] = scaleGuide(1, width / height, map.get("adj3").intValue(), 100000);
                adjustment[3] = scaleGuide(2, ratio, map.get("adj1").intValue(), 100000);
                return adjustment;
            }
            case 79:
            {
                // Kind 77 with height and width swapped in both ratios.
                adjustment[0] = NEG_FULL.apply(map.get("adj4").intValue());
                double ratio = width / height;
                adjustment[1] = scaleGuide(3, ratio, map.get("adj2").intValue(), 50000);
                adjustment[2] = scaleGuide(0, height / width, map.get("adj3").intValue(), 100000);
                adjustment[3] = scaleGuide(2, ratio, map.get("adj1").intValue(), 100000);
                return adjustment;
            }
            case 80:
            {
                adjustment[0] = POS_SMALL.apply(map.get("adj4").intValue());
                double ratio = width / height;
                adjustment[1] = scaleGuide(3, ratio, map.get("adj2").intValue(), 50000);
                adjustment[2] = scaleGuide(1, height / width, map.get("adj3").intValue(), 100000);
                adjustment[3] = scaleGuide(2, ratio, map.get("adj1").intValue(), 100000);
                return adjustment;
            }
            case 81:
            {
                // Like kind 77 but adj4 uses NEG_HALF and slot 2 has limit 50000, so it is capped
                // at 10800.
                adjustment[0] = NEG_HALF.apply(map.get("adj4").intValue());
                double ratio = height / width;
                adjustment[1] = scaleGuide(3, ratio, map.get("adj2").intValue(), 50000);
                adjustment[2] = scaleGuide(0, width / height, map.get("adj3").intValue(), 50000);
                adjustment[3] = scaleGuide(2, ratio, map.get("adj1").intValue(), 100000);
                return adjustment;
            }
            case 82:
            {
                adjustment[0] = NEG_HALF.apply(map.get("adj4").intValue());
                double ratio = width / height;
                adjustment[1] = scaleGuide(3, ratio, map.get("adj2").intValue(), 50000);
                adjustment[2] = scaleGuide(0, height / width, map.get("adj3").intValue(), 50000);
                adjustment[3] = scaleGuide(2, ratio, map.get("adj1").intValue(), 100000);
                return adjustment;
            }
            case 87:
            case 88:
                // Limit 25000 makes scaleGuide cap slot 0 at 5400; adj2 is converted without the
                // ratio.
                adjustment[0] = scaleGuide(0, height / width, map.get("adj1").intValue(), 25000);
                adjustment[1] = POS_SMALL.apply(map.get("adj2").intValue());
                return adjustment;
            case 96:
                // Rescale plus a fixed offset, rounded to nearest: adj 0 gives 16515, adj 10000
                // gives 2160 + 16515 = 18675.
                adjustment[0] = (int) Math.round(map.get("adj").intValue() * 21600 / 100000.0 + 16515.0);
                return adjustment;
            case 102:
            {
                double ratio = height / width;
                adjustment[0] = scaleGuide(1, ratio, map.get("adj2").intValue(), 50000);
                // Slot 1 depends on both adj1 and adj2 through centerGuide, with the same ratio as
                // slot 0.
                adjustment[1] = centerGuide(ratio, map.get("adj1").intValue(), map.get("adj2").intValue());
                adjustment[2] = scaleGuide(1, width / height, map.get("adj3").intValue(), 100000);
                return adjustment;
            }
            case 103:
            {
                double ratio = height / width;
                adjustment[0] = scaleGuide(1, ratio, map.get("adj2").intValue(), 50000);
                adjustment[1] = centerGuide(ratio, map.get("adj1").intValue(), map.get("adj2").intValue());
                adjustment[2] = scaleGuide(0, width / height, map.get("adj3").intValue(), 100000);
                return adjustment;
            }
            case 104:
            {
                double ratio = width / height;
                // Kinds 104 and 105 use width/height where 102 and 103 use height/width.
                adjustment[0] = scaleGuide(1, ratio, map.get("adj2").intValue(), 50000);
                adjustment[1] = centerGuide(ratio, map.get("adj1").intValue(), map.get("adj2").intValue());
                adjustment[2] = scaleGuide(0, height / width, map.get("adj3").intValue(), 100000);
                return adjustment;
            }
            case 105:
            {
                double ratio = width / height;
                adjustment[0] = scaleGuide(1, ratio, map.get("adj2").intValue(), 50000);
                adjustment[1] = centerGuide(ratio, map.get("adj1").intValue(), map.get("adj2").intValue());
                adjustment[2] = scaleGuide(1, height / width, map.get("adj3").intValue(), 100000);
                return adjustment;
            }
            case 321:
            case 322:
            case 323:
                // Passed through unconverted; the element is null if the map has no plain adj key.
                return new Integer[]{map.get("adj")};
            case 58:
            case 59:
            case 60:
            case 92:
            case 187:
                // The clamp is written back into the caller's map, and the generic path then reads
                // it, so 60000 is both stored and used as 50000.
                if (map.get("adj").intValue() > 50000) map.put("adj", 50000);
                break;
            case 108:
                // Same write-back clamp, on adj2 at 75000, before the generic path and the later
                // clamping of positions 1 and 2.
                if (map.get("adj2").intValue() > 75000)
                {
                    map.put("adj2", 75000);
                }
                break;
            case 309:
                // Only when both values equal 16200000 is this fixed pair returned, skipping
                // FORMULAS; otherwise the raw values take the generic path.
                if (map.get("adj1").intValue() == 16200000 && map.get("adj2").intValue() == 16200000)
                {
                    adjustment[0] = 16200000;
                    adjustment[1] = 16100000;
                    return adjustment;
                }
                break;
            default:
                break;
        }

        // collect the adjust values in key order
        if (map.size() == 1) {
            // These six kinds keep their single value under adj1; for any of them a map holding
            // plain adj instead leaves slot 0 null, and the method returns null.
            if (kind != 34 && kind != 38 && kind != 311 && kind != 315 && kind != 316 && kind != 317) {
                adjustment[0] = map.get("adj");
            } else {
                adjustment[0] = map.get("adj1");
            }
        } else if (map.size() > 1) {
            // Keys must run adj1..adjN without gaps: a map holding adj1 and adj3 reads null for
            // adj2 and returns null below.
            for (int i = 0; i < map.size(); i++) {
                adjustment[i] = map.get("adj" + Integer.toString(i + 1));
            }
        }
        // Any missing value ends the method with null before conversion, so applyFormulas never
        // unboxes null.
        for (int i = 0; i < adjustment.length; i++) {
            if (adjustment[i] == null) {
                return null;
            }
        }
        // applyFormulas returns the same array it was given when the kind has no guides.
        Integer[] result = applyFormulas(adjustment, kind);
        if (kind != 107 && kind != 108) {
            return result;
        }
        // For 107 and 108 result positions 1 and 2, the original adj1 and adj3 after INDEX_MAP's
        // reorder, are clamped into 1..21599.
        result[1] = clampAngle(result[1].intValue());
        result[2] = clampAngle(result[2].intValue());
        return result;
    }

    // converts the values with the shape's guides and reorders them when an index order is set
    private static Integer[] applyFormulas(final Integer[] vals, int kind){
        // One converted value per guide; vals entries past the guide count are dropped.
        final LinearGuide[] grds = FORMULAS.get(kind);
        final List<Integer> valList;
        if(grds != null){
            valList = new ArrayList<Integer>(grds.length);
            for(int i = 0; i < grds.length; i++){
                valList.add(Integer.valueOf(grds[i].apply(vals[i].intValue())));
            }
            List<Integer> newVals = new ArrayList<Integer>(grds.length);
            // Without an order the converted list is returned as is; with one, output j is
            // valList[index[j]], so index 1,0 turns [a, b] into [b, a].
            Integer[] index = INDEX_MAP.get(kind);
            if(index == null){
                newVals = valList;
            }else{
                for(int j = 0; j < index.length; j++){
                    newVals.add(valList.get(index[j].intValue()));
                }
            }
            return newVals.toArray(new Integer[newVals.size()]);
        }else{
            // Kinds without guides keep their raw values, returned as the same array object.
            return vals;
        }
    }

    /**
     * kindOfShapeAdj 0 to 3 picks a guide; with heightFact at least 1 the input is capped at limit
     * and passed to that guide, otherwise heightFact scales the value, after the guide for mode 0
     * and inside an inline formula for modes 1 to 3. Unknown modes and negative mode-1 results
     * yield 0.
     */
    private static int scaleGuide(int kindOfShapeAdj, double heightFact, int baseAdj, int limit) {
        int width = 5400;
        switch (kindOfShapeAdj)
        {
            case 0:
                // In the else branch baseAdj is not capped at limit first; the guide output is
                // multiplied by heightFact and truncated toward zero, and the caps below still
                // apply.
                if (heightFact >= 1)
                {
                    if (baseAdj <= limit) width = POS_SMALL.apply(baseAdj);
                    else width = POS_SMALL.apply(limit);
                }
                else width = (int) (POS_SMALL.apply(baseAdj) * heightFact);
                // Caps depend only on limit: 100000 gives 21600, 50000 gives 10800, 25000 gives
                // 5400; any other limit leaves the value uncapped.
                if (limit == 100000)
                {
                    if (width > 21600) width = 21600;
                }
                else if (limit == 50000)
                {
                    if (width > 10800) width = 10800;
                }
                else if (limit == 25000)
                {
                    if (width > 5400) width = 5400;
                }
                return width;
            case 1:
                if (heightFact >= 1)
                {
                    if (baseAdj <= limit) width = NEG_FULL.apply(baseAdj);
                    else width = NEG_FULL.apply(limit);
                }
                else
                {
                    // Example: baseAdj 25000 and heightFact 0.5 give (100000 − 12500) × 0.216 =
                    // 18900.
                    width = (int) ((100000 - baseAdj * heightFact) * 21600.0 / 100000.0);
                }
                // A negative result, such as baseAdj 150000 with heightFact 0.8 giving −4320,
                // leaves the switch and returns 0.
                if (width >= 0) return width;
                break;
            case 2:
                if(heightFact >= 1)
                {
                    if (baseAdj <= limit) width = NEG_HALF.apply(baseAdj);
                    else width = NEG_HALF.apply(limit);
                }
                else
                {
                    // Example: baseAdj 50000 and heightFact 0.5 give 75000 × 0.108 = 8100; unlike
                    // mode 1, a negative value is returned as is.
                    width = (int) ((100000 - baseAdj * heightFact) * 21600.0 / 2.0 / 100000.0);
                }
                return width;
            case 3:
                if (heightFact >= 1)
                {
                    if (baseAdj <= limit) width = NEG_SMALL.apply(baseAdj);
                    else width = NEG_SMALL.apply(limit);
                }
                else
                {
                    // Example: baseAdj 20000 and heightFact 0.5 give 40000 × 0.216 = 8640.
                    width = (int) ((50000 - baseAdj * heightFact) * 21600.0 / 100000.0);
                }
                return width;
            default:
                break;
        }
        // Reached for an unknown mode or a negative mode-1 result.
        return 0;
    }
    
        /**
         * In the first branch, baseAdj1/baseAdj2 is floating-point division and keeps the fraction,
         * for example 60000/70000 is about 0.857. In the last branch, (baseAdj1-baseAdj2)/2 is integer.
         */
        private static int centerGuide(double heightFact, int baseAdj1, int baseAdj2)
        {
            double print;
            // With heightFact at least 1 and baseAdj2 at most 50000, adj1 30000 and adj2 20000
            // give (100000 + 5000) × 0.216 = 22680.
            if (heightFact >= 1 )
            {
                // Above 50000 the ratio form applies: 60000 and 70000 give 75000 + 21428.57 =
                // 96428.57, times 0.216, which truncates to 20828.
                if (baseAdj2 <= 50000)
                    print = ((100000 + (baseAdj1 - baseAdj2) / 2.0) * 21600 / 100000);
                else
                    print = ((75000 + ((baseAdj1 / (double) baseAdj2) * (100000.0)) / 4.0) * 21600 / 100000);
            }
            else print = ((100000 + (((baseAdj1 - baseAdj2) / 2) * heightFact)) * 21600 / 100000);
            // The cast truncates toward zero instead of rounding, unlike the Math.round used for
            // kind 96.
            return (int) print;
        }
    
        /**
         * Keeps values in 1..21599: 0 and negatives become 1, and 21600 becomes 21599.
         */
        private static int clampAngle(int adjValue) {
            if (adjValue <= 0) adjValue = 1;  
            else if (adjValue > 21599) adjValue = 21599; 
            return adjValue;
        }

}
