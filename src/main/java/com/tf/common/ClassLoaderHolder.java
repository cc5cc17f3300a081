package com.tf.common;

/**
 * Holds the classloader of the main app.<br>
 * Without an instance, the context classloader of the current thread is used.
 */
public final class ClassLoaderHolder {
  /** instance */
  private static ClassLoaderHolder instance;
  /** classloader */
  private ClassLoader classLoader = null;
  
  /**
   * @param classLoader - classloader
   * @see #getClassLoader()
   * @see #setInstance(ClassLoaderHolder)
   */
  public ClassLoaderHolder(ClassLoader classLoader) {
    this.classLoader = classLoader;
  }
  
  /**
   * Falls back to the calling thread's context classloader until an instance is set, so the result
   * can differ by thread.
   */
  public synchronized static ClassLoader getClassLoader(){
    if (instance == null) {
      return Thread.currentThread().getContextClassLoader();
    } else {
      return instance.classLoader;
    }
  }
  
  /**
   * Not synchronized like getClassLoader, and passing null restores the fallback.
   */
  public static void setInstance(ClassLoaderHolder instance){
    ClassLoaderHolder.instance = instance;
  }
}
