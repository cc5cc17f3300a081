package com.tf.thinkdroid.show.action;

import com.tf.base.TFLog;
import com.tf.common.api.ActionSource;
import com.tf.common.api.DocumentProvider;
import com.tf.common.framework.commonaction.ActionBase;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.manager.UserProfile;
import com.tf.common.openxml.OpenXmlPackageReader;
import com.tf.drawing.IShape;
import com.tf.io.CachedZipFile;
import com.tf.io.LocalZipFileImpl;
import com.tf.io.XFile;
import com.tf.io.XFileUtil;
import com.tf.io.custom.CustomIOException;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextDocument;
import com.tf.show.filter.ShowFileExtension;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.ShowWriter;
import com.tf.show.filter.ShowWriterFactory;
import com.tf.show.util.DocumentStats;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.seltatec.document.DocumentEvent;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

public class AndroidDefaultShowSaveActionDelegator extends ActionBase {
    public AndroidDefaultShowSaveActionDelegator() {
    }

    @Override
    public final DocumentEvent createDocument(DocumentProvider provider, int format, String dirPath, String fileName, boolean flag) {
        String message;
        int result = 1006;

        Throwable error;
        try {
            result = this.saveDocument(provider, format, dirPath, fileName);
            error = null;
        } catch (CustomIOException e) {
            error = e;
        } catch (IOException e) {
            result = 1006;
            message = e.getMessage();
            TFLog.warnWithThrowable(TFLog.Category.SHOW, message, e);
            error = e;
        } catch (Throwable e) {
            result = 10000;
            message = e.getMessage();
            TFLog.warnWithThrowable(TFLog.Category.SHOW, message, e);
            error = e;
        }

        ActionSource source = ((ShowActivity)provider).getOptions();
        DocumentEvent event;
        if(result == 0) {
            event = new DocumentEvent(true, source, format, 0, dirPath, fileName, flag, (Throwable)null);
        } else {
            XFile file = new XFile(dirPath + fileName);
            if(file.exists()) {
                file.delete();
            }

            event = new DocumentEvent(false, source, format, result, dirPath, fileName, flag, error);
        }

        return event;
    }

    private int saveDocument(DocumentProvider provider, int format, String dirPath, String fileName) throws Exception {
        ShowDoc doc = ((ShowActivity)provider).getPresentationController().getDocumentHolder().pageInfo.showDoc;
        DocumentContext context = DocumentContext.get(doc);
        DocumentStats.updateStats(doc, true);
        if(DocumentContext.get(doc).isNewFile()) {
            UserProfile profile = UserProfile.getInstance();
            if(profile != null) {
                String userName = profile.getUserName();
                doc.documentContext.setCreator(userName);
            }
        }

        String path = dirPath + fileName;
        OutputStream out = XFileUtil.openOutputStream(new XFile(path));
        if(format == -1) {
            format = ShowFormat.getFormatCode(path);
        }

        int importFilter = context.getImportFilter();
        if(importFilter == 305 || importFilter == 306) {
            doc.changeTracker.setChangeType(1);
        }

        ShowWriter writer = ShowWriterFactory.createWriter(doc, context.getDocumentSession(), format);

        try {
            writer.write(out);
            if(writer.canWrite()) {
                this.savedDoc = doc;
                this.savedBinary = context.getDocumentSession();
            } else {
                this.savedDoc = null;
                this.savedBinary = null;
            }
        } catch (IOException e) {
            throw e;
        } finally {
            out.close();
        }

        return 0;
    }

    ShowDoc savedDoc;
    DocumentSession savedBinary;

