package com.tf.drawing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Manages the IDs of shapes in ShapeContainers. Each container owns one or
 * more clusters of 1024 shape ids.
 */
public class DrawingIDMap implements Serializable {
	private static final long serialVersionUID = -3661576113325769236L;

	/**
	 * Maps a cluster number to the number of shape ids used in that cluster.
	 */

	protected Map<Integer, Integer> shapeCountMap = new HashMap<Integer, Integer>();

	/**
	 * Maps a cluster number to the ShapeContainer that owns it.
	 */
	protected Map<Integer, ShapeContainer> containerMap = new HashMap<Integer, ShapeContainer>();

	protected int lastClusterNumber = 0;

	/**
	 * Returns the container placed in the given cluster.
	 * 
	 * @param clusterId
	 *            the cluster number
	 * @return the container, or null if the cluster is free
	 */
	public final ShapeContainer getContainer(Integer clusterId) {
		return containerMap.get(clusterId);
	}

	/**
	 * Add a new cluster
	 * 
	 * @param container
	 *            the container within which the ShapeContainer-shapes will
	 *            live.
	 * @return the new cluster id
	 */
	private int newCluster(ShapeContainer container) {			
		return placeContainer(++lastClusterNumber, container);		
	}

	/**
	 * Add a container to an existing cluster or a newly created one -- if
	 * container already exists, it is overwritten
	 * 
	 * @param clusterId
	 *            the desired clusterId (if free)
	 * @param container
	 *            the container which will live in clusterId
	 * @return the desired clusterId (if free) or a newly created ID
	 */

	public final int addContainer(Integer clusterId, ShapeContainer container) {
		return placeContainer(clusterId, container);
	}

	/**
	 * Places container in cluster number clusterId; if that cluster belongs
	 * to another container, a fresh one is used
	 * 
	 * @param clusterId
	 * @param container
	 * @return the cluster used, or -1 if container is null
	 */
	protected int placeContainer(Integer clusterId, ShapeContainer container) {
		if (container == null) {
			return -1;
		}
		clusterId = Math.min(Math.max(clusterId, 1), lastClusterNumber + 1);
		ShapeContainer contMap = getContainer(clusterId);
		if (contMap != null && !contMap.equals(container)) {
			// create new cluster
			clusterId = newCluster(container);
		} else {
			containerMap.put(clusterId, container);
			setLastClusterNumber(clusterId);
		}
		return clusterId;
	}

