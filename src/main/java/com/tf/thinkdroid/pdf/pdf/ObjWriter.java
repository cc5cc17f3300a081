/*
 * Writes the bytes appended after an existing PDF document: an information dictionary object, a
 * cross-reference section in classic table, compressed stream or hybrid form, the trailer
 * dictionary, and the closing startxref marker. writePage runs a fixed sequence of protected hooks
 * that are empty here, so subclasses supply the page output. Each recorded offset is the
 * document's existing length (context.getLength()) plus the bytes already written to out, so an
 * entry must be added before its object is written. The cross-reference writers need a non-empty
 * entry list ordered by object number, split it into runs of consecutive numbers with
 * computeSections, and share writeTrailer, which reads numNewObjects from xrefEntries.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.annotation.PdfTextUtil;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.Deflater;

/**
 * This is document writing process.
 */
public class ObjWriter
{
	/**
	 * Metadata source: getInfoValue and getTextInfo supply the Info values, and its document
	 * becomes context.
	 */
	protected PdfDocument3 info;
	/**
	 * Supplies the cross-reference resolver, the catalog, the file path and getLength(), the byte
	 * count that every recorded offset is added to.
	 */
	protected PdfDocument4 context;
	/**
	 * Optional; when non-null, writeInfo adds a reader-info entry built from it.
	 */
	protected String readerInfo;
	/**
	 * writeTrailer reads numNewObjects from this list, so it must be set before any trailer is
	 * written.
	 */
	protected ObjWriter$XRefEntryList xrefEntries;
	/**
	 * Destination of all output; its position() is the count of bytes written so far, and adding
	 * it to context.getLength() gives an absolute offset.
	 */
	protected PdfStreamWriter out;
	protected int objectCount;
	
	protected void setFile(File f){}
	
	final public ObjectResolver getXRef() { return context.xref; }
	
	/**
	 * Returns whatever getLastRef reports; writeXrefStream also starts from this reference's
	 * object number.
	 */
	final public PdfRef getRootRef()      { return context.xref.getLastRef(); }
	
	/**
	 * Counts the pages in the catalog's page list, not cross-reference objects.
	 */
	final public int getObjectCount()     { return context.catalog.pageList.size(); }
	
	final public PdfPage getObject(int i) { return context.catalog.getPage(i);     }
	
	/**
	 * ソートアルゴリズム。
	 * @param xrefvec
	 * Vector
	 */
	protected final void sortEntries(ObjWriter$XRefEntryList xrefvec)
	{
	  // Sorts a snapshot with XrefEntryComparator and refills the list. addElement is used instead
	  // of addEntry so that numNewObjects is not counted a second time.
	  Object a[] = xrefvec.toArray();
	  java.util.Arrays.sort(a, new XrefEntryComparator(this));
	  xrefvec.removeAllElements();
	  
	  for (int i = 0; i < a.length; i++) {
		  xrefvec.addElement(a[i]);
	  }
	}

	/**
	 * @return
	 * 書込みが終わった、データの長さ。
	 */
	public final long getWrittenLength()
	{
	  return context.getLength();
	}

	public ObjWriter(PdfDocument3 info, String readerinfo)
	{
		super();
		this.info = info;
		this.readerInfo = readerinfo;
		// context is taken from info, so both start out referring to the same document.
		this.context = info.document;
	}
	
	protected void beginPage(PdfPage p) throws IOException {}
	
	protected void writePage(PdfPage p, ObjWriter$XRefEntryList xrefvec) throws IOException
	{
	  // The hooks run in this fixed order, with beginPage first and finish last. Each one is empty
	  // here, so all output depends on subclass overrides.
	  beginPage(p);
	  beforeWrite();
	  writePages(p);
	  writeFonts(p);
	  writeImages(p);
	  writeAnnotations(p);
	  writeContents(p);
	  writeResources(p);
	  writeOutlines();
	  writeFormXObjects(p);
	  writeShadings(p);
	  writePatterns(p);
	  writeExtGStates(p);
	  writeProperties(p);
	  writeLinks(p);
	  finish();
	}
	
