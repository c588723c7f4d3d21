package com.telvevel.B.A.A.fade;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import com.telvevel.ui.LayoutManager;

/**
 * Stores the target LayoutManager. run() does no work, so a thread started on this ends at once.
 */
public class FrameRenderer implements Runnable
{
	/**
	 * 1000 / 41 is about 24.4 frames per second.
	 */
	private static long frameDelay = 41; // 24 frames per second
	private int frameIndex = 0;
	private int lastFrameIndex = -1;
	@SuppressWarnings("unused")
	private int canvasWidth = 1921;
	private static long lastTime = 0;
	private static long startTime = 0;
	private static long elapsedTime = 0;

	private long lastUpdate = 0;
	private LayoutManager target;
	private BufferedImage buffer = null;
	@SuppressWarnings("unused")
	private Graphics2D graphics = null;

	/**
	 * Constructor for the FrameRenderer
	 * 
	 * @param target
	 */
	public FrameRenderer(LayoutManager target)
	{
		this.target = target;
	}

	/**
	 * Runnable entry point; performs no work.
	 */
	public void run()
	{
	}

} // end FrameRenderer class
