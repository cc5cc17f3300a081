/*
 * Builds one node of a PDF number tree from its dictionary: /Kids become child nodes built
 * recursively, and /Nums become a sorted key-to-value map. Each node links to its parent and to
 * the reference it was reached through, so loading can skip a kid that is already on the current
 * path. Finally the node is classed by which of /Kids, /Nums and /Limits it has, and a node
 * fitting no class fails with SyntaxException.
 */
package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Point;

import java.util.TreeMap;
import java.util.Vector;

@SuppressWarnings("unchecked")
final class NumberTreeNode
{
	final NumberTree tree;
	
	private Integer initialCapacity;
	PdfArray kids;
	private PdfArray nums;
	private PdfArray limits;
	private NumberTreeNode parent;
	Vector<NumberTreeNode> children;
	TreeMap<Integer,Object> entries;
	private Point bounds;
	private PDFDict dict;
	private PdfRef ref;
	NumberTree.NODETYPE nodeType;
	
	public NumberTreeNode(NumberTree nt, PDFDict nToLoad) throws SyntaxException
	{
		this(nt, nToLoad, null, null);
	}

	/**
	 * parent and ref are set before loading so that children built during loadKids can walk up the
	 * chain.
	 */
	private NumberTreeNode(NumberTree nt, PDFDict nToLoad, NumberTreeNode up, PdfRef r) throws SyntaxException
	{
		initialCapacity = 10;
		kids = null;
		nums = null;
		limits = null;
		
		parent = up;
		ref = r;
		children = null;
		entries = null;
		bounds = null;
		nodeType = null;
		
		tree = nt;
		dict = nToLoad;

		kids = null;
		Object tmpKids = dict.resolve("/Kids");
		if(tmpKids instanceof PdfArray)
		{
			kids = (PdfArray)tmpKids;
			loadKids();	// populate the 'children' vector
		}

		nums = null;
		Object tmpNums = dict.resolve("/Nums");
		if(tmpNums instanceof PdfArray)
		{
			nums = (PdfArray)tmpNums;
			loadNumbers();	// populate the 'entries' map
		}
		
		limits = null;
		Object tmpLimits = dict.resolve("/Limits");
		if(tmpLimits instanceof PdfArray)
		{
			limits = (PdfArray)tmpLimits;
			if(limits == null)
			{
				if(limits.items.size() != 2)
					throw new SyntaxException(tree.errors[2]);
		
				Object tmpLow = limits.get(0);
				if(tmpLow instanceof Number)
				{
					Object tmpHigh = limits.get(1);
					if(tmpHigh instanceof Number)
					{
						int low = (Integer)tmpLow;
						int high = (Integer)tmpHigh;
						bounds = new Point(low, high);
					}
				}
			}
		}
		
		// work out what kind of node we're dealing with..
		boolean kidsNums = (kids != null) ^ (nums != null);				// just one of 'Kids' or 'Nums'
		boolean interNode = (kids != null) && (limits != null);			// 'Kids' and 'Limits'
		boolean leafNode = (nums != null) && (limits != null);			// 'Nums' and 'Limits'
		
		// The checks run in this order, so a node with exactly one of /Kids or /Nums is classed
		// ROOT even when /Limits is present; a node with neither always throws.
		if(kidsNums)
			nodeType = NumberTree.NODETYPE.ROOT;
		else if(interNode)
			nodeType = NumberTree.NODETYPE.INTERMEDIATE;
		else if(leafNode)
			nodeType = NumberTree.NODETYPE.LEAF;
		else
		{
			nodeType = NumberTree.NODETYPE.UNKNOWN;
			throw new SyntaxException(tree.errors[3]);
		}
	}

	private void loadKids() throws SyntaxException
	{
		if(kids == null)
			return;

		children = new Vector<NumberTreeNode>(initialCapacity.intValue());
		for(int i = 0; i < kids.items.size(); ++i)
		{
			Object raw = kids.getRaw(i);
			Object obj = kids.get(i);
			// Skipping ancestors stops a cyclic /Kids chain from recursing without end; entries
			// that are not dictionaries are skipped too.
			if(obj instanceof PDFDict && !isAncestor(raw, obj))
			{
				NumberTreeNode ntn = new NumberTreeNode(tree, (PDFDict)obj, this,
						(raw instanceof PdfRef) ? (PdfRef)raw : null);
				ntn.parent = this;
				children.add(ntn);
			}
		}	
	}

	/**
	 * Walks from this node up to the root, matching either the resolved dictionary by identity or
	 * the raw reference.
	 */
	private boolean isAncestor(Object raw, Object obj)
	{
		for(NumberTreeNode n = this; n != null; n = n.parent)
		{
			if(n.dict == obj)
				return true;
			if(raw instanceof PdfRef && n.ref != null && n.ref.matches((PdfRef)raw))
				return true;
		}
		return false;
	}

	private void loadNumbers() throws SyntaxException
	{
		if(nums == null)
			return;

		if(((nums.items.size() % 2) != 0))
			throw new SyntaxException(tree.errors[1]);

		entries = new TreeMap<Integer,Object>();
		int key = 0;
		for(int i = 0; i < nums.items.size(); i++)
		{
			// Even positions hold keys and odd ones hold values, so [1, a, 5, b] gives {1=a, 5=b}.
			// A key that is not a number leaves the previous key in place (0 at the start), so its
			// value overwrites that entry.
			switch(i % 2)
			{
				case 0:
					Object tmpKey = nums.get(i);
					if(tmpKey instanceof Number)
					{
						key = (Integer)tmpKey;
					}
					break;
	
				case 1:
					Object value = nums.get(i);
					entries.put(key, value);
					break;
			}
		}
	}
}
