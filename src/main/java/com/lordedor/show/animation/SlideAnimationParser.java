/*
 * Turns a slide's timing tree into calls on an animation engine, reached through an
 * AnimationHandle, by walking DocElement nodes recursively from the first root child.
 * buildAnimations starts the walk. parseTimeNode registers each time node by kind and id. It hands
 * the node's common timing data to parseCommonTimeNode, its behavior targets to parseTargets, and
 * its start, previous and next conditions to parseCondition. It then recurses into the node's
 * child list, passing its own id as the parent id. Enum values become small integer codes, and
 * colors are resolved to RGB against the shape the behavior targets, which findTargetShape
 * locates. A shared failed flag records a node lacking its cTn or id, or a shape target not on the
 * slide; the walk continues past such a node and buildAnimations reports the flag at the end.
 */
package com.lordedor.show.animation;

import com.lordedor.animation.AnimationHandle;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTEmpty;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimateBehavior;
import com.tf.show.doc.anim.CTTLAnimateColorBehavior;
import com.tf.show.doc.anim.CTTLAnimateEffectBehavior;
import com.tf.show.doc.anim.CTTLAnimateMotionBehavior;
import com.tf.show.doc.anim.CTTLAnimateRotationBehavior;
import com.tf.show.doc.anim.CTTLAnimateScaleBehavior;
import com.tf.show.doc.anim.CTTLByAnimateColorTransform;
import com.tf.show.doc.anim.CTTLByRgbColorTransform;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLPoint;
import com.tf.show.doc.anim.CTTLSetBehavior;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeAnimateValue;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.DocAttribute;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STTLTriggerEvent;
import com.tf.show.doc.anim.StringElement;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.show.SlideShapes;

import com.tf.awt.Color;
import java.util.List;

/**
 * 이 클래스에서는 Show Xml (timing 부분)을 파싱하여 Animation Engine을 구동할 애니메이션 트리를 생성한다.
 * 파싱 하면서, Slide 정보가 필요할 수 있으므로 이를 가지고 있는다.
 */
public final class SlideAnimationParser {

    /**
     * Slide whose shapes are searched when resolving shape targets and target colors; the
     * constructor dereferences it, so a null slide throws there.
     */
    protected Slide slide = null;
    /**
     * Timing data taken from the slide at construction; buildAnimations reads its time-node list,
     * and reassigning slide.timing afterwards does not affect this parser.
     */
    protected SlideTiming timing = null;

    /**
     * Set by parseTimeNode when a node has no cTn or no id, and by parseTargets when a targeted
     * shape id matches no slide shape. Nothing in this class clears it, so once set, every later
     * buildAnimations call on the same instance returns false.
     */
    private boolean failed = false;

    public SlideAnimationParser(Slide slide) {
        this.slide = slide;
        this.timing = this.slide.timing;
    }

    /**
     * Returns false when the timing has no time-node list, the list has no first child, or any
     * node failed during the walk; otherwise returns true. A root whose name is not exactly "par"
     * is not parsed, so the method returns true with nothing sent to the engine.
     */
    public final boolean buildAnimations(AnimationHandle rootHandle) {

        CTTimeNodeList tnl = timing.getTimeNodeList();
        if (tnl == null) {
            return false;
        }

        // Only the first child of the time-node list is parsed; later siblings are not visited.
        DocElement docElem = tnl.getChildNode(0);

        if (docElem == null) {
            return false;
        }

        if (docElem.getName().equals("par")) {
            parseTimeNode(docElem, rootHandle, 0);
        }

        if (failed) {
            return false;
        }

        return true;
    }

