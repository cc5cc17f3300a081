package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Direction;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextElement;

import com.tf.awt.geom.Rectangle2D;

/**
 * A layout node ties a document element to its geometric layout
 * and to its rendering.
 */
public abstract class LayoutNode {
  /**
   * The parent of this node.
   */
  protected LayoutNode parent;

  /**
   * The element this layout node is tracking
   */
  protected TextElement element;

  /**
   * The x/y coordinate positions relative to the parent.
   */
  public float left, top;

  /**
   * The width/height of the current element.
   */
  protected float width, height;

  /**
   * Geometry stays zero until layout sets it; attach must be called before element-based queries.
   */
  public LayoutNode() {
  }

  /**
   * attach current node to the parent node and the element.
   */
  public final void attach(LayoutNode parent, TextElement element) {
    this.parent = parent;
    this.element = element;
  }
  
  public final LayoutNode getParent() {
    return parent;
  }

  /**
   * Fetches the element represented by this layout node.
   */
  public final TextElement getElement() {
    return element;
  }

  public final void setWidth(float width){
     this.width = width;
  }
  
  /**
   * Fetches the width of this layout node.
   */
  public float getWidth() {
    return width;
  }

  public float getHeight(){
    return height;
  }

  /**
   * Same as {@link #getWidth()}, but scales up the value to account for the
   * current zoom level.
   */
  public final float getZoomedWidth() {
    return getWidth() * getRootView().getZoomFactor();
  }

  /**
   * Same as {@link #getHeight()}, but scales up the value to account for the
   * current zoom level.
   */
  public final float getZoomedHeight() {
    return getHeight() * getRootView().getZoomFactor();
  }

  /**
   * Add an entire layout node as a child.
   * 
   * @param child
   *          the child to add.
   */
  public void addChild(LayoutNode child) {
    // Leaf nodes reject children; container subclasses must override this.
    throw new RuntimeException();
  }

  public void setIndex(int index){
    throw new RuntimeException();
  }
  
  /**
   * Fetches the child layout node at the given index in its children
   */
  public LayoutNode getChild(int index) {
    return null;
  }

  /**
   * Fetches the number of children managed by this node.
   */
  public int getChildCount() {
    return 0;
  }

