package com.tf.show.editor.filter.slidetiming;

import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoRepeat;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;
import com.tf.show.editor.filter.slidetiming.type.Emphasis;
import com.tf.show.editor.filter.slidetiming.type.Entrance;
import com.tf.show.editor.filter.slidetiming.type.Exit;
import com.tf.show.editor.filter.slidetiming.type.MediaCall;
import com.tf.show.editor.filter.slidetiming.type.MotionPaths;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * OOXML에서 지원하는 애니메이션에 대한 정보를 나타내는 클래스
 */
public class AnimationInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 6733629279816721374L;
	
	/**
	 * 애니메이션에 부여된 이름
	 */
	private String name;
	
	/**
	 * 애니메이션 타입
	 */
	private AnimationEffectType type;
	
	/**
	 * 이 객체가 가질 수 있는 애니메이션 속성에 대한 Hash map
	 */
	private Map<Key, Object> map = new Hashtable<Key, Object>();
	
	/**
	 * Seeds every instance with defaults: OnClick trigger, zero delay, no repeat, rewind off;
	 * presetClass and presetID follow from type and name, so a name the type enum does not know is
	 * passed straight to its lookup.
	 */
	public AnimationInfo(final AnimationEffectType type, final String name) {
		this.type = type;
		this.name = name;
		
		this.setValue(Key.nodeType, AnimationInfoNodeType.OnClick);
		this.setValue(Key.delayTime, Long.valueOf(0));
		
		// A type with no case here leaves presetClass and presetID unset, so getPresetClass
		// returns null and getPresetID returns -1.
		switch (this.type) {
			case Entrance :
				this.setValue(Key.presetClass, AnimationEffectType.Entrance);
				this.setValue(Key.presetID, Entrance.toPresetId(Entrance.findByName(this.name)));
				break;
			
			case Emphasis :
				this.setValue(Key.presetClass, AnimationEffectType.Emphasis);
				this.setValue(Key.presetID, Emphasis.presetIdOf(Emphasis.fromName(this.name)));
				break;
			
			case Exit :
				this.setValue(Key.presetClass, AnimationEffectType.Exit);
				this.setValue(Key.presetID, Exit.toPresetId(Exit.findByName(this.name)));
				break;
			
			case MotionPaths :
				this.setValue(Key.presetClass, AnimationEffectType.MotionPaths);
				this.setValue(Key.presetID, MotionPaths.toPresetId(MotionPaths.findByName(this.name)));
				break;
			
			case MediaCall:
				this.setValue(Key.presetClass, AnimationEffectType.MediaCall);
				this.setValue(Key.presetID, MediaCall.toPresetId(MediaCall.findByName(this.name)));
				break;
		}
		this.setValue(Key.repeat,  AnimationInfoRepeat.None);
		this.setValue(Key.rewindOption, Boolean.FALSE);		 
		// Setting null stores nothing, so these two lines only clear speed and triggerShape; they
		// never add an entry.
		this.setValue(Key.speed, null);	
		this.setValue(Key.triggerShape, null);		
	}
	
	public String toString() {
		return super.toString();
	}
	
	/**
	 * Returns null both for an absent key and, since setValue never stores null, there is no
	 * stored-null case to tell apart.
	 */
	Object getValue(final Key key) {
		if (map.containsKey(key))
			return map.get(key);
		return null;
	}
	
	/**
	 * The backing Hashtable rejects null values, so null is treated as "remove the key"; replacing
	 * a value drops the old entry first.
	 */
	public final void setValue(final Key key, final Object value) {
		if (map.containsKey(key))
			map.remove(key);
		
		if (value != null)
			map.put(key, value);
	}
	
	/**
	 * 이 객체가 가지고 있는 애니메이션의 속성 분류를 구한다.
	 * @return {@link AnimationEffectType}
	 */
	public final AnimationEffectType getPresetClass() {
		final Object value = getValue(Key.presetClass);
		if (value == null)
			return null;
		
		return (AnimationEffectType)value;
	}
	
	/**
	 * 이 객체가 가지고 있는 애니메이션의 아이디를 구한다.
	 * @return 애니메이션의 아이디
	 */
	public final int getPresetID() {
		// Missing presetID reads as -1; a stored value that is not an Integer fails here with
		// ClassCastException.
		final Object value = getValue(Key.presetID);
		if (value == null)
			return -1;
		
		return (Integer)value;
	}
	
	/**
	 * 이 객체가 가지고 있는 애니메이션의 유형을 지정한다.
	 * @param aniSubInfo 애니메이션 유형
	 */
	public final void setPresetSubtype(final AnimationInfoSubType aniSubInfo) {
		setValue(Key.presetSubtype, aniSubInfo);
	}
	
	/**
	 * 이 객체가 가지고 있는 애니메이션의 유형을 지정한다.
	 * @param aniSubInfo 애니메이션 유형
	 */
	public final void setAdvancedSubtype(final AnimationInfoSubType aniSubInfo) {
		setValue(Key.advancedSubtype, aniSubInfo);
	}
	
	/**
	 * 이 객체가 가지고 있는 애니메이션의 옵션을 설정한다.
	 * @param value 애니메이션 옵션
	 */
	public final void setAdvancedValue(final int value) {
		setValue(Key.advancedValue, value);
	}	
	
	/**
	 * 이 객체가 가지고 있는 애니메이션의 속성을 설정한다.
	 * {@link AnimationInfo#setValue(com.tf.show.editor.filter.slidetiming.AnimationInfo.Key, Object)} 메소드를
	 * {@link com.tf.show.editor.filter.slidetiming.AnimationInfo.Key#effectProperty}로 호출하는 것과 같다.  
	 * @param value 애니메이션 속성
	 */
	public final void setEffectProperty(final Object value) {
		setValue(Key.effectProperty, value);
	}
	
	/**
	 * 이 객체가 가지고 있는 애니메이션의 지연 시간을 설정한다.
	 * @param delayTime 지연 시간
	 */
	public final void setDelayTime(final long delayTime) {
		// Autoboxed to Long, matching the Long stored by the constructor and the cast in
		// getShapeID-style readers.
		setValue(Key.delayTime, delayTime);
	}
	
	/**
	 * 이 객체가 가지고 있는 애니메이션이 수행되는 속도를 구한다.
	 * @return 애니메이션 수행되는 속도
	 */
	public final AnimationInfoSpeed getSpeed() {
		final Object value = getValue(Key.speed);	
		
		if(value == null)
			return null;	
		
		return (AnimationInfoSpeed) value;
	}
	
	/**
	 * 이 객체가 가지고 있는 애니메이션의 속도를 설정한다.
	 * @param speed 애니메이션 속도
	 */
	public final void setSpeed(final AnimationInfoSpeed speed) {
		setValue(Key.speed, speed);
	}
	
	/**
	 * 이 객체가 가지고 있는 애니메이션의 shape 아이디를 구한다.
	 * @return shape 아이디
	 */
	public final long getShapeID() {
		// Missing shapeID reads as -1; a stored value must be a Long or the cast throws.
		final Object shapeID = getValue(Key.shapeID);
		if (shapeID == null) {
			return -1;
		}
		
		return (Long)shapeID;
	}
	
	/**
	 * 이 객체가 가지고 있는 애니메이션의 부가적인 정보를 설정한다.
	 * @param subInfo 부가적인 정보
	 */
	public final void setSubInfo(AnimationSubInfo subInfo) {
		setValue(Key.SubInfo, subInfo);
	}
	
	/**
	 * Builds through the constructor so defaults are reset, then overwrites with every stored key;
	 * values are shared, not copied, so mutable ones such as a font-style list are seen by both
	 * objects.
	 */
	public Object clone() {
		final AnimationInfo copy = new AnimationInfo(this.type, this.name);
		for (Key key : Key.values()) {
			final Object value = getValue(key);
			if (value != null)
				copy.setValue(key, value);
		}
		return copy;
	}

	/** The properties of an animation. */
	public enum Key {
		nodeType, delayTime, presetClass, presetID, presetSubtype, repeat, rewindOption, speed, triggerShape,
		groupID, shapeID, paragraphTextRange, characterRange, iterateType, iterateDeley, effectProperty,
		advancedSubtype, advancedValue, SubInfo
	}
}
