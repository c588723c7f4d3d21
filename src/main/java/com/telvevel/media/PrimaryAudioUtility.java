/*
 * Controls a Blu-ray player's primary audio through the PrimaryAudioControl and PrimaryGainControl
 * obtained from a JMF Player by class name. The two Class objects are loaded on first use and
 * cached in static fields. Exceptions are caught, so the getters return 0 on failure and the
 * setters do nothing. However, loadClass throws NoClassDefFoundError, which is an Error and passes
 * through those catch blocks.
 */
package com.telvevel.media;

import com.telvevel.debug.DebugLog;

import javax.media.Player;

import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.PrimaryGainControl;

/**
 * PrimaryAudioUtility class.
 *
 */
public class PrimaryAudioUtility{
	static Class primaryGainControlClass, primaryAudioControlClass;

	public static void selectAudioLanguage(int i, Player player) {
		try {
			PrimaryAudioControl pac = getAudioControl(player);
			String[] langs = pac.listAvailableLanguages();
			// Indexes the player's language list. An index out of range, or a player without the
			// control, throws and is silently ignored.
			pac.selectLanguage(langs[i]);
		} catch (Exception exception) {

		}
	}

	public static int getAudioStreamNumber(Player player) {
		try {
			PrimaryAudioControl pac = getAudioControl(player);
			return pac.getCurrentStreamNumber();
		} catch (Exception exception) {}
		// Also reached when getControl returns null and the call above throws
		// NullPointerException.
		return 0;
	}

	public static int getAudioStreamCount(Player player) {
		try {
			PrimaryAudioControl pac = getAudioControl(player);
			int[] sNums = pac.listAvailableStreamNumbers();
			// A null stream list counts as zero streams.
			return sNums == null ? 0 : sNums.length;
		} catch (Exception exception) {}
		return 0;
	}

	public static void selectAudioStream(int i, Player player) {
		try {
			PrimaryAudioControl pac = getAudioControl(player);
			pac.selectStreamNumber(i);
		} catch (Exception exception) {

		}
	}

	public static void enableSecondaryAudio(Player player) {
		try {
			PrimaryGainControl pgc = getGainControl(player);
			if(pgc != null){
				// Mutes the primary audio and sets its gain to 0. disableSecondaryAudio undoes
				// this by unmuting and setting the gain to 1.0.
				pgc.setMute(true);
				pgc.setLevel(0f);
			}
		} catch (Exception ex) {
			DebugLog.log("PrimaryAudioUtility.enableSecondaryAudio(): " + ex);
		}
	}

	public static void disableSecondaryAudio(Player player) {
		try {
			PrimaryGainControl pgc = getGainControl(player);
			if(pgc != null){
				pgc.setMute(false);
				pgc.setLevel(1.0f);
			}
		} catch (Exception ex) {
			DebugLog.log("PrimaryAudioUtility.disableSecondaryAudio(): " + ex);
		}
	}

	private static PrimaryGainControl getGainControl(Player player){
		Class primarygaincontrolclass = (primaryGainControlClass == null)
		? (primaryGainControlClass = loadClass("org.bluray.media.PrimaryGainControl"))
		: primaryGainControlClass;
		return (PrimaryGainControl)player.getControl(primarygaincontrolclass.getName());
	}

	private static PrimaryAudioControl getAudioControl(Player player){
		Class primaryaudiocontrolclass = (primaryAudioControlClass == null)
		? (primaryAudioControlClass = loadClass("org.bluray.media.PrimaryAudioControl"))
		: primaryAudioControlClass;
		return (PrimaryAudioControl)player.getControl(primaryaudiocontrolclass.getName());
	}

	/**
	 * Loads a java class from name
	 *
	 * @param   s  the name of the class to load
	 * @return  the Class object
	 */
	static Class loadClass(String s) {
		Class clazz;
		try {
			clazz = Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			// Converted to an Error so callers' catch(Exception) blocks do not hide a missing
			// platform class.
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return clazz;
	}
}