  /**
   * Fetches the index of the current node among the children of its
   * parent, or -1 if it is not found.
   */
  public final int getIndexInParent() {
    // Requires a parent; calling this on a root node fails on the null parent.
    LayoutNode parent = getParent();
    for (int i = 0; i < parent.getChildCount(); i++) {
      if (parent.getChild(i) == this) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Sets the height to a length determined externally.
   */
  public void setHeight(float height) {
    throw new RuntimeException();
  }

  /**
   * Fetches the root view, looked up through the parent nodes.
   */
  public RootView getRootView() {
    // Walks up the parents; a node not attached under a root yields null, which getDocument passes
    // on.
    return parent != null ? parent.getRootView() : null;
  }

  /**
   * Fetches the document associated with this layout node.
   */
  public DefaultStyledDocument getDocument() {
    return getRootView() != null ? getRootView().getDocument() : null;
  }

  /**
   * Returns true if this element contains the given text position.
   * 
   * @param pos
   *          the position to test.
   */
  public final boolean containsOffset(int pos, int bias) {
    // A bias of 2 lets a position equal to the end offset count as inside, so a caret at the end
    // of a run still belongs to it.
    if(getEndOffset() == pos && bias == 2) {
      return true;
    }
    return (getStartOffset() <= pos && getEndOffset() > pos);
  }

  /**
   * Returns the starting character offset of the current element.
   */
  public int getStartOffset() {
    return element.getStartOffset();
  }

  /**
   * Returns the ending character offset of the current element.
   */
  public int getEndOffset() {
    return element.getEndOffset();
  }

  /**
   * Checks if the wrap mode is unwrap.
   */
  protected final boolean isNoWrap() {
    // Assumes a document is reachable; a detached node fails here.
    return getDocument().textFormat.getWrapMode() == 0;
  }

  /**
   * Checks if the character at the given text position is a field or not.
   * 
   * @param offset
   *          the model offset.
   */
  protected final boolean isFieldAt(int offset) {
    TextElement characterElem = getDocument().getCharacterElement(offset);
    FieldData fd = TextAttributes.getFieldData(characterElem.getAttributes());
    // Only field data of type 4056 counts as a field.
    return (fd != null && fd.type == 4056);
  }

  /**
   * Fetches a default tab width.
   */
  protected final float getDefaultTabWidth() {
    int defaultTabWidth = TextAttributes.getDefaultTabSize(element.getAttributes());
    // -1 means no default tab size is set, so 1440 is used instead.
    return defaultTabWidth == -1 ? 1440 : defaultTabWidth;
  }

  /**
   * Fetches the current assigned tab stops.
   */
  protected final TabSet getTabSet() {
    return TextAttributes.getTabSet(element.getAttributes());
  }

  /**
   * Checks for a tab stop at a given position.
   * 
   * @param position
   *          the position to test.
   */
  protected final boolean hasTabStopAt(float position) {
    TabSet tabStops = getTabSet();
    return tabStops != null && null != tabStops.tabAfter(position);
  }

  /**
   * Fetches the horizontal distance from the current position to the next tab
   * stop.
   * 
   * @param pos
   *          the current position.
   */
  protected float getTabAdvance(float pos, float xpos) {
    // Retrieve the tab stop set assigned to the current element
    TabSet tabSet = getTabSet();
    if (tabSet != null) {
      // For the assigned tab stop, get the one directly to the right
      TabStop tab = tabSet.tabAfter(pos);
      if (tab != null) {
        // Returns the distance to the explicit stop, not its absolute position.
        return tab.position - pos;
      }
    }
    // Without a matching tab stop, fall back to the default tab width
    return nextTabPosition(pos) - pos;
  }

  /**
   * Fetches the alignment of the next tab stop to the right of the given
   * position.
   * 
   * @param position
   *          the current position.
   */
  protected final int getTabAlignment(float position) {
    TabSet tabStops = getTabSet();
    if (tabStops != null) {
      TabStop tab = tabStops.tabAfter(position);
      if (tab != null) {
        return tab.alignment;
      }
    }
    return -1;
  }

  /**
   * Fetches the next tab position to the right of the start position.
   * 
   * @param start
   *          the tab position.
   */
  protected float nextTabPosition(float start) {
    float tabWidth = getDefaultTabWidth();
    // Rounds down to the current default-width column and steps one further: with width 1440,
    // start 2000 gives 2880. Both values are truncated to int first.
    return tabWidth * ((int) start / (int) tabWidth + 1);
  }

  /**
   * Returns the amount of spacing to render within the current element.
   * Positive values are percentages, other values are absolute amounts.
   */
  protected final float getLineSpacing(float base) {
    float pct = TextAttributes.getLineSpacing(element.getAttributes());
    // Positive values are percentages returned as a fraction; otherwise the magnitude is divided
    // by 8, multiplied by 20 and divided by base, so this result is relative to base unlike the
    // two methods below.
    return pct > 0 ? pct / 100.0f : (-pct / 8.0f) * 20.0f / base;
  }

  /**
   * Returns the amount of spacing to render ahead of the current element.
   * Positive values are percentages, other values are absolute amounts.
   */
  protected final float getSpaceBefore(float base) {
    float pct = TextAttributes.getSpaceAbove(element.getAttributes());
    // Percent of base when positive; otherwise an absolute amount, e.g. -16 gives 40.
    return pct > 0 ? base * (pct / 100.0f) : (-pct / 8.0f) * 20.0f;
  }

  /**
   * Returns the amount of spacing to render after the current element.
   * Positive values are percentages, other values are absolute amounts.
   */
  protected final float getSpaceAfter(float base) {
    float pct = TextAttributes.getSpaceBelow(element.getAttributes());
    return pct > 0 ? base * (pct / 100.0f) : (-pct / 8.0f) * 20.0f;
  }

  /**
   * Resets the current layout node to its default state.
   */
  public void reset() {
    // Only geometry is cleared; parent and element stay attached.
    left = top = width = height = 0;
  }

  /**
   * Performs layout on this node within the given position and size
   * constraints.
   */
  public abstract TextRange layoutRange(float x0, float y0, float maxWidth, float maxHeight, boolean preferredHeight);

  /**
   * Performs layout on a particular text position.
   * 
   * @param pos
   *          the text position.
   */
  public abstract TextRange layoutAt(int pos, TextRange preferred, TextRange minimum);

  /**
   * Performs layout on this node and its children, on the specified
   * range.
   */
  public abstract TextRange layoutWith(TextRange parentSpan);

  /**
   * Performs layout on the next child of this node.
   */
  public abstract TextRange layoutChild(TextRange parentSpan);

  /**
   * Measures a span of text, {@code spanLength} characters long, and returns
   * its measured bounds.
   */
  public abstract Rectangle2D.Float measureSpan(float originOffset, float relativeWrap,
      int spanLength, Direction dir, int level);

  /**
   * Renders a layout node with the specified offset (starting x/y) position
   * and drawing bounds.
   * 
   * @param g
   *          the destination renderer.
   * @param bounds
   *          the drawing bounds.
   * @param offsetX
   *          the starting x coordinate.
   * @param offsetY
   *          the starting y coordinate.
   */
  public abstract void paint(TextRenderer g, Rectangle2D bounds, float offsetX, float offsetY);

  /**
   * Fetches the minimum area this node requires for it to be displayed 
   * correctly.
   */
   public abstract TextRange getMinimumSize();

  /**
   * Fetches the preferred area this node requires for it to be displayed
   * correctly.
   */
  public abstract TextRange getPreferredSize();
}
