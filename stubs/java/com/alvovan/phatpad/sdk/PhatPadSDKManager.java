// Stand-in for the handwriting recognizer SDK's manager (com.alvovan.phatpad.sdk.PhatPadSDKManager), a
// native engine that is not available here: it only keeps the settings it is given
// (PhatPadFlagManager.initialize reads the flag word, changes its bits and writes it back).
package com.alvovan.phatpad.sdk;

public class PhatPadSDKManager {

    private static int recognizerFlags;
    private static boolean shapeRecognition;

    public static int getRecognizerFlags() {
        return recognizerFlags;
    }

    public static void setRecognizerFlags(int flags) {
        recognizerFlags = flags;
    }

    public static void enableShapeRecognition(boolean enable) {
        shapeRecognition = enable;
    }
}
