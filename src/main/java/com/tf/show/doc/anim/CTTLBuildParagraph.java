/*
 * Describes how one shape's paragraphs are built, with all nine values held as attributes and none
 * as children. The shape and group ids and the build level are Longs, four flags are Booleans, the
 * build type is an enum, and the auto-advance time is an AnimTime. Each value is read back by cast
 * from the attribute store.
 */
package com.tf.show.doc.anim;

/**
 * How the paragraphs of a shape build (CT_TLBuildParagraph).
 */
public class CTTLBuildParagraph extends DocElement {

    /**
     * The shape id and group id are stored as Longs, and nothing here checks them against any
     * shape or group.
     */
    @Information("java.lang.Long")
    private static final String SHAPE_ID = "spid";

    @Information("java.lang.Long")
    private static final String GROUP_ID = "grpId";

    @Information("java.lang.Boolean")
    private static final String UI_EXPAND = "uiExpand";

    @Information("com.tf.show.doc.anim.STTLParaBuildType")
    private static final String BUILD = "build";

    /**
     * The build level is a Long kept apart from the build type; the two are set independently.
     */
    @Information("java.lang.Long")
    private static final String BUILD_LEVEL = "bldLvl";

    @Information("java.lang.Boolean")
    private static final String ANIMATE_BACKGROUND = "animBg";

    @Information("java.lang.Boolean")
    private static final String AUTO_UPDATE_ANIMATION_BACKGROUND = "autoUpdateAnimBg";

    @Information("java.lang.Boolean")
    private static final String REVERSE = "rev";

    /**
     * The auto-advance time is an AnimTime attribute, not a child element, so it is set with
     * setAttributeValue like the plain flags.
     */
    @Information("com.tf.show.doc.anim.AnimTime")
    private static final String AUTO_ADVANCE_TIME = "advAuto";

    public CTTLBuildParagraph(String name) {
        super(name);
    }

    public Long getShapeID() {
        return (Long) getAttributeValue(SHAPE_ID);
    }

    public void setShapeID(Long value) {
        setAttributeValue(SHAPE_ID, value);
    }

    public Long getGroupID() {
        return (Long) getAttributeValue(GROUP_ID);
    }

    public void setGroupID(Long value) {
        setAttributeValue(GROUP_ID, value);
    }

    public Boolean getUiExpand() {
        return (Boolean) getAttributeValue(UI_EXPAND);
    }

    public void setUiExpand(Boolean value) {
        setAttributeValue(UI_EXPAND, value);
    }

    /**
     * The accessors use the plural name BuildTypes but hold a single STTLParaBuildType under
     * "build".
     */
    public STTLParaBuildType getBuildTypes() {
        return (STTLParaBuildType) getAttributeValue(BUILD);
    }

    public void setBuildTypes(STTLParaBuildType value) {
        setAttributeValue(BUILD, value);
    }

    public Long getBuildLevel() {
        return (Long) getAttributeValue(BUILD_LEVEL);
    }

    public void setBuildLevel(Long value) {
        setAttributeValue(BUILD_LEVEL, value);
    }

    public Boolean getAnimateBackground() {
        return (Boolean) getAttributeValue(ANIMATE_BACKGROUND);
    }

    public void setAnimateBackground(Boolean value) {
        setAttributeValue(ANIMATE_BACKGROUND, value);
    }

    public Boolean getAutoUpdateAnimationBackground() {
        return (Boolean) getAttributeValue(AUTO_UPDATE_ANIMATION_BACKGROUND);
    }

    public void setAutoUpdateAnimationBackground(Boolean value) {
        setAttributeValue(AUTO_UPDATE_ANIMATION_BACKGROUND, value);
    }

    public Boolean getReverse() {
        return (Boolean) getAttributeValue(REVERSE);
    }

    public void setReverse(Boolean value) {
        setAttributeValue(REVERSE, value);
    }

    public AnimTime getAutoAdvanceTime() {
        return (AnimTime) getAttributeValue(AUTO_ADVANCE_TIME);
    }

    public void setAutoAdvanceTime(AnimTime value) {
        setAttributeValue(AUTO_ADVANCE_TIME, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLBuildParagraph(this.name);
    }
}
