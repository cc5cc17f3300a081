/*
 * Builds the drawing list for a slide: shapes inherited from its master and layout come first,
 * then the slide's own shapes, so the slide's own content paints on top. Inheritance is followed
 * only when the slide's link info says it is linked, and title, body and footer placeholders are
 * never inherited, since the slide supplies its own.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.PlaceholderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * provides the utility methods for a shape list
 */
public final class SlideShapes {

  private static int cachedIndex = -1;

  /**
   * @return a shape list of the linked master & layout shapes followed by the slide's own shapes
   */
  public static final List<IShape> getSlideShapes(Slide slide, boolean includeBackground) {
    ShapeCollection background = SlideShapes.getLinkedShapes(slide);
    ShapeCollection local = slide.getChildContainer();

    // The list is sized for both groups, so adding them never has to grow it.
    int size = background.getShapeCount() + local.getShapeCount();
    List<IShape> shapes = new ArrayList<IShape>(size);

    for (int i = 0, end = background.getShapeCount(); i < end; ++i) {
      IShape shape = background.getShape(i);
      shapes.add(shape);
    }

    // local shape must be drawn on top, so put them in the list
    for (int i = 0, end = local.getShapeCount(); i < end; ++i) {
      IShape shape = local.getShape(i);
      shapes.add(shape);
    }

    return shapes;
  }

  /**
   * @return linked shapes from layout & master
   */
  public static ShapeCollection getLinkedShapes(Slide slide) {
    ShapeRange result = new ShapeRange();

    // An unlinked slide inherits nothing and gets an empty range.
    if (slide.linkInfo.isLinked()) {
      ShowDoc showDoc = slide.doc;

      // A layout slide inherits only from the master named by its own masterId.
      if (slide.isLayout()) {
        Master master = showDoc.getMasterAt(slide.linkInfo.masterId);

        if (master != null) {
          ShapeCollection shapes = master.getChildContainer();
          for (int i = 0, end = shapes.getShapeCount(); i < end; ++i) {
            IShape shape = shapes.getShape(i);
            if (isInheritable(shape)) {
              result.add(shape);
            }
          }
        }
      }
      // only normal slides need this
      else {
        // For a normal slide the master is found through its layout, and master shapes are added
        // before layout shapes so they lie underneath.
        Layout layout = showDoc.getLayoutOf(slide);
        Master master = showDoc.getMasterOf(layout);

        // Master shapes reach the slide only when its layout is itself linked to the master.
        if (master != null && layout.linkInfo.isLinked()) {
          ShapeCollection shapes = master.getChildContainer();
          for (int i = 0, end = shapes.getShapeCount(); i < end; ++i) {
            IShape shape = shapes.getShape(i);
            if (isInheritable(shape)) {
              result.add(shape);
            }
          }
        }

        // Layout shapes are inherited whether or not the layout is linked to its master.
        if (layout != null) {
          ShapeCollection shapes = layout.getChildContainer();
          for (int i = 0, end = shapes.getShapeCount(); i < end; ++i) {
            IShape shape = shapes.getShape(i);
            if (isInheritable(shape)) {
              result.add(shape);
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * The footer test runs only when the shape is not a title or body placeholder; a shape failing
   * either test is not inherited.
   */
  private static boolean isInheritable(IShape shape) {
    boolean inheritable = !PlaceholderUtil.isTitleOrBody(shape);

    if (inheritable) {
      inheritable = !PlaceholderUtil.isFooter(shape);
    }
    return inheritable;
  }
}
