/*
 * Keeps a stack of 4x4 column-major float matrices for the model-view transform, capped at 16
 * entries. push adds an identity entry rather than a copy of the top. translate edits the top
 * entry in place. getCombinedMatrix folds the whole stack into one matrix for the shader.
 */
package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.Matrix;

import java.util.Stack;

// Stack of model-view matrices.
public final class MatrixStack
{
	private Stack<float[]> matrices = new Stack<float[]>();
	
	public final void translate(float x, float y, float z)
	{
		Matrix.translateM(top(), 0, x, y, z);
	}
	
	public static float[] identity()
	{
		float[] matrix = new float[16];
		Matrix.setIdentityM(matrix, 0);
		return matrix;
	}
	
	public final void push()
	{
		// The 17th push throws rather than growing the stack.
		int max = 16;
		if (max <= matrices.size())
		{
			throw new RuntimeException("cann't push a new matrix!!");
		}
		
		float[] matrix = identity();
		matrices.push(matrix);
	}
	
	public float[] top()
	{
		// Stack.peek throws EmptyStackException when nothing has been pushed, so translate and
		// toString need at least one push first.
		return matrices.peek();
	}
	
	public final float[] getCombinedMatrix()
	{
		float[] combined = identity();
		// tempResult holds the previous product because multiplyMM must not write into one of its
		// own inputs.
		float[] tempResult = identity();
		
		int size = matrices.size();
		// Walks from top to bottom, so the result is top × … × bottom and the bottom entry is
		// applied to a vertex first. An empty stack yields identity.
		for (int i = 0; i < size; i++)
		{
			Matrix.multiplyMM(combined, 0, tempResult, 0, matrices.get(size - i - 1), 0);
			System.arraycopy(combined, 0, tempResult, 0, 16);
		}
		
		return combined;
	}
	
	@Override
	public final String toString()
	{
		float[] matrix = top();
		StringBuilder rb = new StringBuilder();
		
		if (matrix.length == 16)
		{
			// Storage is column-major, so elements i, i+4, i+8 and i+12 form row i.
			for (int i = 0; i < 4; i++)
			{
				rb.append("|");
				rb.append(matrix[i]);
				rb.append(" ");
				rb.append(matrix[i + 4]);
				rb.append(" ");
				rb.append(matrix[i + 8]);
				rb.append(" ");
				rb.append(matrix[i + 12]);
				rb.append("|\n");
			}
		}
		
		return rb.toString();
	}
}
