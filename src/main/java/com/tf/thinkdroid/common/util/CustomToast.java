/*
 * Wraps a platform Toast so it can be shown for any number of milliseconds as well as for the two
 * standard lengths. makeText and setDuration turn a custom duration into a LENGTH_LONG toast plus
 * a stored millisecond value. show then starts a background thread that polls a deadline and
 * cancels the toast once it passes. The deadline is a static field shared by every instance, so a
 * second show call while a thread is running only moves the deadline instead of starting another
 * thread.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.widget.Toast;

public final class CustomToast{

    private int duration;
    public Toast toast;
    
    static long expireTime;

    private Thread timerThread;
    
    /**
     * True while no timer thread is running; show clears it before starting a thread, and the
     * thread sets it again after cancelling, so the next show can start a fresh one.
     */
    boolean timerPending = true;
    
	public static CustomToast makeText(Context context, CharSequence text, int duration) {
		CustomToast toast = new CustomToast();
		// Android's LENGTH_SHORT and LENGTH_LONG are 0 and 1, so those values keep the platform
		// timing, marked by -1. Any other value, e.g. 1500, shows a long toast that the timer
		// cancels after about 1500 ms.
		if (duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT) {
			toast.duration = -1;
			toast.toast = Toast.makeText(context, text, duration);
		}
		else {
			toast.duration = duration;
			toast.toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		}
		return toast;
	}

	public final void show() {
		toast.show();
        if (this.duration != -1) {
            expireTime = System.currentTimeMillis() + this.duration;
            if (timerThread == null || timerPending == true) {
	            timerPending = false;
            	timerThread = new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        // Waits until the expire time, then cancels the toast.
                        while(true) {
                            long safeTime = System.currentTimeMillis() + 50;
                            if (safeTime > expireTime) {
	                            try {
		                            // If the end time has just passed there is nothing left to wait.
		                            Thread.sleep(Math.max(0, expireTime - System.currentTimeMillis()));
	                            } catch (InterruptedException e) {}
                            	break;
                            }
                            else {
                            	try {
	                            	Thread.sleep(50);
                            	} catch (InterruptedException e) {
                            	    break;
                            	}
                            }
                        }
                        toast.cancel();
                        timerPending = true;
                    }
                });
                timerThread.start();
            }
        }
	}
	
	@Override
	public final boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		
		if (!(o instanceof CustomToast)) {
			return false;
		}

		if (duration != ((CustomToast)o).duration) {
			return false;
		}
		return toast.equals(((CustomToast)o).toast);
	}

	public final void setDuration(int duration) {
	    if (duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT) {
			this.duration = -1;
			toast.setDuration(duration);
		}
		else {
			this.duration = duration;
			toast.setDuration(Toast.LENGTH_LONG);
		}
	}

	public final void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	@Override
	public final int hashCode() {
		return toast.hashCode();
	}

	public final void setText(CharSequence s) {
		toast.setText(s);
	}

	@Override
	public final String toString() {
		return toast.toString();
	}
}
