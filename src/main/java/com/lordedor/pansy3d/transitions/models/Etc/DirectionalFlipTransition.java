/*
 * Draws a page flip in two passes. First the front texture is drawn flat underneath with a plain
 * texture program; then the back texture is drawn over it with the flip shader, which reads the
 * tween progress as AniRatio. play maps the scheme's low four bits and the constructor's mode to
 * sideIndex, which is sent as Direction, and to faceIndex, which picks the pair of Flag values the
 * mesh is drawn with. setViewport must run before the scale hooks, because it creates transform,
 * which onTextureChanged, setDepth and setScale all write.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import android.opengl.GLES20;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.model.RenderParams;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;
import com.lordedor.pansy3d.engine.scene.Scene;

// Flip transition drawn in two passes along a direction
public final class DirectionalFlipTransition extends AnimatedModel {

	protected ShaderProgram texturedProgram = null;
	protected ShaderProgram shapeProgram = null; // draws the page underneath

	protected VertexBuffer flipMesh = null;
	protected ModelTransform transform;

	int flagIndex;
	int aniRatioIndex;
	int directionIndex;
	int faceIndex;
	int sideIndex;
	float scaleX, scaleY;

	/**
	 * Only 1000 and 1001 change faceIndex in play; with the no-argument constructor mode stays 0,
	 * faceIndex stays 0, and Flag 0 and 1 are drawn.
	 */
	int mode;

	public DirectionalFlipTransition() {

	}

	public DirectionalFlipTransition(int mode){
		super();
		this.mode = mode;
	}

	@Override
	public void setViewport(int w, int h, EngineContext context) {
		super.setViewport(w, h, context);

		this.texturedProgram = context.programCache.getProgram(
				ShaderProgram.DIRECTIONAL_FLIP_VERTEX_SHADER,
				ShaderProgram.DIRECTIONAL_FLIP_FRAGMENT_SHADER);
		this.shapeProgram = context.programCache.getProgram(ShaderProgram.TEXTURE_VERTEX_SHADER,
				ShaderProgram.TEXTURE_FRAGMENT_SHADER);

		this.flipMesh = context.meshCache.getMesh("densedshape4x4");

		this.transform = new ModelTransform();
		// Placed at z -1; afterwards only its scale is changed.
		this.transform.setPosition(0, 0, -1);

		flagIndex = texturedProgram.getUniformLocation("Flag");
		aniRatioIndex = texturedProgram.getUniformLocation("AniRatio");
		directionIndex = texturedProgram.getUniformLocation("Direction");

	}

	@Override
	protected void onTextureChanged() {

		// getScale() * 2 / 2.0f is just getScale(), so 0.8 stays 0.8; setScale reapplies these
		// cached values.
		scaleX = this.getScale() * 2 / 2.0f;
		scaleY = this.getAspect() * 2 / 2.0f;

		this.transform.setScale(scaleX, scaleY, 1);
	}

	@Override
	public void setDepth(float depth) {
		super.setDepth(depth);

		scaleX = this.getScale() * 2 / 2.0f;
		scaleY = this.getAspect() * 2 / 2.0f;

		this.transform.setScale(scaleX, scaleY, 1);
	}

	@Override
	public void play(float delay, int scheme, boolean loop, RenderParams param) {
		// Type 10 gives side 0 and type 9 gives side 1. faceIndex becomes sideIndex for mode 1000
		// and sideIndex + 2 for mode 1001; e.g. type 9 in mode 1001 gives face 3. Any other type
		// keeps the values from the previous play.
		int type = scheme & 0xf;
		if (type == 10){
			this.sideIndex = 0;

			if(mode == 1000){
				this.faceIndex = 0;
			}
			else if(mode == 1001){
				this.faceIndex = 2;
			}
		}
		if (type == 9){
			this.sideIndex = 1;

			if(mode == 1000){
				this.faceIndex = 1;
			}
			else if(mode == 1001){
				this.faceIndex = 3;
			}
		}

		super.play(delay, scheme, loop, param);
	}

	@Override
	public void setScale(float scale) {
		// Reapplies the scale cached by onTextureChanged or setDepth; it does not recompute it
		// from the new scale.
		super.setScale(scale);
		this.transform.setScale(scaleX, scaleY, 1);
	}

	@Override
	public void onShow() {
		this.swapTextures();
		tween.restart();
	}

	@Override
	public void applyScene(Scene scene) {

		if (this.shapeProgram == null || this.texturedProgram == null || this.flipMesh == null)
			return;

		// With depth testing off, draw order alone decides coverage, so the flipping pass must
		// come after the page underneath.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		float progress = this.tween.getProgress();

		// 뒷면 그리기
		this.shapeProgram.begin();
		this.shapeProgram.bindMesh(this.flipMesh);

		this.shapeProgram.bindTexture(this.frontTexture);

		this.shapeProgram.applyTransform(this.transform, scene, null);
		this.flipMesh.draw();
		this.shapeProgram.end();

		//앞면 그리기
		this.texturedProgram.begin();
		this.texturedProgram.bindMesh(this.flipMesh);

		// Culling with clockwise front faces means only one winding of the flip mesh is drawn in
		// this pass.
		GLES20.glEnable(GLES20.GL_CULL_FACE);

		ShaderProgram.setUniformFloat(aniRatioIndex, progress);

		this.texturedProgram.applyTransform(transform, scene, null);

		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

		GLES20.glFrontFace(GLES20.GL_CW);

		this.texturedProgram.bindTexture(this.backTexture);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// Each case draws the same mesh twice under one Direction with consecutive Flag values, 0
		// then 1 or 2 then 3.
		ShaderProgram.setUniformInt(directionIndex, this.sideIndex);

		switch(faceIndex){
			case 0:
			case 1:
				ShaderProgram.setUniformInt(flagIndex, 0);
				flipMesh.draw();

				ShaderProgram.setUniformInt(flagIndex, 1);
				flipMesh.draw();
				break;
			case 2:
			case 3:
				ShaderProgram.setUniformInt(flagIndex, 2);
				flipMesh.draw();

				ShaderProgram.setUniformInt(flagIndex, 3);
				flipMesh.draw();
			default:
				break;
		}

		GLES20.glDisable(GLES20.GL_BLEND);
		this.texturedProgram.end();
	}
}
