/*
 * Keeps three in-memory lists of playback bookmarks, one for each value of general-purpose
 * register 25 (1, 2, anything else), and mirrors them to one text file per disc under the
 * persistent storage root. The add methods build a PlaybackPosition from the current angle,
 * chapter and time and append it to the list that the register selects. The save methods rewrite
 * the whole file from all three lists. The load methods replace the lists from the file. The path
 * is resolved on the first save, load or clear call and then reused by every later call.
 */
package com.telvevel.media;

import com.telvevel.debug.DebugLog;
import com.telvevel.menu4.MenuViewer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

import javax.media.Player;
import javax.tv.xlet.XletContext;

/**
 * BookmarkManager class.
 *
 */
public class BookmarkManager {

	/**
	 * Resolved lazily by the first save, load or clear call; after that, org and app ids passed to
	 * later calls are ignored.
	 */
	private static String filePath = null;
	/**
	 * Computed once when the class initialises, so BDProperties must already know the disc id at
	 * that point.
	 */
	private static String fileName = BDProperties.getDiscId() + "_book.txt";
	/**
	 * Selected when register 25 holds neither 1 nor 2.
	 */
	private static Vector defaultBookmarks = new Vector();
	private static Vector unratedBookmarks = new Vector();
	private static Vector alternateBookmarks = new Vector();
	/**
	 * Set once the debug sample entries have been added, so getBookmarks adds them only once per
	 * run.
	 */
	private static boolean defaultsAdded = false;

	/**
	 * Captures the player's current media time in nanoseconds, the chapter from PSR 5 and the
	 * angle from register 25. It returns the new position, or null if any step throws. Callers
	 * must check for null.
	 */
	public static PlaybackPosition addBookmark(Player player) {
		PlaybackPosition bm = null;
		try {
			long time = player.getMediaNanoseconds();
			int chapter = BDProperties.getPsr5();
			int angle = GprRegisters.getRegisterValue(25);
			// For example, angle 2, chapter 5 and time 3000000000 give "2,5,3000000000", and the
			// position goes into alternateBookmarks.
			bm = new PlaybackPosition(angle + "," + chapter + "," + time);

			switch (angle) {
				case 1: {
					unratedBookmarks.add(bm);
					break;
				}
				case 2: {
					alternateBookmarks.add(bm);
					break;
				}
				default: {
					defaultBookmarks.add(bm);
					break;
				}
			}
		} catch (Exception e) {
			bm = null;
		}
		return bm;
	}

	/**
	 * Same as addBookmark, but the chapter and time come from the caller; only the angle is read
	 * from register 25.
	 */
	public static PlaybackPosition addBookmarkAt(int chapter, long time) {
		PlaybackPosition bm = null;
		try {
			int angle = GprRegisters.getRegisterValue(25);
			bm = new PlaybackPosition(angle + "," + chapter + "," + time);

			switch (angle) {
				case 1: {
					unratedBookmarks.add(bm);
					break;
				}
				case 2: {
					alternateBookmarks.add(bm);
					break;
				}
				default: {
					defaultBookmarks.add(bm);
					break;
				}
			}
		} catch (Exception e) {
			bm = null;
		}
		return bm;
	}

	/**
	 * Picks the list from the position's getChapter() value rather than from the register, then
	 * removes the entry using Vector.remove, which relies on equals.
	 */
	public static void removeBookmark(PlaybackPosition bm){
		// Skips the removal entirely when all three lists are empty.
		if (defaultBookmarks.size() > 0 || unratedBookmarks.size() > 0 || alternateBookmarks.size() > 0) {
			switch (bm.getChapter()) {
				case 1: {
					unratedBookmarks.remove(bm);
					break;
				}
				case 2: {
					alternateBookmarks.remove(bm);
					break;
				}
				default: {
					defaultBookmarks.remove(bm);
					break;
				}
			}
		}
	}

