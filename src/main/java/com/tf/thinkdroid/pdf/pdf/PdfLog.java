package com.tf.thinkdroid.pdf.pdf;

import android.util.Log;

public final class PdfLog {
	
	// Set when an encryption filter has no known security handler.
    public static boolean unknownFilter;
    
    /** Message log */
    public static void log(int pos, String message)
    {
    	// Any non-negative pos is printed in brackets as a stream offset; -1 means no position.
    	if(LogSettings.current != null && LogSettings.current.isQuiet())
    		return;
    	
    	if(pos >= 0){
            Log.d("PDFError", "[" + pos + "] Message : " + message);
    	}
    	else{
            Log.d("PDFError", "Message : " + message);
    	}
    }
}
