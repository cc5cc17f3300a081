/*
 * Encrypts a 10000-byte payload with POI into an OLE container under a password, for agile and
 * standard modes. It reads the file back through EncryptedDocument and checks that it is
 * recognised, that a wrong password is refused and that the right one yields the same bytes.
 */
package com.tf.common.filter.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.ByteArrayDocumentSession;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.OleFileSystemFactory;
import com.tf.fastole2.TFOleFsFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A password-protected OOXML document is recognised, a wrong password refused, and the right one decrypts it. */
public class EncryptedDocumentTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private void check(EncryptionMode mode) throws Exception {
		OleFileSystemFactory.setShared(new TFOleFsFactory());
		byte[] payload = new byte[10000];
		// The i * 31 pattern varies along the payload, so a wrongly decrypted block would not
		// match; for example, i = 9 gives 279, stored as byte 23.
		for (int i = 0; i < payload.length; i++) payload[i] = (byte) (i * 31);
		File f = tmp.newFile("enc-" + mode + ".xlsx");
		try (POIFSFileSystem fs = new POIFSFileSystem()) {
			Encryptor enc = new EncryptionInfo(mode).getEncryptor();
			enc.confirmPassword("secret");
			// Closing the encryptor's stream completes the encrypted package inside fs before the
			// file system is written.
			try (OutputStream os = enc.getDataStream(fs)) { os.write(payload); }
			try (FileOutputStream fo = new FileOutputStream(f)) { fs.writeFilesystem(fo); }
		}
		DocumentSession session = new ByteArrayDocumentSession("file:" + f.getPath());
		RoBinary bin = RoBinary.fromFile(f);
		assertTrue(EncryptedDocument.isEncryptedDocument(bin, session));
		EncryptedDocument doc = new EncryptedDocument(bin, session);
		// The wrong password is tried first, so a later success is not left over from an earlier
		// match.
		assertFalse(doc.verifyPassword("nope"));
		assertTrue(doc.verifyPassword("secret"));
		assertArrayEquals(payload, doc.getDecryptedBinary().copyToBytes());
	}

	@Test
	public void agileEncryption() throws Exception {
		check(EncryptionMode.agile);
	}

	@Test
	public void standardEncryption() throws Exception {
		check(EncryptionMode.standard);
	}
}
