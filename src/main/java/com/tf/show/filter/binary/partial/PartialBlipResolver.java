/*
 * Rewrites the picture references held by slide shapes so that they point into the document's
 * picture store. loadSlideBlips is the entry point. It walks the slide's top-level shapes,
 * recursing into groups through resolveGroupShape, and also visits table cell fills and the slide
 * background. For each positive image id it looks up the blip store entry in the persist
 * directory's Document, and resolveBlipIndex turns that entry into a new picture store index.
 * resolveBlipIndex reads the blip record lazily from the secondary binary and caches the parsed
 * record on the entry (bse._blip), so a later reference to the same entry skips the stream read.
 * Media shapes additionally get an audio or video media type taken from the class of their
 * external object.
 */
package com.tf.show.filter.binary.partial;

import com.tf.base.TFLog;
import com.tf.common.filter.crypto.CryptoManager;
import com.tf.common.filter.crypto.CryptoSession;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.PictureStore;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MRecordReader;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.show.common.image.ImageContext;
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
import com.tf.show.filter.binary.convert.BinaryParserBase;
import com.tf.show.filter.binary.convert.DocumentRecordConverter;
import com.tf.show.filter.binary.convert.PersistDirectory;
import com.tf.show.filter.binary.record.Document;
import com.seltatec.io.MSPartialRoBinary;
import com.seltatec.io.RoBinary;
import com.seltatec.io.StreamUtil;

import java.io.InputStream;
import java.util.List;

/**
 * Resolve imageId in drawing.
 */
public final class PartialBlipResolver extends DocumentRecordConverter {
    /**
     * @see DocumentRecordConverter#DocumentRecordConverter(BinaryParserBase)
     */
    public PartialBlipResolver(BinaryParserBase context) {
        // The base class keeps the parser context, and resolveBlipIndex later takes
        // this.context.readerContext from it to build record readers.
        super(context);
    }

