/*
 * Rewrites the picture indices held by slide shapes so that they point into the document's image
 * store instead of the binary file's BSE table. convertSlidePictures walks the slide's top-level
 * shapes, recursing into groups through remapGroupBlips, and checks table cell fills, blip, fill
 * and line formats, and the background fill. Every positive index goes through remapBlip, which
 * reads the picture bytes from the supplied binary, caches the parsed record on the BSE entry and
 * registers the picture with the store. Media shapes also get an audio or video type from their
 * external object.
 */
package com.tf.show.filter.binary.partial;

import com.tf.base.TFLog;
import com.tf.common.filter.crypto.Decryptor;
import com.tf.common.filter.crypto.EncryptedDocument;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.PictureStore;
import com.tf.drawing.LineFormat;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.RecordReader;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.show.common.image.ImageDataStore;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalEmbeddedWavAudioObject;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalMIDIAudioObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.media.MediaType;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.filter.binary.importer.BinaryShowImporter;
import com.tf.show.filter.binary.importer.DocumentRecordConverter;
import com.tf.show.filter.binary.importer.PersistDirectory;
import com.tf.show.filter.binary.record.Document;
import com.seltatec.io.IoUtil;
import com.seltatec.io.MSPartialRoBinary;
import com.seltatec.io.RoBinary;

import java.io.Closeable;
import java.io.InputStream;
import java.util.List;

/**
 * Iterates over each shape of the slide and fix the blip indices.
 */
public final class BlipIndexRemapper extends DocumentRecordConverter {

    public BlipIndexRemapper(BinaryShowImporter importer) {
        super(importer);
    }

