/*
 * One-method sink for the tester's output lines; FileTraceLogger is one implementation.
 */
package com.tf.thinkdroid.common.tester.performance;

/**
 * Where the performance tester writes its lines.
 */
interface TraceLogger {
    void log(String line);
}
