package com.tf.thinkdroid.show.text;

import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.show.doc.text.Direction;
import com.tf.thinkdroid.common.util.TextSelectionResources;
import com.tf.thinkdroid.common.widget.zoom.OneFingerZoomControls;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.DefaultShowScroller;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;

/**
 * 텍스트 선택 핸들러의 터치 제스처를 처리한다.
 */
public final class SelectionTouchHandler extends GestureDetector.SimpleOnGestureListener {
    /** 터치 모드: 아무것도 안함 */
    private static final int TOUCH_NONE = 0;
    /** 터치 모드: 앞쪽 선택 핸들러를 잡고있음 */
    private static final int TOUCH_DOT = 1;
    /** 터치 모드: 뒤쪽 선택 핸들러를 잡고있음 */
    private static final int TOUCH_MARK = 2;
    /** 터치 모드: 드래깅 */
    private static final int TOUCH_DRAG = 3;

    /** 터치 모드 */
    protected int touchMode = TOUCH_NONE;

    /** root view */
    protected SelectableRootView rootView;
    /** 터치 허용 범위 */
    protected int touchSlop;
    /** 터치 모드로 저장한 다운 x */
    protected float downX;
    /** 터치 모드로 저장한 다운 y */
    protected float downY;

    /** 마지막에 이동한 모션 X */
    protected float lastX = -1;
    /** 마지막에 이동한 모션 Y */
    protected float lastY = -1;

    /** 현재 zoom이 적용된 상태인지 */
    protected boolean zoomActive = false;

    /** 핸들러 */
    protected Handler longPressHandler = null;
    
    /** 줌 컨트롤 */
    protected OneFingerZoomControls zoomControls;
    
    
    /**
     * 생성자.
     * 
     * @param rootView -
     *            root view
     */
    public SelectionTouchHandler(SelectableRootView rootView) {
        // The slop is 30 density-independent pixels, so on a density 2.0 screen it is 60 px; it
        // widens handle hit areas and offsets drag points.
        this.rootView = rootView;
        touchSlop = Math.round(30 * rootView.getContext().getResources().getDisplayMetrics().density);
        
        // one finger zoom setting
        final ZoomAdapter zoomAdapter = new ZoomAdapter(this);
        zoomControls = new OneFingerZoomControls(rootView.getContext());        
        zoomControls.setZoomSource(zoomAdapter);
        zoomControls.addZoomListener(zoomAdapter);

        // The field is always null here, so every instance gets its own main-looper handler whose
        // messages go to TouchHandlerCallback.
        if (longPressHandler == null) {
            longPressHandler = new Handler(Looper.getMainLooper(), new TouchHandlerCallback(this));
        }
    }

