/*
 * Runs picture transitions on GL by keeping a pool of animated models, one per factory, and
 * driving the ones a request selects. Callers queue a request through startTransition or
 * restartTransition, and the next update flushes it through PendingTransition. The flush reaches
 * either playModel, which plays one pool model on sourceResource and targetResource, or playAll,
 * which gives each entry of modelSlots its own model and textures. From then on, update passes the
 * time to the active model or to every slot model, and onCreate clears the screen and draws them,
 * each scissored to the bounds it computes.
 */
package com.lordedor.pansy3d.transitions.models;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Viewport;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.engine.model.ModelSlot;
import com.lordedor.pansy3d.engine.model.ViewportModel;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.engine.scene.SceneObject;
import com.lordedor.sidetransition.TransitionListener;

public final class ModelTransition extends SceneObject {
    /**
     * Used only in slot mode. Each slot carries an effect type, an option and two textures, and
     * after playAll it also holds the model playing them.
     */
    public ModelSlot[] modelSlots;

    /**
     * When set, the next non-slot update hands sourceResource and targetResource to the active
     * model again.
     */
    public boolean needsRefresh;

    public Texture sourceResource;

    public Texture targetResource;
    /**
     * Has 100 entries, but init fills only as many as there are factories (48). The remaining
     * entries stay null, and onResize skips them.
     */
    AnimatedModel[] modelPool;

    public AnimatedModel activeModel;

    /**
     * The factory at position i builds the model stored at modelPool[i], so toModelIndex results
     * index this array too; for example, index 0 is the Flip factory.
     */
    ModelFactory[] effectFactories;

    PendingTransition pending;

    Rect clipRect;

    public ModelTransition() {
        this.modelPool = new AnimatedModel[100];
        this.activeModel = null;
        this.effectFactories = new ModelFactory[]{new ModelTransition$FlipFactory(this), new ModelTransition$PushFactory(this), new ModelTransition$FadeFactory(this), new ModelTransition$NewsflashFactory(this), new ModelTransition$PivotFactory(this), new ModelTransition$StripsAndCheckerFactory(this), new ModelTransition$CubeFactory(this), new ModelTransition$CombFactory(this), new ModelTransition$TileFlipAndBlindsFactory(this), new ModelTransition$DoorsFactory(this), new ModelTransition$ReflectionFactory(this), new ModelTransition$RevolvingDoorFactory(this), new ModelTransition$HelixFactory(this), new ModelTransition$WipeFactory(this), new ModelTransition$SlidePanelFactory(this), new ModelTransition$PageFlipAndPageRollFactory(this), new ModelTransition$SwapFactory(this), new ModelTransition$CoverFactory(this), new ModelTransition$ClockWipeModelFactory(this), new ModelTransition$OpenFactory(this), new ModelTransition$SubtractionFactory(this), new ModelTransition$WarpFactory(this), new ModelTransition$CutFactory(this), new ModelTransition$CutThroughBlackFactory(this), new ModelTransition$SplitVerticalFactory(this), new ModelTransition$SplitHorizontalFactory(this), new ModelTransition$FlashFactory(this), new ModelTransition$RandomBarFactory(this), new ModelTransition$WedgeFactory(this), new ModelTransition$WheelFactory(this), new ModelTransition$WheelReverseFactory(this), new ModelTransition$CircleFactory(this), new ModelTransition$DiamondFactory(this), new ModelTransition$PlusFactory(this), new ModelTransition$ZoomFactory(this), new ModelTransition$RevealFactory(this), new ModelTransition$DissolveFactory(this), new ModelTransition$RippleFactory(this), new ModelTransition$BlendPanelFactory(this), new ModelTransition$GalleryFactory(this), new ModelTransition$PullFactory(this), new ModelTransition$SwitchFactory(this), new ModelTransition$HoneycombFactory(this), new ModelTransition$ShredFactory(this), new ModelTransition$VortexFactory(this), new ModelTransition$GlitterFactory(this), new ModelTransition$FerrisFactory(this), new ModelTransition$PrismContentFactory(this)};
        this.pending = new PendingTransition(this);
        this.clipRect = new Rect();
    }

