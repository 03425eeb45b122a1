/*
 * Paints a grid of map tiles. Callers set the zoom, map style, tile keys and pixel offset through
 * the setters, and onDraw then runs drawMapView. For each grid cell, the tile key is parsed into
 * two integers. Those integers, the zoom and the style are used to look the tile up in
 * CacheManager, and the bundled loading image is used when it is absent. tiles must be set before
 * the first draw and must cover TILE_WIDTH_COUNT by TILE_HEIGHT_COUNT entries, or drawing throws.
 */
package de.selnora.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import de.selnora.android.MapConstants;
import de.selnora.android.R;
import de.selnora.android.util.CacheManager;

public class MapView extends View {

	private Context mContext;
	private int deltaX = 0;
	private int deltaY = 0;
	private float zoom = 0f;
	private String mapStyle = null;
	private String[][] tiles = null;
	
	
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawMapView(canvas);
	}

	/**
	 * Draws the tile grid, using cached tiles where available and a loading
	 * placeholder otherwise.
	 * 
	 * @param canvas
	 */
	public void drawMapView(Canvas canvas) {

		for (int i = 0; i < MapConstants.TILE_WIDTH_COUNT; i++) {

			for (int j = 0; j < MapConstants.TILE_HEIGHT_COUNT; j++) {
				
				// Keys must be two non-negative integers joined by "-", such as "12-7". A leading
				// minus sign would make the first part empty, and Integer.valueOf would then
				// throw.
				String[] tileData = tiles[i][j].split("-");
				Bitmap bitmap = null;
				if(CacheManager.hasTile(Integer.valueOf(tileData[0]), Integer.valueOf(tileData[1]), zoom, mapStyle)) {
					bitmap = CacheManager.getTile(Integer.valueOf(tileData[0]), Integer.valueOf(tileData[1]), zoom, mapStyle);
				} else {
					// The placeholder is decoded again for every missing tile on every draw.
					bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.loading);
				}
				Paint paint = new Paint();
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(Color.LTGRAY);
				
				
				if(bitmap != null) {
					// Tile origins begin one and a half tiles left of and above zero, and are then
					// shifted by the pan offset. With a width of 100, column 0 starts at -150 and
					// column 2 at 50, before deltaX is added. TILE_WIDTH / 2 is divided first, so
					// an odd width of 101 still gives 150.
					canvas.drawBitmap(bitmap, MapConstants.TILE_WIDTH * i - MapConstants.TILE_WIDTH / 2 * 3
							+ deltaX, MapConstants.TILE_HEIGHT * j - MapConstants.TILE_HEIGHT / 2 * 3 + deltaY,
							paint);
				}
			}
		}
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public void setTiles(String [][] tiles) {
		this.tiles = tiles;
	}

	/**
	 * Both offsets only take effect on the next draw, since nothing here calls invalidate.
	 */
	public void setDeltaPixels(int deltaX, int deltaY) {
		this.deltaX = deltaX;
		this.deltaY = deltaY;
	}

	public void setMapStyle(String mapStyle) {
		this.mapStyle = mapStyle;
	}
}
