package com.tf.thinkdroid.calc.view;

import android.widget.Scroller;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import com.tf.awt.Point;

/**
 * 빠르게 움직임을 처리하는 클래스.
 */
final class FlingHandler implements Runnable {
    /** 스크롤 컨트롤러 */
    final SheetScrollController view;
    
    /** 스크롤러 */
    Scroller scroller;
    
    /** 플링 여부 */
    boolean flinging = false;
    
    /** 플링이 끝난 시간 */
    long finishTime = 0;
    
    /** 마지막 스크롤 위치 */
    int lastX, lastY;
    
    /** 콜백 객체 */
    Object target;
    
    /**
     * 생성자
     * @param view 스크롤 컨트롤러
     */
    FlingHandler(SheetScrollController view) {
        this.view = view;
        // If the controller has no view, no Scroller is made, and the methods that use scroller
        // would then fail.
        if (this.view.view != null) {
            this.scroller = new Scroller(this.view.view.getContext());
        }
    }
    

    /**
     * 해당 방향으로 스크롤을 진행할 수 있는지를 반환한다.
     * @param vx X축 속도
     * @param vy Y축 속도
     * @return 스크롤할 수 있다면 {@code true}
     */
    public final boolean canScroll(float vx, float vy) {
        CVSheet sheet = view.view.sheet;
        GridViewState grid = view.view.gridState;
        
        // 수직 스크롤
        if (vx == 0 && vy != 0) {
            // 위로 스크롤할 때
            if (vy < 0) {
                // 시작 위치는 틀 고정 여부에 따라 정해진다
                int headerLevel = sheet.isFrozen() ? sheet.frozenRow : 0;
                // A scroll up is refused only when the view already shows the first scrollable row
                // with no pixel offset. With a frozen pane, that row is frozenRow.
                if (grid.headerLevel == headerLevel && grid.offsetY == 0) {
                    return false;
                }
            } 
        }
        
        // 수평 스크롤
        else if (vx != 0 && vy == 0) {
            // 왼쪽으로 스크롤할 때
            if (vx < 0) {
                // 시작 위치는 틀 고정 여부에 따라 정해진다
                int headerLevel = sheet.isFrozen() ? sheet.frozenCol : 0;
                // firstColumn is compared with headerLevel, the first column that scrolls.
                if (grid.firstColumn == headerLevel && grid.offsetX == 0) {
                    return false;
                }
            }
        } 
        
        // Diagonal motion, downward or rightward motion, and zero velocity are always allowed.
        return true;
    }

    
    /**
     * 스크롤이 진행 중인지를 반환한다.
     * @return 스크롤이 진행중이라면 {@code true}
     */
    public final boolean isFlinging() {
        return !scroller.isFinished();
    }
    
    /**
     * 스크롤을 중지한다.
     */
    public final void stopFling() {
        scroller.forceFinished(true);
        // The finished event is sent even when no fling was running.
        dispatchFlingFinished();
    }
    
    
    //===========================================================================================================
    // Runnable 인터페이스
    //===========================================================================================================
    
    /**
     * 스크롤을 진행한다.
     */
    public final void run() {
        updateFling();

        // 스크롤이 끝나지 않았다면 계속 업데이트를 요청한다.
        if (!scroller.isFinished()) {
            // The returned context is not used.
            view.view.getContext();
            CalcViewerActivity.requestUpdate();
        }
    }
    
    
    /**
     * 플링 상태를 업데이트한다.
     */
    public final void updateFling() {
        Scroller scroller = this.scroller;
        // computeScrollOffset must run first; until then getCurrX and getCurrY give stale
        // positions.
        scroller.computeScrollOffset();
        
        int x = scroller.getCurrX();
        int y = scroller.getCurrY();
        int currDiffX = x - lastX;
        int currDiffY = y - lastY;
        
        // 이동량이 없으면 종료
        if (currDiffX == 0 && currDiffY == 0) {
            if (scroller.isFinished()) {
                // A fling that finishes without moving still sends flingFinished.
                dispatchFlingFinished();
            }
            
            return; 
        }
        
        boolean endHangler;
        try {
            // 스크롤을 막을 범위인지 확인해서 운동이 끝났다고 간주한다.
            
            CVSheet sheet = view.view.sheet;
            
            // In a right-to-left sheet, horizontal motion never counts as finished.
            boolean hFinished = (!sheet.isRightToLeft()  // RTL이 아니면서
                                        // X 이동이면서 현재 열이 0일 때
                                    && ((currDiffX < 0 && view.colLefts[1] == 0) 
                                            // 이동할 수 있는 마지막 좌표에 도착했다면
                                            || scroller.getFinalX() == x)) == true;
            
            boolean vFinished = ((currDiffY < 0 && view.rowTops[1] == 0) 
                        || scroller.getFinalY() == y) == true;
            
            // The fling stops only when both axes are done; otherwise the change since the last
            // position is sent as a movedBy event.
            if (hFinished && vFinished) {
                stopFling();
                endHangler = false;
            } else {
                endHangler = true;
            }
            
            if (endHangler) {
                // 스크롤 콜백 이름은 movedBy 다
                CVMutableEvent e = CVMutableEvent.obtain(target, "movedBy", null, new Point(currDiffX, currDiffY));
                view.view.dispatchEvent(e);
                e.recycle();
                // lastX and lastY move forward only after the event is sent, so movement that was
                // not sent is counted in the next change.
                lastX = x;
                lastY = y;
            }
            
        } catch (Exception e) {
            // 예외가 발생하면 이번 이동은 무시한다
        } finally {
            // The finished event can be sent twice here, because stopFling has already sent it.
            if (scroller.isFinished()) {
                dispatchFlingFinished();
            }
        }
    }
    
    
    //===========================================================================================================
    // Private
    //===========================================================================================================
    
    /**
     * 스크롤이 끝났다는 것을 알려준다.
     */
    private void dispatchFlingFinished() {
        CVMutableEvent e = CVMutableEvent.obtain(this, "flingFinished", null, null);
        view.view.dispatchEvent(e);
        e.recycle();
        // The finish time is recorded only while flinging is false.
        if (!flinging) { finishTime = System.currentTimeMillis(); }
    }
}

/* End of FlingHandler.java */
