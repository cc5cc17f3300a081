/*
 * Runs each queued load on the loader thread. It marks the request number as active in the owning
 * ConcurrentLoader, asks the data source for the data, and hands the result or error to the
 * callback. It then drops the number from the pending list and clears the active mark.
 */
package com.tf.thinkdroid.show.common.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LoaderHandler<Data> extends Handler {

  private final ConcurrentLoader<Data> owner;

  LoaderHandler(ConcurrentLoader<Data> owner, Looper looper) {
    super(looper);
    this.owner = owner;
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    int what = msg.what;

    owner.activeWhat = what;

    final DataSource<Data> provider = owner.loader;
    if (provider != null) {
      Data data = null;
      Throwable throwable = null;
      try {
        data = provider.loadData(what);
      } catch (Throwable error) {
        throwable = error;
      }
      // A null result with no exception still goes to onError, with a null argument.
      if (data != null) {
        final LoadCallback<Data> consumer = owner.callback;
        if (consumer != null) {
          consumer.onLoaded(what, data);
        }
      } else {
        final LoadCallback<Data> consumer = owner.callback;
        if (consumer != null) {
          consumer.onError(throwable);
        }
      }
      owner.pending.remove(Integer.valueOf(what));
    }

    owner.activeWhat = -1;
  }
}
