package com.tf.common.framework.context.persistence;

/**
 * Where the user context keeps the persistent values of module contexts between runs. No store is
 * installed in this application, so UserContext.persistModule only collects the values.
 */
public interface ContextPersistence {
}