    /**
     * Positive values read from shapes are looked up as BSE entries in doc1, while 0 or below
     * means no picture and is left alone. mainEntry is handed to remapBlip for the picture bytes,
     * and when it is null every remap yields 0.
     */
    @Override
    public final void convertSlidePictures(final ShowDoc doc, final Slide slide, final PersistDirectory rw) {
        final Document doc1 = rw.getDocument();
        final RoBinary mainEntry = rw.auxBinary;
        final ImageDataStore imageStore = doc.getImageStorage();
        // Only direct children are visited in this loop; members of group shapes are handled by
        // the recursive remapGroupBlips.
        for (int currentIid = 0, limit = slide.getChildContainer().getShapeCount(); currentIid < limit; ++currentIid) {
            final IShape child = slide.getChildContainer().getShape(currentIid);
            if (child instanceof GroupShape) {
                remapGroupBlips((GroupShape) child, imageStore, doc1, mainEntry);
            } else if (child instanceof ShowTableShape) {
                final List<TableRow> rowList = ((ShowTableShape) child).getTableRowList();
                for (final TableRow row : rowList) {
                    for (final TableCell cell : row.getTableCellList()) {
                        final TableFillContext fill = cell.getTableCellProperties().getFillContext();
                        // Only picture, texture and pattern cell fills carry a blip index, so
                        // every other cell fill is skipped.
                        if (fill.fillType != TableFillContext.FillType.PictureFill
                        		&& fill.fillType != TableFillContext.FillType.TextureFill
                        		&& fill.fillType != TableFillContext.FillType.PatternFill) {
                        	continue;
                        }
                        final int oldIndex = fill.getBlipIndex();
                        if (oldIndex <= 0) {
	                        continue;
                        }
                        final MsofbtBSE bse = doc1.getBseRecord(oldIndex);
	                    if (bse == null) {
		                    continue;
	                    }
                        final int newIndex = this.remapBlip(imageStore, bse, mainEntry);
                        // The setter runs only when the index changes. A failed remap returns 0,
                        // so an index of, say, 3 whose BSE entry has size 0 is rewritten to 0.
                        if (oldIndex != newIndex) {
                        	fill.setBlipIndex(newIndex);
                        }
                    }
                }
            } else {

                // Each of the three formats is fetched with getOwnObjectProperty and null-checked,
                // since a shape need not define it.
                final BlipFormat blip = (BlipFormat) child.getOwnObjectProperty(IShape.BLIP_FORMAT);
                if (blip != null) {
                    final int oldIndex = blip.getIntProperty(BlipFormat.blipIndex);
                    if (oldIndex > 0) {
                        final MsofbtBSE bse2 = doc1.getBseRecord(oldIndex);
                        if (bse2 != null) {
                            final int newIndex = this.remapBlip(imageStore, bse2, mainEntry);
                            if (oldIndex != newIndex) {
	                            blip.setBlipIndex(newIndex);
                            }
                        }
                    }
                }
                final FillFormat fill2 = (FillFormat) child.getOwnObjectProperty(IShape.FILL_FORMAT);
                if (fill2 != null) {
                    // The fill's intKey2 value is treated as a BSE index and remapped the same way
                    // as the blip index.
                    final int oldIndex2 = fill2.getIntProperty(FillFormat.intKey2);
                    if (oldIndex2 > 0) {
                        final MsofbtBSE bse3 = doc1.getBseRecord(oldIndex2);
                        if (bse3 != null) {
                            final int newIndex2 = this.remapBlip(imageStore, bse3, mainEntry);
                            if (oldIndex2 != newIndex2) {
	                            fill2.setIntKey2(newIndex2);
                            }
                        }
                    }
                }
                final LineFormat line = (LineFormat) child.getOwnObjectProperty(IShape.LINE_FORMAT);
                if (line != null) {
                    // The line's lineStyle value is treated as a BSE index here as well.
                    final int oldIndex3 = line.getIntProperty(LineFormat.lineStyle);
                    if (oldIndex3 > 0) {
                        final MsofbtBSE bse2 = doc1.getBseRecord(oldIndex3);
                        if (bse2 != null) {
                            final int newIndex3 = this.remapBlip(imageStore, bse2, mainEntry);
                            if (oldIndex3 != newIndex3) {
	                            line.setLineStyle(newIndex3);
                            }
                        }
                    } else if (line.getIntProperty(LineFormat.fillType) != 0) {
	                    line.setFillType(0);
                    }
                }
            }
            // This check runs for every top-level child after the format remapping, whichever
            // branch above handled it.
            if (child instanceof ShowMediaShape) {
                final ShowMediaShape mediaShape = (ShowMediaShape) child;
                // MIDI and embedded WAV objects mark the shape as audio and MCI movies as video;
                // any other object, or none, leaves the media type unchanged.
                final ExternalObject extObj = doc.getExternalObject(mediaShape.getOleIndex());
                if (extObj instanceof ExternalMIDIAudioObject || extObj instanceof ExternalEmbeddedWavAudioObject) {
                    mediaShape.setMediaType(MediaType.Audio);
                } else if (extObj instanceof ExternalMCIMovieObject) {
                    mediaShape.setMediaType(MediaType.Video);
                }
            }
        }
        if (slide.getBackground() != null) {
            final IShape background = slide.getBackground();
            if (background.isDefined(IShape.FILL_FORMAT)) {
                final FillFormat fill3 = background.getFillFormat();
                final int oldIndex4 = fill3.getIntProperty(FillFormat.intKey2);
                if (oldIndex4 > 0) {
                    final MsofbtBSE bse2 = doc1.getBseRecord(oldIndex4);
	                // On a linked slide, a BSE entry of size 0 is skipped and the existing index
	                // stays. On an unlinked slide the same entry reaches remapBlip, which returns
	                // 0, so the background index is cleared.
	                if (bse2 != null && (bse2.size != 0 || !slide.isLinked())) {
		                final int newIndex4 = this.remapBlip(imageStore, bse2, mainEntry);
		                if (oldIndex4 != newIndex4) {
			                ((FillFormat) background.getOwnObjectProperty(IShape.FILL_FORMAT)).setIntKey2(newIndex4);
		                }
	                }
                }
            }
        }
    }

