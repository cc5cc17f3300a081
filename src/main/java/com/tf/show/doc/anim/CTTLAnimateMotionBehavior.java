/*
 * Describes a motion along a path. Five values sit in the attribute store: origin, path, path edit
 * mode, rotation angle and point types. The behavior data and four CTTLPoint nodes (by, from, to
 * and the rotation centre) are child elements. Path and point types are strings passed through
 * unchanged, and every getter casts the stored value to the type named in its annotation.
 */
package com.tf.show.doc.anim;

/**
 * Moves a shape along a path (CT_TLAnimateMotionBehavior).
 */
public class CTTLAnimateMotionBehavior extends ShowAnimationNode {

    @Information("com.tf.show.doc.anim.STTLAnimateMotionBehaviorOrigin")
    private static final String ORIGIN = "origin";

    /**
     * The path is kept as one string rather than as a list of points, so this class does no
     * parsing of it.
     */
    @Information("java.lang.String")
    private static final String PATH = "path";

    @Information("com.tf.show.doc.anim.STTLAnimateMotionPathEditMode")
    private static final String PATH_EDIT_MODE = "pathEditMode";

    /**
     * The rotation angle is an Integer attribute, and no unit is set or checked here.
     */
    @Information("java.lang.Integer")
    private static final String ROTATION_ANGLE = "rAng";

    /**
     * Point types is a string separate from the path; the two are set independently, and nothing
     * here keeps them in step.
     */
    @Information("java.lang.String")
    private static final String POINT_TYPES = "ptsTypes";

    @Information("com.tf.show.doc.anim.CTTLCommonBehaviorData")
    private static final String BEHAVIOR_DATA = "cBhvr";

    /**
     * By, from and to are point nodes here, unlike the string attributes of the general animate
     * behavior and the Integer attributes of the rotation behavior.
     */
    @Information("com.tf.show.doc.anim.CTTLPoint")
    private static final String BY = "by";

    @Information("com.tf.show.doc.anim.CTTLPoint")
    private static final String FROM = "from";

    @Information("com.tf.show.doc.anim.CTTLPoint")
    private static final String TO = "to";

    /**
     * The rotation centre is a fourth point child, read and written like the others under its own
     * key "rCtr".
     */
    @Information("com.tf.show.doc.anim.CTTLPoint")
    private static final String ROTATION_CENTER = "rCtr";

    public CTTLAnimateMotionBehavior(String name) {
        super(name);
    }

    public STTLAnimateMotionBehaviorOrigin getOrigin() {
        return (STTLAnimateMotionBehaviorOrigin) getAttributeValue(ORIGIN);
    }

    public void setOrigin(STTLAnimateMotionBehaviorOrigin value) {
        setAttributeValue(ORIGIN, value);
    }

    public String getPath() {
        return (String) getAttributeValue(PATH);
    }

    public void setPath(String value) {
        setAttributeValue(PATH, value);
    }

    public STTLAnimateMotionPathEditMode getPathEditMode() {
        return (STTLAnimateMotionPathEditMode) getAttributeValue(PATH_EDIT_MODE);
    }

    public void setPathEditMode(STTLAnimateMotionPathEditMode value) {
        setAttributeValue(PATH_EDIT_MODE, value);
    }

    public Integer getRotationAngle() {
        return (Integer) getAttributeValue(ROTATION_ANGLE);
    }

    public void setRotationAngle(Integer value) {
        setAttributeValue(ROTATION_ANGLE, value);
    }

    public String getPointTypes() {
        return (String) getAttributeValue(POINT_TYPES);
    }

    public void setPointTypes(String value) {
        setAttributeValue(POINT_TYPES, value);
    }

    public CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode(BEHAVIOR_DATA);
    }

    public void setBehaviorData(CTTLCommonBehaviorData value) {
        setChildNode(BEHAVIOR_DATA, value);
    }

    public CTTLPoint getBy() {
        return (CTTLPoint) getChildNode(BY);
    }

    public void setBy(CTTLPoint value) {
        setChildNode(BY, value);
    }

    public CTTLPoint getFrom() {
        return (CTTLPoint) getChildNode(FROM);
    }

    public void setFrom(CTTLPoint value) {
        setChildNode(FROM, value);
    }

    public CTTLPoint getTo() {
        return (CTTLPoint) getChildNode(TO);
    }

    public void setTo(CTTLPoint value) {
        setChildNode(TO, value);
    }

    public CTTLPoint getRotationCenter() {
        return (CTTLPoint) getChildNode(ROTATION_CENTER);
    }

    public void setRotationCenter(CTTLPoint value) {
        setChildNode(ROTATION_CENTER, value);
    }

    @Override
    protected DocNode newInstance() {
        // The copy is built from the name alone; no point children are passed to the constructor.
        return new CTTLAnimateMotionBehavior(this.name);
    }
}
