/*
 * Turns a page quad about the X or Y axis as the tween advances, drawing it with the page shader.
 * The front texture is shown for the first half turn and the back texture for the second. setScale
 * computes the angle and picks the texture, and applyScene picks the matching transform of the
 * two, which differ by 180 degrees. setViewport must run before the other overrides, because it
 * creates the transforms.
 */
package com.lordedor.pansy3d.transitions.models;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;
import com.lordedor.pansy3d.engine.scene.Scene;

public final class RotatingPageModel extends AnimatedModel {
	protected ModelTransform[] transforms;
	protected ShaderProgram program;
	protected VertexBuffer mesh;
	float sizeX;
	float sizeY;
	float angle;

	public RotatingPageModel() {
		this.transforms = new ModelTransform[2];
		this.program = null;
		this.mesh = null;
	}

	@Override
	public final void setViewport(int w, int h, EngineContext engineContext) {
		super.setViewport(w, h, engineContext);
		program = engineContext.programCache.getProgram(ShaderProgram.PAGE_VERTEX, ShaderProgram.PAGE_FRAGMENT);
		mesh = engineContext.meshCache.getMesh("solidshape");
		for (int i = 0; i < 2; ++i) {
			transforms[i] = new ModelTransform();
			transforms[i].setPosition(0.0f, 0.0f, -1.0f);
		}
		alphaUniform = program.getUniformLocation("TextureAlpha");
	}

	@Override
	protected final void onTextureChanged() {
		// Both faces take their width from the scale and their height from the aspect.
		sizeX = this.getScale();
		sizeY = this.getAspect();
		for (int i = 0; i < 2; ++i) {
			transforms[i].setScale(sizeX, sizeY, 1.0f);
		}
	}

	@Override
	public final void setDepth(float depth) {
		super.setDepth(depth);
		sizeX = this.getScale();
		sizeY = this.getAspect();
		for (int i = 0; i < 2; ++i) {
			transforms[i].setScale(sizeX, sizeY, 1.0f);
		}
	}

	@Override
	public final void applyScene(Scene scene) {
		if (this.program == null || this.mesh == null) {
			return;
		}
		program.begin();
		this.program.bindMesh(this.mesh);
		this.program.bindTexture(this.fallbackTexture);
		// Uses the same test setScale used to pick fallbackTexture, so the transform and the
		// texture switch together once the turn passes 90 degrees.
		if (Math.cos(angle) > 0.0) {
			program.applyTransform(this.transforms[0], scene, null);
		} else {
			program.applyTransform(this.transforms[1], scene, null);
		}
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		ShaderProgram.setTextureAlpha(alphaUniform, 1.0f);
		mesh.draw();
		program.end();
	}

	@Override
	public final void onShow() {
		this.swapTextures();
		this.tween.restart();
	}

	@Override
	public final void setScale(float scale) {
		super.setScale(scale);
		// An eased progress of 0.25 gives x = -45 degrees, an angle of -π/4 and s ≈ 0.71, so the
		// page sits at z ≈ -1.71. At 0.5 the turn reaches 90 degrees and the page is pushed back
		// to z = -2.
		float t = -this.tween.getEasedProgress();
		float x = t * 90.0f * 2.0f;
		angle = (float)(x / 180 * Math.PI);
		float s = (float)Math.abs(Math.sin(angle));
		for (int i = 0; i < 2; ++i) {
			transforms[i].resetRotation();
			transforms[i].setPosition(0, 0, -1.0f - s);
		}
		// The low four bits of frame choose the axis and direction: 1 and 2 turn about Y, 3 and 4
		// turn about X, and 2 and 4 turn the opposite way. Any other value applies no rotation
		// after the reset.
		switch (this.frame & 0x0F) {
		case 1:
			transforms[0].rotateY(x);
			transforms[1].rotateY(x + 180.0f);
			break;
		case 2:
			transforms[0].rotateY(-x);
			transforms[1].rotateY(-x + 180.0f);
			break;
		case 3:
			transforms[0].rotateX(x);
			transforms[1].rotateX(x + 180.0f);
			break;
		case 4:
			transforms[0].rotateX(-x);
			transforms[1].rotateX(-x + 180.0f);
			break;
		}

		if (Math.cos(angle) > 0.0) {
			fallbackTexture = frontTexture;
		} else {
			fallbackTexture = backTexture;
		}
	}
}
