/*
 * Builds and caches the transition style of each slide for slide show playback. getElementStyle
 * first asks the shared StyleMap for a stored entry. On a miss, it reads the slide's transition
 * from the ShowDoc, and createStyle turns the element name, attributes and timing into a preset
 * index, a speed and a direction flag. Names resolve either through special branches or through
 * the transitionIds table into TransitionPropertyDefaultSet.values(), whose entry supplies the
 * default speed, the default flag and the final transition id. addStyle writes the result into the
 * StyleMap, so later calls for that slide find the stored entry instead of parsing again.
 */
package com.tf.thinkdroid.show.animation;

import com.tf.show.doc.ElementStyle;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.StyleMap;
import com.tf.show.doc.anim.DocAttribute;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STDirection;
import com.tf.show.doc.anim.STTransitionClockDirectionLordedorType;
import com.tf.show.doc.anim.STTransitionCornerDirectionLordedorType;
import com.tf.show.doc.anim.STTransitionCornerDirectionType;
import com.tf.show.doc.anim.STTransitionEightDirectionLordedorType;
import com.tf.show.doc.anim.STTransitionEightDirectionType;
import com.tf.show.doc.anim.STTransitionInOutDirectionType;
import com.tf.show.doc.anim.STTransitionPivotDirectionLordedorType;
import com.tf.show.doc.anim.STTransitionSideDirectionLordedorType;
import com.tf.show.doc.anim.STTransitionSideDirectionType;
import com.tf.show.doc.anim.STTransitionSpeed;

import java.util.HashMap;
import java.util.List;

/**
 * Every result goes through the StyleMap passed in, which this class both reads and writes.
 */
public final class TransitionInfoProvider {
    /**
     * Shared cache of styles keyed by slide number. getElementStyle reads it and addStyle puts new
     * entries into its entries map, so any other holder of this map sees the styles built here.
     */
    private StyleMap styleMap;
    /**
     * Source of slides on a cache miss; it is only used through getSlideAtIndex.
     */
    private ShowDoc showDoc;
    /**
     * Maps a transition element name, or the type attribute of an hncExtTransition element, to a
     * preset index. It is filled once in the constructor and only read afterwards.
     */
    private HashMap<String, Integer> transitionIds = new HashMap<String, Integer>();

    /**
     * Both references are kept as given. The table below must be filled before createStyle runs,
     * since any name missing from it falls back to index 6.
     */
    public TransitionInfoProvider (ShowDoc showDoc, StyleMap styleMap) {
        this.styleMap = styleMap;
        this.showDoc = showDoc;
        // Transition element names mapped to indices into TransitionPropertyDefaultSet.values().
        transitionIds.put("wipe", 1);
        transitionIds.put("fade", 2);
        transitionIds.put("strips", 4);
        transitionIds.put("checker", 5);
        transitionIds.put("dissolve", 39);
        transitionIds.put("push", 6);
        transitionIds.put("reflection", 7);
        transitionIds.put("helix", 8);
        transitionIds.put("scalerotate", 9);
        // Several names share one index: newsflash and scalerotate both give 9, doorway and doors
        // give 10, and cube and prism give 11, so each pair resolves to the same preset defaults.
        transitionIds.put("newsflash", 9);
        transitionIds.put("doorway", 10);
        transitionIds.put("doors", 10);
        transitionIds.put("cube", 11);
        transitionIds.put("pivot", 12);
        transitionIds.put("revolvingdoor", 13);
        transitionIds.put("tileflip", 14);
        transitionIds.put("swap", 15);
        transitionIds.put("pageflip", 17);
        transitionIds.put("cover", 18);
        transitionIds.put("blinds", 19);
        transitionIds.put("comb", 20);
        transitionIds.put("open", 21);
        transitionIds.put("pageroll", 22);
        transitionIds.put("subtraction", 23);
        transitionIds.put("warp", 24);
        transitionIds.put("cut", 25);
        transitionIds.put("split", 28);
        transitionIds.put("randomBar", 30);
        transitionIds.put("wedge", 31);
        transitionIds.put("wheel", 32);
        transitionIds.put("wheelReverse", 33);
        transitionIds.put("circle", 34);
        transitionIds.put("diamond", 35);
        transitionIds.put("plus", 36);
        transitionIds.put("zoom", 37);
        transitionIds.put("ripple", 40);
        transitionIds.put("honeycomb", 41);
        transitionIds.put("gallery", 42);
        transitionIds.put("pull", 43);
        transitionIds.put("switch", 44);
        transitionIds.put("flip", 16);
        transitionIds.put("shred", 46);
        transitionIds.put("vortex", 47);
        transitionIds.put("glitter", 48);
        transitionIds.put("reveal", 38);
        // Entries for fade, cut, split, wheel, reveal and prism are only looked up when the name
        // comes from an hncExtTransition type attribute. For elements that carry those names
        // directly, createStyle sets the index itself.
        transitionIds.put("prism", 11);
        transitionIds.put("flash", 29);
        transitionIds.put("pan", 49);
        transitionIds.put("ferris", 50);
        transitionIds.put("conveyor", 51);
        transitionIds.put("window", 53);
        transitionIds.put("flythrough", 55);
    }

