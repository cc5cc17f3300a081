/*
 * Looks up mesh sources by name and builds each one's vertex buffer on the first request, then
 * reuses it.
 */
package com.lordedor.pansy3d.engine.resourcemanager;

import android.content.Context;

import java.util.HashMap;

public final class MeshCache {
	public HashMap<String, MeshSource> meshes = new HashMap<String, MeshSource>();
	public Context context;

	/**
	 * Any failure returns null, including a name that is not in the map. initialize runs on every
	 * call, not only the first.
	 */
	public final VertexBuffer getMesh(String meshName) {
		VertexBuffer vertexBuffer = null;
		try {
			MeshSource mesh = meshes.get(meshName);
			if (mesh.vertexBuffer == null) {
				mesh.vertexBuffer = mesh.createBuffer();
			}
			vertexBuffer = mesh.vertexBuffer;
			vertexBuffer.initialize(context);
			return vertexBuffer;
		} catch (Exception e) {
			return null;
		}
	}
}
