package com.tf.thinkdroid.pdf.pdf;

import java.util.TreeMap;

/**
 * Parses a PDF number tree from its root dictionary and collects all entries, keyed by integer,
 * into a sorted map.
 */
public final class NumberTree
{
  /** The kind of a node: the root holds Kids or Nums; inner nodes Kids and Limits; leaves Nums and Limits. */
  enum NODETYPE { ROOT, INTERMEDIATE, LEAF, UNKNOWN }

  private PDFDict rootDict;
  private NumberTreeNode rootNode;
  final private int maxNodes = 45;
  
  public final String[] errors = {
      "[NT0] Invalid NumberTree ROOT",
      "[NT1] Invalid Nums",
      "[NT2] Invalid Limits",
      "[NT3] Invalid Number Tree : Unknown Node"
  };  
  
  TreeMap<Integer, Object>entries; 
  
  /**
   * Throws SyntaxException with errors[0] when the given dictionary is not a root node.
   */
  public NumberTree(PDFDict rootDict) throws SyntaxException
  {
    this.rootDict = rootDict;
    
    rootNode = new NumberTreeNode(this, this.rootDict);
    
    boolean root;
    root = rootNode.nodeType == NODETYPE.ROOT;
    
    if (!root)
    {
      throw new SyntaxException(errors[0]);
    }
   
    // Entries are collected only after the root check, so a failed check leaves no partial map.
    entries = new NumberTreeCollector(this).collectEntries(rootNode);
  } 
}
