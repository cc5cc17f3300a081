/*
 * Holds a header or footer as three optional arrays of SpecialValue parts (first, middle, last)
 * tied to a workbook that supplies the context for rendering them. clone deep-copies each non-null
 * array by cloning every element, while the workbook reference stays shared. toString renders each
 * array into one text and joins the non-empty texts with ", ", or returns a resource string when
 * all three arrays are null.
 */
package com.tf.cvcalc.doc;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.util.CalcResources;

public final class HeaderFooter implements Cloneable
{
    /**
     * Passed to SpecialValue.toDisplayString for every part; a clone keeps the same workbook
     * reference.
     */
    protected CVWorkbook context;
    
    /**
     * The parts of each section are rendered in array order and concatenated; a null array means
     * the section has no parts.
     */
    public SpecialValue firstParts[];
    public SpecialValue middleParts[];
    public SpecialValue lastParts[];

    
    public HeaderFooter(CVWorkbook context)
    {
        this.context = context;
    }

    public final Object clone()
    {
        // The copies start as null so that a null source array stays null in the clone.
        HeaderFooter hf = null;
        SpecialValue firstPartsClone[] = null;
        SpecialValue middlePartsClone[] = null;
        SpecialValue lastPartsClone[] = null;

        try
        {
            // The shallow copy still shares the three arrays with this object; they are replaced
            // below.
            hf = (HeaderFooter)super.clone();

            if (this.firstParts != null)
            {
                firstPartsClone = new SpecialValue[this.firstParts.length];

                for (int i = 0; i < firstPartsClone.length; i++)
                {
                    // Each element is cloned so that editing the copy's parts leaves this object's
                    // parts unchanged.
                    firstPartsClone[i] = (SpecialValue)this.firstParts[i].clone();
                }
            }

            if (this.middleParts != null)
            {
                middlePartsClone = new SpecialValue[middleParts.length];

                for (int i = 0; i < middleParts.length; i++)
                {
                    middlePartsClone[i] = (SpecialValue)middleParts[i].clone();
                }
            }

            if (this.lastParts != null)
            {
                lastPartsClone = new SpecialValue[lastParts.length];

                for (int i = 0; i < lastParts.length; i++)
                {
                    lastPartsClone[i] = (SpecialValue)lastParts[i].clone();
                }
            }

            // The arrays are assigned only after all three copies are built.
            hf.firstParts = firstPartsClone;
            hf.middleParts = middlePartsClone;
            hf.lastParts = lastPartsClone;
        }
        catch (CloneNotSupportedException e)
        {
            // If super.clone throws, hf is still null and null is returned instead of an
            // exception.
            TFLog.debug(TFLog.Category.CALC,
                    "[CVPrintInfo.HeaderFooter] Clone Failed");
        }

        return hf;
    }

    public final String toString()
    {
        if (firstParts == null && middleParts == null && lastParts == null)
        {
            // Shown when no section exists at all; sections that render to empty text fall through
            // to the join below.
            return CalcResources.getString("ID_COMBOITEM_NONE");
        }

        StringBuilder first = new StringBuilder();
        StringBuilder middle = new StringBuilder();
        StringBuilder last = new StringBuilder();

        if (this.firstParts != null)
        {
            for (int i = 0; i < firstParts.length; i++)
            {
                first.append(SpecialValue.toDisplayString(context, firstParts[i],false));
            }
        }

        if (this.middleParts != null)
        {
            for (int i = 0; i < middleParts.length; i++)
            {
                middle.append(SpecialValue.toDisplayString(context, middleParts[i], false));
            }
        }

        if (this.lastParts != null)
        {
            for (int i = 0; i < lastParts.length; i++)
            {
                last.append(SpecialValue.toDisplayString(context, lastParts[i], false));
            }
        }

        String firstText = first.toString();
        String middleText = middle.toString();
        String lastText = last.toString();

        // Each ", " is added only between two non-empty texts, so first "A", middle "" and last
        // "C" give "A, C", and middle "B" alone gives "B".
        return firstText
                + ((firstText.equals("") || (middleText.equals("") && lastText.equals(""))) ? ""
                        : ", ")
                + middleText
                + ((middleText.equals("") || lastText.equals("")) ? "" : ", ") + lastText;
    }
}
