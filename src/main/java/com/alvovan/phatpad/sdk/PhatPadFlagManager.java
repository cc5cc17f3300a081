package com.alvovan.phatpad.sdk;

/**
 * Holds the recognizer options as static fields, so every instance reads and writes the same
 * values, and initialize() sees whatever any instance last set.
 */
public class PhatPadFlagManager {

    // RECOGNITION

    static private boolean isAutoCorrectorEnabled;
    static private boolean isSeparateLetterModeEnabled;
    static private boolean isOnlyWordEnabled;
    static private boolean isSingleWordEnabled;
    static private boolean isUserDictionaryEnabled;
    static private boolean isAddSpaceEnabled;

    /**
     * Only stores the value; the recognizer is not affected until initialize() runs.
     */
    public void setIsAutoCorrectorEnabled (boolean flag)
    {
        isAutoCorrectorEnabled = flag;
    }
    public boolean getIsAutoCorrectorEnabled ()
    {
        return isAutoCorrectorEnabled;
    }

    public void setIsSeparateLetterModeEnabled (boolean flag)
    {
        isSeparateLetterModeEnabled = flag;
    }
    public boolean getIsSeparateLetterModeEnabled ()
    {
        return isSeparateLetterModeEnabled;
    }

    public void setIsOnlyWordEnabled (boolean flag)
    {
        isOnlyWordEnabled = flag;
    }
    public boolean getIsOnlyWordEnabled ()
    {
        return isOnlyWordEnabled;
    }

    public void setIsSingleWordEnabled (boolean flag)
    {
        isSingleWordEnabled = flag;
    }
    public boolean getIsSingleWordEnabled ()
    {
        return isSingleWordEnabled;
    }

    public void setIsUserDictionaryEnabled (boolean flag)
    {
        isUserDictionaryEnabled = flag;
    }
    public boolean getIsUserDictionaryEnabled ()
    {
        return isUserDictionaryEnabled;
    }

    public void setIsAddSpaceEnabled (boolean flag)
    {
        isAddSpaceEnabled = flag;
    }
    public boolean getIsAddSpaceEnabled ()
    {
        return isAddSpaceEnabled;
    }

    /**
     * Starts from the recognizer's current flag word so that bits not managed here, such as
     * FLAG_ENABLECALC or FLAG_ANALYZER, keep their present state. Only the six flags below are
     * changed, and shape recognition is always turned off.
     */
    public static void initialize (){
        int flagsValue = PhatPadSDKManager.getRecognizerFlags();
        if (flagsValue == PhatPadFlagManager.FLAG_ERROR) flagsValue = 0;

        flagsValue = setRecoFlag(flagsValue, isAutoCorrectorEnabled,        PhatPadFlagManager.FLAG_CORRECTOR);
        flagsValue = setRecoFlag(flagsValue, isSeparateLetterModeEnabled,   PhatPadFlagManager.FLAG_SEPLET);
        flagsValue = setRecoFlag(flagsValue, isOnlyWordEnabled,             PhatPadFlagManager.FLAG_ONLYDICT);
        flagsValue = setRecoFlag(flagsValue, isSingleWordEnabled,           PhatPadFlagManager.FLAG_SINGLEWORDONLY);
        flagsValue = setRecoFlag(flagsValue, isUserDictionaryEnabled,       PhatPadFlagManager.FLAG_USERDICT);
        // Inverted on purpose: the stored option means "add a space", but the recognizer bit
        // FLAG_NOSPACE means "no space". So isAddSpaceEnabled == true clears bit 16384.
        flagsValue = setRecoFlag(flagsValue, !isAddSpaceEnabled,            PhatPadFlagManager.FLAG_NOSPACE);

        PhatPadSDKManager.enableShapeRecognition(false);
        // Flags are written last, after shape recognition is switched off, as one combined value.
        PhatPadSDKManager.setRecognizerFlags(flagsValue);

    }

    /**
     * Sets or clears one bit and leaves all other bits unchanged. For example, flagsValue 3 with
     * isOn false and flag 2 gives 1, and flagsValue 1 with isOn true and flag 2 gives 3. A bit
     * already in the wanted state is returned as is. flag is expected to be a single bit; with
     * several bits, the "old" test is true if any of them is set.
     */
    public static int setRecoFlag(int flagsValue, boolean isOn, int flag)
    {
        int old;

        old = ( ((flagsValue & flag)!=0) ? 1 : 0);

        if(isOn&&(old==0)) flagsValue |= flag;

        else if(!isOn&&(old!=0)) flagsValue &= ~flag;

        return flagsValue;
    }


    /** ********************************************************************************************
     *
     *                      RECOGNIZER SETTINGS
     *
     */

    // separate letter mode
    public static final int FLAG_SEPLET=1;

    // static segmentation
    public static final int FLAG_STATICSEGMENT =16	;

    // SEGMENTER
    public static final int FLAG_ONLYDICT=8;
    /**
     * Several values below repeat ones used by other groups (1, 2, 4, 8). A constant only has
     * meaning in the flag word of its own group.
     */
    public static final int FLAG_SINGLEWORDONLY=32;				/// allow recognition of word only!

    // CORRECTOR
    public static final int FLAG_CORRECTOR=512;			// turn on spell checker

    // CORRECTOR
    public static final int FLAG_SPELLIGNORENUM=1024;	/// corrector doesn't correct words with digits!
    public static final int FLAG_SPELLIGNOREUPPER=2048;	/// corrector doesn't correct words with uppercase characters

