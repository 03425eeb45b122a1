/*
 * An osmdroid map view whose zoom limits and tile provider come from its own fields instead of the
 * base class. The setters fill these fields, and until they are called both zoom levels read 0 and
 * the provider is null. Each touch event goes first to the hosting eContentMapsActivity and then
 * to the base handling. The view's context must be that activity, or the cast throws
 * ClassCastException.
 */
package de.selnora.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import de.selnora.android.MapConstants;
import de.selnora.android.activity.eContentMapsActivity;

import org.osmdroid.tileprovider.MapTileProviderBase;

public class eContentMapsView extends org.osmdroid.views.MapView {

	private MapTileProviderBase providerBase = null;
	private int minZoomLevel = 0;
	private int maxZoomLevel = 0;

	public eContentMapsView(Context context) {
		// Passes the shared tile size in pixels to the base view.
		super(context, MapConstants.TILE_PIXEL);
	}

	public eContentMapsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getMaxZoomLevel() {
		return maxZoomLevel;
	}

	@Override
	public int getMinZoomLevel() {
		return minZoomLevel;
	}

	@Override
	public MapTileProviderBase getTileProvider() {
		return providerBase;
	}

	/**
	 * @param minZoomLevel the minZoomLevel to set
	 */
	public void setMinZoomLevel(int minZoomLevel) {
		this.minZoomLevel = minZoomLevel;
	}

	/**
	 * @param maxZoomLevel the maxZoomLevel to set
	 */
	public void setMaxZoomLevel(int maxZoomLevel) {
		this.maxZoomLevel = maxZoomLevel;
	}

	public void setTileProvider(MapTileProviderBase tileProvider) {
		this.providerBase = tileProvider;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		((eContentMapsActivity) this.getContext()).onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