	protected void writePages(PdfPage pageref) throws IOException
	{
	  
	}

	protected void writeFonts(PdfPage pageref) throws IOException {}

	protected void writeImages(PdfPage pageref) throws IOException {}
	
	protected void writeAnnotations(PdfPage pageref) throws IOException {}

	/**
	 * Writing the contents.
	 */
	protected void writeContents(PdfPage pageref) throws IOException {}

	protected void writeResources(PdfPage pageref) throws IOException {}
	
	protected void writeOutlines() throws IOException {}

	protected void writeFormXObjects(PdfPage pageref) throws IOException {}

	protected void writeShadings(PdfPage pageref) throws IOException {}

	protected void writePatterns(PdfPage pageref) throws IOException {}

	protected void writeExtGStates(PdfPage pageref) throws IOException {}

	protected void writeProperties(PdfPage pageref) throws IOException {}
	
	protected void writeLinks(PdfPage pageref) throws IOException {}

	protected void beforeWrite() throws IOException {}
	
	protected void finish() throws IOException {}
	
	/**
	 * Writes the document information dictionary as a new object.
	 */
	protected final void writeInfo(PdfRef infoRef, ObjWriter$XRefEntryList xrefvec)
	throws IOException
	{
	  // The entry is added before the header is written, so its offset (existing length plus bytes
	  // written so far) points at the object number.
	  xrefvec.addEntry(new XrefEntry(2, infoRef.objectNumber, infoRef.generation,
	      (int)context.getLength() + out.position()));
	  out.writeInt(infoRef.objectNumber);
	  out.writeByte(' ');
	  out.writeInt(infoRef.generation);
	  out.writeString(" obj\n<<");
	  // Passing infoRef makes each value come from info.getInfoValue. In an encrypted document the
	  // value is encrypted with this object's number and generation; missing or empty values are
	  // skipped.
	  writeInfoEntry("Producer", infoRef, true);
	  writeInfoEntry("Keywords", infoRef, true);
	  writeInfoEntry("Subject", infoRef, true);
	  writeInfoEntry("Author", infoRef, true);
	  writeInfoEntry("Title", infoRef, true);
	  writeInfoEntry("Creator", infoRef, true);
	  writeInfoEntry("CreationDate", infoRef, false);
	  if(readerInfo != null)
	  {
	    // A plain String value carries no reference, so writeInfoEntry writes this entry
	    // unencrypted even in an encrypted document.
	    writeInfoEntry("RepliGoReaderInfo", "RepliGo Reader " + readerInfo, false);
	  }
	  out.writeString("/ModDate");
	  // ModDate is always written, using the current time formatted with Locale.US rather than the
	  // device locale.
	  String date = PdfTextUtil.formatPdfDate(System.currentTimeMillis(), Locale.US);
	  // In an encrypted document the encrypted bytes are wrapped in a literal string; otherwise
	  // encodeTextString encodes the date text.
	  if(context.xref.encrypted)
	  {
	    out.writeByte('(');
	    out.writeBytes(context.xref.encryptString(date,
	        infoRef.objectNumber,
	        infoRef.generation));
	    out.writeByte(')');
	  }
	  else
	  {
	    out.writeString(PdfTextUtil.encodeTextString(date, null, false));
	  }
	  out.writeString(">>\n");
	  out.writeString("endobj\n");
	}
	
	/**
	 * @param newStartxref
	 * @throws IOException
	 */
	protected final void writeStartXref(int newStartxref)
	throws IOException
	{
	  // Writes the startxref keyword, then the given offset, then the end-of-file marker.
	  out.writeString("startxref\n");
	  out.writeInt(newStartxref);
	  out.writeByte('\n');
	  out.writeString("%%EOF\n");
	}
	
