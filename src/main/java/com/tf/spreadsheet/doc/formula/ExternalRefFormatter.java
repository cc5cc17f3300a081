package com.tf.spreadsheet.doc.formula;

import com.tf.common.framework.context.DocumentContext;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.ExternNameTable;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.FilterRegistry;
import com.tf.spreadsheet.doc.RichTextRef;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.util.TextUtil;

/**
 * Encapsulate external reference display text creation logic (for
 * {@link ExternalRefParser}).
 *
 */
public final class ExternalRefFormatter {

    public boolean useSheetNameOnly = false;
    public int defaultRef = -1;

    protected Workbook workbook;

    public ExternalRefFormatter(Workbook workbook) {
        this.workbook = workbook;
    }

    public final String getLinkPath(int index) {
        FilterRegistry filterRegistry = workbook.refSystem;
        int localBookIndex = filterRegistry.getIndex();
        ExternalBook book = (ExternalBook) workbook.refSystem.get(index);
        RichTextRef ref = book.owner;

        if (ref == null) {
            if (index == localBookIndex) {
                DocumentContext context = DocumentContext.getContext(workbook);
                if (context == null) {
                    return null;
                }
                return context.getFilePath();
            } else {
                return null; // if unknown
            }
        }
        int opCode = ref.to;

        char[] temp;
        String linkPath = ref.text;
        temp = linkPath.toCharArray();
        linkPath = "";

        for (int i = 0; i < temp.length; i++) {
            char c = temp[i];
            if (c == '\u0003') {
                linkPath += "\\";
            } else {
                linkPath += c;
            }
        }

        DocumentContext context = DocumentContext.getContext(workbook);

        if (context == null) {
            return null; //do nothing if File is unknown
        }
        String docPath = null;
        if (context.getFilePath() == null) {
            docPath = CalcContext.peekInstance().getLabel() + "\\";
        } else {
            docPath = toBackslash(context.getFilePath());
            if (docPath.indexOf('\\') == -1) {
                docPath = CalcContext.peekInstance().getLabel() + "\\";
            }
        }
        // path types : 2 same drive, 1 drive or network host, -1 relative to the document, 5 URL

        if (opCode == 2) {
            String drivePrefix = TextUtil.getDrivePrefix(docPath);
            drivePrefix = drivePrefix == null ? "c:" : drivePrefix;
            drivePrefix += "\\";
            linkPath = drivePrefix + linkPath;

        } else if (opCode == 1) { // Ex) E\TEST1.XLS becomes E:\TEST1.XLS
            String host = linkPath.charAt(0) + "";

            if (host.equals("@")) {
                host = "";
                linkPath = "\\\\" + linkPath.substring(1);
            } else {
                host += ":\\";
                linkPath = host + linkPath.substring(1);
            }
        } else if (opCode == -1) {
            docPath = TextUtil.stripTrailingSlash(docPath);
            docPath = toBackslash(docPath) + "\\";
            linkPath = docPath + linkPath;
        } else if (opCode == 5) {
            linkPath = linkPath.replace('/', '\\');
        }

        return linkPath;
    }

