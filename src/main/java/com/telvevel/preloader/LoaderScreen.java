/*
 * Timer-driven loading animation. start loads a strip of five 285x136 frames, blacks out the
 * screen and schedules run every 40 ms. Each tick moves the frame every other tick, draws the
 * current frame centred into the surface buffer and blits that area to the screen. finish stops
 * the timer, clears the screen, flushes the image, sets done and starts playback chosen by the log
 * level.
 */
package com.telvevel.preloader;

import com.telvevel.debug.DebugLog;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.ImageUtility;
import com.telvevel.media.VideoScreen;
import com.telvevel.menu4.MenuViewer;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.MenuXlet;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Timer;
import java.util.TimerTask;

public class LoaderScreen
    extends TimerTask
{
  private Image image;
  /**
   * Frames sit side by side in one row, so frame n starts at x 285 * n.
   */
  private Rectangle frameRects[] =
      {
      new Rectangle(0, 0, 285, 136),
      new Rectangle(285, 0, 285, 136),
      new Rectangle(570, 0, 285, 136),
      new Rectangle(855, 0, 285, 136),
      new Rectangle(1140, 0, 285, 136)
  };
  private SimulatorDrawingEngine surface;
  private ImageBufferManager callback;
  private int frameIndex;
  private Timer timer;

  /**
   * Volatile so the timer thread sees done once finish sets it from another thread.
   */
  private volatile boolean done = false;

  boolean toggle = false;

  public LoaderScreen(SimulatorDrawingEngine surface, ImageBufferManager callback)
  {
    this.surface = surface;
    this.callback = callback;

  }

  public void start()
  {
    try
    {
      // start at the first frame of the image strip
      this.frameIndex = 0;
      this.image = ImageUtility.loadImage(surface, "com/telvevel/lgf/resources/loader.png");

      // At log level 1 the strip is reloaded from config, replacing the bundled one.
      if (DebugLog.getLogLevel() == 1)
      {
            image = ImageUtility.loadImage(surface, "config/" + "loader.png");
      }


      surface.fillRegionBlack(0, 0, 1920,1080);
      VideoScreen.markStartTime();
      surface.paintRegion(0, 0, 1920,1080);
      VideoScreen.getIntervalMillis();
      // start the timer for display
      timer = new Timer();
      // Runs run on the Timer's thread every 40 ms; a second start on this instance throws
      // IllegalStateException, which is logged.
      timer.schedule(this, 0, 40L);
    }
    catch (Exception e)
    {
      if (true) DebugLog.log("Preloader.start(): " + e);
    }
  }

  /**
   * The timer is cancelled before the screen is cleared, and done is set afterwards so a late tick
   * skips drawing. Log level 1 starts the current menu playlist; any other level calls
   * mainViewer.beginPlayback.
   */
  public void finish(MenuXlet mainViewer)
  {
    timer.cancel();
    surface.clearRegion(0,0,1920,1080);

    VideoScreen.markStartTime();
    surface.paintRegion(0,0,1920,1080);
    VideoScreen.getIntervalMillis();

    image.flush();
    done = true;
    
    Runtime r;
    r = Runtime.getRuntime();
    r.gc();
    
    if (DebugLog.getLogLevel() == 1)
    {
    	MenuViewer.getInstance().getVideoPlayer().startMenuPlaylist(MenuViewer.currentMenu);
    }
    else
    {
       mainViewer.beginPlayback();
    }
  }

  // moves to the next frame on every second tick
  private void advanceFrame()
  {

    // With 40 ms ticks, each frame shows for 80 ms and all five cycle every 400 ms.
    if (toggle == false)
    {
      toggle = true;
      return;
    }

    this.toggle = false;
    if (frameIndex < 4)
    {
      frameIndex = (frameIndex + 1);
    }
    else
    {
      frameIndex = 0;
    }

  }

  private void render()
  {

    try
    {

      Graphics2D blitter;

      // Centres the frame: (1920 - 285) / 2 = 817 and (1080 - 136) / 2 = 472.
      int x = (1920 - frameRects[frameIndex].width) / 2;
      int y = (1080 - frameRects[frameIndex].height) / 2;
      // Blacked out first because SrcOver would blend transparent pixels of the new frame with the
      // previous one.
      surface.fillRegionBlack(x, y, frameRects[frameIndex].width, frameRects[frameIndex].height);


      blitter = (Graphics2D) surface.getBuffer().getGraphics();
      blitter.setComposite(AlphaComposite.SrcOver);

      // copy the current frame of the strip to the centre of the screen
      blitter.drawImage(image,
                        x,
                        y,
                        x + frameRects[frameIndex].width,
                        y + frameRects[frameIndex].height,
                        frameRects[frameIndex].x,
                        frameRects[frameIndex].y,
                        frameRects[frameIndex].x + frameRects[frameIndex].width,
                        frameRects[frameIndex].y + frameRects[frameIndex].height,
                        null);
      blitter.dispose();

      blitter = (Graphics2D) surface.getGraphics();
      blitter.setComposite(AlphaComposite.Src);
      // Copies only the frame-sized area from the buffer to the screen.
      surface.blitRegion(x, y, frameRects[frameIndex].width, frameRects[frameIndex].height);
      blitter.dispose();

      Toolkit.getDefaultToolkit().sync();

    }
    catch (Exception e)
    {
      if (true) DebugLog.log("Preloader.render: " + e + "");

    }

  }

  public synchronized boolean isDone()
  {
    return done;
  }

  public void run()
  {
    try
    {

      if (!isDone())
        advanceFrame();
      if (!isDone())
        render();

    }
    catch (Exception e)
    {
      if (true) DebugLog.log("Preloader.run: " + e + "");
    }
  }

}
