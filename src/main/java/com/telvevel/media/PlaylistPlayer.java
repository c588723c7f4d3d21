/*
 * Switches a Blu-ray player from one playlist to another. Each method finds the
 * PlayListChangeControl among the player's controls, stops the player if it is running and selects
 * a new playlist by locator. selectPlaylist only selects the playlist; the other three also start
 * playback, either from time zero or from a given time in seconds. All methods are static and
 * share no state, and any thrown failure comes back as false instead of propagating.
 */
package com.telvevel.media;

import java.io.IOException;

import javax.media.Control;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.Time;
import javax.tv.service.selection.ServiceContextException;

import org.bluray.media.PlayListChangeControl;
import org.bluray.net.BDLocator;

public class PlaylistPlayer
{
	
	/**
	 * @param playlistFilename the full filename for the desired playlist
	 * @param aniPlayer the Player to use
	 * @return false if an exception was thrown, true otherwise
	 */
	public static boolean startPlaylist(String playlistFilename, Player aniPlayer)
	{
		try
		{
			// If the player has no such control this is null, the selectPlayList call below then
			// throws, and the catch turns that into false.
			PlayListChangeControl playListCtrl = findPlayListControl(aniPlayer);
			// Only a player in the Started state is stopped; a player in any other state is left
			// as it is before the switch.
			if (aniPlayer.getState() == Player.Started)
			{
				aniPlayer.stop();
			}
			// The string must form a valid BDLocator; a malformed one throws here and the method
			// returns false.
			playListCtrl.selectPlayList(new BDLocator(playlistFilename));
			// Rewinds to the start of the newly selected playlist before starting it.
			aniPlayer.setMediaTime(new Time(0));
			aniPlayer.start();
		}
		catch (Exception ex)
		{
			return false;
		}
		return true;
	}

	/**
	 * Does the same lookup, stop and select as startPlaylist, but takes a ready-built locator and
	 * never seeks or starts, so the player stays stopped after the switch.
	 */
	public static boolean selectPlaylist(BDLocator playlistFilename, Player aniPlayer)
	{
		try
		{
			PlayListChangeControl playListCtrl = findPlayListControl(aniPlayer);
			if (aniPlayer.getState() == Player.Started)
			{
				aniPlayer.stop();
			}
			playListCtrl.selectPlayList(playlistFilename);
		}
		catch (Exception ex)
		{
			return false;
		}
		return true;
	}

	public static boolean startPlaylistAt(String playlistFilename, Player aniPlayer, double startTime)
	{
		try
		{
			PlayListChangeControl playListCtrl = findPlayListControl(aniPlayer);
			// Unlike startPlaylist, a missing control returns false here directly instead of
			// failing on the select call.
			if (playListCtrl == null)
				return false;
			if (aniPlayer.getState() == Player.Started)
			{
				aniPlayer.stop();
			}
			playListCtrl.selectPlayList(new BDLocator(playlistFilename));

			// if starting at a position other than 0, prefetch before seeking

			if (startTime > 0)
			{
				// Player states are ordered, so any state below Prefetched gets a prefetch before
				// the seek; for example a Realized player is prefetched and a Prefetched one is
				// not.
				if (aniPlayer.getState() < Player.Prefetched)
					aniPlayer.prefetch();

				// Time(double) takes seconds, so a startTime of 12.5 seeks 12.5 seconds into the
				// playlist.
				aniPlayer.setMediaTime(new Time(startTime));
				aniPlayer.start();
			}
			else
			{
				// A start time of zero or less skips both prefetch and seek, so unlike
				// startPlaylist no media time is set before starting.
				aniPlayer.start();
			}
		}
		catch (Throwable ex)
		{
			// Catching Throwable means Errors as well as Exceptions come back as false.
			return false;
		}
		return true;		
	}

	/**
	 * Takes a locator but otherwise runs the same sequence as startPlaylistAt: null check, stop,
	 * select, optional prefetch and seek, then start.
	 */
	public static boolean selectPlaylistAt(BDLocator playlistLocator, Player aniPlayer, double startTime)
	{
		try
		{
			PlayListChangeControl playListCtrl = findPlayListControl(aniPlayer);
			if (playListCtrl == null)
				return false;
			if (aniPlayer.getState() == Player.Started)
			{
				aniPlayer.stop();
			}
			playListCtrl.selectPlayList(playlistLocator);

			if (startTime > 0)
			{
				if (aniPlayer.getState() < Player.Prefetched)
					aniPlayer.prefetch();

				aniPlayer.setMediaTime(new Time(startTime));
				aniPlayer.start();
			}
			else
			{
				aniPlayer.start();
			}
		}
		catch (Throwable ex)
		{
			return false;
		}
		return true;		
	}

	/**
	 * Retrieve a reference to the PlayListChangeControl for this player
	 */
	private static PlayListChangeControl findPlayListControl(Player aniPlayer)	throws NoPlayerException, SecurityException, IOException, ServiceContextException
	{
		// Returns the first PlayListChangeControl in the player's control array, in array order,
		// or null when none is present.
		Control[] controls = aniPlayer.getControls();
		for (int i = 0; i < controls.length; i++)
		{
			if (controls[i] instanceof PlayListChangeControl)
			{
				return (PlayListChangeControl) controls[i];
			}
	    }
		return null;
	}
}
