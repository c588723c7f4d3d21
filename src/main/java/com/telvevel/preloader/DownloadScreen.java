/*
 * Timer-driven download splash screen. start loads a sprite sheet, blacks out the 1920x1080
 * surface and schedules run every 40 ms on the Timer's own thread. Each tick steps through five
 * dot sprites every other tick, then draws a background, one of two bars and optionally a label
 * and progress fill into the surface buffer. It then blits that area to the screen. finish or
 * cancelTimer stops the timer, clears the screen, flushes the image and sets done; finish then
 * starts playback chosen by the log level.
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

public class DownloadScreen
    extends TimerTask
{
  private Image image;
  /**
   * Source areas of the five dot sprites, all at y 327 below the background; advanceDot walks them
   * in array order, so the third dot shown comes from x 122 and the fourth from x 79.
   */
  private Rectangle dotRects[] =
  {
    new Rectangle(0,  327, 40, 44),
    new Rectangle(40, 327, 39, 41),
    new Rectangle(122,327, 43, 40),
    new Rectangle(79, 327, 43, 40),
    new Rectangle(165,327, 38, 39)      };

  /**
   * Two bar sprites, chosen by barIndex, which must be 0 or 1.
   */
  private Rectangle barRects[] =
  {
    new Rectangle(203,327, 238, 24),
    new Rectangle(230,363, 228, 24)      };
  private Rectangle backgroundRect = new Rectangle(0, 0, 551, 327);
  private Rectangle labelRect = new Rectangle(0,371, 230, 14);
  private Rectangle progressRect = new Rectangle(203, 351, 228, 12);
  /**
   * Static, so a value set here applies to every DownloadScreen instance at once.
   */
  public static int barIndex = 0;

  private boolean showProgress = false;


  /**
   * Fraction of the 228-pixel progress strip to draw; 0.5 gives a fill (int)(228 * 0.5) = 114
   * pixels wide.
   */
  private double progress = 0.0;

  private SimulatorDrawingEngine surface;
  private ImageBufferManager callback;
  private int dotIndex;
  private Timer timer;

  /**
   * Volatile so the timer thread sees done once finish or cancelTimer sets it from another thread.
   */
  private volatile boolean done = false;

  boolean toggle = false;

  public DownloadScreen(SimulatorDrawingEngine surface, ImageBufferManager callback)
  {
    this.surface = surface;
    this.callback = callback;

  }

  public void start()
  {
    try
    {
      // start at the first dot of the image strip
      this.dotIndex = 0;
      this.image = ImageUtility.loadImage(surface, "com/telvevel/lgf/resources/download.png");

      // At log level 1 the sheet is reloaded from config, replacing the bundled one.
      if (DebugLog.getLogLevel() == 1)
      {
            image = ImageUtility.loadImage(surface, "config/" + "download.png");
      }


      // The whole screen is blacked out and painted once before the first tick; markStartTime and
      // getIntervalMillis bracket that paint.
      surface.fillRegionBlack(0, 0, 1920,1080);
      VideoScreen.markStartTime();
      surface.paintRegion(0, 0, 1920,1080);
      VideoScreen.getIntervalMillis();
      // start the timer for display
      timer = new Timer();
      // A TimerTask can be scheduled only once, so a second start on the same instance throws
      // IllegalStateException, which the catch logs.
      timer.schedule(this, 0, 40L);
    }
    catch (Exception e)
    {
      // Failures are only logged; if the exception came before scheduling, timer stays unset.
      if (true) DebugLog.log("Preloader.start(): " + e);
    }
  }

  /**
   * The timer is cancelled before the screen is cleared, though a tick already in progress is not
   * interrupted. After a gc request, log level 1 starts the current menu playlist; any other level
   * calls mainViewer.beginPlayback.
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

  /**
   * Same teardown as finish, but nothing is started afterwards.
   */
  public void cancelTimer() {
    timer.cancel();
    surface.clearRegion(0, 0, 1920, 1080);

    VideoScreen.markStartTime();
    surface.paintRegion(0, 0, 1920, 1080);
    VideoScreen.getIntervalMillis();

    image.flush();
    done = true;

    Runtime r;
    r = Runtime.getRuntime();
    r.gc();
  }

  // moves to the next dot on every second tick
  private void advanceDot()
  {
    // Ticks are 40 ms apart, so each dot stays 80 ms and the five-dot cycle takes 400 ms before
    // wrapping from 4 to 0.
    if (toggle == false)
    {
      toggle = true;
      return;
    }

    this.toggle = false;
    if (dotIndex < 4)
    {
      dotIndex = (dotIndex + 1);
    }
    else
    {
      dotIndex = 0;
    }

  }

  private void render()
  {

    try
    {

      Graphics2D blitter;

      // Centres the 551-pixel background: (1920 - 551) / 2 = 684, with the top fixed at y 343.
      int x = (1920 - backgroundRect.width) / 2;
      int y = 343;
      // The area is blacked out first because SrcOver would otherwise blend the new sprites over
      // the previous frame.
      surface.fillRegionBlack(x, y, backgroundRect.width, backgroundRect.height);

      

      blitter = (Graphics2D) surface.getBuffer().getGraphics();
      blitter.setComposite(AlphaComposite.SrcOver);

      // background, then the bar and the current dot centred on the screen
      blitter.drawImage(image,
                        x,
                        y,
                        x + backgroundRect.width,
                        y + backgroundRect.height,
                        backgroundRect.x,
                        backgroundRect.y,
                        backgroundRect.x + backgroundRect.width,
                        backgroundRect.y + backgroundRect.height,
                        null);


           // The bar is centred at y 446; with barIndex 0, x is (1920 - 238) / 2 = 841.
           blitter.drawImage(image,
                             (1920 - barRects[this.barIndex].width) / 2,
                             446,
                             ((1920 - barRects[this.barIndex].width) / 2) + barRects[this.barIndex].width,
                             446 + barRects[this.barIndex].height,
                             barRects[this.barIndex].x,
                             barRects[this.barIndex].y,
                             barRects[this.barIndex].x + barRects[this.barIndex].width,
                             barRects[this.barIndex].y + barRects[this.barIndex].height,
                             null);

                    // Each dot is centred at y 492; the sprite widths differ, so its x shifts
                    // slightly from step to step.
                    blitter.drawImage(image,
                                      (1920 - dotRects[dotIndex].width) / 2,
                                      492,
                                      ((1920 - dotRects[dotIndex].width) / 2) + dotRects[dotIndex].width,
                                      492 + dotRects[dotIndex].height,
                                      dotRects[dotIndex].x,
                                      dotRects[dotIndex].y,
                                      dotRects[dotIndex].x + dotRects[dotIndex].width,
                                      dotRects[dotIndex].y + dotRects[dotIndex].height,
                                      null);


      // The label and fill sit at fixed x 842 and 843. The fill takes the whole 228-pixel source
      // strip into a destination progress times as wide, so the strip is squeezed rather than
      // cropped.
      if(this.showProgress){
      blitter.drawImage(
              image,
              842,        561,        842+labelRect.width,560+labelRect.height,
              labelRect.x,labelRect.y,labelRect.x + labelRect.width,labelRect.y + labelRect.height,
              null);

        blitter.drawImage(
                image,
                843,562,843 + (int)(progressRect.width * progress),562 + progressRect.height,
                progressRect.x,progressRect.y,progressRect.x + progressRect.width,progressRect.y + progressRect.height,
                null);
      }

      // Only the background-sized area at x, y is blitted; the label and fill lie inside it, at y
      // 561 to 574 against a background bottom of 670.
      blitter.dispose();

      blitter = (Graphics2D) surface.getGraphics();
      blitter.setComposite(AlphaComposite.Src);
      surface.blitRegion(x, y, backgroundRect.width, backgroundRect.height);
      blitter.dispose();

      Toolkit.getDefaultToolkit().sync();

    }
    catch (Exception e)
    {
      if (true) DebugLog.log("Preloader.render: " + e + "");

      if (dotRects[dotIndex] == null)
        if (true) DebugLog.log("Preloader.render: srcRects Error - " + dotIndex + "");


    }

  }

  public synchronized boolean isDone()
  {
    return done;
  }

  /**
   * Timer thread entry; done is checked before each step, so a tick that starts after teardown
   * neither advances nor draws.
   */
  public void run()
  {
    try
    {

      if (!isDone())
        advanceDot();
      if (!isDone())
        render();

    }
    catch (Exception e)
    {
      if (true) DebugLog.log("Preloader.run: " + e + "");

    }

  }

  /**
   * Read by render on the following ticks, together with progress.
   */
  public void setShowProgress(boolean val){
    this.showProgress = val;

  }
  public void setProgress(double val){
    this.progress = val;
  }
}
