package de.selnora.android.util;

import android.content.Context;
import android.os.Environment;

import de.selnora.android.AppConfig;

import java.io.File;

/**
 * Provides methods related to tile and pin caching.
 */
public class CacheUtil
{
	
	private static final String TILE_FOLDER = "tiles";
	private static final String PIN_FOLDER = "pins";
	private static final String TILE_PREFIX = "ec-tile-";
    private static final String PIN_PREFIX = "ec-pin-";
	
	/** 
	 * Returns the application's cache directory.
	 * @param context the application context
	 * @return the cache directory
	 */
	public static String getCacheDirectory(Context context)
	{
		// This is the internal cache directory, which the system may empty when storage runs low.
		return context.getCacheDir().getAbsolutePath();
	}
	
	
	/**
	 * Returns the tile directory.
	 * @param context the application context
	 * @return the tile directory
	 */
	public static String getTileDirectory(Context context)
	{
		StringBuilder tileDir = new StringBuilder(getCacheDirectory(context));	
		tileDir.append(File.separator);
		tileDir.append(TILE_FOLDER);
		
		return tileDir.toString();
	}	
	
	
	/**
	 * Returns the pin directory.
	 * @param context the application context
	 * @return the pin directory
	 */
	public static String getPinDirectory(Context context)
	{
		// getFilePath is appended with no separator, so it has to start with one itself.
		StringBuilder pinDir = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath() +
                AppConfig.getInstance(context).getFilePath());	
		pinDir.append(File.separator);
		pinDir.append(PIN_FOLDER);
		
		return pinDir.toString();
	}	
	
	
	/**
	 * Returns true if the requested tile is in the cache, false if not.
	 * @param context the application context
	 * @param tx the tile's x coordinate
	 * @param ty the tile's y coordinate
	 * @param zoom the tile's zoom level
	 * @param tileType the tile type (e.g. "mapnik")
	 * @return
	 */
	public static boolean isTileDownloaded(Context context, int tx, int ty, float zoom, String tileType)
	{
		String fileName = compileTilePath(context, tx, ty, zoom, tileType);
		
		// Only existence is checked, not whether the file can be read or decoded.
		return new File(fileName).exists();
	}
	
	
	/**
	 * Returns true if the requested pin is in the cache, false if not.
	 * @param context the application context
	 * @param latitude the pin's latitude
	 * @param longitude the pin's longitude
	 * @param iconName the pin's icon name
	 */
	public static boolean isPinDownloaded(Context context, double latitude, double longitude, 
		String iconName)
	{
		String fileName = compilePinPath(context, latitude, longitude, iconName);
		
		return new File(fileName).exists();
	}
	
	
	/**
	 * Returns a tile's absolute file path
	 * @param context the application context
	 * @param tx the tile's x coordinate
	 * @param ty the tile's y coordinate
	 * @param zoom the tile's zoom level
	 * @param tileType the tile type (e.g. "mapnik")
	 * @return
	 */
	public static String compileTilePath(Context context, int tx, int ty, float zoom, String tileType)
	{
		StringBuilder tilePath = new StringBuilder(getTileDirectory(context));
		
		tilePath.append(File.separator);
		tilePath.append(TILE_PREFIX);
		tilePath.append(tx);
		tilePath.append("-");
		tilePath.append(ty);
		tilePath.append("-");
		// The zoom is appended as a float, so 12 becomes "12.0", as in
		// "ec-tile-3-5-12.0-mapnik.jpg".
		tilePath.append(zoom);
		tilePath.append("-");
		tilePath.append(tileType);
		tilePath.append(".jpg");		
		
		return tilePath.toString();		
	}
	
	
	/**
	 * Returns a pin's absolute file path
	 * @param context
	 * @param latitude the pin's latitude
	 * @param longitude the pin's longitude
	 * @return
	 */
	public static String compilePinPath(Context context, double latitude, double longitude, 
	    String iconName)
	{
		StringBuilder pinPath = new StringBuilder(getPinDirectory(context));
		
		pinPath.append(File.separator);
		pinPath.append(PIN_PREFIX);
		// Coordinates are written by Double.toString. For example, 48.1, 11.5 and "red" give
		// "ec-pin-48.1-11.5-red.png".
		pinPath.append(latitude);
		pinPath.append("-");
		pinPath.append(longitude);
		pinPath.append("-");
		pinPath.append(iconName);
		pinPath.append(".png");			
		
		return pinPath.toString();		
	}	
	
	
	/**
	 * Clears the tile cache.
	 * @param context the application context
	 */
	public static void clearCache(Context context) 
	{
		// Clears tiles only. Pins are cleared separately by clearPins.
		String cacheDirName = getTileDirectory(context);
		clearDir(cacheDirName);
	}
	
	
	/**
	 * Clears the pin cache. 
	 * @param context the application context
	 */
	public static void clearPins(Context context) 
	{
		String pinDirName = getPinDirectory(context);
		clearDir(pinDirName);		
	}	
	
	
	/**
	 * Deletes the files directly inside a directory. 
	 * @param dirPath the directory path
	 */
	public static void clearDir(String dirPath) 
	{
		File dir = new File(dirPath);
		// A missing directory is ignored without error.
		if (dir.exists()) 
		{
			
			for (File f : dir.listFiles()) 
			{
				// Subdirectories and the directory itself are kept. Only plain files are removed,
				// and a failed delete is not reported.
				if (f.isFile()) 
				{
					f.delete();
				}
				
			}
			
		}		
	}
	
	
}
