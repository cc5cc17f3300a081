package com.tf.spreadsheet.doc.formula;

import com.tf.base.TFLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.FilterRegistry;
import com.tf.spreadsheet.doc.RichTextRef;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.spreadsheet.filter.BookLoader;
import com.seltatec.io.DocumentSession;

import java.io.IOException;

/**
 * Encapsulate external reference parsing logic (in a formula string); the display text
 * is built by {@link ExternalRefFormatter}.
 */
public class ExternalRefParser {

    public String fileName = null; /* External File Name [file.xls] sheet1.A1 formula */
    private String sheetName = null;
    private String lastSheetName = null;
    private String filePath = null;

    private int linkIndex = -1; /* index to Link Reference Table */
    protected int refIndex = -1;
    protected Workbook workbook = null;
    private Workbook externalBook;

    boolean needsDefaultRange = false; // flag that indicates we should set the default reference right away
    boolean pathChanged;

    public ExternalRefParser(Workbook book) {
        this.workbook = book;
    }

    private void parseLinkPath(String path) {
        int i = path.lastIndexOf('\\');
        int j = path.lastIndexOf('/');
        lastSheetName = null;

        if (i >= 0) {
            filePath = path.substring(0, i);
            fileName = path.substring(i + 1);
        } else if (j >= 0) {
            filePath = path.substring(0, j);
            fileName = path.substring(j + 1);
        } else {
            filePath = null;
            fileName = path;
        }
        i = fileName.indexOf('[');
        if (i >= 0) {
            j = fileName.indexOf(']');
            sheetName = FilterRegistry.identity(fileName.substring(j + 1));
            fileName = fileName.substring(i + 1, j);
        } else {
            sheetName = FilterRegistry.identity(fileName);
        }
    }

    public final RichTextRef resolveRef(String path) {
        parseLinkPath(path);
        if (isLocalSheet())
            return null;
        if (findExistingLink(path) >= 0) {
            linkIndex = findExistingLink(path);
            int bookIndex = linkIndex;
            ExternalBook book = (ExternalBook) workbook.refSystem.get(bookIndex);
            RichTextRef ref = book.owner;
            return ref;
        }

        path = (filePath == null ? fileName : filePath + "\\" + fileName);
        String realPath = FilterRegistry.filterNameFor(path);
        if (realPath != null && realPath.length() > 0) {
            return buildLinkRef(realPath.substring(0, realPath.lastIndexOf('\\')), null);
        } else {
            return buildLinkRef(filePath, null);
        }
    }

