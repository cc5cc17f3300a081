package com.lordedor.pansy3d.transitions.models.Etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** TileGridTransition's tiles: the shapes of whole and border tiles, and when and how each tile turns; TileFlipModel2's
 *  draws (on a GL that records its calls). */
@RunWith(RobolectricTestRunner.class)
public class TileGridTileTest {

    private TileGridTransition grid;

    @Before
    public void setUp() {
        grid = new TileGridTransition();
        grid.width = 1.0f;
        grid.height = 0.75f;
        grid.columns = 4;
        grid.rows = 3;
        grid.cellWidth = grid.width / grid.columns;
        grid.cellHeight = grid.height / grid.rows;
        grid.stagger = 0.3f;
        grid.direction = 1;
        grid.midpoint = 0.5f;
        grid.random = new Random(7);
    }

    /** A tile as TileGridTransition.play builds one. */
    private Tile tile(float offsetX, float offsetY, short[] shape) {
        Tile tile = new Tile(grid);
        for (int i = 0; i < 2; i++) {
            tile.transforms[i] = new ModelTransform();
            tile.transforms[i].clearStack();
            tile.matrices[i] = new Matrix4();
            tile.transforms[i].push(tile.matrices[i]);
        }
        tile.offsetX = offsetX;
        tile.offsetY = offsetY;
        tile.indices = VertexBuffer.createShortBuffer(shape, 18 * 3);
        return tile;
    }

    /** Sum of the triangles' areas; fails on a triangle that is not counter-clockwise (it would be culled). */
    private static float area(short[] s) {
        assertEquals(0, s.length % 9);
        float total = 0;
        for (int a = 0; a < s.length; a += 9) {
            float cross = (s[a + 3] - s[a]) * (s[a + 7] - s[a + 1]) - (s[a + 4] - s[a + 1]) * (s[a + 6] - s[a]);
            assertTrue("triangle at " + a + " faces the viewer", cross > 0);
            total += cross / 2f;
        }
        return total;
    }

    @Test
    public void borderDiamondsAddUpToTheWholeDiamond() {
        float whole = area(Tile.quadIndices(1));
        assertEquals(8f, whole, 0f); // half-diagonals of 2 quarter cells: the diamond fills half the cell
        assertEquals(whole, area(Tile.quadIndices(3)) + area(Tile.quadIndices(4)), 0f);
        assertEquals(whole, area(Tile.quadIndices(5)) + area(Tile.quadIndices(6)), 0f);
        assertEquals(whole, area(Tile.quadIndices(7)) + area(Tile.quadIndices(8))
                + area(Tile.quadIndices(9)) + area(Tile.quadIndices(10)), 0f);
    }

    @Test
    public void borderDiamondsKeepThePartInsideThePicture() {
        // a tile on the left edge keeps x >= 0, on the top edge y <= 0, in the bottom-left corner x, y >= 0
        for (short[] s : new short[][] { Tile.quadIndices(4), Tile.hexIndices(4) }) {
            for (int i = 0; i < s.length; i += 3) assertTrue(s[i] >= 0);
        }
        for (short[] s : new short[][] { Tile.quadIndices(3), Tile.hexIndices(3) }) {
            for (int i = 0; i < s.length; i += 3) assertTrue(s[i] <= 0);
        }
        short[] top = Tile.quadIndices(6);
        for (int i = 0; i < top.length; i += 3) assertTrue(top[i + 1] <= 0);
        short[] corner = Tile.quadIndices(9);
        for (int i = 0; i < corner.length; i += 3) assertTrue(corner[i] >= 0 && corner[i + 1] >= 0);
    }

    @Test
    public void hexagonsAndTheirBorderParts() {
        float whole = area(Tile.hexIndices(2));
        // pointy-top hexagon 4 wide, points at +-2, slanted edges from +-1: 4 x 2 + 2 x (4 x 1 / 2)
        assertEquals(12f, whole, 0f);
        assertEquals(18 * 3, Tile.hexIndices(2).length);
        assertEquals(whole, area(Tile.hexIndices(3)) + area(Tile.hexIndices(4)), 0f);
        // the bottom row keeps only the point above the picture's edge, the top row the rest
        assertEquals(whole, area(Tile.hexIndices(5)) + area(Tile.hexIndices(6)), 0f);
        assertEquals(area(Tile.hexIndices(5)), area(Tile.hexIndices(7)) + area(Tile.hexIndices(9)), 0f);
        assertEquals(area(Tile.hexIndices(6)), area(Tile.hexIndices(8)) + area(Tile.hexIndices(10)), 0f);
    }