	/**
	 * @param xrefvec
	 * Vector
	 * @throws IOException
	 */
	protected final void writeXrefTable(ObjectResolver xref, PdfRef info, ObjWriter$XRefEntryList xrefvec)
	throws IOException
	{
	  out.writeString("xref\n");
	  // section holds the start index of each run followed by the entry count, and that count
	  // stops the loop. An empty list makes computeSections throw.
	  int section[] = computeSections(xrefvec);
	  int c=xrefvec.size();
	  for(int j=0; section[j]<c; j++)
	  {
		int start=section[j], end=section[j+1];
		
	    StringBuffer sb = new StringBuffer();
	    
	    /* セクションの先頭と件数の書き込み */
	    XrefEntry xe = (XrefEntry)xrefvec.elementAt(start);
	    // The object number of the first entry opens the subsection header.
	    out.writeInt(xe.objectNumber);
	    out.writeByte(' ');
	    // The count is the run length; for example, entries for objects 5, 6 and 7 give the header
	    // 5 3.
	    out.writeInt(end - start);
	    out.writeString("\n");
	    while(start<end)
	    {
	      xe = (XrefEntry)xrefvec.elementAt(start);
	      sb.setLength(0);
	      // Builds a fixed 20-byte line. For offset 1234, the ten zeros are cut to six and 1234 is
	      // appended, giving 0000001234. Every line ends with n and CR LF.
	      sb.append("0000000000");
	      String offsetText = Integer.toString(xe.offset);
	      sb.setLength(10-offsetText.length());
	      sb.append(offsetText);
	      sb.append(' ');
	      sb.append("00000");
	      String gen = Integer.toString(xe.generation);
	      // The length is 16 at this point (10 offset digits, a space and 5 pad zeros), so cutting
	      // to 16 minus the digit count leaves exactly five generation digits; for example, 12
	      // becomes 00012.
	      sb.setLength(16-gen.length());
	      sb.append(gen);
	      sb.append(" n\r\n");
	      out.writeString(sb.toString());
	      
	      start++;
	    }
	  }
	  out.writeString("trailer\n");
	  out.writeString("<<");
	  // The resolver's previous startXref becomes /Prev.
	  writeTrailer(xref, info, context.filePath, xref.startXref);
	  out.writeString(">>\n");
	  
	}
	
