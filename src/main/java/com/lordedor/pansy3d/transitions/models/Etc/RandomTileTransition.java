/*
 * Builds and draws a tile-based transition between a front and a back texture with GLES20.
 * setViewport builds two meshes on the CPU: 25 interlocking vertical strips with random stepped
 * edges, written into the builder's alternate buffers, and a regular grid that TileMeshBuilder
 * fills. play then uploads one of the two meshes into two GL buffers, chosen by transition type.
 * On each progress update, setScale splits the animation into three phases and sets the camera
 * offset, the rotation, a Ratio value and state bit flags, which applyScene passes to the shader
 * when it draws. Calls must come in order: setViewport before play, and play before tiles are
 * drawn. onShow and onHide delete the GL buffers, and onHide also drops the builder's CPU buffers.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.model.RenderParams;
import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.engine.smooth.SpringEase;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

/**
 * The max offsets, base depth, depth range and max angle set the ends of the camera path in
 * setScale. rowCount (25) has to match the 25-entry delay tables in TileMeshBuilder.
 */
public final class RandomTileTransition extends AnimatedModel {

	/*  0 */ protected ModelTransform matrix = new ModelTransform();
	/*  1 */ protected ShaderProgram shader = null;
	/*  2 */ protected VertexBuffer solidShape = null;
	
	/*  3 */ int stateFlags = 0;
	/*  4 */ float progress = 0.0f;
	/*  5 */ float translateX;
	/*  6 */ float translateY;
	/*  7 */ float translateZ;
	/*  8 */ float rotation;

	/*  9 */ float maxOffsetX = 5.5f;
	/* 10 */ float maxOffsetY = 3.5f;
	/* 11 */ float baseDepth = 10.0f;
	/* 12 */ float depthRange = 1.0f;
	/* 13 */ float maxAngle = 10.0f;
	/* 14 */ int transitionType = 16;
	/* 15 */ int gridSize = 50;

	/* 16 */ float viewWidth;
	/* 17 */ float viewHeight;
	/* 18 */ boolean reversed;
	/* 19 */ TileMeshBuilder mesh;
	/* 20 */ int[] bufferIds = new int[2];
	/* 21 */ int rowCount = 25;

	/* 22 */ boolean initialized = false;
	/* 23 */ int positionLocation;
	/* 24 */ int texCoordLocation;
	/* 25 */ int ratioLocation;
	/* 26 */ int stateLocation;
	////////////////////////////////////////////////////

