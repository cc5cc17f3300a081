/*
 * Turns the drawing records of an embedded chart into shapes, bounds and text. The drawing
 * converter base class drives the callbacks, and this class supplies the chart-specific parts. It
 * looks shapes up in the given shape container and attaches the record and rich text that the
 * record reader stored in the shape maps, keyed by shape index. Client anchors become ratio bounds
 * relative to the parent, and other anchors become absolute rectangles.
 */
package com.tf.cvchart.filter;

import com.tf.cvchart.doc.ChartShapeContainer;
import com.tf.cvchart.doc.ChartShapeMaps;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ApplicationListener;
import com.tf.drawing.filter.DrawingRecordConverter;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.RectangularBounds;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.filter.BookLoader;
import com.seltatec.io.DocumentSession;

import com.tf.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 차트 생성 필터
 */
public final class ChartShapeFilter extends DrawingRecordConverter {
    private ChartShapeMaps chartData;
    private ChartShapeContainer filterContext;
    private ShapeContainer shapeFactory;

    public ChartShapeFilter(DocumentSession ds, ShapeContainer shapeFactory,
            ChartShapeContainer filterContext) {
        super(ds);
        this.shapeFactory = shapeFactory;
        this.filterContext = filterContext;
        chartData = filterContext.shapeMaps;
    }

    @Override
    public final IShape createShapeInstance(MContainer container) {
        // The container must hold a shape record (0xf00a). Shapes whose record has no flag set
        // yield null and are not created.
        MsofbtSp sp = (MsofbtSp) container.findChild(0xf00a);
        if (!sp.hasAnyFlagMask()) {
            return null;
        }
        IShape s = shapeFactory.findShape(sp.getInstance(), false, false);
        int id = (int) sp.spid;
        // Resolves the shape's id to the index used as the key in chartMap and, later, in
        // seriesMap.
        int index = BookLoader.resolveShapeIndex(filterContext.chartData, id);
        s.put(IShape.SHAPE_INDEX, index);
        s.put(IShape.OBJECT_RECORD, chartData.chartMap.get(index));
        // Flag bit 16 of the shape record marks the shape as a hit-test host.
        s.put(IShape.HIT_TEST_HOST, sp.hasFlag(16));
        return s;
    }

    @Override
    public final ShapeBounds createBounds(MsofbtAnchor r, IShape shape) {
        ByteBuffer buf = ByteBuffer.wrap(r.m_anchor);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        ShapeBounds bounds;
        if (r instanceof MsofbtClientAnchor) {
            // Client anchors store the coordinates in every second short after a leading one, so
            // the shorts in between are skipped.
            buf.getShort();
            short x1 = buf.getShort();
            buf.getShort();
            short y1 = buf.getShort();
            buf.getShort();
            short x2 = buf.getShort();
            buf.getShort();
            short y2 = buf.getShort();
            buf.getShort();
            RatioBounds rb = new RatioBounds();
            // Coordinates are on a 4000 scale, so 2000 becomes a ratio of 0.5 of the parent.
            rb.left = x1 / 4000D;
            rb.top = y1 / 4000D;
            rb.right = x2 / 4000D;
            rb.bottom = y2 / 4000D;
            bounds = new ChildBounds(rb);
        } else {
            int x1 = buf.getInt();
            int y1 = buf.getInt();
            int x2 = buf.getInt();
            int y2 = buf.getInt();
            // Turns the corners into width and height: anchors (100, 50) to (300, 150) give a
            // rectangle at (100, 50) of size 200 by 100.
            x2 -= x1;
            y2 -= y1;
            Rectangle rect = new Rectangle(x1, y1, x2, y2);
            // Group shapes keep the rectangle as group bounds, and other shapes keep it as anchor
            // bounds.
            shape.put(shape instanceof GroupShape ? IShape.GROUP_BOUNDS : IShape.ANCHOR_BOUNDS, rect);
            
            bounds = new RectangularBounds(rect);
        }
        return bounds;
    }

    @Override
    public final void convertChildBounds(IShape shape, ShapeBounds bounds, ShapeBounds parentBounds) {
        // The new bounds and the shape's current bounds must both be RectangularBounds, or the
        // casts throw. The rectangle is re-expressed as ratios of the shape's current rectangle.
        Rectangle rect = ((RectangularBounds) bounds).getRectangle();
        Rectangle parentRect = ((RectangularBounds) shape.getBounds()).getRectangle();
        RatioBounds ratioBounds = ShapeUtil.toRatioBounds(rect, parentRect);
        shape.setBounds(new ChildBounds(ratioBounds));
    }

    @Override
    public final void convertOpt(MsofbtOPT opt, IShape shape) {
        // Only shape type 75 whose options report a lock state of -1 gets a locked aspect ratio.
        // The base conversion still runs afterwards for every shape.
        if (shape.getShapeType() == 75
                && ApplicationListener.getLockAspectRatioState(opt) == -1) {
            shape.setLockAspectRatio(true);
        }
        super.convertOpt(opt, shape);
    }

    @Override
    public final void convertData(MRecord mrecord, IShape shape) {
    }

    @Override
    public final void convertTextbox(MRecord record, IShape shape) {
        int shapeIndex = BookLoader.getShapeIndex(filterContext.chartData, shape);
        // Text comes from seriesMap under the shape's index; shapes with no entry keep their text
        // box unchanged.
        RichText richTextData = chartData.seriesMap.get(shapeIndex);
        if (richTextData != null) {
            shape.setClientTextbox(richTextData);
        }
    }

    @Override
    public final void convertExOpt(MsofbtExOPT msofbtexopt, IShape ishape) {
    }

}