	/**
	 * @param xrefvec
	 * Vector
	 * @throws IOException
	 */
	protected final void writeXrefStream(ObjectResolver xref, PdfRef info, int startxref, ObjWriter$XRefEntryList xrefvec)
	throws IOException
	{
	  // The stream's own number is the last reference's number plus the new-object count. Its
	  // entry is added before the sections, data and /Size are computed, so the stream indexes
	  // itself, and it raises numNewObjects when its number lies beyond the original table.
	  int ref=xref.getLastRef().objectNumber +
	      xrefvec.numNewObjects; 
	  short gen = xref.getEntry(ref).generation;
	  xrefvec.addEntry(new XrefEntry(2, ref, gen, startxref));
	  out.writeInt(ref);
	  out.writeByte(' ');
	  out.writeInt(gen);
	  out.writeString(" obj\n");
	  
	  int FieldSize [] = new int[2];
	  // The offset width is sized from the current absolute position plus a 10000-byte margin,
	  // against limits of 2^7, 2^15 and 2^23. For example, a position of 50000 gives c = 60000 and
	  // a width of 3 bytes.
	  int c=(int)context.getLength() + out.position()
	  + 10000;
	  if (c<128) {
	    FieldSize[0] = 1;
	  } else if (c<32768) {
	    FieldSize[0] = 2;
	  } else if (c<8388608) {
	    FieldSize[0] = 3;
	  } else {
	    FieldSize[0] = 4;
	  }
	  
	  xrefvec.elementAt(0);
	  int max=0;
	  // The generation width comes from the largest generation in the list: below 128 it is one
	  // byte, below 32767 two bytes, otherwise three.
	  for(int i=0,n=xrefvec.size(); i<n; i++)
	  {
	    XrefEntry xe = (XrefEntry)xrefvec.elementAt(i);
	    max=(max<xe.generation)?xe.generation:max;
	  }
	  
	  if (max < 128) {
	    FieldSize[1] = 1;
	  } else if (max < 32767) {
	    FieldSize[1] = 2;
	  } else {
	    FieldSize[1] = 3;
	  }
	  
	  int section[] = computeSections(xrefvec);
	  // Each row is a type byte followed by the offset and generation fields, matching the /W [1
	  // F0 F1] written later.
	  int rowSize = FieldSize[0] + 1 + FieldSize[1];
	  int entryCount = xrefvec.size();
	  byte[] data = new byte[rowSize * entryCount]; 
	  int sectionPos=0;
	  for(int j=0; section[j]<entryCount; j++)
	  {
	    int start=section[j], end=section[j+1];
	    int pos=sectionPos;
	    for(int k=start; k<end; k++)
	    {
	      XrefEntry xe = (XrefEntry)xrefvec.elementAt(k);
	      
	      // Type 1 marks each row as an in-use object at a byte offset. The offset and generation
	      // follow big-endian; for example, offset 0x012345 at width 3 gives 01 23 45.
	      data[pos++] = 1;
	      int n = xe.offset;
	      for (int m=(FieldSize[0] - 1)*8; m>=0; m-=8) {
	        data[pos++] = (byte)(n >> m & 0xFF); 
	      }
	      n = xe.generation;
	      for (int m=(FieldSize[1] - 1)*8; m>=0; m-=8) {
	        data[pos++] = (byte)(n >> m & 0xFF); 
	      }
	    }
	    // Runs are stored back to back in list order, so sectionPos equals the position of the
	    // next row.
	    sectionPos += (end-start) * rowSize;
	  }
	  
	  // Compresses the rows into zlib format, matching /FlateDecode, in 1024-byte chunks until the
	  // deflater reports it is finished; end() then frees the deflater.
	  Deflater deflater = new Deflater();
	  deflater.setInput(data);
	  deflater.finish();
	  ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
	  byte j[] = new byte[1024];
	  
	  while (!deflater.finished()) {
	    int deflate = deflater.deflate(j);
	    baos.write(j, 0, deflate);
	  }
	  
	  baos.close();
	  deflater.end();
	  byte[] newData = baos.toByteArray();
	  out.writeString("<<");
	  // The cross-reference stream keys and the trailer keys share one dictionary, and /Length is
	  // the compressed size.
	  writeXrefStreamDict(xrefvec, section, FieldSize, newData.length);
	  writeTrailer(xref, info, context.filePath, xref.startXref);
	  out.writeString(">>\n");
	  out.writeString("stream\n");
	  out.writeBytes(newData);
	  out.writeString("\n");
	  out.writeString("endstream\n");
	  out.writeString("endobj\n");
	      
	}
	
	/**
	 * @param xrefStmOffset
	 * int
	 * @param prevStartXref
	 * int
	 * @throws IOException
	 */
	protected final void writeHybridXref(ObjectResolver xref, PdfRef info, int xrefStmOffset, int prevStartXref)
	throws IOException
	{
	  // Writes an empty classic subsection (0 0) followed by a trailer whose /Prev is
	  // prevStartXref and whose /XRefStm gives the offset of the cross-reference stream.
	  out.writeString("xref\n");
	  out.writeString("0 0\n");
	  out.writeString("trailer\n");
	  out.writeString("<<");
	  writeTrailer(xref, info, context.filePath, prevStartXref);
	  out.writeString("/XRefStm ");
	  out.writeInt(xrefStmOffset);
	  out.writeString(">>\n");
	}
	
