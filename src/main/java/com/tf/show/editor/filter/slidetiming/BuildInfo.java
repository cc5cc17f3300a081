/*
 * Holds the type of one build-list entry plus a map of its other properties, filled through
 * setValue. The constructor seeds two defaults, and clone rebuilds a copy from the same build
 * type, then re-applies every non-null stored value.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.show.editor.filter.slidetiming.type.AnimationInfoBuildType;

import java.util.Hashtable;
import java.util.Map;

/**
 * buildlist의 build 정보를 나타내는 클래스
 */
public final class BuildInfo implements Cloneable{
	/**
	 * build의 type
	 */
	private AnimationInfoBuildType buildType;
	
	/**
	 * Keyed by Key. A key with no entry reads as unset, because setValue never stores null.
	 */
	private Map<Key, Object> values = new Hashtable<Key, Object>();
	
	public BuildInfo(final AnimationInfoBuildType buildType) {
		this.buildType = buildType;
		
		// Every new build starts with the attached-shape option on and an auto-advance time of 0.
		this.setValue(Key.animateAttachedShapeOption, Boolean.TRUE);
		this.setValue(Key.autoAdvanceTime, 0l);
	}
	
	/**
	 * A null value removes the key, since Hashtable rejects null values. Any other value replaces
	 * the earlier one.
	 */
	public final void setValue(final Key key, final Object value) {
		if (values.containsKey(key))
			values.remove(key);
		
		if (value != null)
			values.put(key, value);
	}
	
	/**
	 * The constructor's defaults are overwritten by the source's stored values. The copy receives
	 * the same value objects.
	 */
	public final Object clone() {
		final BuildInfo copy = new BuildInfo(this.buildType);
		for (Key key : Key.values()) {
			final Object value = this.values.containsKey(key) ? this.values.get(key) : null;
			if (value != null)
				copy.setValue(key, value);
		}
		
		return copy;
	}

	/** The properties of a build. */
	public enum Key {
		shapeID, groupID, paraBuildType, buildLevel, autoAdvanceTime, animateAttachedShapeOption,
		autoUpdateAnimationBackground, animateBackground
	}
}
