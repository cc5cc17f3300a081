/*
 * Reads the patches of a type 6 or 7 shading stream through the triangle-mesh reader, one flag at
 * a time. A nonzero flag copies one edge and two corner colours from the previous patch, and the
 * rest of the points and colours are then read from the stream. Reading stops at the end of the
 * flags or at the first incomplete patch, and the patches read so far are kept. Type 6 patches get
 * their inner points computed so that every stored patch is a tensor-product patch; evaluate turns
 * a corner's colour values into a colour through the reader's functions.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.ArrayList;
import java.util.List;

/**
 * Coons patch (type 6) and tensor-product patch (type 7) mesh shadings (PDF 1.7, 8.7.4.5.7-8):
 * the patches read from the shading stream; a Coons patch gets the four inner control points
 * that make it the same surface as a tensor-product patch.
 */
final class PatchMeshShading extends Shading {
    /**
     * Complete patches in stream order.
     */
    List<Patch> patches = new ArrayList<Patch>();
    PDFFunction[] functions;
    int functionCount;

    PatchMeshShading(int type) {
        super(type);
    }

    static PatchMeshShading create(int type, PDFDict dict, PdfStream stream) {
        PatchMeshShading mesh = new PatchMeshShading(type);
        if (!mesh.load(dict)) {
            return null;
        }
        TriangleMeshShading.MeshReader reader =
            TriangleMeshShading.MeshReader.create(dict, stream, mesh.colorSpace.getNumComponents(), true);
        // A null reader means the dictionary or stream is unusable, and the whole shading is then
        // null.
        if (reader == null) {
            return null;
        }
        mesh.functions = reader.functions;
        mesh.functionCount = reader.functionCount;
        // the boundary points in the order the stream gives them, as (row, column)
        int[][] boundary = { { 0, 0 }, { 0, 1 }, { 0, 2 }, { 0, 3 }, { 1, 3 }, { 2, 3 }, { 3, 3 }, { 3, 2 }, { 3, 1 },
            { 3, 0 }, { 2, 0 }, { 1, 0 } };
        // Order in which a type 7 patch gives its four inner points.
        int[][] inner = { { 1, 1 }, { 1, 2 }, { 2, 2 }, { 2, 1 } };
        float[] point = new float[2];
        Patch previous = null;
        while (true) {
            int flag = reader.readFlag();
            if (flag < 0) {
                break;
            }
            // A flag that refers to a previous patch when there is none is read as a full patch.
            if (flag != 0 && previous == null) {
                flag = 0;
            }
            Patch p = new Patch();
            int first = 0;
            // Flags 1, 2 and 3 take the previous patch's boundary points 3–6, 6–9 or 9–11 plus 0
            // as the new points 0–3, so only 8 more points are read.
            if (flag != 0) {
                // the first edge (and its two corner colours) comes from an edge of the previous patch
                int[][] edge;
                double[] c0, c1;
                if (flag == 1) {
                    edge = new int[][] { { 0, 3 }, { 1, 3 }, { 2, 3 }, { 3, 3 } };
                    c0 = previous.colors[0][1];
                    c1 = previous.colors[1][1];
                }
                else if (flag == 2) {
                    edge = new int[][] { { 3, 3 }, { 3, 2 }, { 3, 1 }, { 3, 0 } };
                    c0 = previous.colors[1][1];
                    c1 = previous.colors[1][0];
                }
                else {
                    edge = new int[][] { { 3, 0 }, { 2, 0 }, { 1, 0 }, { 0, 0 } };
                    c0 = previous.colors[1][0];
                    c1 = previous.colors[0][0];
                }
                for (int k = 0; k < 4; k++) {
                    p.xs[boundary[k][0]][boundary[k][1]] = previous.xs[edge[k][0]][edge[k][1]];
                    p.ys[boundary[k][0]][boundary[k][1]] = previous.ys[edge[k][0]][edge[k][1]];
                }
                // The shared corner colours become the new patch's (0,0) and (0,3) colours.
                System.arraycopy(c0, 0, p.colors[0][0], 0, c0.length);
                System.arraycopy(c1, 0, p.colors[0][1], 0, c1.length);
                first = 4;
            }
            boolean complete = true;
            for (int k = first; k < 12 && complete; k++) {
                // A failed read stops the loop; the point is still stored, but the patch is
                // dropped below.
                complete = reader.readPoint(point, 0) != null;
                p.xs[boundary[k][0]][boundary[k][1]] = point[0];
                p.ys[boundary[k][0]][boundary[k][1]] = point[1];
            }
            if (type == 7) {
                for (int k = 0; k < 4 && complete; k++) {
                    complete = reader.readPoint(point, 0) != null;
                    p.xs[inner[k][0]][inner[k][1]] = point[0];
                    p.ys[inner[k][0]][inner[k][1]] = point[1];
                }
            }
            // corner colours in the stream's order: (0,0), (0,3), (3,3), (3,0)
            int[][] corners = { { 0, 0 }, { 0, 1 }, { 1, 1 }, { 1, 0 } };
            // With a shared edge, the first two corner colours are already set, so only (3,3) and
            // (3,0) are read.
            for (int k = flag != 0 ? 2 : 0; k < 4 && complete; k++) {
                double[] color = reader.readColor();
                complete = color != null;
                if (complete) {
                    System.arraycopy(color, 0, p.colors[corners[k][0]][corners[k][1]], 0, color.length);
                }
            }
            if (!complete) {
                break;
            }
            // Called once after each complete patch, before the next flag is read.
            reader.flush();
            if (type == 6) {
                coonsInner(p.xs);
                coonsInner(p.ys);
            }
            mesh.patches.add(p);
            previous = p;
        }
        return mesh;
    }

    /** The inner control points of a Coons patch, from its boundary. */
    private static void coonsInner(float[][] v) {
        // The coefficients sum to 9, so a patch whose boundary points all coincide gets inner
        // points at the same place.
        v[1][1] = (-4 * v[0][0] + 6 * (v[0][1] + v[1][0]) - 2 * (v[0][3] + v[3][0]) + 3 * (v[3][1] + v[1][3]) - v[3][3]) / 9;
        v[1][2] = (-4 * v[0][3] + 6 * (v[0][2] + v[1][3]) - 2 * (v[0][0] + v[3][3]) + 3 * (v[3][2] + v[1][0]) - v[3][0]) / 9;
        v[2][1] = (-4 * v[3][0] + 6 * (v[3][1] + v[2][0]) - 2 * (v[3][3] + v[0][0]) + 3 * (v[0][1] + v[2][3]) - v[0][3]) / 9;
        v[2][2] = (-4 * v[3][3] + 6 * (v[3][2] + v[2][3]) - 2 * (v[3][0] + v[0][3]) + 3 * (v[0][2] + v[2][0]) - v[0][0]) / 9;
    }

    /** The colour of a corner's colour values. */
    final FixedColor evaluate(double[] color) {
        // Hands the colour values, the component count and the functions read with the mesh to the
        // reader's conversion.
        return TriangleMeshShading.MeshReader.toColor(color, colorSpace.getNumComponents(), functions, functionCount);
    }

    @Override
    public final Object clone() {
        // The patch list and functions are shared with the copy, not duplicated.
        PatchMeshShading copy = new PatchMeshShading(type);
        copyTo(copy);
        copy.patches = patches;
        copy.functions = functions;
        copy.functionCount = functionCount;
        return copy;
    }
}
