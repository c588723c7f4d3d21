/*
 * Keeps playback preferences in static fields and saves them to a file named after the disc ID
 * under the persistent storage root, as one comma-separated line of name=value pairs. Several
 * settings are also mirrored into player general-purpose registers. The file path is built on the
 * first call that needs it and cached in prefsPath, so the org and app IDs of that first call
 * apply to every later call. readPreferences loads the fields from the file, and savePreferences
 * writes values the caller passes in plus returnSFPref and resumePlaylist. Register reads and
 * writes go to the debug Registers class at log level 1 and to RegisterAccess at any other level.
 */
package com.telvevel.media;

import com.telvevel.debug.DebugLog;
import com.telvevel.debug.Registers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.StringTokenizer;

import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;

public class PreferencesManager  
{

	public static boolean autoSave = true
			;
	
	// Player's current audio preference
	private static int audioPref = 2;
	// Player's current subtitle preference
	private static int subtitlePref = 1;
	/**
	 * Third entry returned by loadPrefsArray; clearPreferences resets it to 0, although its
	 * initial value is 1.
	 */
	private static int subVisPref = 1;
	// Loop Section saved time
	private static long savedTime = 0;
	
	// animation pref
	private static int aniPref = 3;
	
	// sound pref, default read from GPR 21
	private static int soundPref = getGpr(21);
	
	/**
	 * Saved to and loaded from the file, but getReturnSFPref and setReturnSFPref work on register
	 * 1005, not on this field.
	 */
	private static int returnSFPref = 0;
	// 1 once the feature has played to its end
	private static int endPlayPref = 0;
	private static int defaultFlag = 1;
	
	/**
	 * Within this class it is only cleared, by clearPreferences.
	 */
	public static boolean dirty = false;
	
	// ID of the next disc
	private static String nextDiscID = "0";
	public static boolean discChanged = false;
	public static int discIndex = 0; 
	
	/**
	 * Written to the file as is until setResumePlaylist or a loaded value replaces it.
	 */
	private static String resumePlaylist = "Not Set";
	
	private static long lastCheckTime = 0;
	
	// Set true when a saved time greater than 0 was read from the prefs file
	private static boolean resumeFlag = false;
	
	/**
	 * Null until the first path-building call, then reused for every later read, write and delete.
	 */
	private static String prefsPath = null;
	private static String cachedPath = null;
	
	/**
	 * Evaluated once when the class loads, so the file name follows the disc ID reported at that
	 * moment: a disc ID X gives X.txt.
	 */
	private static String prefsFileName = BDProperties.getDiscId() + ".txt";
	private static String logFileName = "log.txt";
	
	// Current disc ID
	public static String currentDiscID = "" ;

	
	private static boolean enabled = true; 
	
	public static final String OPTION_ONE = "1";
	public static final String OPTION_TWO = "2";
	public static final String OPTION_THREE = "3";
	public static final String OPTION_FOUR = "4";
	

	/**
	 * Last character of the disc ID; getNextDiscId parses it as an integer, so a non-digit
	 * character makes that call throw NumberFormatException.
	 */
	public static String discIdSuffix = BDProperties.getDiscId().substring(BDProperties.getDiscId().length() - 1);
	
	public static boolean debugFlag = false;
	
	/**
	 * @return true if pref file exists
	 */
	public static boolean hasPrefsFile(String orgID, String appID) {
		// Only the first call's orgID and appID are used; later calls reuse the cached path even
		// when they pass different IDs.
		if (prefsPath == null) {
			prefsPath = buildPrefsPath(orgID, appID,prefsFileName);
		} 

		
		try {
			// Any exception from the existence check is swallowed and reported as no file.
			File prefs = new File(prefsPath); 
			if (prefs.exists()) { 
				return true; 
			}
		} catch (Exception e) {
			
		}
		
		return false;
	}
	
	public static int[] loadPrefsArray(String orgID, String appID) {

		// When no file exists, the array holds whatever the fields already contain, such as their
		// initial or cleared values.
		readPreferences(orgID, appID);
		int[] savedPref = new int[3];
		savedPref[0] = getAudioPref();
		savedPref[1] = getSubtitlePref();
		savedPref[2] = getSubVisPref();
		DebugLog.log("SAVED PREF: [" + savedPref[0] +"," + savedPref[1] + "," + savedPref[2] +"]");	
		return savedPref;
	}
	
