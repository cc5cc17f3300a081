package com.tf.cvchart.view.ctrl.chart3d;

import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.coordinates.CellBounds;

import com.tf.awt.Rectangle;

/**
 * Cube 의 크기를 저장하는 SaveClass
 */
public final class CubeDimension {

    public AxisGroupView chart;

    /**
     * cube 에 해당하는 영역 <br>
     */
    public Rectangle bounds = new Rectangle();

    /**
     * Cube의 가로, 세로, 높이의 절반 길이
     */
    public CellBounds size = new CellBounds();

    /**
     * The private constructor leaves chart null, so outside code must go through the AxisGroupView
     * constructor.
     */
    private CubeDimension() {
    }

    /**
     * 차트 객체를 가지고 있는 Constructor
     * @param chart - AxisGroupView
     */
    public CubeDimension( AxisGroupView chart ) {
        this();
        this.chart = chart;
    }

    /**
     * size 에 부호를 적용한 새 좌표를 리턴하여 준다. <br>
     *
     * @param plus_x - false 이면 x 의 부호를 바꾼다
     * @param plus_y - false 이면 y 의 부호를 바꾼다
     * @param plus_z - false 이면 z 의 부호를 바꾼다
     * @return
     */
    public CellBounds withSigns(boolean plus_x, boolean plus_y, boolean plus_z) {
        // Works on a copy, so the stored half-lengths in size are never changed by a caller
        // flipping signs.
        CellBounds newVersion = new CellBounds(size);

        // CHECKSTYLE:OFF
        if (plus_x == false) newVersion.x = -newVersion.x;
        if (plus_y == false) newVersion.y = -newVersion.y;
        if (plus_z == false) newVersion.z = -newVersion.z;
        // CHECKSTYLE:ON

        return newVersion;
    }

    @Override
    public final String toString(){
        return "CubeDimension X : " + size.x + ", Y : " + size.y + ", Z : " + size.z;
    }

    /**
     * @return getWidth
     */
    public final double getWidth() {
        // size holds half-lengths, so the full width is twice size.x; a size.x of 3 gives a width
        // of 6.
        return size.x * 2;
    }

    /**
     *
     * @return getHeight
     */
    public final double getHeight() {
        return size.y * 2;
    }

    /**
     *
     * @return getDepth
     */
    public final double getDepth() {
        return size.z * 2;
    }


}
