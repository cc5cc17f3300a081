/*
 * Cross-fades between two page textures on a single full-page quad: the front texture is drawn
 * opaque, then the back texture is blended over it with TextureAlpha set to the tween progress.
 * The quad scale is recomputed from getScale and getAspect whenever the texture or the depth
 * changes. onShow swaps the textures and restarts the tween unless bit 0x2000 of frame is set.
 * That same bit also selects a blend mode that drops the front page.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.transitions.models.AbstractPageModel;

public final class PairPanelFade extends AbstractPageModel {

    float scaleX;
    float scaleY;
    int     useTextureAlphaUniform;
    @Override public void setViewport(int width,int height,EngineContext engine) {
        super.setViewport(width,height,engine);

        // Both transforms are placed at z = -1. The uniform locations looked up below are reused
        // by every applyScene call, so setViewport has to run before the first draw.
        this.transforms[0].setPosition(0,0,-1);
        this.transforms[1].setPosition(0,0,-1);
        useTextureAlphaUniform = this.program.getUniformLocation("UseTextureAlpha");

        alphaUniform = this.program.getUniformLocation("TextureAlpha");
    }

    @Override
    protected final void onTextureChanged() {
        this.scaleX = this.getScale();
        this.scaleY = this.getAspect();
        this.transforms[0].setScale(this.scaleX,this.scaleY,1);
        this.transforms[1].setScale(this.scaleX,this.scaleY,1);
    }

    @Override
    public void setDepth(float depth) {
        super.setDepth(depth);
        this.scaleX = this.getScale();
        this.scaleY = this.getAspect();
        this.transforms[0].setScale(this.scaleX,this.scaleY,1);
        this.transforms[1].setScale(this.scaleX,this.scaleY,1);
    }

    @Override public void applyScene(Scene scene) {
        if (this.program == null || this.mesh==null) {
            return;
        }
        this.program.begin();
        this.program.bindMesh(this.mesh);

        // draw the front page opaque, then blend the back page over it
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        this.program.bindTexture(this.frontTexture);
        ShaderProgram.setUniform(this.alphaUniform,1f);
        this.program.applyTransform(this.transforms[0],scene,null);
        this.mesh.draw();

        // do the fade
        float fade = this.getProgress();
        GLES20.glEnable(GLES20.GL_BLEND);
        // With bit 0x2000 of frame set, GL_ZERO discards the front page already in the
        // framebuffer, so only the alpha-scaled back page remains. Otherwise
        // GL_ONE_MINUS_SRC_ALPHA weights the front page by one minus the source alpha, which gives
        // a normal cross-fade.
        if((this.frame & 0x2000)==8192) {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ZERO);
        }else {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        this.program.bindTexture(this.backTexture);
        ShaderProgram.setUniform(this.useTextureAlphaUniform,1);
        ShaderProgram.setUniform(this.alphaUniform,fade);
        this.program.applyTransform(this.transforms[0],scene,null);
        this.mesh.draw();

        // UseTextureAlpha goes back to 0 after the fade draw, so later draws with this program
        // start without texture alpha.
        ShaderProgram.setUniform(this.useTextureAlphaUniform,0);
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        this.program.end();
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
    }
    @Override public void onShow() {

        // With bit 0x2000 set, the textures stay where they are and the tween is not restarted.
        if((this.frame & 0x2000)!=8192) {
            this.swapTextures();
            this.tween.restart();
        }
    }
}
