package com.tf.show.editor.filter.slidetiming;

import java.util.Hashtable;
import java.util.Map;

/**
 * {@link AnimationInfo}과 관련된 부가적인 정보를 나타내는 클래스
 */
public final class AnimationSubInfo {
	/**
	 * 이 객체의 활성화 여부
	 */
	@SuppressWarnings("unused")
	boolean enabled = false;
	
	/**
	 * 이 객체가 가질 수 있는 속성에 대한 Hash map
	 */
	@SuppressWarnings("unused")
	Map<Key, Object> values = new Hashtable<Key, Object>();

	/** The properties of the sound that goes with an animation. */
	public enum Key {
		Sound_ID, Sound_Volume, Stop_Sound
	}
}
