package com.lordedor.office;

/**
 * Callback that receives a single integer error code.
 */
public interface LordedorOfficeViewerActivity$IHwpErrorListener {
   void onErrorCode(int errorCode);
}
