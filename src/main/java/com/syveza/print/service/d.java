package com.syveza.print.service;

import android.os.Bundle;
import android.os.RemoteException;

/** The print service under its callers' short name: a(options, name) opens a job. */
public interface d extends PrintService {
	default a a(Bundle jobAttributes, String jobName) throws RemoteException {
		PrintJob job = startPrinterJob(jobAttributes, jobName);
		if (job == null || job instanceof a) {
			return (a) job;
		}
		return new PrintJobProxy(job.asBinder());
	}
}
