/*
 * Writes the extended-properties part (app.xml) of an xlsx package. The constructor fetches the
 * workbook's document summary info once, and writeProperties reads Company, Manager and MMClips
 * from it. DocSecurity comes from the workbook's encryption flags or its read-only-recommended
 * protection. doExport builds the XML into a byte array, and getContents serves those bytes until
 * clearContents drops them.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.openxml.OpenXmlInfo;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.DocumentSummaryInfo;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * app.xml 파일을 export하는 클래스.
 *
 * 모든정보에대한 처리는 하지 않는다.
 */
public class AppPartExporter extends PartExporter {
    /**
     * Workbook read for encryption flags and protection when DocSecurity is chosen.
     */
    private CalcContext book;
    private DocumentSummaryInfo dsInfo;
    /**
     * UTF-8 bytes from the last doExport; null before it and after clearContents.
     */
    private byte[] contents;

    /**
     * constructor
     * @param book
     * @param name
     */
    public AppPartExporter(CalcContext book, String name) {
        super(name);
        this.book = book;
        // Read once here, then consulted in writeProperties for company, manager and MMClips.
        dsInfo = book.getDocSummaryInfo();
    }

    /**
     * app.xml 의 Properties tag내의 컨텐츠를 write한다.
     * @param out
     */
    private void writeProperties(PrintWriter out) {
        out.print("<Properties xmlns=\"http://schemas.openxmlformats.org/officeDocument/2006/extended-properties\" xmlns:vt=\"http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes\">");

        // 어플리케이션 정보
        out.print("<Application>"+OpenXmlInfo.application+"</Application>");
        
        // Application and AppVersion are printed as they are, without the escaping applied to
        // company and manager.
        out.print("<AppVersion>"+OpenXmlInfo.appVersion+"</AppVersion>");
        
        // the company.
        String company = (String) dsInfo.get(DocumentSummaryInfo.COMPANY);
        // Company is omitted entirely when the summary info has none; "A&B <x>" would be written
        // as "A&amp;B &lt;x&gt;".
        if(company!=null){
            out.print("<Company>");
            // & must be replaced first; escaping < or > first would make their &lt; and &gt; be
            // escaped again as &amp;lt; and &amp;gt;.
            company = company.replaceAll("&", "&amp;");
            company = company.replaceAll("<", "&lt;");
            company = company.replaceAll(">", "&gt;");
            out.print(company);
            out.print("</Company>");
        }
        
        // document protection option
        if (book.encryptionFlags != 0) {
            // password lock
            out.print("<DocSecurity>1</DocSecurity>");
        } else if(book.getProtection().isReadOnlyRecommended()){
            // read only recommended.
            out.print("<DocSecurity>2</DocSecurity>");
        }
        
        // manager
        String manager = (String) dsInfo.get(DocumentSummaryInfo.MANAGER);
        if(manager!=null){
            // Same escaping order as for company, chained; none of these patterns or replacements
            // contain regex or backreference characters, so replaceAll treats them literally.
            manager = manager.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
            out.print("<Manager>" + manager + "</Manager>");
        }
        
        // MMClips
        
        Integer mmClips = (Integer)dsInfo.get(DocumentSummaryInfo.MM_CLIPS);
        // MMClips is written only when present and non-zero; the comparison unboxes the Integer.
        if(mmClips!=null && mmClips!=0){
            out.print("<MMClips>" + mmClips + "</MMClips>");
        }
        // Elements that did not apply are simply absent from Properties.
        out.print("</Properties>");
    }

    @Override
    public void clearContents() {
        contents = null;
    }

    @Override
    public boolean doExport() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try{
            OutputStreamWriter outWriter = new OutputStreamWriter(baos,"UTF-8");
            PrintWriter out = new PrintWriter(new BufferedWriter(outWriter));
            // The declaration is printed without a trailing newline, so Properties follows it on
            // the same line.
            out.print("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
            
            writeProperties(out);

            // Closing flushes the buffered writer into baos, which must happen before toByteArray.
            out.close();
            
            contents = baos.toByteArray();
            
        }catch (UnsupportedEncodingException e){
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
        } finally {
            try {
				baos.close();
			} catch (IOException e) {
				TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			}
        }
        
        // Returns true even when the UTF-8 writer could not be created; that failure is only
        // logged.
        return true;
    }

    @Override
    protected String getContentType() {
        return "application/vnd.openxmlformats-officedocument.extended-properties+xml";
    }

    @Override
    public InputStream getContents() {
        return new ByteArrayInputStream(contents);
    }

    @Override
    public String getName() {
        return "app.xml";
    }

    @Override
    public URI getType() {
        URI uri = null;
        try {
            uri = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties");
        } catch (URISyntaxException e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
        }
        return uri;
    }

    @Override
    public boolean isExportContent() {
        return true;
    }
}
