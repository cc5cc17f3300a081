/*
 * Swings the front page through 90 degrees about an offset axis while the back page waits behind
 * it at a fixed depth. setViewport loads the basic shader and mesh and pushes one Matrix4 onto
 * each of the two transforms. setScale rewrites those matrices on every tween step according to
 * the direction held in the low byte of frame. applyScene draws the back page first and the front
 * page over it. onShow swaps the textures and restarts the tween.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.transitions.models.AbstractPageModel;

public final class PairPanelPush extends AbstractPageModel {
    private Matrix4[] panelMatrices = new Matrix4[2];

    float[]          panelAlpha   = new float[]{1,1};
    @Override
    public void setViewport(int width,int height,EngineContext engine) {
        super.setViewport(width,height,engine);
        this.program = engine.programCache.getProgram(ShaderProgram.BASIC_VERTEX_SHADER,ShaderProgram.BASIC_FRAGMENT_SHADER);
        this.mesh = engine.meshCache.getMesh("solidhasnormalshape");

        for(int i=0;i<2;i++) {
            this.transforms[i].clearStack();
            this.panelMatrices[i] = new Matrix4();
            // setScale only rewrites these Matrix4 objects and never pushes again, so panel
            // placement depends entirely on the matrices pushed here.
            this.transforms[i].push(this.panelMatrices[i]);
        }
        this.alphaUniform = this.program.getUniformLocation("TextureAlpha");
    }

    @Override
    public void setScale(float scale) {
        // The panel half-extent is ten times the scale or aspect, halved, so a scale of 1 gives 5.
        // It is read before super.setScale runs.
        float panelWidth = ((this.getScale() * 10)/2);
        float panelHeight = ((this.getAspect() * 10)/2);

        super.setScale(scale);
        // the direction is kept in the low byte of the frame
        int direction = this.frame & 0xff;
        float p = 0;
        // p is the page extent along the swing: the width for directions 1 and 2, the height for
        // directions 3 and 4. Any other direction leaves p at 0, and the switch below then changes
        // no matrix.
        if(direction==1 || direction==2) {
            p=10*this.getScale();
        }else if(direction==3 || direction==4) {
            p=10*this.getAspect();
        }
        float t = this.getProgress();

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // rot runs from 0 at t = 0 to -90 degrees at t = 1. At t = 0.5 the front page has turned
        // 45 degrees.
        float rot=-(t*90);
        switch(direction) {
            case 1 :
                this.panelMatrices[0].setIdentity();
                this.panelMatrices[0].scale(panelWidth,panelHeight,1);
                // The page is shifted by half of p, rotated, then shifted back and pushed to z =
                // -9. This makes it turn about an axis offset from its centre. Direction 2 uses
                // the opposite offset and the opposite rotation.
                this.panelMatrices[0].translate(p*0.5f,0,0);
                this.panelAlpha[0] = 1-t;

                this.panelMatrices[1].setIdentity();
                this.panelMatrices[1].scale(panelWidth,panelHeight,1);
                // The back page stays flat at z = -9 for the whole transition.
                this.panelMatrices[1].translate(0,0,-9);
                this.panelAlpha[1] = t;

                this.panelMatrices[0].rotate(rot,0,1,0);
                this.panelMatrices[0].translate(-p*0.5f,0,-9);

                break;
            case 2 :
                this.panelMatrices[0].setIdentity();
                this.panelMatrices[0].scale(panelWidth,panelHeight,1);
                this.panelMatrices[0].translate(-p*0.5f,0,0);
                this.panelAlpha[0] = 1-t;

                this.panelMatrices[1].setIdentity();
                this.panelMatrices[1].scale(panelWidth,panelHeight,1);
                this.panelMatrices[1].translate(0,0,-9);
                this.panelAlpha[1] = t;

                this.panelMatrices[0].rotate(-rot,0,1,0);
                this.panelMatrices[0].translate(p*0.5f,0,-9);
                break;
            case 3 :
                this.panelMatrices[0].setIdentity();
                this.panelMatrices[0].scale(panelWidth,panelHeight,1);
                this.panelMatrices[0].translate(0,-p*0.5f,0);
                this.panelAlpha[0] = 1-t;

                this.panelMatrices[1].setIdentity();
                this.panelMatrices[1].scale(panelWidth,panelHeight,1);
                this.panelMatrices[1].translate(0,0,-9);
                this.panelAlpha[1] = t;

                this.panelMatrices[0].rotate(rot,1,0,0);
                this.panelMatrices[0].translate(0,p*0.5f,-9);
                break;
            case 4 :
                this.panelMatrices[0].setIdentity();
                this.panelMatrices[0].scale(panelWidth,panelHeight,1);
                this.panelMatrices[0].translate(0,p*0.5f,0);
                this.panelAlpha[0] = 1-t;

                this.panelMatrices[1].setIdentity();
                this.panelMatrices[1].scale(panelWidth,panelHeight,1);
                this.panelMatrices[1].translate(0,0,-9);
                this.panelAlpha[1] = t;

                this.panelMatrices[0].rotate(-rot,1,0,0);
                this.panelMatrices[0].translate(0,-p*0.5f,-9);
                break;
        }

    }

    @Override
    protected void onTextureChanged()
    {
    }

    @Override
    public void onShow() {
        this.swapTextures();
        this.tween.restart();
    }

    @Override
    public void applyScene(Scene scene) {
        if (this.program == null || this.mesh==null) {
            return;
        }
        this.program.begin();
        this.program.bindMesh(this.mesh);
        // nearest filtering while the transition is in progress, linear otherwise
        float anti = this.getProgress();
        // The comparison is exact, so linear filtering applies only when progress is exactly 0 or
        // 1.
        float antiInt = GLES20.GL_NEAREST;
        if(anti==0 || anti==1) {
            antiInt=GLES20.GL_LINEAR;
        }
        // set the mode
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, antiInt);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, antiInt);
        Texture [] panelTextures = {this.frontTexture,this.backTexture};
        // Depth testing is off, so draw order alone decides what is visible. The back page is
        // drawn first and the front page second, on top of it.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);


        this.program.bindTexture(panelTextures[1]);
        this.program.applyTransform(this.transforms[1],scene,null);
        this.mesh.draw();
        this.program.bindTexture(panelTextures[0]);
        this.program.applyTransform(this.transforms[0],scene,null);
        this.mesh.draw();
        this.program.end();
    }

}
