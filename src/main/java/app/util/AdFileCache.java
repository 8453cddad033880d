/*
 * Caches ad data as files under the app's data directory, one folder per format and ad id, holding
 * one file per tag. readCache hands out the newest fresh file and marks its name in use, and
 * releaseFile frees the name again. packageName must be set before any call, since every path is
 * built from it.
 */
package app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class AdFileCache {
	/**
	 * Holds bare file names, so a tag in use is skipped in every format and id folder.
	 */
	private static Set<String> usedFiles = new HashSet<String>();
	public static String packageName = "";

	public static void deleteCacheFile(String tag, String format, String adId) {
		try {
			File file = new File("/data/data/" + packageName + "/adCache/facebook/" + format + "/" + adId);
			file = new File(file.getAbsolutePath() + "/" + tag);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
		}
	}

	public static void writeCacheFile(String tag, String format, String adId, String data) {
		try {
			File file = new File("/data/data/" + packageName + "/adCache/facebook/" + format + "/" + adId);
			if (!file.exists()) {
				file.mkdirs();
			}
			file = new File(file.getAbsolutePath() + "/" + tag);
			// An existing tag is never overwritten, so a second write with the same tag keeps the
			// first content and its timestamp.
			if (!file.exists()) {
				// A failed write leaves no partial file behind for readCache to return.
				try (FileOutputStream fos = new FileOutputStream(file)) {
					fos.write(data.getBytes());
					fos.flush();
				} catch (IOException e) {
					file.delete();
					LogUtil.info("AdFileCache", "cache write failed: " + e.getMessage());
				}
			}

		} catch (Exception e) {

		}
	}

	public static void releaseFile(String tag) {
		usedFiles.remove(tag);
	}

	/**
	 * fileName is the tag to pass to releaseFile once the content has been used.
	 */
	public static class CacheEntry {
		public String fileName;
		public String content;
	}

	// Deletes unused entries older than an hour and returns the newest remaining unused one.
	public synchronized static CacheEntry readCache(String format, String id) {
		File[] array = new File("/data/data/" + packageName + "/adCache/facebook/" + format + "/" + id)
				.listFiles();
		long maxTime = 0;
		long now = System.currentTimeMillis();
		File file = null;
		if (array != null) {
			for (File f : array) {
				if (!usedFiles.contains(f.getName())) {
					// Math.abs also expires files stamped in the future; a file written 70 minutes
					// ago is 4,200,000 ms old, over the 3,600,000 limit, and is deleted.
					if (Math.abs(now - f.lastModified()) > 3600 * 1000) {
						f.delete();
					} else {
						if (maxTime < f.lastModified()) {
							maxTime = f.lastModified();
							file = f;
						}
					}
				}
			}
		}

		if (file != null) {
			try (BufferedReader reader = new BufferedReader(new FileReader(file))) {

				StringBuffer sb = new StringBuffer();
				String readLine = reader.readLine();
				while (readLine != null) {
					// Lines are joined with no separator, so line breaks in the cached data are
					// lost.
					sb.append(readLine);
					readLine = reader.readLine();
				}

				CacheEntry entry = new CacheEntry();
				entry.fileName = file.getName();
				entry.content = sb.toString();

				// Later calls skip this file, and it cannot expire, until releaseFile is called
				// with this name.
				usedFiles.add(file.getName());

				return entry;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null when the folder is missing, no fresh unused file remains, or reading fails.
		return null;
	}
}
