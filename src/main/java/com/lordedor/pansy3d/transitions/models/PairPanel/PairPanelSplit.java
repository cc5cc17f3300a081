/*
 * Turns a pair of page panels through 90 degrees together, with the second panel standing at right
 * angles to the first like an adjacent cube face. Both panels are pushed further from the viewer
 * in mid-turn and can be mirrored below as a shadow. setViewport loads the shadow shader and mesh
 * and pushes one Matrix4 onto each front and shadow transform. setScale rebuilds those matrices
 * from tween progress according to frame: 1 and 2 turn about Y, 3 and 4 about X. applyScene draws
 * each panel with alpha blending, followed by its shadow when enabled is false. onShow swaps the
 * textures and restarts the tween.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.transitions.models.AbstractPageModel;

public final class PairPanelSplit extends AbstractPageModel {

    private Matrix4[] frontPanelMatrices = new Matrix4[2];
    private Matrix4[] shadowPanelMatrices = new Matrix4[2];

    /**
     * The shadow transforms mirror the front ones index for index. Index 0 carries the front
     * texture and index 1 the back texture.
     */
    ModelTransform[] shadowPanels = new ModelTransform[2];
    float[]          panelAlpha   = new float[]{1,1};
    Texture[] panelTextures = new Texture[2];

    @Override
    public void setViewport(int width,int height,EngineContext engine) {
        super.setViewport(width,height,engine);
        this.program = engine.programCache.getProgram(ShaderProgram.SHADOW_VERTEX_SHADER,ShaderProgram.SHADOW_FRAGMENT_SHADER);
        this.mesh = engine.meshCache.getMesh("coloredshape");

        for(int i=0;i<2;i++) {
            this.transforms[i].clearStack();
            this.frontPanelMatrices[i] = new Matrix4();
            this.transforms[i].push(this.frontPanelMatrices[i]);
            this.shadowPanels[i] = new ModelTransform();
            this.shadowPanels[i].clearStack();
            this.shadowPanelMatrices[i] = new Matrix4();
            this.shadowPanels[i].push(this.shadowPanelMatrices[i]);
        }
        this.shadowOnUniform = this.program.getUniformLocation("ShadowOn");

    }

    /**
     * Location of the ShadowOn uniform. It is set to 1 only for the shadow draws.
     */
    int     shadowOnUniform;
    @Override
    public void setScale(float scale) {
        // Panel half-extent: ten times the scale or aspect, halved, so scale 1 gives 5.
        float panelWidth = ((this.getScale() * 10)/2);
        float panelHeight = ((this.getAspect() * 10)/2);

        float rot = 0;
        float shadowRot = 0;

        super.setScale(scale);
        float t = this.tween.getProgress();

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // A tiny extra twist of 0.004 degrees is used only strictly inside the transition. At t <=
        // 0 or t >= 0.99 it is 0.
        if(t<=0 || t>=0.99f)
            shadowRot = 0;
        else
            shadowRot = 0.004f;

        // rotation in degrees; the radian value only drives the lift of the panels
        rot = -(t*90);
        float rotRadians = (float) (rot / 180 * Math.PI);
        float hyp = (float) Math.sqrt(2)*10*0.5f;
        // The lift peaks at mid-turn. hyp is about 7.07, so at t = 0.5 (rot -45, giving the sine
        // of -90 degrees) flappingHeight is (7.07 + 5) * 1.2, about 14.5. At t = 0 it is 0.
        float flappingHeight = (float) Math.abs(Math.sin(rotRadians*2))*(hyp+5)*1.2f;
        switch(this.frame) {
            case 1 :
                this.frontPanelMatrices[0].setIdentity();
                this.frontPanelMatrices[0].scale(panelWidth,panelHeight,1);
                this.frontPanelMatrices[0].translate(0,0,-5);
                if (!this.enabled) {
                    this.shadowPanelMatrices[0].setIdentity();
                    // Each shadow is its panel flipped 180 degrees about X and moved by 2.1 times
                    // panelHeight, which gives a mirrored copy with a small gap.
                    this.shadowPanelMatrices[0].rotate(180,1,0,0);
                    this.shadowPanelMatrices[0].scale(panelWidth,panelHeight,1);
                    this.shadowPanelMatrices[0].translate(0,-panelHeight*2*1.05f,-5);
                }
                this.panelAlpha[0] = 1-t;
                this.frontPanelMatrices[1].setIdentity();
                this.frontPanelMatrices[1].scale(panelWidth,panelHeight,1);
                // Panel 1 stands at 90 degrees to panel 0 and is offset by 5, so the pair forms
                // two adjacent faces. Frames 2 to 4 use the other sign or the X axis.
                this.frontPanelMatrices[1].rotate(-90,0,1,0);
                this.frontPanelMatrices[1].translate(5,0,0);
                if (!this.enabled) {
                    this.shadowPanelMatrices[1].setIdentity();
                    this.shadowPanelMatrices[1].rotate(180,1,0,0);
                    this.shadowPanelMatrices[1].scale(panelWidth,panelHeight,1);
                    this.shadowPanelMatrices[1].rotate(-90,0,1,0);
                    this.shadowPanelMatrices[1].translate(5,-panelHeight*2*1.05f,0);
                }
                this.panelAlpha[1] = t;
                // Frames 1 and 3 negate rot and shadowRot, so their pair turns in the opposite
                // sense from frames 2 and 4.
                rot=-rot;
                shadowRot=-shadowRot;
                break;
            case 2 :
                this.frontPanelMatrices[0].setIdentity();
                this.frontPanelMatrices[0].scale(panelWidth,panelHeight,1);
                this.frontPanelMatrices[0].translate(0,0,-5);
                if (!this.enabled) {
                    this.shadowPanelMatrices[0].setIdentity();
                    this.shadowPanelMatrices[0].rotate(180,1,0,0);
                    this.shadowPanelMatrices[0].scale(panelWidth,panelHeight,1);
                    this.shadowPanelMatrices[0].translate(0,-panelHeight*2*1.05f,-5);
                }
                this.panelAlpha[0] = 1-t;
                this.frontPanelMatrices[1].setIdentity();
                this.frontPanelMatrices[1].scale(panelWidth,panelHeight,1);
                this.frontPanelMatrices[1].rotate(90,0,1,0);
                this.frontPanelMatrices[1].translate(-5,0,0);
                if (!this.enabled) {
                    this.shadowPanelMatrices[1].setIdentity();
                    this.shadowPanelMatrices[1].rotate(180,1,0,0);
                    this.shadowPanelMatrices[1].scale(panelWidth,panelHeight,1);
                    this.shadowPanelMatrices[1].rotate(90,0,1,0);
                    this.shadowPanelMatrices[1].translate(-5,-panelHeight*2*1.05f,0);
                }
                this.panelAlpha[1] = t;
                break;
            case 3 :
                this.frontPanelMatrices[0].setIdentity();
                this.frontPanelMatrices[0].scale(panelWidth,panelHeight,1);
                this.frontPanelMatrices[0].translate(0,0,-5);
                if (!this.enabled) {
                    this.shadowPanelMatrices[0].setIdentity();
                    this.shadowPanelMatrices[0].rotate(180,1,0,0);
                    this.shadowPanelMatrices[0].scale(panelWidth,panelHeight,1);
                    this.shadowPanelMatrices[0].translate(0,-panelHeight*2*1.05f,-5);
                }
                this.panelAlpha[0] = 1-t;
                this.frontPanelMatrices[1].setIdentity();
                this.frontPanelMatrices[1].scale(panelWidth,panelHeight,1);
                this.frontPanelMatrices[1].rotate(-90,1,0,0);
                this.frontPanelMatrices[1].translate(0,-5,0);
                if (!this.enabled) {
                    this.shadowPanelMatrices[1].setIdentity();
                    this.shadowPanelMatrices[1].rotate(180,1,0,0);
                    this.shadowPanelMatrices[1].scale(panelWidth,panelHeight,1);
                    this.shadowPanelMatrices[1].rotate(-90,1,0,0);
                    this.shadowPanelMatrices[1].translate(0,-5,panelHeight*2*1.05f);
                }
                this.panelAlpha[1] = t;
                rot=-rot;
                shadowRot=-shadowRot;
                break;
            case 4 :
                this.frontPanelMatrices[0].setIdentity();
                this.frontPanelMatrices[0].scale(panelWidth,panelHeight,1);
                this.frontPanelMatrices[0].translate(0,0,-5);
                if (!this.enabled) {
                    this.shadowPanelMatrices[0].setIdentity();
                    this.shadowPanelMatrices[0].rotate(180,1,0,0);
                    this.shadowPanelMatrices[0].scale(panelWidth,panelHeight,1);
                    this.shadowPanelMatrices[0].translate(0,-panelHeight*2*1.05f,-5);
                }
                this.panelAlpha[0] = 1-t;
                this.frontPanelMatrices[1].setIdentity();
                this.frontPanelMatrices[1].scale(panelWidth,panelHeight,1);
                this.frontPanelMatrices[1].rotate(90,1,0,0);
                this.frontPanelMatrices[1].translate(0,5,0);
                if (!this.enabled) {
                    this.shadowPanelMatrices[1].setIdentity();
                    this.shadowPanelMatrices[1].rotate(180,1,0,0);
                    this.shadowPanelMatrices[1].scale(panelWidth,panelHeight,1);
                    this.shadowPanelMatrices[1].rotate(90,1,0,0);
                    this.shadowPanelMatrices[1].translate(0,5,-panelHeight*2*1.05f);
                }
                this.panelAlpha[1] = t;
                break;
            // For any other frame the matrices keep their previous contents, and neither loop
            // below runs.
            default:
                break;
        }
        if (this.frame == 1 || this.frame == 2) {
            for(int i=0;i<2;i++)
            {
                this.frontPanelMatrices[i].rotate(rot, 0, 1, 0);
                // Only panel 1 gets the extra twist, and it is applied twice. At mid-transition it
                // therefore differs from panel 0 by 0.008 degrees.
                if(i!=0 && shadowRot!=0)
                {
                    this.frontPanelMatrices[i].rotate(shadowRot, 0, 1, 0);
                    this.frontPanelMatrices[i].rotate(shadowRot, 0, 1, 0);
                }
                // Depth after the turn is -9 - flappingHeight + 5: -4 at rest and about -18.5 at t
                // = 0.5.
                this.frontPanelMatrices[i].translate(0,0,-9-flappingHeight+5);
                this.shadowPanelMatrices[i].rotate(rot, 0, 1, 0);
                this.shadowPanelMatrices[i].translate(0,0,-9-flappingHeight+5);

            }
        }
        else if(this.frame == 3 || this.frame == 4)
        {
            for(int i=0;i<2;i++)
            {
                this.frontPanelMatrices[i].rotate(rot, 1, 0, 0);
                if(i!=0 && shadowRot!=0)
                {
                    this.frontPanelMatrices[i].rotate(shadowRot, 1, 0, 0);
                    this.frontPanelMatrices[i].rotate(shadowRot, 1, 0, 0);
                }
                this.frontPanelMatrices[i].translate(0,0,-9-flappingHeight+5);
                this.shadowPanelMatrices[i].rotate(rot, 1, 0, 0);
                this.shadowPanelMatrices[i].translate(0,0,-9-flappingHeight+5);

            }
        }
    }
    @Override
    public void onShow() {
        this.swapTextures();
        this.tween.restart();
    }
    @Override
    protected void onTextureChanged()
    {

    }

    @Override
    public void applyScene(Scene scene) {
        if (this.program == null || this.mesh==null) {
            return;
        }
        this.program.begin();
        this.program.bindMesh(this.mesh);
        ShaderProgram.setUniform(this.alphaUniform,1f);
        // nearest filtering while the transition is in progress, linear otherwise
        float anti = this.getProgress();
        float antiInt = GLES20.GL_NEAREST;
        if(anti==0 || anti==1) {
            antiInt=GLES20.GL_LINEAR;
        }
        // set the mode
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, antiInt);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, antiInt);
        // The textures are re-read every frame, so the swap done in onShow is picked up. Panel 0
        // fades out with alpha 1 - t and panel 1 fades in with alpha t.
        this.panelTextures[0] = this.frontTexture;
        this.panelTextures[1] = this.backTexture;
        for(int i=0;i<2;i++) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            this.program.bindTexture(this.panelTextures[i]);
            ShaderProgram.setUniform(this.alphaUniform,this.panelAlpha[i]);
            this.program.applyTransform(this.transforms[i],scene,null);
            this.mesh.draw();
            // Shadow pass: the mirrored copy is drawn with counter-clockwise front faces, and
            // ShadowOn is set only for this draw. Both are restored afterwards.
            if(!this.enabled) {
                GLES20.glFrontFace(GLES20.GL_CCW);
                ShaderProgram.setUniform(this.shadowOnUniform,1);
                this.program.applyTransform(this.shadowPanels[i],scene,null);
                this.mesh.draw();
                ShaderProgram.setUniform(this.shadowOnUniform,0);
                GLES20.glFrontFace(GLES20.GL_CW);
                GLES20.glDisable(GLES20.GL_BLEND);
            }
        }




        this.program.end();
    }

}
