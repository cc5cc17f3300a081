package com.syveza.print.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/** The external print service (binder interface com.syveza.print.service.IPrintService). */
public interface PrintService extends IInterface {
	/** Opens a print job with the given options and name; null when the service refuses. */
	PrintJob startPrinterJob(Bundle jobAttributes, String jobName) throws RemoteException;
}
