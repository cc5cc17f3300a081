/*
 * Floating annotation toolbar built from tfp_annot_tools, with six drawing-tool buttons and a
 * close button. Each button has its own click listener, and all seven buttons plus the layout
 * itself share one long-click listener. selectTool maps a button's toggled state to a draw mode on
 * renderView, so renderView must be assigned before a tool is picked or the bar is hidden.
 * keepInBounds clamps the bar's position inside its parent and below the action bar.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.pdf.lib.R;

public class AnnotTools extends RelativeLayout
{
  Context context;
  private ToolLongClickListener longClickListener = new ToolLongClickListener(this, (byte) 0);
  ImageButton rectangleButton;
  ImageButton ovalButton;
  ImageButton lineButton;
  ImageButton arrowButton;
  ImageButton freehandButton;
  ImageButton textBoxButton;
  private ImageButton closeButton;
  RenderView renderView;
  /**
   * Cleared by setToolbarVisible(true); access$2900 sets it back to true.
   */
  boolean canShow = true;
  /**
   * Last ACTION_DOWN position in this view's own coordinates, recorded by onInterceptTouchEvent.
   */
  Point touchPoint = new Point();
  Point origin = new Point();

  /**
   * Sets canShow to true and returns true, whatever value is passed.
   */
  static boolean access$2900(AnnotTools tools, boolean value)
  {
    tools.canShow = true;
    return true;
  }

  public AnnotTools(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.tfp_annot_tools, this, true);
    findViewById(R.id.tfp_background).setBackgroundDrawable(new ToolBackgroundDrawable(this));
    this.rectangleButton = (ImageButton)findViewById(R.id.tfp_btn_draw_rectangle);
    this.rectangleButton.setOnClickListener(new AnnotTools$RectangleButtonListener(this));
    this.rectangleButton.setOnLongClickListener(this.longClickListener);
    this.ovalButton = (ImageButton)findViewById(R.id.tfp_btn_draw_oval);
    this.ovalButton.setOnClickListener(new AnnotTools$OvalButtonListener(this));
    this.ovalButton.setOnLongClickListener(this.longClickListener);
    this.lineButton = (ImageButton)findViewById(R.id.tfp_btn_draw_line);
    this.lineButton.setOnClickListener(new AnnotTools$LineButtonListener(this));
    this.lineButton.setOnLongClickListener(this.longClickListener);
    this.arrowButton = (ImageButton)findViewById(R.id.tfp_btn_draw_arrow);
    this.arrowButton.setOnClickListener(new AnnotTools$ArrowButtonListener(this));
    this.arrowButton.setOnLongClickListener(this.longClickListener);
    this.freehandButton = (ImageButton)findViewById(R.id.tfp_btn_draw_freehand);
    this.freehandButton.setOnClickListener(new AnnotTools$FreehandButtonListener(this));
    this.freehandButton.setOnLongClickListener(this.longClickListener);
    this.textBoxButton = (ImageButton)findViewById(R.id.tfp_btn_draw_textbox);
    this.textBoxButton.setOnClickListener(new AnnotTools$TextBoxButtonListener(this));
    this.textBoxButton.setOnLongClickListener(this.longClickListener);
    this.closeButton = (ImageButton)findViewById(R.id.tfp_btn_annot_close);
    this.closeButton.setOnClickListener(new AnnotTools$CloseButtonListener(this));
    this.closeButton.setOnLongClickListener(this.longClickListener);
    setOnLongClickListener(this.longClickListener);
  }

  public final void clearSelection()
  {
    this.rectangleButton.setSelected(false);
    this.ovalButton.setSelected(false);
    this.lineButton.setSelected(false);
    this.arrowButton.setSelected(false);
    this.freehandButton.setSelected(false);
    this.textBoxButton.setSelected(false);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    // On ACTION_DOWN the press point is recorded without consuming the event, so
    // children still receive it.
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      this.touchPoint.x = (int)event.getX();
      this.touchPoint.y = (int)event.getY();
    }
    return super.onInterceptTouchEvent(event);
  }

  public final void selectTool(ImageButton button)
  {
    // Pressing the button that is already selected toggles it off: select is false, every button
    // is cleared and the draw mode returns to 0.
    boolean select = !button.isSelected();
    clearSelection();
    if (select)
    {
      if (button == this.rectangleButton)
        this.renderView.setDrawMode(3);
      else if (button == this.ovalButton)
        this.renderView.setDrawMode(4);
      else if (button == this.lineButton)
        this.renderView.setDrawMode(5);
      else if (button == this.arrowButton)
        this.renderView.setDrawMode(6);
      else if (button == this.freehandButton)
        this.renderView.setDrawMode(2);
      else if (button == this.textBoxButton)
        this.renderView.setDrawMode(7);
      button.setSelected(true);
      return;
    }
    this.renderView.setDrawMode(0);
  }

  public final void setToolbarVisible(boolean visible)
  {
    if (visible)
    {
      this.canShow = false;
      setVisibility(View.VISIBLE);
      // canShow stays false at least until the posted runnable runs, after a 100 ms delay.
      postDelayed(new AnnotTools$EnableShowRunnable(this), 100L);
      return;
    }
    // Hiding also drops any active tool.
    setVisibility(View.GONE);
    clearSelection();
    this.renderView.setDrawMode(0);
  }

  /**
   * Example: with a parent 1080 wide, a bar 400 wide and x at 800, the right edge would reach
   * 1200, so x becomes 680.
   */
  public final void keepInBounds()
  {
    int x = (int)getX();
    int y = (int)getY();
    ViewGroup parent = (ViewGroup)getParent();
    boolean moved;
    if (x < 0)
    {
      setX(0.0F);
      moved = true;
    }
    else if (x + getWidth() <= parent.getWidth())
    {
      moved = false;
    }
    else
    {
      setX(parent.getWidth() - getWidth());
      moved = true;
    }
    // The context is cast to RenderScreen, so any other host context throws ClassCastException
    // here.
    int actionBarHeight = ((RenderScreen)this.context).getActionBarHeight();
    if (y < actionBarHeight)
    {
      setY(actionBarHeight);
      moved = true;
    }
    else if (y + getHeight() > parent.getHeight())
    {
      setY(parent.getHeight() - getHeight());
      moved = true;
    }
    // requestLayout runs only if a coordinate was actually changed.
    if (moved)
      requestLayout();
  }
}
