/*
 * Exercises the app's two file caches and the FileUtil helpers on Robolectric's simulated storage.
 * CacheManager keeps tiles and pins under an osmdroid folder on external storage and is
 * initialised with the activity before each test. CacheUtil puts tiles in the app's cache dir and
 * pins under an oberbayern folder on external storage. Files are written from the app's PNG
 * drawables, so their known pixel sizes prove that a stored image decodes when read back.
 */
package de.selnora.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import de.selnora.android.R;

import java.io.File;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CacheManager on the external storage, CacheUtil, FileUtil and CommonUtils.removeDir. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {
	private Activity activity;
	private File osmdroid;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Runs before every test; cachesPinsByIconAndClears shows that calling it again leaves the
		// stored tiles in place.
		CacheManager.initialize(activity);
		// The folder CacheManager writes into; the clearAll assertions count what is left in its
		// sub folders.
		osmdroid = new File(Environment.getExternalStorageDirectory(), "osmdroid");
	}

	/** A PNG of the app: loading is 256 px wide, pin0 32 px, info 48 px. */
	private InputStream png(int id) {
		return activity.getResources().openRawResource(id);
	}

	@Test
	public void cachesATile() throws Exception {
		assertFalse(CacheManager.hasTile(5, 6, 10, "t"));
		// A tile is keyed by x, y, zoom and style. The loading drawable is 256 px, so a height of
		// 256 shows that the stored PNG is read back.
		CacheManager.addTile(5, 6, 10, "t", png(R.drawable.loading));
		assertTrue(CacheManager.hasTile(5, 6, 10, "t"));
		assertEquals(256, CacheManager.getTile(5, 6, 10, "t").getHeight());
		CacheManager.removeTile(5, 6, 10, "t");
		assertFalse(CacheManager.hasTile(5, 6, 10, "t"));
		// After removal, getTile gives null rather than throwing.
		assertNull(CacheManager.getTile(5, 6, 10, "t"));
	}

	/** Pins share one file per icon name, adding overwrites; initialize keeps the files, clearAll empties both folders. */
	@Test
	public void cachesPinsByIconAndClears() throws Exception {
		CacheManager.addPin(48.0, 11.3, "cluster", png(R.drawable.info));
		// The same icon name at another position overwrites the first file, so the pin read back
		// at the first position is now the 32 px pin0.
		CacheManager.addPin(47.5, 12.0, "cluster", png(R.drawable.pin0));
		assertEquals(32, CacheManager.getPin(48.0, 11.3, "cluster").getWidth());
		assertFalse(CacheManager.hasPin(48.0, 11.3, "pin1"));
		// Coordinates 0, 0 still remove the shared cluster file, because the position plays no
		// part in the file.
		CacheManager.removePin(0, 0, "cluster");
		assertFalse(CacheManager.hasPin(48.0, 11.3, "cluster"));

		CacheManager.addPin(48.0, 11.3, "pin1", png(R.drawable.info));
		// A fractional zoom such as 12.5 works as a tile key too.
		CacheManager.addTile(1, 2, 12.5f, "h", png(R.drawable.loading));
		// Re-initialising must not wipe the cache: the tile stored just before is still found.
		CacheManager.initialize(activity);
		assertTrue(CacheManager.hasTile(1, 2, 12.5f, "h"));
		CacheManager.clearAll();
		// The folders themselves survive clearAll; list() on a missing folder would give null and
		// fail here.
		assertEquals(0, new File(osmdroid, "tiles").list().length);
		assertEquals(0, new File(osmdroid, "pins").list().length);
	}

	/** CacheUtil's folders and file names; clearing deletes the files directly inside and keeps sub folders. */
	@Test
	public void namesAndClearsCacheFiles() throws Exception {
		String tiles = activity.getCacheDir().getAbsolutePath() + "/tiles";
		String pins = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oberbayern/pins";
		assertEquals(tiles, CacheUtil.getTileDirectory(activity));
		assertEquals(pins, CacheUtil.getPinDirectory(activity));
		// An int zoom of 12 appears as 12.0 in the tile name; pins are named by their coordinates
		// and icon name.
		assertEquals(tiles + "/ec-tile-3-5-12.0-mapnik.jpg", CacheUtil.compileTilePath(activity, 3, 5, 12, "mapnik"));
		assertEquals(pins + "/ec-pin-48.1-11.5-red.png", CacheUtil.compilePinPath(activity, 48.1, 11.5, "red"));

		// Clears first so that files from earlier steps can't satisfy the checks below.
		CacheUtil.clearCache(activity);
		FileUtil.mkdir(tiles + "/old");
		FileUtil.mkdir(pins);
		FileUtil.saveFile(CacheUtil.compileTilePath(activity, 3, 5, 12, "mapnik"), png(R.drawable.pin0));
		FileUtil.saveFile(CacheUtil.compilePinPath(activity, 48.1, 11.5, "red"), png(R.drawable.pin0));
		assertTrue(CacheUtil.isTileDownloaded(activity, 3, 5, 12, "mapnik"));
		assertTrue(CacheUtil.isPinDownloaded(activity, 48.1, 11.5, "red"));
		// clearCache touches only the tile folder: the pin file stays until clearPins.
		CacheUtil.clearCache(activity);
		assertFalse(CacheUtil.isTileDownloaded(activity, 3, 5, 12, "mapnik"));
		assertTrue(FileUtil.isDirExist(tiles + "/old"));
		assertTrue(CacheUtil.isPinDownloaded(activity, 48.1, 11.5, "red"));
		CacheUtil.clearPins(activity);
		assertFalse(CacheUtil.isPinDownloaded(activity, 48.1, 11.5, "red"));
	}

	/** FileUtil's checks and deletes (a folder only when empty, emptyDir with its contents), and removeDir, which takes the whole tree. */
	@Test
	public void deletesFilesAndFolders() throws Exception {
		String root = activity.getFilesDir().getAbsolutePath() + "/root";
		// Builds both levels of nested folders in one call.
		assertTrue(FileUtil.mkdir(root + "/a/b"));
		FileUtil.saveFile(root + "/a/b/f.png", png(R.drawable.pin0));
		assertTrue(FileUtil.isFileExist(root + "/a/b/f.png"));
		// isFileExist is false for a folder, and deleteFile refuses a folder that still has
		// content.
		assertFalse(FileUtil.isFileExist(root + "/a"));
		assertFalse(FileUtil.deleteFile(root + "/a"));
		assertTrue(FileUtil.isDirExist(root + "/a"));
		// Deleting a path that does not exist still counts as success.
		assertTrue(FileUtil.deleteFile(root + "/missing"));
		// Despite its name, emptyDir removes the folder itself as well, as the next line checks.
		assertTrue(FileUtil.emptyDir(root + "/a"));
		assertFalse(new File(root + "/a").exists());

		FileUtil.mkdir(root + "/c/d");
		FileUtil.saveFile(root + "/c/d/h.png", png(R.drawable.pin0));
		// removeDir takes a File and deletes the tree through nested folders and files.
		CommonUtils.removeDir(new File(root));
		assertFalse(new File(root).exists());
	}
}
