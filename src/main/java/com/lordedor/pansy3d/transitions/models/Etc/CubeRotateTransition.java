/*
 * Turns a cube a quarter turn to change pages. setScale places the front texture on the face
 * toward the viewer and the back texture on an adjacent side face, then rotates both by -90 *
 * progress degrees. The low four bits of frame pick the axis and sense: 1 and 2 turn about y in
 * opposite directions, and 3 and 4 turn about x. setViewport must run first to fetch the shaded
 * program and mesh and to pass faceMatrices to transforms. applyScene then draws each face with
 * its own Darkness value, so the outgoing face falls to 0 while the incoming one rises to 1.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import android.opengl.GLES20;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.transitions.models.AbstractPageModel;

/**
 * Rotating cube transition: the front and back textures are drawn
 * as two faces of a cube, each with its own transform.
 */

public final class CubeRotateTransition extends AbstractPageModel {

	private Matrix4[] faceMatrices = new Matrix4[2];
	/**
	 * Per-face value sent to Darkness: the outgoing face gets 1 - progress and the incoming face
	 * gets progress.
	 */
	float[] faceAlphas = { 1.0f, 1.0f };

	int darknessIndex;
	/**
	 * Location of UseColor, which applyScene sets to 1 only for a face whose texture is null.
	 */
	int useColorIndex;

	public CubeRotateTransition() {
	}

	@Override
	public void setViewport(int w, int h, EngineContext context) {

		super.setViewport(w, h, context);

		this.program = context.programCache.getProgram(ShaderProgram.SHADED_VERTEX_SHADER, ShaderProgram.SHADED_FRAGMENT_SHADER);
		this.mesh = context.meshCache.getMesh("solidhasnormalshape");// VerTex data

		for (int i = 0; i < 2; i++) {
			this.transforms[i].reset();// transform matrix Load identity
			this.faceMatrices[i] = new Matrix4();
			this.transforms[i].setMatrix(this.faceMatrices[i]);
		}

		this.darknessIndex = this.program.getUniformLocation("Darkness");
		this.useColorIndex = this.program.getUniformLocation("UseColor");
	}