    /**
     * Returns the stored style for slideNo, or builds, stores and returns one on a miss. A missing
     * slide, or a transition that is null or has no child element, still yields a stored default
     * entry, so the miss is not repeated.
     */
    public final ElementStyle getElementStyle(int slideNo) {
        ElementStyle entry = styleMap.getEntry(slideNo);
        if (entry == null) {
            // slideNo serves both as the StyleMap key and as the slide index into the document.
            Slide slide = showDoc.getSlideAtIndex(slideNo);
            SlideTransition st = null;
            if (slide != null) {
                st = slide.findTransition();
            }
            return createStyle(slideNo, st);
        }
        return entry;
    }

    /**
     * Resolves one transition into a stored style in four stages: pick a preset index from the
     * first child element, derive the speed, derive the flag from the direction and option
     * attributes, then store the preset's transition id. Any exception on the way, such as a
     * failed cast of an attribute value or an unparsable number, is caught and the default preset
     * is stored instead.
     */
    private ElementStyle createStyle(int slideNo, SlideTransition slideTransition) {
        try {
            // -1 means no special branch chose a preset index, so the transitionIds table is used
            // further down.
            int type = -1;

            // Only the first child of the transition element describes the effect; without one,
            // the default style is stored.
            if (slideTransition != null && slideTransition.element.hasChildNodes()) {
                DocElement transitionElm = slideTransition.element.getChildNode(0);
                String typeString = transitionElm.getName();
                TransitionPropertyDefaultSet[] presets = TransitionPropertyDefaultSet.values();
                String transType = typeString;
                // For the extension element, the table lookup uses its type attribute. The name
                // checks below still see the literal element name, so none of the special branches
                // apply to it.
                if (transType.equals("hncExtTransition"))
                {
                    transType = transitionElm.getAttributeValue("type").toString();
                }
                String name = transitionElm.getName();
                // fade, cut, split and prism choose between two or more preset indices depending
                // on their attributes; wheel and reveal get fixed indices; every other name
                // resolves through the table.
                if (name.equals("fade")) {
                    boolean thruBlk = false;
                    List<DocAttribute> atList = transitionElm.getAttributes();
                    if (atList != null && atList.size() != 0) {
                        // Reads the first attribute, whatever its name, as a Boolean. A
                        // non-Boolean value throws and ends in the catch with the default style.
                        Boolean thruBlock = (Boolean) atList.get(0).getValue();
                        if (thruBlock.booleanValue()) {
                            thruBlk = true;
                        }
                    }

                    // A true first attribute selects index 3; otherwise index 2, the same as the
                    // table entry for fade.
                    if (thruBlk) {

                        type = 3;
                    } else {

                        type = 2;
                    }
                } else if (name.equals("cut")) {
                    // A missing thruBlk attribute counts as false and keeps index 25, the table's
                    // cut entry; true gives 26.
                    Object thruBlock = transitionElm.getAttributeValue("thruBlk");
                    if (thruBlock != null && ((Boolean) thruBlock).booleanValue()) {

                        type = 26;
                    } else {

                        type = 25;
                    }
                } else if (name.equals("split")) {
                    // Only an orient attribute equal to VERTICAL selects index 27; any other or
                    // absent orient keeps 28, the table's split entry.
                    boolean orient = false;
                    List<DocAttribute> atList = transitionElm.getAttributes();
                    if (atList != null && atList.size() != 0) {
                        for (DocAttribute at : atList) {
                            if (at.getName().equals("orient") && (STDirection) at.getValue() == STDirection.VERTICAL) {
                                orient = true;
                                break;
                            }
                        }
                    }

                    if (orient) {

                        type = 27;
                    } else {

                        type = 28;
                    }
                } else if (name.equals("wheel")) {

                    type = 32;
                } else if (name.equals("wheel")) {

                    type = 33;
                } else if (name.equals("reveal")) {

                    type = 38;
                } else if (name.equals("prism")) {
                    // prism reads two attributes stored as strings and treats only the integer 1
                    // as set; for example, isInverted "1" with isContent "0" selects index 7.
                    boolean isInverted = false;
                    boolean isContent = false;
                    List<DocAttribute> atList = transitionElm.getAttributes();
                    if (atList != null && atList.size() != 0) {
                        for (DocAttribute at : atList) {
                            String nm = at.getName();
                            if (nm.equals("isInverted")) {

                                // A value that is not a String, or not a numeric string, throws;
                                // the outer catch then stores the default style.
                                int val = Integer.parseInt((String) at.getValue());
                                if (val == 1) {

                                    isInverted = true;
                                }
                            } else if (nm.equals("isContent")) {

                                int val = Integer.parseInt((String) at.getValue());
                                if (val == 1) {

                                    isContent = true;
                                }
                            }
                        }
                    }

                    // The four combinations give four indices: inverted only 7, content only 52,
                    // both 54, neither 11, which is the table index shared with cube.
                    if (isInverted && !isContent) {

                        type = 7;
                    } else if (!isInverted && isContent) {

                        type = 52;
                    } else if (isInverted && isContent) {

                        type = 54;
                    } else {

                        type = 11;
                    }
                }

                // Held as an Integer so that a failed table lookup can show up as null.
                Integer transId = type;
                // No branch chose an index, so transType is looked up. For example, blinds gives
                // 19, and an unknown name falls back to 6, the index also used for push.
                if (transId == -1) {

                    transId = transitionIds.get(transType);
                    if (transId == null) {

                        transId = 6;
                    }
                }

                // The preset's speed stays in use when the element carries neither a millisecond
                // timing nor a speed enum.
                float speed = presets[transId].speed;
                int timingMs = -1;
                if (slideTransition.element != null) {

                    timingMs = slideTransition.element.getLordedorTransitionSpeed();
                }

                // A Lordedor timing in milliseconds wins over the PowerPoint speed enum; for example
                // 1500 ms gives 1.5 seconds. Only exactly -1 means absent, so a timing of 0 gives
                // a speed of 0.
                if ((float)timingMs != -1) {

                    speed = (float)timingMs / 1000.0F;
                } else {
                    STTransitionSpeed pptSpeed = null;
                    if (slideTransition.element != null) {

                        pptSpeed = slideTransition.element.getTransitionSpeed();
                    }

                    // Fixed durations for the enum are SLOW 2.0, MEDIUM 1.0 and FAST 0.5, and any
                    // other constant gives 0. A null enum leaves the preset speed.
                    if (pptSpeed != null) {
                        switch (pptSpeed) {
                            case SLOW:
                                speed = 2.0F;
                                break;
                            case MEDIUM:
                                speed = 1.0F;
                                break;
                            case FAST:
                                speed = 0.5F;
                                break;
                            default:
                                speed = 0.0F;
                        }
                    }
                }

                // Starts from the preset's default flag, which only changes when a direction or
                // option attribute is found below.
                int flag = presets[transId].flag;

                List<DocAttribute> atList = transitionElm.getAttributes();
                if (atList.size() != 0) {
                    // last "pattern", "thruBlk" or "hasBounce" value seen
                    Object option = null;
                    // -1 marks that no direction was parsed. Each attr or dir attribute overwrites
                    // it, so the last one in list order wins.
                    int direction = -1;
                    for (DocAttribute at : atList) {
                        String key = at.getName();
                        // Direction attributes carry one of several enum types. Each branch turns
                        // the value into one shared integer code: 1 to 4 for the sides, 5 to 8 for
                        // the corners, 9 and 10 for in/out, and 11 and 12 for vertical/horizontal.
                        if (key.equals("attr") || key.equals("dir")) {
                            String elementName = transitionElm.getName();

                            // For these six element names, the plain side, eight-way and in/out
                            // codes are mirrored: each direction takes the code of its opposite,
                            // so LEFT gives 2 instead of 1 and LEFT_DOWN gives 7 instead of 6. The
                            // Lordedor enum types are never mirrored.
                            boolean isRippleLikeElement = elementName.equals("ripple") || elementName.equals(
                                    "gallery") || elementName.equals("conveyor") || elementName.equals("ferris")
                                    || elementName.equals("window") || elementName.equals("flythrough");
                            Object value = at.getValue();
                            if (value instanceof STTransitionSideDirectionType) {

                                if (isRippleLikeElement) {
                                    if (value == STTransitionSideDirectionType.LEFT) {
                                        direction = 2;
                                    } else if (value == STTransitionSideDirectionType.RIGHT) {
                                        direction = 1;
                                    } else if (value == STTransitionSideDirectionType.UP) {
                                        direction = 4;
                                    } else if (value == STTransitionSideDirectionType.DOWN) {
                                        direction = 3;
                                    } else {
                                        direction = -1;
                                    }
                                } else {
                                    if (value == STTransitionSideDirectionType.LEFT) {
                                        direction = 1;
                                    } else if (value == STTransitionSideDirectionType.RIGHT) {
                                        direction = 2;
                                    } else if (value == STTransitionSideDirectionType.UP) {
                                        direction = 3;
                                    } else if (value == STTransitionSideDirectionType.DOWN) {
                                        direction = 4;
                                    } else {
                                        direction = -1;
                                    }
                                }
                            } else if (value instanceof STTransitionCornerDirectionType) {

                                // Corner codes are LEFT_UP 5, LEFT_DOWN 6, RIGHT_UP 7 and
                                // RIGHT_DOWN 8, the same for every element name.
                                if (value == STTransitionCornerDirectionType.LEFT_UP) {
                                    direction = 5;
                                } else if (value == STTransitionCornerDirectionType.LEFT_DOWN) {
                                    direction = 6;
                                } else if (value == STTransitionCornerDirectionType.RIGHT_UP) {
                                    direction = 7;
                                } else if (value == STTransitionCornerDirectionType.RIGHT_DOWN) {
                                    direction = 8;
                                } else {
                                    direction = -1;
                                }
                            } else if (value instanceof STDirection) {

                                // HORIZONTAL gives 12 and VERTICAL gives 11.
                                if (value == STDirection.HORIZONTAL) {
                                    direction = 12;
                                } else if (value == STDirection.VERTICAL) {
                                    direction = 11;
                                } else {
                                    direction = -1;
                                }
                            } else if (value instanceof STTransitionSideDirectionLordedorType) {

                                // Lordedor side values use the plain, unmirrored codes, even for
                                // the six mirrored element names.
                                if (value == STTransitionSideDirectionLordedorType.LEFT) {
                                    direction = 1;
                                } else if (value == STTransitionSideDirectionLordedorType.RIGHT) {
                                    direction = 2;
                                } else if (value == STTransitionSideDirectionLordedorType.DOWN) {
                                    direction = 4;
                                } else if (value == STTransitionSideDirectionLordedorType.UP) {
                                    direction = 3;
                                } else {
                                    direction = -1;
                                }
                            } else if (value instanceof STTransitionClockDirectionLordedorType) {

                                // Only CLOCKWISE gives a code, 65536; any other clock value leaves
                                // -1, the same as no direction at all.
                                if (value == STTransitionClockDirectionLordedorType.CLOCKWISE) {
                                    direction = 65536;
                                } else {
                                    direction = -1;
                                }
                            }
                            else if (value instanceof STTransitionPivotDirectionLordedorType) {

                                // IN pivots reuse the corner codes 5 to 8. Each OUT pivot is its
                                // IN code plus 1048576 (2^20); for example, PIVOTLEFTDOWNOUT is 6
                                // + 1048576 = 1048582.
                                if (value == STTransitionPivotDirectionLordedorType.PIVOTLEFTDOWNIN) {
                                    direction = 6;
                                } else if (value == STTransitionPivotDirectionLordedorType.PIVOTLEFTDOWNOUT) {
                                    direction = 1048582;
                                } else if (value == STTransitionPivotDirectionLordedorType.PIVOTLEFTUPIN) {
                                    direction = 5;
                                } else if (value == STTransitionPivotDirectionLordedorType.PIVOTLEFTUPOUT) {
                                    direction = 1048581;
                                } else if (value == STTransitionPivotDirectionLordedorType.PIVOTRIGHTDOWNIN) {
                                    direction = 8;
                                } else if (value == STTransitionPivotDirectionLordedorType.PIVOTRIGHTDOWNOUT) {
                                    direction = 1048584;
                                } else if (value == STTransitionPivotDirectionLordedorType.PIVOTRIGHTUPIN) {
                                    direction = 7;
                                } else if (value == STTransitionPivotDirectionLordedorType.PIVOTRIGHTUPOUT) {
                                    direction = 1048583;
                                } else {
                                    direction = -1;
                                }
                            } else if (value instanceof STTransitionCornerDirectionLordedorType) {

                                if (value == STTransitionCornerDirectionLordedorType.LEFT_DOWN) {
                                    direction = 6;
                                } else if (value == STTransitionCornerDirectionLordedorType.LEFT_UP) {
                                    direction = 5;
                                } else if (value == STTransitionCornerDirectionLordedorType.RIGHT_DOWN) {
                                    direction = 8;
                                } else if (value == STTransitionCornerDirectionLordedorType.RIGHT_UP) {
                                    direction = 7;

                                } else {
                                    direction = -1;
                                }
                            } else if (value instanceof STTransitionEightDirectionLordedorType) {

                                // These give the same codes as the plain eight-way type outside
                                // the mirrored names.
                                if (value == STTransitionEightDirectionLordedorType.LEFT) {
                                    direction = 1;
                                } else if (value == STTransitionEightDirectionLordedorType.RIGHT) {
                                    direction = 2;
                                } else if (value == STTransitionEightDirectionLordedorType.DOWN) {
                                    direction = 4;
                                } else if (value == STTransitionEightDirectionLordedorType.UP) {
                                    direction = 3;
                                } else if (value == STTransitionEightDirectionLordedorType.LEFT_DOWN) {
                                    direction = 6;
                                } else if (value == STTransitionEightDirectionLordedorType.LEFT_UP) {
                                    direction = 5;
                                } else if (value == STTransitionEightDirectionLordedorType.RIGHT_DOWN) {
                                    direction = 8;
                                } else if (value == STTransitionEightDirectionLordedorType.RIGHT_UP) {
                                    direction = 7;
                                } else {
                                    direction = -1;
                                }
                            } else if (value instanceof STTransitionEightDirectionType) {

                                if (isRippleLikeElement) {
                                    if (value == STTransitionEightDirectionType.LEFT) {
                                        direction = 2;
                                    } else if (value == STTransitionEightDirectionType.RIGHT) {
                                        direction = 1;
                                    } else if (value == STTransitionEightDirectionType.DOWN) {
                                        direction = 3;
                                    } else if (value == STTransitionEightDirectionType.UP) {
                                        direction = 4;
                                    } else if (value == STTransitionEightDirectionType.LEFT_DOWN) {
                                        direction = 7;
                                    } else if (value == STTransitionEightDirectionType.LEFT_UP) {
                                        direction = 8;
                                    } else if (value == STTransitionEightDirectionType.RIGHT_DOWN) {
                                        direction = 5;
                                    } else if (value == STTransitionEightDirectionType.RIGHT_UP) {
                                        direction = 6;
                                    } else {
                                        direction = -1;
                                    }
                                } else {
                                    if (value == STTransitionEightDirectionType.LEFT) {
                                        direction = 1;
                                    } else if (value == STTransitionEightDirectionType.RIGHT) {
                                        direction = 2;
                                    } else if (value == STTransitionEightDirectionType.DOWN) {
                                        direction = 4;
                                    } else if (value == STTransitionEightDirectionType.UP) {
                                        direction = 3;
                                    } else if (value == STTransitionEightDirectionType.LEFT_DOWN) {
                                        direction = 6;
                                    } else if (value == STTransitionEightDirectionType.LEFT_UP) {
                                        direction = 5;
                                    } else if (value == STTransitionEightDirectionType.RIGHT_DOWN) {
                                        direction = 8;
                                    } else if (value == STTransitionEightDirectionType.RIGHT_UP) {
                                        direction = 7;
                                    } else {
                                        direction = -1;
                                    }
                                }
                            } else if (value instanceof STTransitionInOutDirectionType) {

                                // IN and OUT swap codes between the two groups: normally IN is 10
                                // and OUT is 9, and for the mirrored names it is the reverse.
                                if (isRippleLikeElement) {
                                    if (value == STTransitionInOutDirectionType.OUT) {
                                        direction = 10;
                                    } else if (value == STTransitionInOutDirectionType.IN) {
                                        direction = 9;
                                    } else {
                                        direction = -1;
                                    }
                                } else {
                                    if (value == STTransitionInOutDirectionType.IN) {
                                        direction = 10;
                                    } else if (value == STTransitionInOutDirectionType.OUT) {
                                        direction = 9;
                                    } else {
                                        direction = -1;
                                    }
                                }
                            } else if (value instanceof Boolean) {

                                // A Boolean direction becomes 0 for false and 1 for true.
                                Boolean bValue = (Boolean) value;
                                if (!bValue.booleanValue()) {

                                    direction = 0;
                                } else {

                                    direction  = 1;
                                }
                            } else {

                                // Any other value type resets an earlier direction back to -1.
                                direction = -1;
                            }
                        } else if (key.equals("pattern") || key.equals("thruBlk") || key.equals("hasBounce")) {

                            // pattern, thruBlk and hasBounce share one slot, so when several are
                            // present the last in list order is used. It is compared with String
                            // values below, so a Boolean value never matches them.
                            option = at.getValue();
                        }
                    }

                    // Translate the parsed direction into the flag of the resolved transition.
                    if (direction != -1 || option != null) {
                        // The switch keys on the preset's transition id, not on the index, and
                        // rewrites the shared direction code into that transition's own flag
                        // numbering. When only an option is present, direction is still -1 here.
                        switch (presets[transId].transitionId) {
                            // Side and corner codes are swapped with their opposites: 4 and 3
                            // exchange, 1 and 2 exchange, and 5 to 8 map to the opposite corner,
                            // so 6 gives 7. Other codes pass through unchanged.
                            case 43:
                                if (direction == 4) {
                                    flag = 3;
                                } else if (direction == 3) {
                                    flag = 4;
                                } else if (direction == 1) {
                                    flag = 2;
                                } else if (direction == 2) {
                                    flag = 1;
                                } else if (direction == 6) {

                                    flag = 7;
                                } else if (direction == 5) {

                                    flag = 8;
                                } else if (direction == 8) {

                                    flag = 5;
                                } else if (direction == 7) {

                                    flag = 6;
                                } else {
                                    flag = direction;
                                }
                                break;
                            case 48:
                                // With a hexagon pattern, the four side codes map to 24 to 27;
                                // otherwise they map to 20 to 23. For example, direction 1 gives
                                // 24 or 20. Other codes pass through unchanged.
                                if (option != null && option.equals("hexagon")) {
                                    if (direction == 4) {
                                        flag = 26;
                                    } else if (direction == 3) {
                                        flag = 27;
                                    } else if (direction == 1) {
                                        flag = 24;
                                    } else if (direction == 2) {
                                        flag = 25;
                                    } else {
                                        flag = direction;
                                    }
                                } else if (direction == 4) {
                                    flag = 22;
                                } else if (direction == 3) {
                                    flag = 23;
                                } else if (direction == 1) {
                                    flag = 20;
                                } else if (direction == 2) {
                                    flag = 21;
                                } else {
                                    flag = direction;
                                }
                                break;
                            case 46:
                                // Here in/out decides the flag. Code 9 gives 19 with a rectangle
                                // pattern and 17 otherwise, while code 10 or no direction gives 18
                                // or 16. Any other code passes through unchanged.
                                if (option != null && option.equals("rectangle")) {

                                    if (direction == 9) {
                                        flag = 19;
                                    } else if (direction != 10 && direction != -1) {
                                        flag = direction;
                                    } else {
                                        flag = 18;
                                    }
                                } else {
                                    if (direction == 9) {
                                        flag = 17;
                                    } else if (direction != 10 && direction != -1) {
                                        flag = direction;
                                    } else {
                                        flag = 16;
                                    }
                                }
                                break;
                            // Codes 3 and 1 are exchanged; the rest pass through.
                            case 5:
                            case 20:
                                if (direction == 3) {
                                    flag = 1;
                                } else if (direction == 1) {
                                    flag = 3;
                                } else {
                                    flag = direction;
                                }
                                break;
                            // Codes 9 and 10 are exchanged; the rest pass through.
                            case 24:
                                if (direction == 9) {
                                    flag = 10;
                                } else if (direction == 10) {
                                    flag = 9;
                                } else {
                                    flag = direction;
                                }
                                break;
                            case 38:
                                // With option "1", a missing or code-1 direction gives 13 and code
                                // 2 gives 14. Without it, the direction passes through, and a -1
                                // falls back to the preset flag below.
                                if (option != null && option.equals("1")) {
                                    if (direction != 1 && direction != -1) {
                                        if (direction == 2) {
                                            flag = 14;
                                        } else {
                                            flag = direction;
                                        }
                                    } else {
                                        flag = 13;
                                    }
                                } else {
                                    flag = direction;
                                }
                                break;
                            case 55:
                                // With option "1", a missing direction defaults to 9; otherwise
                                // the code passes through.
                                if (option != null && option.equals("1")) {
                                    if (direction == 9 || direction == -1) flag = 9;
                                    else if (direction == 10) flag = 10;
                                    else flag = direction;
                                } else {
                                    flag = direction;
                                }
                                break;
                            // Other transitions take the shared code as their flag directly.
                            default:
                                flag = direction;
                                break;
                        }
                        // A -1 left over from the mapping restores the preset flag. For example,
                        // an unrecognised direction value with an option set still ends with the
                        // preset's flag.
                        if (flag == -1) {
                            flag = presets[transId].flag;
                        }

                    }
                }

                // Converts the preset index into the preset's transition id, which is what the
                // stored style carries.
                transId = presets[transId.intValue()].transitionId;
                return addStyle(slideNo, transId.intValue(), speed, flag);
            }

            // Reached when the transition is null or has no child element.
            return createDefaultStyle(slideNo);
        } catch (Exception ex) {

            // Every failure is printed and replaced by the stored default preset, so the caller
            // still receives a style.
            ex.printStackTrace();
            return createDefaultStyle(slideNo);
        }
    }

