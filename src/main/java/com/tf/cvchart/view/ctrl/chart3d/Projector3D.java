/*
 * Projects points of a cube-shaped 3D plot onto the screen and answers visibility questions from
 * the transform's octant. A point goes through offsetByVertex (add vertices[0]), applyMatrix (3x3
 * rotation plus a z translation), toPerspective (divide by z) and toScreenX/Y (scale, shift,
 * round). The constructor builds the transform and the cube from the chart. vertices, origin and
 * shift start unset and must be assigned before any projection or face call. The face and axis
 * flag methods read only transform.octant.
 */
package com.tf.cvchart.view.ctrl.chart3d;

import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.coordinates.CellBounds;

import com.tf.awt.geom.Point2D;

public final class Projector3D {

    public Transform3D transform;
    public CubeDimension cube;
    /**
     * Cube corners before the matrix is applied: index 0 is the offset base for project, and
     * createFace reads indices 0 to 7.
     */
    public CellBounds[] vertices;
    public double scaleX = 1;
    public double scaleY = 1;
    public Point2D.Double shift = null;
    public Point2D.Double origin = null;

    /**
     * @param chart
     */
    public Projector3D(AxisGroupView chart) {
        super();
        ChartPlot doc = (ChartPlot) chart.data;
        this.transform = new Transform3D(doc.getFirstGroupData());
        this.cube = new CubeDimension(chart);
    }

    /**
     * @param point
     */
    public final CellBounds scale(CellBounds point) {
        // Mutates and returns the argument: a fraction becomes a length along the full edge, which
        // is twice the stored half size; with a half width of 40, x = 0.25 becomes 20.
        point.x *= cube.getWidth();
        point.y *= cube.getHeight();
        point.z *= cube.getDepth();

        return point;
    }

    /**
     * vertices[0] 만큼 이동한 새 점에 Matrix 를 적용한다.
     *
     * @param point
     */
    public final CellBounds offsetByVertex(CellBounds point) {
        // project passes points through here, but getScreenX/Y skip this offset and apply the
        // matrix to the vertex directly.
        CellBounds vertex = vertices[0];
        double x = vertex.x + point.x;
        double y = vertex.y + point.y;
        double z = vertex.z + point.z;

        return applyMatrix(new CellBounds(x, y, z));
    }

    /**
     * @param point
     * @return
     */
    public final Point2D.Double project(CellBounds point) {
        CellBounds newPoint = offsetByVertex(point);
        Point2D.Double persPoint = toPerspective(newPoint);
        Point2D.Double point2D = new Point2D.Double(toScreenX(persPoint.x), toScreenY(persPoint.y));

        return point2D;
    }

    /**
     * Matrix 를 적용해서 새로운 3D Point 를 생성해 낸다.
     *
     * @param cell
     * @return
     */
    public CellBounds applyMatrix(CellBounds cell) {
        //P' = M * P
        double x = transform.matrix.v0 * cell.x + transform.matrix.v1 * cell.y + transform.matrix.v2 * cell.z;
        // Rows v0-v2, v3-v5 and v6-v8 form a 3x3 matrix multiplied with the column (x, y, z).
        double y = transform.matrix.v3 * cell.x + transform.matrix.v4 * cell.y + transform.matrix.v5 * cell.z;
        // Only z takes the translation term v9, which moves points away from the eye so the
        // perspective divide has a nonzero z.
        double z = transform.matrix.v6 * cell.x + transform.matrix.v7 * cell.y + transform.matrix.v8 * cell.z + transform.matrix.v9;

        CellBounds newCell = new CellBounds(x, y, z);

        return newCell;
    }

    /**
     * Matrix 를 적용한 3D Point 를 받아서 2D 좌표로 변환해 낸다.
     *
     * @param v3D
     * @return Point 이 좌표는 화면 절대 좌표가 아님 <br>
     */
    public Point2D.Double toPerspective(CellBounds v3D) {
        // Perspective divide with the sign flipped: zoomFactor 2, x = 3 and z = -6 give 1.
        double x = -transform.zoomFactor * v3D.x / v3D.z;
        double y = -transform.zoomFactor * v3D.y / v3D.z;

        return new Point2D.Double(x, y);
    }

    /**
     * 2D Canvas 좌표로 변환한다. <br>
     *
     * @param canvasCoord
     * @return
     */
    private double toScreenX(double canvasCoord) {
        // Adds the scaled canvas value to origin.x, subtracts shift.x and rounds to a whole pixel.
        return Math.round(this.origin.x + canvasCoord * scaleX - this.shift.x);
    }

