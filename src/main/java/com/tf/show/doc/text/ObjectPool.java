/*
 * Recycles TextRun objects, DocumentChange objects, and vectors and stacks of changes through four
 * static free lists. Each obtain call takes the last pooled object and resets or clears it, or
 * builds a new one when that list is empty. Release calls push objects back onto their list. All
 * list access locks the single instance, while new objects are constructed outside the lock.
 */
package com.tf.show.doc.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

public final class ObjectPool {
    
    private static ObjectPool instance = new ObjectPool();

    private static List<TextRun> runPool;
    private static List<DocumentChange> changePool;
    private static List<Vector<DocumentChange>> vectorPool;
    private static List<Stack<DocumentChange>> stackPool;

    {
        // Runs when the static instance is constructed, so the lists exist before any obtain or
        // release call, even though they are static fields.
        runPool = new ArrayList<>(2);
        changePool = new ArrayList<>(2);
        vectorPool = new ArrayList<>(2);
        stackPool = new ArrayList<>(2);
    }
    
    public static TextRun obtainRun(AttributeSet2 value, short type, char[] text, int offset, int length) {
        return instance.pollRun(value, (short) 3, text, offset, length);
    }
    
    public static TextRun obtainRun(AttributeSet2 value, short type, int length) {
        return instance.pollRun(value, (short) 3, null, 0, length);
    }
    
    public static TextRun obtainRun(AttributeSet2 value, short type) {
        return instance.pollRun(value, type, null, 0, 0);
    }
    
    /**
     * Removes from the tail, so the most recently released run is reused first and no elements
     * shift. reset gives the run its new value, type and text window.
     */
    private TextRun pollRun(AttributeSet2 value, short type, char[] text, int offset, int length) {
        
        synchronized (this) {
            int size = runPool.size();
            if (size > 0) {
                TextRun run = runPool.remove(--size);
                run.reset(value, type, text, offset, length);
                return run;
            }
        }
        
        // Built outside the synchronized block, since a fresh object is not yet shared with
        // anyone.
        return new TextRun(value, type ,text, offset, length);
    }
    
    public static DocumentChange obtainChange(TextElement element, int offset, boolean inserted) {
        return instance.pollChange(element, offset, inserted);
    }
    
    private DocumentChange pollChange(TextElement element, int offset, boolean inserted) {
        
        synchronized (this) {
            int size = changePool.size();
            if (size > 0) {
                DocumentChange change = changePool.remove(--size);
                change.reset(element, offset, inserted);
                return change;
            }
        }
        
        return new DocumentChange(element, offset, inserted);
    }
    
    public static Vector<DocumentChange> obtainVector() {
        return instance.pollVector();
    }
    
    private Vector<DocumentChange> pollVector() {
        
        synchronized (this) {
            int size = vectorPool.size();
            if (size > 0) {
                Vector<DocumentChange> vector = vectorPool.remove(--size);
                // Cleared so a reused vector starts empty even if it was released with entries
                // still in it.
                vector.clear();
                return vector;
            }
        }
        
        return new Vector<DocumentChange>();
    }
    
    public static Stack<DocumentChange> obtainStack() {
        return instance.pollStack();
    }
    
    private Stack<DocumentChange> pollStack() {
        
        synchronized (this) {
            int size = stackPool.size();
            if (size > 0) {
                Stack<DocumentChange> stack = stackPool.remove(--size);
                stack.clear();
                return stack;
            }
        }
        
        return new Stack<DocumentChange>();
    }
    
    /**
     * Nothing checks for duplicates. Releasing the same object twice lets two later obtain calls
     * hand out the same instance.
     */
    public static void releaseRun(TextRun run) {
        synchronized (instance) {
            runPool.add(run);
        }
    }
    
    public static void releaseChange(DocumentChange change) {
        synchronized (instance) {
            changePool.add(change);
        }
    }
    
    public static void releaseVector(Vector<DocumentChange> vector) {
        synchronized (instance) {
            vectorPool.add(vector);
        }
    }
    
    public static void releaseStack(Stack<DocumentChange> stack) {
        synchronized (instance) {
            stackPool.add(stack);
        }
    }

}
