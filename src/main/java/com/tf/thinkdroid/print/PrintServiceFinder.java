/*
 * Finds the print service, binds it and hands back its binder interface. connect looks up the
 * first service that answers intentAction, binds it once, and waits on this object until the
 * connection callback stores the interface. The callbacks and both public methods synchronise on
 * the finder, and connect's wait releases that lock so the callback can run. disconnect unbinds it
 * and clears the stored interface.
 */
package com.tf.thinkdroid.print;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.syveza.print.service.PrintServiceStub;
import com.syveza.print.service.PrintService;

import java.util.List;

/**
 * Finds and binds the external print service that answers {@link #intentAction}; connect waits (off
 * the main thread) until it is bound, disconnect unbinds it.
 */
public final class PrintServiceFinder {
	/** The action the print service is looked up by. */
	public static String intentAction;

	private final Context context;
	private PrintService service;
	private boolean bound;

	/**
	 * The callbacks arrive on the main thread. This is why connect must run elsewhere: if it
	 * waited on the main thread, onServiceConnected could not run until the timeout had passed.
	 */
	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			synchronized (PrintServiceFinder.this) {
				service = PrintServiceStub.asInterface(binder);
				// Wakes any connect waiting for the interface.
				PrintServiceFinder.this.notifyAll();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			synchronized (PrintServiceFinder.this) {
				service = null;
			}
		}
	};

	public PrintServiceFinder(Context context) {
		this.context = context;
	}

	/** Binds the service and waits up to timeout ms for it; null when none answers. */
	public synchronized PrintService connect(long timeout) {
		// Once the service is connected, later calls return it at once without looking it up
		// again.
		if (service != null) {
			return service;
		}
		Intent intent = new Intent(intentAction);
		List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
		if (found == null || found.isEmpty()) {
			return null;
		}
		// When several services match, the first one listed is used.
		intent.setClassName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name);
		// bound stays true across calls, so a connect that timed out does not bind a second time;
		// a later call only waits again.
		if (!bound) {
			bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
			if (!bound) {
				return null;
			}
		}
		// wait can return early, so the remaining time is recomputed after each wake. A timeout of
		// 0 or less skips waiting and returns whatever is already stored, and an interrupt ends
		// the wait the same way.
		long end = System.currentTimeMillis() + timeout;
		long left = timeout;
		while (service == null && left > 0) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				break;
			}
			left = end - System.currentTimeMillis();
		}
		return service;
	}

	public synchronized void disconnect() {
		// Unbinds only when a bind succeeded. Clearing service means the next connect looks the
		// service up and binds it again.
		if (bound) {
			context.unbindService(connection);
			bound = false;
		}
		service = null;
	}
}
