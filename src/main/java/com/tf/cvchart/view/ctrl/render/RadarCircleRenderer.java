/*
 * Builds each 3D cell as an elliptical cone: 36 base points on a ring at the value axis and one
 * apex at the cell's value, held in a Polygon3D of subdivisions + 1 points. drawCell points the
 * cone along y and drawCellSurface points it along x, each centering the ring with half-axes of
 * half the x and y scales. Chart3dFaceBuilder.addSurfaces builds the faces once the cells are
 * ready.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.chart3d.Polygon3D;

/**
 * Renderer implementation for 3D bars drawn as cones.
 */
public final class RadarCircleRenderer extends Chart3DRenderer {

    /**
     * Constructor.
     */
    public RadarCircleRenderer(HitTestNode view) {
        super(view);
    }

    /**
     * Uses 36 subdivisions for the circular outline.
     */
    @Override
    protected final void findMaxSeriesValue() {
        // 36 steps of 10 degrees close the base ring; createCell sizes each polygon from this
        // count.
        subdivisions = 36;
        super.findMaxSeriesValue();
    }

    @Override
    protected final void createCell(int x, int z) {
        // Indices 0 to subdivisions - 1 hold the base ring, and index subdivisions holds the apex.
        cells[x][z] = new Polygon3D(subdivisions + 1);
    }

    /**
     * Draws the cell.
     */
    @Override
    protected final void drawCell(int x, int z) {
        double x0 = getCoordinate(x, z).x;
        double y0 = getValueAxis().y;
        double z0 = getCoordinate(x, z).z;
        double offsetX = getScaleX() / 2;
        double offsetZ = getScaleY() / 2;
        double originX = x0 + offsetX;
        double originZ = z0 + offsetZ;
        int depth = subdivisions;

        Polygon3D cell = cells[x][z];
        // The apex sits over the ring's center at the cell's value height.
        cell.setPoint(depth, originX, getCoordinate(x, z).y, originZ);

        for (int i = 0; i < depth; i++) {
            // 10 degrees per step
            double deg = 0.17453292519943295 * i;
            // Example: i = 9 is 90 degrees, giving px = originX + offsetX and pz = originZ.
            double px = originX + offsetX * Math.sin(deg);
            double pz = originZ - offsetZ * Math.cos(deg);
            cell.setPoint(i, px, y0, pz);
        }
    }

    @Override
    protected final void drawCellSurface(int x, int z) {
        double x0 = getValueAxis().x;
        double y0 = getCoordinate(x, z).y;
        double z0 = getCoordinate(x, z).z;
        double offsetY = getScaleX() / 2;
        double offsetZ = getScaleY() / 2;
        double originY = y0 + offsetY;
        double originZ = z0 + offsetZ;
        int depth = subdivisions;

        Polygon3D cell = cells[x][z];
        // Here the apex is at the cell's x, centered over a ring that lies in the y-z plane at the
        // value axis x.
        cell.setPoint(depth, getCoordinate(x, z).x, originY, originZ);

        for (int i = 0; i < depth; i++) {
            // 10 degrees per step
            double deg = 0.17453292519943295 * i;
            double py = originY + offsetY * Math.sin(deg);
            double pz = originZ + offsetZ * Math.cos(deg);
            cell.setPoint(i, x0, py, pz);
        }
    }

    @Override
    protected final void notifyCellsReady() {
        Chart3dFaceBuilder.addSurfaces(this);
    }
}