	/**
	 * Writes out the vectors to a plain text file.
	 * <br>File Format:<br>
	 * &nbsp;&nbsp;chapter number, angle number, timestamp<br>
	 * &nbsp;&nbsp;chapter number, angle number, timestamp<br>
	 *
	 * location:
	 * 	getPersistentRoot() + File.separator + context.getXletProperty("dvb.org.id") + File.separator + context.getXletProperty("dvb.app.id") + File.separator + disc id + "_book.txt";
	 *
	 * @param   context  the current XletContext
	 */
	public static void saveBookmarks(XletContext context) {
		DebugLog.log("BookmarkManager.save(XletContext context)");
		// Later calls keep the first resolved path even if the context's ids change.
		if(filePath == null){
			filePath = buildFilePath((String)context.getXletProperty("dvb.org.id"), (String)context.getXletProperty("dvb.app.id"));
		}
		try {
			File f = new File(filePath);
			// Deleting first and then opening with append=false means the file ends up holding
			// exactly the current lists.
			if (f.exists()) {
				f.delete();
			}
			PlaybackPosition bm;
			FileWriter fw = new FileWriter(filePath, false);
			BufferedWriter bw = new BufferedWriter(fw);

			// Each entry is written as one line of chapter, angle and timestamp, in list order:
			// default, then unrated, then alternate.
			for (int i = 0; i < defaultBookmarks.size(); i++) {
				bm = (PlaybackPosition) defaultBookmarks.get(i);
				String str = bm.getChapter() + "," + bm.getAngle() + "," + bm.getTimestamp() + "\n";
				bw.write(str);
				DebugLog.log("WRITE BOOKMARK: " + str);
			}
			for (int i = 0; i < unratedBookmarks.size(); i++) {
				bm = (PlaybackPosition) unratedBookmarks.get(i);
				String str = bm.getChapter() + "," + bm.getAngle() + "," + bm.getTimestamp() + "\n";
				bw.write(str);
				DebugLog.log("WRITE UNRATED BOOKMARK: " + str);
			}
			for (int i = 0; i < alternateBookmarks.size(); i++) {
				bm = (PlaybackPosition) alternateBookmarks.get(i);
				String str = bm.getChapter() + "," + bm.getAngle() + "," + bm.getTimestamp() + "\n";
				bw.write(str);
				DebugLog.log("WRITE ALTERNATE BOOKMARK: " + str);
			}

			bw.flush();
			bw.close();
			fw.close();
		} catch (Exception e) {
			// Write failures are only printed, so callers cannot tell whether the save happened.
			e.printStackTrace();
		}
	}

