/*
 * Runs a hexagon-tile transition: the front texture is drawn through a shrinking set of tiles,
 * then the back texture through a growing set, and finally a shader-driven fade plays. When the
 * view size changes, buildGeometry lays out a staggered grid of tile centres, shuffles it and has
 * buildRing bake five cumulative tile meshes. setScale maps tween progress into three phases that
 * pick which mesh each layer draws and how its transform spins and scales. applyScene draws the
 * first layer with the hive shader and the second with the basic shader. setViewport must run
 * before any texture or depth change, because those rescale the transforms it creates.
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

import java.nio.FloatBuffer;
import java.util.Random;

public final class TileFlipModel2 extends AnimatedModel {

    /**
     * Mesh for the first layer (hive shader, transform 0); it points at the full quad or at one of
     * the ring meshes, depending on the phase.
     */
    FloatBuffer activeVertices;
    FloatBuffer activeTexCoords;
    FloatBuffer ring1Vertices;
    FloatBuffer ring1TexCoords;
    FloatBuffer ring2Vertices;
    FloatBuffer ring2TexCoords;
    FloatBuffer ring3Vertices;
    FloatBuffer ring3TexCoords;
    FloatBuffer ring4Vertices;
    FloatBuffer ring4TexCoords;
    FloatBuffer ring5Vertices;
    FloatBuffer ring5TexCoords;
    /**
     * Mesh for the second layer (basic shader, transform 1); it steps from ring 1 up to ring 5
     * during the middle phase.
     */
    FloatBuffer pageVertices;
    FloatBuffer pageTexCoords;
    FloatBuffer quadVertices;
    FloatBuffer quadTexCoords;

    /**
     * Tile centres in draw order: shuffled interior tiles first, with edge tiles appended after
     * them, so ring 5 is the only mesh that contains edge tiles.
     */
    TileCell[] tiles;
    TileCell[] edgeTiles;

    float viewWidth;
    float viewHeight;

    int activeVertexCount;
    int pageVertexCount;
    int firstTexCoordAttrib;
    int firstPositionAttrib;
    int secondTexCoordAttrib;
    int secondPositionAttrib;
    int textureAlphaUniform;
    int useTextureAlphaUniform;
    int aniRatioUniform;
    int useAlphaOutUniform;

    boolean reversed;

    protected ShaderProgram firstProgram;
    protected ShaderProgram secondProgram;
    protected ModelTransform[] modelMatrices;
    protected VertexBuffer solidShape;

    /**
     * Each runs 0..1 over its stretch of progress (0 to 0.4, 0.4 to 0.8, 0.8 to 1). applyScene
     * compares them to exactly 1.0 when choosing uniforms and textures.
     */
    float firstPhase;
    float middlePhase;
    float lastPhase;

    Texture[] textures;

    /**
     * ringCount is the number of cumulative ring meshes. The other counts are vertex totals that
     * buildGeometry and buildRing overwrite.
     */
    int ringCount;
    int ring1Count;
    int ring2Count;
    int ring3Count;
    int ring4Count;
    int ring5Count;
    int quadCount;
    /**
     * Their difference, 0.18, is a tile's half-height in buildRing; tileMaxSize also sets the grid
     * offset and spacing in buildGeometry.
     */
    float tileMaxSize;
    float tileMinSize;

    public TileFlipModel2() {
        firstProgram = null;
        secondProgram = null;
        solidShape = null;
        modelMatrices = new ModelTransform[2];
        reversed = false;
        firstPhase = 0.0f;
        middlePhase = 0.0f;
        lastPhase = 0.0f;
        textures = new Texture[2];
        ring1Count = 18;
        ring2Count = 18;
        ring3Count = 18;
        ring4Count = 18;
        ring5Count = 18;
        quadCount = 18;
        ringCount = 5;
        tileMaxSize = 0.2f;
        tileMinSize = 0.02f;
    }

    @Override
    public final void setViewport(int width, int height, EngineContext engineContext) {
        super.setViewport(width, height, engineContext);
        firstProgram = engineContext.programCache.getProgram(ShaderProgram.BASIC_VERTEX_SHADER, ShaderProgram.BASIC_FRAGMENT_SHADER);
        secondProgram = engineContext.programCache.getProgram(ShaderProgram.HIVE_VERTEX_SHADER, ShaderProgram.HIVE_FRAGMENT_SHADER);
        solidShape = engineContext.meshCache.getMesh("solidshape");
        for (int i = 0; i < 2; i++) {
            modelMatrices[i] = new ModelTransform();
            modelMatrices[i].setPosition(0.0f, 0.0f, -1.0f);
            // viewWidth and viewHeight hold their last values here (0 before any texture or depth
            // change); onTextureChanged and setDepth apply the real scale.
            modelMatrices[i].setScale(viewWidth, viewHeight, 1.0f);
        }
        secondTexCoordAttrib = secondProgram.getAttribLocation("TextureCoord");
        secondPositionAttrib = secondProgram.getAttribLocation("Position");
        textureAlphaUniform = secondProgram.getUniformLocation("TextureAlphaHive");
        useTextureAlphaUniform = secondProgram.getUniformLocation("UseTextureAlphaHive");
        aniRatioUniform = secondProgram.getUniformLocation("AniRatio");
        useAlphaOutUniform = secondProgram.getUniformLocation("UseAlphaOut");
        firstTexCoordAttrib = firstProgram.getAttribLocation("TextureCoord");
        firstPositionAttrib = firstProgram.getAttribLocation("Position");
    }

    @Override
    protected final void onTextureChanged() {
        viewWidth = getScale();
        viewHeight = getAspect();
        for (int i = 0; i < 2; i++) {
            modelMatrices[i].setScale(viewWidth, viewHeight, 1.0f);
        }
        // The tile layout depends on the height-to-width ratio, so every mesh is rebuilt whenever
        // the view size changes.
        buildGeometry();
    }

    @Override
    public final void setDepth(float aspect) {
        super.setDepth(aspect);
        viewWidth = getScale();
        viewHeight = getAspect();
        for (int i = 0; i < 2; i++) {
            modelMatrices[i].setScale(viewWidth, viewHeight, 1.0f);
        }
        buildGeometry();
    }

    @Override
    public final void play(float duration, int count, boolean reversed, RenderParams params) {
        this.reversed = reversed;
        super.play(duration, count, reversed, params);
        // Phases reset and both layers go back to their starting meshes: the full quad for the
        // first layer and ring 1 for the second.
        firstPhase = 0.0f;
        middlePhase = 0.0f;
        lastPhase = 0.0f;
        pageVertices = ring1Vertices;
        pageTexCoords = ring1TexCoords;
        pageVertexCount = ring1Count;
        activeVertices = quadVertices;
        activeTexCoords = quadTexCoords;
        activeVertexCount = quadCount;
    }

    @Override
    public final void setScale(float f) {
        float ease;
        float currentValue;
        super.setScale(f);
        // Reversed playback runs the same phase schedule on 1 - progress, so the timeline plays
        // backwards.
        currentValue = tween.getProgress();
        if (reversed) {
            f = 1.0f - currentValue;
        } else {
            f = currentValue;
        }
        // ease rises linearly from 0 at f = 0.3 to 1 at f = 0.7, computed as (f - 0.3) * 2.5; for
        // example f = 0.5 gives 0.5. It drives the second layer's spin and scale.
        if (f > 0.3f && f < 0.7f) {
            currentValue = f - 0.4f;
            ease = (currentValue + 0.1f) * 2.5f;
        } else if (f >= 0.7f) {
            ease = 1.0f;
        } else {
            ease = 0.0f;
        }
        // First phase: firstPhase = 2.5 * f, reaching 1 at f = 0.4. As it rises, the first layer
        // steps from ring 5 (all tiles) down to ring 1; f = 0.2 gives firstPhase 0.5 and ring 3.
        // At exactly 0 the mesh chosen by play stays.
        if (f <= 0.4f) {
            firstPhase = 2.5f * f;
            if (firstPhase != 0.0f) {
                if (firstPhase < 0.2f) {
                    activeVertices = ring5Vertices;
                    activeTexCoords = ring5TexCoords;
                    activeVertexCount = ring5Count;
                } else if (firstPhase < 0.4f) {
                    activeVertices = ring4Vertices;
                    activeTexCoords = ring4TexCoords;
                    activeVertexCount = ring4Count;
                } else if (firstPhase < 0.6f) {
                    activeVertices = ring3Vertices;
                    activeTexCoords = ring3TexCoords;
                    activeVertexCount = ring3Count;
                } else if (firstPhase < 0.8f) {
                    activeVertices = ring2Vertices;
                    activeTexCoords = ring2TexCoords;
                    activeVertexCount = ring2Count;
                } else {
                    activeVertices = ring1Vertices;
                    activeTexCoords = ring1TexCoords;
                    activeVertexCount = ring1Count;
                }
            }
            // Forces an exact 1.0, which 2.5f * 0.4f could miss through rounding, since applyScene
            // tests firstPhase == 1.0f.
            if (f == 0.4f) {
                firstPhase = 1.0f;
            }
        } else if (f <= 0.8f) {
            // Middle phase: the first layer becomes the full quad and the second layer steps from
            // ring 1 up to ring 5; f = 0.6 gives middlePhase 0.5 and ring 3.
            middlePhase = ((f - 0.4f) * 1.0f) / 0.4f;
            firstPhase = 1.0f;
            activeVertices = quadVertices;
            activeTexCoords = quadTexCoords;
            activeVertexCount = quadCount;
            if (middlePhase < 0.2f) {
                pageVertices = ring1Vertices;
                pageTexCoords = ring1TexCoords;
                pageVertexCount = ring1Count;
            } else if (middlePhase < 0.4f) {
                pageVertices = ring2Vertices;
                pageTexCoords = ring2TexCoords;
                pageVertexCount = ring2Count;
            } else if (middlePhase < 0.6f) {
                pageVertices = ring3Vertices;
                pageTexCoords = ring3TexCoords;
                pageVertexCount = ring3Count;
            } else if (middlePhase < 0.8f) {
                pageVertices = ring4Vertices;
                pageTexCoords = ring4TexCoords;
                pageVertexCount = ring4Count;
            } else {
                pageVertices = ring5Vertices;
                pageTexCoords = ring5TexCoords;
                pageVertexCount = ring5Count;
            }
        } else {
            // Last phase: both meshes stay as last set, and lastPhase runs 0..1 (f = 0.9 gives
            // 0.5) for applyScene to pass as AniRatio.
            middlePhase = 1.0f;
            lastPhase = (f - 0.8f) * 5.0f;
        }
        if (f <= 0.8f) {
            if (f <= 0.4f) {
                // Forward, transform 0 turns 360 * f degrees and scales by 5 * (firstPhase + 0.2),
                // so f = 0.2 gives 72 degrees and 3.5 times the view size. Reversed, it turns 360
                // * (1 - f) degrees and scales by 5 * (0.2 - 0.2 * firstPhase), which is 1 -
                // firstPhase.
                float angle = 360.0f * f;
                if (reversed) {
                    angle = 360.0f * (1.0f - f);
                }
                float zoom = firstPhase + 0.2f;
                if (reversed) {
                    zoom = 0.2f - (0.2f * firstPhase);
                }
                modelMatrices[0].resetRotation();
                modelMatrices[0].setScale((viewWidth * zoom) * 5.0f, (viewHeight * zoom) * 5.0f, 1.0f);
                // Rotation is skipped whenever frame has the masked bit set; the scale still
                // applies.
                if ((frame & 268435456) != 268435456) {
                    modelMatrices[0].rotateZ(angle);
                }
            }
            // Forward, transform 1 spins from 290 to 360 degrees as ease goes from 0 to 1, and
            // scales by ease. Reversed, it spins from 71 down to 0; its scale is 0 while ease is
            // 0, and otherwise 1 + 5 * (1 - ease), e.g. 3.5 at ease 0.5.
            float rotation = 290.0f + (70.0f * ease);
            if (reversed) {
                rotation = (1.0f - (71.0f * ease)) + 70.0f;
            }
            float scale = 0.0f;
            if (reversed) {
                if (ease != 0.0f) {
                    scale = 1.0f + (5.0f * (1.0f - ease));
                }
            } else {
                scale = ease;
            }
            modelMatrices[1].resetRotation();
            modelMatrices[1].setScale(viewWidth * scale, viewHeight * scale, 1.0f);
            if ((frame & 268435456) != 268435456) {
                modelMatrices[1].rotateZ(rotation);
            }
            // Only progress above 0.8 reaches the reset below, which restores both transforms to
            // the plain full-view placement.
            return;
        }
        for (int i = 0; i < 2; i++) {
            modelMatrices[i].resetRotation();
            modelMatrices[i].setPosition(0.0f, 0.0f, -1.0f);
            modelMatrices[i].setScale(viewWidth, viewHeight, 1.0f);
        }
    }

    private void buildGeometry() {
        int i;
        float x;
        // The interior and edge tiles together must fit in 200 entries, which limits how small the
        // height-to-width ratio, and so the spacing, can get.
        tiles = new TileCell[200];
        edgeTiles = new TileCell[100];
        // spacing starts as the height-to-width ratio; offset becomes ratio * tileMaxSize and
        // spacing becomes ratio * 2 * tileMaxSize. With ratio 1 these are 0.2 and 0.4, so an
        // offset row gets interior tiles near -0.8, -0.4, 0, 0.4 and 0.8, plus one edge tile near
        // 1.2.
        float spacing = viewHeight / viewWidth;
        float offset = spacing * this.tileMaxSize;
        spacing = spacing * 2.0f * this.tileMaxSize;
        i = 8;
        int edgeTileCount = 0;
        int tileCount = 0;
        // Rows alternate between an offset layout and one starting at the left edge
        while (i > -10) {
            // The loop visits i = 8, 5, 2, -1, -4 and -7, giving rows at y = 0.8 down to -0.7.
            // Rows 8, 2 and -4 use the offset layout; the others start at the left edge.
            if (i == 8 || i == 2 || i == -4 || i == -10) {
                x = -1.0f + offset;
                // Offset rows run up to one spacing past the right edge, and tiles at x >= 1
                // become edge tiles.
                while (x < 1.0f + spacing) {
                    if (x >= 1.0f) {
                        edgeTiles[edgeTileCount] = new TileCell(this, x, (float) (((double) i) * 0.1d));
                        edgeTileCount++;
                    } else {
                        tiles[tileCount] = new TileCell(this, x, (float) (((double) i) * 0.1d));
                        tileCount++;
                    }
                    x += spacing;
                }
            } else {
                x = -1.0f;
                while (x < 1.0f) {
                    // Only the first tile of a left-edge row sits at exactly -1.0, and it is
                    // routed to edgeTiles.
                    if (x == -1.0f) {
                        edgeTiles[edgeTileCount] = new TileCell(this, x, (float) (((double) i) * 0.1d));
                        edgeTileCount++;
                    } else {
                        tiles[tileCount] = new TileCell(this, x, (float) (((double) i) * 0.1d));
                        tileCount++;
                    }
                    x += spacing;
                }
            }
            i -= 3;
        }
        Random random = new Random();
        // Each slot swaps with a random slot from the whole interior range, so the order differs
        // on every build and each ring adds tiles in scattered positions.
        for (i = 0; i < tileCount; i++) {
            int swapIndex = random.nextInt(tileCount);
            TileCell tile = tiles[i];
            tiles[i] = tiles[swapIndex];
            tiles[swapIndex] = tile;
        }
        // Edge tiles always come last so they appear in the final ring
        for (i = tileCount; i < tileCount + edgeTileCount; i++) {
            tiles[i] = edgeTiles[i - tileCount];
        }
        // The full quad is two triangles covering -1..1. Its v coordinate is flipped so that y = 1
        // maps to v = 0, the same mapping buildRing uses.
        quadCount = 6;
        float[] vertices = new float[]{-1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, -1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, -1.0f, 0.0f, -1.0f, -1.0f, 0.0f};
        float[] texCoords = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};
        quadVertices = VertexBuffer.createFloatBuffer(vertices, quadCount * 3 * 4);
        quadTexCoords = VertexBuffer.createFloatBuffer(texCoords, quadCount * 2 * 4);
        // Rings 1 to ringCount are all built from the same shuffled order.
        for (i = 1; i < this.ringCount + 1; i++) {
            buildRing(tileCount, edgeTileCount, i);
        }
    }

    /**
     * Bakes one cumulative mesh: ring k covers the first tilesPerRing * k shuffled tiles, and the
     * last ring covers every interior and edge tile. With 25 interior and 6 edge tiles,
     * tilesPerRing is 5, so ring 2 draws 10 hexagons (60 triangles, 180 vertices) and ring 5 draws
     * 31.
     */
    private void buildRing(int tileCount, int edgeTileCount, int ringIndex) {
        float aspect = viewHeight / viewWidth;
        float tileSize = this.tileMaxSize - this.tileMinSize;
        // Half-height is 0.18 and half-width is 0.18 scaled by the height-to-width ratio, so tiles
        // widen as the grid spacing does.
        float halfWidth = 0.18f * aspect;
        // Integer division: with fewer than ringCount interior tiles, every ring below the last is
        // empty.
        int tilesPerRing = tileCount / this.ringCount;
        int endIndex;
        if (ringIndex == this.ringCount) {
            endIndex = tileCount + edgeTileCount;
        } else {
            endIndex = tilesPerRing * ringIndex;
        }
        // Six triangles per hexagon, each taking 9 floats.
        int triangleCount = 6 * endIndex;
        float[] vertices = new float[triangleCount * 9];
        int offset = 0;
        // Each tile is a hexagon made of six triangles around its centre
        for (int t = 0; t < endIndex; t++) {
            float x = tiles[t].x;
            float y = tiles[t].y;
            float left = x - halfWidth;
            float right = x + halfWidth;
            float bottom = y - tileSize;
            float halfSize = tileSize / 2.0f;
            float lowerY = y - halfSize;
            float top = y + tileSize;
            float upperY = halfSize + y;

            // Each triangle fans from the centre to two adjacent corners, in the order bottom,
            // lower-left, upper-left, top, upper-right, lower-right and back to bottom.
            vertices[offset++] = x; vertices[offset++] = y; vertices[offset++] = 0.0f;
            vertices[offset++] = x; vertices[offset++] = bottom; vertices[offset++] = 0.0f;
            vertices[offset++] = left; vertices[offset++] = lowerY; vertices[offset++] = 0.0f;

            vertices[offset++] = x; vertices[offset++] = y; vertices[offset++] = 0.0f;
            vertices[offset++] = left; vertices[offset++] = lowerY; vertices[offset++] = 0.0f;
            vertices[offset++] = left; vertices[offset++] = upperY; vertices[offset++] = 0.0f;

            vertices[offset++] = x; vertices[offset++] = y; vertices[offset++] = 0.0f;
            vertices[offset++] = left; vertices[offset++] = upperY; vertices[offset++] = 0.0f;
            vertices[offset++] = x; vertices[offset++] = top; vertices[offset++] = 0.0f;

            vertices[offset++] = x; vertices[offset++] = y; vertices[offset++] = 0.0f;
            vertices[offset++] = x; vertices[offset++] = top; vertices[offset++] = 0.0f;
            vertices[offset++] = right; vertices[offset++] = upperY; vertices[offset++] = 0.0f;

            vertices[offset++] = x; vertices[offset++] = y; vertices[offset++] = 0.0f;
            vertices[offset++] = right; vertices[offset++] = upperY; vertices[offset++] = 0.0f;
            vertices[offset++] = right; vertices[offset++] = lowerY; vertices[offset++] = 0.0f;

            vertices[offset++] = x; vertices[offset++] = y; vertices[offset++] = 0.0f;
            vertices[offset++] = right; vertices[offset++] = lowerY; vertices[offset++] = 0.0f;
            vertices[offset++] = x; vertices[offset++] = bottom; vertices[offset++] = 0.0f;
        }
        float[] texCoords = new float[triangleCount * 6];
        // For each vertex, i / 2 is its index and i * 1.5 is the offset of its x in vertices.
        // Clip-space x and y map to u = (x + 1) / 2 and v = (1 - y) / 2; for example (0.2, 0.5)
        // gives (0.6, 0.25).
        for (int i = 0; i < texCoords.length; i += 2) {
            int source = (int) (i * 0.5 * 3.0);
            texCoords[i] = (float) ((vertices[source] + 1.0f) * 0.5);
            texCoords[i + 1] = (float) ((1.0f - vertices[source + 1]) * 0.5);
        }
        if (ringIndex == 1) {
            // The vertex count is three per triangle; the buffers hold 3 position floats and 2
            // texture floats per vertex.
            ring1Count = triangleCount * 3;
            ring1Vertices = VertexBuffer.createFloatBuffer(vertices, ring1Count * 3);
            ring1TexCoords = VertexBuffer.createFloatBuffer(texCoords, ring1Count * 2);
        } else if (ringIndex == 2) {
            ring2Count = triangleCount * 3;
            ring2Vertices = VertexBuffer.createFloatBuffer(vertices, ring2Count * 3);
            FloatBuffer ringFloatBuffer2 = VertexBuffer.createFloatBuffer(texCoords, ring2Count * 2);
            ring2TexCoords = ringFloatBuffer2;
        } else if (ringIndex == 3) {
            ring3Count = triangleCount * 3;
            ring3Vertices = VertexBuffer.createFloatBuffer(vertices, ring3Count * 3);
            ring3TexCoords = VertexBuffer.createFloatBuffer(texCoords, ring3Count * 2);
        } else if (ringIndex == 4) {
            ring4Count = triangleCount * 3;
            ring4Vertices = VertexBuffer.createFloatBuffer(vertices, ring4Count * 3);
            ring4TexCoords = VertexBuffer.createFloatBuffer(texCoords, ring4Count * 2);
        } else if (ringIndex == 5) {
            ring5Count = triangleCount * 3;
            ring5Vertices = VertexBuffer.createFloatBuffer(vertices, ring5Count * 3);
            ring5TexCoords = VertexBuffer.createFloatBuffer(texCoords, ring5Count * 2);
        }
        // Resetting after every ring leaves both layers on their starting meshes, the same choice
        // play makes.
        pageVertices = ring1Vertices;
        pageTexCoords = ring1TexCoords;
        pageVertexCount = ring1Count;
        activeVertices = quadVertices;
        activeTexCoords = quadTexCoords;
        activeVertexCount = quadCount;
    }

    @Override
    public final void applyScene(Scene scene) {
        if (firstProgram != null && solidShape != null) {
            // The first layer shows the front texture and the second the back (swapped when
            // reversed). In the last phase the first layer switches to the same texture as the
            // second.
            if (reversed) {
                textures[0] = backTexture;
                textures[1] = frontTexture;
                if (middlePhase == 1.0f) {
                    textures[0] = frontTexture;
                }
            } else {
                textures[0] = frontTexture;
                textures[1] = backTexture;
                if (middlePhase == 1.0f) {
                    textures[0] = backTexture;
                }
            }
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            secondProgram.begin();
            // The last phase turns on texture alpha and alpha-out with AniRatio = lastPhase. After
            // the first phase, only texture alpha 0 is set and the other two uniforms keep their
            // earlier values. Before that, alpha effects are off and AniRatio is 1.
            if (middlePhase == 1.0f) {
                ShaderProgram.setUniformInt(useTextureAlphaUniform, 1);
                ShaderProgram.setUniformFloat(textureAlphaUniform, 1.0f);
                ShaderProgram.setUniformInt(useAlphaOutUniform, 1);
                ShaderProgram.setUniformFloat(aniRatioUniform, lastPhase);
            } else if (firstPhase == 1.0f) {
                ShaderProgram.setUniformInt(useTextureAlphaUniform, 1);
                ShaderProgram.setUniformFloat(textureAlphaUniform, 0.0f);
            } else {
                ShaderProgram.setUniformInt(useTextureAlphaUniform, 0);
                ShaderProgram.setUniformFloat(textureAlphaUniform, 1.0f);
                ShaderProgram.setUniformInt(useAlphaOutUniform, 0);
                ShaderProgram.setUniformFloat(aniRatioUniform, 1.0f);
            }
            // First layer: active mesh with 2-component texture coordinates, placed by transform
            // 0.
            secondProgram.bindTexture(textures[0]);
            ShaderProgram.setVertexAttribPointer(secondPositionAttrib, 3, activeVertices);
            ShaderProgram.setVertexAttribPointer(secondTexCoordAttrib, 2, activeTexCoords);
            secondProgram.applyTransform(modelMatrices[0], scene, null);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, activeVertexCount);
            secondProgram.end();
            // The second layer is drawn after the first and blended over it, using the page mesh
            // and transform 1.
            firstProgram.begin();
            // These filters apply to the texture bound at this point, before textures[1] is bound.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            firstProgram.bindTexture(textures[1]);
            firstProgram.applyTransform(modelMatrices[1], scene, null);
            ShaderProgram.setVertexAttribPointer(firstPositionAttrib, 3, pageVertices);
            ShaderProgram.setVertexAttribPointer(firstTexCoordAttrib, 2, pageTexCoords);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, pageVertexCount);
            // Blending is switched off so it does not stay on for later draws.
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            firstProgram.end();
        }
    }

    @Override
    public final void onShow() {
    }
}