    /**
     * ex) [:filepath:file.xls]sheet1:SheetABC!A1
     * @param path the external reference text
     * @return index of the extern sheet entry for the reference
     */
    protected int parseExternalRef(String path) {
        needsDefaultRange = false;
        int i = path.indexOf('\'');
        if (i >= 0) {
            int j = path.lastIndexOf('\'');

            StringBuilder sb = new StringBuilder();
            if (j - i > 1) {
                sb.append(path.substring(0, i));
                sb.append(path.substring(i + 1, j));
                sb.append(path.substring(j, path.length() - 1));
                if (sb.indexOf("'") >= 0) {
                    // collapse doubled quotes
                    for (int k = 0; k < sb.length(); k++) {
                        char c = sb.charAt(k);
                        if (c == '\'' && k + 1 < sb.length() && sb.charAt(k + 1) == '\'') {
                            sb.replace(k, k + 2, "'");
                        }
                    }
                }
                path = sb.toString();
            } else if (j - i == 1) {// empty quotes Ex) ''external.xl
                sb.append(path.substring(0, i));
                sb.append(path.substring(j, path.length() - 1));
                path = sb.toString();
            } else {
                TFLog.debug(TFLog.Category.CALC, "External Link path is illegal : ' must be pair");
            }
        }

        parseLinkPath(path);

        boolean is3DLink = false;
        // more than two ':'-separated parts make a 3D link ex) 'C:\[file.xls]sheet1:sheet3'!A5
        // 3D link -- [:filepath:file.xls]sheet1:Sheet3!A1
        String fileSheet = fileName;
        String[] toks = fileSheet.split(":");
        if (toks.length > 2) {
            is3DLink = true;
            sheetName = toks[toks.length - 1];
            RichTextRef ref = new RichTextRef(fileSheet, null, 1, -1);

            ExternalBook book = new ExternalBook(workbook);
            book.owner = ref;

            int bookIndex = workbook.refSystem.indexOrAdd(book);
            setLinkRef(bookIndex, sheetName);
        }

        if (is3DLink)
            return refIndex; // refIndex was already set while invoking setLinkRef method

        if (isLocalSheet()) {
            if (needsDefaultRange) {
                int localBookIndex = workbook.refSystem.getIndex();
                ExternSheetEntry entry = new ExternSheetEntry(localBookIndex, 65534, 65534/* set to default range */);
                refIndex = workbook.evaluator.indexOrAdd(entry);
            }
            return refIndex;
        }

        if (findExistingLink(path) >= 0) {
            this.linkIndex = findExistingLink(path);
            return refIndex;
        }

        path = (filePath == null ? fileName : filePath + "\\" + fileName);
        String realPath = FilterRegistry.filterNameFor(path);
        externalBook = FilterRegistry.findFilter(path);
        if (realPath != null) {
            if (realPath.indexOf('\\') == -1) {
                linkIndex = addLinkEntry(buildLinkRef(realPath, null));
            } else {
                linkIndex = addLinkEntry(buildLinkRef(realPath.substring(0, realPath.lastIndexOf('\\')), null));
            }
        } else {
            linkIndex = addLinkEntry(buildLinkRef(filePath, null));
            if (path.indexOf("\\\\") < 0) { // network paths are left as they are
                DocumentContext context = DocumentContext.getContext(workbook);
                if (context != null) {
                    String docPath = null;
                    if (context.getFilePath() != null) {
                        docPath = toBackslash(context.getFilePath());
                    } else {
                        docPath = context.getDocumentName();
                    }
                    if (docPath.indexOf('\\') == -1) {
                        docPath = CalcContext.peekInstance().getLabel();
                    } else if (docPath != null) {
                        docPath = docPath.replace('/', '\\');
                        int index = docPath.lastIndexOf('\\');

                        if (index >= 0) {
                            if (index == docPath.length() - 1 || docPath.lastIndexOf('.') > index)
                                docPath = docPath.substring(0, index);
                        }
                    }

                    if (path.indexOf('\\') == -1) {
                        path = docPath + "\\" + fileName;
                    } else if (path.charAt(0) == '\\') {
                        path = docPath.substring(1) + path;
                    } else if (path.indexOf(":\\") == -1) {
                        path = docPath + "\\" + path;
                    }
                    try {
                        ExternalBook book = (ExternalBook) workbook.refSystem.get(linkIndex);

                        if (book.strings == null) {
                            String URI = new XFile(path).toURL().toString();
                            DocumentSession session = DocumentSession.createSession(URI);
                            Workbook targetBook = BookLoader.loadExternBook(path, session);

                            if (targetBook != null) {
                                String[] strings = targetBook.getSheetNames();
                                book.setStrings(strings);
                                book.count = strings.length;
                            }

                        }
                    } catch (IOException ioe) {
                        TFLog.debugWithThrowable(TFLog.Category.CALC, ioe.getMessage(), ioe);
                    }
                }
            }
        }

        setLinkRef(linkIndex, sheetName);

        return refIndex;
    }

    private int addLinkEntry(RichTextRef ref) {
        ExternalBook book = new ExternalBook(workbook);
        book.owner = ref;
        return workbook.refSystem.indexOrAdd(book);
    }

