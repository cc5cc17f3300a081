/*
 * Turns a surface chart's data into patches coloured by band. fillCells reads the value axis' min,
 * major unit and band count once, then fills every cell of the grid with a PointSet. buildQuad
 * gathers the cell's four corner points and their data values. It clips them against each band
 * with two clip passes, one per band edge. Every piece that survives becomes a segment tagged with
 * its band index. notifyCellsReady then hands the filled cells to the face builder.
 */
package com.tf.cvchart.view.ctrl.render;

import java.util.ArrayList;

import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.chart3d.PointSet;
import com.tf.cvchart.view.ctrl.chart3d.Polygon3D;
import com.tf.cvchart.view.ctrl.chart3d.Segment;
import com.tf.cvchart.view.ctrl.coordinates.CellBounds;
import com.tf.cvchart.view.ctrl.coordinates.DataCell;

/**
 * Renders 3D surface charts. The grid of series (rows) and points (columns) is cut into quads, one
 * between each two neighbouring rows and columns; each quad is split along the value axis' major
 * unit into bands, and every band's piece becomes a segment of the quad's point set. The faces are
 * made by Chart3dFaceBuilder.addLitFaces, coloured by band.
 */
public final class SurfaceRenderer extends Chart3DRenderer {

    public SurfaceRenderer(HitTestNode view) {
        super(view);
    }

    @Override
    public void fillCells() {
        final int rows = getCategoryCount();
        final int columns = getSeriesCount();
        final AxisView valueAxis = getChart().getAxisView((byte) 1);
        final double min = valueAxis.min;
        final double unit = valueAxis.majorUnit;
        // levels counts the whole bands between min and max, and a non-positive unit gives 0, so
        // every cell comes out empty. Example: min 0, max 100 and unit 20 give 5 bands. A max of
        // 110 still gives 5, because the cast truncates.
        final int levels = unit > 0 ? (int) ((valueAxis.max - min) / unit) : 0;

        for (int c = 0; c < rows; c++) {
            // A row array that already exists is reused, and every slot in it is overwritten
            // below.
            if (cells[c] == null) {
                cells[c] = new Polygon3D[columns];
            }
            for (int s = 0; s < columns; s++) {
                cells[c][s] = buildQuad(c, s, min, unit, levels);
            }
        }
    }