	/**************************************************************************************
	 * savePreferences(): save all program behavior settings
	 * 
	 * Final format is a comma separated list of name=value pairs:
	 * audioPref,subtitlePref,subVisPref,savedTime,aniPref,soundPref,returnSFPref,resumePlaylist
	 **************************************************************************************/
	public static void savePreferences(String orgID, String appID, int currentAudio, int currentSubtitle, int subVisFlag, 
										long loopElapsedTime, int currentAni, int currentSound) {
		// build the path for the prefs file, create file, and write out prefs		
		if (prefsPath == null) {		
			prefsPath = buildPrefsPath(orgID, appID,prefsFileName);
		}
		
		
		try {
			File prefs = new File(prefsPath); 
			if (prefs.exists()) { 
				// Deleting first means the append-mode writer below starts a fresh file, so the
				// file always holds exactly one line.
				prefs.delete();			
				}
				// Builds a line such as
				// audioPref=2,subtitlePref=1,subVisPref=1,savedTime=0,aniPref=3,soundPref=1,returnSFPref=0,resumePlaylist=Not
				// Set, with no trailing comma.
				String save = "";
				// Audio PREF
				save = save + "audioPref=";
				save = save + currentAudio;
				save = save + ",";
				
				//Subtitle  PREF
				save = save + "subtitlePref=";
				save = save + currentSubtitle;
				save = save + ",";
				
				//Subtitle Video PREF
				save = save + "subVisPref=";
				save = save + subVisFlag;
				save = save + ",";
				
				// PLAYLIST SAVED TIME
				save = save + "savedTime=";		
				save = save + loopElapsedTime;
				save = save + ",";
				
				// ANI PEREF				
				save = save + "aniPref=";		
				save = save + currentAni;
				save = save + ",";
				
				// SOUND PREF
				save = save + "soundPref=";
				save = save + currentSound;	
				save = save + ",";
				
				//RETURN SF PREF
				save = save + "returnSFPref=";
				// Unlike the values before it, this one comes from the field rather than from a
				// parameter.
				save = save + returnSFPref;	
				save = save + ",";
				// Playlist Save
					save = save + "resumePlaylist=";
					// The name must not contain ',' or '=', because readPreferences splits on
					// both.
					save = save + resumePlaylist;
				

			
				DebugLog.log("SAVE PREF: " + save);
				// Any I/O failure is only logged; by then the old file has already been deleted.
				BufferedWriter out = new BufferedWriter(new FileWriter(prefsPath, true));		
				out.write(save); 
				out.close();
		} catch (Exception e) {
			DebugLog.log("PreferencesManager.savePreferences(): " + e);
		}			
	}
	
	/**************************************************************************************
	 * readPreferences(): read in program behavior settings from the prefs file
	 **************************************************************************************/
	public static void readPreferences(String orgID, String appID) {
		if (prefsPath == null) {
			prefsPath = buildPrefsPath(orgID, appID, prefsFileName);	
		}
			
			try {

				File prefs = new File(prefsPath); 
				if (prefs.exists()) { 
					String input = MiscUtility.readFileToString(prefsPath);
					

					DebugLog.log("READ PREF: " + input);
					
					// read prefs from file, parse, then set local preferences variables
					String[] fields = MiscUtility.splitString(input, ",");
					DebugLog.log("filename: " + prefsFileName);
					for (int i = 0; i < fields.length; i++) {
						// split field by name and value
						// uses "=" as delimiter
						StringTokenizer tok = new StringTokenizer(fields[i], "=");
						// An empty piece or one with no value makes nextElement throw, which jumps
						// to the outer catch and skips the remaining fields and the register
						// writes below.
						String currentPrefName = tok.nextElement().toString();
						String currentPrefValue = tok.nextElement().toString();
						
						DebugLog.log("field: " + currentPrefName + " , " + currentPrefValue);
						
						// audioPref is integer, no special handling needed
						if ("audioPref".equalsIgnoreCase(currentPrefName)) {								
							// Names match case-insensitively and unknown names are ignored; a
							// non-numeric value throws NumberFormatException into the same catch.
							audioPref = Integer.parseInt(currentPrefValue);
						} 
						// subtitlePref is integer, no special handling needed
						else if ("subtitlePref".equalsIgnoreCase(currentPrefName)) {								
							subtitlePref = Integer.parseInt(currentPrefValue);
						}
						else if ("subVisPref".equalsIgnoreCase(currentPrefName)) {								
							subVisPref = Integer.parseInt(currentPrefValue);
						}
						else if ("savedTime".equalsIgnoreCase(currentPrefName)) {								
							savedTime = Long.parseLong(currentPrefValue);
						}
						else if ("aniPref".equalsIgnoreCase(currentPrefName)) {								
							aniPref = Integer.parseInt(currentPrefValue);
						}
						else if ("soundPref".equalsIgnoreCase(currentPrefName)) {								
							soundPref = Integer.parseInt(currentPrefValue);
						}	
						else if ("returnSFPref".equalsIgnoreCase(currentPrefName)) {								
							returnSFPref = Integer.parseInt(currentPrefValue);
						}
						else if ("resumePlaylist".equalsIgnoreCase(currentPrefName)) {								
							resumePlaylist = currentPrefValue;
						}							
					}
					DebugLog.log("Exiting Read");	
				}
				
				// Runs whether or not the file exists: register 1006 is set to 0, and register 21
				// receives soundPref, which is either the loaded value or the register value read
				// when the class loaded.
				setPlaybackGpr(0);
				setSoundPrefGpr(soundPref);
				
				// resumeFlag is only ever raised here; a savedTime of 0 leaves any earlier true
				// value in place.
				if (savedTime > 0L){
					DebugLog.log("SaveTime > 0L");
					resumeFlag = true;

				}
	
			} catch (Exception e) {
				DebugLog.log("PreferencesManager.readPreferences(): " + e);
			}
	}