    /**
     * docElem is the node, prevHandle supplies the engine and the nodeId for every call, and
     * parentNodeID is the id of the enclosing node, 0 for the root. The same handle is passed
     * unchanged to every child, so every engine call in the tree is addressed by
     * prevHandle.nodeId, and the parsed node ids travel only as arguments.
     */
    private void parseTimeNode(DocElement docElem, AnimationHandle prevHandle, int parentNodeID) {
        boolean hasCTn = false;
        int nodeID = 0;
        DocElement cTnNode = null;

        // Container kinds are matched ignoring case here, but the dispatch below uses exact names,
        // so a node named "PAR" finds its cTn yet matches no branch and only reaches SetOK and its
        // children.
        if (docElem.getName().equalsIgnoreCase("par")) {
            hasCTn = true;
        } else if (docElem.getName().equalsIgnoreCase("seq")) {
            hasCTn = true;
        } else if (docElem.getName().equalsIgnoreCase("excl")) {
            hasCTn = true;
        }

        // Containers hold cTn directly, while behavior nodes nest it one level lower, inside
        // cBhvr.
        if (hasCTn) {
            cTnNode = docElem.getChildNode("cTn");
        } else if (!docElem.getName().equalsIgnoreCase("audio")
                && !docElem.getName().equalsIgnoreCase("video")) {
            // audio and video nodes get no cTn here, so they stop the parse below
            DocElement cBhvrNode = docElem.getChildNode("cBhvr");
            if (cBhvrNode != null) {
                cTnNode = cBhvrNode.getChildNode("cTn");
            }
        }

        // A node without cTn or without an id marks the parse failed and returns before SetOK, so
        // none of its children are visited; its siblings are still parsed.
        if (cTnNode == null) {
            failed = true;
            return;
        }
        DocAttribute attr = cTnNode.getAttributeNode("id");
        if (attr == null) {
            failed = true;
            return;
        }
        // The id is parsed from its string form, so a non-numeric id throws NumberFormatException
        // out of buildAnimations.
        nodeID = Integer.valueOf((attr.getValue()).toString());

        // Each branch first registers the node kind with its id and then sends its attributes. The
        // cTn != null tests inside always pass, because a null cTn has already returned.
        if (docElem.getName().equals("par")) {
            prevHandle.engine.SetParallel(prevHandle.nodeId, nodeID);
            if (cTnNode != null) {
                parseCommonTimeNode(cTnNode, prevHandle);
            }
        } else if (docElem.getName().equals("seq")) {
            prevHandle.engine.SetSequence(prevHandle.nodeId, nodeID);
            if (cTnNode != null) {
                parseCommonTimeNode(cTnNode, prevHandle);
            }
            // prevCondLst
            DocElement docKid = docElem.getChildNode("prevCondLst");
            // Previous conditions are sent as condition type 2 and next conditions, below, as type
            // 3, one engine call per child element in document order.
            if (docKid != null) {
                List<DocElement> list = docKid.getChildNodes();
                if (list != null) {
                    for (DocElement k : list) {
                        parseCondition(k, prevHandle, 2);
                    }
                }
            }
            // nextCondLst
            docKid = docElem.getChildNode("nextCondLst");
            if (docKid != null) {
                List<DocElement> list = docKid.getChildNodes();
                if (list != null) {
                    for (DocElement k : list) {
                        parseCondition(k, prevHandle, 3);
                    }
                }
            }
        } else if (docElem.getName().equals("excl")) {
            prevHandle.engine.SetExeclusive(prevHandle.nodeId, nodeID);
            if (cTnNode != null) {
                parseCommonTimeNode(cTnNode, prevHandle);
            }
        } else if (docElem.getName().equals("anim")) {
            prevHandle.engine.SetAnim(prevHandle.nodeId, nodeID);
            DocElement ctNode = docElem.getChildNode("cBhvr");
            if (ctNode != null) {
                parseTargets(ctNode, prevHandle);
            }
            // The cast assumes that an element named "anim" is built as a CTTLAnimateBehavior; by,
            // from and to are sent as strings, and only when their attribute is present.
            CTTLAnimateBehavior animBhv = (CTTLAnimateBehavior) docElem;
            DocAttribute byAttr = docElem.getAttributeNode("by");
            if (byAttr != null) {
                String value = animBhv.getBy().toString();
                prevHandle.engine.SetAnimBy(prevHandle.nodeId, value);
            }
            DocAttribute fromAttr = docElem.getAttributeNode("from");
            if (fromAttr != null) {
                String value = animBhv.getFrom().toString();
                prevHandle.engine.SetAnimFrom(prevHandle.nodeId, value);
            }
            DocAttribute toAttr = docElem.getAttributeNode("to");
            if (toAttr != null) {
                String value = animBhv.getTo().toString();
                prevHandle.engine.SetAnimTo(prevHandle.nodeId, value);
            }
            DocAttribute calcAttr = docElem.getAttributeNode("calcmode");
            if (calcAttr != null) {
                int cmode = 0;
                // DISCRETE, LINEAR and FORMULA map to 0, 1 and 2; any other mode leaves 0, the
                // same code as DISCRETE.
                switch (animBhv.getCalculationMode()) {
                    case DISCRETE:
                        cmode = 0;
                        break;
                    case LINEAR:
                        cmode = 1;
                        break;
                    case FORMULA:
                        cmode = 2;
                        break;
                    default:
                        break;
                }
                prevHandle.engine.SetAnimCalcMode(prevHandle.nodeId, cmode);
            }
            DocElement tavLstNode = docElem.getChildNode("tavLst");
            if (tavLstNode != null) {
                List<DocElement> list = tavLstNode.getChildNodes();
                if (list != null) {
                    // indefinite and tm live outside the loop, so an entry without a tm attribute
                    // reuses the previous entry's time and flag. A first entry without tm is sent
                    // as indefinite with time 0; with timed first and second entries, a third
                    // entry lacking tm is sent at the second entry's time.
                    boolean indefinite = true;
                    int tm = 0;
                    for (DocElement docTav : list) {
                        CTTLTimeAnimateValue tav = (CTTLTimeAnimateValue) docTav;
                        DocAttribute tmAttr = docTav.getAttributeNode("tm");
                        if (tmAttr != null) {
                            String tmStr = tmAttr.toString();
                            if (tmStr.equalsIgnoreCase("indefinite")) {
                                indefinite = true;
                            } else {
                                // A finite time is sent in the units returned by permillicent(),
                                // not as the raw attribute text.
                                tm = tav.getTime().permillicent();
                                indefinite = false;
                            }
                        }
                        // Entries without a fmla attribute send an empty formula rather than null.
                        String fmla = "";

                        DocAttribute fmlaAttr = docTav.getAttributeNode("fmla");
                        if (fmlaAttr != null) {
                            fmla = tav.getFormula();
                        }

                        CTTLAnimVariant var = tav.getValue();
                        // The variant kinds are tested in a fixed order (boolean, float, integer,
                        // string, color), and only the first non-null kind is sent; a variant with
                        // none of them adds no entry.
                        if (var != null) {
                            if (var.getBooleanValue() != null) {
                                boolean bval = var.getBooleanValue().getValue();
                                prevHandle.engine.AddTavBool(prevHandle.nodeId, tm, indefinite, fmla, bval);

                            } else if (var.getFloatValue() != null) {
                                float fVal = var.getFloatValue().getValue();
                                prevHandle.engine.AddTavFloat(prevHandle.nodeId, tm, indefinite, fmla, fVal);

                            } else if (var.getIntegerValue() != null) {
                                int iVal = var.getIntegerValue().getValue();
                                prevHandle.engine.AddTavInt(prevHandle.nodeId, tm, indefinite, fmla, iVal);

                            } else if (var.getStringValue() != null) {
                                String sVal = var.getStringValue().getValue();
                                prevHandle.engine.AddTavString(prevHandle.nodeId, tm, indefinite, fmla, sVal);

                            } else if (var.getColorValue() != null) {
                                // The stored color is resolved to RGB by toColor, given the shape
                                // this behavior's cBhvr targets; that shape is null when the
                                // target is not a shape or is not on the slide. The channels are
                                // then passed as chars.
                                MSOColor msocolor = (MSOColor) var.getColorValue()
                                        .getCustomObject();
                                Color c = msocolor.toColor(findTargetShape((CTTLCommonBehaviorData) ctNode));

                                char r = (char) c.getRed();
                                char g = (char) c.getGreen();
                                char b = (char) c.getBlue();

                                prevHandle.engine.AddTavColor(prevHandle.nodeId, tm, indefinite, fmla, r, g, b);
                            }
                        }
                    }
                }
            }

        } else if (docElem.getName().equals("animClr")) {
            prevHandle.engine.SetAnimClr(prevHandle.nodeId, nodeID);
            DocElement ctNode = docElem.getChildNode("cBhvr");
            if (ctNode != null) {
                parseTargets(ctNode, prevHandle);
            }
            CTTLAnimateColorBehavior animClr = (CTTLAnimateColorBehavior) docElem;
            // Only the presence of clrSpc is checked; code 0 is sent whatever the attribute holds.
            DocAttribute clrAttr = docElem.getAttributeNode("clrSpc");
            if (clrAttr != null) {
                prevHandle.engine.SetClrSpc(prevHandle.nodeId, 0);
            }
            DocAttribute dirAttr = docElem.getAttributeNode("dir");
            if (dirAttr != null) {
                int dir = 0;
                // CLOCKWISE maps to 0 and COUNTER_CLOCKWISE to 1; any other direction also sends
                // 0.
                switch (animClr.getDirection()) {
                    case CLOCKWISE:
                        dir = 0;
                        break;
                    case COUNTER_CLOCKWISE:
                        dir = 1;
                        break;
                    default:
                        break;
                }
                prevHandle.engine.SetDir(prevHandle.nodeId, dir);
            }

            DocElement byNode = docElem.getChildNode("by");
            if (byNode != null) {
                // RGB offsets go to the handle rather than straight to the engine. Each percent()
                // is scaled by 255 and truncated by the char cast, so a value of 0.5 becomes 127.
                CTTLByAnimateColorTransform byTrans = (CTTLByAnimateColorTransform) byNode;
                CTTLByRgbColorTransform brgb = byTrans.getRGB();
                if (brgb != null) {
                    char bRed = (char) (brgb.getRed().percent() * 255);
                    char bGreen = (char) (brgb.getGreen().percent() * 255);
                    char bBlue = (char) (brgb.getBlue().percent() * 255);

                    prevHandle.setRgb(bRed, bGreen, bBlue);
                }
                // When a by transform holds both RGB and HSL parts, this later setRgb call
                // replaces the RGB offsets set just above.
                if (byTrans.getHSL() != null) {
                    // HSL offsets are approximated by a fixed mid-gray
                    prevHandle.setRgb((char) 128, (char) 128, (char) 128);
                }
            }

            DocElement fromNode = docElem.getChildNode("from");
            // From and to colors are resolved like the tav colors, each against the same target
            // shape, and sent as three char channels.
            if (fromNode != null) {
                MSOColor msocolor = (MSOColor) ((CustomElement) fromNode)
                        .getCustomObject();
                Color c = msocolor.toColor(findTargetShape((CTTLCommonBehaviorData) ctNode));

                char r = (char) c.getRed();
                char g = (char) c.getGreen();
                char b = (char) c.getBlue();

                prevHandle.engine.SetAnimClrFrom(prevHandle.nodeId, r, g, b);
            }
            DocElement toNode = docElem.getChildNode("to");
            if (toNode != null) {
                MSOColor msocolor = (MSOColor) ((CustomElement) toNode)
                        .getCustomObject();
                Color c = msocolor.toColor(findTargetShape((CTTLCommonBehaviorData) ctNode));

                char r = (char) c.getRed();
                char g = (char) c.getGreen();
                char b = (char) c.getBlue();

                prevHandle.engine.SetAnimClrTo(prevHandle.nodeId, r, g, b);
            }

        } else if (docElem.getName().equals("animEffect")) {
            prevHandle.engine.SetAnimEffect(prevHandle.nodeId, nodeID);
            DocElement ctNode = docElem.getChildNode("cBhvr");
            if (ctNode != null) {
                parseTargets(ctNode, prevHandle);
            }

            CTTLAnimateEffectBehavior ef = (CTTLAnimateEffectBehavior) docElem;
            DocAttribute transAttr = docElem.getAttributeNode("transition");
            if (transAttr != null) {
                int filter = 0;
                // IN, OUT and NONE map to 0, 1 and 2; any other value sends 0, the same code as
                // IN.
                switch (ef.getTransition()) {
                    case IN:
                        filter = 0;
                        break;
                    case OUT:
                        filter = 1;
                        break;
                    case NONE:
                        filter = 2;
                        break;
                    default:
                        break;
                }
                prevHandle.engine.SetEffectTranstion(prevHandle.nodeId, filter);
            }

            DocAttribute filterAttr = docElem.getAttributeNode("filter");
            if (filterAttr != null) {
                // The filter is passed through as its string, with no parsing here.
                String filter = ef.getFilter();
                prevHandle.engine.SetEffectFilter(prevHandle.nodeId, filter);
            }

        } else if (docElem.getName().equals("animMotion")) {
            prevHandle.engine.SetAnimMotion(prevHandle.nodeId, nodeID);
            DocElement ctNode = docElem.getChildNode("cBhvr");
            if (ctNode != null) {
                parseTargets(ctNode, prevHandle);
            }

            // The path is sent as a string. The by and to points both go to the same handle
            // method, setMotionOffset, by first and then to, while only from is sent to the engine
            // directly. Motion percents are passed unscaled, unlike the scale values below.
            CTTLAnimateMotionBehavior m = (CTTLAnimateMotionBehavior) docElem;
            DocAttribute pathAttr = docElem.getAttributeNode("path");
            if (pathAttr != null) {
                String path = m.getPath();
                prevHandle.engine.SetPath(prevHandle.nodeId, path);
            }
            DocElement byNode = docElem.getChildNode("by");
            if (byNode != null) {
                CTTLPoint by = m.getBy();
                prevHandle.setMotionOffset(by.getX().percent(), by.getY().percent());
            }
            DocElement fromNode = docElem.getChildNode("from");
            if (fromNode != null) {
                CTTLPoint from = m.getFrom();
                double dx = from.getX().percent();
                double dy = from.getY().percent();

                prevHandle.engine.SetAnimMotionFrom(prevHandle.nodeId, dx, dy);
            }

            DocElement toNode = docElem.getChildNode("to");
            if (toNode != null) {
                CTTLPoint to = m.getTo();
                prevHandle.setMotionOffset(to.getX().percent(), to.getY().percent());
            }

        } else if (docElem.getName().equals("animRot")) {
            prevHandle.engine.SetAnimRot(prevHandle.nodeId, nodeID);
            DocElement ctNode = docElem.getChildNode("cBhvr");
            if (ctNode != null) {
                parseTargets(ctNode, prevHandle);
            }
            // Rotation by, from and to are sent as the ints the behavior returns, each only when
            // its attribute is present.
            CTTLAnimateRotationBehavior r = (CTTLAnimateRotationBehavior) docElem;
            DocAttribute byAttr = docElem.getAttributeNode("by");
            if (byAttr != null) {
                int by = r.getBy();
                prevHandle.engine.SetAnimRotationBy(prevHandle.nodeId, by);
            }
            DocAttribute fromAttr = docElem.getAttributeNode("from");
            if (fromAttr != null) {
                int from = r.getFrom();
                prevHandle.engine.SetAnimRotationFrom(prevHandle.nodeId, from);
            }
            DocAttribute toAttr = docElem.getAttributeNode("to");
            if (toAttr != null) {
                int to = r.getTo();
                prevHandle.engine.SetAnimRotationTo(prevHandle.nodeId, to);
            }

        } else if (docElem.getName().equals("animScale")) {
            prevHandle.engine.SetAnimScale(prevHandle.nodeId, nodeID);
            DocElement ctNode = docElem.getChildNode("cBhvr");
            if (ctNode != null) {
                parseTargets(ctNode, prevHandle);
            }
            // Scale percents are multiplied by 1000 before sending, so a percent() of 1.5 reaches
            // the engine as 1500.0. A missing by, from or to element sends nothing for that value.
            CTTLAnimateScaleBehavior ae = (CTTLAnimateScaleBehavior) docElem;
            DocElement byNode = docElem.getChildNode("by");
            if (byNode != null) {
                CTTLPoint by = ae.getBy();
                double bx = by.getX().percent() * 1000;
                double by2 = by.getY().percent() * 1000;

                prevHandle.engine.SetAnimScaleBy(prevHandle.nodeId, bx, by2);
            }
            DocElement fromNode = docElem.getChildNode("from");
            if (fromNode != null) {
                CTTLPoint from = ae.getFrom();
                double fx = from.getX().percent() * 1000;
                double fy = from.getY().percent() * 1000;

                prevHandle.engine.SetAnimScaleFrom(prevHandle.nodeId, fx, fy);
            }
            DocElement toNode = docElem.getChildNode("to");
            if (toNode != null) {
                CTTLPoint to = ae.getTo();
                double tx = to.getX().percent() * 1000;
                double ty = to.getY().percent() * 1000;

                prevHandle.engine.SetAnimScaleTo(prevHandle.nodeId, tx, ty);
            }
        } else if (docElem.getName().equals("cmd")) {
            // Only the cBhvr timing, target and attribute names are sent for a command; no
            // attribute of the cmd element itself is read here.
            prevHandle.engine.SetCmd(prevHandle.nodeId, nodeID);
            DocElement ctNode = docElem.getChildNode("cBhvr");
            if (ctNode != null) {
                parseTargets(ctNode, prevHandle);
            }

        } else if (docElem.getName().equals("set")) {
            prevHandle.engine.SetSet(prevHandle.nodeId, nodeID);
            DocElement ctNode = docElem.getChildNode("cBhvr");
            if (ctNode != null) {
                parseTargets(ctNode, prevHandle);
            }

            // The to variant is tested in the same order as tav values and the first non-null kind
            // wins; a color is resolved against the target shape as in the other branches.
            CTTLSetBehavior ae = (CTTLSetBehavior) docElem;
            DocElement toNode = docElem.getChildNode("to");
            if (toNode != null) {
                CTTLAnimVariant va = ae.getTo();
                if (va.getBooleanValue() != null) {
                    boolean bval = va.getBooleanValue().getValue();
                    prevHandle.engine.SetToBool(prevHandle.nodeId, bval);

                } else if (va.getFloatValue() != null) {
                    float fVal = va.getFloatValue().getValue();
                    prevHandle.engine.SetToFloat(prevHandle.nodeId, fVal);

                } else if (va.getIntegerValue() != null) {
                    int iVal = va.getIntegerValue().getValue();
                    prevHandle.engine.SetToInt(prevHandle.nodeId, iVal);

                } else if (va.getStringValue() != null) {
                    String sVal = va.getStringValue().getValue();
                    prevHandle.engine.SetToString(prevHandle.nodeId, sVal);

                } else if (va.getColorValue() != null) {
                    MSOColor msocolor = (MSOColor) va
                            .getColorValue().getCustomObject();
                    Color c = msocolor.toColor(findTargetShape((CTTLCommonBehaviorData) ctNode));

                    char r = (char) c.getRed();
                    char g = (char) c.getGreen();
                    char b = (char) c.getBlue();

                    prevHandle.engine.SetToColor(prevHandle.nodeId, r, g, b);
                }
            }
        } else if (docElem.getName().equals("audio")) {
            prevHandle.engine.SetAudio(prevHandle.nodeId, nodeID);

        } else if (docElem.getName().equals("video")) {
            prevHandle.engine.SetVideo(prevHandle.nodeId, nodeID);
        }

        // SetOK is sent with parentNodeID after all of this node's attribute calls and before any
        // child is parsed, so calls for a child always follow its parent's SetOK.
        prevHandle.engine.SetOK(prevHandle.nodeId, parentNodeID);

        // Children are read from cTn's childTnLst, and each receives this node's id as its parent
        // id; the list size is read again on every pass of the loop.
        DocElement nextNode = cTnNode.getChildNode("childTnLst");
        if (nextNode != null) {
            for (int i = 0; i < nextNode.getChildNodes().size(); i++) {
                parseTimeNode(nextNode.getChildNode(i), prevHandle, nodeID);
            }
        }
    }

