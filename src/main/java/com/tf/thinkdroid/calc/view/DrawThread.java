/*
 * Background loop that, while running is true, paces drawing for a SurfaceBookView. Each pass
 * waits for owner events, handles touch state, processes queued events, and posts drawTask and any
 * pending runnables to the activity. It then finishes the frame and advances an active fling. When
 * paused, the loop blocks on owner.lock instead.
 */
package com.tf.thinkdroid.calc.view;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.tf.base.TFLog;
import com.tf.thinkdroid.calc.CalcViewerActivity;

import java.util.ArrayList;

/**
 * 그리기 쓰레드
 */
final class DrawThread extends Thread {
    
    /** 뷰 */
    final SurfaceBookView owner;
    
    /** 실행 플래그. true인 동안 루프를 돈다 */
    boolean running = false;
    
    /** 일시 정지 플래그. true면 대기한다 */
    boolean paused = false;
    
    /** Surface Holder */
    SurfaceHolder holder;
    
    /** 그리기 작업 */
    Runnable drawTask = new Runnable() {
        // Runs wherever postTask executes it, not on this thread.
        public final void run() {
            Canvas canvas = holder.lockCanvas();
            // A null canvas means the surface cannot be drawn now, so this frame is skipped.
            if (canvas != null) {
                try {
                    owner.drawBook(canvas);
                } catch (Exception e) {
                    TFLog.e(TFLog.Category.CALC, e.getMessage(), e);
                } finally {
                    // In finally so the canvas is always posted and released, even when drawBook
                    // throws.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    };
    
    //=============================================================================================
    // Constructor
    //=============================================================================================
    
    /**
     * 생성자
     */
    public DrawThread(SurfaceBookView owner, SurfaceHolder holder) {
        // The holder is kept for drawTask, which locks and posts its canvas every frame.
        this.owner = owner;
        this.holder = holder;
    }
    
    
    //=============================================================================================
    // Public
    //=============================================================================================
    
    /**
     * 쓰레드 Running 여부 설정
     */
    public final synchronized void setRunning(boolean running) {
        // Setting false ends the loop after the current pass completes.
        this.running = running;
    }
    
    /**
     * 쓰레드 Pause 여부 설정
     */
    public final synchronized void setPaused(boolean paused) {
        // Takes effect at the top of the next pass, where run starts waiting on owner.lock.
        this.paused = paused;
    }
    
    
    //=============================================================================================
    // Runnable 인터페이스
    //=============================================================================================
    
    /**
     * 반복적으로 그려지는 함수
     */
    public final void run() {
        // Fetched once, before the loop starts.
        SheetScrollController viewLocation = owner.bookView.viewLoader;
        
        // 쓰레드 루프
        while (running) {
            // 멈춘 상태면 대기 상태로
            if(paused) {
                synchronized (owner.lock) {
                    try {
                        // Blocks until owner.lock is notified. An interrupt is only logged.
                        owner.lock.wait();
                    } catch (InterruptedException e) {
                        TFLog.e(TFLog.Category.CALC, e.getMessage(), e);
                    }
                }
                // Rechecks running and paused before doing any frame work.
                continue;
            }

            // 이벤트 대기
            owner.awaitEvents();
            
            // 터치 상태를 처리한다.
            if (owner.touchDown) {
                // While a touch is down, the fps counter is reset each frame.
                owner.resetFpsCounter();
                owner.updateTouchState(false);
            }
            
            // 쌓여 있는 이벤트를 처리한다.
            owner.processEvents();
            
            // 그리기 작업을 실행한다
            ((CalcViewerActivity)owner.getContext()).postTask(drawTask);
            
            // 아직 실행하지 않은 Runnable들을 실행한다.
            if (owner.pendingRunnables.size() > 0) {
                // Queued runnables are handed to the activity in list order.
                for (Runnable r : owner.pendingRunnables) {
                    ((CalcViewerActivity)owner.getContext()).postTask(r);
                }
                
                // A fresh list replaces the old one so the same runnables are not posted again
                // next frame.
                owner.pendingRunnables = new ArrayList<Runnable>();
            }
            
            // 한 프레임의 처리를 마무리한다.
            owner.finishFrame();
            
            // Fling 상태를 업데이트한다.
            if (viewLocation.isScrolling()) {
                // Advances the fling here once per frame while the view is scrolling.
                viewLocation.scroller.updateFling();
            }
        }
    }
}

/* End of DrawThread.java */