    /** The quad whose first corner is point s of row c, cut into bands; empty where a corner is missing. */
    private PointSet buildQuad(int c, int s, double min, double unit, int levels) {
        // The last row and the last column have no neighbour to span to, so their cells are empty
        // point sets.
        if (c + 1 >= getCategoryCount() || s + 1 >= getSeriesCount() || levels <= 0) {
            return new PointSet(0);
        }
        // The corners go round the quad in order, so each pair of neighbouring entries, the last
        // wrapping to the first, is an edge, which clip relies on.
        final int[][] corners = { { c, s }, { c + 1, s }, { c + 1, s + 1 }, { c, s + 1 } };
        final ArrayList<CellBounds> poly = new ArrayList<CellBounds>(4);
        final ArrayList<Double> values = new ArrayList<Double>(4);
        for (int k = 0; k < 4; k++) {
            final int row = corners[k][0];
            final int col = corners[k][1];
            // A missing row or cell, or a point that is not a CellBounds, empties the whole quad.
            // poly and values grow together, so they stay aligned index for index.
            if (getDataFrame().isRowMissing(row) || getDataFrame().isCellMissing(row, col)) {
                return new PointSet(0);
            }
            final DataCell p = getPoint(row, col);
            if (!(p instanceof CellBounds)) {
                return new PointSet(0);
            }
            poly.add((CellBounds) p);
            // values holds the raw data value of each corner, the quantity the bands cut, beside
            // its projected point.
            values.add(Double.valueOf(getDataFrame().getDoubleValue(row, col)));
        }

        // clip the quad to each band [min + k·unit, min + (k + 1)·unit]
        final ArrayList<ArrayList<CellBounds>> pieces = new ArrayList<ArrayList<CellBounds>>();
        final ArrayList<Integer> bands = new ArrayList<Integer>();
        int total = 0;
        for (int k = 0; k < levels; k++) {
            final double lo = min + k * unit;
            final double hi = lo + unit;
            ArrayList<Double> v1 = new ArrayList<Double>();
            // The quad is clipped against the lower level first, and then that result is clipped
            // against the upper level. Example: corners valued 5, 15, 25 and 15 with the band 10
            // to 20 give a six-point piece. It holds two crossings at 10, two at 20, and the two
            // corners valued 15.
            ArrayList<CellBounds> p1 = clip(poly, values, lo, true, v1);
            ArrayList<Double> v2 = new ArrayList<Double>();
            ArrayList<CellBounds> p2 = clip(p1, v1, hi, false, v2);
            // Fewer than three points enclose no area, as happens when the quad misses the band or
            // only touches it, so that band gets no segment.
            if (p2.size() >= 3) {
                pieces.add(p2);
                bands.add(Integer.valueOf(k));
                total += p2.size();
            }
        }

        // The set has room for every piece's points, and never fewer than four, so the corner fill
        // below always fits.
        final PointSet set = new PointSet(Math.max(total, 4));
        int next = 0;
        for (int i = 0; i < pieces.size(); i++) {
            final ArrayList<CellBounds> piece = pieces.get(i);
            final int[] indices = new int[piece.size()];
            for (int j = 0; j < piece.size(); j++) {
                // Points are stored in the order the pieces were kept, and each segment lists its
                // own run of consecutive indices.
                set.setPoint(next, piece.get(j));
                indices[j] = next++;
            }
            set.segments.add(new Segment(bands.get(i).intValue(), indices, indices.length));
        }
        // a quad wholly outside the axis' range keeps its corners but has no segment
        for (; next < 4; next++) {
            // When only one triangle was kept (total 3), only slot 3 is filled here, from the
            // fourth corner, after the triangle's points.
            set.setPoint(next, poly.get(next));
        }
        return set;
    }

    /**
     * One Sutherland-Hodgman pass: keeps the part of the polygon whose values are at least
     * (keepAbove) or at most the level, interpolating the points where an edge crosses it.
     */
    private static ArrayList<CellBounds> clip(ArrayList<CellBounds> poly, ArrayList<Double> values,
            double level, boolean keepAbove, ArrayList<Double> outValues) {
        // For each edge a to b, the pass adds a when a is inside, and adds the crossing point when
        // the edge crosses the level. outValues gets one value per added point, which keeps the
        // pair aligned for the next pass.
        final ArrayList<CellBounds> out = new ArrayList<CellBounds>();
        final int n = poly.size();
        for (int i = 0; i < n; i++) {
            final CellBounds a = poly.get(i);
            final CellBounds b = poly.get((i + 1) % n);
            final double va = values.get(i).doubleValue();
            final double vb = values.get((i + 1) % n).doubleValue();
            // A value exactly on the level counts as inside in both passes, so neighbouring bands
            // share their boundary points.
            final boolean ina = keepAbove ? va >= level : va <= level;
            final boolean inb = keepAbove ? vb >= level : vb <= level;
            if (ina) {
                out.add(a);
                outValues.add(Double.valueOf(va));
            }
            if (ina != inb) {
                // t is the fraction along a to b at which the value reaches the level. Because ina
                // != inb, va and vb differ here. Example: va 5, vb 15 and level 10 give t 0.5, the
                // midpoint.
                final double t = (level - va) / (vb - va);
                out.add(new CellBounds(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t));
                outValues.add(Double.valueOf(level));
            }
        }
        return out;
    }

    @Override
    protected void notifyCellsReady() {
        Chart3dFaceBuilder.addLitFaces(this);
    }
}