    /**
     * @param ev -
     *            the down motion event
     */
    @Override
    public final boolean onDown(MotionEvent ev) {
        super.onDown(ev);
        // 핸들러와 겹치는 영역에 입력이 발생할 경우 터치 모드 설정
        downX = ev.getX();
        downY = ev.getY();

        lastX = downX;
        lastY = downY;

        boolean retVal = true;
        TextRange selectRange = rootView.getSelection().getCurrent();
        if (selectRange != null) {
            if (selectRange.hasSelection()) {
                // 현재 상태는 선택모드(TOUCH_DRAG 가 아님) 일 때만 처리
                int touched = -1;

                // Left and right are taken by offset order, not by start/end, so a backward
                // selection still maps its smaller offset to the left handle.
                if (hitTestHandle(selectRange, true, ev, true)) {
                    // 왼쪽 핸들러를 잡은경우
                    touched = Math.min(selectRange.mark, selectRange.dot);

                } else if (hitTestHandle(selectRange, false, ev, true)) {
                    // 오른쪽 핸들러를 잡은경우
                    touched = Math.max(selectRange.mark, selectRange.dot);

                } else {
                    // 핸들러와 동떨어진 위치에 터치한 경우 -> TOUCH_NONE 으로 상태 변경
                    retVal = false;
                }

                /*
                 * 현재 활성화된 쪽의 핸들러를 잡은 경우에만 터치 모드를 설정한다.
                 */
                if (rootView.isRightHandler() ? touched == Math.max(selectRange.mark, selectRange.dot)
                        : touched == Math.min(selectRange.mark, selectRange.dot)) {
                    // 앞쪽
                    if (touched == selectRange.mark) {
                        // Grabbing the handle at the start offset moves the start, which is
                        // TOUCH_MARK; the end offset gives TOUCH_DOT.
                        setTouchMode(TOUCH_MARK);
                    }
                    // 뒤쪽
                    if (touched == selectRange.dot) {
                        setTouchMode(TOUCH_DOT);
                    }
                } else {
                    retVal = false;
                }
            } else {
                // With a bare caret the wider caret-area test is used, so touching near the caret
                // starts a drag selection.
                if (hitTestHandle(selectRange, false, ev, false)) {
                    setTouchMode(TOUCH_DRAG);
                } else {
                    retVal = false;
                }
            }
        } else {
            retVal = false;
        }

        // Every rejected down ends in TOUCH_NONE, which also lets the scroll parent intercept
        // again.
        if (!retVal) {
            setTouchMode(TOUCH_NONE);
        }

        return retVal;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent ev) {
        TextRange selectRange = rootView.getSelection().getCurrent();

        boolean hitHandler = false;
        // hitTestHandle reads start and end directly, so it is only called with a non-null
        // range.
        if (selectRange != null && hitTestHandle(selectRange, true, ev, true)) {
            // 왼쪽 핸들러를 잡은경우
            hitHandler = true;

        } else if (selectRange != null && hitTestHandle(selectRange, false, ev, true)) {
            // 오른쪽 핸들러를 잡은경우
            hitHandler = true;
        }

        // A tap away from both handles ends all transient slide-show state before the selection
        // view is redrawn.
        if (!hitHandler) {
            // 핸들러가 아닌 곳이 탭되면 모든 transient를 종료 해준다.
            ((ShowActivity) rootView.getContext()).getSlideShowState().clearTransientState();
            ((ShowActivity) rootView.getContext()).setCopyMenuVisible(false);
        }

        rootView.invalidateSafely();
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent ev) {
        boolean result = super.onSingleTapUp(ev);
        // A tap that only grabbed a handle is consumed and the mode is reset, so no drag state
        // outlives the tap.
        if (touchMode != TOUCH_NONE) {
            setTouchMode(TOUCH_NONE);
            result = true;
        }
        return result;
    }

    /**
     * 손가락을 뗐을 때 발생하는 이벤트를 처리한다.
     * 
     * @param ev -
     *            모션 이벤트
     * @return 이벤트를 처리한 경우 true, 처리하지 않은 경우 false
     */
    public final boolean handleTouchUp(MotionEvent ev) {
        releaseParentIntercept();
        lastX = -1;
        lastY = -1;
        boolean result = false;
        // While zooming, the up event goes to the zoom controls and the touch mode is left as it
        // is.
        if (zoomActive) {
            zoomActive = false;
            zoomControls.touchListener.onTouch(rootView, ev);
            result = true;
        }
        if (!result && touchMode != TOUCH_NONE) {
            setTouchMode(TOUCH_NONE);
            result = true;
        }

        return result;
    }