	/**
	 * Remove the container from the map.
	 * 
	 * @param container
	 */
	public final void removeContainer(ShapeContainer container) {
		if (container != null) {
			for (Iterator<ShapeContainer> it = containerMap.values().iterator(); it.hasNext();) {
				if (container.equals(it.next())) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Check if the container is in the map
	 * 
	 * @param container
	 * @return true if it contains the container, false otherwise.
	 */
	public final boolean containsContainer(ShapeContainer container) {
		return isValidCluster(maxClusterId(container));
	}

	/**
	 * Clear the map
	 */
	public final void clear() {
		containerMap.clear();
		shapeCountMap.clear();
		lastClusterNumber = 0;
	}

	/**
	 * Get a new ShapeId for the ShapeContainer
	 * 
	 * @param container
	 *            the ShapeContainer
	 * @return the shapeId generated for the ShapeContainer
	 */
	public final int nextShapeId(ShapeContainer container) {
		int shapeId = currentShapeId(container);
		
		// if the container is not in the map, add it in a new cluster
		
		
		if(!containerMap.containsValue(container)){
			newCluster(container);
			shapeId = baseClusterId(container);
		}else if(shapeId < 0){
			shapeId = baseClusterId(container);
		}else if(shapeId >= baseClusterId(container) + 1024 - 1){
			
			// currently used cluster is filled, just switch to a new one
			newCluster(container);
			shapeId = baseClusterId(container);			
		}
		
		
		// The stored count is one more than the next in-cluster offset.
		shapeCountMap.put(clusterOf(shapeId + 1), (shapeId + 1) % 1024 + 1);
		// Example: the first shape in a new cluster 1 uses base 1024 and returns 1025, and the
		// count becomes (1024 + 1) % 1024 + 1 = 2.
		return ++shapeId;
	}

	/**
	 * Gets the current Shape Id of for this ShapeContainer
	 * 
	 * @param aCont
	 *            the ShapeContainer
	 * @return the last shape id used, or -1
	 */
	public final int currentShapeId(ShapeContainer aCont) {

		// All clusters of the container are traversed so that the ranges
		// don't overlap.

		int ret = -1;
		// The first cluster still below 1024 entries wins; full clusters only raise the fallback
		// maximum.
		for (int i = 1; i <= lastClusterNumber; ++i) {
			if (aCont.equals(containerMap.get(i))) {
				Integer temp = shapeCountMap.get(i);
				if (temp != null) {
					if (temp < 1024) {
						return clusterBase(i) + temp - 1;
					} else {
						ret = Math.max(ret, clusterBase(i) + 1024 - 1);
					}
				}
			}
		}

		return ret;
	}


	/**
	 * Sets shape count for a cluster
	 * 
	 * @param clusterId
	 *            the clusterId for which we want to set the count
	 * @param shapeCount
	 *            The shape count
	 */
	public final void setShapeCount(int clusterId, int shapeCount) {
		shapeCountMap.put(clusterId, shapeCount);
		setLastClusterNumber(clusterId);
	}

	/**
	 * Get base clusterId for this shapeContainer.
	 * 
	 * @param container
	 *            the container to get the base clusterId
	 * @return the base clusterId
	 */
	private int baseClusterId(ShapeContainer container) {
		return clusterBase(maxClusterId(container));
	}

	/**
	 * Get (base) clusterId for the given clusterId
	 * 
	 * @param clusterId
	 * @return the base clusterId, or -1 for an invalid cluster
	 */
	private static int clusterBase(int clusterId) {
		return isValidCluster(clusterId) ? clusterId * 1024 : -1;
	}

	/**
	 * @return Returns the lastClusterNumber.
	 */
	public final int getLastClusterNumber() {
		return lastClusterNumber;
	}

	/**
	 * @param lastClusterNumber
	 *            The lastClusterNumber to set.
	 */
	public final void setLastClusterNumber(int lastClusterNumber) {
		// Cluster numbers must be positive, and lastClusterNumber never decreases.
		if( !isValidCluster(lastClusterNumber)){
			throw new IllegalArgumentException();
		}
		this.lastClusterNumber = Math.max(this.lastClusterNumber, lastClusterNumber);
	}

	/**
	 * get all clusterId's that this container has
	 * 
	 * @param container
	 * @return the cluster ids, or { -1 } if there are none
	 */

	public final int[] findClusterIds(ShapeContainer container) {
		ArrayList<Integer> clusterList = new ArrayList<Integer>();
		if (container != null) {
			for (int key : containerMap.keySet()) {
				if (container.equals(containerMap.get(key))) {
					clusterList.add(key);
				}
			}
		}
		if (clusterList.size() <= 0) {
			return new int[] { -1 };
		}
		int[] clusters = new int[clusterList.size()];
		for (int i = 0; i < clusterList.size(); i++) {
			clusters[i] = clusterList.get(i);
		}
		return clusters;
	}
	
	/**
	 * Get the highest cluster Id for the container in cluster map
	 * @param container
	 * @return the highest cluster id, or -1
	 */
	private int maxClusterId(ShapeContainer container){
		int[] clusterIds= findClusterIds(container);
		int maxId = -1;
		for (int i = 0; i < clusterIds.length; i++) {
			maxId = Math.max(clusterIds[i], maxId);	
		}		
		return maxId;
	}

	/**
	 * Get the cluster to which the shape id maps to. Shape ids below 1024
	 * map to -1.
	 * 
	 * @param shapeId
	 * @return the cluster number, or -1
	 */
	public static int clusterOf(int shapeId) {
		// Example: shape id 2050 maps to cluster 2, because 2050 / 1024 = 2.
		return shapeId >= 1024 ? shapeId / 1024 : -1;
	}
	
	/**
	 * Check if the cluster Id is valid
	 * @param clusterId
	 * @return true if the cluster id is positive
	 */
	private static boolean isValidCluster(int clusterId){
		return clusterId > 0;
	}
}