    /**
     * @param canvasCoord
     * @return
     */
    private double toScreenY(double canvasCoord) {
        // The canvas value is subtracted because screen y grows downward: origin.y 100, value 10
        // and scaleY 2 give 80 when shift.y is 0.
        return Math.round(this.origin.y - canvasCoord * scaleY + this.shift.y);
    }

    /**
     * @param index
     * @return
     */
    public int getScreenX(int index) {
        // Recomputes the matrix product on every call, so createFace does eight full projections
        // for four corners.
        CellBounds cell = applyMatrix(vertices[index]);
        return (int) toScreenX(toPerspective(cell).x);
    }

    public int getScreenY(int index) {
        CellBounds cell = applyMatrix(vertices[index]);
        return (int) toScreenY(toPerspective(cell).y);
    }

    public final com.tf.awt.Shape createFace(boolean upperFace) {
        int index1, index2, index3, index4;

        // Upper face joins corners 0, 4, 5 and 1, and lower face joins corners 3, 7, 6 and 2, each
        // traced in order and closed.
        if (upperFace) {
            index1 = 0;
            index2 = 4;
            index3 = 5;
            index4 = 1;
        } else {
            index1 = 3;
            index2 = 7;
            index3 = 6;
            index4 = 2;
        }

        com.tf.awt.geom.GeneralPath p = new com.tf.awt.geom.GeneralPath();
        p.moveTo(getScreenX(index1), getScreenY(index1));
        p.lineTo(getScreenX(index2), getScreenY(index2));
        p.lineTo(getScreenX(index3), getScreenY(index3));
        p.lineTo(getScreenX(index4), getScreenY(index4));
        p.closePath();

        return p;
    }

    /**
     * Octants 12 to 15; it overlaps isLowerFace on 12 and 13, where both return true.
     */
    public final boolean isUpperFace() {
        switch (this.transform.octant) {
            case 12:
            case 13:
            case 14:
            case 15:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return octant 가 10 ~ 13 이면 true
     */
    public final boolean isLowerFace() {
        switch (this.transform.octant) {
            case 10:
            case 11:
            case 12:
            case 13:
                return true;
            default:
                return false;
        }
    }

    /**
     * octant 에 따른 두 개의 flag 를 Return <br>
     *
     * @return
     */
    public final boolean[] getAxisFlags() {
        boolean[] horol = new boolean[2];

        // Octants outside 10 to 17 match no case, so both flags keep Java's default false.
        switch (this.transform.octant) {
            case 10:
            case 15:
                horol[0] = false;
                horol[1] = false;
                break;
            case 11:
            case 14:
                horol[0] = true;
                horol[1] = true;
                break;
            case 12:
            case 17:
                horol[0] = true;
                horol[1] = false;
                break;
            case 13:
            case 16:
                horol[0] = false;
                horol[1] = true;
                break;
        }

        return horol;
    }

    /**
     * getFaceFlags()
     *
     * @return
     */
    public final boolean[][] getFaceFlags() {
        boolean[][] array = new boolean[2][2];

        // Paired octants share the same pattern, and an unlisted octant leaves all four entries
        // false.
        switch (this.transform.octant) {
            case 10:
            case 11:
            case 12:
            case 13:
                array[0][0] = true;
                array[0][1] = true;
                array[1][0] = false;
                array[1][1] = true;
                break;
            case 14:
            case 17:
                array[0][0] = false;
                array[0][1] = false;
                array[1][0] = false;
                array[1][1] = true;
                break;
            case 15:
            case 16:
                array[0][0] = false;
                array[0][1] = false;
                array[1][0] = true;
                array[1][1] = false;
                break;
        }

        return array;
    }


    /**
     * @return
     */
    public final boolean isBackVisible() {
        // Gives the same result as isUpperFace.
        if (isUpperFace()) return true;

        return false;
    }

    /**
     * getFaceFlags()[0][0] 의 값
     *
     * @return
     */
    public final boolean isFirstFaceVisible() {
        return getFaceFlags()[0][0];
    }

    /**
     * @return
     */
    public final boolean isRightSide() {
        // True for the even octants 10, 12, 14 and 16.
        byte ot = this.transform.octant;

        if (ot == 10 || ot == 12 ||
                ot == 14 || ot == 16)
            return true;

        return false;
    }

    /**
     * elevation 이 0 이 아니고 octant 가 10, 13, 14, 17 중 하나이면 true <br>
     *
     * @return
     */
    public final boolean hasLabel() {

        // The javadoc's conditions apply only when the view format does not use right-angle axes;
        // otherwise the result is always false.
        if (!this.transform.viewFormat.isRightAngleAxes()) {
            if (this.transform.elevation != 0) {
                byte ot = this.transform.octant;
                switch (ot) {
                    case 10:
                    case 13:
                    case 14:
                    case 17:
                        return true;
                }
            }
        }

        return false;
    }


}
