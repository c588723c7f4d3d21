/*
 * Loads disc and menu settings from Properties sources into static fields and answers lookups over
 * them. loadDiscProperties fills the parental, episode, commentary and title fields from a disc
 * stream. The menu side is filled in one of two ways: from a text properties stream (loadMenuFile,
 * loadMenuProperties, which then merges per-page override files), or from a binary stream of UTF
 * entries (loadMenuFromPath, loadMenuBinary). All state is static and shared, and the loaders are
 * synchronized while the getters are not. The region, commentary and language queries read
 * discProperties, episodeCommentary and languages directly, so the matching loader must have run
 * first.
 */
package com.telvevel.media;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

public class DiscMenuConfig {
	/**
	 * Raw disc settings, kept after loadDiscProperties so that isRegionAllowed can read
	 * disc.regions later.
	 */
	private static Properties discProperties = null;
	/**
	 * Current menu settings. Each menu loader replaces them wholesale, page overrides then extend
	 * them, and getMenuProperty, getMenuInt and listMenuIdNames read them.
	 */
	private static Properties menuProperties = null;
	
	/**
	 * Number of comma-separated entries in disc.episode.count, set by loadDiscProperties. It stays
	 * 0 if the first count is not above zero.
	 */
	public static int sectionCount = 0;
	public static final int ONE = 1;
	
	/**
	 * Sentinel for unset integers; getMenuInt and getConfigInt return the same -1 for missing or
	 * unparsable keys.
	 */
	public static final int NO_VALUE = -1;
	public static final String NO_VALUE_TEXT = "-1";
	
	public static final boolean TRACE_ENABLED = false;
	public static final boolean VERBOSE_TRACE = TRACE_ENABLED;
	public static final boolean SKIP_CACHE = false;
	
	public static boolean useAlphaRendering = false;
	/**
	 * Button alpha values. The defaults of 100 stand until a menu loader reads the
	 * menu.buttons.alpha.* keys.
	 */
	public static int alphaNormal = 100;
	public static int alphaSelected = 100;
	public static int alphaActivated = 100;
	public static int alphaDisabled = 100;

	
	public static final boolean SUPPORTS_PIP = true;
	public static final boolean DEBUG_OUTPUT = false;
	public static final boolean ALLOW_SKIP = true;
	public static final boolean PREVIEW_MODE = false;
	
	public static final boolean FORCE_SD = false;
	
	public static final boolean HIDE_BANNER = false;
	public static final boolean SHOW_LOGO = false;
	
	public static final boolean AUTO_PLAY = false;
	public static final boolean STRICT_MODE = true;
	public static final boolean CACHE_MENUS = true;
	
	public static final boolean ENABLE_AUDIO = false;
	
	public static final int MENU_VERSION = 618;
	
	public static int selectionLineSpace = 0;
	
	private static String[] languages = null;
	public static final boolean ALLOW_CHAPTER_SKIP = true;
	
	public static int parentalLevel = NO_VALUE;
	
	/**
	 * One flag per episode across all sections, indexed from 0. It is set from the 1-based numbers
	 * in disc.episode.commentary, and isCommentary indexes into it.
	 */
	private static boolean[] episodeCommentary = null;
	
	public static final boolean ENABLE_SUBTITLES = false;
	
	public static final int CONFIG_KEY = 0x3bec8;
	
	public static int DEFAULT_MODE = ONE;
	
	public static boolean regionChecked = false;
	
	public static boolean fastMode = false;
	
	public static boolean hasFlag = false;
	
	/**
	 * Sum of all disc.episode.count entries; it sizes episodeCommentary.
	 */
	private static int episodeTotal = NO_VALUE;
	
	public static int MAX_RETRIES = 3;

	public static boolean forceReload = false;
	
	public static String[] mosaicFiles = null;
	public static String[] menuPages = null;
	public static String[] fontStrips = null;
	public static String[] kerningFiles = null;
	private static String[] cachedNames = null;
	private static String[] cachedKeys = null;
	
	public static int[] titleAngles = null;
	
	private static long[] cachedTimestamps = null;
		
	private static Properties configProperties = null;
	
	private static ArrayList regionList = null;
	
	/**
	 * Title numbers read from the disc.title.* keys; each stays NO_VALUE until loadDiscProperties
	 * parses it.
	 */
	public static int discRegionError = NO_VALUE;
	public static int featureTitle = NO_VALUE;
	public static int vamTitle = NO_VALUE;
	public static int topMenuDisabledTitle = NO_VALUE;
	public static int selectedTitle = NO_VALUE;
	public static boolean isUhd = false;
	