    /**
     * Sends the timing attributes of one cTn element, each only when its attribute is present.
     * Duration and repeat count go through handle methods; the rest go straight to the engine at
     * prevHandle.nodeId. The element is cast to CTTLCommonTimeNodeData, and its start conditions
     * are added last, as condition type 1.
     */
    private void parseCommonTimeNode(DocElement docElem, AnimationHandle prevHandle) {
        CTTLCommonTimeNodeData ctn = (CTTLCommonTimeNodeData) docElem;
        DocAttribute presetClass = docElem.getAttributeNode("presetClass");
        if (presetClass != null) {
            int pClass = 0;
            // ENTRANCE, EXIT, EMPHASIS, PATH, VERB and MEDIA_CALL map to 0 through 5 in that
            // order; an unlisted class sends 0, the same code as ENTRANCE.
            switch (ctn.getPresetClass()) {
                case ENTRANCE:
                    pClass = 0;
                    break;
                case EXIT:
                    pClass = 1;
                    break;
                case EMPHASIS:
                    pClass = 2;
                    break;
                case PATH:
                    pClass = 3;
                    break;
                case VERB:
                    pClass = 4;
                    break;
                case MEDIA_CALL:
                    pClass = 5;
                    break;
                default:
                    break;
            }

            prevHandle.engine.SetPresetClass(prevHandle.nodeId, pClass);
        }

        DocAttribute presetID = docElem.getAttributeNode("presetID");
        if (presetID != null) {
            int preID = ctn.getPresetID();
            prevHandle.engine.SetPresetId(prevHandle.nodeId, preID);
        }

        // dur is read as a raw value and parsed from its string. "indefinite" becomes duration 0
        // with the indefinite flag, "500" becomes 500, and any other text throws
        // NumberFormatException.
        Object durObj = docElem.getAttributeValue("dur");
        if (durObj != null) {
            String sTime = durObj.toString();
            if (sTime.equalsIgnoreCase("indefinite")) {
                prevHandle.setDuration(0, true);
            } else {
                prevHandle.setDuration(Integer.valueOf(sTime), false);
            }
        }
        DocAttribute repeatAttr = docElem.getAttributeNode("repeatCount");
        if (repeatAttr != null) {
            AnimTime repeatCount = ctn.getRepeatCount();
            // An indefinite repeat sends count 0 with the flag set; a finite count is truncated to
            // an int, so a value() of 2.5 sends 2.
            if (repeatCount.isIndefinite()) {
                prevHandle.setRepeatCount(0, true);
            } else {
                int count = (int) repeatCount.value();
                prevHandle.setRepeatCount(count, false);
            }
        }
        DocAttribute spdAttr = docElem.getAttributeNode("spd");
        if (spdAttr != null) {
            // Speed, acceleration and deceleration are each converted by permillicent() and sent
            // as ints.
            int permyriad = ctn.getSpeed().permillicent();
            prevHandle.engine.SetSpd(prevHandle.nodeId, permyriad);
        }
        DocAttribute accelAttr = docElem.getAttributeNode("accel");
        if (accelAttr != null) {
            int permyriad = ctn.getAcceleration().permillicent();
            prevHandle.engine.SetAccel(prevHandle.nodeId, permyriad);
        }
        DocAttribute decelAttr = docElem.getAttributeNode("decel");
        if (decelAttr != null) {
            int permyriad = ctn.getDeceleration().permillicent();
            prevHandle.engine.SetDecel(prevHandle.nodeId, permyriad);
        }
        DocAttribute autoRevAttr = docElem.getAttributeNode("autoRev");
        if (autoRevAttr != null) {
            boolean revrse = ctn.getAutoReverse();
            prevHandle.engine.SetAutoRev(prevHandle.nodeId, revrse);
        }
        DocAttribute fillAttr = docElem.getAttributeNode("fill");
        if (fillAttr != null) {
            int fill = 0;
            // REMOVE, FREEZE, HOLD and TRANSITION map to 0 through 3; any other fill sends 0, the
            // same code as REMOVE.
            switch (ctn.getFill()) {
                case REMOVE:
                    fill = 0;
                    break;
                case FREEZE:
                    fill = 1;
                    break;
                case HOLD:
                    fill = 2;
                    break;
                case TRANSITION:
                    fill = 3;
                    break;
                default:
                    break;
            }
            prevHandle.engine.SetFill(prevHandle.nodeId, fill);
        }
        DocAttribute tmAttr = docElem.getAttributeNode("tmFilter");
        if (tmAttr != null) {
            String tmFilter = ctn.getTimeFilter();
            prevHandle.engine.SetTmFilter(prevHandle.nodeId, tmFilter);
        }

        // Start conditions are added in document order, each as condition type 1.
        DocElement stNode = docElem.getChildNode("stCondLst");
        if (stNode != null) {
            List<DocElement> list = stNode.getChildNodes();
            if (list != null) {
                for (DocElement k : list) {
                    parseCondition(k, prevHandle, 1);
                }
            }
        }

    }