    @Override
    public final void init(Context context, Viewport display, int width, int height, EngineContext engineContext) {
        super.init(context, display, width, height, engineContext);
        // Each model gets the viewport size and engine context straight away; this is where, for
        // example, TextureFadeModel fetches its shaders and mesh.
        for (int i = 0; i < this.effectFactories.length; i++) {
            this.modelPool[i] = this.effectFactories[i].create();
            this.modelPool[i].setViewport(width, height, engineContext);
        }
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // Identity projection and view with the eye at (0, 0, 1) form the camera that each model's
        // applyScene receives as this.state.
        Scene scene = this.state;
        scene.projection.setIdentity();
        scene.view.setIdentity();
        scene.setSize(width, height);
        this.state.setEyePosition(0.0f, 0.0f, 1.0f);
        this.state.updateMatrices();
    }

    /**
     * Only records the request; nothing plays until the next update flushes it. effectType and
     * frame travel as fromIndex and toIndex. Clearing activeModel means nothing is drawn until
     * that flush.
     */
    public final synchronized void startTransition(int effectType, int frame, boolean reverse, float duration, TransitionListener listener) {
        this.pending.fromIndex = effectType;
        this.pending.toIndex = frame;
        this.pending.reverse = reverse;
        this.pending.duration = duration;
        this.pending.listener = listener;
        this.pending.hasPending = true;
        this.pending.singleSlot = false;
        this.activeModel = null;
    }

    /**
     * Queues a slot-mode request that replays every slot using its stored effect type and
     * textures; modelSlots must already be set.
     */
    public final synchronized void restartTransition(boolean reverse, float duration, TransitionListener listener) {
        boolean finished;
        this.pending.fromIndex = 0;
        this.pending.toIndex = 0;
        this.pending.singleSlot = true;
        this.pending.reverse = reverse;
        this.pending.duration = duration;
        this.pending.listener = listener;
        this.pending.hasPending = true;
        this.activeModel = null;
        // singleSlot was just set, so the scan over the slots decides the outcome: finished
        // becomes true if any slot holds a model that reports finished. If none has finished,
        // every slot model gets finish().
        if (this.pending.singleSlot) {
            int i = 0;
            while (true) {
                if (i >= this.modelSlots.length) {
                    finished = false;
                    break;
                } else if (this.modelSlots[i].model != null && this.modelSlots[i].model.isFinished()) {
                    finished = true;
                    break;
                } else {
                    i++;
                }
            }
        } else if (this.activeModel != null) {
            finished = this.activeModel.isFinished();
        } else {
            finished = false;
        }
        if (!finished) {
            for (ModelSlot slot : this.modelSlots) {
                if (slot.model != null) {
                    slot.model.finish();
                }
            }
        }
    }

    /**
     * Every slot is re-resolved from its effectType, so a slot left with a null model is not
     * played here and is skipped by update and onCreate. Its textures come from the slot, not from
     * sourceResource and targetResource.
     */
    protected final void playAll(boolean reverse, float duration, TransitionListener listener) {
        TransitionListener slotListener = null;
        for (int i = 0; i < this.modelSlots.length; i++) {
            // An unknown effect type gives -1 and leaves the slot without a model.
            int modelIndex = toModelIndex(this.modelSlots[i].effectType);
            this.modelSlots[i].model = modelIndex >= 0 ? this.modelPool[modelIndex] : null;
            // only the last slot reports completion to the caller
            if (i == this.modelSlots.length - 1) {
                slotListener = listener;
            }
            ModelSlot slot = this.modelSlots[i];
            int option = this.modelSlots[i].option;
            AnimatedModel animatedModel = slot.model;
            if (animatedModel != null) {
                animatedModel.setTextures(slot.sourceTexture, slot.targetTexture);
                // With three slots, for example, slots 0 and 1 get a wrapper around null and slot
                // 2 gets a wrapper around the caller's listener. activeModel ends as the last slot
                // that had a model.
                animatedModel.play(duration, option, reverse, new ModelTransition$SlotFinishListener(this, animatedModel, slotListener));
                this.viewport.requestRender();
                setActiveModel(animatedModel);
            }
        }
    }

