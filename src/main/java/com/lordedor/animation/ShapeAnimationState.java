/*
 * Reads one shape's animated variables out of a Variables record that is registered with the
 * shared engine under this object's handle. selectShape tells the engine which shape entry to
 * expose. Every getter goes through sel, which returns that entry's start or current values. When
 * nothing is selected, each getter falls back to a fixed default.
 */
package com.lordedor.animation;

/**
 * The animated variables of a slide's shapes as the engine keeps them: the start values the view
 * hands in (StartVariableInput ... FinishVariableInput) and the current values Update computes.
 * selectShape picks the shape the getters read.
 */
public final class ShapeAnimationState {
    public final AnimationEngine engine;
    public final long handle;

    public ShapeAnimationState() {
        this.engine = AnimationEngine.getInstance();
        AnimationEngine.Variables vars = new AnimationEngine.Variables();
        // The record points back at its owner before the engine sees it.
        vars.owner = this;
        this.handle = engine.register(vars);
    }

    public final void selectShape(long shapeId) {
        engine.vars(handle).select(shapeId);
    }

    /**
     * Returns null when no shape is selected. Otherwise current chooses the values Update computed
     * over the start values.
     */
    private AnimationEngine.ShapeVars sel(boolean current) {
        AnimationEngine.ShapeEntry e = engine.vars(handle).selectedEntry;
        if (e == null) {
            return null;
        }
        return current ? e.current : e.start;
    }

    public final double getX(boolean current) {
        AnimationEngine.ShapeVars v = sel(current);
        return v == null ? 0 : v.x;
    }

    public final double getY(boolean current) {
        AnimationEngine.ShapeVars v = sel(current);
        return v == null ? 0 : v.y;
    }

    public final double getWidth(boolean current) {
        AnimationEngine.ShapeVars v = sel(current);
        return v == null ? 0 : v.w;
    }

    public final double getHeight(boolean current) {
        AnimationEngine.ShapeVars v = sel(current);
        return v == null ? 0 : v.h;
    }

    public final boolean getFilled(boolean current) {
        AnimationEngine.ShapeVars v = sel(current);
        return v != null && v.filled;
    }

    /**
     * With no selection, opacity reads 1, while the other numeric getters read 0 and getFilled
     * reads false.
     */
    public final double getOpacity(boolean current) {
        AnimationEngine.ShapeVars v = sel(current);
        return v == null ? 1 : v.opacity;
    }

    public final long getColor(boolean current) {
        AnimationEngine.ShapeVars v = sel(current);
        return v == null ? 0 : v.color;
    }

    /**
     * Drops the registration made in the constructor.
     */
    public final void release() {
        engine.unregister(handle);
    }
}