    /**
     * Returns formula display text of a reference.
     *
     * @param refIndex index of the extern sheet entry.
     * @return a formula display text of the reference with sheetName. If there
     *         is only a path, returns path of the external reference.
     */
    public final String getReferenceText(int refIndex) {

        boolean isDefault = false; // to make display text that a default reference points to
        boolean isInvalid = false; // to make display text that a invalid reference points to
        ExternNameTable table = workbook.evaluator;
        ExternSheetEntry entry = (ExternSheetEntry) table.get(refIndex);
        String refText = "";
        String postfix = "";
        int bookIndex = entry.supBookIndex;
        int st = entry.firstSheet;
        int ed = entry.lastSheet;

        ExternalBook book = (ExternalBook) workbook.refSystem.get(bookIndex);
        RichTextRef ref = book.owner;

        // To avoid the case that both the standard external reference type ("0xfffe, 0xffff")
        // and the previous external reference type("0xffff, 0xffff") are satisfied.
        if (st == 65534 && ed == 65534) {//Default ref
            isDefault = true;
        } else if ((st == 65535 || st == -1) && (ed == 65535 || ed == -1)) {//invalid ref
            isInvalid = true;
        }

        if (isDefault) {// if the display text points to default reference.
            ExternSheetEntry entry2 = (ExternSheetEntry) table.get(defaultRef);
            bookIndex = entry2.supBookIndex;
            st = entry2.firstSheet;
            ed = entry2.lastSheet;
        }

        if (ref == null) {// local sheet or current workbook's sheet.
            if (isDefault) {
                if (useSheetNameOnly) {
                    String stripName = DocumentContext.getContext(workbook).getFilePath();
                    int index = -1;
                    if (stripName != null && (index = stripName.lastIndexOf('.')) != -1) {
                        stripName = stripName.replace('\\', '/');
                        index = stripName.lastIndexOf('/');
                        stripName = stripName.substring(index + 1);
                    }
                    if (TextUtil.hasSymbolChars(stripName)) {
                        stripName = "'" + stripName + "'";
                    }
                    return stripName;
                } else {
                    refText = workbook.getSheet(st).sheetName;
                }
            } else {
                if (ed == 0) {
                    //Ex) Sheet1!A1
                    String sheetName = workbook.getSheet(st).sheetName;
                    if (TextUtil.hasSymbolChars(sheetName))
                        sheetName = "'" + sheetName + "'";
                    return sheetName;
                } else { // Ex) Sheet1:Sheet2!A1
                    String firstSheet = isInvalid || st == -1 ? "#REF" : workbook.getSheet(st).sheetName;
                    String lastSheet = isInvalid || ed == -1 ? "#REF" : workbook.getSheet(ed).sheetName;
                    String sheet = firstSheet;
                    if (!firstSheet.equals(lastSheet)) {
                        sheet += ":" + lastSheet;
                    }
                    if (isInvalid || !TextUtil.hasSymbolChars(sheet)) {
                        refText = sheet;
                    } else {
                        return "'" + sheet + "'";
                    }
                }
            }
            return refText;
        }

        // external refences. check if the path is 3D sheet hyperlink
        String realPath = ref.text;

        if (realPath.indexOf('\'') >= 0) {
            realPath = realPath.replaceAll("'", "''");
        }
        String[] toks = realPath.split(":");
        String path3D = null;
        if (toks.length > 2) {
            path3D = realPath.substring(0, realPath.lastIndexOf(":") + 1) + "[" + toks[toks.length - 1] + "]"
                + toks[toks.length - 1];
        }
        if (path3D != null)
            return path3D; // case of 3D link referencing the filtered file path

        postfix = "";

        int length = -1;
        int opCode = ref.from;
        int fileType = ref.to;
        boolean toFilename = false;

        if (bookIndex == workbook.refSystem.getIndex()) {// local sheet to local sheet
            if (st == ed) {
                String strings = book.getString(st);
                if (TextUtil.hasSymbolChars(strings))
                    strings = "'" + strings + "'";
                return strings;
            }
        }

        String localPath = "";
        char[] temp;
        localPath = realPath;
        temp = localPath.toCharArray();
        localPath = "";

        for (int i = 0; i < temp.length; i++) {
            char c = temp[i];
            if (c == '\u0003') {
                localPath += "\\";
            } else {
                localPath += c;
            }
        }

        String docPath = null;
        if (DocumentContext.getContext(workbook).getFilePath() == null) {
            docPath = CalcContext.peekInstance().getLabel() + "\\";
        } else {
            docPath = toBackslash(DocumentContext.getContext(workbook).getFilePath());
            if (docPath.indexOf('\\') == -1) {
                docPath = CalcContext.peekInstance().getLabel() + "\\";
            }
        }

        // path types : 2 same drive, 1 drive or network host, -1 relative to the document, 5 URL
        if (fileType == 2) {
            String drivePrefix = TextUtil.getDrivePrefix(docPath);
            drivePrefix = drivePrefix == null ? "c:" : drivePrefix;
            drivePrefix += "\\";
            localPath = drivePrefix + localPath;

        } else if (fileType == 1) {
            String host = localPath.charAt(0) + "";

            if (host.equals("@")) {
                host = "";
                localPath = "\\\\" + localPath.substring(1);
            } else {
                host += ":\\";
                localPath = host + localPath.substring(1);
            }

        } else if (fileType == -1) {
            String path = docPath;
            if (localPath.indexOf('.') >= 0 && opCode != -1) {
                path = TextUtil.stripTrailingSlash(path);
                path = toBackslash(path) + "\\";
            } else
                path = "";
            localPath = path + localPath;
        } else if (fileType == 5) {
            localPath = localPath.replace('/', '\\');
        }

        if (FilterRegistry.filterNameFor(localPath) != null) {
            toFilename = true;
        }

        length = localPath.lastIndexOf('\\');

        if (toFilename && length >= 0) {
            localPath = localPath.substring(length + 1);
        }

        //If the external link is to a sheet in an external document
        //'[\Example\Sales 2004.xls]Sheet1'!$A$1
        String temppre = "";

        boolean isDigit = false;

        if (!isDefault) {
            if (book.strings == null) {
                temppre = "";
            } else if (st == -1) {
                temppre = "#REF";
            } else
                temppre = book.getString(st);

            int firstindex = temppre.indexOf("'");
            if (firstindex >= 0) {
                StringBuilder sb = new StringBuilder(temppre.substring(0, firstindex));
                sb.append("''");
                sb.append(temppre.substring(firstindex + 1));
                temppre = sb.toString();
            }
            isDigit = !temppre.isEmpty() && Character.isDigit(temppre.charAt(0));
        }

        int firstIndex;

        boolean sameRange = st == ed;

        if (!sameRange) {
            if (book.strings == null)
                postfix = "";
            else
                postfix = ":" + book.getString(ed);

            firstIndex = postfix.indexOf("'");
            if (firstIndex >= 0) {
                StringBuilder sb = new StringBuilder(postfix.substring(0, firstIndex));
                sb.append("''");
                sb.append(postfix.substring(firstIndex + 1));
                postfix = sb.toString();
            }
            if (isDigit) {
                isDigit = true;
            } else
                isDigit = !postfix.isEmpty() && Character.isDigit(postfix.charAt(0));

        }
        // put the file name in brackets
        if (!toFilename && length >= 0) {
            String nameTempPre = FilterRegistry.identity(localPath.substring(length + 1));
            // version '[x.xls]sheetname'!a1
            if (!nameTempPre.equals(temppre) || !sameRange || toFilename || opCode != -1) {
                localPath = localPath.substring(0, length + 1) + "[" + localPath.substring(length + 1) + "]" + temppre + postfix;
            }

        } // version : [x.xls]sheetname!a1
        else {
            if (!FilterRegistry.identity(localPath).equals(temppre) || !sameRange || toFilename || opCode != -1) {
                localPath = "[" + localPath + "]" + temppre + postfix;
            }
        }

        temppre = localPath;
        if (fileType == 5)
            temppre = temppre.replace('\\', '/');
        if (fileType == 1) {
            if (Character.isDigit(temppre.charAt(0))) { // drop the separator after a digit drive letter
                temppre = temppre.substring(0, 2) + temppre.substring(3);
            }
        }
        if (temppre.indexOf('\\') == -1 && !isDigit) {
            return isDefault ? temppre.replace("[", "").replace("]", "") : temppre;
        }
        refText = "'" + temppre + "'";

        return refText;
    }

    private static String toBackslash(String flpName) {
        String retStr = flpName;
        if (retStr.indexOf('/') >= 0)
            retStr = retStr.replace('/', '\\');
        return retStr;
    }
}
