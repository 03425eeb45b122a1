/*
 * Static helpers for local files: existence checks, directory creation, listing, deletion, and
 * copying a stream into a file. They share no state, and emptyDir hands its work to the recursive
 * deleteDirectory.
 */
package de.selnora.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil
{
	public static boolean isFileExist(String file)
	{
		if(CommonUtils.isNotNull(file))
		{
			File f = new File(file);
			// A directory at the path returns false.
			if(f.isFile() && f.exists())
			{
				return true;
			}
		}
		return false;
	}
	
	public static boolean isDirExist(String path)
	{
		if(CommonUtils.isNotNull(path) && (new File(path)).isDirectory())
		{
			return true;
		}
		return false;
	}
	
	public static boolean mkdir(String path)
	{
		File f = new File(path);
		// True if anything already exists at the path, even a plain file.
		return f.exists() || f.mkdirs();
	}
	
	public static File[] listFiles(String path) {
		File dir = new File(path);
		return dir.listFiles();
	}
	
	public static boolean deleteFile(String strFile) {
		// Blank input, the text "null" and a missing path all count as deleted.
		if (strFile == null || strFile.equals("") || strFile.equalsIgnoreCase("null")) {
			return true;
		}
		File f = new File(strFile);
		if (!f.exists()) {
			return true;
		}
		boolean willDelete = true;
		if (!f.canWrite())
			willDelete = false;

		if (f.isDirectory()) {
			String[] list = f.list();
			if (list.length > 0)
				willDelete = false;
		}

		boolean d = f.delete();
		if (!d)
			willDelete = false;

		return willDelete;
	}
	
	public static boolean emptyDir(String strDir) {
		File f = new File(strDir);
		// Removes the directory itself as well as its contents.
		return deleteDirectory(f);
	}
	
	public static boolean deleteDirectory(File path) {
		if (path == null || !path.isDirectory())
			return true;
		File[] files = path.listFiles();
		int sz = files.length;
		for (int i = 0; i < sz; i++) {
			if (files[i].isDirectory()) {
				deleteDirectory(files[i]); // recursive call!
			} else {
				if (files[i].canWrite()) {
					if (!files[i].delete()) {
						// Entries that cannot be deleted now are queued for removal at JVM exit,
						// so the final delete of path fails and returns false.
						files[i].deleteOnExit();
					}
				} else {
					files[i].deleteOnExit();
				}
			}
		}
		return (path.delete());
	}

	public static void saveFile(String fileName, InputStream in)
			throws IOException {
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(fileName);
			byte[] bytes = new byte[1024];
			int nread = in.read(bytes);
			// Copies 1 KB at a time until read returns 0 or -1; the input stream is left open.
			while (nread > 0) {
				os.write(bytes, 0, nread);
				nread = in.read(bytes);
			}
			os.flush();
		} finally {
			if (os != null)
				try {
					os.close();
				} catch (IOException e) {
					// ignore
				}
		}
	}
	
}
