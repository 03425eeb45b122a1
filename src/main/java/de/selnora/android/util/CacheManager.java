package de.selnora.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import de.selnora.android.init.InitializationException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * Singleton holding the tile and pin folders below "osmdroid" on external storage. initialize must
 * run before any other method; until then the instance is null and every path lookup throws
 * NullPointerException.
 */
public class CacheManager
{
	
	private static final String TILE_FOLDER = "tiles";
	private static final String PIN_FOLDER = "pins";
	private static final String TILE_PREFIX = "ec-tile-";
    private static final String PIN_PREFIX = "ec-pin-";
    

	private static CacheManager cacheManager = null;
	
	private String tileDir;
	private String pinDir;	
	
	private CacheManager()
	{
	
	}
	
	
	public static synchronized void initialize(Context context)
		throws InitializationException
	{
		if (cacheManager == null)
		{
			// The instance is created once. Later calls only recompute the folder paths.
			cacheManager = new CacheManager();
		}
		
		// Files go to external storage, not to the app cache directory that CacheUtil uses.
		String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                 File.separator + "osmdroid";
				 
		cacheManager.tileDir = rootDir + File.separator + TILE_FOLDER;
		cacheManager.pinDir = rootDir + File.separator + PIN_FOLDER;		

		// Folders are created only when missing, so cached files survive a repeated initialize.
		if (!FileUtil.isDirExist(cacheManager.tileDir))
		{
			FileUtil.mkdir(cacheManager.tileDir);
		}			
		

		if (!FileUtil.isDirExist(cacheManager.pinDir))
		{
			FileUtil.mkdir(cacheManager.pinDir);
		}		

	}	
	
	
	
	
	/**
	 * Returns true if the according tile is in the cache, false if not.
	 * @param tx the tile's x coordinate
	 * @param ty the tile's y coordinate
	 * @param zoom the tile's zoom level
	 * @param tileType the tile type (e.g. "mapnik")
	 * @return
	 */
	public static boolean hasTile(int tx, int ty, float zoom, String tileType)
	{
		String fileName = getTilePath(tx, ty, zoom, tileType);
		
		return FileUtil.isFileExist(fileName);
	}	
	
	
	/**
	 * Returns the according tile from the cache, or null if it is not in the cache.
	 * @param tx the tile's x coordinate
	 * @param ty the tile's y coordinate
	 * @param zoom the tile's zoom level
	 * @param tileType the tile type (e.g. "mapnik")
	 * @return the bitmap or null
	 */
	public static synchronized Bitmap getTile(int tx, int ty, float zoom, String tileType)
	{
		String fileName = getTilePath(tx, ty, zoom, tileType);
		
		// A missing file gives null. BitmapFactory also returns null for a file it cannot decode.
		if (!FileUtil.isFileExist(fileName))
		{
			return null;
		}
		
		return BitmapFactory.decodeFile(fileName);
	}		
	
	
	/**	 
	 * Adds a tile to the cache. If the according tile is already in the cache, it gets overwritten. 
	 * @param tx the tile's x coordinate
	 * @param ty the tile's y coordinate
	 * @param zoom the tile's zoom level
	 * @param tileType the tile type (e.g. "mapnik")
	 * @param inputStream
	 * @throws IOException 
	 */
	public static synchronized void addTile(int tx, int ty, float zoom, String tileType, 
		InputStream inputStream) throws IOException
	{
		String fileName = getTilePath(tx, ty, zoom, tileType);
		
		// Deleting first makes the save replace any older file of the same name.
		FileUtil.deleteFile(fileName);
		FileUtil.saveFile(fileName, inputStream);
		
	}	
	
	
	
