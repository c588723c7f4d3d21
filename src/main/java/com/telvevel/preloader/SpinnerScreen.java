/*
 * Timer-driven progress graphic whose fill follows how many images the ImageBufferManager holds.
 * start loads the image, blacks out the screen, sets the widths of six overlay areas and schedules
 * run every 40 ms. Each tick maps the image count, capped at 5, to a frame index. It then draws
 * the 450x200 background with a slice of the image from x 450 on top, widening as the count grows.
 * finish stops the timer, clears and refreshes the screen, and starts playback chosen by the log
 * level and MenuViewer.connected.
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
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SpinnerScreen
    extends TimerTask
{
  private Image image;
  /**
   * Six overlays read from x 450 of the image, each 200 high; start fills in their zero widths.
   */
  private Rectangle frameRects[] =
      {
      new Rectangle(450, 0, 0, 200),
      new Rectangle(450, 0, 0, 200),
      new Rectangle(450, 0, 0, 200),
      new Rectangle(450, 0, 0, 200),
      new Rectangle(450, 0, 0, 200),
      new Rectangle(450, 0, 0, 200)
  };
  /**
   * Image area holding the background, and also the size drawn, cleared and blitted on screen.
   */
  private Rectangle bounds = new Rectangle(0, 0, 450, 200);

  private SimulatorDrawingEngine surface;
  private ImageBufferManager callback;
  private int frameIndex;
  private Timer timer;

  private volatile boolean done = false;

   boolean toggle = false;

  public SpinnerScreen(SimulatorDrawingEngine surface, ImageBufferManager callback)
  {
    this.surface = surface;
    this.callback = callback;
  }

  public void start()
  {
    try
    {
      // start at the first frame of the image
      this.frameIndex = 0;
      this.image = ImageUtility.loadImage(surface, "com/telvevel/lgf/resources/loader.png");

      if (DebugLog.getLogLevel() == 1)
      {
            image = ImageUtility.loadImage(surface, "config/" + "loader.png");
      }


      surface.fillRegionBlack(0, 0, 1920, 1080);
      VideoScreen.markStartTime();
      surface.paintRegion(0, 0, 1920, 1080);

      VideoScreen.getIntervalMillis();
      // each frame shows a quarter of the width more than the one before
      int frameWidth = 0;
      // 450 / 4 is 112 in integer division, so the widths become 0, 112, 224, 336, 448 and 560;
      // only the first 450 pixels of the last fall inside the blitted area.
      for (int i = 0; i < frameRects.length; i++)
      {
        frameRects[i].width = frameWidth;
        frameWidth += (bounds.width / 4);
      }


      // start the timer for display
      timer = new Timer();
      timer.schedule(this, 0, 40L);
    }
    catch (Exception e)
    {
      if (true) DebugLog.log("Preloader.start(): " + e);
      e.printStackTrace();
    }
  }

  /**
   * Unlike the other screens, finish also refreshes the whole screen after painting. At log level
   * 1 it sends command 13 to the title layout when MenuViewer.connected is set, and otherwise
   * starts the current menu playlist. Any other level calls beginPlayback.
   */
  public void finish(final MenuXlet mainViewer)
  {
    timer.cancel();
    surface.clearRegion(0, 0, 1920, 1080);
    VideoScreen.markStartTime();
    surface.paintRegion(0, 0, 1920, 1080);
    VideoScreen.getIntervalMillis();
    surface.refreshRegion(0, 0, 1920, 1080);

    image.flush();
    done = true;

    Runtime r;
    r = Runtime.getRuntime();
    r.gc();

    if (DebugLog.getLogLevel() == 1)
    {

      if (MenuViewer.connected != false)
      {
        mainViewer.titleActions.onCommand(mainViewer.titleLayout, 13, null);
      }
      else
      {
        MenuViewer.getInstance().getVideoPlayer().startMenuPlaylist(MenuViewer.currentMenu);
      }

    }
    else
    {
      mainViewer.beginPlayback();
    }
  }

  // the frame follows the number of images the callback holds
  private void advanceFrame()
  {
    // The callback's list is read on every tick; a null list leaves frameIndex as it was.
    ArrayList imgs = callback.getImages();




    if (imgs != null)
    {

      // Counts 0 to 4 map to the same frame index and 5 or more to frame 5; for example, 3 images
      // give an overlay 336 pixels wide.
      switch (imgs.size())
      {
        case 0:
          this.frameIndex = 0;
          break;
        case 1:
          this.frameIndex = 1;
          break;
        case 2:
          this.frameIndex = 2;
          break;
        case 3:
          this.frameIndex = 3;
          break;
        case 4:
          this.frameIndex = 4;
          break;
        default:
          this.frameIndex = 5;
          
      }

    }
    // toggle flips on each tick, but frameIndex is already set above, so the frame does not wait
    // for every second tick here.
    if (toggle == false)
    {
      toggle = true;
      return;
    }

    this.toggle = false;

  }

  private void render()
  {

    try
    {

      Graphics2D blitter;

      // Centres the 450x200 area at x (1920 - 450) / 2 = 735 and y (1080 - 200) / 2 = 440.
      int x = (1920 - bounds.width) / 2;
      int y = (1080 - bounds.height) / 2;
      surface.fillRegionBlack(x, y, bounds.width, bounds.height);

      blitter = (Graphics2D) surface.getBuffer().getGraphics();
      blitter.setComposite(AlphaComposite.SrcOver);

      // background first, then the filled part of the current frame on top
      blitter.drawImage(image,
                        x,
                        y,
                        x + bounds.width,
                        y + bounds.height,
                        bounds.x,
                        bounds.y,
                        bounds.x + bounds.width,
                        bounds.y + bounds.height,
                        null);
      // The overlay starts at the same x, y as the background, so the slice from x 450 of the
      // image covers the background from its left edge.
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
      // Copies only the 450x200 bounds area to the screen, so any overlay pixels drawn past it
      // stay in the buffer.
      surface.blitRegion(x, y, bounds.width, bounds.height);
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

  /**
   * Runs on the Timer thread; done is read before each step, so a tick that starts after finish
   * neither reads the callback nor draws.
   */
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
