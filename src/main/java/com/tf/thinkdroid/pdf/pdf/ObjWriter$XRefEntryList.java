package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * Cross-reference entries to be written; counts the entries whose number lies
 * beyond the original table.
 */
public class ObjWriter$XRefEntryList extends Vector
{
	private static final long serialVersionUID = 1L;
	private int numXRefEntries;
	int numNewObjects;
	final Object owner;
	
	public ObjWriter$XRefEntryList(Object owner, int numXRefEntries)
	{
	  super();
	  this.owner = owner;
	  this.numXRefEntries = numXRefEntries;
	}
	
	public final void addEntry(XrefEntry xe)
	{
	  super.addElement(xe);
	  // An entry counts as new when its number is at or past the original table size.
	  if(xe.objectNumber >= numXRefEntries)
	    numNewObjects++;
	}
}
