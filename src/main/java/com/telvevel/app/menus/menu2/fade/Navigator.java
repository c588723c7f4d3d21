/*
 * All navigators share static state. Each constructor replaces the shared layout and instance, and
 * start takes instance back, so the static helpers always act on the layout the newest navigator
 * was built with. Until a navigator is constructed layout is null, and every helper throws
 * NullPointerException.
 */
package com.telvevel.app.menus.menu2.fade;

import com.telvevel.B.A.A.fade.TextFadeAnimation;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.player.Playlist;
import com.telvevel.ui.LayoutManager;
import com.telvevel.ui.Menu;

import java.awt.Rectangle;

/**
 * Navigator of the scene menus: fades their visible thumbnails, buttons and chapter name in on
 * show and out on hide, and holds the static helpers through which those menus reach their
 * layout manager (the playing playlist, the drawing engine, the clip and the highlighted state).
 */
public class Navigator extends TextFadeAnimation
{
	/**
	 * The navigator that was created or started last.
	 */
	public static Navigator instance = null;

	/**
	 * Layout manager of the menus that create navigators; the static helpers act on it.
	 */
	protected static LayoutManager layout = null;

	public Navigator(LayoutManager layoutManager)
	{
		layout = layoutManager;
		instance = this;
	}

	public void start(Menu menu)
	{
		instance = this;
		// instance is updated before the superclass start runs, so anything reading
		// Navigator.instance during that start finds this navigator.
		super.start(menu);
	}

	/**
	 * Ends a run that an exception left unfinished and rewinds the frame count.
	 */
	public void reset()
	{
		stop();
		// frameIndex is rewound only after stop has ended the run, so the next start counts its
		// frames from the first.
		frameIndex = 0;
	}

	/**
	 * The playlist now playing; its name tells whether the feature is playing.
	 */
	public static Playlist getDescriptor()
	{
		return layout.getSession().getCurrentPlaylist();
	}

	/**
	 * Clears the given area of the screen through the layout manager.
	 */
	public static void setClip(Rectangle clip)
	{
		layout.handleBounds(clip);
	}

	public static SimulatorDrawingEngine getCanvas()
	{
		return layout.drawingEngine;
	}

	/**
	 * Sets the layout manager's highlighted (blocked) state; false hands the keys back.
	 */
	public static void setActive(boolean active)
	{
		layout.setHighlighted(active);
	}
}
