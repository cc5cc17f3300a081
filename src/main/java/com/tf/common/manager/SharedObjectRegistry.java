/*
 * Abstract base holding a replaceable static instance and a per-instance map from Integer keys to
 * objects for subclasses.
 */
package com.tf.common.manager;

import java.util.HashMap;
import java.util.Map;

public abstract class SharedObjectRegistry {

    protected static SharedObjectRegistry instance;

    protected Map<Integer, Object> objectMap = new HashMap<Integer, Object>();

    public static void setInstance(SharedObjectRegistry r){
        instance = r;
    }
}