    @Test
    public void tilesSitFlatAtTheirPlaceBeforeTheyTurn() {
        Tile t = tile(-0.375f, 0.25f, Tile.quadIndices(1));
        t.place(0, 2);
        assertEquals(0f, t.turn, 0f);
        float[] centre = t.matrices[0].transform(0, 0, 0);
        assertEquals(-0.375f, centre[0], 1e-6f);
        assertEquals(0.25f, centre[1], 1e-6f);
        assertEquals(-1f, centre[2], 1e-6f);
        // two quarter-cell units are half a cell of the -width..width span: grid.cellWidth
        float[] right = t.matrices[0].transform(2, 0, 0);
        assertEquals(-0.375f + grid.cellWidth, right[0], 1e-6f);
        float[] up = t.matrices[0].transform(0, 2, 0);
        assertEquals(0.25f + grid.cellHeight, up[1], 1e-6f);
    }

    @Test
    public void theSweepRunsInTheDirectionOfPlay() {
        Tile left = tile(-0.875f, 0, Tile.quadIndices(1));
        Tile right = tile(0.875f, 0, Tile.quadIndices(1));
        left.place(0, 0);
        right.place(3, 0);
        assertTrue(firstMove(left) < firstMove(right));

        grid.direction = -1;
        left.place(0, 0);
        right.place(3, 0);
        assertTrue(firstMove(right) < firstMove(left));
    }

    private static float firstMove(Tile t) {
        for (int i = 0; i <= 1000; i++) {
            t.setProgress(i / 1000f);
            if (t.turn > 0) {
                return i / 1000f;
            }
        }
        return 2f;
    }

    @Test
    public void everyTileTurnsFullyWithinThePlay() {
        for (int x = 0; x < 4; x++) {
            Tile t = tile(-0.75f + 0.5f * x, 0, Tile.quadIndices(1));
            t.place(x, 1);
            assertTrue(t.startOffset >= 0f && t.startOffset <= 1f);
            float start = firstMove(t);
            // starts are spread over the stagger (30 % of the play), each turn takes the rest
            assertTrue("tile " + x + " starts at " + start, start <= grid.stagger + 0.002f);
            t.setProgress(start + (1 - grid.stagger) - 0.01f);
            assertTrue(t.turn < 1f && t.turn > 0.9f);
            t.setProgress(1f);
            assertEquals(1f, t.turn, 0f);
        }
    }

    @Test
    public void theBackFaceEndsUpRightWayRound() {
        Tile t = tile(0.125f, -0.25f, Tile.quadIndices(1));
        t.place(2, 0);
        t.setProgress(1f);
        // back face: a full turn, so it shows the new picture unmirrored
        float[] back = t.matrices[1].transform(2, 0, 0);
        assertEquals(0.125f + grid.cellWidth, back[0], 1e-5f);
        assertEquals(-1f, back[2], 1e-5f);
        // front face: half a turn, mirrored (and culled)
        float[] front = t.matrices[0].transform(2, 0, 0);
        assertEquals(0.125f - grid.cellWidth, front[0], 1e-5f);

        // at its midpoint the tile stands edge-on: its points all lie over its centre
        for (int i = 0; i <= 1000; i++) {
            t.setProgress(i / 1000f);
            if (t.turn >= grid.midpoint) {
                break;
            }
        }
        float[] edge = t.matrices[0].transform(2, 0, 0);
        assertEquals(0.125f, edge[0], 0.02f);
    }

    /** A GL that records which modelview each draw follows. */
    @Implements(GLES20.class)
    public static class RecordingGl {
        static final List<String> calls = new ArrayList<String>();

        @Implementation
        protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
            calls.add("modelview " + location + " x" + value[0]);
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            calls.add("draw");
        }
    }

    /** Each of TileFlipModel2's two draws takes its own program's modelview (the outgoing page's spin and zoom first).
     *  Before the mend the first draw came before its modelview was given. */
    @Test
    @Config(shadows = RecordingGl.class)
    public void tileFlipDrawsEachPageWithItsOwnTransform() {
        TileFlipModel2 m = new TileFlipModel2();
        m.secondProgram = new ShaderProgram();
        m.secondProgram.modelviewLocation = 1;
        m.firstProgram = new ShaderProgram();
        m.firstProgram.modelviewLocation = 2;
        m.solidShape = new VertexBuffer();
        for (int i = 0; i < 2; i++) {
            m.modelMatrices[i] = new ModelTransform();
            m.modelMatrices[i].setScale(3 + i, 1, 1);
        }
        RecordingGl.calls.clear();
        m.applyScene(null);
        assertEquals("[modelview 1 x3.0, draw, modelview 2 x4.0, draw]", RecordingGl.calls.toString());
    }
}