	/**************************************************************************************
	 * clearPreferences(): delete the prefs file, set up a set of program behavior defaults
	 **************************************************************************************/
	public static void clearPreferences(XletContext xletContext) {
		// build the path for the prefs file		
		if (prefsPath == null && DebugLog.getLogLevel() == 0) {				
			// The path is built here only at log level 0. Otherwise a still-null path makes new
			// File throw, the empty catch skips the delete, and the resets below still run.
			prefsPath = buildPrefsPath((String)xletContext.getXletProperty("dvb.org.id"), (String)xletContext.getXletProperty("dvb.app.id"), prefsFileName);
		}
		
		try {
			File prefs = new File(prefsPath);
			if (prefs.exists()) {
				prefs.delete();
			}
		} catch (Exception e) {
			
		}
		
		// reset disc index variable
		discIndex = 0;
		dirty = false;
		discChanged = false;
		enabled = true;
		nextDiscID = "0";
		
		// These defaults differ from the initial field values (audio 2 and subtitle visibility 1);
		// aniPref, soundPref, returnSFPref, resumePlaylist and resumeFlag keep their current
		// values.
		audioPref = 1;
		subtitlePref = 1;
		subVisPref = 0;
		// Loop Section saved time
		savedTime = 0;
		
		DebugLog.log("CLEAR PREFERENCES");
	}
	
	public static String buildPrefsPath(String orgID, String appID, String filename) {
		// For example, root /p, org 1, app 2 and file X.txt give /p/1/2/X.txt where the separator
		// is '/'.
		String retval = BDProperties.getPersistentRoot() + File.separator + orgID + File.separator + appID + File.separator + filename;
		DebugLog.log(retval);
		return retval;
	}
	
	/**
	 * Constructs a full path to a prefs file under the binding unit root.
	 * onDisc is not used.
	 */
	public static String buildDiscPrefsPath(String orgID, String appID, String filename, boolean onDisc) {
		String retval = BDProperties.getBindingUnitRoot() + File.separator + orgID + File.separator + appID + File.separator + filename;
		DebugLog.log(retval);
		return retval;
	}
	
	public static void setAudioPref(int audioPrefToSet) {
		audioPref = audioPrefToSet;
	}
	
	public static void setSubtitlePref(int subPrefToSet) {
		subtitlePref = subPrefToSet;
	}
	
	public static void setSubVisPref(int subVisFlag) {
		subVisPref = subVisFlag;
	}
	

	public static void setReturnSFPref(int currentSFPref) {
		// Writes only the register; the returnSFPref field that savePreferences writes to the file
		// is not changed.
		setGpr(1005, currentSFPref);
	}
	public static void setResumeFeaturePref(int resumePref) {
		setGpr(1007, resumePref);
	}
	public static void setPlaybackGpr (int playbackGpr) {
		setGpr(1006, playbackGpr);
	}
	public static void setEndPlayPref(int endPlay) {
		endPlayPref = endPlay;
	}
	public static void setSecondaryGpr (int iterateFeatureGPR) {
		setGpr(1008, iterateFeatureGPR);		
	}
	public static void setMenuGpr (int mainMenuGpr) {
		setGpr(888, mainMenuGpr);
	}
	public static void setSoundPrefGpr (int soundPrefToSet) {
		setGpr(21, soundPrefToSet);	
		DebugLog.log("soundPrefGPR Changed to: " + soundPrefToSet);
	}
	public static void setSubmenuReturnGpr(int subMenuReturnGPR) {
		setGpr(2013, subMenuReturnGPR);	
		DebugLog.log("RETURN_TO_SUBMENU_GPR Changed to: " + subMenuReturnGPR);
	}
	public static void resetGpr() {
		// No getter in this class reads register 20 back.
		setGpr(20, 0);	
	}

	
	
