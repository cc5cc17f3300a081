package com.tf.thinkdroid.pdf.annotation;

import java.util.Iterator;
import java.util.Vector;

/**
 * Iterator over the widget annotations of a page.
 */
public final class AnnotationIterator implements Iterator 
{
	final AnnotationManager owner;
	
	private int index;
	private int size;
	
	/**
	 * The annotation in {@link #items} that is returned next.
	 * 
	 * <p>
	 * This may be <code>null</code>.
	 * </p>
	 */
	private Annotation2 next;
	
	/**
	 * The items to iterate over.
	 */
	private Vector<Annotation2> items;
	
	
	/**
	 * Constructs an <code>AnnotationIterator</code>.
	 * 
	 * @param _owner 
	 *   Is a reference of enclosing object.
	 *   
	 * @param _page
	 *   Is index of the page.
	 */
	public AnnotationIterator(AnnotationManager _owner, int _page)
	{
		owner = _owner;
		// The page key is boxed to an Integer, so it matches the keys the manager stores.
		items = _owner.pageAnnotations.get(_page);
		
		if(items != null)
		{
			size = items.size();
			// The first widget is found ahead of time so hasNext only has to check next for null.
			advance();
		}
	}
	
	/**
	 * Finds the next widget annotation.
	 * 
	 * @return
	 *   The annotation found by the previous call.
	 */
	private WidgetAnnotation advance()
	{
		// --- Save annotation ---
		WidgetAnnotation wAnnot = (WidgetAnnotation)next;
		// The saved annotation is returned while next moves on to the following widget, which
		// keeps the search one step ahead.
		next = null;
		
		// --- Search for next annotation ---
		while(index < size)
		{
			Annotation2 annot = items.elementAt(index++);
			
			// Is it widget annotation
			if(annot.getType() == 21)
			{
				next = annot;
				break;
			}
		}
		
		return wAnnot;
	}
		
	/**
	 * Tells whether there is another widget annotation.
	 * 
	 * @return 
	 *   true or false
	 */
	@Override
	public final boolean hasNext() 
	{
		return next != null;
	}
	
	/**
	 * Returns the next widget annotation.
	 * 
	 * @return
	 *   The widget annotation, or null if there is none.
	 */
	@Override
	public final Object next() 
	{
		// When nothing is left this returns null rather than throwing NoSuchElementException.
		return advance();
	}

	/**
	 * Removal is not supported and is silently ignored.
	 */
	@Override
	public final void remove() { }
}
