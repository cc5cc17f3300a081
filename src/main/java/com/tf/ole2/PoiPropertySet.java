/*
 * Wraps an Apache POI HPSF property set so that the application's PropertySet API can read, change
 * and serialize it. Property reads and writes go through the set's first section, and each value
 * is mapped by its Java type before HPSF stores it. createRoBinary writes the set into a byte
 * array, and checked write failures are rethrown unchecked through sneakyThrow.
 */
package com.tf.ole2;

import org.apache.poi.hpsf.HPSFRuntimeException;
import org.apache.poi.hpsf.NoPropertySetStreamException;
import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.Section;
import org.apache.poi.hpsf.WritingNotSupportedException;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.PropertySet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class PoiPropertySet extends PropertySet {

    private org.apache.poi.hpsf.PropertySet hpsfSet;

    public PoiPropertySet() {
        this(new org.apache.poi.hpsf.PropertySet());
    }

    public PoiPropertySet(InputStream stream) throws
                                                     NoPropertySetStreamException, IOException{
        this(PropertySetFactory.create(stream));
    }

    /**
     * Rejecting null here lets every other method use hpsfSet without checking it.
     */
    public PoiPropertySet(org.apache.poi.hpsf.PropertySet hpsfSet) {
        if (hpsfSet == null) {
            throw new NullPointerException();
        }
        this.hpsfSet = hpsfSet;
    }

    
    public Object getProperty(int id) {
        Section section = hpsfSet.getFirstSection();
        // A set with no sections yields null for any id instead of failing.
        if (section == null) {
            return null;
        }
        return section.getProperty(id);
    }

    /**
     * Apache POI's property sets are writable as read, so nothing is converted.
     */
    private void makeWritable() {
    }

    
    public void setProperty(int id, Object value) {
        makeWritable();
        Section section = hpsfSet.getFirstSection();
        // String, Long, Boolean and Date pass an explicit variant type; Integer and Short are
        // stored as 4-byte integers.
        if (value instanceof String) {
            section.setProperty(id, 31L, (String) value);
        } else if (value instanceof Long) {
            long lValue = ((Long)value).longValue();
            section.setProperty(id, 20L, Long.valueOf(lValue));
        } else if (value instanceof Integer) {
            int iValue = ((Integer) value).intValue();
            section.setProperty(id, iValue);
        } else if (value instanceof Short) {
            // A Short is widened to int, so it is stored exactly like an Integer.
            section.setProperty(id, ((Short) value).intValue());
        } else if (value instanceof Boolean) {
            section.setProperty(id, 11L, (Boolean) value);
        }else if(value instanceof Date) {
        	section.setProperty(id, 64L, value);
        }else {
            // A null value matches none of the instanceof tests and reaches this branch, where
            // value.getClass() throws NullPointerException before the HPSF exception is built.
            throw new HPSFRuntimeException("HPSF does not support properties of type " + value.getClass().getName() + ".");
        }
    }

    
    public void removeProperty(int id) {
        makeWritable();
        Section section = hpsfSet.getFirstSection();
        section.removeProperty(id);
    }
    
    
    /**
     * Serializes the set in the property set stream format.
     */
    public RoBinary createRoBinary() {
        ByteArrayOutputStream os = null;
        makeWritable();
        try {
            os = new ByteArrayOutputStream();
            hpsfSet.write(os);
            // The bytes are copied out before the finally block closes the stream, so closing it
            // cannot affect the returned binary.
            return RoBinary.fromBytes(os.toByteArray());
        } catch (WritingNotSupportedException e) {
            IOException ioe = new IOException("not supported to write");
            ioe.initCause(e);
            // sneakyThrow never returns, and the throw keyword is there only for the compiler; the
            // IOException leaves this method undeclared, with the HPSF exception as its cause.
            throw sneakyThrow(ioe);
        } catch (IOException e) {
            throw sneakyThrow(e);
        } finally {
            if (os != null) {
                IoUtil.closeQuietly(os);
            }
        }
    }
    
    
    public void setOSVersion(int osVersion) {
        makeWritable();
        hpsfSet.setOSVersion(osVersion);
    }
    
    
    public int getOSVersion() {
        return hpsfSet.getOSVersion();
    }
    
    
    public boolean isSummaryInformation() {
        return hpsfSet.isSummaryInformation();
    }
    
    
    public boolean isDocumentSummaryInformation() {
        return hpsfSet.isDocumentSummaryInformation();
    }
    
    public static PoiPropertySet createDocumentSummaryInformation() {
    	org.apache.poi.hpsf.PropertySet hpsfSet = PropertySetFactory.newDocumentSummaryInformation();
    	return new PoiPropertySet(hpsfSet);
    }
    
    public static PoiPropertySet createSummaryInformation() {
    	org.apache.poi.hpsf.PropertySet hpsfSet = PropertySetFactory.newSummaryInformation();
    	return new PoiPropertySet(hpsfSet);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast is not checked at run time and the original Throwable is
        // thrown unchanged; callers infer T as RuntimeException, so they need no throws clause.
        throw (T) thrown;
    }
}
