package com.tf.thinkdroid.show.common.concurrent;

import com.tf.thinkdroid.show.ShowActivity;

/** 전달된 priority와 관계없이 항상 priority 19의 thread에서 load하는 loader */
public final class SingleLoader<Data> extends ConcurrentLoader<Data> {

  public SingleLoader(ShowActivity activity, DataSource<Data> loader, LoadCallback<Data> callback, int priority) {
    // The priority argument is ignored; the thread always runs at 19, the lowest priority the
    // Android process priorities allow.
    super(activity, loader, callback, 19);
  }

  @Override
  public final void release() {
    super.release();
  }
}
