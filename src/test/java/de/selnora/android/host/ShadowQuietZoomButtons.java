/*
 * Makes ZoomButtonsController's setZoomInEnabled and setZoomOutEnabled do nothing, so a map view
 * toggling its zoom buttons on each zoom change touches no views the shadowed controller never
 * built.
 */
package de.selnora.android.host;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * Host support: Robolectric's ZoomButtonsController skips its constructor, so the zoom buttons that osmdroid's
 * MapView enables on every zoom change have no views to enable.
 */
@Implements(ZoomButtonsController.class)
public class ShadowQuietZoomButtons extends ShadowZoomButtonsController {

	@Implementation
	protected void setZoomInEnabled(boolean enabled) {
	}

	@Implementation
	protected void setZoomOutEnabled(boolean enabled) {
	}
}
