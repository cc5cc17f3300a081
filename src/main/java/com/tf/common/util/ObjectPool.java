/*
 * A synchronized LIFO pool: release puts objects at the front and acquire takes from the front.
 */
package com.tf.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 자원을 저장하고, 빌려주기 위해 사용합니다.
 */
public class ObjectPool<T> {
    private List<T> pool;
    
    public ObjectPool() {
        pool = new ArrayList<T>(5);
    }
    
    /**
     * 자원을 돌려줍니다. 만일 자원이 없다면 null을 반환합니다.
     */
    public final T acquire() {
        synchronized (pool) {
            // Null means empty, or that a null was released.
            return pool.size() != 0 ? pool.remove(0) : null;
        }
    }
    
    /**
     * 자원을 반납합니다.
     */
    public void release(T object) {
        synchronized (pool) {
            pool.add(0, object);
        }
    }
}
