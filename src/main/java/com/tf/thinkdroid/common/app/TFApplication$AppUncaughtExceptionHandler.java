/*
 * Process-wide uncaught exception handler. It logs every crash. For an UnsatisfiedLinkError on the
 * main thread, it first shows a warning toast from a separate looper thread and waits two seconds.
 * It then hands the throwable to the thread's own handler when that differs from the thread group
 * and the thread is not the main one. Otherwise it goes to the application's saved default
 * handler.
 */
package com.tf.thinkdroid.common.app;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

final class TFApplication$AppUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    final TFApplication app;

    TFApplication$AppUncaughtExceptionHandler(TFApplication tfApplication) {
        this.app = tfApplication;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // The main thread is the thread of the main looper; both the toast path and the choice of
        // handler depend on this.
        boolean isMainThread = Looper.getMainLooper().getThread().equals(thread);

        boolean isUnsatisfiedLinkError = false;
        if (throwable != null && throwable.toString() != null && throwable.toString().contains("UnsatisfiedLinkError")) {
            isUnsatisfiedLinkError = true;
        }

        // The main thread is busy inside this handler and cannot run a toast itself, so a new
        // thread with its own looper shows it. This path runs only when a default handler exists.
        if (isUnsatisfiedLinkError && this.app.defaultExceptionHandler != null && isMainThread == true) {
            /*
             * Toast message 는 Looper 를 가진 Thread를 새로 만들어서 띄운다.
             */
            new Thread() {

                public void run() {
                    Looper.prepare();

                    /* 원인을 알려 주기 위해서 만든 경고 메시지 */
                    Toast.makeText(TFApplication$AppUncaughtExceptionHandler.this.app.getApplicationContext(), "APK not match with so file. Please check so file.", Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            }.start();
            /*
             * 기본 핸들러로 넘기기 전에 잠시 쉬어주기.
             */
            try {
                // Gives the toast thread time to show its message before the next handler runs.
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        Thread.UncaughtExceptionHandler currentThreadExceptionHandler = thread.getUncaughtExceptionHandler();
        Log.e("TFApplication.UncaughtExceptionHandler", "handle on UncaughtExceptionHandler in [" + ((thread.getName() == null) ? "No Name" : thread.getName()) + "] thread.", throwable);

        // A thread without its own handler answers its ThreadGroup, which hands on to the default handler (this one).
        if (currentThreadExceptionHandler != null && currentThreadExceptionHandler != thread.getThreadGroup() && isMainThread == false) {
            Log.e("TFApplication.UncaughtExceptionHandler", "handle current thread UncaughtExceptionHandler.");

            // The main thread never takes this branch, so it always goes to the default handler
            // even when it has a handler of its own.
            currentThreadExceptionHandler.uncaughtException(thread, throwable);
        } else if (this.app.defaultExceptionHandler != null) {
            Log.e("TFApplication.UncaughtExceptionHandler", "handle default UncaughtExceptionHandler.");
            this.app.defaultExceptionHandler.uncaughtException(thread, throwable);
        } else {
            Log.e("TFApplication.UncaughtExceptionHandler", "any UncaughtExceptionHandler is not found.");
        }
    }
}