    // Resolves references to sheets of this workbook.
    private boolean isLocalSheet() {
        int bookIndex = workbook.refSystem.getIndex();
        ExternalBook book = (ExternalBook) workbook.refSystem.get(bookIndex);
        int colonIndex = sheetName.indexOf(':');

        if (colonIndex == -1) {
            int i = book.indexOfString(sheetName);

            if (i >= 0 && fileName == sheetName) {
                setRefIndex(bookIndex, i);
                return true;
            } else {
                needsDefaultRange = true;
            }
        } else {
            if (colonIndex > 0) {// a range
                lastSheetName = sheetName.substring(colonIndex + 1);
                sheetName = sheetName.substring(0, colonIndex);

                int i = book.indexOfString(sheetName);
                int j = book.indexOfString(lastSheetName);

                if (i > j) {
                    String swap = sheetName;
                    sheetName = lastSheetName;
                    lastSheetName = swap;
                } else {
                    int swap = i;
                    i = j;
                    j = swap;
                }

                if (i >= 0 && j >= 0) {
                    setLinkRef(bookIndex, sheetName);
                    return true;
                }
            }
            return false;
        }

        final String fileName = this.fileName;
        int entryIndex = workbook.refSystem.getIndex();
        DocumentContext context = DocumentContext.getContext(workbook);

        if (context == null || context.getFilePath() == null) {
            return false;
        }

        String docName = TextUtil.getFileName(context.getFilePath());

        int extIndex = docName.indexOf('.');

        // the reference names the current document
        if (extIndex != -1 || filePath == null) {
            if (docName.equals(fileName) || (extIndex >= 0 && docName.substring(0, extIndex).equals(fileName))) {
                int index = workbook.refSystem.getIndex();
                ExternalBook book2 = (ExternalBook) workbook.refSystem.get(index);
                book2.count = workbook.getSheetCount();
                book2.setStrings(workbook.getSheetNames());
                int sheetIndex = book2.indexOfString(sheetName);
                setRefIndex(entryIndex, sheetIndex == -1 ? 0 : sheetIndex);
                return true;
            }
        }

        return false;
    }

    private void setRefIndex(int supBookIndex, int soleSheetIndex) {
        ExternSheetEntry entry = new ExternSheetEntry(supBookIndex, soleSheetIndex, soleSheetIndex);
        refIndex = workbook.evaluator.indexOrAdd(entry);
    }

    private static String toBackslash(String flpName) {
        String retStr = flpName;
        if (retStr.indexOf('/') >= 0) retStr = retStr.replace('/', '\\');
        return retStr;
    }

