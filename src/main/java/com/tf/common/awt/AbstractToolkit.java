package com.tf.common.awt;

/**
 * Toolkit abstraction with a single registered instance.
 */
public abstract class AbstractToolkit {
    /** registered instance */
    public static AbstractToolkit instance;
    
    /**
     * Throws IllegalStateException when no toolkit is registered.
     */
    public static void checkInitialized(){
        if (instance == null) {
            throw new IllegalStateException("TOOLKIT");
        }
    }
    
    public static int getDpi(){
        checkInitialized();
        return instance.queryDpi();
    }
    
    public static int getScreenResolution(){
        return getDpi();
    }

    /**
     * Passes the dpi to the registered instance, if there is one.
     * @param dpi 
     */
    public static void setDpi(int dpi){
        // Silently ignored until an instance is registered, unlike getDpi, which throws.
        if (instance == null) {
            return;
        }
        instance.applyDpi(dpi);
    }

    protected abstract void applyDpi(int dpi);

    protected abstract int queryDpi();
    
}
