/*
 * Turns touch gestures and key indices in slide mode into slide navigation, full-screen toggling,
 * drawer opening and closing, or scrolling. Most behaviour depends on whether the slide view can
 * scroll. When it cannot, flings and keys change slides or open the drawer. When it can, they
 * scroll scrollView2 and change slides only at the top or bottom edge. The boolean results of
 * onFling and onIndexEvent report whether this listener consumed the event.
 */
package com.tf.thinkdroid.show;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.tf.thinkdroid.common.widget.track.SelectionDrawable;
import com.tf.thinkdroid.show.comment.CommentSelectionTracker;
import com.tf.thinkdroid.show.comment.ShowCommentUiManager;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * This class is used to control only the Slide Mode
 * 
 */
final class SlideGestureListener extends ShowGestureListener {
    /**
     * Captured once in the constructor. A scroll view that the controller creates later is not
     * seen here.
     */
    private final ShowScrollView scrollView2;

    SlideGestureListener(ShowActivity activity, boolean isForRename) {
        super(activity, isForRename);

        this.scrollView2 = activity.getSlideViewController().getScrollView();
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        ShowActivity activity = this.activity;

        // select：marker을 눌렀을 때 rectangle을 없앤다.
        SelectionDrawable selection = activity.getCurrentSlideView().getTracker(0);
        if (selection != null) {
            // The action mode is closed only when the shape tracker exists.
            selection.setSelected2(null);

            if (activity.actionMode != null) {
                activity.closeActionMode();
            }
        }

        // comment : comment가 보여져있을때는 사라지게 함
        ShowCommentUiManager commentUi = activity.getCommentManager();
        if (commentUi.commentShown) {
            commentUi.hide();

            // Tracker 1 is cleared only when it is a comment tracker.
            selection = activity.getCurrentSlideView().getTracker(1);

            if (selection instanceof CommentSelectionTracker) {
                selection.clearSelection();
            }

            return false;
        }

        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // Taps are ignored while an animation has just run or the slideshow is playing.
        if (wasAnimating || activity.getSlideShowState().isPlaying()) {
            return false;
        }

        this.activity.fullScreener.toggle();
        
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // drop a fling that follows the previous event too closely
        if (System.currentTimeMillis() - lastEventTime < 150) {
            return true;
        }
        ShowActivity activity = this.activity;
        if (activity == null || activity.presentationController == null) {
            return true;
        }

        // Ties count as vertical. For example, vx=-500 and vy=300 make a horizontal fling, and
        // vx=vy=300 make a vertical one.
        boolean isHorizontalFling = Math.abs(velocityX) > Math.abs(velocityY);
        
        SlideStateController slideController = activity.presentationController;

        // in vertical mode (the zoomed slide scrolls), only a slide change makes the fling count as consumed
        boolean isHandled = activity.getSlideViewController().canScroll();
        if (!isHandled) {
            // A horizontal fling in portrait does nothing. A vertical fling changes slides only in
            // vertical scrolling mode, and an upward fling (negative velocityY) goes to the next
            // slide.
            if (!isHorizontalFling || activity.isPortrait) {
                if (!isHorizontalFling && activity.isVerticalScrolling) {
                    if (velocityY < 0) {
                        slideController.nextSlide(true, false);
                    } else {
                        slideController.previousSlide(true, false);
                    }
                }
            } else {
                // During playback, horizontal flings change slides unless vertical scrolling mode
                // is on.
                if (activity.getSlideShowState().isPlaying()) {
                    if (!activity.isVerticalScrolling) {
                        if (velocityX < 0) {
                            slideController.nextSlide(true, true);
                        } else {
                            slideController.previousSlide(true, true);
                        }
                    }
                } else if (!activity.isRtl && e1.getX() < edgeWidth) {
                    try {
                        float deltaY = Math.abs(e1.getY() - e2.getY());
                        float deltaX = e1.getX() - e2.getX();

                        if(deltaY < panelWidth) {
                            if (deltaX > 80 && Math.abs(velocityX) > 200) {
                                if (activity.isPenMode) {
                                    hideDrawer();
                                }
                            } else if (-deltaX > 80 && Math.abs(velocityX) > 200 && !activity.isPenMode) {
                                showDrawer();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (activity.isRtl && e1.getX() > rightEdgeStart) {
                    try {
                        float deltaY = Math.abs(e1.getY() - e2.getY());
                        float deltaX = e1.getX() - e2.getX();

                        if(deltaY < panelWidth) {
                            if (-deltaX > 80 && Math.abs(velocityX) > 200) {
                                if (activity.isPenMode) {
                                    hideDrawer();
                                }
                            } else if (deltaX > 80 && Math.abs(velocityX) > 200
                                    && e2.getX() > rightEdgeStart + panelWidth / 2 && !activity.isPenMode) {
                                showDrawer();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!activity.isVerticalScrolling) {
                    if (velocityX < 0) {
                        slideController.nextSlide(true, true);
                    } else {
                        slideController.previousSlide(true, true);
                    }
                }
            }

            // Any fling in the non-scrolling case hides the controls if they are showing.
            if (activity.getSlideShowState().controlsVisible) {
                activity.hideControls();
            }
        } else {

            if (this.scrollView2 != null) {
                SlideView view = activity.getCurrentSlideView();
                if (view != null) {
                    int scrollY = this.scrollView2.getScrollY();
                    int viewHeight = this.scrollView2.getHeight();
                    int height = view.getHeight();

                    // In a scrolled slide, a vertical fling changes slides only at the edges: at
                    // the bottom when viewHeight+scrollY reaches the view height, and at the top
                    // when scrollY is 0. It then clears isHandled so the fling counts as consumed.
                    if (!isHorizontalFling && activity.isVerticalScrolling) {
                        if (velocityY < 0 && viewHeight + scrollY >= height) {
                            slideController.nextSlide(false, false);
                            isHandled = false;
                        } else if (velocityY > 0 && scrollY <= 0) {
                            slideController.previousSlide(false, false);
                            isHandled = false;
                        }
                    }
                }
            }
        }

        // The flag is inverted. The method returns false only when the scroll view should handle
        // the fling itself.
        return !isHandled;
    }

    private void showDrawer() {
        // isPenMode also serves as the drawer-open flag that onFling checks.
        this.activity.isPenMode = true;

        ImageButton slideHandleButton = (ImageButton) this.activity.findViewById(R.id.show_slides_handler_button);
        if (this.activity.isRtl) {
            // The arrow image is mirrored for right-to-left layouts, and hideDrawer sets the
            // opposite images.
            slideHandleButton.setImageResource(R.drawable.btn_slide_preview_handler_arrow_right);
        } else {
            slideHandleButton.setImageResource(R.drawable.btn_slide_preview_handler_arrow_left);
        }
        this.activity.setSlideShowMode(false);
    }

    private void hideDrawer() {
        this.activity.isPenMode = false;
        ImageButton slideHandleButton = (ImageButton) this.activity.findViewById(R.id.show_slides_handler_button);
        if (this.activity.isRtl) {
            slideHandleButton.setImageResource(R.drawable.btn_slide_preview_handler_arrow_left);
        } else {
            slideHandleButton.setImageResource(R.drawable.btn_slide_preview_handler_arrow_right);
        }
        this.activity.setSlideShowMode(false);
    }

    @Override
    @SuppressLint("NewApi")
    public final boolean onIndexEvent(int index) {
        // index holds a KeyEvent key code, and the return value plays the part of onKeyDown's
        // result.
        final ShowActivity activity = this.activity;

        boolean isHandled = activity.getSlideViewController().canScroll();
        boolean onKeyDownReturn = isHandled;

        // In a non-scrolling slide, the vertical keys pass false as the second navigation argument
        // and the horizontal, Enter and Space keys pass true, just as onFling does for vertical
        // and horizontal flings.
        if (!isHandled) {
            boolean hasSlideChanged = true;
            switch (index) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    activity.fullScreener.toggle();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    activity.presentationController.nextSlide(true, false);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    activity.presentationController.previousSlide(true, true);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    activity.presentationController.nextSlide(true, true);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    activity.presentationController.previousSlide(true, false);
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    activity.presentationController.nextSlide(true, true);
                    break;
                case KeyEvent.KEYCODE_MENU:
                    // When the action bar is hidden, full screen is toggled first and the options
                    // menu opens 300 ms later. When the action bar is showing, the key is reported
                    // as unhandled.
                    if (!activity.getActionBar().isShowing()) {
                        activity.fullScreener.toggle();

                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.openOptionsMenu();
                            }
                        }, 300);
                        return true;
                    }
                    hasSlideChanged = false;
                    break;
                case KeyEvent.KEYCODE_SPACE:
                    activity.presentationController.nextSlide(true, true);
                    break;
                case KeyEvent.KEYCODE_PAGE_UP:
                    activity.presentationController.previousSlide(true, false);
                    break;
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    activity.presentationController.nextSlide(true, false);
                    break;
                default:
                    hasSlideChanged = false;
            }
            // True only for keys that navigated, or for MENU when the action bar was hidden.
            onKeyDownReturn = hasSlideChanged;
        } else {
            boolean hasBeenCaught = true;
            // The height of the scroll view's content, used to detect the bottom edge.
            int viewHeight = this.scrollView2.getChildAt(0).getHeight();

            switch (index) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    int height = this.scrollView2.getHeight();
                    // Steps differ by direction. Down and right move 1/20 of the view size, and up
                    // and left move 1/10. For example, a height of 800 scrolls 40 px down but 80
                    // px up.
                    int delta = height / 20;
                    int scrollY = this.scrollView2.getScrollY();
                    // At the bottom, Down moves to the next slide instead of scrolling.
                    if (scrollY + height >= viewHeight) {
                        activity.presentationController.nextSlide(false, false);
                        break;
                    } else {
                        // The scroll is marked as key-driven before scrollBy is called.
                        this.scrollView2.setScrollByKey(true);
                        this.scrollView2.scrollBy(0, delta);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    int width = this.scrollView2.getWidth();
                    delta = width / 10;
                    this.scrollView2.setScrollByKey(true);
                    this.scrollView2.scrollBy(-delta, 0);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    width = this.scrollView2.getWidth();
                    delta = width / 20;
                    this.scrollView2.setScrollByKey(true);
                    this.scrollView2.scrollBy(delta, 0);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    scrollY = this.scrollView2.getScrollY();
                    // At the top, Up moves to the previous slide instead of scrolling.
                    if (scrollY == 0) {
                        activity.presentationController.previousSlide(false, false);
                        break;
                    }
                    height = this.scrollView2.getHeight();
                    delta = height / 10;
                    this.scrollView2.setScrollByKey(true);
                    this.scrollView2.scrollBy(0, -delta);
                    break;
                default:
                    hasBeenCaught = false;
            }

            onKeyDownReturn = hasBeenCaught;
        }

        return onKeyDownReturn;
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        return false;
    }

}
