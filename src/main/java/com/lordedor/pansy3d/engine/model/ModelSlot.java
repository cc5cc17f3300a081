/*
 * Holds the mutable public state of one transition part; setTextures swaps its two textures and
 * raises texturesChanged along with them.
 */
package com.lordedor.pansy3d.engine.model;

import com.lordedor.pansy3d.engine.resourcemanager.Texture;

/**
 * One part of a combined transition: the effect type it plays, its option flags, the two
 * textures it runs between and the pooled model ModelTransition gave it.
 */
public final class ModelSlot {
    public int effectType;
    public int option;
    public Texture sourceTexture;
    public Texture targetTexture;
    public boolean texturesChanged;
    public AnimatedModel model;

    public final void setTextures(Texture source, Texture target) {
        this.sourceTexture = source;
        this.targetTexture = target;
        // Raised on every call, even when the same textures are passed again.
        this.texturesChanged = true;
    }
}
