/*
 * Serializes an attribute token together with the run of sibling tokens that follow it in the
 * parent formula. writeTo emits the base attribute data, then a two-byte count of the following
 * non-attribute siblings, then a body. The body's header holds its own size and one running offset
 * for each ExpressionSizeToken sibling. The count and the body are each computed once from the
 * parent's children and then cached, so they reflect the siblings present at first use.
 */
package com.tf.spreadsheet.doc.formula;

public final class ArrayTokenRecord extends AttributeToken
{
    /**
     * -1 marks the count as not yet computed; countTokens fills it on the first call and never
     * recomputes it.
     */
    private int cachedCount = -1;
    /**
     * Built lazily by encodeBody and shared by writeTo and getEncodedSize, so the reported size
     * matches the bytes written as long as the siblings do not change after first use.
     */
    private byte[] cachedBytes = null;
    
    public ArrayTokenRecord()
    {
        super((byte) 4);
    }
    
    @Override
    public final void writeTo(ByteReadWriter buffer)
    {
        super.writeTo(buffer);
        buffer.writeShort((short) countTokens());
        buffer.writeBytes(encodeBody());
    }
    
    private byte[] encodeBody()
    {
        if (cachedBytes == null)
        {
            ByteReadWriter bodyBuffer = new ByteReadWriter(null);
            // Header length is two bytes for this size field plus two bytes per counted token;
            // e.g. 3 tokens give 2 + 6 = 8.
            int hiddenSize = 2 + (countTokens() * 2);
            bodyBuffer.writeShort((short) hiddenSize);
            
            FormulaNode formula = parent;
            int startIdx = formula.indexOfChild(this);
            int arrayDataSize = 0;
            
            // Sizes of every following sibling, attribute tokens included, accumulate into
            // arrayDataSize, and each ExpressionSizeToken records the running total shifted by the
            // header; e.g. two such siblings of sizes 3 and 5 with an 8-byte header write 11 and
            // then 16.
            for (int i = startIdx + 1; i < formula.getChildCount(); ++i)
            {
                FormulaNode token = formula.getChild(i);
                int tokenSize = FormulaUtil.sizeOf(token);
                
                arrayDataSize += tokenSize;
                
                if (token instanceof ExpressionSizeToken)
                {
                    bodyBuffer.writeShort((short) (arrayDataSize + hiddenSize));
                }
            }
            
            // The position is set to the header length only after all offsets are written, and the
            // cached body is taken from the buffer in that state.
            bodyBuffer.position = hiddenSize;
            cachedBytes = FormulaUtil.getTokenBytes(bodyBuffer);
        }
        
        return cachedBytes;
    }
    
    private int countTokens()
    {
        if (cachedCount == -1)
        {
            // Only siblings after this token that are not AttributeToken instances are counted; if
            // there are none the count stays 0.
            cachedCount = 0;
            
            FormulaNode formula = parent;
            int startIdx = formula.indexOfChild(this);
            
            for (int i = startIdx + 1; i < formula.getChildCount(); ++i)
            {
                FormulaNode arrayToken = formula.getChild(i);
                if (arrayToken instanceof AttributeToken)
                {
                    continue;
                }
                
                ++cachedCount;
            }
        }
        
        return cachedCount;
    }
    
    @Override
    public final short getEncodedSize()
    {
        // Base size plus the two-byte count plus the body length, matching the three parts writeTo
        // emits.
        return (short) (super.getEncodedSize() + 2 + encodeBody().length);
    }
}