    @Override
    public final void loadFilter(DocumentProvider provider) throws ShowFilterException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if(this.savedDoc != null) {
            if(SaveAction.sesameSaveFlag) {
                this.savedDoc.reset();
                // To re-import, read a document again from a file of same name.
                RoBinary binary = savedBinary.getBinary();
                ShowReaderFactory.createReader(binary, savedBinary).read(binary, savedDoc);
                ShowActivity activity = (ShowActivity) provider;
                activity.getPresentationController().setSelectedShapes(null, true);
                activity.getSlideViewManager().updateCache();
            } else {
                OpenXmlPackageReader reader = (OpenXmlPackageReader)this.savedBinary.getAttribute((Object) "ooxml.reader");
                if(reader != null) {
                    CachedZipFile cachedFile = reader.packageFile.cachedFile;
                    if(cachedFile.fileName != null) {
                        File file = new File(cachedFile.fileName);
                        if(file.exists()) {
                            try {
                                LocalZipFileImpl zipFile = new LocalZipFileImpl(file);
                                cachedFile.zipFile = zipFile;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        cachedFile.fileName = null;
                    }
                }
            }
        }

    }

    @Override
    public final void onInit() {
        if(this.savedDoc != null && !SaveAction.sesameSaveFlag) {
            OpenXmlPackageReader reader = (OpenXmlPackageReader)this.savedBinary.getAttribute((Object) "ooxml.reader");
            if(reader != null) {
                CachedZipFile cachedFile = reader.packageFile.cachedFile;
                cachedFile.release();
            }

            RoBinary binary = this.savedBinary.getBinary();
            if(binary instanceof FileRoBinary) {
                binary.close();
            }
        }

    }

    @Override
    public final String getApplicationName() {
        return FileUtils.getExternalRootPath() + FileUtils.getMyDocumentsName();
    }

    @Override
    public final int compareNames(String dirPath, String fileName) {
        int type = -1;
        ShowFileExtension extension = ShowFileExtension.fromFileName(dirPath + fileName);
        if(extension.format == ShowFormat.pptFormat) {
            if(ShowFileExtension.PPS.equals(extension)) {
                type = 303;
            } else if(ShowFileExtension.POT.equals(extension)) {
                type = 302;
            } else {
                type = 301;
            }
        } else if(extension.format == ShowFormat.pptxFormat) {
            if(ShowFileExtension.PPSX.equals(extension)) {
                type = 306;
            } else if(ShowFileExtension.POTX.equals(extension)) {
                type = 305;
            } else {
                type = 304;
            }
        }

        return type;
    }

    @Override
    public final boolean isBackupOnSaveEnabled(DocumentProvider provider) {
        Boolean createBackup = ShowPreferences.getCreateBackupCopy((ShowActivity)provider);
        return createBackup != null?createBackup.booleanValue():false;
    }

    @Override
    public final String getDisplayName(DocumentProvider provider, DocumentContext context) {
        if(context.isNewFile()) {
            ShowActivity activity = (ShowActivity)provider;
            ShowDoc doc = activity.getPresentationController().getDocumentHolder().pageInfo.showDoc;
            Slide slide = doc.getSlideAt(0);
            if(slide != null) {
                IShape shape = PlaceholderUtil.findSlideShape(slide, 1);
                if(shape != null) {
                    DefaultStyledDocument document = ShowTextUtils.getTextDocument(shape);
                    if(document.getLength() > 0) {
                        String text = ShowTextUtils.getText((TextDocument)document, 0, document.getLength());
                        StringBuffer buffer = new StringBuffer();

                        for(int i = 0; i < text.length(); ++i) {
                            String ch = text.substring(i, i + 1);
                            if(!ch.equals("\\") && !ch.equals("/") && !ch.equals(":") && !ch.equals("*") && !ch.equals("?") && !ch.equals("\"") && !ch.equals("<") && !ch.equals(">") && !ch.equals("#") && !ch.equals("\t") && !ch.equals("|") && !ch.equals("\u000b")) {
                                buffer.append(ch);
                            } else if(buffer.length() > 0) {
                                break;
                            }
                        }

                        text = buffer.toString().trim();
                        if(text.length() > 70) {
                            text = text.substring(0, 70);
                        }

                        if(text.length() > 0) {
                            return text;
                        }
                    }
                }
            }
        }

        return super.getDisplayName(provider, context);
    }

    @Override
    public final void onDocumentCreated(DocumentProvider provider, DocumentEvent event) {
        if(event.success) {
            ShowActivity activity = (ShowActivity) provider;
            activity.postToUiHandler(new Runnable() {
                @Override
                public void run() {
                    try {
                        ShowActivity.onZoomChanged();
                        ShowActivity.onSlideShowEnded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public final boolean isSupportedType(int type) {
        boolean supported = false;
        switch(type) {
            case 301:
            case 302:
            case 303:
            case 304:
            case 305:
            case 306:
                supported = true;
        }

        return supported;
    }
}