	@Override
	public void setScale(float scale) {
		float sx = this.getScale();

		float sy = this.getAspect();
		float sz;
		super.setScale(scale);

		// sz is the cube depth: twice the scale for turns about y and twice the aspect for turns
		// about x, so it matches the face extent along the turn. For example, scale 1 gives sz =
		// 2.
		if (this.frame == 1 || this.frame == 2) {
			sz = 2.0f * sx;
		} else if ((this.frame & 0xf) == 3 || (this.frame & 0xf) == 4) {
			sz = 2.0f * sy;
		} else {
			sz = 2.0f * sx;
		}

		float progress = this.getProgress();
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		float degree = 90 * progress;
		degree = -degree;

		float radian = (float) (degree / 180.0f * Math.PI);
		// z is half the cube's cross-section diagonal, and zz is how far its corner stands past
		// the face plane; for sz = 2, z is about 1.414 and zz about 0.414.
		float z = 0.5f * (float) Math.sqrt(2) * sz;
		// b is sz / 2 at rest and 1.2 * zz + sz / 2 at progress 0.5, where |sin(2 * radian)|
		// peaks. With sz = 2, the final z offset -1 - b goes from -2 to about -2.5 and back.
		float zz = z - sz / 2.0f;
		// pushes the cube back while it turns so its edge stays clear of the camera
		float b = Math.abs((float) Math.sin(radian * 2)) * zz * 1.2f + sz / 2.0f;

		switch (this.frame & 0xf) {
		case 1:

			this.faceMatrices[0].setIdentity();
			this.faceMatrices[0].scale(sx, sy, 1.0f);
			// Face 0 is pushed out by half the depth so it sits on the cube's front before the
			// shared turn.
			this.faceMatrices[0].translate(0.0f, 0.0f, sz / 2.0f);
			this.faceMatrices[0].rotate(degree, 0, 1, 0);
			this.faceMatrices[0].translate(0.0f, 0.0f, -1.0f - b);
			this.faceAlphas[0] = 1.0f - progress;

			this.faceMatrices[1].setIdentity();
			this.faceMatrices[1].scale(sx, sy, 1.0f);
			// Face 1 is first turned 90 degrees and shifted by sz / 2 to become the side face, so
			// the -90 * progress turn brings it to the front at progress 1.
			this.faceMatrices[1].rotate(90.0f, 0, 1, 0);
			this.faceMatrices[1].translate(sz / 2.0f, 0.0f, 0.0f);
			this.faceMatrices[1].rotate(degree, 0, 1, 0);
			this.faceMatrices[1].translate(0.0f, 0.0f, -1.0f - b);
			this.faceAlphas[1] = progress;

			break;
		case 2:

			this.faceMatrices[0].setIdentity();
			this.faceMatrices[0].scale(sx, sy, 1.0f);
			this.faceMatrices[0].translate(0.0f, 0.0f, sz / 2.0f);
			// Same as frame 1, with the turn direction and the side face mirrored.
			this.faceMatrices[0].rotate(-degree, 0, 1, 0);
			this.faceMatrices[0].translate(0.0f, 0.0f, -1.0f - b);
			this.faceAlphas[0] = 1.0f - progress;

			this.faceMatrices[1].setIdentity();
			this.faceMatrices[1].scale(sx, sy, 1.0f);
			this.faceMatrices[1].rotate(-90.0f, 0, 1, 0);
			this.faceMatrices[1].translate(-sz / 2.0f, 0.0f, 0.0f);
			this.faceMatrices[1].rotate(-degree, 0, 1, 0);
			this.faceMatrices[1].translate(0.0f, 0.0f, -1.0f - b);
			this.faceAlphas[1] = progress;
			break;
		case 3:

			this.faceMatrices[0].setIdentity();
			this.faceMatrices[0].scale(sx, sy, 1.0f);
			this.faceMatrices[0].translate(0.0f, 0.0f, sz / 2.0f);
			// Frames 3 and 4 roll about x instead, with the side face offset by -sz / 2 or +sz / 2
			// along y.
			this.faceMatrices[0].rotate(degree, 1, 0, 0);
			this.faceMatrices[0].translate(0.0f, 0.0f, -1.0f - b);
			this.faceAlphas[0] = 1.0f - progress;

			this.faceMatrices[1].setIdentity();
			this.faceMatrices[1].scale(sx, sy, 1.0f);
			this.faceMatrices[1].rotate(90.0f, 1, 0, 0);
			this.faceMatrices[1].translate(0.0f, -sz / 2.0f, 0.0f);
			this.faceMatrices[1].rotate(degree, 1, 0, 0);
			this.faceMatrices[1].translate(0.0f, 0.0f, -1.0f - b);
			this.faceAlphas[1] = progress;

			break;
		case 4:

			this.faceMatrices[0].setIdentity();
			this.faceMatrices[0].scale(sx, sy, 1.0f);
			this.faceMatrices[0].translate(0.0f, 0.0f, sz / 2.0f);
			this.faceMatrices[0].rotate(-degree, 1, 0, 0);
			this.faceMatrices[0].translate(0.0f, 0.0f, -1.0f - b);
			this.faceAlphas[0] = 1.0f - progress;

			this.faceMatrices[1].setIdentity();
			this.faceMatrices[1].scale(sx, sy, 1.0f);
			this.faceMatrices[1].rotate(-90.0f, 1, 0, 0);
			this.faceMatrices[1].translate(0.0f, sz / 2.0f, 0.0f);
			this.faceMatrices[1].rotate(-degree, 1, 0, 0);
			this.faceMatrices[1].translate(0.0f, 0.0f, -1.0f - b);
			this.faceAlphas[1] = progress;

			break;
		}
	}

	@Override
	public void applyScene(Scene scene) {

		if (this.program == null || this.mesh == null)
			return;

		this.program.begin();
		this.program.bindMesh(mesh);

		ShaderProgram.setUniformFloat(this.alphaUniform, 1.0f);

		// Linear filtering only while the transition is at rest, nearest while moving
		float progress = getProgress();
		int texFilter;

		if (progress == 0 || progress == 1.0f) {
			texFilter = GLES20.GL_LINEAR;
		} else {
			texFilter = GLES20.GL_NEAREST;
		}

		// Culling is on only for these two draws, so back-facing triangles of each face are
		// skipped; it is switched off again before returning.
		GLES20.glEnable(GLES20.GL_CULL_FACE);

		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, texFilter);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, texFilter);

		// Built on each call, so a swapTextures from onShow is picked up on the next draw.
		Texture[] faceTextures = { this.frontTexture, this.backTexture };

		int i = 0;

		for (i = 0; i < 2; i++) {

				this.program.bindTexture(faceTextures[i]);

				int useColor = faceTextures[i] == null ? 1 : 0;
				ShaderProgram.setUniformInt(useColorIndex, useColor);

				this.program.applyTransform(this.transforms[i], scene, null);
				// Darkness is set between the transform and the draw, because each face needs its
				// own value.
				ShaderProgram.setUniformFloat(darknessIndex, faceAlphas[i]);
				mesh.draw();

		}

		GLES20.glDisable(GLES20.GL_CULL_FACE);
		this.program.end();

	}

	/**
	 * Nothing to redo here, because setScale reads getScale and getAspect afresh on each call.
	 */
	@Override
	protected void onTextureChanged() {
		
	}
	
	
	@Override
	public void onShow() {
		// The swap comes before the tween restart, so the cube starts at progress 0 with the
		// swapped pair.
		this.swapTextures();
		this.tween.restart();
	}
}