	/**
	 * Removes the according tile from the cache, nothing if it is not in the cache.
	 * @param tx the tile's x coordinate
	 * @param ty the tile's y coordinate
	 * @param zoom the tile's zoom level
	 * @param tileType the tile type (e.g. "mapnik")
	 */
	public static synchronized void removeTile(int tx, int ty, float zoom, String tileType)
	{
		String fileName = getTilePath(tx, ty, zoom, tileType);

		FileUtil.deleteFile(fileName);
		
	}	
	
	
	/**
	 * Removes all tiles
	 */
	public static synchronized void removeAllTiles()
	{
		FileUtil.emptyDir(cacheManager.tileDir);
		// The folder is created again so later addTile calls have a place to write.
		FileUtil.mkdir(cacheManager.tileDir);
	}	
	
	
	private static String getTilePath(int tx, int ty, float zoom, String tileType)
	{
		StringBuilder fileName = new StringBuilder(cacheManager.tileDir);
		
		fileName.append(File.separator);
		fileName.append(TILE_PREFIX);
		fileName.append(tx);
		fileName.append("-");
		fileName.append(ty);
		fileName.append("-");
		// The zoom gets at most two decimals and no trailing zeros: 12.0f gives "12" and 12.5f
		// gives "12.5". The separator follows the default locale, so a German locale writes
		// "12,5".
		fileName.append(new DecimalFormat("###.##").format(zoom));
		fileName.append("-");
		fileName.append(tileType);
		fileName.append(".jpg");		
		
		return fileName.toString();	
	}
	
	
	
	
	/**
	 * Returns true if the according pin is in the cache, false if not.
	 * @param latitude the pin's latitude
	 * @param longitude the pin's longitude
	 * @param iconName the pin's icon name
	 */	
	public static boolean hasPin(double latitude, double longitude, 
	    String iconName)
	{
		String fileName = getPinPath(latitude, longitude, iconName);
		
		return FileUtil.isFileExist(fileName);					
	}
	
	
	
	/**
	 * Returns the according pin image from the cache, or null if it is not in the cache.
	 * @param latitude the pin's latitude
	 * @param longitude the pin's longitude
	 * @param iconName the pin's icon name
	 * @return the bitmap or null
	 */
	public static synchronized Bitmap getPin(double latitude, double longitude, 
	    String iconName)
	{
		String fileName = getPinPath(latitude, longitude, iconName);		
		
		if (!FileUtil.isFileExist(fileName))
		{
			return null;
		}
		
		return BitmapFactory.decodeFile(fileName);
	}	
	
	
	
	/**
	 * Adds a pin to the cache. If the according pin is already in the cache, it gets overwritten. 
	 * @param latitude the pin's latitude
	 * @param longitude the pin's longitude
	 * @param iconName the pin's icon name
	 * @param inputStream the pin image data
	 */
	public static synchronized void addPin(double latitude, double longitude, 
	    String iconName, InputStream inputStream) throws IOException
	{
		String fileName = getPinPath(latitude, longitude, iconName);
		
		FileUtil.deleteFile(fileName);
		FileUtil.saveFile(fileName, inputStream);

	}
	
	
	
	/**
	 * Removes the according pin from the cache, nothing if it is not in the cache.
	 * @param latitude the pin's latitude
	 * @param longitude the pin's longitude
     */
    public static synchronized void removePin(double latitude, double longitude, 
     		String iconName)
	{    	
		String fileName = getPinPath(latitude, longitude, iconName);		
		FileUtil.deleteFile(fileName);
		
	}
    
	
	/**
	 * Removes all pins
	 */
	public static synchronized void removeAllPins()
	{
		FileUtil.emptyDir(cacheManager.pinDir);
		FileUtil.mkdir(cacheManager.pinDir);
	}	    
    
    
    private static String getPinPath(double latitude, double longitude, 
     	String iconName)
	{
		// Latitude and longitude do not enter the name. All pins with the same icon name share one
		// file, e.g. "ec-pin-red.png".
		StringBuilder fileName = new StringBuilder(cacheManager.pinDir);
		
		fileName.append(File.separator);
		fileName.append(PIN_PREFIX);
		fileName.append(iconName);
		fileName.append(".png");
		
		return fileName.toString();	    	
	}  
    

	
	
	/**
	 * This method clears all tiles and pins
	 */
	public static synchronized void clearAll() 
	{
		// Tiles are cleared before pins, and both folders are recreated.
		removeAllTiles();
		removeAllPins();		

	}
	
	
}
