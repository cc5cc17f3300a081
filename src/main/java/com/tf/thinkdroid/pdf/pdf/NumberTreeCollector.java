/*
 * Flattens a number tree into one sorted map by walking nodes depth first and merging each leaf's
 * entries into a map the collector keeps across calls.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.TreeMap;
import java.util.Vector;

@SuppressWarnings("unchecked")
final class NumberTreeCollector
{
	final NumberTree tree;
	
	private Vector<NumberTreeNode> nodes;
	private TreeMap<Integer,Object> results;
	
	/**
	 * Children are visited in order, so when two leaves share a key the later leaf's value wins.
	 */
	public final TreeMap<Integer,Object> collectEntries(NumberTreeNode node)
	{
		if(node.kids == null)
		{
			if(node.entries != null)
				results.putAll(node.entries);
		}
		else
		{
			Vector<NumberTreeNode> nodes = node.children;
			for(int i = 0; i < nodes.size(); i++)
			{
				collectEntries(nodes.get(i));
			}
		}
	
		return results;
	}

	public NumberTreeCollector(NumberTree nt)
	{
		tree = nt;
		nodes = null;
		results = new TreeMap<Integer,Object>();
	}
}
