/*
 * Folds the front page away in two halves to reveal the back page. setViewport loads the shadow
 * shader and quad mesh and gives each of four edge panels the texture coordinates of one page
 * half. setScale, driven by the tween, moves the pages forward and turns the two selected panels
 * by up to 90 degrees. applyScene draws the back page, an optional mirrored shadow, and the two
 * panels textured with the front page at alpha 1 - progress. frame picks the pair: 12 selects the
 * halves split along v, and every other value selects the halves split along u.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.model.RenderParams;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;
import com.lordedor.pansy3d.engine.scene.Scene;

public final class PairPanelFold extends AnimatedModel {

    protected ShaderProgram program = null;

    protected VertexBuffer coloredShape = null;

    ModelTransform frontPanel  = new ModelTransform();
    ModelTransform shadowPanel = new ModelTransform();
    /**
     * Panels 0 and 1 are edges 1 and 2, which split the page along u. Panels 2 and 3 are edges 3
     * and 4, which split it along v. setScale and applyScene index this array in that order.
     */
    PanelEdge[]    panels      = { new PanelEdge(this,1)
            ,new PanelEdge(this,2)
            ,new PanelEdge(this,3)
            ,new PanelEdge(this,4) };

    float scaleX = 1;
    float scaleY = 1;
    float progress = 0;
    int texCoordAttrib;
    int useTextureAlphaUniform;
    int     shadowOnUniform;
    @Override public void setViewport(int width,int height,EngineContext engine) {
        super.setViewport(width,height,engine);
        program = engine.programCache.getProgram(ShaderProgram.SHADOW_VERTEX_SHADER,ShaderProgram.SHADOW_FRAGMENT_SHADER);
        coloredShape = engine.meshCache.getMesh("coloredshape");

        this.frontPanel.setPosition(0,0,-1);
        // The shadow copy is turned 180 degrees about X, so it appears mirrored. setScale later
        // places it 2 * scaleY lower than the page.
        this.shadowPanel.rotateX(180);
        this.shadowPanel.setPosition(0,0,-1);
        texCoordAttrib = this.program.getAttribLocation("TextureCoord");

        alphaUniform = this.program.getUniformLocation("TextureAlpha");
        useTextureAlphaUniform = this.program.getUniformLocation("UseTextureAlpha");
        shadowOnUniform = this.program.getUniformLocation("ShadowOn");

        // each edge panel shows one half of the page texture
        for(int i=0;i<4;i++) {
            PanelEdge panel = panels[i];
            float u1 = 0;
            float u2 = 0;
            float v1 = 0;
            float v2 = 0;
            if(panel.edge==1) {
                u1=0;
                u2=0.5f;
                v1=0;
                v2=1;
            }else if(panel.edge==2) {
                u1=0.5f;
                u2=1;
                v1=0;
                v2=1;
            }else if(panel.edge==3) {
                u1=0;
                u2=1;
                v1=0;
                v2=0.5f;
            }else if(panel.edge==4) {
                u1=0;
                u2=1f;
                v1=0.5f;
                v2=1f;
            }
            // Two triangles of three vertices each give 12 floats. For edge 1 the quad spans u 0
            // to 0.5 and v 0 to 1, the left half of the texture.
            float [] texCoordBuffer = {
                    u1,v1,
                    u2,v1,
                    u1,v2,

                    u2,v1,
                    u2,v2,
                    u1,v2
            };
            panel.texCoords = VertexBuffer.createFloatBuffer(texCoordBuffer,12);
        }
    }

    @Override
    protected void onTextureChanged() {
        this.scaleX = this.getScale();
        this.scaleY = this.getAspect();
        this.frontPanel.setScale(this.scaleX,this.scaleY,1);
        this.shadowPanel.setScale(this.scaleX,this.scaleY,1);
    }
    @Override
    public void setDepth(float depth) {
        super.setDepth(depth);
        this.scaleX = this.getScale();
        this.scaleY = this.getAspect();
        this.frontPanel.setScale(this.scaleX,this.scaleY,1);
        this.shadowPanel.setScale(this.scaleX,this.scaleY,1);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void setScale(float scale) {

        super.setScale(scale);
        // Eased progress t drives both depth and fold. At t = 0 the pages sit at z = -4, and at t
        // = 1 they reach z = -1. applyScene reuses the stored progress for the panel alpha.
        float t = this.tween.getEasedProgress();
        this.progress = t;
        this.frontPanel.setPosition(0,0,-1 - (1-t)*3);
        this.shadowPanel.setPosition(0,-2*this.scaleY,-1 - (1-t)*3);
        int startScreen;

        // frame 12 uses the panels of edges 3 and 4, any other frame those of edges 1 and 2
        if(frame==11 || frame!=12) {
            startScreen=0;
        }else {
            startScreen=2;
        }
        for(int i=startScreen;i<startScreen+2;i++) {
            PanelEdge panel = panels[i];
            // Each half panel is scaled to half the page along its split axis, offset by a quarter
            // page, rotated by 90 * t degrees and offset back, so at t = 1 it has turned a full 90
            // degrees. Edges 1 and 2 turn about Y in opposite senses; edges 3 and 4 turn about X
            // in opposite senses.
            if(panel.edge==1) {
                panel.transform.clearStack();
                panel.transform.setScale(panel.owner.scaleX/2,panel.owner.scaleY,1);
                panel.transform.setPosition(2*panel.owner.scaleX/4,0,-1);
                panel.transform.rotate(90*t,0,1,0);
                panel.transform.setPosition(-2*panel.owner.scaleX/2,0,0);
            }else if(panel.edge==2) {
                panel.transform.clearStack();
                panel.transform.setScale(panel.owner.scaleX/2,panel.owner.scaleY,1);
                panel.transform.setPosition(-2*panel.owner.scaleX/4,0,-1);
                panel.transform.rotate(-90*t,0,1,0);
                panel.transform.setPosition(2*panel.owner.scaleX/2,0,0);
            }else if(panel.edge==3) {
                panel.transform.clearStack();
                panel.transform.setScale(panel.owner.scaleX,panel.owner.scaleY/2,1);
                panel.transform.setPosition(0,-2*panel.owner.scaleY/4,-1);
                panel.transform.rotate(90*t,1,0,0);
                panel.transform.setPosition(0,2*panel.owner.scaleY/2,0);
            }else if(panel.edge==4) {
                panel.transform.clearStack();
                panel.transform.setScale(panel.owner.scaleX,panel.owner.scaleY/2,1);
                panel.transform.setPosition(0,2*panel.owner.scaleY/4,-1);
                panel.transform.rotate(-90*t,1,0,0);
                panel.transform.setPosition(0,-2*panel.owner.scaleY/2,0);
            }
        }
    }



    @Override
    public void play(float seconds,int tweenEffect,boolean enableShadow,RenderParams renderParams)
    {
        super.play(
                 seconds,tweenEffect ,enableShadow,renderParams);
    }
    @Override
    public void applyScene(Scene scene)
    {
        if (this.program == null || this.coloredShape==null) {
            return;
        }
        this.program.begin();
        this.program.bindMesh(coloredShape);

        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // Tween state 0 draws the front page first. State 2 then draws only the back page. Every
        // other state, state 0 included, continues into the fold branch.
        if(this.tween.getState()==0) {
            this.program.bindTexture(this.frontTexture);
            this.program.applyTransform(this.frontPanel, scene, null);
            this.coloredShape.draw();
        }

        // draw the back page, then its mirrored shadow and the folding panels
        if(this.tween.getState()==2) {
            this.program.bindTexture(this.backTexture);
            this.program.applyTransform(this.frontPanel, scene, null);
            this.coloredShape.draw();
        }else {
            this.program.bindTexture(this.backTexture);
            this.program.applyTransform(this.frontPanel, scene, null);
            this.coloredShape.draw();
            // The mirrored shadow is drawn only when enabled is false. It uses alpha blending and
            // counter-clockwise front faces, because its 180-degree X rotation reverses the
            // winding as seen by the camera. Both settings are restored right after the draw.
            if(!this.enabled) {
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glFrontFace(GLES20.GL_CCW);
                ShaderProgram.setUniform(this.shadowOnUniform,1);
                this.program.applyTransform(this.shadowPanel,scene,null);
                this.coloredShape.draw();
                ShaderProgram.setUniform(this.shadowOnUniform,0);
                GLES20.glFrontFace(GLES20.GL_CW);
                GLES20.glDisable(GLES20.GL_BLEND);
            }
            this.program.bindTexture(this.frontTexture);
            // The panels carry the front texture and fade out as the fold advances. At progress
            // 0.75 their TextureAlpha is 0.25.
            ShaderProgram.setUniform(this.useTextureAlphaUniform,1);
            ShaderProgram.setUniform(this.alphaUniform,1-this.progress);
            int startScreen;

            // This is the same panel choice as in setScale, so the panels drawn here are the ones
            // that were just positioned.
            if(frame==11 || frame!=12) {
                startScreen=0;
            }else {
                startScreen=2;
            }
            for(int i=startScreen;i<startScreen+2;i++) {
                PanelEdge panel = this.panels[i];
                panel.applyScene(scene);
            }
            ShaderProgram.setUniform(this.useTextureAlphaUniform,0);
        }
        this.program.end();
    }

}
