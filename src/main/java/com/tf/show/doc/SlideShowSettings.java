package com.tf.show.doc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

//*****************************************************************************
/**
 * The SlideShowSettings keeps the slideshow settings.
 *
 */
public class SlideShowSettings implements Serializable {
    /**
     * Only values that differ from a key's default are stored, so a missing key means the default.
     */
    private static final long serialVersionUID = 490862959128809701L;
    
    /** The map to store all settings keyed by the settings  */
    private Map<Key, Object> map = 
        new HashMap<Key, Object>(Key.values().length);
    
    // *************************************************************************
    /**
     * Sets a settings for show type.
     *
     * @param bShowType the settings for show type.
     */
    public final void setShowType(ShowType bShowType) { 
        this.putSetting(Key.SHOW_TYPE, bShowType); 
    }
    
    // *************************************************************************
    /**
     * Sets a settings for whether showing scrollbar.
     *
     * @param bBrowseShowScrollbar  the settings for whether showing scrollbar.
     */
    public final void setBrowseShowScrollbar(Boolean bBrowseShowScrollbar) { 
        this.putSetting(Key.SHOW_TYPE_BROWSE_SHOW_SCROLLBAR, bBrowseShowScrollbar); 
    }
    
    // *************************************************************************
    /**
     * Sets a choice for slide list.
     *
     * @param nSlideListChoice the choice for slide list.
     */
    public final void setSlideListChoice(SlideListChoice nSlideListChoice) {
        this.putSetting(Key.SLIDE_LIST_CHOICE, nSlideListChoice); 
    }

    // *************************************************************************
    /**
     * Sets a start value for the range.
     *
     * @param nSlideListRangeStart the start value for the range of slide list.
     */
    public final void setSlideListRangeStart(Integer nSlideListRangeStart) {
        this.putSetting(Key.SLIDE_LIST_CHOICE_RANGE_START, nSlideListRangeStart);
    }    
    
    // *************************************************************************
    /**
     * Sets a end value for the range.
     *
     * @param nValue the end value for the range.
     */
    public final void setSlideListRangeEnd(Integer nValue) { 
        this.putSetting(Key.SLIDE_LIST_CHOICE_RANGE_END, nValue); 
    }
    
    //***************************************************************************
    /**
     * Sets a id for custom show.
     *
     * @param nSlideListCustomshowId the id for custom show.
     */
    public final void setCustomShowId(Integer nSlideListCustomshowId) {
        this.putSetting(Key.SLIDE_LIST_CHOICE_CUSTOMSHOW_ID, nSlideListCustomshowId);
    }
    
    // *************************************************************************
    /**
     * Sets whether show loop?
     *
     * @param bLoop  whether show loop?
     */
    public final void setLoop(Boolean bLoop) { 
        this.putSetting(Key.LOOP, bLoop); 
    }
    
    // *************************************************************************
    /**
     * Sets whether including narration?
     *
     * @param bShowNarration  whether including narration?
     */
    public final void setShowNarration(Boolean bShowNarration) { 
        this.putSetting(Key.SHOW_NARRATION, bShowNarration); 
    }
    
    // *************************************************************************
    /**
     * Sets whether including animation?
     *
     * @param bShowAnimation  whether including animation?
     */
    public final void setShowAnimation(Boolean bShowAnimation) { 
        this.putSetting(Key.SHOW_ANIMATION, bShowAnimation); 
    }
    
    // *************************************************************************
    /**
     * Sets whether using timing?
     *
     * @param bUseTiming  whether using timing?
     */
    public final void setUseTiming(Boolean bUseTiming) { 
        this.putSetting(Key.USE_TIMING, bUseTiming); 
    }
    
    /**
     * Put a setting.
     * @param key settings keys
     * @param obj object value
     */
    public void putSetting (Key key, Object obj) {
        // Setting the default removes the key. If the key's default is non-null, a null value is
        // stored as is.
        if (key.defaultValue.equals(obj)) {
            map.remove(key);
            
        } else {
            map.put(key, obj);
        }
    }
    
    /** How the show is presented. */
    public enum ShowType {
        DEFAULT, SPEAKER, WINDOW, BROWSED, KIOSK
    }

    /** Which slides the show runs through. */
    public enum SlideListChoice {
        ALL, RANGE, CUSTOM_SHOW
    }

    /** The settings, each with the default value that is not stored. */
    public enum Key {
        SHOW_TYPE(ShowType.SPEAKER),
        SHOW_TYPE_BROWSE_SHOW_SCROLLBAR(Boolean.TRUE),
        SLIDE_LIST_CHOICE(SlideListChoice.ALL),
        SLIDE_LIST_CHOICE_RANGE_START(Integer.valueOf(-1)),
        SLIDE_LIST_CHOICE_RANGE_END(Integer.valueOf(-1)),
        SLIDE_LIST_CHOICE_CUSTOMSHOW_ID(Integer.valueOf(-1)),
        LOOP(Boolean.FALSE),
        SHOW_NARRATION(Boolean.FALSE),
        SHOW_ANIMATION(Boolean.TRUE),
        USE_TIMING(Boolean.TRUE),
        /** Kiosk restart time in milliseconds. */
        RESTART(Integer.valueOf(300000)),
        PEN_COLOR(Integer.valueOf(0xFF0000));

        final Object defaultValue;

        Key(Object defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    /** The setting, or its default when none is stored. */
    public final Object getSetting(Key key) {
        Object value = map.get(key);
        return value != null || map.containsKey(key) ? value : key.defaultValue;
    }

    @Override
    public String toString() {
        // The output lists only the settings that differ from their defaults.
        return map.toString();
    }
}
