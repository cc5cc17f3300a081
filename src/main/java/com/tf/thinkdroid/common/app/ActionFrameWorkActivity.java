package com.tf.thinkdroid.common.app;

import android.os.Handler;
import android.os.Looper;

import com.tf.thinkdroid.common.widget.ActionbarHost;
import com.tf.thinkdroid.common.widget.IActionbarManager;

public abstract class ActionFrameWorkActivity extends LordedorActivity implements ActionbarHost {
    public FullScreener fullScreener;
    private Handler handler;
    private IActionbarManager actionbarManager;

    @Override
    public IActionbarManager getActionbarManager() {
        return actionbarManager;
    }

    @Override
    public boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
