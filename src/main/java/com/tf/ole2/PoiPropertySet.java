package com.tf.ole2;

import com.tf.org.apache.poi.hpsf.HPSFRuntimeException;
import com.tf.org.apache.poi.hpsf.MarkUnsupportedException;
import com.tf.org.apache.poi.hpsf.NoPropertySetStreamException;
import com.tf.org.apache.poi.hpsf.WritingNotSupportedException;
import com.tf.org.apache.poi.hpsf.d;
import com.tf.org.apache.poi.hpsf.e;
import com.tf.org.apache.poi.hpsf.g;
import com.tf.org.apache.poi.hpsf.h;
import com.tf.org.apache.poi.hpsf.i;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.PropertySet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class PoiPropertySet extends PropertySet {

    private g hpsfSet;

    public PoiPropertySet() {
        this(new d());
    }

    public PoiPropertySet(InputStream stream) throws MarkUnsupportedException,
                                                     NoPropertySetStreamException, IOException{
        this(h.a(stream));
    }

    /**
     * Null is rejected here so every other method can use hpsfSet without a check.
     */
    public PoiPropertySet(g hpsfSet) {
        if (hpsfSet == null) {
            throw new NullPointerException();
        }
        this.hpsfSet = hpsfSet;
    }

    
    /**
     * Returns null when the set has no section to read from.
     */
    public Object getProperty(int id) {
        i section = hpsfSet.j();
        if (section == null) {
            return null;
        }
        return section.b(id);
    }

    /**
     * Replaces a set that is not a d with a d built from it, so writers can cast to d. Once
     * converted, later calls keep the same object.
     */
    private void makeWritable() {
        if (! (hpsfSet instanceof d)) {
            hpsfSet = new d(hpsfSet);
        }
    }

    
    public void setProperty(int id, Object value) {
        makeWritable();
        e section = (e) hpsfSet.j();
        // String, Long and Boolean pass an explicit type code and set section.a. Integer, Short
        // and Date leave it unchanged.
        if (value instanceof String) {
            section.a(id, 31L, (String) value);
            section.a = true;
        } else if (value instanceof Long) {
            long lValue = ((Long)value).longValue();
            section.a(id, 20L, new Long(lValue));
            section.a = true;
        } else if (value instanceof Integer) {
            int iValue = ((Integer) value).intValue();
            section.a(id, iValue);
        } else if (value instanceof Short) {
            // Short is widened and stored through the same call as Integer.
            section.a(id, ((Short) value).intValue());
        } else if (value instanceof Boolean) {
            section.a(id, 11L, (Boolean) value);
            section.a = true;
        }else if(value instanceof Date) {
        	section.a(id, 64L, value);
        }else {
            // A null value also ends here and throws NullPointerException from getClass.
            throw new HPSFRuntimeException("HPSF does not support properties of type " + value.getClass().getName() + ".");
        }
    }

    
    public void removeProperty(int id) {
        makeWritable();
        e section = (e) hpsfSet.j();
        section.a(id);
    }
    
    
    /**
     * Even a set that was only read is converted to a d before it is serialized.
     */
    public RoBinary createRoBinary() {
        ByteArrayOutputStream os = null;
        makeWritable();
        try {
            os = new ByteArrayOutputStream();
            ((d) hpsfSet).a(os);
            return RoBinary.fromBytes(os.toByteArray());
        } catch (WritingNotSupportedException e) {
            IOException ioe = new IOException("not supported to write");
            ioe.initCause(e);
            // The IOException escapes undeclared, so callers see it only by catching Exception or
            // Throwable.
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
        ((d) hpsfSet).a(osVersion);
    }
    
    
    public int getOSVersion() {
        return hpsfSet.d();
    }
    
    
    public boolean isSummaryInformation() {
        return hpsfSet.h();
    }
    
    
    public boolean isDocumentSummaryInformation() {
        return hpsfSet.i();
    }
    
    public static PoiPropertySet createDocumentSummaryInformation() {
    	g hpsfSet = h.b();
    	return new PoiPropertySet(hpsfSet);
    }
    
    public static PoiPropertySet createSummaryInformation() {
    	g hpsfSet = h.a();
    	return new PoiPropertySet(hpsfSet);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
