/*
 * Host-implemented file access keyed by path. It offers whole-buffer reads, saves that take an
 * append flag, length queries and error reports, and it announces read or write transfers by mode.
 */
package com.lordedor.office.sdk.common;

/**
 * File access that an SDK host provides for documents it keeps secured: the office reads and
 * writes their bytes through it.
 */
public interface ISecureFile {

	/** Whether a transfer reads or writes. */
	enum FT_MODE {
		SF_READ,
		SF_WRITE
	}

	/** Called before a transfer of filePath; answers the host's result code. */
	int prepareFileTransfer(FT_MODE mode, String filePath);

	void endFileTransfer(FT_MODE mode, String filePath);

	void onError(String filePath);

	byte[] readFileData(String filePath);

	void saveFileData(String filePath, byte[] data, boolean append);

	long length(String filePath);
}
