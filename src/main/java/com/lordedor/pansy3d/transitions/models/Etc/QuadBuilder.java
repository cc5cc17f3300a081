/*
 * Builds strip quads for a page model into float buffers that the caller assigns. Each addStrip
 * call writes one strip's six xyz vertices and matching texture data, as a vertical strip into the
 * main buffers or as a horizontal strip into the alt buffers. Each buffer has its own write
 * offset, so calls for the two orientations can be interleaved, each appending 18 floats.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import com.lordedor.pansy3d.engine.model.ModelTransform;

import java.nio.FloatBuffer;
import java.util.Random;

final class QuadBuilder
{
  /**
   * Random value in [0, 0.6), drawn again for each strip and stored as the third texture
   * component.
   */
  float alpha;

  final PageCurlModel owner;

  /**
   * Must be assigned with room for 18 floats per strip before addStrip writes; writing past the
   * limit throws.
   */
  public FloatBuffer vertexBuffer;

  public FloatBuffer texCoordBuffer;

  public FloatBuffer altVertexBuffer;

  public FloatBuffer altTexCoordBuffer;

  /**
   * Float offsets, each advanced by 18 after a write to its buffer.
   */
  int vertexOffset;

  int texCoordOffset;

  int altVertexOffset;

  int altTexCoordOffset;

  ModelTransform transform = new ModelTransform();

  QuadBuilder(PageCurlModel parentModel) {
    owner = parentModel;
    vertexOffset = 0;
    texCoordOffset = 0;
    altVertexOffset = 0;
    altTexCoordOffset = 0;
  }

  /**
   * index counts strips from the left (forward) or from the top (otherwise), across a span of 2
   * split into halfCount strips. Example: halfCount 4 and index 1 give inc 0.5 and pos 0.5, so a
   * forward strip spans x from -0.5 to 0 and u from 0.25 to 0.5.
   */
  final void addStrip(int index, int halfCount, boolean isForward) {
    float inc = 2.0F / halfCount;
    float pos = index * inc;
    alpha = (new Random().nextFloat() * 6.0F / 10.0F);

    transform.setPosition(0.0F, 0.0F, -1.0F);

    float[] vertices = new float[18];
    float[] texCoords = new float[18];
    float mapCord;
    int i;
    int p;
    if (isForward) {
      // Two triangles, (top-left, top-right, bottom-left) and (top-right, bottom-right,
      // bottom-left), covering the full height from y = 1 down to -1.
      vertices[0] = (pos - 1.0F);
      vertices[1] = 1.0F;
      vertices[2] = 0.0F;

      vertices[3] = (pos + inc - 1.0F);
      vertices[4] = 1.0F;
      vertices[5] = 0.0F;

      vertices[6] = (pos - 1.0F);
      vertices[7] = -1.0F;
      vertices[8] = 0.0F;

      vertices[9] = (pos + inc - 1.0F);
      vertices[10] = 1.0F;
      vertices[11] = 0.0F;

      vertices[12] = (pos + inc - 1.0F);
      vertices[13] = -1.0F;
      vertices[14] = 0.0F;

      vertices[15] = (pos - 1.0F);
      vertices[16] = -1.0F;
      vertices[17] = 0.0F;

      // Map clip-space positions to texture space (y flipped); the third component carries the strip alpha.
      for (i = 0; i < 18; i += 6) {
        for (p = 0; p < 2; p++) {
          mapCord = 0.5F * (vertices[(i + p * 3)] + 1.0F);
          texCoords[(i + p * 3)] = mapCord;
          mapCord = 0.5F * (1.0F - vertices[(i + p * 3 + 1)]);
          texCoords[(i + p * 3 + 1)] = mapCord;
          texCoords[(i + p * 3 + 2)] = this.alpha;
        }
      }
      vertexBuffer.position(vertexOffset);
      vertexBuffer.put(vertices);
      vertexOffset += 18;

      texCoordBuffer.position(texCoordOffset);
      texCoordBuffer.put(texCoords);
      texCoordOffset += 18;
    } else {
      // Full-width horizontal strip whose top is y = 1 - pos and bottom is 1 - pos - inc, so index
      // 0 starts at the top edge.
      vertices[0] = -1.0F;
      vertices[1] = (2.0F - pos - 1.0F);
      vertices[2] = 0.0F;

      vertices[3] = 1.0F;
      vertices[4] = (2.0F - pos - 1.0F);
      vertices[5] = 0.0F;

      vertices[6] = -1.0F;
      vertices[7] = (2.0F - (pos + inc) - 1.0F);
      vertices[8] = 0.0F;

      vertices[9] = 1.0F;
      vertices[10] = (2.0F - pos - 1.0F);
      vertices[11] = 0.0F;

      vertices[12] = 1.0F;
      vertices[13] = (2.0F - (pos + inc) - 1.0F);
      vertices[14] = 0.0F;

      vertices[15] = -1.0F;
      vertices[16] = (2.0F - (pos + inc) - 1.0F);
      vertices[17] = 0.0F;

      for (i = 0; i < 18; i += 6) {
        for (p = 0; p < 2; p++) {
          mapCord = 0.5F * (vertices[(i + p * 3)] + 1.0F);
          texCoords[(i + p * 3)] = mapCord;
          mapCord = 0.5F * (1.0F - vertices[(i + p * 3 + 1)]);
          texCoords[(i + p * 3 + 1)] = mapCord;
          texCoords[(i + p * 3 + 2)] = this.alpha;
        }
      }
      // Horizontal strips go to the alt buffers, kept apart from the vertical strips.
      altVertexBuffer.position(altVertexOffset);
      altVertexBuffer.put(vertices);
      altVertexOffset += 18;

      altTexCoordBuffer.position(altTexCoordOffset);
      altTexCoordBuffer.put(texCoords);
      altTexCoordOffset += 18;
    }
  }
}
