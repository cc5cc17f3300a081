/*
 * Builds a single comment popup from an inflated layout and shows it inside the slide screen frame
 * next to a comment button. show fills in the author, date, content and author colours, measures
 * the visible viewport with computeViewport, picks an offset with computePosition and adds the
 * layout with that offset as its margins; hide clears the text and removes the layout again.
 * commentShown and comment record the comment that is displayed, and show does nothing while one
 * is already shown, so hide must run first. As the content view's mode listener, it caps the
 * content scroller when editing starts and saves the screen scroll; when editing ends, it writes
 * edited text back to the comment and restores that scroll.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.base.DebugLog;
import com.tf.show.doc.CommentAuthor;
import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowTextEditController;
import com.tf.thinkdroid.show.SlideStateController;
import com.tf.thinkdroid.show.common.R;

public final class ShowCommentUiManager implements ModeChangeListener {
  ShowActivity activity;
  LinearLayout commentLayout;
  FrameLayout.LayoutParams commentLayoutParams;
  /**
   * Set in hide to whether the slide view was fit to screen at that moment.
   */
  private boolean restoreFlag = true;
  /**
   * Screen scroller offsets saved on entering edit mode and restored on leaving it.
   */
  private int savedScrollX = 0, savedScrollY = 0;

  /**
   * True from a successful show until a successful hide; comment holds the shown comment during
   * that time and is null otherwise.
   */
  public boolean commentShown;
  ShowComment comment;

  private TextView authorView;
  TextView dateView;
  ShowCommentEditText contentView;

  /**
   * computePosition reuses this point, so each call returns the same instance and overwrites the
   * previous result.
   */
  private Point anchorPoint;

  GestureDetector gestureDetector;

  public ShowCommentUiManager(ShowActivity activity) {
    this.activity = activity;

    LayoutInflater inflater = this.activity.getLayoutInflater();
    View commentView = inflater.inflate(R.layout.show_layout_comment, null);

    // If the inflated root is not a ViewGroup, the constructor stops here and leaves the view
    // fields unset.
    if(commentView instanceof ViewGroup == false) {
      return;
    }

    ViewGroup commentViewGroup = (ViewGroup)commentView;
    // The same comment width is used for the outer layout, the content and, halved, for the author
    // and date views.
    final int uiWidth = Math.round(CommentResources.getCommentWidth());
    final int uiPadding = Math.round(CommentResources.resources.getDimension(R.dimen.show_comment_content_padding));

    // background
    commentLayout = (LinearLayout) commentViewGroup;
    commentLayout.setBackgroundDrawable(new CommentBackgroundDrawable());
    commentLayoutParams = new FrameLayout.LayoutParams(uiWidth, LayoutParams.WRAP_CONTENT);
    commentLayout.setLayoutParams(commentLayoutParams);
    // The outer layout gets bottom padding only; the author, date and content views supply the
    // rest of the spacing.
    commentLayout.setPadding(0, 0, 0, uiPadding);

    // author
    authorView = (TextView) findChildById(commentViewGroup, R.id.show_comment_author);
    authorView.setLayoutParams(new LinearLayout.LayoutParams(uiWidth / 2, LayoutParams.WRAP_CONTENT));
    authorView.setPadding(uiPadding, uiPadding, uiPadding, uiPadding);

    // date
    dateView = (TextView) findChildById(commentViewGroup, R.id.show_comment_date);
    dateView.setLayoutParams(new LinearLayout.LayoutParams(uiWidth / 2, LayoutParams.WRAP_CONTENT));
    dateView.setPadding(uiPadding, uiPadding, uiPadding, uiPadding);

    // content
    contentView = (ShowCommentEditText) findChildById(commentViewGroup, R.id.show_comment_content);
    // In right-to-left mode, the content is right-aligned and its text direction is forced to RTL.
    if (this.activity.isRtl) {
      contentView.setGravity(Gravity.RIGHT);
      contentView.setTextDirection(View.TEXT_DIRECTION_RTL);
    }
    contentView.setLayoutParams(new FrameLayout.LayoutParams(uiWidth, LayoutParams.WRAP_CONTENT));
    contentView.setPadding(uiPadding, 0, uiPadding, 0);
    // Long lines wrap within the fixed width instead of scrolling sideways.
    contentView.setHorizontallyScrolling(false);
    contentView.setOnModeChangeListener(this);

    // gesture listener
    gestureDetector = new GestureDetector(this.activity, new CommentGestureListener(this));
    gestureDetector.setOnDoubleTapListener(new CommentDoubleTapListener(this));
    contentView.setOnTouchListener(new CommentEditTouchListener(this));

    // measure content's height (eight blank lines set the maximum height)
    contentView.setText("\n\n\n\n\n\n\n\n");
    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(uiWidth, View.MeasureSpec.EXACTLY);
    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    contentView.measure(widthMeasureSpec, heightMeasureSpec);
    final int max = contentView.getMeasuredHeight();

    // content's scroller
    ShowCommentScrollView scrollView = getContentScroller();
    scrollView.maxContentHeight = max;
    // -1 is the same limit that onModeChanged sets when editing ends.
    scrollView.setHeightLimit(-1);
    scrollView.setOnTouchListener(new CommentScrollTouchListener(this));
  }

  /**
   * Depth-first search in child order: a child's descendants are searched before its later
   * siblings, the first match wins, the root itself is never tested, and null is returned when
   * nothing matches.
   */
  private View findChildById(ViewGroup viewGroup, int resId) {
    View foundChild = null;

    for(int i = 0, size = viewGroup.getChildCount(); i < size; i++) {
      View child = viewGroup.getChildAt(i);

      if(child.getId() == resId) {
        return child;
      } else if(child instanceof ViewGroup) {
        foundChild = findChildById((ViewGroup)child, resId);
        if(foundChild != null) {
          return foundChild;
        }
      }
    }// end for

    return foundChild;
  }

  /**
   * Returns null if the activity's view hierarchy has no view with this id.
   */
  FrameLayout getScreenLayout() {
    return (FrameLayout)activity.findViewById(R.id.show_ui_screen);
  }

  FrameLayout getScreenScrollerLayout() {
    return (FrameLayout)activity.findViewById(R.id.show_ui_screen_scroller);
  }

  private ShowCommentScrollView getContentScroller() {
    return (ShowCommentScrollView) findChildById(
        commentLayout,
        R.id.show_comment_content_scroller);
  }

  /**
   * The order matters: text editing is stopped, the texts are set, and then the layout is measured
   * and placed, so the position reflects the new content.
   */
  public final void show(RectF commentBtnBounds, ShowComment showComment) {
    if (commentShown) {
      return;
    }

    // hide edit
    ShowTextEditController ctdc = activity.getSlideShowState();
    // Any text edit on the slide is ended and the shape selection is cleared before the comment
    // appears.
    if (ctdc != null && ctdc.isTextEditing()) {
      ctdc.stopEditing();
      SlideStateController ssc = activity.getPresentationController();
      if (ssc != null) {
        ssc.setSelectedShapes(null, true);
      }
    }

    FrameLayout screenFrame = getScreenLayout();
    // Without a screen frame, nothing is shown and commentShown stays false.
    if (screenFrame != null == false) {
      return;
    }

    // comment.viewport.x/y/w/h
    FrameLayout scrollerFrame = getScreenScrollerLayout();
    // The screen frame's first child is taken as the slide content whose size bounds the viewport.
    View screenChild = screenFrame.getChildAt(0);
    RectF viewport = computeViewport(scrollerFrame, screenChild);
    if (viewport != null == false) {
      return;
    }

    // set background params
    CommentAuthor author = showComment.slide.doc.getCache(showComment.authorId);
    ShowCommentStyle style = ShowCommentStyle.getStyle(author.colorIndex);
    CommentBackgroundDrawable bgDrawable = (CommentBackgroundDrawable) commentLayout.getBackground();
    bgDrawable.borderColor = style.borderColor;
    bgDrawable.fillColor = style.backgroundColor;

    // author
    authorView.setText(author.name);
    // date
    dateView.setText(showComment.getDateString());

    // content
    String content = showComment.comment.toString();
    contentView.setText(content);

    // calculate comment x/y
    Point anchor = computePosition(viewport, commentBtnBounds);
    ViewGroup.MarginLayoutParams layoutParam = ((ViewGroup.MarginLayoutParams) commentLayout.getLayoutParams());
    // Layout params that are not the stored instance are replaced by the stored ones.
    if(layoutParam != commentLayoutParams) {
      layoutParam = commentLayoutParams;
    }

    int margin = Math.round(CommentResources.getCommentMargin());
    // The left and top margins become the comment's x and y inside the screen frame; the right
    // margin is the configured comment margin.
    layoutParam.setMargins(anchor.x, anchor.y, margin, 0);
    commentLayout.setLayoutParams(layoutParam);

    // A view can have only one parent, and addView throws if the layout is still attached
    // elsewhere, so it is detached first.
    ViewGroup commentParent = (ViewGroup) commentLayout.getParent();
    if(commentParent != null) {
      commentParent.removeView(commentLayout);
    }

    // add to screen
    if(activity.isRtl) {
      // Forcing left-to-right keeps the left margin measured from the frame's left edge in RTL
      // mode.
      screenFrame.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    screenFrame.addView(commentLayout);

    commentShown = true;
    comment = showComment;
  }

  /**
   * Returns the visible part of the slide in scroller coordinates: the smaller width and height of
   * the two views, offset by the scroller's scroll. For example, content 1200x900 in an 800x600
   * scroller scrolled to (100,50) gives (100,50)-(900,650). Returns null if either view is
   * missing.
   */
  static RectF computeViewport(View screenScrollerLayout, View screenLayout) {
    RectF viewport = null;

    // comment.viewport.x/y/w/h
    if (screenScrollerLayout != null && screenLayout != null) {
      int width = screenLayout.getWidth() < screenScrollerLayout.getWidth() ?
          screenLayout.getWidth() : screenScrollerLayout.getWidth();
      int height = screenLayout.getHeight() < screenScrollerLayout.getHeight() ?
          screenLayout.getHeight() : screenScrollerLayout.getHeight();
      int offset_x = screenScrollerLayout.getScrollX();
      int offset_y = screenScrollerLayout.getScrollY();
      viewport = new RectF(offset_x, offset_y, (width + offset_x), (height + offset_y));
    }

    return viewport;
  }

  /**
   * The whole popup is measured at the comment width with its current text. Then right, left,
   * below and above the button are tried in that order, and each side needs the full popup plus
   * the spacing to fit in the viewport. For a side placement, the popup is first aligned with the
   * button's top (or left), then with its bottom (or right), and otherwise kept top- or
   * left-aligned even if it overflows.
   */
  Point computePosition(RectF viewport, RectF commentBtnBounds) {
    final int width = Math.round(CommentResources.getCommentWidth());

    // measure comment's height
    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    commentLayout.measure(widthMeasureSpec, heightMeasureSpec);
    final int height = commentLayout.getMeasuredHeight();

    if (DebugLog.getDebugEnabled()) {
      Log.d("ShowCommentUIManager", "[ViewPort] (" + viewport.left + ", " + viewport.top + ")-("
          + viewport.width() + ", " + viewport.height() + ")");
      Log.d("ShowCommentUIManager", "[commentBtnBounds] (" + commentBtnBounds.left + ", "
          + commentBtnBounds.top + ")-("
          + commentBtnBounds.width() + ", " + commentBtnBounds.height() + ")");
      Log.d("ShowCommentUIManager", "[UI] width: " + width + ", height: " + height);
    }

    final float space = CommentResources.resources.getDimension(R.dimen.show_comment_space);
    int x, y;

    // Example: viewport (0,0)-(800,600), button (700,100)-(720,120), space 8, popup 200x150. The
    // right side fails because 928 > 800; the left side fits at x 492, and since 100+150 <= 600, y
    // is 100.
    if (commentBtnBounds.right + space + width <= viewport.right) {
      // right outside
      x = Math.round(commentBtnBounds.right + space);
      if (commentBtnBounds.top + height <= viewport.bottom) {
        // vertical: spring
        y = Math.round(commentBtnBounds.top);
      } else if (viewport.top <= commentBtnBounds.bottom - height) {
        // vertical: flop
        y = Math.round(commentBtnBounds.bottom - height);
      } else {
        // vertical: overlap
        y = Math.round(commentBtnBounds.top);
      }
    } else if (viewport.left <= commentBtnBounds.left - space - width) {
      // left outside
      x = Math.round(commentBtnBounds.left - space - width);
      if (commentBtnBounds.top + height <= viewport.bottom) {
        // vertical: spring
        y = Math.round(commentBtnBounds.top);
      } else if (viewport.top <= commentBtnBounds.bottom - height) {
        // vertical: flop
        y = Math.round(commentBtnBounds.bottom - height);
      } else {
        // vertical: overlap
        y = Math.round(commentBtnBounds.top);
      }
    } else if (commentBtnBounds.bottom + space + height <= viewport.bottom) {
      // bottom outside
      y = Math.round(commentBtnBounds.bottom + space);
      // Below and above placements align the horizontal position the same way the side placements
      // align the vertical one.
      if (commentBtnBounds.left + width <= viewport.right) {
        // horizontal: spring
        x = Math.round(commentBtnBounds.left);
      } else if (viewport.left <= commentBtnBounds.right - width) {
        // horizontal: flop
        x = Math.round(commentBtnBounds.right - width);
      } else {
        // horizontal: overlap
        x = Math.round(commentBtnBounds.left);
      }
    } else if (viewport.top <= commentBtnBounds.top - space - height) {
      // top outside
      y = Math.round(commentBtnBounds.top - space - height);
      if (commentBtnBounds.left + width <= viewport.right) {
        // horizontal: spring
        x = Math.round(commentBtnBounds.left);
      } else if (viewport.left <= commentBtnBounds.right - width) {
        // horizontal: flop
        x = Math.round(commentBtnBounds.right - width);
      } else {
        // horizontal: overlap
        x = Math.round(commentBtnBounds.left);
      }
    } else {
      // overlap
      x = Math.round(commentBtnBounds.right + space);
      // This fallback, reached when no side fits, puts the popup right of the button and
      // top-aligned, even past the viewport edge.
      y = Math.round(commentBtnBounds.top);
    }

    if (anchorPoint == null) {
      anchorPoint = new Point();
    }

    anchorPoint.set(x, y);

    return anchorPoint;
  }

  /** Lays the shown comment out again (the slide or the comment settings changed under it). */
  public final void refresh() {
    // Does nothing while no comment is shown.
    if (commentShown) {
      commentLayout.requestLayout();
      commentLayout.invalidate();
    }
  }

  /** Moves the shown comment next to the comment button's new bounds, as show() places it. */
  public final void updateBounds(RectF commentBtnBounds) {
    FrameLayout screenFrame = getScreenLayout();
    // Nothing moves unless a comment is shown and the screen frame exists; the position uses the
    // same viewport and placement rules as show.
    if (!commentShown || screenFrame == null) {
      return;
    }
    RectF viewport = computeViewport(getScreenScrollerLayout(), screenFrame.getChildAt(0));
    if (viewport == null) {
      return;
    }
    Point anchor = computePosition(viewport, commentBtnBounds);
    int margin = Math.round(CommentResources.getCommentMargin());
    // Updates the stored layout params directly and reapplies them so the new margins take effect.
    commentLayoutParams.setMargins(anchor.x, anchor.y, margin, 0);
    commentLayout.setLayoutParams(commentLayoutParams);
  }

  public final void hide() {
    if (commentShown) {
      FrameLayout screenLayout = getScreenLayout();
      if (screenLayout != null) {
        // The fit-to-screen state is recorded before the popup is removed.
        restoreFlag = activity.getSlideViewController().isFitToScreen();

        authorView.setText(null);
        dateView.setText(null);
        contentView.setText(null);

        screenLayout.removeView(commentLayout);

        // The shown state is cleared only when the screen frame is found; otherwise the comment
        // stays marked as shown.
        commentShown = false;
        comment = null;
      }
    }
  }

  @Override
  public final void onModeChanged(int oldMode, int newMode) {
    // Repeated notifications of the same mode are ignored.
    if (oldMode != newMode) {
      ShowCommentScrollView contentScrollView = getContentScroller();
      FrameLayout screenScrollLayout = getScreenScrollerLayout();

      // 2: edit mode
      if (newMode == 2) {
        // Mode 2 caps the content scroller at the eight-line height, and the current screen scroll
        // is saved so leaving edit mode can restore it.
        contentScrollView.setHeightLimit(contentScrollView.maxContentHeight);
        savedScrollX = screenScrollLayout.getScrollX();
        savedScrollY = screenScrollLayout.getScrollY();
      } else {
        contentScrollView.setHeightLimit(-1);
        // Text is written back only when the content view reports an edit and a comment is shown.
        if (contentView.textEdited && comment != null) {
          comment.setCommentText(contentView.getText());
        }

        // The screen scroller is moved back only if its offset changed while editing.
        if (savedScrollX != screenScrollLayout.getScrollX() ||
            savedScrollY != screenScrollLayout.getScrollY()) {
          screenScrollLayout.scrollTo(savedScrollX, savedScrollY);
        }
      }
    }
  }
}
