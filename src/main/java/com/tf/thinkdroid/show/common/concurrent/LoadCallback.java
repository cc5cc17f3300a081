/*
 * Receives loaded data with its key, or an error when loading fails.
 */
package com.tf.thinkdroid.show.common.concurrent;

public interface LoadCallback<Data> {

  public void onLoaded(int key, Data data);

  public void onError(Throwable error);

}