	/**
	 * @param prevstartxref
	 * int
	 * @throws IOException
	 */
	private void writeTrailer(ObjectResolver xref, PdfRef info, String filePath, int prevstartxref)
	throws IOException
	{
	  out.writeString("/Size ");
	  // /Size is the resolver's size plus the entries numbered beyond the original table, as
	  // counted by addEntry.
	  out.writeInt(xref.getSize() + xrefEntries.numNewObjects);
	  out.writeString("/Prev ");
	  out.writeInt(prevstartxref);
	  out.writeString("/Root ");
	  out.writeString(xref.root.toString());
	  // /Info is left out when no info reference is given.
	  if(info != null)
	  {
	    out.writeString("/Info ");
	    out.writeString(info.toString());
	  }
	  if(xref.encrypted)
	  {
	    Object encrypt = xref.trailer.get("/Encrypt");
	    // Only an indirect /Encrypt reference is copied; a direct value or a missing entry writes
	    // no /Encrypt.
	    if(encrypt != null && (encrypt instanceof PdfRef))
	    {
	      PdfRef r1 = (PdfRef)encrypt;
	      out.writeString("/Encrypt " + r1);
	    }
	  }
	  
	  Object id;
	  id = xref.trailer.resolve("/ID");
	  // /ID is written only when it resolves to an array whose first element is a PdfString;
	  // otherwise the key is left out.
	  if ((id != null) && !(id instanceof PdfArray))
	    id = null;
	  if (id != null) {
		  id = ((PdfArray)id).get(0);
	  }

	  if ((id != null) && !(id instanceof PdfString)) {
	    id = null;
	  }
	  if(id != null) {
	    PdfString f = (PdfString)id;
	    out.writeString("/ID[");
	    out.writeString("<");
	    // The first ID is kept from the existing trailer and written in hex. The second is
	    // computed fresh, and it changes on each write because computeFileId mixes in the current
	    // time.
	    out.writeString(toHex(f.value));
	    out.writeString(">");
	    
	    out.writeString("<");
	    out.writeString(computeFileId(
	        filePath,
	        (int)context.getLength()
	        ));
	    out.writeString(">");
	    out.writeString("]");
	  }
	}
	
	private String computeFileId(String fileName, int xmlLen)
	{
	  // The seed text is a fixed label, the file name, the document length, the current time and
	  // the info strings, with missing ones as empty text.
	  StringBuffer xml = new StringBuffer();
	  xml.append("RepliGo Reader");
	  xml.append(fileName);
	  xml.append(xmlLen);
	  xml.append(System.currentTimeMillis());
	  xml.append(getInfoString("Producer"));
	  xml.append(getInfoString("Keywords"));
	  xml.append(getInfoString("Subject"));
	  xml.append(getInfoString("Author"));
	  xml.append(getInfoString("Title"));
	  xml.append(getInfoString("Creator"));
	  xml.append(getInfoString("CreationDate"));
	  
	  byte[] md = null;
	  try
	  {
	    MessageDigest md5 = MessageDigest.getInstance("MD5");
	    md5.update(xml.toString().getBytes());
	    md = md5.digest();
	  }
	  catch(Exception e)
	  {
	    //サポートされてないのでエラーが飛んだりする。その時、こういうふうにする。
	    md = Integer.toHexString(xml.toString().hashCode()).getBytes();
	  }
	  
	  // Either digest becomes uppercase hex, two digits per byte, with a leading 0 below 16; for
	  // example, 0x0A gives 0A, and a 16-byte MD5 digest yields 32 characters.
	  xml.setLength(0);
	  for(int i=0,n=md.length; i<n; i++)
	  {
	    String tmp = Integer.toHexString(md[i] & 0xff).toUpperCase(Locale.US);
	    if((md[i] & 0xff) < 16)
	    {
	      xml.append('0');
	    }
	    xml.append(tmp);
	  }
	  return xml.toString();
	}
	
	private void writeInfoEntry(String key, Object value, boolean bLatin1) throws IOException
	{
	  String s = null;
	  PdfRef ref = null;
	  // A PdfRef value means the key is looked up in info. A String result is written as text, a
	  // PdfRef result is written as an indirect reference without encryption, and anything else
	  // writes nothing.
	  if(value instanceof PdfRef)
	  {
	    ref = (PdfRef)value;
	    Object o = info.getInfoValue(key);
	    if(o != null)
	    {
	      if(o instanceof String)
	      {
	        s = (String)o;
	      }
	      else if(o instanceof PdfRef)
	      {
	        out.writeString("/" + key + " " + ((PdfRef)o).toString());
	        return;
	      }
	    }
	  }
	  else if(value instanceof String)
	  {
	    s = (String)value;
	  }
	  
	  // Null or empty text writes neither the key nor a value.
	  if(s != null && s.length() > 0)
	  {
	    out.writeString("/");
	    out.writeString(key);
	    // Encryption needs the owning object's number and generation, so it applies only when the
	    // value came in as a PdfRef.
	    if(context.xref.encrypted && ref != null)
	    {
	      out.writeByte('(');
	      out.writeBytes(context.xref.encryptString(s,
	          ref.objectNumber, 
	          ref.generation));
	      out.writeByte(')');
	    }
	    else
	    {
	      out.writeString(PdfTextUtil.encodeTextString(s, null, bLatin1));
	    }
	  }
	}
	