    /**
     * Nested groups recurse, and each leaf shape has its blip index, fill intKey2 and line
     * lineStyle remapped. Each value is written back through getOwnObjectProperty only when the
     * new index differs.
     */
    private void remapGroupBlips(final GroupShape group, final PictureStore imgStore, final Document document, final RoBinary entry) {
        for (int limit = group.getChildContainer().getShapeCount(), i = 0; i < limit; ++i) {
            final IShape child = group.getChildContainer().getShape(i);
            if (child instanceof GroupShape) {
                this.remapGroupBlips((GroupShape) child, imgStore, document, entry);
            } else {
                final int blipIndex = child.getBlipFormat().getIntProperty(BlipFormat.blipIndex);
                if (blipIndex > 0) {
                    final MsofbtBSE bse = document.getBseRecord(blipIndex);
					if (bse != null) {
						final int newIndex = this.remapBlip(imgStore, bse, entry);
						if (blipIndex != newIndex) {
							((BlipFormat) child.getOwnObjectProperty(IShape.BLIP_FORMAT)).setBlipIndex(newIndex);
						}
					}
                }
                final int oldIndex2 = child.getFillFormat().getIntProperty(FillFormat.intKey2);
                if (oldIndex2 > 0) {
                    final MsofbtBSE bse2 = document.getBseRecord(oldIndex2);
                    if (bse2 != null) {
                        final int newIndex2 = this.remapBlip(imgStore, bse2, entry);
                        if (oldIndex2 != newIndex2) {
	                        ((FillFormat) child.getOwnObjectProperty(IShape.FILL_FORMAT)).setIntKey2(newIndex2);
                        }
                    }
                }
                final int oldIndex3 = child.getLineFormat().getIntProperty(LineFormat.lineStyle);
                if (oldIndex3 > 0) {
                    final MsofbtBSE bse3 = document.getBseRecord(oldIndex3);
                    if (bse3 != null) {
                        final int newIndex3 = this.remapBlip(imgStore, bse3, entry);
                        if (oldIndex3 != newIndex3) {
	                        ((LineFormat) child.getOwnObjectProperty(IShape.LINE_FORMAT)).setLineStyle(newIndex3);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the store index for the picture that bse describes. It returns 0 when userPictures
     * is null, when the entry has size 0, when its byte range runs past the binary's end, when the
     * record read is not a blip, or when any exception is thrown, which is logged as a warning.
     */
    private int remapBlip(final PictureStore store, final MsofbtBSE bse, final RoBinary userPictures) {
		if (userPictures == null) {
			return 0;
		}
        int blipIndex = 0;
		try {
			if (bse.size == 0) {
				return blipIndex;
			}
			// Example: foDelay 1000 and size 500 need a binary of at least 1500 bytes; with 1499
			// bytes the method returns 0.
			if (userPictures.length() < bse.foDelay + bse.size) {
				return blipIndex;
			}
			MsofbtBlip blip = bse._blip;
            // Parsing happens once per BSE entry, because the parsed blip is stored in bse._blip
            // and later shapes sharing the entry reuse it.
            if (blip == null) {
	            // The window starts at foDelay within userPictures and spans size bytes, with both
	            // values cast to int.
	            final RoBinary entry = new MSPartialRoBinary(userPictures, (int) bse.foDelay, (int) bse.size);
	            InputStream in = entry.openStream();

				final RecordReader docReader = new RecordReader(in, entry, this.context.storage);
				MRecord rec;
				Decryptor dec = EncryptedDocument.getDecryptor();
				// The decryptor comes from a static call on EncryptedDocument rather than from
				// this document, so the read mode depends on whichever decryptor that call
				// returns.
				if (dec != null && dec.hasFlag(2)) {
					rec = docReader.readEncryptedRecord(0);
				} else {
					rec = docReader.readRecord();
				}
				if (rec instanceof MsofbtBlip) {
					blip = bse._blip = (MsofbtBlip) rec;
				}
				IoUtil.closeQuietly((Closeable) in);
            }
			if (blip != null) {
	            // Each call adds a picture to the store, even for a cached blip, and the index
	            // that addPicture returns becomes the new blip index.
	            blipIndex = store.addPicture(new TFPicture(blip.getImageData(), blip.getBlipType()));
			}
        } catch (final Exception e) {
	        TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        }
        return blipIndex;
    }
}
