/*
 * Drives scene navigation on a Player through its PlaybackControl: jumps to a mark or play item by
 * id, steps to the previous or next mark, and adds or removes PlaybackListener objects. Each
 * public method fetches the control afresh through getPlaybackControl, which caches only the
 * Class. Any Exception is logged rather than thrown.
 */
package com.telvevel.media;

import com.telvevel.debug.DebugLog;

import javax.media.Player;

import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;

public class SceneSelectionUtility {
	
	static Class playbackControlClass;
		
	
	public static void jumpToMark(int markId, Player player){		
		try{			
			// markId is not checked here. Any exception from skipToMark, or from a player that has
			// no PlaybackControl, is only logged.
			getPlaybackControl(player).skipToMark(markId);			
		}catch(Exception ex){
			DebugLog.log("SceneSelectionUtility.jumpTo(): " + ex);
		}		
	}
		
	
	
	public static void jumpToPlayItem(int playItemId, Player player){		
		try{
			getPlaybackControl(player).skipToPlayItem(playItemId);	
		}catch(Exception ex){
			DebugLog.log("SceneSelectionUtility.jumpToPI(): " + ex);
		}
	}
	
	
	
	public static void jumpToPreviousMark(Player player){		
		try{			
			// Both step methods pass the fixed argument 1 to the control.
			getPlaybackControl(player).skipToPreviousMark(1);
		}catch(Exception ex){
			DebugLog.log("SceneSelectionUtility.jumpTo(): " + ex);
		}		
	}
	
	
	
	public static void jumpToNextMark(Player player){		
		try{			
			getPlaybackControl(player).skipToNextMark(1);			
		}catch(Exception ex){
			DebugLog.log("SceneSelectionUtility.jumpTo(): " + ex);
		}		
	}
	
	
	
	
	public static void addPlaybackControlListener2(PlaybackListener listener, Player player){
		try{
			if (listener != null){
				// Removing first keeps a repeated call from registering the same listener twice. A
				// null listener skips the removal but is still passed to add.
				removePlaybackControlListener(listener, player);
			}
			getPlaybackControl(player).addPlaybackControlListener(listener);
						
		}catch(Exception ex){
			DebugLog.log("SceneSelectionUtility.addPlaybackControlListener(): " + ex);
		}
	}
	
	
	
	public static void removePlaybackControlListener(PlaybackListener listener, Player player){
		try{
			PlaybackControl cntrl = getPlaybackControl(player);
			// Null means the player has no PlaybackControl, so there is nothing to remove.
			if(cntrl != null){
				cntrl.removePlaybackControlListener(listener);
			}	
		}catch(Exception ex){
			DebugLog.log("SceneSelectionUtility.removePlaybackControlListener(): " + ex);
		}
	}
	
	

	private static PlaybackControl getPlaybackControl(Player player){
		Class cls = playbackControlClass == null ?
				(playbackControlClass = classForName("org.bluray.media.PlaybackControl")) : playbackControlClass;
		return (PlaybackControl)player.getControl(cls.getName());
	}	
		
	
	
	static Class classForName(String name)	{
			try{
				return Class.forName(name);
			}catch(ClassNotFoundException ex){
				throw new java.lang.NoClassDefFoundError(ex.getMessage());
			}
	}
	
}