    /**
     * Makes a RichTextRef for the linked file in the given folder, stored
     * relative to the current document where possible.
     *
     * @param realPath the folder of the linked file.
     * @return If the folder is empty, a RichTextRef holding only the file
     *         name with -1, -1.
     */
    private RichTextRef buildLinkRef(final String realPath, String sheetName) {
        if (realPath == null || realPath.isEmpty()) {
            String fileStr = fileName;
            return new RichTextRef(fileStr, null, -1, -1);
        } else if (realPath.startsWith("http://") || realPath.startsWith("ftp://")) {
            String path = realPath + fileName;
            return new RichTextRef(path, null, 1, 5);
        }

        DocumentContext context = DocumentContext.getContext(workbook);
        String docUrl = context == null ? null : context.getFilePath();
        String docPath = context == null ? null : toBackslash(docUrl == null ? context.getDocumentName() : docUrl);

        if (docPath == null || docPath.indexOf('\\') == -1) {
            docPath = CalcContext.peekInstance().getLabel();
        }
        int opCode = -1;
        boolean driveOnly;
        String drivePrefix = TextUtil.getDrivePrefix(docPath);
        String pathDrivePrefix = TextUtil.getDrivePrefix(realPath);

        String strippedDocPath = toBackslash(TextUtil.stripTrailingSlash(docPath + "/"));
        String path = toBackslash(TextUtil.stripTrailingSlash(realPath + "/"));

        // if doc and realPath are in different drive
        if (pathDrivePrefix != null && !pathDrivePrefix.equals(drivePrefix)) {
            if (docPath.equals(pathDrivePrefix.toUpperCase() + realPath.substring(1))) {
                pathDrivePrefix = pathDrivePrefix.toUpperCase();
            }
            driveOnly = path.indexOf("\\") < 0;
            if (driveOnly) {
                path = pathDrivePrefix.substring(0, 1);
            } else {
                path = pathDrivePrefix.substring(0, 1) + path.substring(path.indexOf(":\\") + 2);
            }
            opCode = 1;
        }
        // realPath has no drive prefix
        else if (pathDrivePrefix == null) {
            if (path != null && path.charAt(0) == '\\') {
                //very special case : external\sheet1.A1
                path = path.substring(1); // remove leading '\'
                opCode = 2;
            } else {
                if (path == null) path = null;
            }
            driveOnly = false;
        }
        // if doc and realPath are on the same drive ex) A:\XXX
        else {
            if (!drivePrefix.equals(pathDrivePrefix)) {
                path = null;
            } else {
                if (strippedDocPath.toLowerCase().equals(path.toLowerCase())
                    || strippedDocPath.toLowerCase().equals(pathDrivePrefix)) {
                    path = "";
                } else {
                    path = path.replace(pathDrivePrefix, "");
                    if (path.indexOf('\\') == 0)
                        path = path.substring(1); // remove leading '\'
                    opCode = 2;
                }
            }
            driveOnly = false;
        }

        char[] chars = path.toCharArray();
        path = "";
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '/' || c == '\\')
                path += "\u0003";
            else
                path += c;
        }

        if (path != "" && !driveOnly) { path += "\u0003"; }// adding trailing  x0003
        path += fileName;
        if (path.charAt(0) == '\u0003') {
            path = "@" + path.substring(1);
            opCode = 1;
        }
        return new RichTextRef(path, null, 1, opCode);
    }

    private int findExistingLink(String path) {
        FilterRegistry filterRegistry = workbook.refSystem;
        for (int i = 0; i < filterRegistry.size(); i++) {
            String realPath = workbook.getFormulaOperators().getLinkPath(i);
            if (realPath != null && FilterRegistry.matchesPath(realPath, path)) {
                int bookIndex = i;
                setLinkRef(bookIndex, sheetName);
                return i;
            }

        }
        return -1;
    }

    private void setLinkRef(int bookIndex, String sheetName) {
        int start = -1, end = 0;

        ExternalBook book = (ExternalBook) workbook.refSystem.get(bookIndex);
        if (sheetName != null && !sheetName.equals("")) {
            if (externalBook != null) {// the linked book is loaded
                if (lastSheetName == null) {
                    end = externalBook.getSheetIndex(sheetName);
                    if (end == -1)
                        end = 0;
                    start = end;
                }else if(lastSheetName != null){
                    start = externalBook.getSheetIndex(sheetName);
                    end = externalBook.getSheetIndex(lastSheetName);
                }
                book.count = externalBook.getSheetCount();
                book.setStrings(externalBook.getSheetNames());
            } else {
                if (lastSheetName != null && !lastSheetName.equals(sheetName)) { // if the external sheet is range type.
                    if (lastSheetName != null) {
                        start = book.indexOfString(sheetName);
                        end = book.indexOfString(lastSheetName);
                        if (!book.linked) { // add the sheet names to the book
                            book.indexOfOrAdd(sheetName);
                            book.indexOfOrAdd(lastSheetName);
                        }
                    }
                } else { // a single sheet
                    if(book.linked){
                        start = 0;
                    }else {
                        end = start = book.indexOfOrAdd(sheetName);
                    }
                }
            }
        } else {// A workbook type.
            start = 0;
            book.count = 0;
        }
        ExternSheetEntry entry = new ExternSheetEntry(bookIndex, start, end);
        refIndex = workbook.evaluator.indexOrAdd(entry);
    }
}