    /**
     * Returns the index that addPicture gives back, or 0 in every failure case: a null stream, an
     * entry of size 0, an entry that runs past the stream end, a record that is not a blip, or any
     * exception. Callers write 0 back whenever it differs from the old id, so a failed resolve
     * turns image id 3 into 0.
     */
    private int resolveBlipIndex(PictureStore context, MsofbtBSE bse, RoBinary dis) {
        int newIndex = 0;
        if (dis == null) {
            return newIndex;
        }
        try {

            // Bounds check on the entry: with foDelay 100 and size 50, the stream must be at least
            // 150 bytes long, otherwise nothing is read and 0 is returned.
            if (bse.size != 0 && dis.length() >= bse.foDelay + bse.size) {
                MsofbtBlip blip = bse._blip;
                if (blip == null) {
                    // read the blip record lazily from the picture stream
                    dis = new MSPartialRoBinary(dis, (int) bse.foDelay, (int) bse.size);
                    InputStream dis2 = dis.openStream();
                    MRecordReader recordReader = new MRecordReader(dis2, dis, this.context.readerContext);
                    MRecord record;
                    // The crypto session is fetched statically rather than from the parser
                    // context, so which readRecord overload is used depends on the session current
                    // at call time.
                    CryptoSession currentSession = CryptoManager.getSession();

                    if (currentSession != null && currentSession.isEncrypted(2)) {
                        record = recordReader.readRecord(0);
                    } else {
                        record = recordReader.readRecord();
                    }

                    // Only a blip record is cached on the entry. For any other record type blip
                    // stays null, no picture is added, and the next call for this entry reads the
                    // stream again.
                    if (record instanceof MsofbtBlip) {
                        blip = (MsofbtBlip) record;
                        bse._blip = blip;
                    }
                    StreamUtil.close(dis2);
                }
                if (blip != null) {
                    // addPicture runs on every successful resolve, whether the blip was just read
                    // or already cached, and its return value becomes the shape's new reference.
                    newIndex = context.addPicture(new TFPicture(bse.getBlipType(), blip.getImageData()));
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so one bad entry leaves newIndex at 0 instead
            // of aborting the whole slide.
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }
        return newIndex;
    }

    /**
     * Recurses depth-first through nested groups and resolves the same three properties as the
     * plain-shape branch of loadSlideBlips. Values are read through getBlipFormat, getFillFormat
     * and getLineFormat, but each write goes to the object returned by getOwnObjectProperty,
     * without a null check.
     */
    private void resolveGroupShape(GroupShape grpSp, PictureStore context, Document txtInfoLst,
            RoBinary dis) {
        IShape shp;
        int size = grpSp.getChildContainer().size();
        for (int i = 0; i < size; i++) {
            shp = grpSp.getChildContainer().getShape(i);
            if (shp instanceof GroupShape) {
                resolveGroupShape((GroupShape) shp, context, txtInfoLst, dis);
            } else {
                // handle Blip
                {
                    // 01. BlipFillProperty
                    int imageId = shp.getBlipFormat().getIntProperty(BlipFormat.blipIndex);
                    // Only a positive id refers to a blip store entry; 0 or a negative value means
                    // the shape has no picture here.
                    if (imageId > 0) {
                        MsofbtBSE bse = txtInfoLst.getBlipStoreEntry(imageId);
                        if (bse != null) {
                            int newIndex = resolveBlipIndex(context, bse, dis);
                            // The property is written only when the index actually changes, which
                            // avoids creating the shape's own format object without need.
                            if (imageId != newIndex) {
                                BlipFormat bf = (BlipFormat) shp.getOwnObjectProperty(IShape.BLIP_FORMAT);
                                bf.setBlipIndex(newIndex);
                            }
                        }
                    }

                    // 02. BlipFillProperty
                    imageId = shp.getFillFormat().getIntProperty(FillFormat.blipIndex);
                    if (imageId > 0) {
                        MsofbtBSE bse = txtInfoLst.getBlipStoreEntry(imageId);
                        if (bse != null) {
                            int newIndex = resolveBlipIndex(context, bse, dis);
                            if (imageId != newIndex) {
                                FillFormat bf = (FillFormat) shp.getOwnObjectProperty(IShape.FILL_FORMAT);
                                // setIntKey2 is the setter this fill format uses to store the
                                // resolved blip index.
                                bf.setIntKey2(newIndex);
                            }
                        }
                    }

                    // 03. LineFormat
                    imageId = shp.getLineFormat().getIntProperty(LineFormat.lineStyle);
                    if (imageId > 0) {
                        MsofbtBSE bse = txtInfoLst.getBlipStoreEntry(imageId);
                        if (bse != null) {
                            int newIndex = resolveBlipIndex(context, bse, dis);
                            if (imageId != newIndex) {
                                LineFormat bf = (LineFormat) shp.getOwnObjectProperty(IShape.LINE_FORMAT);
                                bf.setLineStyle(newIndex);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * {@inheritDoc} - DocumentRecordConverter
     */
    @Override
    public final void loadSlideBlips(ShowDoc doc, Slide slide,
            PersistDirectory persistDirectory) {
        // If secondaryBinary is null, resolveBlipIndex returns 0 for every entry, so each positive
        // image id on the slide is rewritten to 0.
        Document txtInfoLst = persistDirectory.getDocument();
        RoBinary dis = persistDirectory.secondaryBinary;

        ImageContext cntx = doc.getImageContext();
        int size = slide.getChildContainer().size();
        // The children are copied into an array up front, so the loop runs over the child list as
        // it stood on entry.
        IShape[] shapes = new IShape[size];
        for (int i = 0; i < size; i++) {
            shapes[i] = slide.getChildContainer().getShape(i);
        }

        for (IShape shp : shapes) {

            // handle Blip
            {
                // Groups recurse, tables resolve their cell fills, and any other shape has its
                // blip, fill and line formats resolved directly.
                if (shp instanceof GroupShape) {
                    GroupShape grpSp = (GroupShape) shp;
                    resolveGroupShape(grpSp, cntx, txtInfoLst, dis);

                } else if (shp instanceof ShowTableShape) {
                    List<TableRow> rowList = ((ShowTableShape) shp).getTableRowList();
                    for (TableRow row : rowList) {
                        List<TableCell> cellList = row.getTableCellList();

                        for (TableCell cell : cellList) {
                            TableFillContext fillContext = cell.getTableCellProperties()
                                    .getFillContext();
                            // Only picture, texture and pattern fills carry a blip index; cells
                            // with other fill types are skipped.
                            if (fillContext.fillType == TableFillContext.FillType.PictureFill
                                    || fillContext.fillType == TableFillContext.FillType.TextureFill
                                    || fillContext.fillType == TableFillContext.FillType.PatternFill) {
                                int imageId = fillContext.getBlipIndex();
                                if (imageId > 0) {
                                    MsofbtBSE bse = txtInfoLst.getBlipStoreEntry(imageId);
                                    if (bse != null) {
                                        int newIndex = resolveBlipIndex(cntx, bse, dis);
                                        if (imageId != newIndex) {
                                            fillContext.setBlipIndex(newIndex);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    {
                        // 01. BlipFillProperty
                        BlipFormat bf = (BlipFormat) shp.getOwnObjectProperty(IShape.BLIP_FORMAT);
                        if (bf != null) {
                            int imageId = bf.getIntProperty(BlipFormat.blipIndex);
                            if (imageId > 0) {
                                MsofbtBSE bse = txtInfoLst.getBlipStoreEntry(imageId);
                                if (bse != null) {
                                    int newIndex = resolveBlipIndex(cntx, bse, dis);
                                    if (imageId != newIndex) {
                                        bf.setBlipIndex(newIndex);
                                    }
                                }
                            }
                        }
                        // 02. BlipFillProperty
                        FillFormat ff = (FillFormat) shp.getOwnObjectProperty(IShape.FILL_FORMAT);
                        if (ff != null) {
                            int imageId = ff.getIntProperty(FillFormat.blipIndex);
                            if (imageId > 0) {
                                MsofbtBSE bse = txtInfoLst.getBlipStoreEntry(imageId);
                                if (bse != null) {
                                    int newIndex = resolveBlipIndex(cntx, bse, dis);
                                    if (imageId != newIndex) {
                                        ff.setIntKey2(newIndex);
                                    }
                                }
                            }
                        }
                        // 03. LineFormat
                        LineFormat lf = (LineFormat) shp.getOwnObjectProperty(IShape.LINE_FORMAT);
                        if (lf != null) {
                            int imageId = lf.getIntProperty(LineFormat.lineStyle);
                            if (imageId > 0) {
                                MsofbtBSE bse = txtInfoLst.getBlipStoreEntry(imageId);
                                if (bse != null) {
                                    int newIndex = resolveBlipIndex(cntx, bse, dis);
                                    if (imageId != newIndex) {
                                        lf.setLineStyle(newIndex);
                                    }
                                }
                            } else {
                                // When the line has no positive image id, any nonzero fill type is
                                // reset to 0.
                                boolean filled = lf.getIntProperty(LineFormat.fillType) != 0;
                                if (filled) {
                                    lf.setFillType(0);
                                }
                            }
                        }
                    }
                }
                // This check sits outside the group/table/other chain, so a media shape has its
                // formats resolved first and then gets its media type set here.
                if (shp instanceof ShowMediaShape) {
                    ShowMediaShape showMediaShp = (ShowMediaShape) shp;
                    ExternalObject extObj = doc.getExternalObject(showMediaShp.getExternalObjectId());
                    // MIDI and embedded WAV objects become Audio and MCI movie objects become
                    // Video. Any other object, including a null lookup result, leaves the media
                    // type unchanged.
                    if (extObj instanceof ExternalMIDIAudioObject
                            || extObj instanceof ExternalEmbeddedWavAudioObject) {
                        showMediaShp.setMediaType(MediaType.Audio);
                    } else if (extObj instanceof ExternalMCIMovieObject) {
                        showMediaShp.setMediaType(MediaType.Video);
                    }
                }
            }
        }
        // handle Background of slide
        if (slide.getBackground() != null) {
            IShape bg = slide.getBackground();
            // The background is resolved only when a fill format is defined on it.
            if (bg.isDefined(IShape.FILL_FORMAT)) {
                int imageId = bg.getFillFormat().getIntProperty(FillFormat.blipIndex);
                if (imageId > 0) {
                    MsofbtBSE bse = txtInfoLst.getBlipStoreEntry(imageId);
                    if (bse != null) {
                        // An empty entry would make resolveBlipIndex return 0 and clear the id.
                        // When the slide follows the master background, that case is skipped so
                        // the original id is kept.
                        if (!(bse.size == 0 && slide.followsMasterBackground())) {
                            int newIndex = resolveBlipIndex(cntx, bse, dis);
                            if (imageId != newIndex) {
                                FillFormat ff = (FillFormat) bg.getOwnObjectProperty(IShape.FILL_FORMAT);
                                ff.setIntKey2(newIndex);
                            }
                        }
                    }
                }

            }

        }
    }
}