    /**
     * Reads a cBhvr element in a fixed order: its cTn timing, then its target element, then its
     * attribute names, all sent for prevHandle.nodeId.
     */
    private void parseTargets(DocElement docElem, AnimationHandle prevHandle) {

        DocElement ctRoot = docElem.getChildNode("cTn");
        if (ctRoot != null) {
            parseCommonTimeNode(ctRoot, prevHandle);
        }

        DocElement tgtRoot = docElem.getChildNode("tgtEl");
        if (tgtRoot != null) {
            // Type 4 stands for no recognized target, and targetId stays 0 unless a shape is
            // targeted. The checks run slide, sound, shape, ink, and each hit overwrites
            // targetType, so when several targets are set the last one checked wins, for example
            // ink over shape.
            int targetType = 4;
            int targetId = 0;

            CTTLTimeTargetElement tgtEl = (CTTLTimeTargetElement) tgtRoot;
            CTEmpty tgtSld = tgtEl.getSlideTarget();
            if (tgtSld != null) {
                targetType = 0;
            }
            if (tgtEl.getSoundTarget() != null) {
                targetType = 1;
            }
            CTTLShapeTargetElement tgtShape = tgtEl.getShapeTarget();
            if (tgtShape != null) {
                targetType = 2;

                // spid is parsed from its string form, so a non-numeric value throws
                // NumberFormatException.
                Integer spid = Integer.valueOf(tgtShape.getAttributeValue("spid").toString());
                targetId = spid;

                // search shape matches to targetId
                boolean find = false;

                // SlideShapes supplies the shape list, with false as its flag, and the first shape
                // for which hasShapeId is true ends the search.
                List<IShape> shapes = SlideShapes
                        .getSlideShapes(slide,
                                false);

                for (int si = 0; si < shapes.size(); si++) {

                    if (ShapeUtils.hasShapeId(shapes.get(si), spid)) {
                        find = true;
                        break;
                    }
                }
                // An unmatched id marks the parse failed, but the id is still recorded in
                // AnimationBitmapCache and sent as the target.
                if (!find) {
                    failed = true;
                }

                AnimationBitmapCache.addShapeId((long) spid.intValue());
            }
            if (tgtEl.getInkTarget() != null) {
                targetType = 3;
            }

            // The target is sent even when its shape was not found; with none of the four kinds
            // present, it is sent as type 4 with id 0.
            prevHandle.engine.SetTargetElement(prevHandle.nodeId, targetType, targetId);
        }

        DocElement attrRoot = docElem.getChildNode("attrNameLst");
        // Each attribute-name child is cast to StringElement, and its text content is added in
        // document order.
        if (attrRoot != null) {
            List<DocElement> attrNames = attrRoot.getChildNodes();
            if (attrNames != null) {
                for (DocElement docAttr : attrNames) {
                    String attr = ((StringElement) docAttr).getContent();
                    prevHandle.engine.AddAttrName(prevHandle.nodeId, attr);
                }
            }
        }

    }