	@Override
	public final void setViewport(int width, int height, EngineContext context) {
		super.setViewport(width, height, context);
		// Every attribute and uniform location read below comes from this program, so they are
		// fetched again here each time the program is fetched.
		shader = context.programCache.getProgram(ShaderProgram.TILE_VERTEX_SHADER, ShaderProgram.TILE_FRAGMENT_SHADER);
		solidShape = context.meshCache.getMesh("solidshape");
		matrix = new ModelTransform();
		// This position is only a starting value; applyScene sets the position again on every
		// frame.
		matrix.setPosition(0.0f, 0.0f, -1.0f);
		alphaUniform = shader.getUniformLocation("TextureAlpha");
		texCoordLocation = shader.getAttribLocation("TextureCoord");
		positionLocation = shader.getAttribLocation("Position");
		ratioLocation = shader.getUniformLocation("Ratio");
		stateLocation = shader.getUniformLocation("State");
		// A new builder is made on each call, so its flipSign starts false and the first strip
		// gets a positive intensity.
		mesh = new TileMeshBuilder(this);

		// The strip count equals the delay-table length, and the index wrap below relies on that.
		int tileCount = rowCount;
		mesh.gridSize = gridSize;
		mesh.tileCount = tileCount;
        Random random = new Random();

            float x = -1.0F;
            float y = 1.0F;

            int bitmapIndex = 0;
            int bitmapIndex2 = 0;

            // The 54 floats form three two-triangle rectangles (top, middle and bottom) stacked in
            // one strip.
            float[] pVertex = new float[mesh.vertexCount * 3]; // 타일 하나의 vertex 18개 * (x, y, z)
            // Holds u, v and a per-strip intensity for each of the 18 vertices, not x, y, z.
            float[] pUV = new float[mesh.vertexCount * 3];
            // Slots 0-2 hold the top-right corner, 3-5 the step corner on the right edge, 6-8 the
            // right end of the step and 9-11 the bottom-right corner of the strip just built.
            float[] pPreTile = new float[12];    // 이전 타일의 vertex 4개 저장

            mesh.timing = new float[25];

            // The size is in bytes: 25 strips × 54 floats × 4 bytes per float.
            mesh.altPositionBuffer = ByteBuffer.allocateDirect(mesh.tileCount * 3 * mesh.vertexCount * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            mesh.altTexCoordBuffer = ByteBuffer.allocateDirect(mesh.tileCount * 3 * mesh.vertexCount * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();

            int index = random.nextInt(mesh.tileCount);  // 0 ~ 24 , tile 개수 25개
            int gridFlag = random.nextInt(3);       // 0 ~ 2, 3개의 delay 그룹중 택 1

            // Tables A and B each sum to 2.0, the width from x=-1 to 1, and C sums to 2.06. Strips
            // 0-23 read 24 consecutive entries, so with A or B the last strip, which is stretched
            // to x=1, ends up about as wide as the one entry left unread.
            if (gridFlag == 0) {
                mesh.timing = mesh.delaysA;
            } else if (gridFlag == 1) {
                mesh.timing = mesh.delaysB;
            } else if (gridFlag == 2) {
                mesh.timing = mesh.delaysC;
            }

            float leftEdge = -1;

            for (int meshIndex = 0; meshIndex < mesh.tileCount; meshIndex++) {
                float randomIntensity;
                float minIntensity = 0.5f;

                // The sign alternates strip by strip. Positive values fall in [0.5, 2.5) and
                // negative ones in (-2.5, -0.5].
                if (mesh.flipSign) {
                    randomIntensity = random.nextFloat() * 20 * -0.1f;
                    randomIntensity -= minIntensity;
                    mesh.flipSign = false;
                } else {
                    randomIntensity = random.nextFloat() * 20 * 0.1f;
                    randomIntensity += minIntensity;
                    mesh.flipSign = true;
                }

                // The index wraps so that a random start near 24 goes on at 0 and still reads 25
                // entries in a row.
                if (index > (mesh.tileCount - 1)) {
                    index = 0;
                }
                // For example, delaysA at index 0 gives -1 + 0.06 = -0.94 as the first strip's
                // right edge.
                float rightDelay = leftEdge + mesh.timing[index];
                index++;

                // The clamp keeps strips on screen. A clamped value of 1 also sends the strip to
                // the final branch below.
                if (rightDelay >= 1) {
                    rightDelay = 1;
                }

                // The step height falls in (-0.8, 0.8].
                float randomHeight = 0.8f - random.nextFloat() * 16.0f / 10.0f;
                // value is the width cut from the strip's lower right, in [0, 0.55). The next
                // strip fills that notch.
                float value = 0.5f * ((random.nextFloat() * 11.0f) / 10);

                // The first strip is a top rectangle from y=1 down to the step, plus a lower
                // rectangle from the step to y=-1 that is narrower by value.
                if (meshIndex == 0) {
                    pVertex[0] = x;
                    pVertex[1] = y;      // left top
                    pVertex[2] = 0;
                    pVertex[3] = rightDelay;
                    pVertex[4] = y;      // right top
                    pVertex[5] = 0;
                    pVertex[6] = x;      // bottom left
                    pVertex[7] = randomHeight;
                    pVertex[8] = 0;
                    pVertex[9] = rightDelay; //  right top
                    pVertex[10] = y;
                    pVertex[11] = 0;
                    pVertex[12] = rightDelay;  // bottom right
                    pVertex[13] = randomHeight;
                    pVertex[14] = 0;

                    pVertex[15] = x;        // bottom left
                    pVertex[16] = randomHeight;
                    pVertex[17] = 0;

                    // The first strip's right edge is negative, so this usually fires and value
                    // shrinks to |rd| - (|rd| - 0.03), about 0.03. For rd = -0.94 the lower part
                    // ends near x = -0.97.
                    if (rightDelay - value <= 0) {
                        float adjValue = 0.03f;             // right bottom vertex 위치를 0.03만큼 조정
                        float absRightDelay = Math.abs(rightDelay);
                        float newRightDelay = absRightDelay - adjValue;
                        float delta = absRightDelay - newRightDelay;

                        value = delta;
                    }
                    pVertex[18] = x;
                    pVertex[19] = randomHeight;
                    pVertex[20] = 0;
                    pVertex[21] = rightDelay - value;
                    pVertex[22] = randomHeight;
                    pVertex[23] = 0;
                    pVertex[24] = x;
                    pVertex[25] = -1;
                    pVertex[26] = 0;
                    pVertex[27] = rightDelay - value;
                    pVertex[28] = randomHeight;
                    pVertex[29] = 0;
                    pVertex[30] = rightDelay - value;
                    pVertex[31] = -1;
                    pVertex[32] = 0;
                    pVertex[33] = x;
                    pVertex[34] = -1;
                    pVertex[35] = 0;

                    // The third rectangle is unused here. Setting it to zero makes zero-area
                    // triangles, so every strip still takes 18 vertices in the draw count.
                    pVertex[36] = 0;
                    pVertex[37] = 0;
                    pVertex[38] = 0;
                    pVertex[39] = 0;
                    pVertex[40] = 0;
                    pVertex[41] = 0;
                    pVertex[42] = 0;
                    pVertex[43] = 0;
                    pVertex[44] = 0;
                    pVertex[45] = 0;
                    pVertex[46] = 0;
                    pVertex[47] = 0;
                    pVertex[48] = 0;
                    pVertex[49] = 0;
                    pVertex[50] = 0;
                    pVertex[51] = 0;
                    pVertex[52] = 0;
                    pVertex[53] = 0;

                    // Records this strip's right-side corners; the next strip's left side is built
                    // from them.
                    pPreTile[0] = pVertex[3];
                    pPreTile[1] = pVertex[4];
                    pPreTile[2] = pVertex[5];
                    pPreTile[3] = pVertex[12];
                    pPreTile[4] = pVertex[13];
                    pPreTile[5] = pVertex[14];
                    pPreTile[6] = pVertex[27];
                    pPreTile[7] = pVertex[28];
                    pPreTile[8] = pVertex[29];
                    pPreTile[9] = pVertex[30];
                    pPreTile[10] = pVertex[31];
                    pPreTile[11] = pVertex[32];
                } else if (meshIndex != mesh.tileCount - 1 && rightDelay != 1) { // 중앙 타일
                    /* 타일 edge x, y값 완성되고 이걸로 draw sequence 사용 */
                    if (randomHeight >= pPreTile[7]) {
                        // Equal heights would give the middle band zero height, so the new step is
                        // raised by 0.1.
                        if (randomHeight == pPreTile[7]) {
                            randomHeight += 0.1f;
                        }
                        // Pulls the lower right edge to 0.01 past the previous top edge. For
                        // example, previous edge -0.9 and rd - value = -0.95 give value reduced by
                        // 0.06, so the edge becomes -0.89.
                        if (rightDelay - value <= pPreTile[0]) {
                            value = (float) (value - ((Math.abs((rightDelay - value) - pPreTile[0]) + 0.01)));
                        }

                        // This step is higher than the previous one. The top runs from the
                        // previous edge to rd, and the middle band fills down to the previous step
                        // at the narrower width.
                        pVertex[0] = pPreTile[0];
                        pVertex[1] = y;      // left top
                        pVertex[2] = 0;
                        pVertex[3] = rightDelay;
                        pVertex[4] = y;      // right top
                        pVertex[5] = 0;
                        pVertex[6] = pPreTile[0];      // bottom left
                        pVertex[7] = randomHeight;
                        pVertex[8] = 0;
                        pVertex[9] = rightDelay; //  right top
                        pVertex[10] = y;
                        pVertex[11] = 0;
                        pVertex[12] = rightDelay;  // bottom right
                        pVertex[13] = randomHeight;
                        pVertex[14] = 0;

                        pVertex[15] = pPreTile[0];        // bottom left
                        pVertex[16] = randomHeight;
                        pVertex[17] = 0;
                        pVertex[18] = pPreTile[0];
                        pVertex[19] = randomHeight;
                        pVertex[20] = 0;
                        pVertex[21] = rightDelay - value;
                        pVertex[22] = randomHeight;
                        pVertex[23] = 0;
                        pVertex[24] = pPreTile[0];
                        pVertex[25] = pPreTile[7];
                        pVertex[26] = 0;
                        pVertex[27] = rightDelay - value;
                        pVertex[28] = randomHeight;
                        pVertex[29] = 0;
                        pVertex[30] = rightDelay - value;
                        pVertex[31] = pPreTile[7];
                        pVertex[32] = 0;
                        pVertex[33] = pPreTile[0];
                        pVertex[34] = pPreTile[7];
                        pVertex[35] = 0;
                        // The bottom rectangle starts at the previous strip's notch x (slot 6) and
                        // fills it down to y=-1.
                        pVertex[36] = pPreTile[6];
                        pVertex[37] = pPreTile[7];
                        pVertex[38] = 0;
                        pVertex[39] = rightDelay - value;
                        pVertex[40] = pPreTile[7];
                        pVertex[41] = 0;
                        pVertex[42] = pPreTile[6];
                        pVertex[43] = -1;
                        pVertex[44] = 0;
                        pVertex[45] = rightDelay - value;
                        pVertex[46] = pPreTile[7];
                        pVertex[47] = 0;
                        pVertex[48] = rightDelay - value;
                        pVertex[49] = -1;
                        pVertex[50] = 0;
                        pVertex[51] = pPreTile[6];
                        pVertex[52] = -1;
                        pVertex[53] = 0;

                        pPreTile[0] = pVertex[3];
                        pPreTile[1] = pVertex[4];
                        pPreTile[2] = pVertex[5];
                        pPreTile[3] = pVertex[12];
                        pPreTile[4] = pVertex[13];
                        pPreTile[5] = pVertex[14];
                        pPreTile[6] = pVertex[27];
                        pPreTile[7] = pVertex[28];
                        pPreTile[8] = pVertex[29];
                        // The bottom-right corner comes from the bottom rectangle here, because
                        // this strip's lower part ends at slot 48.
                        pPreTile[9] = pVertex[48];
                        pPreTile[10] = pVertex[49];
                        pPreTile[11] = pVertex[50];
                    } else {
                        // This step is lower than the previous one. Its lower right edge is kept
                        // at least 0.01 right of the previous notch x.
                        float compare = rightDelay - value;
                        float pre = pPreTile[6];
                        if (compare <= pre) {
                            float delta2 = Math.abs(compare - pre);
                            double adjustment = delta2 + 0.01;
                            value = (float) (value - adjustment);
                        }
                        // The top stops at the previous step height. The middle band spans from
                        // the previous notch to rd, between the two heights.
                        pVertex[0] = pPreTile[0];
                        pVertex[1] = y;      // left top
                        pVertex[2] = 0;
                        pVertex[3] = rightDelay;
                        pVertex[4] = y;      // right top
                        pVertex[5] = 0;
                        pVertex[6] = pPreTile[0];      // bottom left
                        pVertex[7] = pPreTile[7];
                        pVertex[8] = 0;
                        pVertex[9] = rightDelay; //  right top
                        pVertex[10] = y;
                        pVertex[11] = 0;
                        pVertex[12] = rightDelay;  // bottom right
                        pVertex[13] = pPreTile[7];
                        pVertex[14] = 0;

                        pVertex[15] = pPreTile[0];        // bottom left
                        pVertex[16] = pPreTile[7];
                        pVertex[17] = 0;
                        pVertex[18] = pPreTile[6];
                        pVertex[19] = pPreTile[7];
                        pVertex[20] = 0;
                        pVertex[21] = rightDelay;
                        pVertex[22] = pPreTile[7];
                        pVertex[23] = 0;
                        pVertex[24] = pPreTile[6];
                        pVertex[25] = randomHeight;
                        pVertex[26] = 0;
                        pVertex[27] = rightDelay;
                        pVertex[28] = pPreTile[7];
                        pVertex[29] = 0;
                        pVertex[30] = rightDelay;
                        pVertex[31] = randomHeight;
                        pVertex[32] = 0;
                        pVertex[33] = pPreTile[6];
                        pVertex[34] = randomHeight;
                        pVertex[35] = 0;
                        // The bottom runs from the previous notch to rd - value, from this step
                        // down to y=-1.
                        pVertex[36] = pPreTile[6];
                        pVertex[37] = randomHeight;
                        pVertex[38] = 0;
                        pVertex[39] = rightDelay - value;
                        pVertex[40] = randomHeight;
                        pVertex[41] = 0;
                        pVertex[42] = pPreTile[6];
                        pVertex[43] = -1;
                        pVertex[44] = 0;
                        pVertex[45] = rightDelay - value;
                        pVertex[46] = randomHeight;
                        pVertex[47] = 0;
                        pVertex[48] = rightDelay - value;
                        pVertex[49] = -1;
                        pVertex[50] = 0;
                        pVertex[51] = pPreTile[6];
                        pVertex[52] = -1;
                        pVertex[53] = 0;

                        pPreTile[0] = pVertex[3];
                        pPreTile[1] = pVertex[4];
                        pPreTile[2] = pVertex[5];
                        // The step corner now comes from the middle band, which holds this strip's
                        // full-width lower edge.
                        pPreTile[3] = pVertex[30];
                        pPreTile[4] = pVertex[31];
                        pPreTile[5] = pVertex[32];
                        pPreTile[6] = pVertex[39];
                        pPreTile[7] = pVertex[40];
                        pPreTile[8] = pVertex[41];
                        pPreTile[9] = pVertex[48];
                        pPreTile[10] = pVertex[49];
                        pPreTile[11] = pVertex[50];
                    }
                } else {
                    // The last strip, or any strip clamped to x=1, closes the row out to the right
                    // screen edge. pPreTile is left unchanged, so leftEdge does not move.
                    pVertex[0] = pPreTile[0];
                    pVertex[1] = y;      // left top
                    pVertex[2] = 0;
                    pVertex[3] = 1;
                    pVertex[4] = y;      // right top
                    pVertex[5] = 0;
                    pVertex[6] = pPreTile[0];      // bottom left
                    pVertex[7] = pPreTile[7];
                    pVertex[8] = 0;
                    pVertex[9] = 1;      // right top
                    pVertex[10] = y;
                    pVertex[11] = 0;
                    pVertex[12] = 1;     // bottom right
                    pVertex[13] = pPreTile[7];
                    pVertex[14] = 0;

                    pVertex[15] = pPreTile[0];     // bottom left
                    pVertex[16] = pPreTile[7];
                    pVertex[17] = 0;
                    pVertex[18] = pPreTile[6];
                    pVertex[19] = pPreTile[7];
                    pVertex[20] = 0;
                    pVertex[21] = 1;
                    pVertex[22] = pPreTile[7];
                    pVertex[23] = 0;
                    pVertex[24] = pPreTile[6];
                    pVertex[25] = -1;
                    pVertex[26] = 0;
                    pVertex[27] = 1;
                    pVertex[28] = pPreTile[7];
                    pVertex[29] = 0;
                    pVertex[30] = 1;
                    pVertex[31] = -1;
                    pVertex[32] = 0;
                    pVertex[33] = pPreTile[6];
                    pVertex[34] = -1;
                    pVertex[35] = 0;
                    // Two rectangles are enough here; the third is set to zero-area triangles so
                    // the vertex count stays fixed.
                    pVertex[36] = 0;
                    pVertex[37] = 0;
                    pVertex[38] = 0;
                    pVertex[39] = 0;
                    pVertex[40] = 0;
                    pVertex[41] = 0;
                    pVertex[42] = 0;
                    pVertex[43] = 0;
                    pVertex[44] = 0;
                    pVertex[45] = 0;
                    pVertex[46] = 0;
                    pVertex[47] = 0;
                    pVertex[48] = 0;
                    pVertex[49] = 0;
                    pVertex[50] = 0;
                    pVertex[51] = 0;
                    pVertex[52] = 0;
                    pVertex[53] = 0;
                }

                int uvIndex = 0;
                // Runs 18 times, with bufIndex going 0, 2, …, 34, so actualIndex steps 0, 3, …, 51
                // across every vertex.
                for (int bufIndex = 0; bufIndex < pUV.length - 18; ) {

                    double half = 0.5;
                    int actualIndex = (int) (bufIndex * half * 3);

                    // Maps x from [-1,1] to u in [0,1], and y to v flipped so that y=1 becomes
                    // v=0.
                    pUV[uvIndex] = (float) ((pVertex[actualIndex] + 1.0f) * half);
                    pUV[uvIndex + 1] = (float) ((1.0f - pVertex[actualIndex + 1]) * half);
                    pUV[uvIndex + 2] = randomIntensity;

                    bufIndex += 2;
                    uvIndex += 3;
                }
                // Copies the right edge just stored in pPreTile, so the next strip starts where
                // this one ended.
                leftEdge = pPreTile[0];

                ((Buffer) mesh.altPositionBuffer).position(bitmapIndex);
                // Each strip takes the next 54 floats; the running offsets keep the strips packed
                // in order.
                mesh.altPositionBuffer.put(pVertex);
                bitmapIndex += pVertex.length;

                ((Buffer) mesh.altTexCoordBuffer).position(bitmapIndex2);
                mesh.altTexCoordBuffer.put(pUV);
                bitmapIndex2 += pUV.length;
            }
            ((Buffer) mesh.altPositionBuffer).position(0);
            ((Buffer) mesh.altTexCoordBuffer).position(0);
		// The rewinds just above let later uploads read from the first float. buildBuffers then
		// fills the grid mesh, carrying on flipSign from the strip loop.
		mesh.buildBuffers();
	}
	////////////////////////////////////////////////////

	@Override
	public final void play(float duration, int type, boolean inReversed, RenderParams listener) {
		// New GL buffer names are made on every call; onShow and onHide delete them.
		reversed = inReversed;
		transitionType = type;
		stateFlags = 0;

		GLES20.glGenBuffers(2, bufferIds, 0);

		// Types 16 and 17 upload the random strips, and every other type uploads the regular grid.
		// applyScene draws with matching vertex counts.
		if (transitionType == 17 || transitionType == 16) {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
			// capacity() counts floats, so multiplying by 4 gives bytes.
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mesh.altPositionBuffer.capacity() * 4, mesh.altPositionBuffer,
					GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mesh.altTexCoordBuffer.capacity() * 4, mesh.altTexCoordBuffer,
					GLES20.GL_STATIC_DRAW);
		} else {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mesh.positionBuffer.capacity() * 4, mesh.positionBuffer,
					GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mesh.texCoordBuffer.capacity() * 4, mesh.texCoordBuffer,
					GLES20.GL_STATIC_DRAW);
		}
		// Unbinding matters because while an array buffer is bound, GL reads later
		// vertex-attribute pointers as offsets into it.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

		super.play(duration, type, inReversed, listener);
	}