    /**
     * 손가락을 움직일 때 발생하는 이벤트를 처리한다.
     * 
     * @param ev -
     *            모션 이벤트
     * @return 이벤트를 처리한 경우 true, 처리하지 않은 경우 false
     */
    public final boolean handleTouchMove(MotionEvent ev) {
        boolean result = false;
        RootView root = rootView;
        Selection selection = rootView.getSelection();
        if (touchMode == TOUCH_DOT || touchMode == TOUCH_MARK) {
            /*
             * 핸들러를 잡은 상태로 움직이고 있을 때 처리
             */
            TextRange oldRange = selection.getCurrent();
            int selectX = Math.round(ev.getX());
            /*
             * 드래깅 좌표가 음수가 되지 않도록 걸러줌
             */
            int selectY = Math.round(Math.max(0, ev.getY() - touchSlop));

            TextRange selectedRange = root.hitTest(selectX, selectY);
            if (selectedRange != null) {
                TextRange newRange = null;
                if (touchMode == TOUCH_DOT) {
                    newRange = new TextRange(oldRange.mark, Direction.FORWARD, selectedRange.dot, Direction.BACKWARD,
                            oldRange.markState, selectedRange.dotState);
                    
                    // The active side follows whichever end is now larger: if the moved end passes
                    // the fixed start, the right handler becomes active.
                    if (oldRange.mark <= selectedRange.dot) {
                        rootView.setRightHandler(true);
                    } else {
                        rootView.setRightHandler(false);
                    }
                    
                } else if (touchMode == TOUCH_MARK) {
                    newRange = new TextRange(selectedRange.mark, Direction.FORWARD, oldRange.dot, Direction.BACKWARD,
                            selectedRange.markState, oldRange.dotState);
                    
                    if (oldRange.dot < selectedRange.mark) {
                        rootView.setRightHandler(true);
                    } else {
                        rootView.setRightHandler(false);
                    }
                    
                }

                if (newRange != null) {
                    // A move that would collapse the range to a caret is ignored, so handle
                    // dragging never drops the selection.
                    if (newRange.hasSelection()) {
                        selection.setCurrent(newRange);
                    }
                }
            }
            result = true;
        } else if (touchMode == TOUCH_DRAG) {
            /*
             * 드래그 위치가 화면 가장자리에 가까우면 그 방향으로 스크롤하고,
             * 터치한 위치의 범위를 선택한다.
             */
            DefaultShowScroller scrollView = rootView.getScroller();
            boolean willScrollUp = false;
            boolean willScrollLeft = false;

            // The scroll direction comes from comparing with the previous move point; lastX/lastY
            // are -1 after touch up.
            if (lastX > ev.getX()) {
                // 왼쪽으로 이동 중
                willScrollLeft = true;
            }
            if (lastY > ev.getY()) {
                // 위쪽으로 이동 중
                willScrollUp = true;
            }

            int scrollLeft = 0;
            int scrollUp = 0;
            int scrollRight = 0;

            if (willScrollUp) {
                // Scrolling starts within two slops of the visible edge and moves one slop per
                // event; with a slop of 60 px that is a 120 px band and 60 px steps.
                if (ev.getY() - touchSlop * 2 < scrollView.getScrollY()) {
                    scrollUp = -touchSlop;
                }
            } else if (ev.getY() + touchSlop * 2 > scrollView.getScrollY() + scrollView.getHeight()) {
                scrollUp = touchSlop;
            }

            if (willScrollLeft) {
                if (ev.getX() - touchSlop * 2 < scrollView.getScrollX()) {
                    scrollLeft = -touchSlop;
                }
            } else if (ev.getX() + touchSlop * 2 > scrollView.getScrollX() + scrollView.getWidth()) {
                scrollRight = touchSlop;
            }

            // Left and right can't both be nonzero, so their sum is the horizontal step.
            if (scrollRight + scrollLeft != 0 || scrollUp != 0) {
                scrollView.smoothScrollBy(scrollRight + scrollLeft, scrollUp);
            }

            TextRange selectedRange = root
                    .hitTest((int) ev.getX(), Math.max(0, (int) ev.getY() - touchSlop));
            if (selectedRange != null) {
                selection.setCurrent(selectedRange);
            }
            result = true;
        } else {

            if (zoomActive) {
                final View.OnTouchListener listener = zoomControls.touchListener;

                final SelectableRootView control = rootView;
     
                View scrollView = rootView.getScroller();
                // The zoom controls expect coordinates relative to the visible viewport, so the
                // scroll offset is taken away first.
                ev.offsetLocation(-scrollView.getScrollX(), -scrollView.getScrollY());
                result = listener.onTouch(control, ev);
            } else {
                releaseParentIntercept();
            }
        }

        lastX = ev.getX();
        lastY = ev.getY();
        return result;
    }

    /**
     * 더블탭 이벤트를 처리한다.
     */
    @Override
    public final boolean onDoubleTap(MotionEvent ev) {
        boolean result = false;
        TextRange selection = rootView.hitTest(ev.getX(), ev.getY());
        if (selection != null) {
            TextRange currSelection = rootView.getSelection().getCurrent();
            if (currSelection != null && currSelection.hasSelection()) {
                int selStart = Math.min(currSelection.mark, currSelection.dot);
                int selEnd = Math.max(currSelection.mark, currSelection.dot);
                // A double tap inside the current selection only swaps the active handler; any
                // other double tap goes to the default handling.
                if (selStart <= selection.mark && selection.dot <= selEnd) {
                    // 기존 범위 안에 탭한 경우:왼쪽 오른쪽 토글
                    result = true;
                    rootView.setRightHandler(!rootView.isRightHandler());
                }
            }
        }

        if (result) {
            // 더블탭 이벤트를 소모한다.
            return true;
        } else {
            return super.onDoubleTap(ev);
        }
    }

