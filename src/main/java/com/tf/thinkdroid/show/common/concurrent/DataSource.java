/*
 * Supplies data for an index on request and can unload it again.
 */
package com.tf.thinkdroid.show.common.concurrent;

public interface DataSource<Data> {

  public Data loadData(int index);

  public void unloadData(int index);
}
