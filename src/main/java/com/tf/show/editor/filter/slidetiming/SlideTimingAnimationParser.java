/*
 * Walks a slide's timing tree and build list to collect one AnimationInfo per preset animation and
 * one BuildInfo per paragraph build element, writing media playback options onto the slide's
 * ShowMediaShape objects as it goes. The constructor does all the work by calling the recursive
 * parseNode on the time node list first and the build list second. That order matters because
 * paragraph build handling scans the animations already gathered. Interactive-sequence state and
 * the trigger shape ID pass down the recursion as arguments, so each subtree sees only what its
 * ancestors set. Sound and stop-sound sub-elements attach to the most recently added animation, so
 * they rely on parents being handled before children.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTLBuildParagraph;
import com.tf.show.doc.anim.CTTLCommandBehavior;
import com.tf.show.doc.anim.CTTLCommonMediaNodeData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLMediaNodeAudio;
import com.tf.show.doc.anim.CTTLMediaNodeVideo;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.CTTLTimeNodeSequence;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocAttribute;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STTLParaBuildType;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodeType;
import com.tf.show.doc.anim.STTLTriggerEvent;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoBuildType;

import com.tf.awt.Color;
import java.util.LinkedList;
import java.util.List;

public final class SlideTimingAnimationParser {

    public static final Color accentColor = new Color(130, 10, 160);
    private SlideTiming slideTiming;
    private Slide slide;

    /**
     * Filled in document order as preset time nodes are met, so the last element is always the
     * animation whose subtree is being walked.
     */
    public LinkedList<AnimationInfo> animationInfos;

    /**
     * Gets one entry per paragraph build element, built from the animations collected before the
     * build list is parsed.
     */
    private LinkedList<BuildInfo> buildInfos;

    /**
     * Parsing happens here, so the lists are complete once construction returns. A null timing
     * leaves both lists empty.
     */
    public SlideTimingAnimationParser(SlideTiming slideTiming, Slide slide) {
        this.slideTiming = slideTiming;
        this.slide = slide;

        animationInfos = new LinkedList<AnimationInfo>();
        buildInfos = new LinkedList<BuildInfo>();

        if(this.slideTiming != null) {

            CTTimeNodeList ctTimeNodeList = this.slideTiming.getTimeNodeList();
            if(ctTimeNodeList != null) {

                // Parsed before the build list because the paragraph build branch compares each
                // build against the animations collected here.
                parseNode(ctTimeNodeList, false, null);
            }

            // Build 정보 파싱. 
            CTBuildList ctBuildList = this.slideTiming.getBuildList();
            if(ctBuildList != null) {

                parseNode(ctBuildList, false, null);
            }
        }
    }

    /**
     * Handles one node by its concrete type, then recurses into its children with the possibly
     * updated flag and trigger ID. Only a sub time node list named subTnLst stops the descent.
     * Both parameters are passed by value, so any change made here affects only this node's
     * subtree, and siblings keep what the parent passed.
     */
    private void parseNode(DocElement ctTimeNodeList, boolean hasInteractiveSequence,
            Long triggerShapeID) {

        // A sequence decides whether its subtree is interactive. A non-interactive sequence resets
        // the flag to false for its children even if an outer sequence set it.
        if(ctTimeNodeList instanceof CTTLTimeNodeSequence) {

            CTTLTimeNodeSequence sequence = (CTTLTimeNodeSequence)ctTimeNodeList;
            CTTLCommonTimeNodeData timeNodeData = sequence.getTimeNodeData();
            boolean hasAttributeNode = false;
            for(DocAttribute attribute : timeNodeData.getAttributes()) {

                if(attribute.getName().equals("nodeType")
                        && attribute.getValue() == STTLTimeNodeType.INTERACTIVE_SEQUENCE) {

                    hasAttributeNode = true;
                    break;
                }
            }
            if(hasAttributeNode) {

                CTTLTimeConditionList startConditionList = timeNodeData.getStartConditionList();
                // Only the first cond child is read, and its target's shape ID becomes the trigger
                // for every animation below this sequence.
                CTTLTimeCondition cond = (CTTLTimeCondition)startConditionList.getChildNode("cond");
                if(cond != null) {

                    CTTLTimeTargetElement targetElement = cond.getTargetElement();
                    CTTLShapeTargetElement shapeTarget = targetElement.getShapeTarget();

                    triggerShapeID = shapeTarget.getShapeID();
                } else {

                    // Clears any trigger inherited from an outer sequence when this interactive
                    // sequence names none.
                    triggerShapeID = null;
                }
            }
            hasInteractiveSequence = hasAttributeNode;
        } else if(ctTimeNodeList instanceof CTTLCommonTimeNodeData) {

            CTTLCommonTimeNodeData commonTimeNodeData = (CTTLCommonTimeNodeData)ctTimeNodeList;
            TimeNodeAnimationParser animationParser = null;
            boolean hasAttributeNode = false;
            for(DocAttribute attribute: commonTimeNodeData.getAttributes()) {

                // Only time nodes carrying a presetID attribute count as animations. Containers
                // without one just pass through to the child recursion.
                if(attribute.getName().equals("presetID")) {
                    
                    hasAttributeNode = true;
                    break; 
                }
            }

            if(hasAttributeNode) {
                
                if(commonTimeNodeData.getPresetClass() != null) {
                    // Preset classes not listed here, and a null preset class, leave the parser
                    // null, so no AnimationInfo is recorded for the node.
                    switch(commonTimeNodeData.getPresetClass()) {

                        case PATH:
                            animationParser = new MotionPathInfoLoader(commonTimeNodeData, this.slide);
                            break;

                        case EMPHASIS:
                            animationParser = new EmphasisSubtypeLoader(commonTimeNodeData, slide); 
                            break;
                            
                        case ENTRANCE:
                        case EXIT:
                        case MEDIA_CALL:
                            animationParser = new TimeNodeAnimationParser(commonTimeNodeData, this.slide);
                            break;
                    }
                }

                AnimationInfo animationInfo = animationParser == null ? null : animationParser.getAnimationInfo();
                
                if(animationInfo != null) {

                    // Media-call handling only applies outside interactive sequences. Inside one,
                    // the trigger comes from the sequence instead.
                    if(!hasInteractiveSequence) {
                        
                        AnimationEffectType animationEffectType = animationInfo.getPresetClass();
                        if(animationEffectType == AnimationEffectType.MediaCall) {
                            
                            if(commonTimeNodeData != null) {
                                
                                CTTimeNodeList childTimeNodeList = commonTimeNodeData.getChildTimeNodeList();
                                if(childTimeNodeList != null) {
                                    
                                    DocElement docElement = childTimeNodeList.getChildNode("cmd");
                                    if(docElement != null) {
                                        
                                        CTTLCommandBehavior cmdBehavior = (CTTLCommandBehavior)docElement;
                                        CTTLTimeTargetElement targetElement = cmdBehavior.getTargetElementSpecifier();
                                        CTTLShapeTargetElement shapeTarget = targetElement.getShapeTarget();
                                        // Overwrites the trigger ID parameter, so the child
                                        // recursion at the end of this call inherits the media
                                        // shape's ID.
                                        triggerShapeID = shapeTarget.getShapeID();
                                        String command = cmdBehavior.getCommand();
                                        
                                        if(command != null) {
                                            
                                            // The live shape is needed here, not a copy, because
                                            // startOption is written onto it directly.
                                            IShape findShape = findShape(triggerShapeID, false);
                                            if(findShape instanceof ShowMediaShape) {
                                                
                                                if(command.equals("play")) {
                                                    
                                                    ((ShowMediaShape)findShape).startOption = -1;
                                                } else {
                                                    
                                                    // Reads the number between the first '(' and the
                                                    // first ')'. For example, a command "x(2.5)" gives
                                                    // "2.5", Float 2.5 and startOption 2, because
                                                    // intValue truncates.
                                                    int firstParenthesisIndex = command.indexOf('(');
                                                    int secondParenthesisIndex = command.indexOf(')');
                                                    
                                                    if(firstParenthesisIndex >= 0 && secondParenthesisIndex >= 0) {
                                                        
                                                        String numberString = command.substring(firstParenthesisIndex + 1, secondParenthesisIndex);
                                                        
                                                        Float value = Float.valueOf(numberString);
                                                        int triggerEvent = value.intValue();
                                                        
                                                        ((ShowMediaShape)findShape).startOption = triggerEvent;
                                                    } else {
                                                        
                                                        ((ShowMediaShape)findShape).startOption = 0;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        triggerShapeID = null;
                                    }
                                } else {
                                    triggerShapeID = null;
                                }
                            } else {
                                triggerShapeID = null;
                            }
                        }
                    }

                    if(hasInteractiveSequence) {

                        // A copy of the trigger shape is stored, so the AnimationInfo does not
                        // hold the slide's own shape object. If the ID is null or matches nothing,
                        // null is stored.
                        IShape triggerShape = findShape(triggerShapeID, true);                          
                        animationInfo.setValue(AnimationInfo.Key.triggerShape, triggerShape);
                    }

                    this.animationInfos.add(animationInfo);
                }
            }
        } else if(ctTimeNodeList instanceof CTTimeNodeList) {
            
            // Sub time node lists carry sound and stop-sound extras for the enclosing animation
            // rather than new animations.
            if(ctTimeNodeList.getName().equals("subTnLst")) {

                CTTimeNodeList timeNodeList = (CTTimeNodeList)ctTimeNodeList;
                DocElement docElement = timeNodeList.getChildNode("audio");
                if(docElement != null && docElement instanceof CTTLMediaNodeAudio) {

                    CTTLMediaNodeAudio ctTlMediaNodeAudio = (CTTLMediaNodeAudio)docElement;
                    CTTLCommonMediaNodeData commonMediaNodeData = ctTlMediaNodeAudio.getMediaNodeData();
                    CTTLTimeTargetElement timeTarget = commonMediaNodeData.getTargetElement();
                    Object customObject = timeTarget.getSoundTarget().getCustomObject();
                    if (customObject != null) {
                        // The custom object's text must parse as an integer, otherwise valueOf
                        // throws NumberFormatException.
                        Integer soundIdx = Integer.valueOf(customObject.toString());
                        AnimationSubInfo subInfo = new AnimationSubInfo();
                        if(soundIdx == null) {
                            subInfo.enabled = false;
                        }
    
                        else {
                            if(subInfo.values.containsKey(AnimationSubInfo.Key.Sound_ID)) {
                                
                                subInfo.values.remove(AnimationSubInfo.Key.Sound_ID);                            
                            }
    
                            subInfo.values.put(AnimationSubInfo.Key.Sound_ID, soundIdx);
                            subInfo.enabled = true;
                        }
    
                        AnimPercentage volume = commonMediaNodeData.getVolume();
                        // A missing volume counts as 0 here, and a fractional percent is truncated
                        // by the int cast, for example 80.6 becomes 80.
                        Integer volumeInt = volume == null?0:(int)volume.percent();
    
                        if(subInfo.values.containsKey(AnimationSubInfo.Key.Sound_Volume)) {
    
                            subInfo.values.remove(AnimationSubInfo.Key.Sound_Volume);
                        }
    
                        subInfo.values.put(AnimationSubInfo.Key.Sound_Volume, volumeInt);
    
                        // Requires at least one animation already collected, because size() - 1 on
                        // an empty list gives index -1.
                        this.animationInfos.get(this.animationInfos.size() - 1).setSubInfo(subInfo);
                    }
                }

                docElement = timeNodeList.getChildNode("cmd");
                if(docElement != null && docElement instanceof CTTLCommandBehavior) {

                    CTTLCommandBehavior ctTlCommandBehavior = (CTTLCommandBehavior)docElement;
                    String command = ctTlCommandBehavior.getCommand();

                    // Matches exactly "onstopaudio" and is case-sensitive. A null command would
                    // throw here.
                    if(command.equals("onstopaudio")) {

                        AnimationSubInfo subInfo = new AnimationSubInfo();
                        if(subInfo.values.containsKey(AnimationSubInfo.Key.Stop_Sound)) {

                            subInfo.values.remove(AnimationSubInfo.Key.Stop_Sound);
                        }

                        subInfo.values.put(AnimationSubInfo.Key.Stop_Sound, true);

                        // When both an audio child and this command are present, setSubInfo is
                        // called a second time on the same animation.
                        this.animationInfos.get(this.animationInfos.size() - 1).setSubInfo(subInfo);
                    }
                }

                // Returning skips the shared child recursion, so nodes below subTnLst are never
                // visited.
                return;
            }
        } else if(ctTimeNodeList instanceof CTTLMediaNodeVideo) {
            
            CTTLMediaNodeVideo mediaVideo = (CTTLMediaNodeVideo) ctTimeNodeList;
            CTTLCommonMediaNodeData commonMediaNodeData = mediaVideo.getMediaNodeData();
            
            if(commonMediaNodeData != null) {
            
                // Video nodes pass their full-screen flag. Audio nodes pass null so the
                // full-screen property is left as it is.
                applyMediaOptions(commonMediaNodeData, mediaVideo.getFullScreen());
            }
        } else if(ctTimeNodeList instanceof CTTLMediaNodeAudio) {
            
            CTTLMediaNodeAudio mediaAudio = (CTTLMediaNodeAudio) ctTimeNodeList;
            CTTLCommonMediaNodeData commonMediaNodeData = mediaAudio.getMediaNodeData();
            
            if(commonMediaNodeData != null) {
                
                applyMediaOptions(commonMediaNodeData, null);
            }
        } else if(ctTimeNodeList instanceof CTTLBuildParagraph) {
            
            CTTLBuildParagraph buildParagraph = (CTTLBuildParagraph)ctTimeNodeList;
            
            BuildInfo buildInfo = new BuildInfo(AnimationInfoBuildType.Paragraph);

            // WHOLE is the default build type when the element gives none.
            STTLParaBuildType buildTypes = STTLParaBuildType.WHOLE;
            Long shapeID = null;
            Long groupID = null;
    
            if(buildParagraph.getShapeID() != null) {
    
                shapeID = buildParagraph.getShapeID();
            }
    
            if(buildParagraph.getGroupID() != null) {
    
                groupID = buildParagraph.getGroupID();
            }
    
            if(buildParagraph.getBuildTypes() != null) {
    
                buildTypes = buildParagraph.getBuildTypes();
            }
    
            // Both shape ID and group ID must be present on the element, because longValue() is
            // called on them unconditionally.
            buildInfo.setValue(BuildInfo.Key.shapeID, shapeID.longValue());
            buildInfo.setValue(BuildInfo.Key.groupID, groupID.longValue());
            buildInfo.setValue(BuildInfo.Key.paraBuildType, buildTypes);
    
            if(buildParagraph.getBuildLevel() != null) {
    
                Long buildLevel = buildParagraph.getBuildLevel();
                buildInfo.setValue(BuildInfo.Key.buildLevel, buildLevel);
            }
    
            if(buildParagraph.getAutoAdvanceTime() != null) {
    
                long auto = buildParagraph.getAutoAdvanceTime().value();
                buildInfo.setValue(BuildInfo.Key.autoAdvanceTime, auto);
            }
    
            Boolean supportsEntireShape = false;
            Boolean supportsHierarchy = false;
    
            // The whole shape is animated when an animation targets it without a paragraph or character range
            for(AnimationInfo info : this.animationInfos) {
    
                // Looks for an animation on the same shape and group that targets no paragraph or
                // character range. For example, an animation on shape 5 with no groupID (read as
                // 0) and no ranges matches a build with shape 5 and group 0, which sets the flag.
                if(shapeID.equals(info.getShapeID())) {
    
                    Object value = info.getValue(AnimationInfo.Key.groupID);
    
                    // The ternary unboxes to long, so a missing group on the animation compares as
                    // Long 0 against this build's group ID.
                    if(groupID.equals(value == null?0:(Long)value)) {
    
                        value = info.getValue(AnimationInfo.Key.paragraphTextRange);
                        Long paragraphRange = value == null?null:(Long)value;
    
                        if(paragraphRange == null) {
    
                            value = info.getValue(AnimationInfo.Key.characterRange);
                            Long characterRange = value == null?null:(Long)value;
    
                            if(characterRange == null) {
    
                                supportsEntireShape = true;
                            }
                        }
                    }
                }
            }

            // All three build options take the same entire-shape result.
            boolean supportsAnimationForBody = supportsEntireShape;
            buildInfo.setValue(BuildInfo.Key.animateAttachedShapeOption, supportsAnimationForBody);

            boolean supportsAutomaticUpdating = supportsEntireShape;
            buildInfo.setValue(BuildInfo.Key.autoUpdateAnimationBackground, supportsAutomaticUpdating);

            Object value = supportsEntireShape;
            buildInfo.setValue(BuildInfo.Key.animateBackground, value);

            this.buildInfos.add(buildInfo);
        }

        final List<DocElement> childNodes = ctTimeNodeList.getChildNodes();
        if(!childNodes.isEmpty()) {
            for(DocElement element : childNodes) {

                parseNode(element, hasInteractiveSequence, triggerShapeID);
            }
        }
    }
    
    /**
     * Copies playback settings from a media node's common data onto the matching ShowMediaShape on
     * the slide. If the target has no shape ID, or the ID matches no media shape, nothing is
     * changed.
     */
    private void applyMediaOptions(CTTLCommonMediaNodeData commonMediaNodeData, Boolean isfullScreen) {
        
        CTTLTimeTargetElement timeTargetElement = commonMediaNodeData.getTargetElement();
        Long shapeID = null;
        
        CTTLShapeTargetElement shapeTarget;
        
        if(timeTargetElement != null) {
            
            if((shapeTarget = timeTargetElement.getShapeTarget()) != null) {
                
                shapeID = shapeTarget.getShapeID();
            }
        }
        
        IShape findShape = findShape(shapeID, false);
        
        if(findShape != null && findShape instanceof ShowMediaShape) {
            
            ShowMediaShape showMediaShape = (ShowMediaShape) findShape;
            // Full screen playback
            if(isfullScreen != null) {
                
                showMediaShape.setBooleanProperty(ShowMediaShape.FULL_SCREEN, isfullScreen);
            }
            
            Boolean showWhenStopped = commonMediaNodeData.getShowWhenStopped();
            // Hide player while not playing
            if(showWhenStopped != null) {
                
                showMediaShape.setBooleanProperty(ShowMediaShape.HIDE_WHEN_STOPPED, !showWhenStopped);                
            }
            
            // Only an indefinite repeat count turns looping on. Any other count leaves the LOOP
            // property as it was.
            AnimTime repeatCount = commonMediaNodeData.getTimeNodeData().getRepeatCount();
            // Loop until stopped
            if(repeatCount != null) {
                
                if(repeatCount.equals(AnimTime.INDEFINITE)) {
                    
                    showMediaShape.setBooleanProperty(ShowMediaShape.LOOP, Boolean.TRUE);
                }
            }
            
            STTLTimeNodeFillType timeNodeFillType = commonMediaNodeData.getTimeNodeData().getFill();
            // Rewind movie when stopped
            if(timeNodeFillType != null && timeNodeFillType.equals(STTLTimeNodeFillType.REMOVE)) {
                
                showMediaShape.setFlagProperty(true);
            } else {
                
                showMediaShape.setFlagProperty(false);
            }
            
            CTTLTimeConditionList endTimeConditionList = commonMediaNodeData.getTimeNodeData().getEndConditionList();
            boolean isOnNext = false;
            
            if(endTimeConditionList != null) {
                
                // Scans every end condition, and any single ON_NEXT among them is enough to choose
                // the -1 stop option.
                for(DocElement docElement : endTimeConditionList.getChildNodes()) {
                    
                    if(docElement instanceof CTTLTimeCondition) {
                        
                        CTTLTimeCondition condition = (CTTLTimeCondition)docElement;
                        STTLTriggerEvent triggerEvent = condition.getTriggerEvent();
                        
                        if(triggerEvent != null) {
                            
                            if(triggerEvent == STTLTriggerEvent.ON_NEXT) {
                                
                                isOnNext = true;
                            }
                        }
                    }
                }
            }
            
            // Stop on the next slide command (onNext), otherwise after the given number of slides
            if(isOnNext) {
                
                showMediaShape.stopOption = -1;
            } else {
                
                Long numSlides = commonMediaNodeData.getNumberOfSlides();
                if(numSlides != null) {

                    // A slide count that does not fit in an int is narrowed by intValue.
                    showMediaShape.stopOption = numSlides.intValue();
                } else {

                    showMediaShape.stopOption = 0;
                }
            }
            
            AnimPercentage volume = commonMediaNodeData.getVolume();
            if(volume != null) {
                
                showMediaShape.setPlaybackProperty((int)volume.percent());
            } else {
                
                // 50 is the playback value used when the media node gives no volume, unlike the
                // sub-info path above, which falls back to 0.
                showMediaShape.setPlaybackProperty(50);
            }
            
            Boolean mute = commonMediaNodeData.getMute();
            if(mute != null && mute) {
                
                // This runs after the volume step, so a true mute value overrides it and sets
                // playback to 0.
                showMediaShape.setPlaybackProperty(0);
            }
        }
    }

    /**
     * Searches only the slide's top-level shape container in index order and returns the first
     * shape whose ID matches. A null ID or no match returns null. The second argument chooses
     * between returning a copy and the slide's own instance.
     */
    private IShape findShape(Long shapeID, boolean copyies) {

        IShape findShape = null;

        ShapeCollection childrenShapes = this.slide.getChildContainer();
        if(shapeID != null) {
            for(int i = 0; i < childrenShapes.getShapeCount(); i++) {

                IShape shape = childrenShapes.getShape(i);
                if(shape.getShapeID() == shapeID) {

                    // Callers that store the shape on an AnimationInfo ask for a copy. Callers
                    // that set media properties need the live shape so the changes land on the
                    // slide.
                    if(copyies) {

                        findShape = shape.copy();
                    } else {

                        findShape =  shape;
                    }

                    break;
                }
            }
        }

        return findShape;
    }
}
