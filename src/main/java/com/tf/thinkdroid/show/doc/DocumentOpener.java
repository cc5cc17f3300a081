/*
 * Loads a presentation file into the ShowDoc held by a caller-supplied DocPageInfo, with no
 * progress events and no password prompt. open stores the holder and password in static fields,
 * and openSession reads the session's binary. If the reader fails with error code 1104 or 1004,
 * loadBinary decrypts using the supplied password, or a fixed built-in one for the ppt path, and
 * the document is read again. The static fields are shared by every call, so each call replaces
 * the previous call's holder, document and password.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.base.DebugLog;
import com.tf.common.filter.crypto.Decryptor;
import com.tf.common.filter.crypto.EncryptedDocument;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentNameGenerator;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.ShowReader;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.thinkdroid.show.ShowLog;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;

import lombok.SneakyThrows;

public final class DocumentOpener {
	/**
	 * Set by open and read by openSession to find the target document.
	 */
	static DocPageInfo holder;
	/**
	 * The document being loaded; openSession sets it from holder.showDoc, and loadBinary and
	 * readDocument use it to reach the session and context.
	 */
	private static ShowDoc doc;
	/**
	 * Password given to open; loadBinary may replace it with the built-in password before storing
	 * it in the document context.
	 */
	private static String password;

    public DocumentOpener(){
    }

	/**
	 * Returns the loaded document. Exceptions from openSession propagate, including checked ones
	 * such as FileNotFoundException that SneakyThrows lets through.
	 */
	public static ShowDoc open(DocPageInfo docHolder, DocumentSession session, String filePath, boolean isNew, String pwd) {
		holder = docHolder;
		password = pwd;
		ShowDoc document = null;

		try {
			document = openSession(session, filePath, isNew);
		} catch (Exception e) {
			throw e;
		}
		return document;
	}

	/**
	 * Returns the decrypted binary, the original binary when the decryptor reports type 2, or null
	 * when no password matches or decryption throws. The session's original binary is closed in
	 * every path except the one where it is itself returned. For a format other than pptx or ppt
	 * the decryptor stays null, so the result is null.
	 */
	private static RoBinary loadBinary(ShowFormat format)
			throws ShowFilterException {
		DocumentSession session = DocumentContext.getSessionOf(doc);
		DocumentContext docContext = DocumentContext.get(doc);
		RoBinary binary = session.getBinary();
		RoBinary realBinary = null;
		Decryptor decryptor = null;
		boolean isSuccess = false;

		if (format == ShowFormat.pptxFormat) {
			decryptor = new EncryptedDocument(binary, session);
		} else if (format == ShowFormat.pptFormat) {
			// For ppt, when isValid reports false the binary is closed and error 1006 is thrown.
			decryptor = new EncryptedDocument(binary, session, true);
			if (!decryptor.isValid()) {
				binary.close();
				throw new ShowFilterException(1006);
			}
			// A match on the fixed built-in password replaces the caller's password, and isSuccess
			// then forces the decrypt branch below.
			if (decryptor.checkPassword("/01Casey Morgan/01")) {
				password = "/01Casey Morgan/01";
				isSuccess = true;
			}
		}

		// Stored before the check, so the context keeps the password that was tried even when it
		// fails.
		docContext.setPassword(password);
		try {
			if (isSuccess || (decryptor != null && decryptor.checkPassword(password))) {
				// With type 2 the original binary stays open and is returned unchanged; otherwise
				// the decrypted copy replaces it and the original is closed.
				if (!decryptor.isType(2)) {
					RoBinary decrypted = decryptor.getDecryptedBinary();
					binary.close();
					realBinary = decrypted;
				} else {
					realBinary = binary;
				}
			} else {// Decoding Fail
				binary.close();
			}
		} catch (Throwable t) {
			binary.close();
		}

		return realBinary;
	}

	/**
	 * Reads the binary into doc with a listener attached only for the read, then copies the
	 * reader's document properties. A failure in that last step is only printed, so the read still
	 * counts as successful.
	 */
	private static void readDocument(RoBinary binary)
			throws ShowFilterException, ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		ShowReader reader = ShowReaderFactory.createReader(binary,
				DocumentContext.getSessionOf(doc));
        if(DebugLog.getDebugEnabled()){
            DebugLog.printTagged("OpenTask", "#reader :: " + " " + reader);
        }
		OpenerReadListener fel = new OpenerReadListener();
		reader.addListener(fel);
		try {
			reader.read(binary, doc);
		} finally {
			reader.removeListener(fel);
		}
		try {
			doc.documentContext = reader.getDocumentProperties();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * SneakyThrows lets FileNotFoundException and the rethrown reader exceptions escape without a
	 * throws clause.
	 */
	@SneakyThrows
	private static ShowDoc openSession(DocumentSession session,
			String filePath, boolean isNew) {
		if (session == null) {
			throw new NullPointerException("DocumentSession is null");
		}
        DebugLog.printTagged("OpenTask", "#open :: " + " " + filePath);
		ShowLog.checkTime(" open !!! ");
		long startTime = System.currentTimeMillis();

		// Fills the holder's existing ShowDoc instance rather than creating a new one.
		doc = holder.showDoc;
		DocumentContext docContext = DocumentContext.get(doc);

		// A new file is also marked as a template.
		docContext.setNewFile(isNew);
		docContext.setTemplateFile(isNew);

		// For a missing file, the context still gets a generated name and the path before
		// FileNotFoundException is thrown.
		if (!(new File(filePath)).exists()) {
			holder.showDoc = doc;
			DocumentNameGenerator generator = DocumentNameGenerator
					.getInstance();
			docContext.setDocumentName(generator.generateName(3, filePath));
			docContext.setFilePath(filePath);
			throw new FileNotFoundException();
		} else {
			RoBinary binary = session.getBinary();

			ShowLog.checkTime(" readDocument start !!! ");
			try {
				readDocument(binary);
			} catch (Exception e) {
				// Becomes true only when the read after decryption succeeds; only then is the
				// first exception swallowed.
				boolean isSession = false;
				if (e instanceof ShowFilterException) {
					ShowFilterException sfe = (ShowFilterException) e;
					int errorCode = sfe.errorCode;
					// Only these two reader errors trigger a decryption retry: 1104 uses the pptx
					// decryptor and 1004 the ppt decryptor.
					if (errorCode == 1104
							|| errorCode == 1004) {

						if (errorCode == 1104) {
							binary = loadBinary(ShowFormat.pptxFormat);
						} else if (errorCode == 1004) {
							binary = loadBinary(ShowFormat.pptFormat);
						}

						if (binary != null) {
							try {
								readDocument(binary);
								isSession = true;
								session.setAttribute("session.binary", binary);
							} catch (Exception e1) {
								// A failed second read is only printed; isSession stays false, so
								// the original exception is thrown.
								e1.printStackTrace();
							}
						} else {
							// A null binary from loadBinary means no password matched or
							// decryption failed.
							throw new ShowFilterException(1012);
						}
					}
				}

				if (!isSession) {
					throw e;
				}
			}

            DebugLog.printTagged("OpenTask", "#taken time to load completely :: " + " " + (System.currentTimeMillis() - startTime));
			// Format detection uses the binary that was actually read, which after a retry is the
			// decrypted one.
			docContext.setImportFilter(ShowFormat.getFormatCodeDetected(
					filePath, session, binary));
			docContext.setClipboardEnabled(true);

			return doc;
		}

	}

}
