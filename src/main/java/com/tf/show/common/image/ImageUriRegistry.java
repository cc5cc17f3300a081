package com.tf.show.common.image;

import java.net.URI;
import java.util.HashMap;

/**
 * image의 id와 그것의 URI값을 기록하는 클래스.
 */
public final class ImageUriRegistry {

	/**
	 * 등록 상태 플래그. {@link #clear()}에서 false로 초기화된다.
	 */
	static boolean active;

	/**
	 * 어떤 image의 id와, 그것의 URI값. @see {@link #register(int, URI, boolean)}
	 */
	static HashMap<Integer, URI> uris = new HashMap<Integer, URI>();

	/**
	 * shared된 image의 id와, 그것의 URI값. @see
	 * {@link #register(int, URI, boolean)}
	 */
	static HashMap<Integer, URI> sharedUris = new HashMap<Integer, URI>();

	/**
	 * image id에 대한 URI를 등록한다. 이미 등록된 id는 덮어쓰지 않는다.
	 */
	public static synchronized void register(int imageRefId, URI uri, boolean shared) {
		// Shared and unshared images are tracked in separate maps, so the same id may have one URI
		// in each.
		HashMap<Integer, URI> map = (shared) ? sharedUris : uris;
		// First registration wins; to change a URI the registry must be cleared first.
		if (!map.containsKey(imageRefId)) map.put(imageRefId, uri);
	}

	/**
	 * 등록된 URI를 모두 지우고 상태를 초기화한다.
	 */
	public static synchronized void clear() {
		uris.clear();
		sharedUris.clear();
		// Nothing here sets active to true.
		active = false;
	}
}
