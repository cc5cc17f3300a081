package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.pdf.PdfStream;

/**
 * Holds the appearance stream reference from /N and the list of forms resolved from it for one
 * markup annotation.
 */
public final class AppearanceForms
{
	PdfRef [] forms;
	PdfRef appearanceRef;
	final MarkupAnnotation annotation;
	
	AppearanceForms(MarkupAnnotation annot)
	{
		this.annotation = annot;
	}
	
	/** Gets the rendering flags corresponding to the content state. */
	final int getStateFlags()
	{
		if (forms != null)
			return 0;	/* has appearance form */
		
		// Without a form, subtype 9 reports extra flag bits beyond the no-form flag.
		if (annotation.subtype == 9)
			return 3;

		return 1;	/* no appearance form */
	}
	
	/** Transfers the specified forms to this instance. */
	final void setForms(PdfRef [] forms)
	{
		this.forms = forms;
		// The first form becomes the reference written under /AP; a null list clears both.
		this.appearanceRef = forms != null ? forms[0] : null;
	}
	
	final boolean isLastForm(int sequence)
	{
		if (forms == null)
			return false;
		return sequence == forms.length - 1;
	}
	
	final PdfRef getLastForm()
	{
		if (forms == null)
			return null;
		
		int count = forms.length;
		return forms[count - 1];
	}
	
	final PdfRef getSecondForm()
	{
		if (forms == null)
			return null;
		// Requires at least two forms, or this throws an index error.
		return forms[1];
	}
	
	/** Resolves the form referenced by the /N entry, following nested child forms. */
	final void resolveForms()
	{
		// Resolution runs only once; a non-null form list is never replaced here.
		if (appearanceRef == null || forms != null)
			return;
		
		PdfRef form = appearanceRef;
		Object nextForm;
		
		while (true)
		{
			nextForm = annotation.pdfDocument.resolve(form);	
			if (nextForm instanceof PdfStream)
			{
				nextForm = ((PdfStream)nextForm).getDict().resolve("/Resources");
				if (!(nextForm instanceof PDFDict))
					break;	/* no resources, keep the current form */
				if (nextForm instanceof PDFDict)
				{
					nextForm = ((PDFDict)nextForm).resolve("/XObject");
					if (!(nextForm instanceof PDFDict) || !((PDFDict)nextForm).elements().hasMoreElements())
						break;	/* no child forms, keep the current form */
					
					/* dict may contain a direct child form */
					nextForm = ((PDFDict)nextForm).elements().nextElement();
					if (nextForm instanceof PdfRef)
					{
						Object child = annotation.pdfDocument.resolve((PdfRef)nextForm);
						if (!(child instanceof PdfStream) || ((PdfStream)child).getDict().resolve("/BBox") == null)
							break;	/* first child is not a form, keep the current form */
						form = (PdfRef)nextForm;
						continue;
					}
				}
			}
			
			// A target that is not a stream, or whose first child is not a
			// reference, leaves no form at all.
			form = null;
			break;
		}
		if (form != null)
		{
			this.forms = new PdfRef[1];
			this.forms[0] = form;
		}
	}
}
