/*
 * Both overloads carry an event code and a document id; one adds int arguments and the other float
 * coordinates.
 */
package com.tf.ni;

/**
 * The engine's calls back into Java: an event code, the document's id and its arguments.
 */
public interface NativeEvent {

	void onNativeEvent(int type, int documentId, int a1, int a2);

	void onNativeEvent(int type, int documentId, float x, float y);
}