	public static int featureCommentary = NO_VALUE;
	
	

	/**
	 * Parses the disc stream into discProperties and the fields derived from it, in key order.
	 * getProperty returns null for a missing key, so a missing numeric key makes Integer.parseInt
	 * throw NumberFormatException, and a missing boolean key throws NullPointerException. Neither
	 * is caught by the IOException handler, so they reach the caller, and every field after the
	 * failing key keeps its old value.
	 */
	public static synchronized void loadDiscProperties(FileInputStream fInput) {

		try {
			FileInputStream inputStream = fInput;
			discProperties = new Properties();
			discProperties.load(inputStream);
			

			parentalLevel = Integer.parseInt(discProperties.getProperty("disc.parental"));
			
			// This block runs only when the first count parses as an integer above zero. Otherwise
			// episodeTotal, sectionCount and episodeCommentary keep their earlier values.
			if(Integer.parseInt(MiscUtility.splitString(discProperties.getProperty("disc.episode.count"), ",")[0]) > 0) {
				// Example: "5,5,3" gives episodeTotal 13 and sectionCount 3.
				String[] strEpisodeCounts = MiscUtility.splitString(discProperties.getProperty("disc.episode.count"), ",");
				
				int iTotal = 0;
				for(int i = 0; i < strEpisodeCounts.length; i++) {
					iTotal = iTotal + Integer.parseInt(strEpisodeCounts[i]);
				}
				
				episodeTotal = iTotal;
				sectionCount = strEpisodeCounts.length;
				
				// A fresh array replaces any earlier one, so commentary flags never carry over
				// from a previous load.
				episodeCommentary = new boolean[episodeTotal];
				
				String[] strEpisodeCommentarys = MiscUtility.splitString(discProperties.getProperty("disc.episode.commentary"), ",");
				for(int i= 0; i < episodeCommentary.length; i++) {
					episodeCommentary[i] = false;
					for(int j = 0; j < strEpisodeCommentarys.length; j++) {
						// Commentary numbers are 1-based: with "2,7" only indices 1 and 6 become
						// true. Numbers outside 1..episodeTotal match no index and are ignored.
						if(i == (Integer.parseInt(strEpisodeCommentarys[j]) - 1)) {
							episodeCommentary[i] = true;
						}
					}
				}
			}
			
			discRegionError = Integer.parseInt(discProperties.getProperty("disc.title.region_error"));
			featureTitle = Integer.parseInt(discProperties.getProperty("disc.title.feature"));
			vamTitle = Integer.parseInt(discProperties.getProperty("disc.title.vam"));
			topMenuDisabledTitle = Integer.parseInt(discProperties.getProperty("disc.title.top_menu_disabled"));
			// Anything other than a case-insensitive "true" yields false.
			isUhd = discProperties.getProperty("disc.is_uhd").equalsIgnoreCase("true") ? true : false;
						
			featureCommentary = Integer.parseInt(discProperties.getProperty("disc.feature.commentary"));
			
			
			boolean vamDisclaimerEnabled = discProperties.getProperty("disc.vam_disclaimer_enabled").equalsIgnoreCase("true") ? true : false;
			
			// Writes 1 into register 27 only when the disclaimer flag is not "true"; otherwise the
			// register is left as it was.
			if(vamDisclaimerEnabled == false) {
				GprRegisters.setRegisterValue(27, 1);
				
			}
			
			
		} catch (IOException e) {
		}
		
	}
		
