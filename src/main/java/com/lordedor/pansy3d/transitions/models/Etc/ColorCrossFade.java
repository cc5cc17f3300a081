/*
 * Cross-fades two textures on one quad in two passes. A layer shader draws the bottom texture,
 * then the texture shader blends the top texture over it with alpha taken from tween progress.
 * play stores the direction in reversed. That flag swaps which texture sits at the bottom and
 * whether alpha rises or falls. applyScene draws nothing until setViewport has set both programs
 * and the mesh.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import android.opengl.GLES20;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.model.RenderParams;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;
import com.lordedor.pansy3d.engine.scene.Scene;

final public class ColorCrossFade extends AnimatedModel {

    /**
     * One transform serves both passes, placed at z = -1 and sized from getScale() and
     * getAspect().
     */
    protected ModelTransform model = new ModelTransform();

    protected ShaderProgram program = null;

    protected ShaderProgram layerProgram = null;

    protected VertexBuffer solidShape = null;

    Texture textures[] = new Texture[2];

    /**
     * reversed is 1 after a backward play call and 0 otherwise; applyScene branches on it.
     */
    int useTextureAlphaHandle, reversed;

    /**
     * "UseColor" is looked up in each program because GL uniform locations belong to one program;
     * each handle applies only while its own program is in use.
     */
    int useColorHandle;

    int useColorLayerHandle;

    float scaleX, scaleY;

    @Override
    public void setViewport(int w, int h, EngineContext context) {
        super.setViewport(w, h, context);

        program = context.programCache.getProgram(ShaderProgram.TEXTURE_VERTEX_SOURCE, ShaderProgram.TEXTURE_FRAGMENT_SOURCE);
        layerProgram = context.programCache.getProgram(ShaderProgram.LAYER_VERTEX_SOURCE, ShaderProgram.LAYER_FRAGMENT_SOURCE);
        solidShape = context.meshCache.getMesh("solidshape");

        model.setPosition(0, 0, -1.f);

        useTextureAlphaHandle = program.getUniformLocation("UseTextureAlpha");
        alphaUniform = program.getUniformLocation("TextureAlpha");

        useColorHandle = program.getUniformLocation("UseColor");
        useColorLayerHandle = layerProgram.getUniformLocation("UseColor");
    }

    @Override
    public void onShow() {
        this.swapTextures();

        tween.restart();
    }

    @Override
    public void play(float time, int repeat, boolean backward, RenderParams renderParams) {
        super.play(time, repeat, backward, renderParams);
        if(backward) {
            reversed = 1;
        } else {
            reversed = 0;
        }
    }

    @Override
    protected void onTextureChanged() {
        scaleX = getScale();
        scaleY = getAspect();

        model.setScale(scaleX, scaleY, 1);
    }

    @Override
    public void setDepth(float depth) {
        super.setDepth(depth);

        scaleX = getScale();
        scaleY = getAspect();

        model.setScale(scaleX, scaleY, 1);
    }

    @Override
    public void applyScene(Scene scene) {
        if (layerProgram == null || program == null || solidShape == null)
            return;

        float value = tween.getProgress();

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        layerProgram.begin();
        layerProgram.bindMesh(solidShape);

        // Forward: the front texture is the bottom layer and the back texture fades in over it.
        // Reversed: the back is the bottom layer and the front fades out over it.
        if(reversed == 0) {
            textures[0] = frontTexture;
            textures[1] = backTexture;
        } else {
            textures[0] = backTexture;
            textures[1] = frontTexture;
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Forward: the layer pass turns UseColor on only while value is strictly between 0 and 1,
        // so at rest the bottom layer draws without it. Reversed: it stays off.
        if (reversed == 0) {
            ShaderProgram.setUniformInt(useColorLayerHandle, 1);

            if (value != 1f && value != 0) {
                ShaderProgram.setUniformInt(useColorLayerHandle, 1);
            } else {
                ShaderProgram.setUniformInt(useColorLayerHandle, 0);
            }
        } else if (reversed == 1) {
            ShaderProgram.setUniformInt(useColorLayerHandle, 0);
        }

        layerProgram.bindTexture(textures[0]);
        layerProgram.applyTransform(model, scene, null);
        solidShape.draw();

        // Cleared so the layer program's UseColor does not stay on for later draws with that
        // program.
        ShaderProgram.setUniformInt(useColorLayerHandle, 0);

        program.end();

        program.begin();
        program.bindMesh(solidShape);

        ShaderProgram.setUniformInt(useColorHandle, 0);
        // Example at value 0.25: forward, the back texture shows at 25% over the front; reversed,
        // the front shows at 75% over the back, with UseColor on.
        if (reversed == 0) {
            ShaderProgram.setUniformInt(useTextureAlphaHandle, 1);
            ShaderProgram.setUniformFloat(alphaUniform, value);
        } else {
            ShaderProgram.setUniformInt(useColorHandle, 1);
            ShaderProgram.setUniformInt(useTextureAlphaHandle, 1);
            ShaderProgram.setUniformFloat(alphaUniform, 1.f - value);
        }

        program.applyTransform(model, scene, null);

        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        program.bindTexture(textures[1]);
        solidShape.draw();

        GLES20.glDisable(GLES20.GL_BLEND);

        program.end();
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
    }
}