    /**
     * Plays one pool model on sourceResource and targetResource. Effect types that share a pool
     * model are told apart by a bit that is ORed into frame before it reaches play.
     */
    protected final void playModel(int effectType, int frame, boolean reverse, float duration, TransitionListener listener) {
        int index = effectType;

        int modelIndex = toModelIndex(effectType);
            // some effects carry an extra flag in the frame option
            switch (index) {
                // Types 2 and 3 both map to pool index 2, and only 3 adds 8192, so its frame 1
                // becomes 8193. Likewise 4 and 5 (index 5) add 16384 and 32768, 14 and 19 (index
                // 8) add 524288 and 262144, and 17 and 22 (index 15) add 33554432 and 16777216.
                case 3:
                    frame |= 8192;
                    break;
                case 4:
                    frame |= 16384;
                    break;
                case 5:
                    frame |= 32768;
                    break;
                case 14:
                    frame |= 524288;
                    break;
                case 17:
                    frame |= 33554432;
                    break;
                case 19:
                    frame |= 262144;
                    break;
                case 22:
                    frame |= 16777216;
                    break;
            }

        // A result of -1 from toModelIndex, or any index past the pool's end, skips playing
        // entirely and leaves activeModel null, as startTransition left it.
        if (modelIndex >= 0 && modelIndex < this.modelPool.length) {

            // A previous model that already reports finished gets finish() before the new one
            // starts.
            if (this.activeModel != null && this.activeModel.isFinished()) {
                this.activeModel.finish();
            }

            AnimatedModel model = this.modelPool[modelIndex];

            if (model != null) {
                model.setTextures(this.sourceResource, this.targetResource);
                model.play(duration, frame, reverse, new ModelTransition$ModelFinishListener(this, model, listener));

                this.viewport.requestRender();

                setActiveModel(model);
            }
        }
    }

    /**
     * Either branch leaves activeModel equal to the argument.
     */
    private void setActiveModel(AnimatedModel animatedModel) {
        if (this.pending.singleSlot) {
            this.activeModel = null;
        }

        this.activeModel = animatedModel;
    }

    @Override
    public final void update(float time) {
        // flush runs first, so a queued request starts playing in the same update that first
        // advances it.
        if (this.pending != null) {
            this.pending.flush();
            if (this.pending.singleSlot) {
                // In singleSlot mode each slot gets its model from playAll; a slot left without a
                // model is skipped.
                for (int i = 0; i < this.modelSlots.length; i++) {
                    if (this.modelSlots[i].model == null) {
                        continue;
                    }
                    // After the loop, activeModel is the last slot that has a model.
                    this.activeModel = this.modelSlots[i].model;
                    // A slot marked texturesChanged hands its textures to its model once, and then
                    // the mark is cleared.
                    if (this.modelSlots[i].texturesChanged) {
                        this.modelSlots[i].model.setTextures(this.modelSlots[i].sourceTexture, this.modelSlots[i].targetTexture);
                        this.modelSlots[i].texturesChanged = false;
                    }
                    this.modelSlots[i].model.setScale(time);
                }
                return;
            }
            AnimatedModel current = this.activeModel;
            // The refresh mark is cleared even when no model is active, so in that case no
            // textures are handed over.
            if (this.needsRefresh) {
                if (current != null) {
                    current.setTextures(this.sourceResource, this.targetResource);
                }
                this.needsRefresh = false;
            }
            if (current != null) {
                current.setScale(time);
            }
        }
    }

