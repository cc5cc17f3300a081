/*
 * Builds a model matrix by folding an ordered list of matrices into one result, by default scale,
 * rotation and then translation, and optionally folds in a parent's composed matrix. The stack
 * holds references, so later rotations, or later changes to a pushed matrix, show up at the next
 * compose.
 */
package com.lordedor.pansy3d.engine.model;

import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.common.Vector3;
import java.util.ArrayList;

public final class ModelTransform {

    protected Matrix4 result = new Matrix4();
    protected Matrix4 rotation = new Matrix4();
    protected Matrix4 translation = new Matrix4();
    protected Matrix4 scaleMatrix = new Matrix4();
    /**
     * The default position is 200 units along negative z; reset restores it.
     */
    protected Vector3 position = new Vector3(0.0f, 0.0f, -200f);
    protected Vector3 scale = new Vector3(1.0f, 1.0f, 1.0f);

    protected ModelTransform parent;
    protected ArrayList<Matrix4> stack;

    public ModelTransform () {
        result.setIdentity();
        rotation.setIdentity();
        stack = new ArrayList<Matrix4>();
        pushScale();
        pushRotation();
        pushTranslation();
    }

    /**
     * With an empty stack, compose yields the identity, or only the parent's matrix folded in,
     * until entries are pushed again.
     */
    public final void clearStack() {
        stack.clear();
    }

    public final void pushScale() {
        stack.add(scaleMatrix);
    }

    public final void pushRotation() {
        stack.add(rotation);
    }

    public final void pushTranslation() {
        stack.add(translation);
    }

    public final void push(Matrix4 matrix) {
        stack.add(matrix);
    }

    public final void resetRotation() {
        rotation.setIdentity();
    }

    /**
     * Returns the shared result object, which the next compose overwrites. Parents must not form a
     * cycle, since each compose calls its parent's compose.
     */
    public final Matrix4 compose() {
        result.setIdentity();
        // scaleMatrix and translation are rebuilt here from the scale and position vectors, so
        // direct edits to those matrices are lost.
        translation.setIdentity();
        scaleMatrix.setIdentity();
        scaleMatrix.scale(scale.x, scale.y, scale.z);
        translation.translate(position.x, position.y, position.z);

        for (Matrix4 matrix : stack) {
            result.multiply(matrix, result);
        }

        if (parent != null) {
            result.multiply(parent.compose(), result);
        }

        return result;
    }

    /**
     * A shared scratch matrix, so the rotate methods allocate nothing. Each call folds one more
     * rotation into rotation until resetRotation or reset.
     */
    Matrix4 tempRotation = new Matrix4();

    public final void rotateX(float x) {
        tempRotation.setRotate(x, 1, 0, 0);
        rotation.multiply(tempRotation, rotation);
    }

    public final void rotateY(float y) {
        tempRotation.setRotate(y, 0, 1, 0);
        rotation.multiply(tempRotation, rotation);
    }

    public final void rotateZ(float z) {
        tempRotation.setRotate(z, 0, 0, 1);
        rotation.multiply(tempRotation, rotation);
    }

    public final void setScale(float x, float y, float z) {
        scale.x = x;
        scale.y = y;
        scale.z = 1;
    }

    public final void setPosition(float x, float y, float z) {
        position.x = x;
        position.y = y;
        position.z = z;
    }

    public final void setPositionX(float x) {
        position.x = x;
    }

    public final void setPositionY(float y) {
        position.y = y;
    }

    /** Back to the default: unit scale, no rotation, default position, the standard stack. */
    public final void reset() {
        position.x = 0.0f;
        position.y = 0.0f;
        position.z = -200f;
        scale.x = scale.y = scale.z = 1.0f;
        rotation.setIdentity();
        parent = null;
        stack.clear();
        pushScale();
        pushRotation();
        pushTranslation();
    }

    /** Makes the transform read the given matrix (kept by reference) after its scale. */
    public final void setMatrix(Matrix4 matrix) {
        // rotation leaves the stack, so rotateX, rotateY and rotateZ stop affecting compose until
        // reset puts it back.
        stack.clear();
        pushScale();
        push(matrix);
        pushTranslation();
    }

    public final void setParent(ModelTransform parent) {
        this.parent = parent;
    }
}
