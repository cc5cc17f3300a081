/*
 * Describes one change to the document: a numeric type, the affected slide, an index, and for
 * shape or comment changes the nested event. isRelevant filters out some of the nested change
 * types.
 */
package com.tf.thinkdroid.show.event;

import com.tf.show.doc.Slide;

import java.util.EventObject;

public class DocumentChangeEvent extends EventObject {

  public Slide _slide;

  public int _nType;

  public ShapeChangeEvent _shapeChangeEvent;
  public CommentChangeEvent _commentChangeEvent;

  // slide
  private int _fromIndex;
  private int _toIndex;

  private DocumentChangeEvent(Object source, int type, Slide slide){
    super(source);
    _slide = slide;
    _nType = type;
  }

  public DocumentChangeEvent(Object source, int type, int index, Slide slide) {

    this(source, type, slide);

    _fromIndex = index;

  }

  public DocumentChangeEvent(Object source, ShapeChangeEvent shapeChangeEvent, int type, Slide slide) {

    // Shape changes always get event type 9, and the shape change's own type is stored in
    // _fromIndex.
    this(source, 9, type, slide);
    _shapeChangeEvent = shapeChangeEvent;

  }

  /**
   * @return 실제로 화면에 반영되야하는 이벤트인지
   */
  public final boolean isRelevant(){
    // Type 9 checks the nested shape event and type 11 the nested comment event, whose type is
    // compared on its low 16 bits only. Every other type counts as relevant.
    if(_nType == 9){
      ShapeChangeEvent event = this._shapeChangeEvent;
      if(event.type == 1 || event.type == 7){
        return false;
      }
    }else if(_nType == 11){
      CommentChangeEvent event = this._commentChangeEvent;
      if( (event.type & 0xffff) == 4){
        return false;
      }
    }

    return true;
  }

}
