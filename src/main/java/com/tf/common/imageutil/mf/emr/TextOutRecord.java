/*
 * Reads the text payload of a text-output record, reusing the header parsing of ExtTextOutWRecord.
 * It draws the string at the left-top corner of details.bounds. readPayload decodes details.length
 * 16-bit characters, then one width value per character.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;
import java.io.IOException;

public final class TextOutRecord extends ExtTextOutWRecord{

    private int[] charWidths = null;
    
    @Override
    public final void readPayload(MetaInputStream in) throws IOException{
        byte[] unicodeChars = new byte[details.length * 2]; // Read characters as array of 2-byte integers (a Unicode string)
        for ( int i=0; i < details.length; i++ ) {
            // Each byte pair is stored reversed, so the first byte read becomes the low byte of
            // the big-endian units that the "UTF-16" charset decodes when no byte-order mark is
            // present. For example, bytes 0x41 0x00 give 'A'.
            unicodeChars[2 * i + 1] = in.readByte();
            unicodeChars[ 2 * i] =  in.readByte();
        }
        text = new String (unicodeChars, "UTF-16");
        
        charWidths = new int[details.length];
        for (int i = 0; i < details.length;i++){
            int width = in.readInt();            
            // Values above 0xFFFF keep only their upper 16 bits, so 0x00050000 gives 5. Values
            // below 0xFF, negatives included, become 0, and the rest are kept as read.
            if ( width > 0xFFFF ){
                charWidths[i] = (width & 0xFFFF0000) >> 16;
            } else if (width < 0xFF){
                charWidths[i] = 0;
            } else {
                charWidths[i] = width;
                
            }
        }        
    }
    
    @Override
    public final void draw(GdiRecordRenderer r){
        // charWidths is set whenever readPayload has run, so the rect form is chosen after a read.
        // The widths themselves are not passed to the renderer.
        if (charWidths != null){
            r.drawTextInRect(details.bounds.left, details.bounds.top, text, details.options, clipRect);
        }else{
            r.drawTextAt(details.bounds.left, details.bounds.top, text, details.options, clipRect);
        }
    }    
}
