package com.tf.thinkdroid.show.event;

import java.util.EventListener;

/**
 * 상태가 바뀔 때 fire되는 이벤트를 처리하는 리스너
 */
public interface StateChangeListener<T> extends EventListener {

  /**
   * 상태가 바뀌었을 때 호출됨
   */
  public void onStateChanged(StateChangeEvent<T> e);

}