    @Override
    public final void onCreate() {
        if (this.pending != null) {
            // Slot mode clears the screen once, then draws each slot model clipped to the
            // rectangle that computeBounds fills for it, with depth testing off and alpha blending
            // on. Scissor and blending are turned off again after each slot.
            if (this.pending.singleSlot) {
                GLES20.glFrontFace(GLES20.GL_CW);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                for (int i = 0; i < this.modelSlots.length; i++) {
                    if (this.modelSlots[i].model == null) {
                        continue;
                    }
                    GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                    this.modelSlots[i].model.computeBounds(this.state, this.clipRect);
                    GLES20.glScissor(this.clipRect.left, this.clipRect.top, this.clipRect.width(), this.clipRect.height());
                    GLES20.glEnable(GLES20.GL_BLEND);
                    // Overlapping slots composite by alpha.
                    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    // singleSlot is true in this branch, so every slot model drawn here has
                    // enabled set to true.
                    this.modelSlots[i].model.enabled = this.pending.singleSlot;
                    this.modelSlots[i].model.applyScene(this.state);
                    GLES20.glDisable(GLES20.GL_BLEND);
                    GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                }
                GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                return;
            }
            // Non-slot mode draws only the active model, clipped to its computed bounds. Blending
            // is not enabled here; TextureFadeModel, for example, turns it on itself.
            AnimatedModel current = this.activeModel;
            if (current != null) {
                GLES20.glFrontFace(GLES20.GL_CW);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                current.computeBounds(this.state, this.clipRect);
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                GLES20.glScissor(this.clipRect.left, this.clipRect.top, this.clipRect.width(), this.clipRect.height());
                current.applyScene(this.state);
                GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
            }
        }
    }

    @Override
    public final void onResize(int width, int height) {
        super.onResize(width, height);
        // Every built pool model gets the new size. An exception thrown by one model is dropped,
        // and the loop goes on to the next.
        for (ViewportModel viewportModel : this.modelPool) {
            if (viewportModel != null) {
                try {
                    viewportModel.setSizeRatio(width, height);
                } catch (Exception e) {
                }
            }
        }
    }

    // Maps an effect type to its position in the model pool, or -1 if unknown.
    private static int toModelIndex(int effectType) {
        // Several types share a model (2 and 3, 4 and 5, 14 and 19, 17 and 22), and the order
        // differs from pool order: type 0 gives 14, 16 gives 0, 41 gives 42 and 45 gives 38. Types
        // 49 to 55 and 58 to 100 give -1, while 101 gives 18.
        switch (effectType) {
            case 0:
                return 14;
            case 1:
                return 13;
            case 2:
            case 3:
                return 2;
            case 4:
            case 5:
                return 5;
            case 6:
                return 1;
            case 7:
                return 10;
            case 8:
                return 12;
            case 9:
                return 3;
            case 10:
                return 9;
            case 11:
                return 6;
            case 12:
                return 4;
            case 13:
                return 11;
            case 14:
            case 19:
                return 8;
            case 15:
                return 16;
            case 16:
                return 0;
            case 17:
            case 22:
                return 15;
            case 18:
                return 17;
            case 20:
                return 7;
            case 21:
                return 19;
            case 23:
                return 20;
            case 24:
                return 21;
            case 25:
                return 22;
            case 26:
                return 23;
            case 27:
                return 24;
            case 28:
                return 25;
            case 29:
                return 26;
            case 30:
                return 27;
            case 31:
                return 28;
            case 32:
                return 29;
            case 33:
                return 30;
            case 34:
                return 31;
            case 35:
                return 32;
            case 36:
                return 33;
            case 37:
                return 34;
            case 38:
                return 35;
            case 39:
                return 36;
            case 40:
                return 37;
            case 41:
                return 42;
            case 42:
                return 39;
            case 43:
                return 40;
            case 44:
                return 41;
            case 45:
                return 38;
            case 46:
                return 43;
            case 47:
                return 44;
            case 48:
                return 45;
            case 56:
                return 46;
            case 57:
                return 47;
            case 101:
                return 18;
            default:
                return -1;
        }
    }
}