    @Override
    public final void onLongPress(MotionEvent ev) {
        if (rootView == null) {
            return;
        }
        
        // A locked slide-show state must not have its selection changed by a long press.
        if (((ShowActivity) rootView.getContext()).getSlideShowState().isLocked()) {
            return; // 선택 상태가 고정되어 있는 경우 롱 프레스로 수정되면 안됨.
        }

        TextRange range = rootView.hitTest(ev.getX(), ev.getY(), true);
        if (range != null) {
            // 터치한 위치의 단어를 선택한다.
            TextRange newRange = range.expandToWord(rootView.getDocument());
            if (newRange != null) {
                Selection selection = rootView.getSelection();
                // The selection is extended from its current range to the word at the touch point,
                // not replaced.
                selection.extend(selection.getCurrent(), newRange, false);
            }

            // 롱프레스 상태를 핸들러에 알린다.
            if (longPressHandler != null) {
                // Message 0 is the long-press notice handled by TouchHandlerCallback.
                longPressHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 선택한 핸들러를 누른 것인지 체크한다.<br>
     * 
     * @param isLeft - 왼쪽 핸들러 터치
     * @param ev -
     *            모션 이벤트
     * @param touchCorrecting true면 caret 아래의 선택 핸들러 영역을, false면 caret 주변 영역을 검사한다.
     * 
     * @return 선택 핸들러를 터치한 경우 true, 일반 이벤트인 경우 false
     */
    private boolean hitTestHandle(TextRange currentRange, boolean isLeft, MotionEvent ev, boolean touchCorrecting) {
        int picked = -1;

        if (isLeft) {
            picked = Math.min(currentRange.mark, currentRange.dot);
        } else {
            picked = Math.max(currentRange.mark, currentRange.dot);
        }

        // Bias and attribute come from whichever end the picked offset is, so the caret bounds
        // match that end's drawn position.
        Direction bias = (picked == currentRange.dot) ? currentRange.dotBias : currentRange.markBias;
        int state = (picked == currentRange.dot) ? currentRange.dotState : currentRange.markState;
        Rectangle2D.Float caretBounds = rootView.getRectAt(picked, bias, state);

        if (caretBounds != null) {
            Rectangle cursorArea = caretBounds.getBounds();
            if (cursorArea != null) {
                int x = cursorArea.x;
                int y = cursorArea.y;
                int w = cursorArea.width;
                int h = cursorArea.height;

                if (touchCorrecting) {
                    int handleWidth = TextSelectionResources.getSelectHandleWidth();
                    int handleHeight = TextSelectionResources.getSelectHandleHeight();
                    if (isLeft) {
                        // In correcting mode the box lies just below the caret line, one handle
                        // high; the left box also reaches one slop further to the left.
                        cursorArea.setBounds(x - handleWidth - touchSlop, y + h, w + handleWidth + touchSlop, handleHeight);
                    } else {
                        cursorArea.setBounds(x - handleWidth, y + h, w + handleWidth + touchSlop, handleHeight);
                    }
                } else {
                    // Otherwise the box spreads one slop left and right, and two slops down,
                    // around the caret.
                    cursorArea.setBounds(x - touchSlop, y, w + touchSlop * 2, h + touchSlop * 2);
                }
                return cursorArea.contains(ev.getX(), ev.getY());
            }
        }
        return false;
    }

    /**
     * 부모의 터치를 풀어준다.
     */
    private void releaseParentIntercept() {
        rootView.getScroller().requestDisallowInterceptTouchEvent(false);
    }

    /**
     * 터치 모드를 설정한다
     * 
     * @param touchMode
     *            터치 모드
     */
    private void setTouchMode(int touchMode) {
        this.touchMode = touchMode;
        // While a handle or drag is active the scroll parent must not steal moves; it is released
        // again on TOUCH_NONE.
        if (touchMode != TOUCH_NONE) {                      
            DefaultShowScroller scrollView = rootView.getScroller();
            scrollView.requestDisallowInterceptTouchEvent(true);
        } else {
            releaseParentIntercept();
        }
        // The view is redrawn so handle drawing matches the new mode.
        rootView.invalidate();
    }

    /**
     * @return 터치 모드
     */
    public final int getTouchMode() {
        return touchMode;
    }
}
