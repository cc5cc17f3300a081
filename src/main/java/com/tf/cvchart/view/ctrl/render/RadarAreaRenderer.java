/*
 * Builds each 3D cell as an elliptical prism: a ring of 36 points at the value axis and the same
 * ring at the cell's value, both held in one Polygon3D of twice the subdivision count. drawCell
 * stands the prism upright along y, and drawCellSurface lays it along x from the value axis to the
 * cell's x. Both center the ring in the cell, with half-axes of half the x and y scales. Face
 * building is handed to Chart3dFaceBuilder.addSurfaces once the cells are ready.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.chart3d.Polygon3D;
import com.tf.cvchart.view.ctrl.coordinates.CellBounds;

/**
 * Renderer implementation for 3D bars drawn as cylinders.
 */
public final class RadarAreaRenderer extends Chart3DRenderer {

    /**
     * Constructor.
     */
    public RadarAreaRenderer(HitTestNode view) {
        super(view);
    }

    /**
     * Uses 36 subdivisions for the circular outlines.
     */
    @Override
    protected final void findMaxSeriesValue() {
        // 36 steps of 10 degrees close a full circle; createCell and both draw methods size and
        // fill the polygons from this count.
        subdivisions = 36;
        super.findMaxSeriesValue();
    }

    @Override
    protected final void createCell(int x, int z) {
        // Leaves room for two rings of subdivisions points each.
        cells[x][z] = new Polygon3D(2 * subdivisions);
    }

    /**
     * Draws the cell.
     */
    @Override
    protected final void drawCell(int x, int z) {
        CellBounds bounds = getCoordinate(x, z);
        double x0 = bounds.x;
        double y0 = getValueAxis().y;
        double z0 = bounds.z;
        // Half the cell scale gives the ring's half-axes, and adding it to the cell corner puts
        // the ring's center mid-cell.
        double offsetX = getScaleX() / 2;
        double offsetZ = getScaleY() / 2;
        double originX = x0 + offsetX;
        double originZ = z0 + offsetZ;
        double valueY = bounds.y;

        int count = subdivisions;
        Polygon3D cell = cells[x][z];

        for (int i = 0; i < count; i++) {
            // 10 degrees per step
            double deg = 0.17453292519943295 * i;
            // Example: i = 9 is 90 degrees, giving px = originX + offsetX and pz = originZ; i = 0
            // gives pz = originZ - offsetZ.
            double px = originX + offsetX * Math.sin(deg);
            double pz = originZ - offsetZ * Math.cos(deg);
            // Both rings get the same x and z, so the sides are upright; only y differs, the value
            // axis level against the cell's value.
            cell.setPoint(depthOffset + i, px, y0, pz);
            cell.setPoint(count + i, px, valueY, pz);
        }
    }

    /**
     * Draw cell surface.
     */
    @Override
    protected final void drawCellSurface(int x, int z) {
        double x0 = getValueAxis().x;
        double y0 = getCoordinate(x, z).y;
        double z0 = getCoordinate(x, z).z;
        double offsetY = getScaleX() / 2;
        double offsetZ = getScaleY() / 2;
        double originY = y0 + offsetY;
        double originZ = z0 + offsetZ;
        double valueX = getCoordinate(x, z).x;

        int depth = subdivisions;

        Polygon3D cell = cells[x][z];

        for (int i = 0; i < depth; i++) {
            // 10 degrees per step
            double deg = 0.17453292519943295 * i;
            double py = originY + offsetY * Math.sin(deg);
            // The plus sign on cos, where drawCell subtracts, starts this ring on the opposite
            // side: i = 0 gives pz = originZ + offsetZ.
            double pz = originZ + offsetZ * Math.cos(deg);

            cell.setPoint(depthOffset + i, x0, py, pz);
            // Both rings share y and z and differ only in x, running from the value axis x to the
            // cell's x.
            cell.setPoint(depth + i, valueX, py, pz);
        }
    }

    @Override
    protected final void notifyCellsReady() {
        Chart3dFaceBuilder.addSurfaces(this);
    }
}
