package com.tf.drawing.openxml.vml.parse;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.vml.im.types.CT_Shape;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * VML에서는 내부에 shape이 들어가는 구조이고 그 shape의 정체를 쉽게 파악할 수 없어 작성
 */
abstract class ShapeElementHandler extends VmlElementHandler {
  /**
   * This context is shared with the other handlers; its paths and shapes stacks must stay balanced
   * between startElement and endElement.
   */
  final VmlShapeHandler context;

  ShapeElementHandler(VmlShapeHandler context) {
    // The constructor must run after the subclass has set context.curShape, because startElement
    // pushes that shape.
    super(new String[] {"background", "group", "object", "pict"});
    this.context = context;
  }

  // startShape가 되는 시점부터 path, shape을 관리해야 한다.
  @Override
  public void startElement(String uri, Attributes attributes) throws SAXException {
    // path 저장소 미리 생성
    context.paths.push(new HashMap<>());

    // 이전 shape이 있다면 스택에 저장하고 하위 shape을 설정한다.
    context.shapes.add(context.curShape);

    // shape 속성 설정
    boolean isGroup = "group".equals(getParentTag(context.tagContext));
    // The style is parsed before the group link is made, so z-index and the common attributes come
    // from the same map.
    HashMap<String, String> style = CT_Shape.parseStyle(attributes);
    context.setCommonShapeAttrs(attributes, style, isGroup);

    // 하위 shape 처리
    // 현재 그룹 설정
    if (isGroup) {
      // This assumes an open group is on context.groups whenever the parent tag is "group"; peek
      // throws on an empty stack.
      GroupShape parent = context.groups.peek();
      parent.addChild(context.curShape);
      context.curShape.setContainer(parent);
    }

    // 그리기 순서 - z-index가 없거나 숫자가 아니면 0
    int zIndex = 0;
    if (style.containsKey("z-index")) {
      try {
        // A z-index that is not an integer, such as "1.5" or "auto", keeps the default of 0.
        zIndex = Integer.parseInt(style.get("z-index"));
      } catch (NumberFormatException e) {
      }
    }
    context.callback.startShape(context.curShape, zIndex);
    return;
  }

  @Override
  public void endElement(String uri) {
    // The isEmpty guards keep an unbalanced end tag from throwing. Path overrides are applied
    // before the path map is popped and before endShape runs.
    if (!context.paths.isEmpty()) {
      context.overridePathAttrs();
      context.paths.pop();
    }

    context.callback.endShape(context.curShape);

    if (!context.shapes.isEmpty()) {
      context.shapes.pop();
    }
    if (!context.shapes.isEmpty()) {
      // The popped entry is the value that startElement pushed. The new top, or null if the stack
      // is empty, becomes the current shape again.
      context.curShape = context.shapes.peek();
    } else {
      context.curShape = null;
    }
  }
}
