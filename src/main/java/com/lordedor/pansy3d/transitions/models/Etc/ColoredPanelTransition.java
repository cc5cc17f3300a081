/*
 * Animates two textured panels for a page transition: setScale rebuilds each panel's matrix from
 * the tween progress and the current frame, and applyScene draws them. setViewport must run first,
 * because it fetches the shader program and mesh and passes leftMatrices[i] to
 * transforms[i].setMatrix. setScale then rewrites those same Matrix4 objects in place, and
 * applyScene draws through transforms. Frames 1 and 2 are mirror images: panel 0 moves down by 10
 * and from z -9 to z -4, while panel 1 swings in from behind and ends on the exact matrix panel 0
 * started with. Panel 0 is drawn opaque with the front texture, then panel 1 is blended over it
 * with the back texture.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import android.opengl.GLES20;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.transitions.models.AbstractPageModel;

public final class ColoredPanelTransition extends AbstractPageModel {

	private Matrix4[] leftMatrices = new Matrix4[2];
	private Matrix4[] rightMatrices = new Matrix4[2];

	ModelTransform[] faceTransforms = new ModelTransform[2];

	/**
	 * Opacity sent to TextureAlpha for panel 1; setScale sets it to 1.0 in both frames, and any
	 * other frame keeps its last value.
	 */
	float alpha = 0.0f;
	/**
	 * Location of the uniform that makes the shader use TextureAlpha; applyScene turns it on only
	 * around panel 1's draw.
	 */
	int useTextureAlphaIndex;

	Texture[] faceTextures = new Texture[2];

	public ColoredPanelTransition() {
	}

	@Override
	public void setViewport(int w, int h, EngineContext context) {

		super.setViewport(w, h, context);

		// Program and mesh come from the context's caches; applyScene draws nothing while either
		// is still null.
		this.program = context.programCache.getProgram(ShaderProgram.COLORED_VERTEX_SHADER, ShaderProgram.COLORED_FRAGMENT_SHADER);
		this.mesh = context.meshCache.getMesh("coloredshape");// VerTex data

		for (int i = 0; i < 2; i++) {
			this.transforms[i].reset();// transform matrix Load identity
			// A new Matrix4 is created on every setViewport call, so a matrix built by an earlier
			// setScale is dropped until setScale runs again.
			this.leftMatrices[i] = new Matrix4();
			this.transforms[i].setMatrix(this.leftMatrices[i]);

			this.faceTransforms[i] = new ModelTransform();
			this.faceTransforms[i].reset();
			this.rightMatrices[i] = new Matrix4();
			this.faceTransforms[i].setMatrix(this.rightMatrices[i]);
		}

		this.useTextureAlphaIndex = this.program.getUniformLocation("UseTextureAlpha");
		this.alphaUniform = this.program.getUniformLocation("TextureAlpha");
	}

	@Override
	public void setScale(float scale) {

		// sx = getScale() * 5 and sy = getAspect() * 5, both read before super.setScale stores the
		// new scale; e.g. scale 1 and aspect 1.5 give 5 and 7.5.
		float sx = this.getScale() * 10 / 2.0f;

		float sy = this.getAspect() * 10 / 2.0f;
		super.setScale(scale);

		float progress = this.tween.getProgress();

		// This is a GL call, so setScale must run where the GL context is current; depth testing
		// lets the panels hide each other by distance.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		float degree;

		// Any frame other than 1 or 2 leaves both matrices and alpha as they were.
		switch (this.frame) {
		case 1:

			this.leftMatrices[0].setIdentity();
			this.leftMatrices[0].scale(sx, sy, 1.0f);
			this.leftMatrices[0].translate(5.0f, 0.0f, 0.0f);
			// Panel 0 tilts about z by 25 * progress / 2, reaching 12.5 degrees at progress 1,
			// wrapped in translate(5) and translate(-5) so the turn pivots about x = 5.
			this.leftMatrices[0].rotate(25 * (progress / 2), 0, 0, 1);

			this.leftMatrices[0].translate(-5.0f, 0.0f, 0.0f);// 중심으로 이동
			this.leftMatrices[0].translate(5.0f, 0.0f, 0.0f);// 다시원상으로 이동
			this.leftMatrices[0].rotate(0, 0, 1, 0);
			// Net offset takes panel 0 from (-5, 0, -9) at progress 0 to (-5, -10, -4) at progress
			// 1.
			this.leftMatrices[0].translate(-5.0f, 0.0f - 10.0f * progress, -9.0f + 5.0f * progress);

			this.leftMatrices[1].setIdentity();
			this.leftMatrices[1].scale(sx, sy, 1.0f);
			this.leftMatrices[1].translate(5.0f, 0.0f, 0.0f);

			// The x and y tilts grow from 0 to -12.5 degrees at progress 0.5 and return to 0 at
			// progress 1; e.g. progress 0.8 gives -25 * 0.2 = -5.
			if (progress > 0.5f) {
				degree = -25 * (1.0f - progress);
				this.leftMatrices[1].rotate(degree, 1, 0, 0);
			} else {
				degree = -25 * progress;
				this.leftMatrices[1].rotate(degree, 1, 0, 0);
			}

			this.leftMatrices[1].translate(-5.0f, 0.0f, 0.0f);
			this.leftMatrices[1].translate(5.0f, 0.0f, 0.0f);

			if (progress > 0.5f) {
				degree = -25 * (1.0f - progress);
				this.leftMatrices[1].rotate(degree, 0, 1, 0);
			} else {
				degree = -25 * progress;
				this.leftMatrices[1].rotate(degree, 0, 1, 0);
			}

			this.leftMatrices[1].translate(-5.0f, 0.0f, 0.0f);
			this.leftMatrices[1].translate(5.0f, 0.0f, 0.0f);
			// The z tilt unwinds from -25 degrees at progress 0 to none at progress 1.
			degree = -25 * (1.0f - progress);
			this.leftMatrices[1].rotate(degree, 0, 0, 1);

			this.leftMatrices[1].translate(-5.0f, 0.0f, 0.0f);
			this.leftMatrices[1].translate(5.0f, 0.0f, 0.0f);
			this.leftMatrices[1].rotate(0, 0, 1, 0);

			// In the second half, temp falls from 1 at progress 0.5 to 0 at progress 1, so x goes
			// from 3 to -5 and z from -24 to -9. This joins the first half's (3, y, -24) with no
			// jump and ends on panel 0's start, (-5, 0, -9). Across the whole run, y falls from 20
			// to 0.
			if (progress > 0.5f) {
				float temp = 1.0f - (progress - 0.5f) * 2;
				this.leftMatrices[1].translate(-5.0f + temp * 8.0f, 0.0f + 20.f - progress * 20f, -9.0f - temp * 15.0f);
			} else {
				this.leftMatrices[1].translate(3.0f, 0.0f + 20.f - progress * 20f, -24.0f);
			}

			alpha = 1.0f;
			break;

		case 2:

			this.leftMatrices[0].setIdentity();
			this.leftMatrices[0].scale(sx, sy, 1.0f);
			this.leftMatrices[0].translate(5.0f, 0.0f, 0.0f);
			this.leftMatrices[0].rotate(-25 * (progress / 2), 0, 0, 1);

			this.leftMatrices[0].translate(-5.0f, 0.0f, 0.0f);// 중심으로 이동
			this.leftMatrices[0].translate(5.0f, 0.0f, 0.0f);// 다시원상으로 이동
			this.leftMatrices[0].rotate(0, 0, 1, 0);
			this.leftMatrices[0].translate(-5.0f, 0.0f - 10.0f * progress, -9.0f + 5f * progress);

			this.leftMatrices[1].setIdentity();
			this.leftMatrices[1].scale(sx, sy, 1.0f);
			this.leftMatrices[1].translate(5.0f, 0.0f, 0.0f);
			if (progress > 0.5f) {
				degree = 25 * (1 - progress);
				this.leftMatrices[1].rotate(degree, 1, 0, 0);
			} else {
				degree = 25 * progress;
				this.leftMatrices[1].rotate(degree, 1, 0, 0);
			}
			this.leftMatrices[1].translate(-5.0f, 0.0f, 0.0f);
			this.leftMatrices[1].translate(5.0f, 0.0f, 0.0f);

			if (progress > 0.5f) {
				degree = 25 * (1 - progress);
				this.leftMatrices[1].rotate(degree, 0, 1, 0);
			} else {
				degree = 25 * progress;
				this.leftMatrices[1].rotate(degree, 0, 1, 0);
			}
			this.leftMatrices[1].translate(-5.0f, 0.0f, 0.0f);
			this.leftMatrices[1].translate(5.0f, 0.0f, 0.0f);
			degree = 25 * (1 - progress);
			this.leftMatrices[1].rotate(degree, 0, 0, 1);
			this.leftMatrices[1].translate(-5.0f, 0.0f, 0.0f);
			this.leftMatrices[1].translate(5.0f, 0.0f, 0.0f);

			this.leftMatrices[1].rotate(0, 0, 1, 0);

			// Mirror of frame 1: x runs from -13 at progress 0.5 to -5 at progress 1, continuous
			// with the -13 used in the first half.
			if (progress > 0.5f) {
				float temp = 1.0f - (progress - 0.5f) * 2;
				this.leftMatrices[1].translate(-5.0f - temp * 8.0f, 0.0f + 20.f - progress * 20f, -9.0f - temp * 15.0f);
			} else {
				this.leftMatrices[1].translate(-13.0f, 0.0f + 20.f - progress * 20f, -24.0f);
			}

			alpha = 1.0f;
			break;
		}
	}

	@Override
	public void applyScene(Scene scene) {

		if (this.program == null || this.mesh == null)
			return;

		this.program.begin();
		this.program.bindMesh(this.mesh);

		// Full opacity for panel 0, set before the texture-alpha switch is turned on for panel 1.
		ShaderProgram.setUniformFloat(this.alphaUniform, 1.0f);

		// Linear filtering only while the transition is at rest, nearest while moving
		float progress = getProgress();
		int nTexFiler;
		if (progress == 0 || progress == 1.0f) {
			nTexFiler = GLES20.GL_LINEAR;
		} else {
			nTexFiler = GLES20.GL_NEAREST;
		}

		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, nTexFiler);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, nTexFiler);

		// Refreshed on every draw, so a swapTextures call from onShow shows up on the next frame.
		faceTextures[0] = this.frontTexture;
		faceTextures[1] = this.backTexture;

		int i = 0;

		i = 0;
		program.bindTexture(faceTextures[i]);
		program.applyTransform(transforms[i], scene, null);
		mesh.draw();

		i = 1;
		// Panel 1 is drawn second with blending, so it composites over panel 0 already in the
		// framebuffer. Blending and UseTextureAlpha are switched off afterwards, so later draws
		// with this cached program start opaque.
		ShaderProgram.setUniformInt(useTextureAlphaIndex, 1);
		ShaderProgram.setUniformFloat(alphaUniform, this.alpha);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		program.bindTexture(faceTextures[i]);
		program.applyTransform(transforms[i], scene, null);
		mesh.draw();

		GLES20.glDisable(GLES20.GL_BLEND);
		ShaderProgram.setUniformInt(useTextureAlphaIndex, 0);
		this.program.end();
	}


	@Override
	public void onShow() {
		// The swap comes before the tween restarts, so the first frame after the restart draws the
		// swapped pair at progress 0.
		this.swapTextures();
		this.tween.restart();
	}

	/**
	 * Nothing to recompute here, because setScale rebuilds both matrices from getScale and
	 * getAspect on every call.
	 */
	@Override
	protected void onTextureChanged() {
		
	}
}