	@Override
	public final void applyScene(Scene camera) {
		Texture[] textures;

		// Nothing is drawn until setViewport has set up the shader and the quad mesh.
		if (null != shader && null != solidShape) {
			textures = new Texture[2];
			// 1048592 is the flag value setScale sets in phase 1 once the eased value passes 0.5.
			// initialized lets the textures swap only once per show, until onShow clears it.
			if (false == initialized && stateFlags == 1048592) {
				swapTextures();
				initialized = true;
			}

			// The shader samples textures[0], so reversing the direction swaps which texture it
			// shows.
			if (reversed) {
				textures[0] = backTexture;
				textures[1] = frontTexture;
			} else {
				textures[0] = frontTexture;
				textures[1] = backTexture;
			}

			// The triangles run left-top, right-top, bottom-left, which is clockwise with y
			// pointing up, so clockwise is marked as front.
			GLES20.glFrontFace(GLES20.GL_CW);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
			shader.begin();
			
			final float h = 10.f;
			// The scale set here overrides the one from onTextureChanged and setDepth on every
			// frame.
			float scaleX = getScale() * h / 2.0F;
			matrix.setScale(scaleX, this.getAspect() * h / 2.0F, 1.0F);
			
			// When the tween is idle, a single full-screen quad with textures[0] is drawn at z=-9
			// and the animation values are reset.
			if (this.tween.getState() == 0) {
				stateFlags = 0;
				fallbackTexture = backTexture;
				matrix.resetRotation();
				matrix.setPosition(0.0F, 0.0F, -9.0F);
				this.progress = 1.0F;
				this.translateX = 0.0F;
				this.translateY = 0.0F;
				this.translateZ = 1.0F;
				camera.translate(translateX, translateY, translateZ);
				camera.apply();
				shader.bindTexture(textures[0]);
				shader.bindMesh(solidShape);
				shader.applyTransform(this.matrix, camera, null);
				solidShape.draw();		
			} else {
				matrix.setPosition(0.0F, 0.0F, 0.0F);
				fallbackTexture = frontTexture;
				matrix.resetRotation();
				// Positions the tiles at the origin and turns them by the angle setScale computed.
				matrix.rotateZ(this.rotation);
				camera.translate(translateX, translateY, translateZ);
				camera.apply();

				/** 사이즈 변경 시, 쉐이더로 사이즈 변경하기 위한 작업 **/
				ShaderProgram.setUniformFloat(ratioLocation, this.progress);

				// stateFlags의 bit 조합을 shader의 State 값으로 변환
				int state = 2;
				// 1 (phase 0) gives state 1. 65552 (bits 0x10 and 0x10000) keeps state 2, and
				// 1048592 (bits 0x10 and 0x100000) gives state 3. 256 (phase 2) gives state 4, and
				// 0 gives state 0.
				if ((this.stateFlags & 0x1) != 0) {
					state = 1;
				} else if ((this.stateFlags & 0x10) != 0) {
					if ((this.stateFlags & 0x10000) == 0) {
						if ((this.stateFlags & 0x100000) != 0) {
							state = 3;
						} else {
							state = 0;
						}
					}
				} else if ((this.stateFlags & 0x100) != 0) {
					state = 4;
				} else {
					state = 0;
				}
				ShaderProgram.setUniformInt(stateLocation, state);

				shader.bindTexture(textures[0]);
				shader.applyTransform(matrix, camera, null);
				
				// Attributes read from the GL buffers that play uploaded. Position and texture
				// coordinates each take three floats per vertex, packed with no gaps.
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
				GLES20.glEnableVertexAttribArray(positionLocation);
				GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1]);
				GLES20.glEnableVertexAttribArray(texCoordLocation);
				// The third component is the per-tile intensity written with u and v.
				GLES20.glVertexAttribPointer(texCoordLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

				switch (transitionType) {
				case 18:
				case 19:
					// The grid has 6 vertices per cell: 6 × 50 × 50 = 15000.
					GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6 * this.gridSize * this.gridSize);
					break;
				default:
					// The strip mesh: 18 × 25 = 450 vertices.
					GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 18 * this.rowCount);
					break;
				}
			}

			shader.end();
			
			// Ends with the same camera translation, (0, 0, 1), that the idle branch and onShow
			// use.
			camera.translate(0.0F, 0.0F, 1.0F);
			camera.apply();
		}
	}


	@Override
	public final void setScale(float scale) {
		// Progress is read before super.setScale runs, so the phases follow the value from before
		// this call.
		float time = this.getProgress();
		super.setScale(scale);

		// The time axis is cut into sixths. Time below 0.5 is phase 0, [0.5, 2/3) is phase 1, and
		// 2/3 and up is phase 2. For example, time 0.6 gives int 3, which maps to phase 1.
		int i = (int)(time * 6.0f);

		int sec = 0;

		if (i > 3) {
			sec = 2;
			i = 2;
		}  else if (i > 2) {
			sec = 3;
			i = 1;
		} else {
			i = 0;
		}

		boolean finished = time >= 1.0f;
		// Each phase is stretched to run 0 to 1. Phase 0 uses time × 2, phase 1 uses (time − 0.5)
		// × 6 and phase 2 uses (time − 2/3) × 3. Time 0.6 gives 0.6 on the phase 1 scale.
		float sel = finished ?
				1.0f :
				(time > 0.66666f ? (time - 0.333333f * sec) * 3.0f :
						(time > 0.499999f ? (time - 0.499999f) * 6.0f :
								time * 2.0f));
		sel = SpringEase.elasticEase(sel);

		// In phase 1 the flags switch from 65552 to 1048592 once sel reaches 0.5; that switch
		// triggers the texture swap in applyScene.
		if (i == 1) {
			stateFlags = sel < 0.5f ? 65552 : 1048592;
		} else if (i == 2) {
			stateFlags = 256;
		} else {
			stateFlags = 1 << i;
		}

		progress = sel;
		switch (i) {
			case 0:
				// The camera moves from (0, -0.2, 10) to (-5.5, 3.5, 11) while the rotation goes
				// from 0 to 10.
				this.translateX = -this.maxOffsetX * sel;
				this.translateY = (this.maxOffsetY + 0.2f) * sel - 0.2f;
				this.translateZ = this.baseDepth + this.depthRange * sel;
				this.rotation = this.maxAngle * sel;
				return;
			case 1:

				// Only types 17 and 19 move in phase 1, jumping to the mirrored side (+5.5, angle
				// -10). When reversed, they stay on the starting side until sel reaches 0.5.
				switch (this.transitionType) {
					case 17:
					case 19:
						if (reversed) {
							if (sel >= 0.5f) {
								this.translateX = this.maxOffsetX;
								this.rotation = -this.maxAngle;
								return;
							} else {
								this.translateX = -this.maxOffsetX;
								this.rotation = this.maxAngle;
								return;
							}
						} else if (sel >= 0.5f) {
							this.translateX = this.maxOffsetX;
							this.rotation = -this.maxAngle;
							return;
						}
				}
				return;
			case 2:

				switch (this.transitionType) {
					case 17:
					case 19:
						// Types 17 and 19 return from the mirrored side: from (5.5, 3.5, 11, -10)
						// back to (0, 0, 10, 0).
						this.translateX = maxOffsetX - maxOffsetX * sel;
						this.translateY = maxOffsetY - maxOffsetY * sel;
						this.translateZ = this.baseDepth + (this.depthRange - this.depthRange * sel);
						this.rotation = -this.maxAngle + this.maxAngle * sel;
						return;
				}

				// Other types return from the phase 0 end (-5.5, 3.5, 11, 10) back to (0, 0, 10,
				// 0).
				this.translateX = -this.maxOffsetX + this.maxOffsetX * sel;
				this.translateY = this.maxOffsetY - this.maxOffsetY * sel;
				this.translateZ = this.baseDepth + (this.depthRange - this.depthRange * sel);
				this.rotation = this.maxAngle - this.maxAngle * sel;
				break;

			default:
				break;
		}
	}

	@Override
	public final void onShow() {
		// Puts back the idle camera values and clears the texture-swap guard so the next run can
		// swap again.
		stateFlags = 0;
		translateX = 0.0F;
		translateY = 0.0F;
		translateZ = 1.0F;
		rotation = 0.0F;
		initialized = false;
		tween.reset();
		// Deletes the buffers that play made, so play must run again before tiles are drawn.
		GLES20.glDeleteBuffers(2, bufferIds, 0);
	}

	@Override
	protected final void onTextureChanged() {
		viewWidth = getScale();
		viewHeight = getAspect();

		// Scale here is only the raw scale and aspect; applyScene multiplies them by 5 every
		// frame.
		matrix.setScale(this.viewWidth, this.viewHeight, 1.0F);
	}

	@Override
	public final void setDepth(float depth) {
		super.setDepth(depth);
		viewWidth = getScale();
		viewHeight = getAspect();
		matrix.setScale(this.viewWidth, this.viewHeight, 1.0F);
	}

	@Override
	public final void onHide() {
		super.onHide();

		mesh.positionBuffer.limit();
		// All four CPU buffers are dropped, so setViewport, which rebuilds them, must run again
		// before play.
		mesh.positionBuffer = null;

		mesh.texCoordBuffer.limit();
		mesh.texCoordBuffer = null;

		mesh.altPositionBuffer.limit();
		mesh.altPositionBuffer = null;

		mesh.altTexCoordBuffer.limit();
		mesh.altTexCoordBuffer = null;

		GLES20.glDeleteBuffers(2, bufferIds, 0);
	}
}