	public static int getAudioPref() {
		return audioPref;
	}
	
	public static int getSubtitlePref() {
		return subtitlePref;
	}
	
	public static int getSubVisPref() {
		return subVisPref;
	}
	
	public static long getSavedTime(){
		return savedTime;
	}
	
	public static int getAniPref() {
		return aniPref;
	}
	
	public static int getSoundPref() {
		DebugLog.log("soundPref: " + soundPref);		
		return soundPref;
		
	}
	public static int getSoundPrefGpr() {
		// Reads register 21 directly, so the result can differ from the soundPref field after
		// setSoundPrefGpr or any other register change.
		int soundPrefGPR = getGpr(21);
		DebugLog.log("soundPrefGPR Changed to: " + soundPrefGPR);
		return soundPrefGPR;
	}
	public static int getReturnSFPref() {
		// This local shadows the field, so the result comes from register 1005 and not from the
		// value read from the prefs file.
		int returnSFPref = getGpr(1005);
		DebugLog.log("returnSFPref: " +returnSFPref);
		return returnSFPref;
	}
	
	
	public static String getNextDiscId() {
		DebugLog.log("nextDiscID: " + nextDiscID);
		// Recomputes the ID when none is set ("" or "0") or when getPsr4() returns 7. With suffix
		// 2 and sectionCount 3 the result is "3"; with suffix 3 it wraps to "1".
		if(nextDiscID.equalsIgnoreCase("") || BDProperties.getPsr4() == 7 ||  nextDiscID.equalsIgnoreCase("0") ) {
			if((Integer.parseInt(discIdSuffix) + 1) <= DiscMenuConfig.sectionCount) {
				nextDiscID = ""+(Integer.parseInt(discIdSuffix) + 1);
			}else{
				nextDiscID = "1";
			}
		}
		else if (DebugLog.getLogLevel() == 1) {
			// Otherwise an ID that is already set is kept, except at log level 1, where it is
			// replaced by "2".
			nextDiscID = "2";
		}
		DebugLog.log("nextDiscID: " + nextDiscID);
		return nextDiscID;
	}
	
	public static String getCurrentDiscId() {
		DebugLog.log("currentDiscID: " + currentDiscID);
		return currentDiscID;
	}

	public static int getResumeFeaturePref() {
		int savedResumePref = getGpr(1007);
		DebugLog.log("resumeFeaturePref: "+savedResumePref);
		return savedResumePref;
	}
	public static int getMenuGpr () {
		return getGpr(888);
	}
	public static int getReturnSFGpr () {
		return getGpr(1005);
	}

	public static int getSecondaryGpr () {
		return getGpr(1008);
	}
	public static boolean hasSavedTime () {
		// True only for a strictly positive saved time, the same test readPreferences uses to
		// raise resumeFlag.
		if (savedTime > 0L){
			return true;
			
		}else {
			return false;
		}
	}
	
	public static void setResumeFlag(boolean flag) 
	{
		resumeFlag = flag;
		
	}
	private static void setGpr(int regNumber, int appValue) {
		// Log level 1 writes to Registers from the debug package; every other level logs the value
		// and writes through the RegisterAccess singleton.
		if (DebugLog.getLogLevel() == 1) {
			Registers.writeGpr(regNumber, appValue);
		} else {
			DebugLog.log("GPR " + regNumber + " set to: " + appValue);
			RegisterAccess.getInstance().setGPR(regNumber, appValue);
		}
	}
	private static int getGpr(int regNumber) {
		int pref = 0;
		// Uses the same log-level routing as setGpr to choose where the value is read from.
		if (DebugLog.getLogLevel() == 1) {
			pref = Registers.readGpr(regNumber);
		} else {
			pref = RegisterAccess.getInstance().getGPR(regNumber);			
		}
		return pref;
	}
	
	public static void setEnabled (boolean setEnabled) {
		enabled = setEnabled;
	}
	
	public static void setResumePlaylist (String resumePlaylistName) {
		DebugLog.log("setResumePlayList: " + resumePlaylistName);		
		resumePlaylist= resumePlaylistName;
	}
	
	
	public static String getResumePlaylist() {
		// A null passed to setResumePlaylist is replaced by an empty string and stored, so callers
		// never receive null.
		if (resumePlaylist == null) {
			resumePlaylist = "";
		}

		return resumePlaylist;
	}
	

}
