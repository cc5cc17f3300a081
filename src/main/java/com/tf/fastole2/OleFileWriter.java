/*
 * Serializes the storage tree under root into a compound file: gathers entries from the root into
 * a list, links siblings in each storage, lets OleLayoutBuilder assign sectors and build the
 * ordered Block list, then writes each block through a buffered stream. addPropertySet adds a
 * stream under the root holding the property set's binary form.
 */
package com.tf.fastole2;

import com.tf.base.DebugLog;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes an OLE 2.0 compound document (MS-CFB format) to an
 * {@link java.io.OutputStream}.
 *
 * @see #writeTo(OutputStream)
 * @see #addPropertySet(String, PropertySet)
 */
public final class OleFileWriter extends OleFileSystem implements WritableOleFileSystem {

	OleFileWriter(OleStorage root){
		super(root);
	}

	@Override
	public final void writeTo(OutputStream os) throws IOException {
		try {
		    // Organize Streams
            TreeBuilder treeBuilder = new TreeBuilder();
            OleStorage root = this.root;
            // The generic catch below turns this into an IOException wrapping the
            // IllegalArgumentException.
            if(root == null){
                throw new IllegalArgumentException("The Root Entry is null!!");
            }
            List<OleEntry> entryList = new ArrayList<>();
            treeBuilder.collectEntries(entryList, root);
            // Linking finishes for every storage before layout and writing read the records.
            for(OleEntry e : entryList){
              if(e instanceof OleStorage){
                TreeBuilder.linkSiblings((OleStorage) e);
              }
            }
    
            StructuredStorageHeader header = StructuredStorageHeader.createEmpty();
    
            // Layout sectors
            OleLayoutBuilder layout = new OleLayoutBuilder(header);
            // layout() needs rootEntry set first, because it stores the mini-stream start and size
            // in it.
            layout.rootEntry = root.getRecord();
            layout.layout(entryList);
    
            // Write file
            BufferedOutputStream bos = new BufferedOutputStream(os);
            // Blocks go out in layout order, header first, matching the sector numbers layout
            // assigned; dump prints only when debug logging is on.
            for(Block b : layout.blocks){
                if(DebugLog.getDebugEnabled()){
                    b.dump();
                }
                b.writeTo(bos);
            }
            // Pushes buffered bytes to os without closing it.
            bos.flush();
		} catch (IOException ex) {
			ex.printStackTrace();
			// I/O errors are rethrown; any other exception is wrapped in an IOException, and the
			// output may be partial.
			throw ex;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
	}

	@Override
	public final void addPropertySet(String name, PropertySet propertySet) {
	    ((WritableStorageEntry) getRoot()).addStreamEntry(name, propertySet.createRoBinary());
	}
}
