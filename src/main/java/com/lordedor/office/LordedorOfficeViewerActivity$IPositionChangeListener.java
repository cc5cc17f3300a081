package com.lordedor.office;

/**
 * Reuses the engine view's position change callback, adding no methods.
 */
public interface LordedorOfficeViewerActivity$IPositionChangeListener extends LordedorOfficeEngineView.OnPositionChangeListener {
}
