/*
 * Static helpers that find a player's Blu-ray user-operation mask table control and use it to add
 * or remove a mask-table listener or to read the table of masked operations. Errors are logged or
 * printed, never thrown.
 */
package com.telvevel.keyops;

import com.telvevel.debug.DebugLog;

import java.io.IOException;

import javax.media.Control;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.tv.service.selection.ServiceContextException;

import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;

public class UserOpsUtility {

	private static UOMaskTableControl getUOMaskTableControl(Player aPlayer)
			throws NoPlayerException, SecurityException, IOException,
			ServiceContextException {
		// Returns the first control that is a UOMaskTableControl, or null if the player has none.
		Control[] controls = aPlayer.getControls();
		for (int i = 0; i < controls.length; i++) {
			if (controls[i] instanceof UOMaskTableControl) {
				return (UOMaskTableControl) controls[i];
			}
		}
		return null;
	}

	public static void addUOPListener(final UOMaskTableListener aUopListener,
			final Player aPlayer) {
		try {
			if (aUopListener != null) {
				// Removing the listener first means repeated adds of the same listener leave only
				// one registration.
				removeUOPListener(aUopListener, aPlayer);
			}
			UOMaskTableControl uoMaskTableControl = getUOMaskTableControl(aPlayer);
			uoMaskTableControl.addUOMaskTableEventListener(aUopListener);
		} catch (Exception aExp) {
			DebugLog.log("UserOpsUtility.addUOPListener(): " + aExp);
		}
	}

	public static void removeUOPListener(final UOMaskTableListener aUopListener,
			final Player aPlayer) {
		try {
			// A player with no mask table control is skipped without any log.
			UOMaskTableControl uoMaskTableControl = getUOMaskTableControl(aPlayer);
			if (uoMaskTableControl != null) {
				uoMaskTableControl.removeUOMaskTableEventListener(aUopListener);
			}
		} catch (Exception aExp) {
			DebugLog.log("UserOpsUtility.removeUOPListener(): " + aExp);
		}
	}

	/**
	 * Returns null for a null player, a player without the control, or any of the caught
	 * exceptions, so callers must check for null.
	 */
	public static boolean[] getMaskedUserOps(Player aPlayer) {
		if (aPlayer != null) {
			try {
				UOMaskTableControl uoMaskTableControl = getUOMaskTableControl(aPlayer);
				if (uoMaskTableControl != null) {
					return uoMaskTableControl.getMaskedUOTable();
				}
			} catch (NoPlayerException aE) {
				aE.printStackTrace();
			} catch (SecurityException aE) {
				aE.printStackTrace();
			} catch (IOException aE) {
				aE.printStackTrace();
			} catch (ServiceContextException aE) {
				aE.printStackTrace();
			}
		}
		return null;
	}
}
