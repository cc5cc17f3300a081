/*
 * Stores three independent follow-the-parent switches, all true by default, so a new instance
 * follows its parent fully. Several accessors are aliases: followsMasterScheme reads linkFlag and
 * followsMasterBackground reads linkOption. isFollowMasterShapes, isLinked and isLinkedToMaster
 * all read linkOptionAlt. clone copies the fields one by one, and the field values are primitives.
 */
package com.tf.show.doc;

import java.io.Serializable;

/**
 * How a slide follows its parent (for a slide its layout, for a layout its master): the parent's
 * id, the notes id, and whether it uses the parent's colour scheme (link flag), background (link
 * option) and shapes (link option alt).
 */
public class SlideLinkInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public int masterId;
    public int notesId;

    private boolean linkFlag = true;
    private boolean linkOption = true;
    private boolean linkOptionAlt = true;

    public SlideLinkInfo() {
    }

    /**
     * The flags come in a different order from the fields: masterObjects sets linkOptionAlt,
     * masterBackground sets linkOption, and followMaster sets linkFlag.
     */
    public SlideLinkInfo(int masterId, int notesId, boolean masterObjects, boolean masterBackground,
            boolean followMaster) {
        this.masterId = masterId;
        this.notesId = notesId;
        this.linkOptionAlt = masterObjects;
        this.linkOption = masterBackground;
        this.linkFlag = followMaster;
    }

    public final boolean getLinkFlag() {
        return linkFlag;
    }

    public final void setLinkFlag(boolean b) {
        linkFlag = b;
    }

    public final boolean getLinkOption() {
        return linkOption;
    }

    public final void setLinkOption(boolean b) {
        linkOption = b;
    }

    public final boolean getLinkOptionAlt() {
        return linkOptionAlt;
    }

    public final void setLinkOptionAlt(boolean b) {
        linkOptionAlt = b;
    }

    public final boolean followsMasterScheme() {
        return linkFlag;
    }

    public final boolean followsMasterBackground() {
        return linkOption;
    }

    public final boolean isFollowMasterShapes() {
        return linkOptionAlt;
    }

    /** Whether the parent's shapes are shown on the slide. */
    public final boolean isLinked() {
        return linkOptionAlt;
    }

    public final boolean isLinkedToMaster() {
        return linkOptionAlt;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, because the class implements Cloneable; it is turned into an
            // InternalError in case it ever happens.
            throw new InternalError(e.toString());
        }
    }
}
