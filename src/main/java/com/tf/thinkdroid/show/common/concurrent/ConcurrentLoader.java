package com.tf.thinkdroid.show.common.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tf.thinkdroid.show.ShowActivity;

import java.util.Vector;

/**
 * 비동기로 View data를 load하기 위한 generic class. View의 data를 가져오는 부분(DataSource)과 load된 data를 인자로 받는
 * callback(LoadCallback)으로 구성
 */
public class ConcurrentLoader<Data> {

  protected ShowActivity activity;

  /** View의 data(요청된 page index같은)를 생성하는 핸들러 */
  protected final Handler handler;

  /** View data provider */
  protected DataSource<Data> loader;

  /** View data consumer */
  protected LoadCallback<Data> callback;

  /** loading 대기중인 slide no. */
  Vector<Integer> pending = new Vector<Integer>();

  /** 현재 loading 중인 slide no (-1이면 없음) */
  protected int activeWhat = -1;

  public ConcurrentLoader(ShowActivity activity, DataSource<Data> loader, LoadCallback<Data> callback, int priority) {
    this.activity = activity;
    final StringBuilder sb = new StringBuilder(64);
    sb.append(this.getClass().getSimpleName());
    sb.append("(");
    if (loader != null) {
      sb.append(loader.getClass().getSimpleName());
    } else {
      sb.append("null");
    }
    sb.append("->");
    if (callback != null) {
      sb.append(callback.getClass().getSimpleName());
    } else {
      sb.append("null");
    }
    sb.append(")");
    // The thread name reads as Loader(DataSource->LoadCallback) with simple class names, for
    // example SingleLoader(X->Y), or "null" when a side is missing. This only helps identify the
    // thread while debugging.
    final HandlerThread thread = new HandlerThread(sb.toString(), priority);
    thread.start();
    handler = new LoaderHandler<Data>(this, thread.getLooper());
    this.loader = loader;
    this.callback = callback;
  }

  public void release() {
    // Quitting the looper stops later messages from being handled. Clearing loader and callback
    // makes any message that is still running skip its load or its callback.
    handler.getLooper().quit();
    callback = null;
    loader = null;
  }

  /** 대기중인 loading이 있으면 제거 */
  public final void cancelPending() {
    final Handler h = handler;
    synchronized (pending) {
      for (int what : pending) {
        // loading 중인 page를 위한 pending은 삭제하지 않음
        if (what != activeWhat) {
          h.removeMessages(what);
        }
      }
      pending.clear();
    }
  }

  private void trackPending(int what) {
    pending.add(Integer.valueOf(what));
  }

  public final boolean hasMessage(int what) {
    return handler.hasMessages(what);
  }

  /**
   * 이미 대기중이거나 loading 중인 요청은 중복해서 추가하지 않음
   * @param what load할 data 번호
   * @param urgent true이면 대기중인 다른 요청보다 먼저 처리됨
   */
  public final void requestLoad(int what, boolean urgent) {
    requestLoadAllowDuplicate(what, urgent, false);
  }

  /**
   * @param what load할 data 번호
   * @param urgent true이면 대기중인 다른 요청보다 먼저 처리됨
   * @param canDuplicate true이면, 이전과 같은 페이지 번호라도 중복해서 생성하기를 허용
   */

  public final void requestLoadAllowDuplicate(int what, boolean urgent, boolean canDuplicate) {
    final Handler h = handler;
    // An urgent request unloads the page that is currently loading, puts the new page at the front
    // of the queue, and then queues the interrupted page again at the back, so that page still
    // gets loaded later.
    if (urgent) {
      if (activeWhat != -1) {
        loader.unloadData(activeWhat);
      }
      if (!pending.contains(what)) {
        trackPending(what);
      }
      if (h.hasMessages(what)) {
        h.removeMessages(what);
      }
      h.sendMessageAtFrontOfQueue(Message.obtain(h, what));
      if (activeWhat != -1) {
        h.sendMessage(Message.obtain(h, activeWhat));
      }
    } else {
      // Duplicates are only filtered on the non-urgent path. An urgent request is always posted,
      // even when the same page is already pending.
      if (canDuplicate == true || (!pending.contains(what) && activeWhat != what)) {
        final Message msg = Message.obtain(h, what);
        trackPending(what);
        h.sendMessage(msg);
      }
    }
  }
}