    /**
     * Builds one condition from a cond element and sends it as a start (condType 1), previous (2)
     * or next (3) condition; any other condType computes the values and sends nothing.
     */
    private void parseCondition(DocElement docElem, AnimationHandle prevHandle, int condType) {

        // Event 11 is sent when there is no evt attribute or the event is unmapped. The target
        // defaults to kind 4 with id 0, and the delay defaults to 0, not indefinite.
        int event = 11;
        int afterTm = 0;
        boolean delayInde = false;

        int tgtKind = 4;
        int targetId = 0;

        CTTLTimeCondition cond = (CTTLTimeCondition) docElem;

        DocAttribute evtAttr = docElem.getAttributeNode("evt");
        if (evtAttr != null) {

            STTLTriggerEvent evt = cond.getTriggerEvent();

            // The listed events map to 0 through 10 in the order shown; the default case leaves
            // 11.
            switch (evt) {
                case ON_BEGIN:
                    event = 0;
                    break;
                case ON_END:
                    event = 1;
                    break;

                case BEGIN:
                    event = 2;
                    break;
                case END:
                    event = 3;
                    break;

                case ON_CLICK:
                    event = 4;
                    break;
                case ON_DOUBLE_CLICK:
                    event = 5;
                    break;
                case ON_MOUSE_OVER:
                    event = 6;
                    break;
                case ON_MOUSE_OUT:
                    event = 7;
                    break;

                case ON_NEXT:
                    event = 8;
                    break;
                case ON_PREVIOUS:
                    event = 9;
                    break;

                case ON_STOP_AUDIO:
                    event = 10;
                    break;
                    
                default:
                    break;
            }
        }

        DocAttribute delayAttr = docElem.getAttributeNode("delay");
        if (delayAttr != null) {
            AnimTime delay = cond.getTriggerDelay();
            // An indefinite delay sends afterTm 0 with delayInde true; a finite delay is truncated
            // to an int.
            if (delay.isIndefinite()) {
                delayInde = true;
            } else {
                afterTm = (int) delay.value();
                delayInde = false;
            }
        }

        DocElement tgtElemRoot = docElem.getChildNode("tgtEl");
        if (tgtElemRoot != null) {
            // Only the first child of tgtEl is examined, and it is identified by its element name
            // rather than by the typed getters that parseTargets uses.
            DocElement tgtElemChild = tgtElemRoot.getChildNode(0);

            if (tgtElemChild != null) {

                if (tgtElemChild.getName().equals("sldTgt")) {
                    tgtKind = 0;
                    targetId = 0;
                } else if (tgtElemChild.getName().equals("sndTgt")) {

                    // Sound and ink targets keep targetId 0.
                    tgtKind = 1;
                } else if (tgtElemChild.getName().equals("spTgt")) {
                    tgtKind = 2;

                    DocAttribute spidAttr = ((CTTLShapeTargetElement) tgtElemChild).getAttributeNode("spid");
                    if (spidAttr != null) {
                        Object spid = spidAttr.getValue();
                        Integer sID = 0;
                        // A Long spid is narrowed by intValue, which wraps values beyond the int
                        // range; a value that is neither Long nor Integer throws
                        // ClassCastException at the cast below.
                        if (spid instanceof Long) {
                            sID = ((Long) spid).intValue();
                        } else {
                            sID = (Integer) spid;
                        }

                        targetId = sID;
                    }

                } else if (tgtElemChild.getName().equals("inkTgt")) {
                    tgtKind = 3;
                }
            }
        }

        if (condType == 1) {
            prevHandle.engine.AddStartCond(prevHandle.nodeId, event, afterTm, delayInde, tgtKind, targetId);
        } else if (condType == 2) {
            prevHandle.engine.AddPrevCond(prevHandle.nodeId, event, afterTm, delayInde, tgtKind, targetId);
        } else if (condType == 3) {
            prevHandle.engine.AddNextCond(prevHandle.nodeId, event, afterTm, delayInde, tgtKind, targetId);
        }
    }

    /**
     * Returns the slide shape whose id equals the spid of cbhvr's shape target, or null when there
     * is no target element, no shape target, or no match. It scans slide.getChildContainer(), not
     * the SlideShapes list that parseTargets checks, and stops at the first match.
     */
    private IShape findTargetShape(CTTLCommonBehaviorData cbhvr) {
        IShape shape = null;
        CTTLTimeTargetElement targetElement = cbhvr.getTargetElement();
        Long spid = null;
        if (targetElement != null) {
            CTTLShapeTargetElement shapeTarget = targetElement.getShapeTarget();
            if (shapeTarget != null) {
                spid = shapeTarget.getShapeID();
            }
        }

        if (spid != null) {
            ShapeCollection shapes = slide.getChildContainer();
            for (int i = 0; i < shapes.getShapeCount(); ++i) {
                if (shapes.getShape(i).getShapeID() == spid) {
                    shape = shapes.getShape(i);
                    break;
                }
            }
        }

        return shape;
    }

}
