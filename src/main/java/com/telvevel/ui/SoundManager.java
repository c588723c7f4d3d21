/*
 * Plays two short interface sounds through javax.media players held in static fields. initSounds
 * creates and prefetches both players only when the debug log level is 0, and destroySounds stops,
 * closes and clears them under the same condition. The play methods act only at level 0 and while
 * sound is enabled, and they log any failure instead of throwing it.
 */
package com.telvevel.ui;

import javax.media.Controller;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.Time;

import com.telvevel.debug.DebugLog;

public class SoundManager {

	/**
	 * Media time zero; both play methods rewind to it before starting.
	 */
	private static Time slideTime = new Time(0.0);
	
	/**
	 * Checked at the start of each play method; setEnabled turns sounds on or off without
	 * releasing the players.
	 */
	private static boolean soundEnabled = true;
	
	private static Player selectPlayer,activatePlayer;
	
	public static void initSounds(){
		try{
			// Players are created only at log level 0; at any other level they stay null, and the
			// play methods skip them under the same check.
			if(DebugLog.getLogLevel() == 0){
				selectPlayer = Manager.createPlayer(new MediaLocator("bd://SOUND:00"));
				selectPlayer.prefetch();
				activatePlayer = Manager.createPlayer(new MediaLocator("bd://SOUND:01"));
				activatePlayer.prefetch();
			}
        }
        catch(Throwable e)
        {	
            DebugLog.log("SoundManager.initSounds: " + e.toString());
        }
	}
	
	public static void destroySounds(){
		try {
			if (DebugLog.getLogLevel() == 0) {
				if (selectPlayer != null) {
					selectPlayer.stop();
					selectPlayer.close();
				}
				selectPlayer = null;
				
				if (activatePlayer != null) {
					activatePlayer.stop();
					activatePlayer.close();
				}
				activatePlayer = null;
				
			}			
		} catch (Throwable e) {
			DebugLog.log("SoundManager.destroySounds: " + e.toString());
		}
	}
	
	public static void playSlideOn() {
		try {
			if (soundEnabled == false) {
				return;
			}
			
		} catch (Throwable e) {
			DebugLog.log("SoundManager.playSlideOn: " + e);
		}
	}
	
	public static void playSelect() {
		try {
			if (soundEnabled == false) {
				return;
			}
			

			if(DebugLog.getLogLevel() == 0){
				// A sound that is already playing is stopped. Every press rewinds to zero, so a
				// repeated press restarts it, and one after the sound ended does not start at its end.
				if(selectPlayer.getState() == Controller.Started){
					selectPlayer.stop();
				}					
				selectPlayer.setMediaTime(slideTime);
				selectPlayer.start();
			}
		
		} catch (Throwable e) {
			DebugLog.log("SoundManager.playSelect: " + e);
		}
	}
	
	public static void playActivate() {
		try {
			if (soundEnabled == false) {
				return;
			}
			
			if(DebugLog.getLogLevel() == 0){
				// Same stop, rewind and start sequence as playSelect, applied to the second
				// player.
				if(activatePlayer.getState() == Controller.Started){
					activatePlayer.stop();
				}					
				activatePlayer.setMediaTime(slideTime);
				activatePlayer.start();
			}
		
		} catch (Throwable e) {
			DebugLog.log("SoundManager.playActivate: " + e);
		}
	}
	
	public static boolean isEnabled() {
		return soundEnabled;
	}
	
	public static void setEnabled(boolean enabled) {
		soundEnabled = enabled;
	}
}
