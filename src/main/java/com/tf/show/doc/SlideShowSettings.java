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
    private Map<SlideShowSettings$Key, Object> map = 
        new HashMap<SlideShowSettings$Key, Object>(SlideShowSettings$Key.values().length);
    
    // *************************************************************************
    /**
     * Sets a settings for show type.
     *
     * @param bShowType the settings for show type.
     */
    public final void setShowType(SlideShowSettings$ShowType bShowType) { 
        this.putSetting(SlideShowSettings$Key.SHOW_TYPE, bShowType); 
    }
    
    // *************************************************************************
    /**
     * Sets a settings for whether showing scrollbar.
     *
     * @param bBrowseShowScrollbar  the settings for whether showing scrollbar.
     */
    public final void setBrowseShowScrollbar(Boolean bBrowseShowScrollbar) { 
        this.putSetting(SlideShowSettings$Key.SHOW_TYPE_BROWSE_SHOW_SCROLLBAR, bBrowseShowScrollbar); 
    }
    
    // *************************************************************************
    /**
     * Sets a choice for slide list.
     *
     * @param nSlideListChoice the choice for slide list.
     */
    public final void setSlideListChoice(SlideShowSettings$SlideListChoice nSlideListChoice) {
        this.putSetting(SlideShowSettings$Key.SLIDE_LIST_CHOICE, nSlideListChoice); 
    }

    // *************************************************************************
    /**
     * Sets a start value for the range.
     *
     * @param nSlideListRangeStart the start value for the range of slide list.
     */
    public final void setSlideListRangeStart(Integer nSlideListRangeStart) {
        this.putSetting(SlideShowSettings$Key.SLIDE_LIST_CHOICE_RANGE_START, nSlideListRangeStart);
    }    
    
    // *************************************************************************
    /**
     * Sets a end value for the range.
     *
     * @param nValue the end value for the range.
     */
    public final void setSlideListRangeEnd(Integer nValue) { 
        this.putSetting(SlideShowSettings$Key.SLIDE_LIST_CHOICE_RANGE_END, nValue); 
    }
    
    //***************************************************************************
    /**
     * Sets a id for custom show.
     *
     * @param nSlideListCustomshowId the id for custom show.
     */
    public final void setCustomShowId(Integer nSlideListCustomshowId) {
        this.putSetting(SlideShowSettings$Key.SLIDE_LIST_CHOICE_CUSTOMSHOW_ID, nSlideListCustomshowId);
    }
    
    // *************************************************************************
    /**
     * Sets whether show loop?
     *
     * @param bLoop  whether show loop?
     */
    public final void setLoop(Boolean bLoop) { 
        this.putSetting(SlideShowSettings$Key.LOOP, bLoop); 
    }
    
    // *************************************************************************
    /**
     * Sets whether including narration?
     *
     * @param bShowNarration  whether including narration?
     */
    public final void setShowNarration(Boolean bShowNarration) { 
        this.putSetting(SlideShowSettings$Key.SHOW_NARRATION, bShowNarration); 
    }
    
    // *************************************************************************
    /**
     * Sets whether including animation?
     *
     * @param bShowAnimation  whether including animation?
     */
    public final void setShowAnimation(Boolean bShowAnimation) { 
        this.putSetting(SlideShowSettings$Key.SHOW_ANIMATION, bShowAnimation); 
    }
    
    // *************************************************************************
    /**
     * Sets whether using timing?
     *
     * @param bUseTiming  whether using timing?
     */
    public final void setUseTiming(Boolean bUseTiming) { 
        this.putSetting(SlideShowSettings$Key.USE_TIMING, bUseTiming); 
    }
    
    /**
     * Put a setting.
     * @param key settings keys
     * @param obj object value
     */
    public void putSetting (SlideShowSettings$Key key, Object obj) {
        // Setting the default removes the key. If the key's default is non-null, a null value is
        // stored as is.
        if (key.defaultValue.equals(obj)) {
            map.remove(key);
            
        } else {
            map.put(key, obj);
        }
    }
    
    @Override
    public String toString() {
        // The output lists only the settings that differ from their defaults.
        return map.toString();
    }
}
