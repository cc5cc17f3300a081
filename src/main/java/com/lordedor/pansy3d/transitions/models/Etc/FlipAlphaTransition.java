/*
 * Draws a page flip in two passes with depth testing off: first a plain textured square as the
 * page underneath, then a second square with the flip-alpha shader blended over it. play stores a
 * Flag value taken from the scheme's low byte. Frame 10 runs the effect backwards by swapping
 * which texture lies underneath and sending 1 - progress as AniRatio. setViewport must run first,
 * since it fetches both programs and meshes and creates transform.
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

// Flip transition whose moving page is blended in with alpha
public final class FlipAlphaTransition extends AnimatedModel {

	protected ShaderProgram texturedProgram = null;
	protected ShaderProgram shapeProgram = null; // draws the page underneath
	protected Texture alphaTexture = null;

	protected VertexBuffer squareMesh = null;
	protected VertexBuffer squareShapeMesh = null;
	protected ModelTransform transform;

	int flagIndex;
	int aniRatioIndex;
	/**
	 * Flag sent to the shader: 13 for type 10 and 14 for type 9; other types keep the previous
	 * value, which starts at 0.
	 */
	int flagValue;
	float scaleX, scaleY;

	public FlipAlphaTransition() {

	}

	@Override
	public void setViewport(int w, int h, EngineContext context) {
		super.setViewport(w, h, context);

		texturedProgram = context.programCache.getProgram(
				ShaderProgram.FLIP_ALPHA_VERTEX_SHADER,
				ShaderProgram.FLIP_ALPHA_FRAGMENT_SHADER);
		shapeProgram = context.programCache.getProgram(ShaderProgram.TEXTURE_VERTEX_SHADER,
				ShaderProgram.TEXTURE_FRAGMENT_SHADER);

		// Both fields ask the cache for "square"; one is bound to each program.
		squareMesh = context.meshCache.getMesh("square");
		squareShapeMesh = context.meshCache.getMesh("square");

		this.transform = new ModelTransform();
		this.transform.setPosition(0, 0, -1);

		alphaUniform = texturedProgram.getUniformLocation("TextureAlpha");
		flagIndex = texturedProgram.getUniformLocation("Flag");
		aniRatioIndex = texturedProgram.getUniformLocation("AniRatio");

	}

	@Override
	protected void onTextureChanged() {

		// getScale() * 2 / 2.0f equals getScale(). setScale leaves transform untouched, so the
		// on-screen size follows only this hook and setDepth.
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
		// Masked with 0xff, so scheme 0x10A gives type 10 and sets Flag 13, while 0x1A gives 26
		// and leaves flagValue unchanged.
		int type = scheme & 0xff;
		if (type == 10)
			this.flagValue = 13;
		if (type == 9)
			this.flagValue = 14;

		super.play(delay, scheme, loop, param);
	}

	@Override
	public void setScale(float scale) {
		super.setScale(scale);
	}

	@Override
	public void onShow() {
		this.swapTextures();
		tween.restart();
	}

	@Override
	public void applyScene(Scene scene) {

		if (shapeProgram == null || texturedProgram == null || squareMesh == null)
			return;

		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		
		float progress = tween.getProgress();

		// 뒷면 그리기
		shapeProgram.begin();
		shapeProgram.bindMesh(this.squareShapeMesh);
		
		// Frame 10 swaps roles: the back texture lies underneath and the front texture moves.
		// AniRatio is then 1 - progress, e.g. 0.75 at progress 0.25, so it falls from 1 to 0 as
		// the tween runs.
		if (this.frame == 10) {
			shapeProgram.bindTexture(this.backTexture);
		} else {
			shapeProgram.bindTexture(this.frontTexture);
		}

		shapeProgram.applyTransform(transform, scene, null);
		this.squareShapeMesh.draw();
		shapeProgram.end();
		
		//앞면 그리기
		texturedProgram.begin();
		texturedProgram.bindMesh(squareMesh);
		// Culling is off, so both windings of the square are drawn despite glFrontFace(GL_CW)
		// below.
		GLES20.glDisable(GLES20.GL_CULL_FACE);

		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		if (this.frame == 10) {
			ShaderProgram.setUniformFloat(aniRatioIndex, 1.0f-progress);
		} else {
			ShaderProgram.setUniformFloat(aniRatioIndex, progress);
		}
		ShaderProgram.setUniformInt(flagIndex, this.flagValue);

		texturedProgram.applyTransform(transform, scene, null);

		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glFrontFace(GLES20.GL_CW);

		if (this.frame == 10) {
			texturedProgram.bindTexture(this.frontTexture);
		} else {
			texturedProgram.bindTexture(this.backTexture);
		}

		// Alpha blending over the page drawn in the first pass; it is switched off again before
		// end, so later draws start without it.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		squareMesh.draw();

		GLES20.glDisable(GLES20.GL_BLEND);
		texturedProgram.end();
	}
}