	/**
	 * @param key
	 * String
	 * @return
	 * String
	 */
	private String getInfoString(String key)
	{
	  // Missing values become empty strings so that computeFileId can append them directly.
	  String s = info.getTextInfo(key);
	  if(s != null)
	  {
	    return s;
	  }
	  return "";
	}
	
	/**
	 * @param xrefvec
	 * Vector
	 * @param section
	 * int[]
	 * @param FieldSize
	 * int[]
	 * @param streamLen
	 * int
	 * @throws IOException
	 */
	private void writeXrefStreamDict(ObjWriter$XRefEntryList xrefvec, int section[], 
	    int FieldSize[], int streamLen)
	throws IOException
	{
	  out.writeString("/Type/XRef");
	  out.writeString("/W[1 ");
	  out.writeInt(FieldSize[0]);
	  out.writeByte(' ');
	  out.writeInt(FieldSize[1]);
	  out.writeByte(']');
	  out.writeString("/Filter/FlateDecode");
	  // Each run is listed as its first object number and its count; for example, objects 5, 6, 7,
	  // 10 and 11 give /Index[5 3 10 2].
	  out.writeString("/Index[");
	  
	  int entryCount = xrefvec.size();
	  for(int j=0; section[j]<entryCount; j++)
	  {
	    if (j != 0) {
		   out.writeByte(' ');
	    }
	    int start=section[j];
	    int k=start;
	    XrefEntry xe = (XrefEntry)xrefvec.elementAt(k);
	    out.writeInt(xe.objectNumber);
	    out.writeByte(' ');
	    int end=section[j+1];
	    out.writeInt(end-start);
	  }
	  out.writeString("]");
	  out.writeString("/Length ");
	  out.writeInt(streamLen);
	}
	
	/**
	 * @param s
	 * String
	 * @return
	 * String
	 */
	private static String toHex(String s)
	{
	    StringBuffer buffer = new StringBuffer();
	    for(int i = 0, n = s.length(); i < n; i++)
	    {
	      char ch = s.charAt(i);
	      // Each char is split into its high part and its low four bits, so chars up to 0xFF give
	      // two uppercase hex digits; for example, 'A' (0x41) gives 41.
	      byte hi = (byte)(ch >> 4);
	      byte lo = (byte)(ch & 0xf);
	      buffer.append((char)(hi < 10 ? '0' + hi : 'A' + hi - 10));
	      buffer.append((char)(lo < 10 ? '0' + lo : 'A' + lo - 10));
	    }
	
	    return buffer.toString();
	}

	/**
	 * Splits the entries into runs of consecutive numbers.
	 * @return
	 * int[] the start index of each run, followed by the entry count
	 */
	private static int[] computeSections(ObjWriter$XRefEntryList xrefvec)
	{
	  int n=xrefvec.size();
	  // n+1 slots fit at most n run starts plus the closing count.
	  int section[] = new int[n+1];
	  int runStart=0, k=0;
	  // The list must be non-empty, since element 0 seeds prev.
	  int prev = ((XrefEntry)xrefvec.elementAt(0)).objectNumber;
	  for(int i=0; i<n; i++)
	  {
	    XrefEntry e = (XrefEntry)xrefvec.elementAt(i);
	    // A new run starts only when the number jumps forward by more than one, so repeated or
	    // lower numbers stay in the current run. For example, 5, 6, 7, 10, 11 gives section [0, 3,
	    // 5].
	    if(prev + 1 < e.objectNumber)
	    {
	      section[k++] = runStart;
	      runStart = i;
	    }
	    prev = e.objectNumber;
	  }
	  section[k++] = runStart;
	  section[k++] = n;
	  return section;
	}
}
