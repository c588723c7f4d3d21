/*
 * Reads and changes how a player's video is sized on screen through two controls. A
 * BackgroundVideoPresentationControl, fetched by class name, reports the background video size.
 * The first AWTVideoSizeControl in the player's control list maps a source rectangle onto a
 * destination rectangle. All methods are static and keep no state.
 */
package com.telvevel.media;

import com.telvevel.debug.DebugLog;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.media.Control;
import javax.media.Player;
import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;

import org.dvb.media.BackgroundVideoPresentationControl;

public class VideoScaler
{

	// get the size of the background video
	public static Dimension getBackgroundVideoSize(Player aPlayer)
	{
		// If the player lacks the control, bvpc is null, the call below throws, and the Throwable
		// catch returns the -1 by -1 result instead.
		BackgroundVideoPresentationControl bvpc = getBackgroundControl(aPlayer);
		try
		{
			return bvpc.getVideoSize();
		}
		catch (Throwable t)
		{
		}
		return new Dimension(-1, -1);
	}

	/*
	 * SETS VIDEO SCALING
	 */
	public static void setVideoPosition(Player aPlayer, int x, int y, int width, int height)
	{
		AWTVideoSizeControl c = getVideoSizeControl(aPlayer);
		try
		{
			Rectangle src = null;

			// The whole source frame, as reported by the control, is mapped onto the requested
			// rectangle; a missing control or a rejected size is silently ignored.
			Dimension orig = c.getSourceVideoSize();
			src = new Rectangle(0, 0, orig.width, orig.height);

			Rectangle dest = new Rectangle(x, y, width, height);
			c.setSize(new AWTVideoSize(src, dest));
		}
		catch (Throwable t)
		{
		}
	}

	/**
	 * Scales video to a full 1920x1080 destination, first assuming an 853x480 source. If the
	 * control's resulting destination width is not 1920, it retries with the actual source size.
	 * There is no try block, so a player without an AWTVideoSizeControl makes this method throw.
	 */
	public static void initVideoScaling(Player player) {
		Rectangle src = new Rectangle(0,0,853,480);
		Rectangle dest = new Rectangle(0,0,1920,1080);
		AWTVideoSizeControl videoSizeControl = getVideoSizeControl(player);
		videoSizeControl.setSize(new AWTVideoSize(src, dest));
		// fall back to the source video size if the first scaling was not applied
		if (videoSizeControl.getSize().getDestination().width != 1920) {
			src = new Rectangle(0,0,videoSizeControl.getSourceVideoSize().width,videoSizeControl.getSourceVideoSize().height);
			dest = new Rectangle(0,0,1920,1080);
			videoSizeControl.setSize(new AWTVideoSize(src, dest));
		}
		
		// Logs the final destination x, y, width and height, one value per line.
		DebugLog.log(Integer.toString(videoSizeControl.getSize().getDestination().x));
		DebugLog.log(Integer.toString(videoSizeControl.getSize().getDestination().y));
		DebugLog.log(Integer.toString(videoSizeControl.getSize().getDestination().width));
		DebugLog.log(Integer.toString(videoSizeControl.getSize().getDestination().height));
	}	
	
	/*
	 * PRIVATE FUNCTIONS
	 */
	private static BackgroundVideoPresentationControl getBackgroundControl(Player aPlayer)
	{
		// Looks the control up by its fully qualified class name; the cast passes through null
		// when the player returns none.
		return (BackgroundVideoPresentationControl) aPlayer.getControl(
				BackgroundVideoPresentationControl.class.getName());
	}

	/**
	 * Get the video size control
	 */
	private static AWTVideoSizeControl getVideoSizeControl(Player aPlayer)
	{
		// Returns the first AWTVideoSizeControl in array order, or null when the player has none.
		Control[] controls = aPlayer.getControls();
		for (int i = 0; i < controls.length; i++)
		{
			if (controls[i] instanceof AWTVideoSizeControl)
			{
				return (AWTVideoSizeControl) controls[i];
			}
		}
		return null;
	}
}
