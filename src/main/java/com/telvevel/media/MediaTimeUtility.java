package com.telvevel.media;

import com.telvevel.debug.DebugLog;

import javax.media.Control;
import javax.media.Player;
import javax.media.Time;

import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimePositionControl;

/**
 * MediaTimeUtility class.
 *
 */
public class MediaTimeUtility {
	/**
	 * Cached after the first lookup so each Class.forName runs only once.
	 */
	static Class mediaTimeEventControlClass, mediaTimePositionControlClass;

	/**
	 * Jumps to a MediaTime in the media and displays the time it jumped to.
	 *
	 * @param   player  the current player that is controlling the media
	 * @param   nanoseconds  the MediaTime in nanoseconds to jump to
	 */
	public static void jumpToTime(Player player, long nanoseconds){
		// Any failure, including a player with no position control, is only logged and never
		// rethrown.
		try{
			MediaTimePositionControl time = MediaTimeUtility.getTimePositionControl(player);
			DebugLog.log("**********************************");
			// Logs, in seconds, the time returned by setMediaTimePosition.
			DebugLog.log("JUMP TO: " + time.setMediaTimePosition(new Time(nanoseconds)).getSeconds());
			DebugLog.log("**********************************");
		} catch(Exception e){
			DebugLog.log("MediaTimeUtility.jumpToTimeCode(): " + e);
		}
	}

	/**
	 * Returns the MediaTime position in nanoseconds.
	 *
	 * @param   p  the current player that is controlling the media
	 * @return  the MediaTime position in nanoseconds
	 */
	public static long getMediaTimeNanos(Player p) {
		MediaTimePositionControl mtp = MediaTimeUtility.getTimePositionControl(p);
		// Returns 0 when the player has no position control. That result cannot be told apart from
		// a position of zero.
		if (mtp != null) {
			return mtp.getMediaTimePosition().getNanoseconds();
		}
		return 0;
	}

	/**
	 * Gets a MediaTimeEventControl.
	 *
	 * @param   player  the Player to get the control from
	 * @return  the MediaTimeEventControl
	 */
	public static MediaTimeEventControl getTimeEventControl(Player player) {
		// Looked up by class name through Player.getControl, which gives null when the player
		// lacks the control.
		Class clazz = (mediaTimeEventControlClass == null)
		? mediaTimeEventControlClass = MediaTimeUtility.loadClass("org.davic.media.MediaTimeEventControl") : mediaTimeEventControlClass;
		Control control = player.getControl(clazz.getName());
		return (MediaTimeEventControl)control;
	}

	/**
	 * Gets a MediaTimePositionControl.
	 *
	 * @param   player  the Player to get the control from
	 * @return  the MediaTimePositionControl
	 */
	public static MediaTimePositionControl getTimePositionControl(Player player) {
		Class clazz = (mediaTimePositionControlClass == null)
		? mediaTimePositionControlClass = MediaTimeUtility.loadClass("org.davic.media.MediaTimePositionControl") : mediaTimePositionControlClass;
		Control control = player.getControl(clazz.getName());
		return (MediaTimePositionControl)control;
	}

	/**
	 * Loads a java class for name
	 *
	 * @param   s  the name of the class to load
	 * @return  the Class object
	 */
	static Class loadClass(String s) {
		// A missing class becomes NoClassDefFoundError, which is an Error, so callers' catch
		// (Exception) blocks do not catch it.
		Class clazz;
		try {
			clazz = Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return clazz;
	}
}
