/*
 * Adds and removes MediaSelectListener objects on a Player's MediaSelectControl, which is found
 * with player.getControl by class name. The Class is looked up once and cached in
 * mediaSelectControlClass. Failures are logged through DebugLog rather than thrown.
 */
package com.telvevel.media;

import com.telvevel.debug.DebugLog;

import javax.media.Player;
import javax.tv.media.MediaSelectControl;
import javax.tv.media.MediaSelectListener;

public class MediaSelectionUtility {
	
	static Class mediaSelectControlClass;
	
	
	
	public static void addMediaSelectListener2(MediaSelectListener listener, Player player){
		try{
			if (listener != null){
				// Removing first means a repeat call with the same listener leaves it registered
				// only once.
				removeMediaSelectListener(listener, player);
			}
			// If the player lacks this control, getControl returns null, and the resulting
			// NullPointerException is caught and logged.
			getMediaSelectControl(player).addMediaSelectListener(listener);
						
		}catch(Exception ex){
			DebugLog.log("MediaSelectionUtility.addMediaSelectControlListener(): " + ex);
		}
	}
	
	
	public static void removeMediaSelectListener(MediaSelectListener listener, Player player){
		try{
			MediaSelectControl cntrl = getMediaSelectControl(player);
			if(cntrl != null){
				cntrl.removeMediaSelectListener(listener);
			}	
		}catch(Exception ex){
			DebugLog.log("MediaSelectionUtility.removeMediaSelectControlListener(): " + ex);
		}
	}
	
	
	private static MediaSelectControl getMediaSelectControl(Player player){
		Class cls = mediaSelectControlClass == null ?
				(mediaSelectControlClass = classForName("javax.tv.media.MediaSelectControl")) : mediaSelectControlClass;
		return (MediaSelectControl)player.getControl(cls.getName());
	}	

	
	static Class classForName(String name)	{
			try{
				return Class.forName(name);
			}catch(ClassNotFoundException ex){
				// NoClassDefFoundError is an Error, so the catch(Exception) blocks in the callers
				// do not stop it.
				throw new java.lang.NoClassDefFoundError(ex.getMessage());
			}
	}
	
}
