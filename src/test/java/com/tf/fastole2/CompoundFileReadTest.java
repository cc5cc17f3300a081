/*
 * Exercises the fast OLE2 reader and writer against Apache POI. One test has POI write a compound
 * file with a large root stream and a small stream in a sub-storage, then opens it through
 * TFOleFsFactory and compares the bytes. The other runs the writer's flatten, link and layout
 * steps by hand with a version 4 header. It checks the directory sector count field, then lets POI
 * read the result back.
 */
package com.tf.fastole2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The fast OLE2 reader that the app installs reads big streams, mini streams and sub-storages of a compound file;
 * its writer's header gives a version 4 file its directory sector count.
 */
public class CompoundFileReadTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Deterministic bytes (i * 31 + seed) cut to one byte; different seeds keep two streams from
	 * matching by accident.
	 */
	private static byte[] pattern(int size, int seed) {
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++) b[i] = (byte) (i * 31 + seed);
		return b;
	}

	private static byte[] readAll(StreamEntry entry) throws Exception {
		byte[] out = new byte[entry.getSize()];
		try (InputStream in = entry.createInputStream()) {
			int n = 0, r;
			while (n < out.length && (r = in.read(out, n, out.length - n)) > 0) n += r;
			assertEquals(out.length, n);
		}
		return out;
	}

	@Test
	public void readsStreamsOfAFileThatPoiWrote() throws Exception {
		// 10000 bytes is above the compound file format's 4096-byte mini-stream cutoff and 100
		// bytes is below it, so both the regular and the mini-stream path are read.
		byte[] big = pattern(10000, 1), small = pattern(100, 2);
		File file = tmp.newFile("sample.doc");
		try (POIFSFileSystem fs = new POIFSFileSystem()) {
			fs.createDocument(new ByteArrayInputStream(big), "WordDocument");
			DirectoryEntry pool = fs.getRoot().createDirectory("ObjectPool");
			pool.createDocument("small", new ByteArrayInputStream(small));
			try (FileOutputStream out = new FileOutputStream(file)) { fs.writeFilesystem(out); }
		}
		DocumentSession session = DocumentSession.createSession(file.toURI().toString());
		IOleFileSystem ole = new TFOleFsFactory().openFileSystem(RoBinary.fromFile(file), session);
		StorageEntry root = ole.getRoot();
		assertArrayEquals(big, readAll((StreamEntry) root.getEntry("WordDocument")));
		StorageEntry pool = (StorageEntry) root.getEntry("ObjectPool");
		assertTrue(!pool.isStream());
		StreamEntry smallEntry = (StreamEntry) pool.getEntry("small");
		assertArrayEquals(small, readAll(smallEntry));
	}

	@Test
	public void writesTheDirectorySectorCountOfAVersion4File() throws Exception {
		WritableOleFileSystemImpl fs = (WritableOleFileSystemImpl) new TFOleFsFactory().createWritableOleFileSystem();
		WritableDirectoryEntry root = (WritableDirectoryEntry) fs.getRoot();
		root.addStreamEntry("WordDocument", RoBinary.fromBytes(pattern(10000, 1)));
		root.addStreamEntry("small", RoBinary.fromBytes(pattern(100, 2)));
		// the writer's own steps, with a version 4 header (4096-byte sectors)
		List<OleEntry> entries = new ArrayList<OleEntry>();
		new DirectoryTreeLinker().flatten(entries, root);
		DirectoryTreeLinker.linkSiblings(root);
		CompoundHeader header = CompoundHeader.createDefault();
		header.majorVersion = 4;
		// A sector shift of 12 means 2^12 = 4096-byte sectors, as version 4 uses.
		header.sectorShift = 12;
		StreamLayout layout = new StreamLayout(header);
		// The root node is assigned before layout runs over the flattened entries.
		layout.root = root.getNode();
		layout.layout(entries);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Writing every block in the layout's order produces the whole file image.
		for (Object block : layout.blocks) ((StorageBlock) block).write(out);
		byte[] file = out.toByteArray();
		// Offset 40 of a compound file header holds the directory sector count; with 4096-byte
		// sectors, three 128-byte entries (root and two streams) fit in one sector.
		assertEquals("directory sectors", 1, LittleEndian.readInt(file, 40));
		try (POIFSFileSystem poi = new POIFSFileSystem(new ByteArrayInputStream(file))) {
			assertEquals(10000, ((DocumentEntry) poi.getRoot().getEntry("WordDocument")).getSize());
		}
	}
}
