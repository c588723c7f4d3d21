/*
 * Wraps the Blu-ray PiPControl of a JMF Player: each method looks the control up by class name
 * through getPiPControl, then reads or sets its display flag or manages status listeners. Most
 * methods catch exceptions and log them through DebugLog instead of throwing.
 */
package com.telvevel.media;

import com.telvevel.debug.DebugLog;

import javax.media.Control;
import javax.media.Player;

import org.bluray.media.PiPControl;
import org.bluray.media.PiPStatusListener;
import org.havi.ui.HScreenRectangle;

/**
 * this class implements PiP utility functions.
 */
public class PiPUtility {

	public PiPUtility() {
	}

	public static boolean isPiPDisplayed(Player player) {
		try {
			PiPControl pipControl = PiPUtility.getPiPControl(player);
			
			if (pipControl != null)
			{
				return pipControl.getDisplay();
			} else
			{
				return false;
			}
		} catch (Exception exc) {
			DebugLog.log("PiPUtility.activate(): " + exc);	
			return false;
		}
	}
	
	public static void activatePiP(Player player) {
		try {
			PiPControl pipControl = PiPUtility.getPiPControl(player);
			
			if(pipControl != null) {
				pipControl.setDisplay(true);
			}
		} catch (Exception exc) {
			DebugLog.log("PiPUtility.activate(): " + exc);
		}
	}
	
	public static void deactivatePiP(Player player) {
		try {
			PiPControl pipControl = PiPUtility.getPiPControl(player);
			
			if (pipControl != null) {
				pipControl.setDisplay(false);
			}
		} catch (Exception exc) {
			DebugLog.log("PiPUtility.deactivate(): " + exc);
		}
	}
	
	/**
	 * Unlike most methods here, this has no null check or catch: for a player without a
	 * PiPControl, a NullPointerException reaches the caller.
	 */
	public static HScreenRectangle getActiveVideoArea(Player player) {
		return PiPUtility.getPiPControl(player).getActiveVideoAreaOnScreen();				
	}
	
	/**
	 * Registers the listener first, then shows or hides the PiP according to selected. Failures in
	 * either step are logged by the called methods.
	 */
	public static void addPiPStatusListenerAndSetDisplay(PiPStatusListener listener, Player player, boolean selected) {
		try {
			PiPUtility.addPiPStatusListener(listener, player);
			
			if (selected == true) {
				activatePiP(player);
			} else {
				deactivatePiP(player);
			}
			
		} catch (Exception exc) {
			DebugLog.log("PiPUtility.addPiPStatusListener(): " + exc);
		}
	}
	
	/**
	 * There is no null check here, so a missing control raises a NullPointerException, which the
	 * catch logs.
	 */
	public static void addPiPStatusListener(PiPStatusListener listener, Player player) {
		try {
			PiPControl pipControl = PiPUtility.getPiPControl(player);
			
			pipControl.addPiPStatusListener(listener);
			
		} catch (Exception exc) {
			DebugLog.log("PiPUtility.addPiPStatusListener(): " + exc);
		}
	}
	
	public static void removePiPStatusListener(PiPStatusListener listener, Player player) {
		try {
			PiPControl pipControl = PiPUtility.getPiPControl(player);
			
			if (pipControl != null) {
				pipControl.removePiPStatusListener(listener);
			}
		} catch (Exception exc) {
			DebugLog.log("PiPUtility.removePiPStatusListener(): " + exc);
		}
	}
	
	public static boolean hasPiPControl(Player player) {
		return PiPUtility.getPiPControl(player) != null;
	}

	@SuppressWarnings("rawtypes")
	private static PiPControl getPiPControl(Player player) {
		Class controlType = PiPControl.class;
		
		String controlName = controlType.getName();
		
		Control control = player.getControl(controlName);
		
		return (PiPControl) control;
	}
}