	/**
	 * Writes out the vectors to a plain text file.
	 * <br>File Format:<br>
	 * &nbsp;&nbsp;chapter number, angle number, timestamp<br>
	 * &nbsp;&nbsp;chapter number, angle number, timestamp<br>
	 *
	 * location:
	 * 	getPersistentRoot() + File.separator + org_id + File.separator + app_id + File.separator + disc id + "_book.txt";
	 *
	 * @param   org_id  the organisation id
	 * @param   app_id  the application id
	 */
	public static void saveBookmarks(String org_id, String app_id) {
		DebugLog.log("BookmarkManager.save(String org_id, String app_id)");
		if(filePath == null){
			filePath = buildFilePath(org_id, app_id);
		}
		try {
			File f = new File(filePath);
			if (f.exists()) {
				f.delete();
			}
			PlaybackPosition bm;
			FileWriter fw = new FileWriter(filePath, false);
			BufferedWriter bw = new BufferedWriter(fw);

			for (int i = 0; i < defaultBookmarks.size(); i++) {
				bm = (PlaybackPosition) defaultBookmarks.get(i);
				String str = bm.getChapter() + "," + bm.getAngle() + "," + bm.getTimestamp() + "\n";
				bw.write(str);
				DebugLog.log("WRITE BOOKMARK: " + str);
			}
			for (int i = 0; i < unratedBookmarks.size(); i++) {
				bm = (PlaybackPosition) unratedBookmarks.get(i);
				String str = bm.getChapter() + "," + bm.getAngle() + "," + bm.getTimestamp() + "\n";
				bw.write(str);
				DebugLog.log("WRITE UNRATED BOOKMARK: " + str);
			}
			for (int i = 0; i < alternateBookmarks.size(); i++) {
				bm = (PlaybackPosition) alternateBookmarks.get(i);
				String str = bm.getChapter() + "," + bm.getAngle() + "," + bm.getTimestamp() + "\n";
				bw.write(str);
				DebugLog.log("WRITE ALTERNATE BOOKMARK: " + str);
			}

			bw.flush();
			bw.close();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the persistent root, org id, app id and the per-disc file name with the platform
	 * separator. With "/" as the separator the result is root/org/app/<discId>_book.txt.
	 */
	public static String buildFilePath(String org_id, String app_id){
		String path = BDProperties.getPersistentRoot() +
					  File.separator +
					  org_id +
					  File.separator +
					  app_id +
					  File.separator +
					  fileName;
		return path;
	}

	/**
	 * If no file exists, the in-memory lists are left untouched.
	 */
	public static void loadBookmarks(String org_id, String app_id) {
		if(filePath == null){
			filePath = buildFilePath(org_id, app_id);
		}
		try {
			File f = new File(filePath);
			if (f.exists()) {
				// The lists are cleared only after the file is known to exist, so the file
				// contents replace the lists rather than merging with them.
				defaultBookmarks.clear();
				unratedBookmarks.clear();
				alternateBookmarks.clear();
				String line = null;
				PlaybackPosition bm = null;
				BufferedReader br = new BufferedReader(new FileReader(filePath));

				try {
				while ((line = br.readLine()) != null) {
					bm = new PlaybackPosition(line);
					// Each parsed line goes to a list chosen by its getChapter() value: 1 to
					// unrated, 2 to alternate, and any other value to default.
					switch (bm.getChapter()) {
						case 1: {
							unratedBookmarks.add(bm);
							break;
						}
						case 2: {
							alternateBookmarks.add(bm);
							break;
						}
						default: {
							defaultBookmarks.add(bm);
							break;
						}
					}
					DebugLog.log("READ BOOKMARK: " + line);
				}
				} finally {
					// Closes the reader even if parsing throws. Because the lists were cleared
					// beforehand, a failure partway through leaves only the entries read so far,
					// and the outer catch hides the error.
					br.close();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * <strong>Loads</strong> exported bookmarks from a plain text file into the vectors.
	 * <br>File Format:
	 * <br>&nbsp;&nbsp;chapter number, angle number, timestamp
	 * <br>&nbsp;&nbsp;chapter number, angle number, timestamp
	 *
	 * @param   context  the current XletContext
	 */
	public static void loadBookmarks(XletContext context) {
		// Same as the String overload, except the org and app ids come from the dvb.org.id and
		// dvb.app.id xlet properties.
		if(filePath == null){
			filePath = buildFilePath((String)context.getXletProperty("dvb.org.id"), (String)context.getXletProperty("dvb.app.id"));
		}
		try {
			File f = new File(filePath);
			if (f.exists()) {
				defaultBookmarks.clear();
				unratedBookmarks.clear();
				alternateBookmarks.clear();
				String line = null;
				PlaybackPosition bm = null;
				BufferedReader br = new BufferedReader(new FileReader(filePath));

				try {
				while ((line = br.readLine()) != null) {
					bm = new PlaybackPosition(line);
					switch (bm.getChapter()) {
						case 1: {
							unratedBookmarks.add(bm);
							break;
						}
						case 2: {
							alternateBookmarks.add(bm);
							break;
						}
						default: {
							defaultBookmarks.add(bm);
							break;
						}
					}
					DebugLog.log("READ BOOKMARK: " + line);
				}
				} finally {
					br.close();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Empties all three lists and then deletes the file, so a later load finds nothing and leaves
	 * the lists empty.
	 */
	public static void clearBookmarks(XletContext context) {
		defaultBookmarks.clear();
		unratedBookmarks.clear();
		alternateBookmarks.clear();

		if(filePath == null){
			filePath = buildFilePath((String)context.getXletProperty("dvb.org.id"), (String)context.getXletProperty("dvb.app.id"));
		}
		try {
			File f = new File(filePath);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
		}
		DebugLog.log("CLEAR BOOKMARKS");
    }

    /**
     * Returns the backing Vector itself, not a copy, so changes a caller makes show up in later
     * saves.
     */
    public static Vector getBookmarks() {
    	// sample bookmarks, added once when debug logging and looping are on
    	if(DebugLog.getLogLevel() == 1 && !defaultsAdded && MenuViewer.loop){
    		// Setting the flag before adding means that even a failure midway cannot cause the
    		// samples to be added twice.
    		defaultsAdded = true;

			defaultBookmarks.add(new PlaybackPosition("0,1,188800000000"));
			defaultBookmarks.add(new PlaybackPosition("0,2,288800000000"));
			defaultBookmarks.add(new PlaybackPosition("0,3,388800000000"));
			defaultBookmarks.add(new PlaybackPosition("0,4,488800000000"));
			defaultBookmarks.add(new PlaybackPosition("0,5,588800000000"));
			defaultBookmarks.add(new PlaybackPosition("0,6,688800000000"));
			defaultBookmarks.add(new PlaybackPosition("0,7,788800000000"));
			defaultBookmarks.add(new PlaybackPosition("0,8,888800000000"));
			defaultBookmarks.add(new PlaybackPosition("0,9,1888800000000"));
			defaultBookmarks.add(new PlaybackPosition("0,10,2888800000000"));
			defaultBookmarks.add(new PlaybackPosition("0,11,3888800000000"));
			unratedBookmarks.add(new PlaybackPosition("1,1,198800000000"));
			unratedBookmarks.add(new PlaybackPosition("1,2,298800000000"));
			unratedBookmarks.add(new PlaybackPosition("1,3,398800000000"));
			unratedBookmarks.add(new PlaybackPosition("1,4,498800000000"));
			unratedBookmarks.add(new PlaybackPosition("1,5,598800000000"));
			unratedBookmarks.add(new PlaybackPosition("1,6,698800000000"));
			unratedBookmarks.add(new PlaybackPosition("1,7,798800000000"));
			alternateBookmarks.add(new PlaybackPosition("1,1,598800000000"));
			alternateBookmarks.add(new PlaybackPosition("1,2,698800000000"));
			alternateBookmarks.add(new PlaybackPosition("1,3,798800000000"));
			alternateBookmarks.add(new PlaybackPosition("1,4,898800000000"));
		}

        // Uses the same register-25 mapping as the add methods, so callers see the list for the
        // current register value.
        switch(GprRegisters.getRegisterValue(25)){
            case 1:{ return unratedBookmarks; }
            case 2:{ return alternateBookmarks; }
            default:{ return defaultBookmarks; }
        }
    }
}
