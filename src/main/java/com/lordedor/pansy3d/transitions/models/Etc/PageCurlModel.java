/*
 * Draws a page-curl transition between the front and back textures using a dedicated curl shader.
 * setViewport must run first: it fetches the shader and the shared solid mesh, creates the two
 * transforms and has the QuadBuilder fill four direct float buffers with strip geometry. play
 * records the direction and the mesh mode, and setScale turns the tween position into the Ratio
 * uniform on each step. applyScene then draws either a flat still frame before the tween starts,
 * or both pages over the strip mesh with blending. onTextureChanged and setDepth keep both
 * transforms scaled to the current view size.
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

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PageCurlModel extends AnimatedModel {
    /**
     * Index 0 places the flat still frame and index 1 the curled pages; both sit at z = -1 and are
     * rescaled together whenever the view size changes.
     */
    protected ModelTransform[] modelMatrices = new ModelTransform[2];
    protected ShaderProgram shader = null;
    protected VertexBuffer solidShape = null;
    int positionAttrib;
    int texCoordAttrib;
    int ratioUniform;
    int pageUniform;
    int useTextureAlphaUniform;
    boolean reversed;
    QuadBuilder pageMesh;
    /**
     * Sent to the shader as the Ratio uniform; onShow resets it to 0 and setScale refreshes it on
     * each animation step.
     */
    float progress = 0.15f;
    /**
     * Only the value 12 switches applyScene to the alternate buffer pair; every other value uses
     * the primary pair.
     */
    int mode = 11;
    /**
     * Each segment takes 6 vertices of 3 floats in every buffer, so buffer sizes and draw counts
     * all scale with this value.
     */
    int segmentCount = 500;
    float viewWidth;
    float viewHeight;

    public PageCurlModel() {
        pageMesh = new QuadBuilder(this);
    }

    @Override
    public final void setViewport(int width, int height, EngineContext engineContext) {
        super.setViewport(width, height, engineContext);
        shader = engineContext.programCache.getProgram(ShaderProgram.PAGE_CURL_VERTEX_SHADER, ShaderProgram.PAGE_CURL_FRAGMENT_SHADER);
        solidShape = engineContext.meshCache.getMesh("solidshape");
        for (int i = 0; i < 2; i++) {
            modelMatrices[i] = new ModelTransform();
            modelMatrices[i].setPosition(0.0f, 0.0f, -1.0f);
        }
        alphaUniform = shader.getUniformLocation("TextureAlpha");
        useTextureAlphaUniform = shader.getUniformLocation("UseTextureAlpha");
        texCoordAttrib = shader.getAttribLocation("TextureCoord");
        positionAttrib = shader.getAttribLocation("Position");
        ratioUniform = shader.getUniformLocation("Ratio");
        pageUniform = shader.getUniformLocation("Page");
        QuadBuilder quadBuilder = pageMesh;
        // Each buffer holds segmentCount * 6 vertices * 3 floats * 4 bytes. With 500 segments that
        // is 9000 floats or 36000 bytes, in native byte order so GL reads the floats correctly.
        quadBuilder.vertexBuffer = ByteBuffer.allocateDirect(quadBuilder.owner.segmentCount * 3 * 6 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quadBuilder.texCoordBuffer = ByteBuffer.allocateDirect(quadBuilder.owner.segmentCount * 3 * 6 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quadBuilder.altVertexBuffer = ByteBuffer.allocateDirect(quadBuilder.owner.segmentCount * 3 * 6 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quadBuilder.altTexCoordBuffer = ByteBuffer.allocateDirect(quadBuilder.owner.segmentCount * 3 * 6 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Each segment is passed to addStrip twice, once with each flag value, so all strips are
        // written in a single pass.
        for (int segment = 0; segment < quadBuilder.owner.segmentCount; segment++) {
            quadBuilder.addStrip(segment, quadBuilder.owner.segmentCount, true);
            quadBuilder.addStrip(segment, quadBuilder.owner.segmentCount, false);
        }
        ((Buffer) quadBuilder.vertexBuffer).position(0);
        ((Buffer) quadBuilder.texCoordBuffer).position(0);
        ((Buffer) quadBuilder.altVertexBuffer).position(0);
        ((Buffer) quadBuilder.altTexCoordBuffer).position(0);
    }

    @Override
    public final void play(float duration, int frame, boolean reverse, RenderParams renderParams) {
        // Read by applyScene to swap the page order and by setScale to invert the progress.
        reversed = reverse;
        // The frame argument is stored as the curl mode and picks which mesh variant is drawn.
        mode = frame;
        super.play(duration, frame, reverse, renderParams);
    }

    @Override
    public final void applyScene(Scene scene) {
        // Nothing is drawn until setViewport has supplied both the shader and the solid mesh.
        if (shader != null && solidShape != null) {
            Texture[] texArray = new Texture[2];
            // Reversed playback swaps which texture is curled first and which is shown flat, so
            // the same geometry runs the transition backwards.
            if (reversed) {
                texArray[0] = backTexture;
                texArray[1] = frontTexture;
            } else {
                texArray[0] = frontTexture;
                texArray[1] = backTexture;
            }
            GLES20.glDisable(GLES20.GL_CULL_FACE);
            GLES20.glFrontFace(GLES20.GL_CW);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            // These filter settings apply to whatever texture is bound to GL_TEXTURE_2D at this
            // point, before this method binds its own.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Tween state 0 draws a flat frame: the second texture of the pair on the solid mesh,
            // with the first transform and texture alpha off, and then returns.
            if (tween.getState() == 0) {
                fallbackTexture = backTexture;
                shader.begin();
                shader.applyTransform(modelMatrices[0], scene, null);
                shader.bindTexture(texArray[1]);
                shader.bindMesh(solidShape);
                ShaderProgram.setUniformInt(useTextureAlphaUniform, 0);
                solidShape.draw();
                shader.end();
                return;
            }
            fallbackTexture = frontTexture;
            shader.begin();
            shader.applyTransform(modelMatrices[1], scene, null);
            ShaderProgram.setUniformInt(useTextureAlphaUniform, 1);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // The curl amount comes from the value setScale last stored.
            ShaderProgram.setUniformFloat(ratioUniform, progress);
            GLES20.glEnableVertexAttribArray(positionAttrib);
            GLES20.glEnableVertexAttribArray(texCoordAttrib);
            // Both branches issue the same two draws and differ only in the buffer pair feeding
            // the attributes. Texture coordinates use 3 components per vertex, matching the
            // 3-float layout the buffers were sized for.
            if (mode != 12) {
                ShaderProgram.setVertexAttribPointer(positionAttrib, 3, pageMesh.vertexBuffer);
                ShaderProgram.setVertexAttribPointer(texCoordAttrib, 3, pageMesh.texCoordBuffer);
                shader.bindTexture(texArray[0]);
                ShaderProgram.setUniformInt(pageUniform, 0);
                // Each draw covers segmentCount * 6 vertices, which is 3000 with 500 segments. The
                // first texture goes with Page 0 and the second with Page 1.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, segmentCount * 6);
                shader.bindTexture(texArray[1]);
                ShaderProgram.setUniformInt(pageUniform, 1);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, segmentCount * 6);
            } else {
                ShaderProgram.setVertexAttribPointer(positionAttrib, 3, pageMesh.altVertexBuffer);
                ShaderProgram.setVertexAttribPointer(texCoordAttrib, 3, pageMesh.altTexCoordBuffer);
                shader.bindTexture(texArray[0]);
                ShaderProgram.setUniformInt(pageUniform, 0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, segmentCount * 6);
                shader.bindTexture(texArray[1]);
                ShaderProgram.setUniformInt(pageUniform, 1);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, segmentCount * 6);
            }
            // Attribute arrays and blending are switched off again so they do not stay enabled for
            // later draws.
            GLES20.glDisableVertexAttribArray(positionAttrib);
            GLES20.glDisableVertexAttribArray(texCoordAttrib);
            GLES20.glDisable(GLES20.GL_BLEND);
            shader.end();
            return;
        }
    }

    @Override
    public final void setScale(float scale) {
        // The forward case keeps the progress read before the base class advances. The reversed
        // case reads the updated value and inverts it, so an updated progress of 0.3 gives a Ratio
        // of 0.7.
        float progressBefore = getProgress();
        super.setScale(scale);
        progress = reversed ? 1.0f - getProgress() : progressBefore;
    }

    @Override
    public final void onShow() {
        // Restarting the tween and zeroing progress makes Ratio start from 0 on the next play.
        tween.reset();
        progress = 0.0f;
    }

    @Override
    protected final void onTextureChanged() {
        // Relies on setViewport having created both transforms; getScale and getAspect give the x
        // and y sizes applied to each.
        viewWidth = getScale();
        viewHeight = getAspect();
        for (int i = 0; i < 2; i++) {
            modelMatrices[i].setScale(viewWidth, viewHeight, 1.0f);
        }
    }

    @Override
    public final void setDepth(float aspect) {
        // Same rescale as onTextureChanged, run after the base class has taken the new value.
        super.setDepth(aspect);
        viewWidth = getScale();
        viewHeight = getAspect();
        for (int i = 0; i < 2; i++) {
            modelMatrices[i].setScale(viewWidth, viewHeight, 1.0f);
        }
    }
}
