/*
 * Adjusts secondary audio on a Blu-ray JMF Player through control interfaces looked up by class
 * name; the classes are resolved once and cached in static fields. Each public method catches and
 * logs Exception, so a missing control or a bad index only produces a log line.
 */
package com.telvevel.media;

import com.telvevel.debug.DebugLog;

import javax.media.Player;

import org.bluray.media.PrimaryGainControl;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.SecondaryGainControl;

public class SecondaryAudioUtility {
	
	public static void setLanguage(int index, Player player) {
		try {
			SecondaryAudioControl sAudioControl = getSecondaryAudioControl(player);
			// An index outside the available language list throws and is only logged.
			sAudioControl.selectLanguage(sAudioControl.listAvailableLanguages()[index]);
		} catch (Exception e) {
			DebugLog.log("SecondaryAudioUtility.setLanguage(): " + e);
		}
	}
	
	public static void enableSecondaryAudio(Player player) {
		try {
			// Mixes the primary down to 0.1 and the secondary up to 0.9, then unmutes the
			// secondary; without null checks, a control the player lacks ends the method here with
			// a logged exception.
			getPrimaryGainControl(player).setLevel(0.1f);
			
			getSecondaryGainControl(player).setLevel(0.9f);
			getSecondaryGainControl(player).setMute(false);
		} catch (Exception e) {
			DebugLog.log("SecondaryAudioUtility.enableSecondaryAudio(): " + e);
		}
	}
	
	public static void disableSecondaryAudio(Player player) {
		try {
			PrimaryGainControl primaryGain = getPrimaryGainControl(player);
			// Restores the primary to 1.0 and silences the secondary by level 0 and mute; each
			// step is skipped if the player does not supply that control.
			if (null != primaryGain) primaryGain.setLevel(1.0f);
			
			SecondaryGainControl gainControl = getSecondaryGainControl(player);
			if (null != gainControl) {
				gainControl.setLevel(0f);
				gainControl.setMute(true);
			}
		} catch (Exception e) {
			DebugLog.log("SecondaryAudioUtility.disableSecondaryAudio(): " + e);
		}
	}

	public static void setStream(int streamNum, Player player) {
		try {
			// Selects by stream number, not by list position as setLanguage does.
			getSecondaryAudioControl(player).selectStreamNumber(streamNum);
		} catch (Exception e) {
			DebugLog.log("SecondaryAudioUtility.setStream(): " + e);
		}
	}
	
	private static PrimaryGainControl getPrimaryGainControl(Player player) {
		// getControl is asked by the fully qualified interface name, and the result is cast to
		// that interface.
		return (PrimaryGainControl) player.getControl(getPrimaryGainControlClass().getName());
	}
	
	private static SecondaryGainControl getSecondaryGainControl(Player player) {
		return (SecondaryGainControl) player.getControl(getSecondaryGainControlClass().getName());
	}
	
	private static SecondaryAudioControl getSecondaryAudioControl(Player player) {
		return (SecondaryAudioControl) player.getControl(getSecondaryAudioControlClass().getName());
	}
	static Class primaryGainControlClass;
	/**
	 * Lazy cache; concurrent first calls may each resolve the class, with the same result.
	 */
	static Class getPrimaryGainControlClass() {
		return primaryGainControlClass==null?primaryGainControlClass=classForName("org.bluray.media.PrimaryGainControl"):primaryGainControlClass;
	}
	static Class secondaryGainControlClass;
	static Class getSecondaryGainControlClass() {
		return secondaryGainControlClass==null?secondaryGainControlClass=classForName("org.bluray.media.SecondaryGainControl"):secondaryGainControlClass;
	}
	static Class secondaryAudioControlClass;
	static Class getSecondaryAudioControlClass() {
		return secondaryAudioControlClass==null?secondaryAudioControlClass=classForName("org.bluray.media.SecondaryAudioControl"):secondaryAudioControlClass;
	}
	/**
	 * Converts ClassNotFoundException to NoClassDefFoundError, which the public methods' catch of
	 * Exception does not intercept.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