    public static final int FLAG_IGNORECASE=1;		/// upper and lower case is treated the same
    public static final int FLAG_ALWAYS_REPLACE=2;

    public static final int FLAG_DISABLED=4;

    public static final int FLAG_INTERNATIONAL=64;

    public static final int FLAG_USERDICT=2;            /// use the user dictionary


                                                            // USER FLAGS
    public static final int FLAG_MAINDICT=4;            /// presence of any main dictionary for language
    public static final int FLAG_ENABLECALC=8192;       /// enables/disables calculator mode
    public static final int FLAG_ALTDICT=32768;         /// presence of any alternative dictionary for language
    public static final int FLAG_NOSPACE=16384;         /// disable space between words

    public static final int FLAG_NOSINGLELETSPACE=4096; /// disable space between letters
    public static final int FLAG_ANALYZER=256;          /// use word analyzer
    public static final int FLAG_SUGGESTONLYDICT=128;   /// suggest only dictionary entries

    /**
     * -1 has every bit set, so it must be checked for before any bit test on a returned flag word.
     */
    public static final int FLAG_ERROR=-1;			/// error value

                                                                        // RECOGNIZER RECOGNITION WEIGHTS
    public static final int MIN_RECOGNITION_WEIGHT = 51;
    /**
     * Recognition weights range from 51 to 100 inclusive.
     */
    public static final int MAX_RECOGNITION_WEIGHT = 100;

    public static final int LANGUAGE_NONE=0;           // null language
    public static final int LANGUAGE_ENGLISH=1;        // English recognizer
    public static final int LANGUAGE_FRENCH=2;         // French
    public static final int LANGUAGE_GERMAN=3;         // German recognizer
    public static final int LANGUAGE_SPANISH=4;        // Spanish recognizer
    public static final int LANGUAGE_ITALIAN=5;        // Italian recognizer
    public static final int LANGUAGE_SWEDISH=6;        // Swedish recognizer
    public static final int LANGUAGE_NORWEGIAN=7;      // Norwegian recognizer
    public static final int LANGUAGE_DUTCH=8;          // Dutch recognizer
    public static final int LANGUAGE_DANISH=9;         // Danish recognizer
    public static final int LANGUAGE_PORTUGUESE=10;     // Portuguese recognizer
    public static final int LANGUAGE_PORTUGUESEB=11;    // Portuguese BRAZILIAN recognizer
    public static final int LANGUAGE_MEDICAL=12;        // English medical specializaed recognizer
    public static final int LANGUAGE_FINNISH=13;        // Finnish recognizer

    // RECOGNITION MODE
    public static final int RECMODE_GENERAL = 0;        // general mode
    public static final int RECMODE_NUM = 1;            // digits mode
    public static final int RECMODE_CAPITAL = 2;        // capitals mode
    public static final int RECMODE_INTERNET = 3;       // email, URL

    // SPELLCHECKER mode settings (HW_MODE)
    public static final int HW_SPELL_CHECK=0;              // normal spell check mode
    public static final int HW_SPELL_LIST=1;               // word list mode (return list of suggested words)
    /**
     * Limit on word length, not a mode bit.
     */
    public static final int HW_MAXWORDLEN=50;            // max word length

    /**
     * These spell-checker options are bit values meant to be combined with a mode.
     */
    public static final int HW_SPELL_USERDICT=2;           // use the user dictionary
    public static final int HW_SPELL_USEALTDICT=4;         // use the alternative dictionary in addition to others
    public static final int HW_SPELL_IGNORENUM=8;          // ignore words with numbers
    public static final int HW_SPELL_IGNOREUPPER=16;       // ignore words with UP CASE


                                                                // GESTURES
    public static final int GEST_NONE=0;           // no gesture assigned
    public static final int GEST_DELETE=1;         // backspace
    public static final int GEST_RETURN=16;        // enter
    public static final int GEST_SPACE=8;          // space
    public static final int GEST_SPELL=64;
    public static final int GEST_SMALLPT=512;
    public static final int GEST_SELECTALL=128;    // select all
    public static final int GEST_COPY=1024;        // copy
    public static final int GEST_CUT = 2048;       // cut
    public static final int GEST_PASTE = 4096;     // paste
    public static final int GEST_RIGHTARC = 536870912;  // arc
    public static final int GEST_LEFTARC = 268435456;   // reverse arc
    public static final int GEST_TAB = 8192;
    public static final int GEST_UNDO = 256;
    public static final int GEST_MENU = 16384;
    public static final int GEST_OPTIONS = 0x00100000;
    public static final int GEST_BACK = 0x00000004;
    public static final int GEST_BACK_LONG = 0x00400000;// same as GEST_BACK, but longer
    public static final int GEST_LOOP = (1<<15);
    public static final int GEST_REDO = (1<<16);
    public static final int GEST_SAVE = (1<<18);
    public static final int GEST_SENDMAIL = (1<<19);
    public static final int GEST_CORRECT = (1<<5);
    public static final int GEST_SCROLLUP = (1<<1);
    public static final int GEST_SCROLLDN = (1<<17);
    public static final int GEST_SENDTODEVICE = (1<<21);
    /**
     * 0x0FFFFFFF covers bits 0 to 27 only, so it leaves out both arcs (bits 28 and 29).
     */
    public static final int GEST_ALL			=	0x0FFFFFFF;  // all gestures

    /**
     * 	ARCS must always be the largest values!
     */
    public static final int GEST_ARCS	=		0x30000000;  // all arcs

}