    /**
     * Uses preset 0's id, speed and flag. Like any other style, it is stored, so the slide is not
     * parsed again.
     */
    private ElementStyle createDefaultStyle(int slideNo) {
        TransitionPropertyDefaultSet[] presets = TransitionPropertyDefaultSet.values();
        TransitionPropertyDefaultSet set = presets[0];
        return addStyle(slideNo, set.transitionId, set.speed, set.flag);
    }

    /**
     * Puts a style into the shared map under slideNo and returns it as the map now gives it.
     */
    private ElementStyle addStyle(int slideNo, int transId, float speed, int flag) {
        // A zero transition id does not mark the slide; any other id marks it as having a
        // transition. The mark is only ever set to true here, never cleared.
        if (transId != 0) {
            SlideTransitionFlags.setHasTransition(slideNo, true);
        }

        // ElementStyle's general fields carry the transition: offset holds the slide number,
        // length the transition id, scale the speed and flags the direction flag. Readers of the
        // map must use the same mapping.
        ElementStyle style = new ElementStyle(styleMap);
        style.offset = slideNo;
        style.length = transId;
        style.scale = speed;
        style.flags = flag;
        styleMap.entries.put(slideNo, style);
        // Reads the style back through getEntry, the same accessor getElementStyle uses for cache
        // hits.
        return styleMap.getEntry(slideNo);
    }
}