	/**
	 * Opens the named file and hands it to loadMenuProperties. If the file is missing, the stack
	 * trace is printed and the existing menu state is left untouched.
	 */
	public static synchronized void loadMenuFile(String strFile) {
		try {
			FileInputStream inputStream = new FileInputStream(strFile);
			loadMenuProperties(inputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		
	}
	
	/**
	 * Replaces menuProperties from the stream and copies the button, language, mosaic, font and
	 * page settings into static fields, then merges per-page override files. As in
	 * loadDiscProperties, a missing required key throws an unchecked exception that passes the
	 * IOException handler.
	 */
	public static synchronized void loadMenuProperties(FileInputStream fInput)
	{
		try {
			FileInputStream inputStream = fInput;

			menuProperties = new Properties();
			menuProperties.load(inputStream);
			
			useAlphaRendering = menuProperties.getProperty("menu.buttons.use.alpha.rendering").equalsIgnoreCase("true") == true ? true : false;
			alphaNormal = Integer.parseInt(menuProperties.getProperty("menu.buttons.alpha.normal"));
			alphaSelected = Integer.parseInt(menuProperties.getProperty("menu.buttons.alpha.selected"));
			alphaActivated = Integer.parseInt(menuProperties.getProperty("menu.buttons.alpha.activated"));
			alphaDisabled = Integer.parseInt(menuProperties.getProperty("menu.buttons.alpha.disabled"));
			
			languages = MiscUtility.splitString(menuProperties.getProperty("menu.languages"), ",");
			mosaicFiles = MiscUtility.splitString(menuProperties.getProperty("menu.mosaics"), ",");
			fontStrips = MiscUtility.splitString(menuProperties.getProperty("menu.fontstrips"), ",");
			kerningFiles = MiscUtility.splitString(menuProperties.getProperty("menu.fontstrip.kerning_files"), ",");

			menuPages = MiscUtility.splitString(menuProperties.getProperty("menu.pages"), ",");
			// This is the only optional key here: when it is absent, selectionLineSpace keeps its
			// previous value.
			if (menuProperties.getProperty("menu.selectionlines.space") != null)
				selectionLineSpace = Integer.parseInt(menuProperties.getProperty("menu.selectionlines.space"));
			
			
            // Runs last because it reads the menuPages set just above. The overrides change only
            // menuProperties, so the fields already copied above (alpha values, file lists) are
            // not affected. Only later getMenuProperty and getMenuInt lookups see the merged
            // values.
            applyMenuPageOverrides();			
		} catch (IOException e) {
		}
	}
	
	/**
	 * Opens the argument directly as a file and hands the stream to loadMenuBinary. Only a
	 * FileNotFoundException falls through to the bundled path, because loadMenuBinary handles its
	 * own read errors.
	 */
	public static synchronized void loadMenuFromPath(String strFolder) {
		try {
			InputStream f = new FileInputStream(strFolder);
			InputStream b = new BufferedInputStream( f );
			DataInputStream data = new DataInputStream( b );
			// The second DataInputStream just wraps the first; reading goes through the buffered
			// file stream either way.
			DataInputStream in2 = new DataInputStream( data );
			
			loadMenuBinary(in2);
			return;
				
		} catch (FileNotFoundException e) {
		}
		
		// fall back to the bundled menu.bin
		try {
			// A relative path, resolved against the process working directory and built with
			// File.separator.
			InputStream f = new FileInputStream("com" + File.separator + "msi" + File.separator + "lgf" + File.separator + "resources" + File.separator + "menu.bin");
			InputStream b = new BufferedInputStream( f );
			DataInputStream data = new DataInputStream( b );
			DataInputStream in2 = new DataInputStream( data );
			
			loadMenuBinary(in2);
			return;

			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads every UTF entry, converts each with MiscUtility.hexToString, and rebuilds
	 * menuProperties from the resulting key=value lines. Unlike loadMenuProperties, it reads no
	 * menu.selectionlines.space and merges no page overrides.
	 */
	public static synchronized void loadMenuBinary(DataInputStream in) {
		ArrayList list = new ArrayList();
		
		try {
			String strUtfReadLine;
			// readUTF never returns null, so the loop ends when it throws at end of stream or on a
			// bad entry. The empty catch absorbs that throw and keeps the entries read so far.
			while ((strUtfReadLine = in.readUTF()) != null 
					) {
				
				list.add(strUtfReadLine);
			}
		} catch (Exception e) {
		} finally {
			try {
				// Closed in finally, so the file is released whether reading ended at end of
				// stream or on an error.
				in.close();
			} catch (Exception e) {
			}
		}
		
		// decode each entry, then parse the key=value pairs
		ArrayList menuList = new ArrayList();
		for(int i= 0; i < list.size(); i++) {
			menuList.add(MiscUtility.hexToString(list.get(i).toString()));
		}
		
		try {
			menuProperties = new Properties();

			for(int i= 0; i < menuList.size(); i++) {

				// Reset for each entry, so a skipped blank entry is not stored with the previous
				// entry's pair.
				String[] strArray = null;
				String strSource = menuList.get(i).toString();

				if(!strSource.equalsIgnoreCase("\n") && !strSource.equalsIgnoreCase("")) {
					strArray = MiscUtility.splitString(strSource, "=");
				}
					if(strArray != null && strArray.length > 1) {
						menuProperties.setProperty(strArray[0], strArray[1]);
				} else {

						// When the split yields a single part, the key is stored with an empty
						// value, so containsKey still finds it.
						if(strArray != null && strArray.length == 1) {
							menuProperties.setProperty(strArray[0], "");
						}
					}
				}

			useAlphaRendering = menuProperties.getProperty("menu.buttons.use.alpha.rendering").equalsIgnoreCase("true") == true ? true : false;
			alphaNormal = Integer.parseInt(menuProperties.getProperty("menu.buttons.alpha.normal"));
			alphaSelected = Integer.parseInt(menuProperties.getProperty("menu.buttons.alpha.selected"));
			alphaActivated = Integer.parseInt(menuProperties.getProperty("menu.buttons.alpha.activated"));
			alphaDisabled = Integer.parseInt(menuProperties.getProperty("menu.buttons.alpha.disabled"));

			languages = MiscUtility.splitString(menuProperties.getProperty("menu.languages"), ",");
			mosaicFiles = MiscUtility.splitString(menuProperties.getProperty("menu.mosaics"), ",");
			fontStrips = MiscUtility.splitString(menuProperties.getProperty("menu.fontstrips"), ",");
			kerningFiles = MiscUtility.splitString(menuProperties.getProperty("menu.fontstrip.kerning_files"), ",");
			menuPages = MiscUtility.splitString(menuProperties.getProperty("menu.pages"), ",");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * For each name in menuPages, loads getBasePath() + name + ".properties" if that file exists
	 * and merges it into menuProperties. For example, if getBasePath() returns "/disc/", the page
	 * "main" reads "/disc/main.properties". Later pages overwrite keys set by earlier pages or by
	 * the main menu. Any exception silently ends the loop, so pages after a failing one are not
	 * merged.
	 */
	private static void applyMenuPageOverrides() {
		try {
			if (menuPages != null && menuPages.length > 0) {
				
				for (int i = 0; i < menuPages.length; i++) {
					
					String file = ImageBufferManager.getBasePath()+menuPages[i]+ ".properties";
					
					File some =  new File(file);
					
					// if this file exists, then we can open it
					if(some.exists() ==  true)
					{
						// read in properties and parse content
						Properties temp = new Properties();
						FileInputStream stream = new FileInputStream( some  );
						temp.load( stream  );
						
						// if we have some properties, merge them into the menu properties
						if ( temp != null )
							menuProperties.putAll( temp );
					}
				}
			}
		} catch (Exception 	exc)
		{
			
		}
	}
	
	
	public static String getBuildTag()
	{
		return "devrej20";
	}
	
	public static String getMenuFolder()
	{
		// Example: a suffix of "2" gives "menu_d2".
		return "menu_d" + PreferencesManager.discIdSuffix;
	}
	
	/**
	 * Shifts the media id by 5 for each section beyond the first (suffixes 2 to 4) and looks the
	 * result up in episodeCommentary; any other suffix uses the id unchanged. Example: suffix "3"
	 * and id 2 read index 12. A non-numeric suffix throws NumberFormatException, and an index at
	 * or beyond episodeTotal throws ArrayIndexOutOfBoundsException.
	 */
	public static boolean isCommentary (int iMediaId) {
		
		int iSuffix = Integer.parseInt(PreferencesManager.discIdSuffix);
		
		switch(iSuffix) {
			case 2:
				iMediaId+=5;
				break;
			case 3:
				iMediaId+=10;
				break;
			case 4:
				iMediaId+=15;
				break;
		}
		
		return episodeCommentary[iMediaId];
	}
	
	/**
	 * Maps PSR 20 to a region letter (1 to A, 2 to B, 4 to C) and returns true only if
	 * disc.regions lists that letter, ignoring case. Any other PSR 20 value gives false.
	 */
	public static boolean isRegionAllowed() {
		String temp = discProperties.getProperty("disc.regions");
		String[] allowedRegions = MiscUtility.splitString(temp, ",");
		switch(BDProperties.getPsr20()) {
			case 1: 	for (int i = 0; i < allowedRegions.length; i++)
			{
				if (allowedRegions[i].equalsIgnoreCase("A"))
					return true;	
			} 
			return false;

			case 2: 	for (int i = 0; i < allowedRegions.length; i++)
			{
				if (allowedRegions[i].equalsIgnoreCase("B"))
					return true;	
			} 
			return false;

			case 4: 	for (int i = 0; i < allowedRegions.length; i++)
			{
				if (allowedRegions[i].equalsIgnoreCase("C"))
					return true;	
			} 
			return false;


		}
		return false;
	}
	
	/**
	 * True only when PSR 20 is 1 and PSR 19 either reads as US or CA, ignoring case, or has the
	 * raw value 0xFFFF.
	 */
	public static boolean isNorthAmerica () {
		boolean c = false;
		if(BDProperties.getPsr20() == 1 && BDProperties.getPsr19Hex().equalsIgnoreCase("US")) {
			c = true;
		} else if(BDProperties.getPsr20() == 1 && BDProperties.getPsr19Hex().equalsIgnoreCase("CA")) {
			c = true;
		} else if(BDProperties.getPsr20() == 1 && BDProperties.getPsr19() == 0xFFFF) {
			c = true;
		}
		return c;
	}
	
	/**
	 * Case-insensitive match against the menu.languages entries.
	 */
	public static boolean isLanguageSupported(String strLanguage) {
		for(int i = 0; i < languages.length ; i++) {
			if(languages[i].equalsIgnoreCase(strLanguage)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns -1 when no menu is loaded, the key is absent or its value is not an integer, so a
	 * stored -1 cannot be told apart from these cases.
	 */
	public static int getMenuInt(String strKey) {
		
		if (menuProperties != null) {
			try {
				if (menuProperties.containsKey(strKey) == false) {
					return -1;
				}
		
				return Integer.parseInt(menuProperties.getProperty(strKey));	
				
			} catch (Exception e) {
				return -1;
			}
		}
		
		return NO_VALUE;
	}
	
	/**
	 * Follows the same rules as getMenuInt, but over configProperties.
	 */
	public static int getConfigInt(String strKey) {
		
		if (configProperties != null) {
			try {
				if (configProperties.containsKey(strKey) == false) {
					return -1;
				}
				return Integer.parseInt(configProperties.getProperty(strKey));		
			
				
			} catch (Exception e) {
				return -1;
			}
		}
		
		return NO_VALUE;
	}
	
	/**
	 * Returns the literal "break" rather than null when configProperties is unset, the key is
	 * absent or the lookup fails, so callers must compare against that string.
	 */
	public static String getConfigString(String strKey) {
		
		if (configProperties != null) {
			try {
				if (configProperties.containsKey(strKey) == false) {
					return "break";
				}
				return configProperties.getProperty(strKey);
			
			} catch (Exception e) {
				return "break";
			}
		}
		
		return "break";
	}
	
	/**
	 * Splits the value on commas; returns null when configProperties is unset or the key is
	 * absent.
	 */
	public static String[] getConfigStringArray(String strKey) {
		
		if (configProperties != null) {
			try {
				if (configProperties.containsKey(strKey) == false) {
					return null;
				}
				return MiscUtility.splitString(configProperties.getProperty(strKey), ",");
			
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * 
	 * @param strKey
	 * @return the menu property value or null
	 * 
	 */
	public static String getMenuProperty(String strKey) {
		if (menuProperties != null) {
			try {
				if (menuProperties.containsKey(strKey) == false) {
					return null;
				}
				return menuProperties.getProperty(strKey);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Collects keys that start with "menu.id." plus the prefix and end with "name", sorted as
	 * strings. The sort is lexicographic, so "menu.id.p10.name" comes before "menu.id.p2.name".
	 * Returns null if no menu is loaded, and an empty list if nothing matches.
	 */
	public static ArrayList listMenuIdNames(String strPrefix) {
		
		if (menuProperties != null) {
			try {
				Object[] keys = menuProperties.keySet().toArray();
				ArrayList keyNames = new ArrayList();
				for (int i = 0; i < keys.length; i++) {
					String strKey = keys[i].toString();
					if(strKey.startsWith("menu.id." + strPrefix) && strKey.endsWith("name")) {
						keyNames.add(strKey);
					}
				}
				
				if (keyNames == null) {
					return null;
				}
				Collections.sort(keyNames);
				return keyNames;
			
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Returns the kerningFiles entry that equals the argument ignoring case, so the caller gets
	 * the list's own spelling. Returns null if nothing matches or no list was loaded.
	 */
	public static String findKerningFile(String currentLanguageFontStrip) {
		
		if (kerningFiles != null) {
			try {
				for (int i = 0; i < kerningFiles.length; i++) {
					if (kerningFiles[i].equalsIgnoreCase(currentLanguageFontStrip)) {
						return kerningFiles[i];
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;

	}
}
